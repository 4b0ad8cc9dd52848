package com.bridevik.photobook;

import com.bridevik.Messages;
import com.bridevik.photobook.command.InvokeEasyWizardCommand;
import com.bridevik.photobook.command.InvokeProofBookWizardCommand;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.platform.ApplicationDescriptor;

import java.io.File;

/**
 * Same provider behaviour with the proof-book TOC, wizard, default name and descriptor.
 */
public class ProofBookMPCPlugin extends PhotoBookMPCPlugin {

	@Override
	protected File getBooksTOC() {
		return PhotoBookApp.getProofBooksTOC();
	}

	@Override
	protected InvokeEasyWizardCommand getInvokeWizardCommand() {
		return new InvokeProofBookWizardCommand("", (MainWindow)app.getMainWindow());
	}

	@Override
	protected String getDefaultProjectName() {
		return Messages.getString("WIZARD_PROOFBOOK_DEFAULT_PROJECT_NAME");
	}

	@Override
	public ApplicationDescriptor getDescriptor() {
		return new ProofBookAppDescriptor();
	}
	
	@Override
	public String getProjectTypeName() {
		return Messages.getString("PROOF_BOOKS");
	}

	@Override
	protected int getProjectType() {
		// Type 2 selects proof-book products from booktypes.xml, the menu bar and import/export.
		return 2;
	}

}
