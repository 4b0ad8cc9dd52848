/*
 * Removes the picture background from the current page, and from its partner page too when the
 * page is part of a spread, keeping what it removed so undo can put it back. doIt does nothing if
 * the page has no background. It registers itself with the window unless it is marked as used
 * internally. After a removal or an undo, the book images panel's active list is refreshed from
 * the editor's book pictures.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.impl.PictureImage;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

public class PageRemoveBackgroundCommand extends SimpleCommand {

	private static final long serialVersionUID=1;

	/**
	 * Spread state of the current page at the time of doIt, reapplied to every restored page on
	 * undo.
	 */
	private boolean isSpread;

	private BookEditor bookEditor;
 	private EditorPage panel;
 	private Vector panels;
 	/**
 	 * Backgrounds held in the same order as panels: index 0 for the current page and index 1 for
 	 * its spread partner.
 	 */
 	private Vector savedBackgrounds;
 	
 	/**
 	 * When true, doIt does not register the command with the window, which leaves undo handling to
 	 * whoever runs it.
 	 */
 	private boolean usedInternally = false;

	public PageRemoveBackgroundCommand(String name, MainWindow window) {
		super(name, window);
	}

	public PageRemoveBackgroundCommand(PageRemoveBackgroundCommand another) {
		super(another);
		isSpread = another.isSpread;
		bookEditor = another.bookEditor;
		window = another.window;
		panel = another.panel;
		panels = another.panels;
		savedBackgrounds = another.savedBackgrounds;
		usedInternally = another.usedInternally;
	}

	public void actionPerformed(ActionEvent e) {
		doIt();
	}

	public void doIt() {

		isSpread = false;

		bookEditor = window.getUIContext().getBookEditor();
		
		panel = window.getUIContext().getBookEditor().getCurrentPage();
		
		if(panel.getPictureBackground()==null) {
			return;
		}

		isSpread = panel.isSpread();	



			removeBackground();
			if(!usedInternally) window.registerCommand(this);
		
}
	
	private void removeBackground() {

		panels = new Vector();
		panels.add(panel);
		
		savedBackgrounds = new Vector();
		savedBackgrounds.add(0,panel.getPictureBackground());
		
		EditorPage spreadMember = null;

		panel.removePictureBackground();

		if(isSpread) {
		
			// The partner and its background are captured before breakSpread separates the two
			// pages.
			spreadMember = bookEditor.getSpreadMember(panel);

			panels.add(spreadMember);
			savedBackgrounds.add(1,spreadMember.getPictureBackground());
			
			bookEditor.breakSpread(panel);	
		}
				
 				
				window.getUIContext().getBookImagesPanel().addActiveList(
 									window.getUIContext().getBookEditor().getBookPictures(true));
			
	}
	
	public boolean canUndo() {
		return true;
	}

	public void undoIt() {
		if(savedBackgrounds==null) return;
		if(savedBackgrounds.isEmpty()) return;
		
		Iterator it = savedBackgrounds.iterator();
		PictureImage pict;
		
		Iterator panelsIt = panels.iterator();
		EditorPage pep;
		
		while(panelsIt.hasNext()) {
		
			pep = (EditorPage)panelsIt.next();
			
			// The spread flag is set first, then the background at the same index, walking both
			// vectors in step.
			pep.setSpread(isSpread);
		
			pict = (PictureImage)it.next();
			pep.setPictureBackground(pict);
		}
		
		// The undo event is fired on the current page only, even when a partner page was also
		// restored.
		panel.fireUndoEvent();
		
				window.getUIContext().getBookImagesPanel().addActiveList(
 									window.getUIContext().getBookEditor().getBookPictures(true));

	}

	public void redoIt() {
		removeBackground();
		panel.fireUndoEvent();

	}
	
	public void commit() {
		super.commit();
		window = null;
		bookEditor = null;
		panel = null;
		panels = null;
		savedBackgrounds = null;
	}

	public boolean isUsedInternally() {
		return usedInternally;
	}

	public void setUsedInternally(boolean usedInternally) {
		this.usedInternally = usedInternally;
	}

	public SimpleCommand copy() {
		return(new PageRemoveBackgroundCommand(this));
	}
}
