package com.bridevik.photobook.command;

import com.bridevik.photobook.builder.BuildableBook;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.helper.BookFormattingHelper;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.event.ActionEvent;

/**
 * Applies a book theme to the open book: the theme's backgrounds, borders and caption colour go
 * to every page, and its cover templates to the covers. Like applying a template, this is not
 * undoable, so the undo history is cleared.
 */
public class ThemeApplyCommand extends SimpleCommand {
	private static final long serialVersionUID = 1L;

	private BookTheme theme;

	public ThemeApplyCommand(String name, MainWindow window) {
		super(name, window);
	}

	public void setTheme(BookTheme theme) {
		this.theme = theme;
	}

	public void actionPerformed(ActionEvent e) {
		doIt();
	}

	public void doIt() {
		if (theme == null || window.getProject() == null) {
			return;
		}
		logStart();
		Book book = window.getBook();
		BookEditor editor = window.getUIContext().getBookEditor();
		BuildableBook buildable = BuildableBook.getBook(book.getType(), theme);
		BookFormattingHelper.formatBook(editor.getPagesAsVector(), buildable, theme, null);
		BookFormattingHelper.formatCovers(book, theme, null, window);
		book.setThemeID(theme.getId());
		window.clearUndo();
		window.markForSave(true);
		editor.revalidateBook();
		editor.getView().refresh();
		window.getUIContext().getBookImagesPanel().addActiveList(editor.getBookPictures(true));
		logEnd();
	}
}
