package com.bridevik.photobook.content;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.storage.MySettings1;
import com.dordefen.shared.util.Debug;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A named set of content locations. The policy file is settings XML holding a Vector of
 * ContentDef under "ContentPolicy"; each def names a content type and a file or folder relative to
 * the user shared folder. Loading another policy replaces the locations it names and keeps the
 * others.
 */
public class ContentPolicy {

	String name;
	private final Map<String, ContentDef> defs = new HashMap<String, ContentDef>();

	public ContentPolicy(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void loadPolicy(File policyFile) {
		// the policy file is read by whatever loads it first (the program or a content tool)
		MySettings.addTranslator(ContentDef.TRANSLATOR);
		MySettings props = new MySettings1();
		try {
			props.load(policyFile);
			Vector list = (Vector) props.get("ContentPolicy");
			if (list != null) {
				for (Object o : list) {
					ContentDef def = (ContentDef) o;
					defs.put(def.type, def);
				}
			}
		} catch (Exception e) {
			Debug.debug("Unable to load content policy " + policyFile, e);
		}
	}

	private File get(String type) {
		ContentDef def = defs.get(type);
		return def != null ? def.getFile() : null;
	}

	public File getLayoutsDir() {
		return get(ContentDef.LAYOUTS_DIR);
	}

	public File getLayoutsTemplatesDir() {
		return get(ContentDef.LAYOUTS_TEMPLATES_DIR);
	}

	public File getLayoutsElementsDir() {
		return get(ContentDef.LAYOUTS_ELEMENTS_DIR);
	}

	public File getTemplatesDir() {
		return get(ContentDef.TEMPLATES_DIR);
	}

	public File getTemplatesElementsDir() {
		return get(ContentDef.TEMPLATES_ELEMENTS_DIR);
	}

	public File getThemesDir() {
		return get(ContentDef.THEMES_DIR);
	}

	public File getBackgroundsDir() {
		return get(ContentDef.BACKGROUNDS_DIR);
	}

	public File getBackgroundsThumbnailDir() {
		return get(ContentDef.BACKGROUNDS_THUMB_DIR);
	}

	public File getBordersDir() {
		return get(ContentDef.BORDERS_DIR);
	}

	public File getTexturesThumbnailDir() {
		return get(ContentDef.TEXTURES_THUMB_DIR);
	}

	public File getLayoutsFile() {
		return get(ContentDef.LAYOUTS_FILE);
	}

	public File getLayoutsFile2() {
		return get(ContentDef.LAYOUTS_FILE_2);
	}

	public File getGeneratedLayoutsFile() {
		return get(ContentDef.LAYOUTS_GENERATED_FILE);
	}

	public File getThemesFile() {
		return get(ContentDef.THEMES_FILE);
	}

	public File getTemplatesTOC() {
		return get(ContentDef.TEMPLATES_FILE);
	}

	public File getBordersFile() {
		return get(ContentDef.BORDERS_FILE);
	}

	public File getBookTypesDir() {
		return get(ContentDef.BOOKTYPES_DIR);
	}

	public File getBookTypesFile() {
		return get(ContentDef.BOOKTYPES_FILE);
	}

	public File getProductFamiliesFile() {
		return get(ContentDef.PRODUCT_FAMILIES_FILE);
	}

	public File getClipartDir() {
		return get(ContentDef.CLIPART_DIR);
	}
}
