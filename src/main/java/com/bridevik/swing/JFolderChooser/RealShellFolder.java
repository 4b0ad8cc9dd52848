/*
 * Wraps a local folder as a tree node. The constructor registers the node in the shared
 * m_arrayMyShellFolder list and tries to get the platform ShellFolder. Children are built from the
 * folder's visible sub-directories, sorted and handed to getMyShellFolder. renameTo moves the
 * folder on disk, then refreshes the file, name and shell folder together.
 */
package com.bridevik.swing.JFolderChooser;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

import sun.awt.shell.ShellFolder;

/**
 * A node of the folder tree for a folder on this computer; its children are its sub-folders.
 */
public class RealShellFolder extends MyShellFolder {
	private static final long serialVersionUID = 1L;

	public RealShellFolder(File file) {
		m_file = file;
		m_name = file.getPath();
		m_bIsShellFolder = true;
		try {
			m_shellFolder = ShellFolder.getShellFolder(file);
		} catch (Exception e) {
			// When the platform gives no shell folder, null is kept and getShellFolder falls back
			// to the plain file.
			m_shellFolder = null;
		}
		m_arrayMyShellFolder.add(this);
	}

	private File[] subFolders(FileFilter filter) {
		File[] files = m_file.listFiles(filter);
		// listFiles gives null for a missing or unreadable folder; the empty array lets convert
		// and isLeaf treat it as having no children.
		if (files == null) return new File[0];
		Arrays.sort(files);
		return files;
	}

	public ArrayList<MyShellFolder> convert(FileFilter filter) {
		ArrayList<MyShellFolder> result = new ArrayList<MyShellFolder>();
		for (File f : subFolders(filter))
			result.add(getMyShellFolder(f));
		return result;
	}

	public ArrayList<MyShellFolder> getChildren() {
		return convert(new FileFilter() {
			public boolean accept(File f) {
				return f.isDirectory() && !f.isHidden();
			}
		});
	}

	public boolean isLeaf(FileView fv) {
		return subFolders(new FileFilter() {
			public boolean accept(File f) {
				return f.isDirectory() && !f.isHidden();
			}
		}).length == 0;
	}

	Icon getIcon(FileView fv) {
		return fv.getIcon(m_file);
	}

	String getName(FileView fv) {
		return fv.getName(m_file);
	}

	public File getStorageFile() {
		return m_file;
	}

	public File getFile() {
		return m_file;
	}

	public String getAlbumStoragePath() {
		return m_file.getPath();
	}

	protected File getShellFolder() {
		return m_shellFolder != null ? m_shellFolder : m_file;
	}

	public boolean renameTo(String newValue) {
		File dst = new File(m_file.getParentFile(), newValue);
		// The fields change only after a successful rename, so a failed one leaves the node as it
		// was.
		if (!m_file.renameTo(dst)) return false;
		m_file = dst;
		m_name = dst.getPath();
		try {
			m_shellFolder = ShellFolder.getShellFolder(dst);
		} catch (Exception e) {
			m_shellFolder = null;
		}
		return true;
	}

	public boolean accept(FileFilter acceptFilter, boolean acceptFilterOnly) {
		// With no filter the node is accepted unless only filter matches count.
		return acceptFilter == null ? !acceptFilterOnly : acceptFilter.accept(m_file);
	}

	public boolean isPartOfList(ArrayList<MyShellFolder> list) {
		for (MyShellFolder f : list)
			if (f.getFile() != null && f.getFile().equals(m_file)) return true;
		return false;
	}
}
