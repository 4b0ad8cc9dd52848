/*
 * Resizes each selected picture frame on the current page so it fits its image plus a small
 * margin, and records the old bounds for undo. doIt warns and stops when nothing is selected.
 * resizeFrame skips selected items whose component is not a PictureImage, stores each changed
 * frame's bounds in a map keyed by frame, and revalidates the page's parent. Undo puts every
 * stored bound back, while redo resizes again from the same selection.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.Environment;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.impl.PictureImage;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

public class PictureFitFrameCommand extends SimpleCommand {

	private static final long serialVersionUID=1;

	private EditorPage panel;
	private Vector  components;
	/**
	 * Maps each frame to its bounds before resizing; only frames that were actually resized appear
	 * here.
	 */
	private HashMap savedComponents;


	public PictureFitFrameCommand(String name, MainWindow window) {
		super(name, window);
	}

	public PictureFitFrameCommand(PictureFitFrameCommand another) {
		super(another);
		window = another.window;
		panel = another.panel;
		components = another.components;
		savedComponents = another.savedComponents;
	}

	public void actionPerformed(ActionEvent e) {
		doIt();
	}

	public void doIt() {


		panel = window.getUIContext().getPageContainer().getCurrentPage();
		
		components = panel.getSelectedItems();
		if (components == null || components.isEmpty()) {
			JOptionPane.showMessageDialog(window, "No picture is selected. \nPlease select a picture.",
			"Unable to resize frame.", JOptionPane.WARNING_MESSAGE,
			Environment.getWarningIcon());
			return;
		}
			
		resizeFrame();

		window.registerCommand(this);
	}
	
	// Shrinks each selected picture frame around its image, keeping it centred on the old bounds
	private void resizeFrame() {

		savedComponents = new HashMap();
		Iterator i = components.iterator();
		while (i.hasNext()) {
			// This local variable shadows the page field, which is reached below as this.panel.
			EditorPage panel = (EditorPage)i.next();
			Object component = panel.getItsComponent();
			if (component == null || (! (component instanceof PictureImage)) ) continue;
			Rectangle oldBounds = panel.getBounds();
			savedComponents.put(panel, oldBounds);
			Rectangle newBounds = ((PictureImage)component).getImageLocation();
			// Adds 3 pixels on each side, so a 200 by 150 image location yields a 206 by 156
			// frame.
			newBounds.grow(3, 3);
			panel.setBounds(window.getSizeCalculator().centerOn(
			new Dimension(newBounds.width, newBounds.height), oldBounds));
		}
		this.panel.getParent().validate();
		this.panel.getParent().repaint();
 	}

	public boolean canUndo() {
		return true;
	}

	public void undoIt() {
		// Nothing was resized if the map is missing or empty, so there is nothing to restore.
		if(savedComponents == null || savedComponents.isEmpty()) return;
		Iterator i = savedComponents.keySet().iterator();
		while (i.hasNext()) {
			EditorPage panel = (EditorPage)i.next();
			panel.setBounds((Rectangle)savedComponents.get(panel));
		}
		this.panel.getParent().validate();
		this.panel.getParent().repaint();
		this.panel.fireUndoEvent();
	}

	public void redoIt() {
		if (components == null || components.isEmpty()) return;
		resizeFrame();
		panel.fireUndoEvent();
	}
	
	public void commit() {
		super.commit();
		window = null;
		panel = null;
		components = null;
		savedComponents = null;
	}

	public SimpleCommand copy() {
		return(new PictureFitFrameCommand(this));
	}
}
