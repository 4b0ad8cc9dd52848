package com.bridevik.photobook.command.action;

import com.bridevik.photobook.command.SimpleCommand;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.impl.CaptionText;

import java.awt.event.ActionEvent;
import java.util.Vector;

/**
 * Opens the text editing dialog for the selected caption, as a double click on it does.
 */
public class InvokeEditText extends SimpleCommand {
	private static final long serialVersionUID = 1L;

	public InvokeEditText(String name, MainWindow window) {
		super(name, window);
	}

	public void actionPerformed(ActionEvent e) {
		Vector<CaptionText> captions = window.getUIContext().getPictureEditor().getCaptions();
		if (captions != null && !captions.isEmpty()) {
			captions.firstElement().handleDoubleClick(null);
		}
	}
}
