package com.bridevik.photobook.command;

import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Vector;

/**
 * Aligns the selected items of the current page to each other: 1 left edges, 2 right edges,
 * 3 vertical centres, 4 top edges, 5 bottom edges, 6 horizontal centres. The items line up on the
 * box that holds them all. Undo puts every item back where it was.
 */
public class ItemAlignCommand extends SimpleCommand {
	private static final long serialVersionUID = 1L;

	protected int alignment = 1;
	protected EditorPage panel;
	protected Vector<Component> items;
	protected HashMap<Component, Point> savedLocations;
	protected HashMap<Component, Point> newLocations;

	public ItemAlignCommand(String name, MainWindow window) {
		super(name, window);
	}

	public ItemAlignCommand(ItemAlignCommand command) {
		super(command);
		window = command.window;
		alignment = command.alignment;
		panel = command.panel;
		items = command.items;
		savedLocations = command.savedLocations;
		newLocations = command.newLocations;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public void actionPerformed(ActionEvent e) {
		doIt();
	}

	public void doIt() {
		panel = window.getUIContext().getPageContainer().getCurrentPage();
		Vector selected = panel.getSelectedItems();
		if (selected == null || selected.isEmpty()) {
			return;
		}
		logStart();
		items = new Vector<Component>(selected);
		savedLocations = new HashMap<Component, Point>();
		newLocations = new HashMap<Component, Point>();
		Rectangle reference = getReference();
		for (Component item : items) {
			savedLocations.put(item, item.getLocation());
			newLocations.put(item, align(item.getBounds(), reference));
		}
		move(newLocations);
		window.registerCommand(this);
		logEnd();
	}

	/**
	 * The box the items are aligned on: here the box that holds all selected items.
	 */
	protected Rectangle getReference() {
		Rectangle result = null;
		for (Component item : items) {
			result = (result == null) ? item.getBounds() : result.union(item.getBounds());
		}
		return result;
	}

	/**
	 * The new location of an item with the given bounds.
	 */
	protected Point align(Rectangle bounds, Rectangle reference) {
		Point result = bounds.getLocation();
		switch (alignment) {
		case 1:
			result.x = reference.x;
			break;
		case 2:
			result.x = reference.x + reference.width - bounds.width;
			break;
		case 3:
			result.y = reference.y + (reference.height - bounds.height) / 2;
			break;
		case 4:
			result.y = reference.y;
			break;
		case 5:
			result.y = reference.y + reference.height - bounds.height;
			break;
		case 6:
			result.x = reference.x + (reference.width - bounds.width) / 2;
			break;
		}
		return result;
	}

	protected void move(HashMap<Component, Point> locations) {
		for (Component item : items) {
			item.setLocation(locations.get(item));
		}
		panel.fireStateChanged();
		panel.repaint();
	}

	public boolean canUndo() {
		return true;
	}

	public void undoIt() {
		logUndo();
		move(savedLocations);
		panel.fireUndoEvent();
	}

	public void redoIt() {
		logRedo();
		move(newLocations);
		panel.fireUndoEvent();
	}

	public void commit() {
		super.commit();
		panel = null;
		items = null;
		savedLocations = null;
		newLocations = null;
	}

	public SimpleCommand copy() {
		return new ItemAlignCommand(this);
	}
}
