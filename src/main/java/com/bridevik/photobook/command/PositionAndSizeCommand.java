package com.bridevik.photobook.command;

import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

/**
 * Places an item of a page at the position and size the user typed, in page pixels. The item's
 * bounds also hold its selection band (kSelectionSize, half on each side), which the values do
 * not count. A picture keeps its image in proportion to the new frame. Undo restores the bounds.
 */
public class PositionAndSizeCommand extends SimpleCommand {
	private static final long serialVersionUID = 1L;

	private Component target;
	private int x, y, width, height;
	private Rectangle savedBounds;

	public PositionAndSizeCommand(String name, MainWindow window) {
		super(name, window);
	}

	public PositionAndSizeCommand(PositionAndSizeCommand command) {
		super(command);
		window = command.window;
		target = command.target;
		x = command.x;
		y = command.y;
		width = command.width;
		height = command.height;
		savedBounds = command.savedBounds;
	}

	public void setTarget(Component target) {
		this.target = target;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void actionPerformed(ActionEvent e) {
		doIt();
	}

	public void doIt() {
		logStart();
		savedBounds = target.getBounds();
		setBounds(new Rectangle(x - BaseDrawingPanel.kSelectionSize / 2, y - BaseDrawingPanel.kSelectionSize / 2,
				width + BaseDrawingPanel.kSelectionSize, height + BaseDrawingPanel.kSelectionSize));
		window.registerCommand(this);
		logEnd();
	}

	private void setBounds(Rectangle bounds) {
		if (target instanceof EditorPage) {
			((EditorPage) target).resizeSetBounds(bounds, BaseDrawingPanel.kNoAnchor);
		} else {
			target.setBounds(bounds);
		}
		Container page = target.getParent();
		if (page instanceof EditorPage) {
			((EditorPage) page).fireStateChanged();
		}
		target.repaint();
		if (page != null) {
			page.repaint();
		}
	}

	public boolean canUndo() {
		return true;
	}

	public void undoIt() {
		logUndo();
		Rectangle current = target.getBounds();
		setBounds(savedBounds);
		savedBounds = current;
	}

	public void redoIt() {
		logRedo();
		undoIt();
	}

	public void commit() {
		super.commit();
		target = null;
		savedBounds = null;
	}

	public SimpleCommand copy() {
		return new PositionAndSizeCommand(this);
	}
}
