/*
 * Collects the book editor's images and drops the locked ones and those whose path
 * BridevikUtils.owns reports. The rest go to a single EnhanceImageCommand, run with false as its
 * flag and with the current editor page as its parent component.
 */
package com.bridevik.photobook.command.action;

import com.bridevik.framework.uipanel.BaseImage;
import com.bridevik.framework.uipanel.commands.EnhanceImageCommand;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.utils.BridevikUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * Removes the enhancement from every book image that is neither locked nor application content,
 * in one undoable command; the inverse of EnhanceAllImages.
 */
public class EnhanceRemoveAllImages extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private MainWindow window;

	public EnhanceRemoveAllImages(String name, MainWindow window) {
		super(name);
		this.window = window;
	}

	public void actionPerformed(ActionEvent e) {
		EditorPage panel = window.getUIContext().getBookEditor().getCurrentPage();
		List list = window.getUIContext().getBookEditor().getBookImages();
		ArrayList<BaseImage> imageList = new ArrayList<BaseImage>(list.size());
		for (int i = 0; i < list.size(); i++) {
			BaseImage bi = (BaseImage) list.get(i);
			if (bi.isImageLocked() || BridevikUtils.owns(bi.getImagePath())) {
				continue;
			}
			imageList.add(bi);
		}
		// When every image was filtered out, no command is built, so nothing runs and nothing is
		// recorded.
		if (imageList.size() > 0) {
			BaseImage image[] = imageList.toArray(new BaseImage[imageList.size()]);
			Component parent[] = { panel };
			// The command is named after this action, so it shows the action's own name.
			EnhanceImageCommand command = new EnhanceImageCommand(window, image, parent, false, (String) getValue(NAME));
			command.doIt();
		}
	}
}
