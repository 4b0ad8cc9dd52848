package com.bridevik.plugins.webgalleries.guplod;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.plugins.webgalleries.GalleriesPlugIn;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The images of a gallery's upload: the cover and a set of images per photo. What an earlier upload
 * of the gallery made and sent is kept in the gallery's folder (uploaded.xml), so an image made
 * the same way is not made or sent again.
 */
public class UploadedFileList {
	private final String galleryName;
	private final Map<String, UploadedFileSet> fileList = new LinkedHashMap<String, UploadedFileSet>();
	private final Map<String, UploadedFileSet> earlier = new LinkedHashMap<String, UploadedFileSet>();
	private UploadedFile cover;
	private UploadedFile earlierCover;
	private int nextIndex = 1;

	public UploadedFileList(String galleryName) {
		this.galleryName = galleryName;
		MySettings.addTranslator(UploadedFile.TRANSLATOR);
		MySettings.addTranslator(UploadedFileSet.TRANSLATOR);
		MySettings.addTranslator(WaterMark.TRANSLATOR);
		load();
	}

	private File getListFile() {
		File folder = GalleriesPlugIn.getGalleryInfoFolder(galleryName);
		folder.mkdirs();
		return new File(folder, "uploaded.xml");
	}

	private static String keyOf(RotatedFile file) {
		return file.getAbsolutePath();
	}

	private void load() {
		File file = getListFile();
		if (!file.exists()) return;
		try {
			MySettings settings = MySettings.factoryMethod();
			settings.load(file);
			earlierCover = (UploadedFile) settings.get("cover");
			Vector sets = settings.getVector("files");
			for (int i = 0; sets != null && i < sets.size(); i++) {
				UploadedFileSet set = (UploadedFileSet) sets.get(i);
				earlier.put(keyOf(set.getOriginal()), set);
				nextIndex = Math.max(nextIndex, set.getUniqeIndex() + 1);
			}
		} catch (Exception e) {
			Debug.debug(e);
		}
	}

	public void save() {
		try {
			MySettings settings = MySettings.factoryMethod();
			if (cover != null) settings.put("cover", cover);
			settings.put("files", new Vector<UploadedFileSet>(fileList.values()));
			settings.save(getListFile());
		} catch (Exception e) {
			Debug.debug(e);
		}
	}

	/** Adds a photo's set; it keeps the state and index the photo had in the earlier upload. */
	public void add(UploadedFileSet set) {
		UploadedFileSet old = earlier.get(keyOf(set.getOriginal()));
		if (old != null)
			set.takeStateFrom(old);
		else
			set.setUniqeIndex(nextIndex++);
		fileList.put(keyOf(set.getOriginal()), set);
	}

	public UploadedFile getCover() {
		return cover;
	}

	public void setCover(UploadedFile cover) {
		if (earlierCover != null && earlierCover.equals(cover)) {
			cover.setThumbnailed(earlierCover.isThumbnailed());
			cover.setUploaded(earlierCover.isUploaded());
			cover.setGalleryFile(earlierCover.getGalleryFile());
		}
		this.cover = cover;
	}

	public Map<String, UploadedFileSet> getFileList() {
		return fileList;
	}

	public UploadedFileSet getFileSetForFile(RotatedFile file) {
		return fileList.get(keyOf(file));
	}

	public int getImageCount() {
		return fileList.size();
	}

	/**
	 * Prepares the list for the upload: images whose made file is gone, or all of them when the
	 * user forces the upload, are made and sent again (changed settings already count as new
	 * images when the sets are added).
	 */
	public void processFileList(WebUploadInfo info) {
		for (UploadedFileSet set : fileList.values()) {
			for (UploadedFile f : set.getUploadedFiles()) {
				if (f != null && (info.isForecUpload() || (f.getGalleryFile() != null && !f.getGalleryFile().exists()))) {
					f.setThumbnailed(false);
					f.setUploaded(false);
				}
			}
		}
		if (cover != null && (info.isForecUpload() || cover.getGalleryFile() == null || !cover.getGalleryFile().exists())) {
			cover.setThumbnailed(false);
			cover.setUploaded(false);
		}
	}

	/** Marks the images among the files sent (or inside a folder sent) as uploaded. */
	public void markUploadedFiles(ArrayList<File> uploaded) {
		if (uploaded == null) return;
		ArrayList<String> paths = new ArrayList<String>();
		for (File f : uploaded)
			paths.add(f.getAbsolutePath());
		for (UploadedFileSet set : fileList.values())
			for (UploadedFile f : set.getUploadedFiles())
				if (f != null && f.getGalleryFile() != null && isUnder(f.getGalleryFile(), paths)) f.setUploaded(true);
		if (cover != null && cover.getGalleryFile() != null && isUnder(cover.getGalleryFile(), paths)) cover.setUploaded(true);
	}

	private static boolean isUnder(File file, ArrayList<String> paths) {
		String path = file.getAbsolutePath();
		for (String p : paths)
			if (path.equals(p) || path.startsWith(p + File.separator)) return true;
		return false;
	}
}
