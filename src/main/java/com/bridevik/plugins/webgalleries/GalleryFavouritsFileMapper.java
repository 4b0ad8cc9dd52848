package com.bridevik.plugins.webgalleries;

import com.bridevik.swing.JFolderChooser.FileMappingService;

/**
 * Offers the user's web galleries to the file choosers: each gallery is a group of its photos.
 */
public class GalleryFavouritsFileMapper implements FileMappingService.FileMapper {
	private final GalleriesPlugIn plugin;

	public GalleryFavouritsFileMapper(GalleriesPlugIn plugin) {
		this.plugin = plugin;
	}
}
