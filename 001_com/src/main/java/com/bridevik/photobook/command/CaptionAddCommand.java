package com.bridevik.photobook.command;

import com.bridevik.photobook.ui.CursorToolBar;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.PageEditPanel;
import com.bridevik.photobook.util.UIContext;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

/**
 * Adds a default caption to the current page as an undoable command.
 */
public class CaptionAddCommand extends SimpleCommand {

	private static final long serialVersionUID = 1L;
	
	private MainWindow window;
	private PageEditPanel panel;
	private PageEditPanel component;
	private int pageNum;
	/**
	 * null when built with the label-only constructor, and passed as-is to createDefaultCaption.
	 */
	private Rectangle location = null;
	
	public CaptionAddCommand(String label, Rectangle location) {
		this(label);
		this.location = location;
	}
	
	public CaptionAddCommand(String label) {
		super(label);
	}

	/**
	 * Copies the undo state; used by copy().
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

		window = (MainWindow) UIContext.getInstance().getMainWindow();
		panel = UIContext.getInstance().getBookEditor().getCurrentPage();

		createCaption();

		UIContext.getInstance().getCursors();
		CursorToolBar.resetCursor();
		// Read after the caption is created, and the command is registered last, once its undo
		// state is complete.
		pageNum = panel.getPage().getNumber();

		window.registerCommand(this);
	}

	private void createCaption() {
		panel.createDefaultCaption(location);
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

	/**
	 * Creates a fresh default caption at the same location and replaces component, so a later undo
	 * removes the new one.
	 */
	public void redoIt() {
		createCaption();
		panel.fireUndoEvent();
	}


	/**
	 * Drops the panel and component references, so undoIt and redoIt must not be called after
	 * commit.
	 */
	@Override
	public void commit() {
		super.commit();
		window = null;
		panel = null;
		component = null;
		location = null;
	}
	
	@Override
	public SimpleCommand copy() {
		return new CaptionAddCommand(this);
	}


}
