package com.dordefen.shared.swing;

import java.awt.Component;

/**
 * Validates a component on the Swing thread, from any thread, and waits for it.
 */
public class SwingValidator {

	public void validate(final Component c) {
		SwingTools.safeInvokeAndWait(new Runnable() {
			public void run() {
				c.validate();
			}
		});
	}
}
