/*
 * Wraps a RotatedFile as a FileProvider and stamps each instance with an ID from a shared static
 * counter. The no-argument constructor builds a placeholder backed by blank.png in the resource
 * directory and flags it as empty.
 */
package com.bridevik.photobook.ui.placepictures;

import com.bridevik.framework.utils.FileProvider;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.utils.BridevikUtils;

public class PaheImage implements FileProvider {

	private RotatedFile file;
	private static int counter = 1; 
	public static int getUniqeID() 
	{
	 // The counter is pre-incremented from 1, so the first image gets ID 2, the next 3, and so on.
	 return ++counter;  
	}
	private int ID;
	
	public PaheImage(RotatedFile in_file)
	{
		file = in_file;
		ID = getUniqeID();
	}

	public int getID() {
		return ID;
	}
	
	public RotatedFile getFile() {
		return file;
	}
	/**
	 * This initializer runs inside the delegated constructor. The no-argument constructor sets
	 * true only after this(...) returns, so its value sticks.
	 */
	private boolean emptyImage = false;
	
	public static RotatedFile getEmtyPageFile() {
		return new RotatedFile(BridevikUtils.getResourceDir(), "blank.png");
	}

	public PaheImage()
	{
		this(getEmtyPageFile());
		emptyImage = true;
	}

	protected boolean isEmptyImage() {
		return emptyImage;
	}
}
