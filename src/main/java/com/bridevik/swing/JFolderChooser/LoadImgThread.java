package com.bridevik.swing.JFolderChooser;

import com.dordefen.shared.util.Debug;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jdesktop.swingworker.SwingWorker;

/**
 * Fetches the pictures of an online album into the album's folder: the small ones in the
 * background when the album is opened, the full-resolution ones when they are chosen. What each
 * file holds is remembered (1 small, 2 full resolution).
 */
public class LoadImgThread extends SwingWorker<Object, Object> {
	private static final Map<String, Integer> imgInfo = new HashMap<String, Integer>();
	private OnlineShellAlbum album;
	public volatile boolean m_stopped = false;

	public LoadImgThread(OnlineShellAlbum album) {
		this.album = album;
	}

	public void setImgThread(OnlineShellAlbum album) {
		this.album = album;
		m_stopped = false;
	}

	public void stopWork() {
		m_stopped = true;
		cancel(true);
	}

	public static synchronized int getImgInfo(File file) {
		Integer info = imgInfo.get(file.getAbsolutePath());
		return info == null ? 0 : info.intValue();
	}

	public static synchronized void storeImgInfo(File file, int info) {
		imgInfo.put(file.getAbsolutePath(), Integer.valueOf(info));
	}

	private ArrayList<Object> images() {
		return album.m_webImages == null ? new ArrayList<Object>() : new ArrayList<Object>(album.m_webImages);
	}

	protected Object doInBackground() {
		File folder = new File(album.getAlbumStoragePath());
		folder.mkdirs();
		for (Object image : images()) {
			if (m_stopped || isCancelled()) break;
			File file = new File(album.m_onlineGalleryEntity.getImgPath(image, album.getAlbumStoragePath()));
			if (!file.exists() && album.m_onlineGalleryEntity.getThumbnailFile(file, image)) storeImgInfo(file, 1);
		}
		return null;
	}

	/** Fetches the full-resolution pictures of the whole album. */
	public void loadFullResFolderFromAlbum() {
		for (Object image : images()) {
			File file = new File(album.m_onlineGalleryEntity.getImgPath(image, album.getAlbumStoragePath()));
			fetch(file, image);
		}
	}

	/** Fetches the full-resolution picture stored at that path of the album. */
	public void loadOneImgFromAlbum(String path) {
		for (Object image : images()) {
			File file = new File(album.m_onlineGalleryEntity.getImgPath(image, album.getAlbumStoragePath()));
			if (file.getAbsolutePath().equals(new File(path).getAbsolutePath())) fetch(file, image);
		}
	}

	private void fetch(File file, Object image) {
		if (getImgInfo(file) == 2 && file.exists()) return;
		try {
			if (album.m_onlineGalleryEntity.getImgFile(file, image)) storeImgInfo(file, 2);
		} catch (Exception e) {
			Debug.debug(e);
		}
	}
}
