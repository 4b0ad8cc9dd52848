package com.bridevik.swing.JFolderChooser;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

/**
 * A folder of the online photo services in the folder tree: the "online galleries" folder, a
 * service (its albums appear once the user has signed in) or a group of albums. Opening a service
 * folder asks the service to sign in.
 */
public class OnlineShellFolder extends MyShellFolder {
	private static final long serialVersionUID = 1L;
	protected final ArrayList<MyShellFolder> children = new ArrayList<MyShellFolder>();
	protected final JFolderList folderList;

	public OnlineShellFolder(String name, MyShellFolder parent, JFolderList folderList) {
		m_name = name;
		m_parent = parent;
		this.folderList = folderList;
		m_bIsShellFolder = false;
		m_file = new File(name);
		m_arrayMyShellFolder.add(this);
		if (parent instanceof OnlineShellFolder) ((OnlineShellFolder) parent).addChild(this);
	}

	public void addChild(MyShellFolder child) {
		if (!children.contains(child)) children.add(child);
	}

	/** Shows the folder's children in the tree, once the service has given them. */
	public void expandTree() {
		if (folderList != null) folderList.expand(this);
	}

	public ArrayList<MyShellFolder> getChildren() {
		if (children.isEmpty() && OnlineGalleryEntity.getFactory(this) != null) OnlineGalleryEntity.resetLogin(this);
		return new ArrayList<MyShellFolder>(children);
	}

	public ArrayList<MyShellFolder> convert(FileFilter filter) {
		return getChildren();
	}

	public boolean isLeaf(FileView fv) {
		return false;
	}

	Icon getIcon(FileView fv) {
		return getDemiIcon();
	}

	String getName(FileView fv) {
		return m_name;
	}

	public File getStorageFile() {
		return null;
	}

	public File getFile() {
		return m_file;
	}

	public String getAlbumStoragePath() {
		return null;
	}

	protected File getShellFolder() {
		return null;
	}

	public boolean renameTo(String newValue) {
		return false;
	}

	public boolean accept(FileFilter acceptFilter, boolean acceptFilterOnly) {
		return true;
	}

	public boolean isPartOfList(ArrayList<MyShellFolder> list) {
		return list.contains(this);
	}
}
