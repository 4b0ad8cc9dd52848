/*
 * Wraps a File for display, giving its system icon and a label. The label is the file name, or the
 * full path when the name is empty, as for a root like "/".
 */
package com.bridevik.swing.multifilechooser;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

public class UserObject
{

	File file;
 	static FileSystemView fsv = FileSystemView.getFileSystemView();

	public UserObject(File f) {file = f;}

	public File getFile() {return file;}

	public javax.swing.Icon getIcon()
	{
		return fsv.getSystemIcon(file);
	}

	public String getName()
	{
		String name = file.getName();
		if ((name != null) && (name.length() != 0))
		{
			return name;
		}
		return file.getPath();
	}

	public String toString() 
	{
		String name = file.getName();
		if ((name != null) && (name.length() != 0))
		{
			return name;
		}
		return file.getPath();
	}
}
