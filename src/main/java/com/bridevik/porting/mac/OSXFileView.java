/*
 * Leaves every file property except the name to the chooser's defaults by returning null, and
 * gives a null name to any file its own OSXFileSystemView counts as a root, printing each lookup.
 */
package com.bridevik.porting.mac;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

/**
 * Mac FileView that hides the names of volume roots.
 *
 */
public class OSXFileView extends FileView
{

	@Override
	public String getDescription(File f)
	{
		return null;
	}

	@Override
	public Icon getIcon(File f)
	{
		return null;
	}

	@Override
	public String getName(File f)
	{
		String result = null;
		// Uses the same root test as the file system view, so "/" or a /Volumes entry gets a null
		// name.
		if (!fOSXFileSystemView.isRoot(f))
		{
			result = f.getName();
		}
		System.out.println("OSXFileView.getName(): " + f.getAbsolutePath() + " -> " + result);
		return result;
	}

	@Override
	public String getTypeDescription(File f)
	{
		return null;
	}

	@Override
	public Boolean isTraversable(File f)
	{
		return null;
	}
	
	OSXFileSystemView fOSXFileSystemView = new OSXFileSystemView();
}
