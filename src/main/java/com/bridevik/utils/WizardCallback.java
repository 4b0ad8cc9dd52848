package com.bridevik.utils;

/**
 * Told when a wizard has finished its work.
 */
public interface WizardCallback {
	void wizardFinished();
}
