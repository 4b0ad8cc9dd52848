package com.dordefen.shared.storage;

import java.io.File;

/**
 * Accepts folders and the files whose extension is one of the given ones (case ignored); usable
 * both in a JFileChooser and with File.listFiles.
 */
public class MyFileFilter extends javax.swing.filechooser.FileFilter implements java.io.FileFilter {
	private final String[] extensions;
	private final String description;

	public MyFileFilter(String extension, String description) {
		this(new String[] { extension }, description);
	}

	public MyFileFilter(String[] extensions, String description) {
		this.extensions = new String[extensions.length];
		for (int i = 0; i < extensions.length; i++) {
			String e = extensions[i];
			this.extensions[i] = (e.startsWith(".") ? e.substring(1) : e).toLowerCase();
		}
		this.description = description;
	}

	public boolean accept(File file) {
		if (file == null) return false;
		if (file.isDirectory()) return true;
		String name = file.getName().toLowerCase();
		int dot = name.lastIndexOf('.');
		if (dot < 0) return false;
		String extension = name.substring(dot + 1);
		for (String e : extensions)
			if (e.equals(extension)) return true;
		return false;
	}

	public String getDescription() {
		return description;
	}

	/** The first extension, without the dot. */
	public String getDefaultExtension() {
		return extensions.length > 0 ? extensions[0] : null;
	}
}
