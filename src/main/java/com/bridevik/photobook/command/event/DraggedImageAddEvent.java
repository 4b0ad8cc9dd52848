package com.bridevik.photobook.command.event;

import com.bridevik.photobook.editor.book.EditorPage;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;

/**
 * Carries an image file dropped on a page, the action chosen for it ("layoutPicture",
 * "addPicture" or "addClipart") and the drop location on the page.
 */
public class DraggedImageAddEvent extends ActionEvent {
	private static final long serialVersionUID = 1L;

	private File image;
	private Point location;

	public DraggedImageAddEvent(EditorPage source, File image, String command, Point location) {
		super(source, 0, command);
		this.image = image;
		this.location = location;
	}

	public File getImage() {
		return image;
	}

	public Point getLocation() {
		return location;
	}
}
