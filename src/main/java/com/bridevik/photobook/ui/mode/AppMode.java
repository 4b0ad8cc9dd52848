package com.bridevik.photobook.ui.mode;

import com.bridevik.photobook.ui.MainWindow;

/**
 * A mode of the main window (book editing, layout editing). The ModeController sets a mode up and
 * switches to it; leaving a mode saves and tears it down. The id is the mode's class name.
 */
public abstract class AppMode {

	protected String id = null;

	public String getID() {
		return id;
	}

	abstract void setup(ModeController controller, MainWindow window);

	abstract void switchTo();

	abstract void save();

	abstract void restore();

	abstract void tearDown();
}
