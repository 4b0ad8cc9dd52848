/*
 * Runs only when the book editor is a ProofBookEditor and a project is open. It opens a
 * ProofBookGridDialog with the book type, the book's theme, the bottom panel's files minus the
 * non-proof pictures, and the number of non-proof pages. This object listens on the dialog. A
 * change event carrying a grid stores that grid on the first proof page and runs
 * ProofBookAutofillCommand.
 */
package com.bridevik.photobook.command.action;

import com.bridevik.photobook.command.ProofBookAutofillCommand;
import com.bridevik.photobook.command.SimpleCommand;
import com.bridevik.photobook.dao.BookThemeDAO;
import com.bridevik.photobook.editor.book.ProofBookEditor;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.dialog.ProofBookGridDialog;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Lets the user change the grid of a proof book: the chosen grid goes to the proof pages, which
 * are then laid out and filled again with the proof pictures.
 */
public class ShowProofBookGridDialog extends SimpleCommand implements ChangeListener {
	private static final long serialVersionUID = 1L;

	public ShowProofBookGridDialog(String name, MainWindow window) {
		super(name, window);
	}

	public void actionPerformed(ActionEvent e) {
		if (!(window.getUIContext().getBookEditor() instanceof ProofBookEditor) || window.getProject() == null) {
			return;
		}
		ProofBookEditor editor = (ProofBookEditor) window.getUIContext().getBookEditor();
		// The files are copied into a new Vector before removeAll, so the image panel's own
		// collection is left as it was.
		Vector<File> pictures = new Vector<File>(window.getBottomPanel().getImagePanel().getFiles());
		pictures.removeAll(editor.getNonProofPictures());
		ProofBookGridDialog dialog = new ProofBookGridDialog(window.getWindow());
		dialog.init(editor.getBook().getType(), new BookThemeDAO().retrieveTheme(editor.getBook().getThemeID()), pictures,
				editor.getNonProofPages().size(), window);
		dialog.addChangeListener(this);
		dialog.setVisible(true);
		dialog.dispose();
	}

	public void stateChanged(ChangeEvent e) {
		ProofBookGridDialog dialog = (ProofBookGridDialog) e.getSource();
		// A change without a grid leaves the book untouched.
		if (dialog.getGrid() != null) {
			ProofBookEditor editor = (ProofBookEditor) window.getUIContext().getBookEditor();
			editor.getFirstProofBookPage().getPage().setProofBookGrid(dialog.getGrid());
			new ProofBookAutofillCommand((String) getValue(NAME), window).doIt();
		}
	}
}
