/*
 * Lists the thumbnails of the content's texture folder, clearing the model first so a reload does
 * not duplicate entries; drag support is set up once on construction.
 */
package com.bridevik.photobook.ui;

import com.bridevik.photobook.content.ContentManager;
import com.bridevik.swing.imagebrowse.BrowsePanel;

/**
 * Panel to browse the background textures of the content.
 */
public class BrowseTexturesPanel extends BrowsePanel {
	private static final long serialVersionUID = 1L;

	public BrowseTexturesPanel() {
		super();
		setupDnD();
	}

	public void loadTextures() {
		listModel.clear();
		loadImages(ContentManager.getInstance().getTexturesThumbnailDir());
	}
}
