/*
 * doIt collects the current page and the spread members that have an overlay. removeOverlays then
 * saves each page's overlay, in the same order, before removing it. Undo walks both vectors by
 * index to put each overlay back on its page, so the two must stay parallel. Removal and undo both
 * refresh the book images panel's active list from the book's pictures.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.impl.PictureImage;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

/**
 * Removes the background overlay of the current page, and of the other members of its spread.
 * Undo puts the overlays back.
 */
public class PageRemoveBackgroundOverlayCommand extends SimpleCommand {

	private static final long serialVersionUID = 1L;

	private EditorPage panel;
	private Vector<EditorPage> panels;
	private Vector<PictureImage> savedOverlays;

	public PageRemoveBackgroundOverlayCommand(String name, MainWindow window) {
		super(name, window);
	}

	public PageRemoveBackgroundOverlayCommand(PageRemoveBackgroundOverlayCommand another) {
		super(another);
		window = another.window;
		panel = another.panel;
		panels = another.panels;
		savedOverlays = another.savedOverlays;
	}

	public void actionPerformed(ActionEvent e) {
		doIt();
	}

	public void doIt() {
		panel = window.getUIContext().getPageContainer().getCurrentPage();
		// A page without an overlay is left unchanged and nothing is registered.
		if (panel.getOverlayImage() == null) {
			return;
		}
		logStart();
		panels = new Vector<EditorPage>();
		// The current page is added first, so index 0 of both vectors is always this panel.
		panels.add(panel);
		if (panel.isSpread()) {
			List<EditorPage> members = panel.getSpreadMembers(false);
			for (EditorPage member : members) {
				// Null members and members without an overlay are skipped, so undo never gives a
				// page an overlay it did not have.
				if (member != null && member.getOverlayImage() != null) {
					panels.add(member);
				}
			}
		}
		removeOverlays();
		window.registerCommand(this);
		logEnd();
	}

	private void removeOverlays() {
		// Rebuilt on every removal, redo included, so it holds the overlays as they were just
		// before that removal.
		savedOverlays = new Vector<PictureImage>();
		for (EditorPage page : panels) {
			savedOverlays.add(page.getOverlayImage());
			page.removeBackgroundOverlay();
		}
		// Refreshed after removal so that the active list matches the book's pictures without the
		// removed overlays.
		window.getUIContext().getBookImagesPanel().addActiveList(
				window.getUIContext().getBookEditor().getBookPictures(true));
	}

	public boolean canUndo() {
		return true;
	}

	public void undoIt() {
		logUndo();
		for (int i = 0; i < panels.size(); i++) {
			panels.get(i).setPictureBackground(savedOverlays.get(i), true);
		}
		// Only the current panel fires the undo event, even when spread members also changed.
		panel.fireUndoEvent();
		window.getUIContext().getBookImagesPanel().addActiveList(
				window.getUIContext().getBookEditor().getBookPictures(true));
	}

	public void redoIt() {
		logRedo();
		removeOverlays();
		panel.fireUndoEvent();
	}

	public void commit() {
		super.commit();
		panel = null;
		panels = null;
		// Undo and redo need these fields, so neither may run after commit.
		savedOverlays = null;
	}

	public SimpleCommand copy() {
		return new PageRemoveBackgroundOverlayCommand(this);
	}
}
