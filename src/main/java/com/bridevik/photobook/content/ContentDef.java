/*
 * Describes a piece of content as a type string plus a path relative to the shared data folders,
 * and resolves that path to a local file. The static helpers build the installed, per-user and
 * remote roots, each ending in a separator or slash so a relative name can be appended directly.
 * TRANSLATOR turns an instance into a map with "type" and "file" entries and back, for storage
 * through the settings layer.
 */
package com.bridevik.photobook.content;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.platform.ApplicationSupport;

import java.io.File;
import java.util.Map;

public class ContentDef {
	public static final String LAYOUTS_DIR = "layouts_dir";
	public static final String LAYOUTS_FILE = "layouts_file";
	public static final String LAYOUTS_FILE_2 = "layouts_file_2";
	public static final String LAYOUTS_GENERATED_FILE = "layouts_gen_file";
	
	public static final String LAYOUTS_TEMPLATES_DIR = "layouts_templates_dir";
	public static final String LAYOUTS_ELEMENTS_DIR = "layouts_elements_dir";
	public static final String TEMPLATES_DIR = "templates_dir";
	public static final String TEMPLATES_FILE = "templates_file";
	public static final String TEMPLATES_ELEMENTS_DIR = "templates_elements_dir";
	
	public static final String THEMES_DIR = "themes_dir";
	public static final String THEMES_FILE = "themes_file";
	
	public static final String BACKGROUNDS_DIR = "backgrounds_dir";
	public static final String BACKGROUNDS_THUMB_DIR = "backgrounds_thumbnail_dir";
	public static final String BORDERS_DIR = "borders_dir";
	public static final String BORDERS_FILE = "borders_file";
	public static final String PRODUCT_FAMILIES_FILE = "product_families_file";
	public static final String BOOKTYPES_DIR = "booktypes_dir";
	public static final String BOOKTYPES_FILE = "booktypes_file";
	public static final String TEXTURES_THUMB_DIR = "textures_thumbnail_dir";
	public static final String CLIPART_DIR = "clipart_dir";


	/**
	 * Slash-wrapped "data", so callers can append a relative name directly after the remote
	 * update URL.
	 */
	private final static String dataRoot = "/data/";
	/**
	 * Package-visible and read directly by TRANSLATOR; the no-argument constructor leaves both
	 * fields null.
	 */
	String type = null;
	private String file = null;
	
	ContentDef() {
	}
	
	ContentDef(String type_, String file_) {
		type = type_;
		file = file_;
	}
	
	/**
	 * file is relative to the per-user shared folder; for a user folder "/u/shared" and file
	 * "backgrounds/a.jpg" this gives "/u/shared/backgrounds/a.jpg". Content not (yet) downloaded
	 * there is taken from the installed shared folder when it has it.
	 */
	public File getFile() {
		File result = new File(getUserDataRoot()+file);
		File installed = new File(getApplicationDataRoot()+file);
		// The user copy wins whenever it exists. The installed copy is used only when the user
		// copy is missing and the installed one exists. If neither exists, the user path is
		// returned, so callers still get a non-null File and must test exists() themselves.
		return !result.exists() && installed.exists() ? installed : result;
	}
	
	public static String getApplicationDataRoot() {
		// The trailing separator lets getFile concatenate the relative file straight on, for
		// example installed folder "/opt/app/shared" plus "borders/b.png".
		return ApplicationSupport.getInstalledSharedFolder()+File.separator;
	}

	public static String getUserDataRoot() {
		return ApplicationSupport.getUserSharedFolder()+File.separator;
	}
	
	public static String getRemoteDataRoot() {
		// Unlike the local roots, this is a URL string, so it is built with "/" rather than
		// File.separator.
		return PrivateLabelManager.getRemoteUpdateURL()+dataRoot;
	}
	
	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
		public String getSignature() {
			return "ContentDef";
		}

		public boolean canEncode(Object obj) {
			return obj instanceof ContentDef;
		}

		// Both entries are put even when a field is null; decode reads them back with the same
		// keys.
		public Map encode(Object obj) {
			MyMap map = new MyMap();
			ContentDef me = (ContentDef)obj;
			
			map.put("type",me.type);

			map.put("file", me.file);
			
			return map;
		}

		public Object decode(MyMap map) {
			return new ContentDef(map.getString("type"),map.getString("file"));
		}
		
	};

}
