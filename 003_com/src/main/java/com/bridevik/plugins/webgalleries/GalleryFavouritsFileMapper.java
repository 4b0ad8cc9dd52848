package com.bridevik.plugins.webgalleries;

import com.bridevik.Messages;
import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;
import com.bridevik.spi.ProjectItem;
import com.bridevik.swing.JFolderChooser.FileMappingService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Offers the user's web galleries to the file choosers: each gallery is a group of its photos.
 */
public class GalleryFavouritsFileMapper implements FileMappingService.FileMapper {
	private final GalleriesPlugIn plugin;

	public GalleryFavouritsFileMapper(GalleriesPlugIn plugin) {
		this.plugin = plugin;
	}

	public String getName() {
		return Messages.getString("MENU_NEW_WEBGALLERIE");
	}

	public List<String> getGroupNames() {
		List<String> result = new ArrayList<String>();
		for (ProjectItem item : plugin.getProjectsList())
			result.add(item.getName());
		return result;
	}

	public List<File> getFiles(String groupName) {
		Gallery gallery = Gallery.getGalery(groupName);
		return gallery == null ? new ArrayList<File>() : gallery.getAllGalleryFiles();
	}
}
