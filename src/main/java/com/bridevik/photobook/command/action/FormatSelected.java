package com.bridevik.photobook.command.action;

import com.bridevik.photobook.command.SimpleCommand;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.impl.CaptionText;

import java.awt.event.ActionEvent;
import java.util.Vector;

/**
 * Opens the formatter of the selected items: the text format bar for a caption, the picture
 * tools for pictures.
 */
public class FormatSelected extends SimpleCommand {
	private static final long serialVersionUID = 1L;

	public FormatSelected(String name, MainWindow window) {
		super(name, window);
	}

	public void actionPerformed(ActionEvent e) {
		Vector<CaptionText> captions = window.getUIContext().getPictureEditor().getCaptions();
		if (captions != null && !captions.isEmpty()) {
			captions.firstElement().doEdit();
		} else {
			window.getUIContext().getPictureEditor().showControls();
		}
	}
}
