package com.dordefen.shared.swing;

/**
 * A dialog closed with OK or Cancel, which remembers how it was closed.
 */
public interface MyStandardDialog {
	public boolean doOk();

	public void doCancel();
}
