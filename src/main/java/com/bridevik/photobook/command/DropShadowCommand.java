/*
 * Works on a copy of the editor's selection taken in doIt, so later selection changes do not alter
 * what undo and redo touch.
 */
package com.bridevik.photobook.command;

import com.bridevik.framework.uipanel.DropShadow;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.impl.PictureImage;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Action;

/**
 * Adds a drop shadow to the selected pictures, or removes it when the command key is
 * "dropShadowRemove". Pictures that allow no border get no shadow. Undo restores each picture's
 * previous shadow.
 */
public class DropShadowCommand extends SimpleCommand {
	private static final long serialVersionUID = 1L;

	private Vector<PictureImage> pictures;
	private HashMap<PictureImage, DropShadow> savedShadows;
	/**
	 * True adds shadows, false removes them; doIt sets it from the action command key and redo
	 * reuses it.
	 */
	private boolean add = true;

	public DropShadowCommand(String name, MainWindow window) {
		super(name, window);
	}

	/**
	 * The copy shares the same vector and map as the source, not copies of them.
	 */
	public DropShadowCommand(DropShadowCommand command) {
		super(command);
		window = command.window;
		pictures = command.pictures;
		savedShadows = command.savedShadows;
		add = command.add;
	}

	public void actionPerformed(ActionEvent e) {
		doIt();
	}

	public void doIt() {
		add = !"dropShadowRemove".equals(getValue(Action.ACTION_COMMAND_KEY));
		pictures = new Vector<PictureImage>(window.getUIContext().getPictureEditor().getPictures());
		// With nothing selected nothing is logged or registered, so no undo step is made.
		if (pictures.isEmpty()) {
			return;
		}
		logStart();
		savedShadows = new HashMap<PictureImage, DropShadow>();
		for (PictureImage picture : pictures) {
			// Saved before apply; a saved null means no shadow, and undo sets it back to none.
			savedShadows.put(picture, picture.getDropShadow());
		}
		apply();
		window.registerCommand(this);
		logEnd();
	}

	private void apply() {
		for (PictureImage picture : pictures) {
			if (!add) {
				picture.setDropShadow(null);
			} else if (picture.isBorderAllowed()) {
				picture.setDropShadow(new DropShadow());
			}
			picture.repaint();
		}
		window.getUIContext().getPictureEditor().updateActiveItemsState();
	}

	public boolean canUndo() {
		return true;
	}

	public void undoIt() {
		logUndo();
		for (PictureImage picture : pictures) {
			picture.setDropShadow(savedShadows.get(picture));
			picture.repaint();
		}
		window.getUIContext().getPictureEditor().updateActiveItemsState();
	}

	public void redoIt() {
		logRedo();
		apply();
	}

	/**
	 * Undo and redo need both fields, so neither may run after commit.
	 */
	public void commit() {
		super.commit();
		pictures = null;
		savedShadows = null;
	}

	public SimpleCommand copy() {
		return new DropShadowCommand(this);
	}
}
