package com.bridevik.plugins.labprints.main;

import com.bridevik.platform.ApplicationDescriptor;

/**
 * Describes the lab proofs product to the host: its ID, name and message bundle.
 */
public class LabProofsApplicationDescriptor extends ApplicationDescriptor {
	public static final String kID = "LabProofs";

	public String getName() {
		return "Lab Proofs";
	}

	public String getID() {
		return kID;
	}

	public String getBaseMessageBundleName() {
		return "messages";
	}

	public int getProjectType() {
		return LabPrintsPlugin.kProofsType;
	}
}
