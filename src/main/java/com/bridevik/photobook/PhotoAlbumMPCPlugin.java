package com.bridevik.photobook;

import com.bridevik.Messages;
import com.bridevik.photobook.command.InvokeEasyWizardCommand;
import com.bridevik.photobook.dao.ProductFamilyDAO;
import com.bridevik.platform.ApplicationDescriptor;

import java.io.File;

/**
 * Same provider behaviour as photo books, with the albums TOC, the album product family in the
 * wizard, and the album descriptor.
 */
public class PhotoAlbumMPCPlugin extends PhotoBookMPCPlugin {

	@Override
	protected File getBooksTOC() {
		return PhotoBookApp.getAlbumsTOC();
	}

	@Override
	protected InvokeEasyWizardCommand getInvokeWizardCommand() {
		InvokeEasyWizardCommand command = super.getInvokeWizardCommand();
		command.setProductFamily(new ProductFamilyDAO().retrieveFamily(getProjectType()));
		return command;
	}

	@Override
	public ApplicationDescriptor getDescriptor() {
		return new PhotoAlbumAppDescriptor();
	}

	@Override
	public String getProjectTypeName() {
		return Messages.getString("PHOTO_ALBUMS");
	}

	@Override
	protected int getProjectType() {
		// Type 1 selects album products, the albums menu bar and import/export.
		return 1;
	}
}
