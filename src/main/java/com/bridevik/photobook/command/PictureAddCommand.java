/*
 * Adds an empty rectangular picture frame to the current page, either at a given rectangle or at a
 * default size centred on the page, and records it for undo. createPicture builds the
 * PictureHolder, hands it to the page and keeps the component the page created for it, which undo
 * then removes. Redo builds a fresh frame the same way.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.domain.PictureHolder;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.CursorToolBar;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.util.SizeCalculator;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

public class PictureAddCommand extends SimpleCommand {

	private static final long serialVersionUID=1;

	private EditorPage panel;
	private EditorPage component;
	/**
	 * PictureHolder.PORTRAIT, LANDSCAPE or SQUARE: the shape of a frame added without a location.
	 */
	private int orientation = PictureHolder.PORTRAIT;
	/**
	 * When null, the frame gets a default size centred on the page; otherwise these bounds are
	 * used as given.
	 */
	private Rectangle location = null;

	public PictureAddCommand(String name, Rectangle location, MainWindow window) {
		super(name, window);
		this.location = location;
	}

	public PictureAddCommand(String name, int orientation, MainWindow window) {
		super(name, window);
		this.orientation = orientation;
	}

	public PictureAddCommand(PictureAddCommand another) {
		super(another);
		window = another.window;
		panel = another.panel;
		component = another.component;
		location = another.location;
		orientation = another.orientation;
	}

	public void actionPerformed(ActionEvent e) {
		doIt();
	}

	public void doIt() {

		panel = window.getUIContext().getPageContainer().getCurrentPage();
		
		createPicture();

		// The normal cursor is restored once the frame has been added.
		CursorToolBar.resetCursor();

		window.registerCommand(this);
	}
	
	private void createPicture() {	
		PictureHolder holder = new PictureHolder();
		holder.setType(PictureHolder.RECTANGLE);
		holder.setRotation(0);
		holder.setOrientation(orientation);
		// Landscape gets 300 by 200, square gets 200 by 200, and anything else, portrait included,
		// gets 200 by 300.
		Dimension size = orientation == PictureHolder.LANDSCAPE ? new Dimension(300, 200)
				: orientation == PictureHolder.SQUARE ? new Dimension(200, 200) : new Dimension(200, 300);
		Rectangle newLoc = location == null ? SizeCalculator.centerOn(size, new Rectangle(panel.getSize())) : location;
		holder.setWidth(newLoc.width);
		holder.setHeight(newLoc.height);
		holder.setX(newLoc.x);
		holder.setY(newLoc.y);
		panel.addPictureHolder(holder);
		// Fetched right after addPictureHolder so that it is the component created for this
		// holder, which is the one undoIt removes.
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
		createPicture();
		panel.fireUndoEvent();
	}
	
	public EditorPage getComponent() {
		return component;
	}

	public void commit() {
		super.commit();

		panel = null;
		component = null;
	}

	public SimpleCommand copy() {
		return(new PictureAddCommand(this));
	}
}
