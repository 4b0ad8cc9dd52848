package com.bridevik.photobook.command;

import com.bridevik.photobook.ui.CursorToolBar;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.PageEditPanel;
import com.bridevik.photobook.util.UIContext;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

/**
 * Adds a default picture holder to the current page. Undo removes that holder again.
 */
public class PictureAddCommand extends SimpleCommand {

	private static final long serialVersionUID=1;

	private MainWindow window;
	private PageEditPanel panel;
	private PageEditPanel component;
	/**
	 * This stays null unless the two-argument constructor was used, and it is passed to
	 * createDefaultPictureHolder as is.
	 */
	private Rectangle location = null;

	public PictureAddCommand(String name, Rectangle location) {
		this(name);
		this.location = location;
	}

	public PictureAddCommand(String name) {
		super(name);
	}

	public PictureAddCommand(PictureAddCommand another) {
		super(another);
		window = another.window;
		panel = another.panel;
		component = another.component;
	}

	public void actionPerformed(ActionEvent e) {
		doIt();
	}

	public void doIt() {

		window = (MainWindow)UIContext.getInstance().getMainWindow();

		panel = UIContext.getInstance().getBookEditor().getCurrentPage();
		
		createPicture();

		UIContext.getInstance().getCursors();
		CursorToolBar.resetCursor();

		window.registerCommand(this);
	}
	
	private void createPicture() {	
		panel.createDefaultPictureHolder(location);
		// The new component is remembered so that undo removes exactly this holder.
		component = panel.getNewComponent();
	}

	public boolean canUndo() {
		return true;
	}

	public void undoIt() {
		panel.removeComponent(component);
		panel.fireUndoEvent();
	}
	
	public void redoIt() {
		// Redo creates a new holder rather than re-adding the removed one, and it replaces
		// component.
		createPicture();
		panel.fireUndoEvent();
	}
	
	public void commit() {
		super.commit();

		window = null;
		panel = null;
		component = null;
	}

	public SimpleCommand copy() {
		return(new PictureAddCommand(this));
	}
}
