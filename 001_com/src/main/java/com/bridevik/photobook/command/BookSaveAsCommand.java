/*
 * Saves the open book as a new project under a name the user types. actionPerformed captures the
 * current project and stops if none is open. doIt checks the name, calling itself again for a
 * fresh prompt after each rejection. It then builds a new BookProject from the old book's type,
 * the editor's pages and the image panel's files, makes it current and saves it.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.Environment;
import com.bridevik.photobook.dao.BookProjectDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.util.UIContext;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JOptionPane;

public class BookSaveAsCommand extends SimpleCommand {

	private static final long serialVersionUID = 1L;
	
	private MainWindow window;
	private BookProject oldProject;

	public BookSaveAsCommand(String label) {
		super(label);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		window = (MainWindow) UIContext.getInstance().getMainWindow();

		oldProject = window.getProject();
		if (oldProject == null) {
			return;
		}
		
		doIt();
	}

	@Override
	public void doIt() {
		
		BookProjectDAO dao = new BookProjectDAO();
		
		String name = (String) JOptionPane.showInputDialog(window,
				"Please give your book a new name. " + "\n"
						+ "Do not use \\ / : * ? \" < > | characters in the name.",
				"Save photo book with new name", JOptionPane.QUESTION_MESSAGE,
				null, null, "");
		
		// Cancel gives null and ends the command. Each rejection below calls doIt again and then
		// returns, so only the first accepted name is saved.
		if (name == null) {
			return;
		}
		
		name = name.trim();
		if (name.length() <= 0) {
			JOptionPane.showMessageDialog(window,
					"Book name can not be empty.", "Illegal book name", 
							JOptionPane.ERROR_MESSAGE);
			name = null;
			doIt();
			return;
		}
		
		// check for illegal characters in the name
		if ((name.indexOf("\\") & name.indexOf("/") & name.indexOf(":")
				& name.indexOf("*") & name.indexOf("?") & name.indexOf("\"")
				& name.indexOf("<") & name.indexOf(">") & name.indexOf("|")) != -1) {
			JOptionPane
					.showMessageDialog(window,
							"Please do not use \\ / : * ? \" < > | characters in the name.",
							"Illegal character in the book name",
							JOptionPane.ERROR_MESSAGE);
			name = null;
			doIt();
			return;
		}
		
		// Compared without case, so "Trip" and "trip" both count as the current book's name.
		if (name.equalsIgnoreCase(oldProject.getName())) {
			JOptionPane.showMessageDialog(window,
					"The new book name is the same as the current one.",
					"Illegal book name", JOptionPane.ERROR_MESSAGE);
			name = null;
			doIt();
			return;
		}
				
		String s = name.toLowerCase();
		// The lookup key is the lowercased name. Overwrite (YES) falls through and saves over the
		// existing book, New Name prompts again, and closing the dialog stops without saving.
		if (dao.getSummariesAsMap(true).containsKey(s)) {
			Object[] options = { "Overwrite", "New Name" };
			int n = JOptionPane
					.showOptionDialog(
							window,
							"A book named " + "\"" + name + "\"" + " already exists." + "\n"
									+ "Do you want to replace it?",
							"Book exists",
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
							Environment.getWarningIcon(), options, options[1]);
			if (n == JOptionPane.NO_OPTION) {
				name = null;
				doIt();
				return;
			}
			else if (n == JOptionPane.CLOSED_OPTION) {
				return;
			}
		}
		
		Cursor defaultCursor = window.getCursor();
		window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		// create the new book
		BookProject project = new BookProject();
		project.setName(name);
		
		// replace the book pages by the pages
		// from the editor
		Book book = new Book();
		book.setType(oldProject.getBook().getType());
		book.setPages(UIContext.getInstance().getBookEditor().extractPages());
		project.setBook(book);
		
		// save the images in the book
		Vector images = window.getBottomPanel().getImagePanel().getFiles();
		project.setImages(images);
		
		// The new project becomes current before saving, and setWindowTitle reads the name through
		// window.getProject, so the title shows the new name.
		window.setProject(project);
		
		project.setLocation(dao.getProjectDirectory().toString());
		
		dao.save(project);
	
		setWindowTitle(window);
		
		// clear all undo/redo edits
		window.clearUndo();
		
		// The undo history is cleared and the save flag reset, so the window treats the new
		// project as unchanged.
		window.markForSave(false);
		
		window.setCursor(defaultCursor);
	}

	private void setWindowTitle(MainWindow window) {
		StringBuffer sb = new StringBuffer();
		sb.append("My Photo Books \u2013 ");
		sb.append(window.getProject().getName());
		window.setTitle(sb.toString());
	}
	
}
