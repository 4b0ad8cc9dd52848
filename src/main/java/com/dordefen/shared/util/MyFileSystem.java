package com.dordefen.shared.util;

import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.util.io.FileIO;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * File system helpers: copying into folders, recursive delete, backups and file list filters.
 */
public class MyFileSystem {
	/** Gives the name a copied file takes in its new folder. */
	public interface RenamingFilter {
		String filter(String name);
	}

	public MyFileSystem() {
	}

	/** Copies a file, or a folder with all it holds, into the folder; returns the copy. */
	public File copy_to_folder(File src, File folder) throws IOException {
		return copy_to_folder(src, folder, null);
	}

	public File copy_to_folder(File src, File folder, RenamingFilter renamer) throws IOException {
		folder.mkdirs();
		String name = renamer == null ? src.getName() : renamer.filter(src.getName());
		File dst = new File(folder, name);
		if (src.isDirectory()) {
			dst.mkdirs();
			File[] files = src.listFiles();
			if (files != null)
				for (File f : files) copy_to_folder(f, dst, null);
		} else
			new FileIO().copyToFile(src, dst);
		return dst;
	}

	/** Deletes a file or a folder with all it holds; true if it is gone. */
	public static boolean delete(File file) {
		if (file == null) return false;
		File[] files = file.isDirectory() ? file.listFiles() : null;
		if (files != null)
			for (File f : files) delete(f);
		return file.delete() || !file.exists();
	}

	/** Deletes one file (not a folder's contents). */
	public static boolean deleetFile(File file) {
		return file != null && (file.delete() || !file.exists());
	}

	/**
	 * Copies file into the backup folder backupFolderName under base, its name prefixed with the
	 * time, and returns the copy (null when the file does not exist).
	 */
	public static File saveBackupFile(File base, String backupFolderName, File file) throws IOException {
		if (file == null || !file.exists()) return null;
		File folder = new File(base, backupFolderName);
		final String prefix = System.currentTimeMillis() + "_";
		return new MyFileSystem().copy_to_folder(file, folder, new RenamingFilter() {
			public String filter(String name) {
				return prefix + name;
			}
		});
	}

	public Vector<File> filterFilesOnly(Vector<File> files) {
		Vector<File> result = new Vector<File>();
		for (File f : files)
			if (f.isFile()) result.add(f);
		return result;
	}

	public Vector<File> filterFoldersOnly(Vector<File> files) {
		Vector<File> result = new Vector<File>();
		for (File f : files)
			if (f.isDirectory()) result.add(f);
		return result;
	}

	/** The files that one of the filters accepts. */
	public Vector<File> filterOnly(Vector<File> files, MyFileFilter[] filters) {
		Vector<File> result = new Vector<File>();
		for (File f : files)
			for (MyFileFilter filter : filters)
				if (filter.accept(f)) {
					result.add(f);
					break;
				}
		return result;
	}

	public String getFilenameWithoutExtension(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}
}
