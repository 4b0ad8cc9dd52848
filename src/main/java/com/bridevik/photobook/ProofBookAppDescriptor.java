/*
 * Describes the proof book application by its own name and ID.
 */
package com.bridevik.photobook;

public class ProofBookAppDescriptor extends PhotoBookAppDescriptor {

	@Override
	public String getName() {
		return "My Proof Books";
	}

	@Override
	public String getID() {
		return "ProofBook";
	}
}
