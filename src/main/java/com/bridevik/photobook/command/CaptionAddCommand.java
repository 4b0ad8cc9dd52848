/*
 * Adds a caption with default text to the page currently shown in the editor, as an undoable
 * command. doIt creates the caption, records the page number and registers the command with the
 * window. undoIt removes the created component and redoIt creates a fresh caption, each firing the
 * page's undo event. commit clears the page, component and location references.
 */
package com.bridevik.photobook.command;

import com.bridevik.Messages;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.CursorToolBar;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.util.SizeCalculator;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

public class CaptionAddCommand extends SimpleCommand {

	private static final long serialVersionUID = 1L;
	
	private EditorPage panel;
	private EditorPage component;
	private int pageNum;
	/**
	 * When null, the caption is centred on the page at 320 by 64. Otherwise it takes this
	 * rectangle's position and size, on every redo too.
	 */
	private Rectangle location = null;
	
	public CaptionAddCommand(String label, Rectangle location, MainWindow window) {
		this(label, window);
		this.location = location;
	}
	
	public CaptionAddCommand(String label, MainWindow window) {
		super(label, window);
	}

	/**
	 * Copies the page and the created component as well, so the result of copy() can undo the same
	 * caption.
	 */
	public CaptionAddCommand(CaptionAddCommand command) {
		super(command);
		this.window = command.window;
		this.panel = command.panel;
		this.component = command.component;
		this.pageNum = command.pageNum;
		this.location = command.location;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		doIt();
	}

	public void doIt() {

		panel = window.getUIContext().getPageContainer().getCurrentPage();

		createCaption();

		CursorToolBar.resetCursor();
		// Taken after createCaption, from the page that received the caption.
		pageNum = panel.getPage().getNumber();

		window.registerCommand(this);
	}

	private void createCaption() {
		Caption caption = new Caption();
		caption.getDocument().replaceText(Messages.getString("DEFAULT_CAPTION_TEXT"));
		Rectangle newLoc = location == null ? SizeCalculator.centerOn(new Dimension(320, 64), new Rectangle(panel.getSize())) : location;
		caption.setWidth(newLoc.width);
		caption.setHeight(newLoc.height);
		caption.setX(newLoc.x);
		caption.setY(newLoc.y);
		panel.addEmptyCaption(caption);
		// The component just added is fetched and kept so undoIt removes exactly that one. A redo
		// replaces it with the newly created component.
		component = panel.getNewComponent();
	}
	

	@Override
	public boolean canUndo() {
		return true;
	}

	public void undoIt() {
		panel.removeComponent(component);
		panel.fireUndoEvent();
	}

	public void redoIt() {
		createCaption();
		panel.fireUndoEvent();
	}


	@Override
	public void commit() {
		super.commit();
		panel = null;
		component = null;
		location = null;
	}
	
	public EditorPage getComponent() {
		return component;
	}

	@Override
	public SimpleCommand copy() {
		return new CaptionAddCommand(this);
	}


}
