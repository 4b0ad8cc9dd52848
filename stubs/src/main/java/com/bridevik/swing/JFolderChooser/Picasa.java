package com.bridevik.swing.JFolderChooser;

/**
 * Stand-in for the program's Picasa album service of the folder chooser; the service is closed (see
 * ClosedOnlineService).
 */
public class Picasa extends ClosedOnlineService {
	public Picasa(MyShellFolder folder) {
		super(folder.m_name);
	}
}
