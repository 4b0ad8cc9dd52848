package com.bridevik.photobook.command.event;

import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.swing.dlborders.PictureBorder;

import java.awt.event.ActionEvent;

/**
 * Carries a border or shape dropped on a picture, and what to do with it: 0 adds it around the
 * current border, 1 sets a shape on it, 2 replaces it, 3 replaces the outer border, 4 sets a shape.
 */
public class BorderSetEvent extends ActionEvent {
	private static final long serialVersionUID = 1L;

	private PictureBorder border;
	private int operation;

	public BorderSetEvent(PictureImage source, PictureBorder border, int operation) {
		super(source, 0, "BorderSet");
		this.border = border;
		this.operation = operation;
	}

	public PictureBorder getBorder() {
		return border;
	}

	public int getOperation() {
		return operation;
	}
}
