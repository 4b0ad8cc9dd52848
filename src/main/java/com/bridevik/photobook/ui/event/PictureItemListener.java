package com.bridevik.photobook.ui.event;

/**
 * A book item listener interested in pictures.
 */
public interface PictureItemListener extends BookItemListener {
}
