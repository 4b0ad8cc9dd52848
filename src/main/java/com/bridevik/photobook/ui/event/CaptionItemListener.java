package com.bridevik.photobook.ui.event;

/**
 * A book item listener interested in captions.
 */
public interface CaptionItemListener extends BookItemListener {
}
