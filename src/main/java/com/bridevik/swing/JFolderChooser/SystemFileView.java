package com.bridevik.swing.JFolderChooser;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

/**
 * Names and icons of local folders as the system shows them.
 */
public class SystemFileView extends FileView {
	private final FileSystemView fsv = FileSystemView.getFileSystemView();

	public String getName(File f) {
		String name = fsv.getSystemDisplayName(f);
		return (name == null || name.length() == 0) ? f.getPath() : name;
	}

	public Icon getIcon(File f) {
		return fsv.getSystemIcon(f);
	}
}
