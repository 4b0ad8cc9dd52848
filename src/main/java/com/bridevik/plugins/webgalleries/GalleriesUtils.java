package com.bridevik.plugins.webgalleries;

import com.bridevik.utils.BridevikUtils;

import java.io.File;

/**
 * Where the installed gallery web files (index.php, .htaccess) are: <data folder>/galleries.
 */
public class GalleriesUtils {
	public static File getGalleriesFolder() {
		return new File(BridevikUtils.getAppDataFolder(), "galleries");
	}
}
