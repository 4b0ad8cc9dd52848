package com.bridevik.swing.JFolderChooser;

/**
 * Stand-in for the program's Flicker album service of the folder chooser; the service is closed (see
 * ClosedOnlineService).
 */
public class Flicker extends ClosedOnlineService {
	public Flicker(MyShellFolder folder) {
		super(folder.m_name);
	}
}
