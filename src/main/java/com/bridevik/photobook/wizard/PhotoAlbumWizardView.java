/*
 * Photo album variant of the wizard view: the same screens as the base view, with album-specific
 * message keys for its titles and instructions and project category 1. EasyBookWizard picks it for
 * any product family whose type is not 0.
 */
package com.bridevik.photobook.wizard;

import com.bridevik.Messages;

import java.awt.Component;

public class PhotoAlbumWizardView extends EasyBookWizardView {

	public PhotoAlbumWizardView(Component parent, EasyBookWizard wizard, boolean standalone) {
		
		super(parent, wizard, standalone);
	}
	
	@Override
	protected int getBookTypeCategory(){
		// Stored as the project category by makeBook when the book project is created; the proof
		// book view uses 2.
		return 1;
	}
	
	@Override
	protected String getWizardName() {
		
		return Messages.getString("PHOTOALBUM_WIZARD_NAME");
	}

	@Override
	protected String getOrientationsTitle() {
		return Messages.getString("PHOTOALBUM_WIZARD_SELECT_ORIENTATION");
	}

	@Override
	protected String getSizeTitle() {		
		return Messages.getString("PHOTOALBUM_WIZARD_SELECT_SIZE");
	}

	@Override
	protected String getCoverTitle() {
		return Messages.getString("PHOTOALBUM_WIZARD_SELECT_COVER");
	}

	@Override
	protected String getStartEmptyBookMessage() {
		// Album text for the empty-book choice; ProofBookWizardView keeps the base text, and
		// ProofBookWizard offers no empty book.
		return Messages.getString("PHOTOALBUM_WIZARD_START_EMPTY_BOOK");
	}

	@Override
	protected String getProductSelectionTitle() {
		return Messages.getString("PHOTOALBUM_WIZARD_SELECT_PRODUCT");
	}

	@Override
	protected String getThemesTitle() {
		return Messages.getString("PHOTOALBUM_WIZARD_SELECT_THEME");
	}

	@Override
	protected String getSelectPicturesTitle() {
		return Messages.getString("PHOTOALBUM_WIZARD_SELECT_PICS");
	}

	@Override
	protected String getPreviewPicturesTitle() {
		return Messages.getString("PHOTOALBUM_WIZARD_PREVIEW_PICS");
	}

	@Override
	protected String getSummaryTitle() {	
		return Messages.getString("PHOTOALBUM_WIZARD_SUMMARY");
	}

	@Override
	protected String getSummaryInstr1() {
		return Messages.getString("PHOTOALBUM_WIZARD_SUMMARY1");
	}

	@Override
	protected String getSummaryInstr2() {
		return Messages.getString("PHOTOALBUM_WIZARD_SUMMARY2");
	}

	@Override
	protected String getFinalInstr1() {
		return Messages.getString("PHOTOALBUM_WIZARD_FINAL_INST1");
	}

	@Override
	protected String getFinalInstr2() {
		return Messages.getString("PHOTOALBUM_WIZARD_FINAL_INST2");
	}

	@Override
	protected String getBGText() {
	
		// Background text for the album wizard, taken from the album message set like the titles
		// above.
		return Messages.getString("PHOTO_ALBUMS");
	}

	

}
