package com.bridevik.photobook.clipboard;

import java.awt.datatransfer.Clipboard;

/**
 * The photo book's own clipboard for cut, copy and paste of page items (a ClipboardVector).
 */
public class InternalClipboard extends Clipboard {

	public InternalClipboard() {
		super("PhotoBook");
	}
}
