/*
 * Wraps a RotatedFile as a gallery entry that sorts by file name. getGalleryFilesList turns a
 * plain file list into these entries, and TRANSLATOR stores each entry as a map of absolute path
 * and rotation and rebuilds it from that map.
 */
package com.bridevik.plugins.webgalleries.galleryInfo;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.framework.utils.FileProvider;
import com.bridevik.framework.utils.RotatedFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * this is one file in the gallery...
 */
public class GalleryFile implements Comparable, FileProvider {

	public GalleryFile() {
	}

	RotatedFile file;

	public GalleryFile(RotatedFile file) {
		this.file = file;
	}

	/**
	 * Returns a raw list of GalleryFile in input order. Inputs that are already RotatedFile
	 * instances are wrapped as they are; others get a new RotatedFile built from their path.
	 */
	public static List getGalleryFilesList(List<File> fileList) {
		List list = new ArrayList(fileList.size());
		for (int i = 0; i < fileList.size(); i++) {
			File f = fileList.get(i);
			RotatedFile rf;
			if (f instanceof RotatedFile)
				rf = (RotatedFile) f;
			else
				rf = new RotatedFile(f.getPath());

			GalleryFile gf = new GalleryFile(rf);
			list.add(gf);
		}

		return list;
	}

	public RotatedFile getFile() {
		return file;
	}

	public void setFile(RotatedFile file) {
		this.file = file;
	}

	/**
	 * Compares by file name only, so files with the same name in different folders compare as 0. A
	 * non-GalleryFile argument throws ClassCastException.
	 */
	public int compareTo(Object obj) {
		GalleryFile gf = (GalleryFile) obj;
		return this.getFile().getName().compareTo(gf.getFile().getName());
	}

	/**
	 * Overloads rather than overrides equals(Object), so it is chosen only for a File-typed
	 * argument.
	 */
	public boolean equals(File f) {
		return this.getFile().equals(f);
	}

	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
		@SuppressWarnings("unchecked")
		@Override
		public Map encode(Object obj) {
			MyMap map = new MyMap();
			GalleryFile gFile = (GalleryFile) obj;
			{
				map.put("file", gFile.getFile().getAbsolutePath());
				map.put("rotation", gFile.getFile().getRotation());
			}
			return map;
		}

		@Override
		public boolean canEncode(Object obj) {
			return obj instanceof GalleryFile;
		}

		@Override
		public Object decode(MyMap map) {
			GalleryFile galleryFile = new GalleryFile();
			String path = (String) map.get("file");
			// A missing rotation entry unboxes null and throws NullPointerException.
			int rotation =  (Integer)map.get("rotation");
			galleryFile.setFile(new RotatedFile(path, rotation));
			return galleryFile;
		}

		@Override
		public String getSignature() {
			return "GalleryFile";
		}

	};
}
