package com.dordefen.shared.swing;

import com.dordefen.shared.swing.safe.SafeJDialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Base of the program's dialogs.
 */
public class MyJDialog extends SafeJDialog {

	public MyJDialog() {
		super();
	}

	public MyJDialog(Dialog owner) {
		super(owner);
	}

	public MyJDialog(Frame owner) {
		super(owner);
	}

	/**
	 * A dialog owned by the window that holds parent (no owner when parent is null or in no window).
	 */
	public static MyJDialog factoryMethod(Component parent) {
		Window w = parent == null ? null
				: parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
		if (w instanceof Frame)
			return new MyJDialog((Frame) w);
		if (w instanceof Dialog)
			return new MyJDialog((Dialog) w);
		return new MyJDialog();
	}

	/**
	 * Centers the dialog over its owner, or on the screen when the owner is not showing or is
	 * smaller than the dialog (such as a hidden placeholder frame).
	 */
	public void centerOnParent() {
		Window owner = getOwner();
		if (owner != null && owner.isShowing() && owner.getWidth() >= getWidth() && owner.getHeight() >= getHeight())
			setLocationRelativeTo(owner);
		else
			SwingTools.centerOnScreen(this, 0);
	}
}
