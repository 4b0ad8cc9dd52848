package com.bridevik.photobook.ui.mode;

import com.bridevik.photobook.ui.MainWindow;

import java.util.HashMap;

/**
 * Switches the main window between its modes. Modes are named by class name and made once; each
 * time a mode is entered it is set up, restored and switched to, and the mode left is saved and
 * torn down.
 */
public class ModeController {

	private MainWindow window;
	private HashMap<String, AppMode> modes = new HashMap<String, AppMode>();
	private AppMode currentMode = null;
	private AppMode previousMode = null;

	public ModeController(MainWindow window) {
		this.window = window;
	}

	public void switchTo(String modeID) {
		AppMode mode = modes.get(modeID);
		if (mode == null) {
			try {
				mode = (AppMode) Class.forName(modeID).newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException("Unknown mode " + modeID, e);
			}
			modes.put(modeID, mode);
		}
		if (currentMode != null) {
			currentMode.save();
			currentMode.tearDown();
			previousMode = currentMode;
		}
		currentMode = mode;
		mode.setup(this, window);
		mode.restore();
		mode.switchTo();
	}

	public void restorePreviousMode() {
		if (previousMode != null) {
			switchTo(previousMode.getID());
		}
	}

	public AppMode getCurrentMode() {
		return currentMode;
	}
}
