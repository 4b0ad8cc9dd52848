package com.bridevik.photobook.editor;

import java.awt.Cursor;

/**
 * The view of an editor (book or layout) shown in the editors panel.
 */
public interface EditorView {
	public void repaint();

	public void setCursor(Cursor cursor);
}
