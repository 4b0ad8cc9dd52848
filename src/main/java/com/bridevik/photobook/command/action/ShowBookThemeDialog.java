/*
 * Needs an open project. Loads the themes of its category and shows them in a ThemeSelector inside
 * an OK/Cancel dialog. On OK with a selection, it hands the chosen theme to a ThemeApplyCommand
 * that runs at once.
 */
package com.bridevik.photobook.command.action;

import com.bridevik.Messages;
import com.bridevik.photobook.command.SimpleCommand;
import com.bridevik.photobook.command.ThemeApplyCommand;
import com.bridevik.photobook.dao.BookThemeDAO;
import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.ThemeSelector;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Lets the user choose a book theme and applies it to the open book.
 */
public class ShowBookThemeDialog extends SimpleCommand {
	private static final long serialVersionUID = 1L;

	public ShowBookThemeDialog(String name, MainWindow window) {
		super(name, window);
	}

	public void actionPerformed(ActionEvent e) {
		if (window.getProject() == null) {
			return;
		}
		// albums (category 1) share the themes of books (category 0)
		int category = window.getProject().getCategory();
		category = (category == 1) ? 0 : category;
		BookThemeDAO dao = new BookThemeDAO();
		// The thumbnail size is set before retrieveThemes, so it is in place when the themes are
		// loaded.
		dao.setThumbnailSize(new Dimension(145, 115));
		Vector<BookTheme> themes = dao.retrieveThemes(category);
		ThemeSelector selector = new ThemeSelector();
		selector.setListData(themes);
		selector.setup();
		selector.setPreferredSize(new Dimension(520, 360));
		int choice = JOptionPane.showConfirmDialog(window, selector, Messages.getString("COMMAND_NAME_APPLY_BOOK_THEME"),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		// Cancel, closing the dialog, or OK with nothing selected all end here without changing
		// the book.
		if (choice == JOptionPane.OK_OPTION && selector.getSelection() != null) {
			ThemeApplyCommand command = new ThemeApplyCommand((String) getValue(NAME), window);
			command.setTheme((BookTheme) selector.getSelection());
			command.doIt();
		}
	}
}
