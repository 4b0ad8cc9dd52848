/*
 * Produces the text for a navigation display label from a zero-based list index and a step. A step
 * of 1 shows a single page number. Any other step shows a "left - right" spread pair. The first
 * and last indices are shown as FRONT and BACK, or as SPINE while the window's book editor has the
 * spine selected. setWindow must be called before a cover index is rendered. Prototype strings let
 * the display size itself for the widest expected text.
 */
package com.bridevik.photobook.ui.common;

import com.bridevik.Messages;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.ui.NavigationController;

import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;

public class BookNavigationDisplayRenderer extends NavigationController.BasicDisplayRenderer {

	private MainWindow window;

	public BookNavigationDisplayRenderer() {
		init();
	}

	private void init() {
		Vector<String> prototypes = new Vector<String>();
		// "998 - 999" stands for the widest spread text, alongside the two cover labels.
		prototypes.add("998 - 999");
		prototypes.add(Messages.getString("FRONT"));
		prototypes.add(Messages.getString("BACK"));
		setPrototypeValues(prototypes);
	}

	/*
	 * index is zero-based and step == 1 selects single page display,
	 * any other step spread page display
	 */

	public void render(JList list, JLabel display, int index, int step) {
		if (step == 1)
			renderSinglePageDisplay(list, display, index);
		else
			renderSpreadPageDisplay(list, display, index);
	}

	private void renderSinglePageDisplay(JList list, JLabel display, int index) {

		String s = "";

		// Any index between the covers is shown as itself, so index 5 shows "5".
		if (index == 0) { // front cover
			if(window.getUIContext().getBookEditor().isSpineSelected()) {
				s = Messages.getString("SPINE");
			} else {
				s = Messages.getString("FRONT");				
			}
		} else if (index == list.getModel().getSize() - 1) { // back cover
			if(window.getUIContext().getBookEditor().isSpineSelected()) {
				s = Messages.getString("SPINE");
			} else {
				s = Messages.getString("BACK");				
			}
		} else
			s = Integer.toString(index);
		display.setText(s);
	}

	private void renderSpreadPageDisplay(JList list, JLabel display, int index) {

		// The first two and last two indices are rendered alone. For example, with 10 items,
		// indices 0, 1, 8 and 9 are single. Index 4 is a left page and shows "4 - 5", and index 5
		// shows "4 - 5" as well.
		if (index == 0 || index == 1 || index == list.getModel().getSize() - 1 || index == list.getModel().getSize() - 2) {
			renderSinglePageDisplay(list, display, index);
		} else {
			MessageFormat mf = new MessageFormat("{0} - {1}");
			Object[] args = new Object[2];

			if (isLeftPage(index)) {
				args[0] = index;
				args[1] = index + 1;
			} else {
				args[0] = index - 1;
				args[1] = index;
			}
			display.setText(mf.format(args));
		}

	}

	/**
	 * Shows just the index number, blank for 0, with no cover, spine or spread handling. The step
	 * is ignored.
	 */
	public void _render(JLabel display, int index, int step) {

		String s = "";

		if (index != 0) {
			s = Integer.toString(index);
		}
		
		display.setText(s);
	}

	/**
	 * Unlike the book list renderer, this check has no single-sided case.
	 */
	private boolean isLeftPage(int pageNum) {
		// pageNum == 1 is not treated as a left page
		return ((pageNum % 2 == 0) && pageNum != 0);
	}

	public void setWindow(MainWindow window) {
		this.window = window;
	}

}
