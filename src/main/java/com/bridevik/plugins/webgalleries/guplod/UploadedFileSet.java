package com.bridevik.plugins.webgalleries.guplod;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.framework.utils.RotatedFile;

import java.util.Map;
import java.util.Vector;

/**
 * The images made from one gallery photo (one per gallery image size), with the photo itself and
 * the photo's index in the gallery, which names its images.
 */
public class UploadedFileSet {
	private RotatedFile original;
	private UploadedFile[] files;
	private int uniqeIndex = 0;

	public UploadedFileSet(RotatedFile original, UploadedFile[] files) {
		this.original = original;
		this.files = files;
	}

	public UploadedFile[] getUploadedFiles() {
		return files;
	}

	public RotatedFile getOriginal() {
		return original;
	}

	public int getUniqeIndex() {
		return uniqeIndex;
	}

	public void setUniqeIndex(int uniqeIndex) {
		this.uniqeIndex = uniqeIndex;
	}

	public boolean isThumbnailed() {
		for (UploadedFile f : files)
			if (f != null && !f.isThumbnailed()) return false;
		return true;
	}

	public boolean isUploaded() {
		for (UploadedFile f : files)
			if (f != null && !f.isUploaded()) return false;
		return true;
	}

	/** The gallery name of the photo: that of its first image. */
	public String getGalleryFileName() {
		return files[0].getGalleryFileName(uniqeIndex);
	}

	/** The images of this set keep the state (made, uploaded) of the same images in an earlier set. */
	public void takeStateFrom(UploadedFileSet earlier) {
		uniqeIndex = earlier.uniqeIndex;
		for (int i = 0; i < files.length && i < earlier.files.length; i++) {
			if (files[i] != null && earlier.files[i] != null && files[i].equals(earlier.files[i])) {
				files[i].setThumbnailed(earlier.files[i].isThumbnailed());
				files[i].setUploaded(earlier.files[i].isUploaded());
				files[i].setGalleryFile(earlier.files[i].getGalleryFile());
			}
		}
	}

	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
		public String getSignature() {
			return "UploadedFileSet";
		}

		public boolean canEncode(Object o) {
			return o instanceof UploadedFileSet;
		}

		public Map encode(Object o) {
			UploadedFileSet set = (UploadedFileSet) o;
			MyMap map = new MyMap();
			map.put("original", set.original.getAbsolutePath());
			map.put("rotation", set.original.getRotation());
			map.put("index", set.uniqeIndex);
			Vector<UploadedFile> list = new Vector<UploadedFile>();
			for (UploadedFile f : set.files)
				list.add(f);
			map.put("files", list);
			return map;
		}

		public Object decode(MyMap map) {
			Vector v = map.getVector("files");
			UploadedFile[] files = new UploadedFile[v == null ? 0 : v.size()];
			for (int i = 0; i < files.length; i++)
				files[i] = (UploadedFile) v.get(i);
			UploadedFileSet set = new UploadedFileSet(new RotatedFile(map.getString("original"), map.get("rotation", 0)), files);
			set.uniqeIndex = map.get("index", 0);
			return set;
		}
	};
}
