/*
 * Carries one file's index and name from the download worker to the progress monitor.
 */
package com.bridevik.swing.JFolderChooser;

final class ProgressUnit
{
	public ProgressUnit(int index, String fileName) { idx=index ; fname = fileName ; }
	int idx ;
	String fname = null ;
}
