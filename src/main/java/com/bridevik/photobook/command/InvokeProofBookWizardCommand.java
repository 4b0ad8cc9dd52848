package com.bridevik.photobook.command;

import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.wizard.EasyBookWizard;
import com.bridevik.photobook.wizard.ProofBookWizard;

/**
 * Starts the proof book wizard, which builds a proof book of picture grids.
 */
public class InvokeProofBookWizardCommand extends InvokeEasyWizardCommand {
	private static final long serialVersionUID = 1L;

	public InvokeProofBookWizardCommand(String name, MainWindow window) {
		super(name, window);
	}

	protected EasyBookWizard makeWizard() {
		return new ProofBookWizard(window);
	}
}
