package com.bridevik.photobook.layoutgen;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.storage.MySettings1;
import com.dordefen.shared.util.Debug;
import com.bridevik.photobook.content.ContentManager;

import java.io.File;
import java.util.Vector;

/**
 * Reads the layout generator's definitions: layoutDefs.xml in the layouts folder, a Vector of
 * GenerationSet under "GenerationSets".
 */
public class LayoutGenDAO {

	private File file;

	public LayoutGenDAO() {
		file = new File(ContentManager.getInstance().getLayoutsDir(), "layoutDefs.xml");
	}

	public Vector retrieveSets() {
		Vector sets = null;
		MySettings props = new MySettings1();
		try {
			props.load(file);
			sets = props.getVector("GenerationSets");
		} catch (Exception e) {
			Debug.debug("Unable to read layout definitions " + file, e);
		}
		return sets;
	}
}
