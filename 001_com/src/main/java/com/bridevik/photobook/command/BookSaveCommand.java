/*
 * Saves the open project to the project directory, asking for a name first when it has none. doIt
 * copies the editor's pages into the window's book and the image panel's files into the project
 * before passing it to BookProjectDAO.save. execute wraps doIt and reports whether a save
 * happened.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.Environment;
import com.bridevik.photobook.dao.BookProjectDAO;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.util.UIContext;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JOptionPane;

public class BookSaveCommand extends SimpleCommand {

	private static final long serialVersionUID = 1L;
	
	private MainWindow window;
	private BookProject project;
	/**
	 * Set only at the end of a completed save and reset by execute, so it tells a caller whether
	 * this run saved.
	 */
	private boolean performed;
	
	public BookSaveCommand(String label) {
		super(label);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		doIt();
	}

	@Override
	public void doIt() {
		
		window = (MainWindow) UIContext.getInstance().getMainWindow();
		project = window.getProject();

		BookProjectDAO dao = new BookProjectDAO();
		
		if (project == null) {
			return;
		}
		
		// Only an unnamed project triggers the prompt; a named one is saved under its existing
		// name with no checks. A blank name or one containing \ / : * ? " < > | is rejected, and
		// doIt runs again to prompt anew.
		if (project.getName() == null) {
			String name = (String) JOptionPane.showInputDialog(window,
					"Please give your book a name. " + "\n"
							+ "Do not use \\ / : * ? \" < > | characters in the name.",
					"Save new photo book", JOptionPane.QUESTION_MESSAGE,
					null, null, "");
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
			
			String s = name.toLowerCase();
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
				// Choosing New Name recurses into doIt. If that nested call saves, performed is
				// already true when the outer call returns, so execute still reports success.
				if (n == JOptionPane.NO_OPTION) {
					name = null;
					doIt();
					return;
				}
				else if (n == JOptionPane.CLOSED_OPTION) {
					return;
				}
			}
			
			// The name is stored on the project before the save, so dao.save and setWindowTitle
			// both see it.
			project.setName(name);
		}
		
		Cursor defaultCursor = window.getCursor();
		window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				
		// replace the book pages by the pages
		// from the editor
		window.getBook().setPages(UIContext.getInstance().getBookEditor().extractPages());
		
		// save the images in the book
		Vector images = window.getBottomPanel().getImagePanel().getFiles();
		project.setImages(images);
		
		project.setLocation(dao.getProjectDirectory().toString());
		
		dao.save(project);
	
		setWindowTitle(window);
		
		// clear all undo/redo edits
		window.clearUndo();
		
		window.markForSave(false);
		performed = true;
		
		window.setCursor(defaultCursor);
		
	}

	/**
	 * Reads the name from the project field that doIt sets, not from the window.
	 */
	private void setWindowTitle(MainWindow window) {
		StringBuffer sb = new StringBuffer();
		sb.append("My Photo Books \u2013 ");
		sb.append(project.getName());
		window.setTitle(sb.toString());
	}
	

	/**
	 * Returns false when there is no project, the prompt is cancelled or the overwrite dialog is
	 * closed, and true once dao.save has returned.
	 */
	public boolean execute() {
		performed = false;
		doIt();
		return performed;
	}

}
