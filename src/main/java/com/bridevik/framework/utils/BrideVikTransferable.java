package com.bridevik.framework.utils;

/**
 * An object copied to the program's clipboard that can also be put on the system clipboard.
 */
public interface BrideVikTransferable
{
	/**
	 * @return an Image or a String for the system clipboard, or null
	 */
	public Object GetClipBoardRepresentation();
}
