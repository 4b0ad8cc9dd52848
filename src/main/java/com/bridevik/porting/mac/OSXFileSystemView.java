/*
 * Presents the visible entries of /Volumes as the file system roots for a Swing file chooser.
 * getRoots and isRoot rebuild the volume list from disk on every call, using the same dot-entry
 * filter as MacPorting.getVolumes. isRoot compares a file with each volume by equality, absolute
 * path and canonical path, printing each comparison to standard output. Folder creation is handed
 * to the default FileSystemView captured when the instance is built.
 */
package com.bridevik.porting.mac;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.filechooser.FileSystemView;

/**
 * Mac OSX implementation of a FileSystemView that treats the entries
 * of /Volumes as roots.
 *
 */
public class OSXFileSystemView extends FileSystemView
{
	/**
	 * Default view that folder creation is delegated to.
	 */
	FileSystemView fFileSystemView = getFileSystemView();
	
	public File createNewFolder(File containingDir) throws IOException
	{
		return fFileSystemView.createNewFolder(containingDir);		
	}

	public File[] getRoots()
	{
		Vector v = getVolumes();
		
		// Copies the volume vector into an array in listing order.
		File[] result = new File[v.size()];
		for (int i = 0; i < v.size(); i++)
		{
			result[i] = (File) v.get(i);
		}
		
		return result;
	}
	
	private String toCanonical(File f)
	{
		try
		{
			// Resolves symbolic links; any failure yields null, which isRoot's canonical
			// comparison then skips.
			return f.getCanonicalPath();
		}
		catch (Exception e)
		{
			// empty
		}
		
		return null;
	}
	
	public boolean isRoot(File f)
	{
		boolean result = false;

		// The filesystem root and any direct child of /Volumes, including hidden dot entries,
		// count as roots without scanning the volume list.
		if (f.getPath().equals("/"))
		{
			result = true;
		}		
		else if (f.getAbsolutePath().equals("/"))
		{
			result = true;
		}		
		else if (new File("/Volumes").equals(f.getParentFile()))
		{
			result = true;
		}
		
		String canon = toCanonical(f);
				
		// Otherwise the file is compared with every visible volume; a match by any of the three
		// tests makes it a root.
		if (!result)
		{						
			Vector v = getVolumes();
			
			for (int i = 0; i < v.size(); i++)
			{
				File volume = (File) v.get(i);
								
				String v_canon = toCanonical(volume);

				System.out.println("\t\t voluem(): " + 
					volume.getPath() + " (" + volume.getAbsolutePath() 
					+ ") -> " + toCanonical(volume));
				
				if (f.equals(volume))
				{
					System.out.println(
							"\tmatch one : " 
							+ f.getPath() + " = " + volume.getPath());

					result = true;
				}
				else if (f.getAbsolutePath().equals(volume.getAbsolutePath()))
				{
					System.out.println(
							"\tmatch two : " 
							+ f.getAbsolutePath() + " = " + volume.getAbsolutePath());
					
					result = true;
				}
				else if (canon != null 
						&& v_canon != null
						&& canon.equals(v_canon))
				{
					System.out.println(
							"\tmatch there : " 
							+ canon + " = " + v_canon);
					
					result = true;
				}
			}
		}
		
		System.out.println("\tisRoot(): " + 
				f.getPath() + " (" + f.getAbsolutePath() + " (" + canon + ") -> " + result);

		
		return result;
	}
	
	public Vector getVolumes()
	{
		Vector result = new Vector();
		
		File fVolumes = new File("/Volumes");

		File[] fVolumeList = fVolumes.listFiles();
		
		for (int i = 0; i < fVolumeList.length; i++)
		{
			File file = fVolumeList[i];
			// filter out hidden dot (.) entries
			if (file.getName().length() > 0 && file.getName().charAt(0) != '.')
			{
				result.add(file);
			}
		}
		
		return result;
	}
}
