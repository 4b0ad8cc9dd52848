package com.bridevik.framework.utils;

/**
 * An application that can be asked to stop its work before the program is ended from outside
 * (e.g. by a software update).
 */
public interface Killable
{
	public void PreapreForExit();
}
