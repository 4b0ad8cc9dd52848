package com.bridevik.photobook.wizard;

import java.io.File;
import java.util.Vector;

/**
 * Receives the pictures the user chose for a book.
 */
public interface PictureReceiver {
	public void setPictures(Vector<File> pictures);
}
