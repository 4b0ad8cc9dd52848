package com.bridevik.photobook.command;

import com.bridevik.laf.BrideVikLookAndFeel;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.output.PrintManager;
import com.bridevik.photobook.output.ShareExportManager;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * This class makes the print manager used to share the project.
 * No validation of the book is performed before sharing.
 *
 */
public class BookShareCommand extends BookPrintingExportingCommand {

	/**
	 * Set on every two-argument actionPerformed. The one-argument path reuses whatever value is
	 * left here.
	 */
	String associatedJobID = null; // is there already an associated job? Re: share project
	
	/**
	 * Constructor
	 * @param text the text to display for this command
	 * @param window reference to the main window
	 */
	public BookShareCommand(String text, MainWindow window) {
		super(text, window);
	}
	
	/**
	 * Catch the event when share was chosen
	 * @param e the action event
	 */
	public void actionPerformed(ActionEvent e, String associatedJobID) {
		// Stored before delegating, because getPrintManager reads it during the base action.
		this.associatedJobID = associatedJobID;
		super.actionPerformed(e);
	}
	
	/**
	 * Returns the print manager to be used for this printing command. Used by base class 
	 * @return
	 */
	@Override
	protected PrintManager getPrintManager(int outputType){
		// The output type is ignored; sharing always uses the share export manager.
		return new ShareExportManager(window, associatedJobID);
	}
	
	/**
	 * Validate a book before committing to print
	 * 
	 * @return
	 */
	@Override
	protected boolean validateBook(BookEditor editor) {
		// Sharing is never blocked, even by odd or too few pages.
		return true;
	}
	
	/**
	 * Allow Look & Feel to modify the button looks. Correctly depict the colored text button 
	 * @param b
	 */
	public void prepareButtonLooks(JButton b) {
		((BrideVikLookAndFeel) UIManager.getLookAndFeel()).getUISettings().prepareColorTextButton(b);
	}
}
