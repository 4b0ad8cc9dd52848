/*
 * Reuses ItemAlignCommand's doIt, undo and redo, changing only the reference box and each item's
 * new position.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.ui.MainWindow;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Centres each selected item on the page: 0 both ways, 1 horizontally, 2 vertically. Undo puts
 * every item back where it was.
 */
public class ItemAlignToPageCommand extends ItemAlignCommand {
	private static final long serialVersionUID = 1L;

	public ItemAlignToPageCommand(String name, MainWindow window) {
		super(name, window);
		// Default 0 centres both ways; the superclass default of 1 would centre only horizontally
		// here.
		alignment = 0;
	}

	public ItemAlignToPageCommand(ItemAlignToPageCommand command) {
		super(command);
	}

	protected Rectangle getReference() {
		// The page box starts at 0,0, in the panel's coordinates, which the items' locations also
		// use.
		return new Rectangle(panel.getSize());
	}

	protected Point align(Rectangle bounds, Rectangle page) {
		Point result = bounds.getLocation();
		if (alignment == 0 || alignment == 1) {
			// Page 600 wide, item 200 wide: x = 0 + (600 - 200) / 2 = 200; an odd difference
			// rounds down.
			result.x = page.x + (page.width - bounds.width) / 2;
		}
		if (alignment == 0 || alignment == 2) {
			result.y = page.y + (page.height - bounds.height) / 2;
		}
		return result;
	}

	public SimpleCommand copy() {
		return new ItemAlignToPageCommand(this);
	}
}
