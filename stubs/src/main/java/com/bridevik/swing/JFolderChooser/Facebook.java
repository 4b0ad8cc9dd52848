package com.bridevik.swing.JFolderChooser;

/**
 * Stand-in for the program's Facebook album service of the folder chooser; the service is closed (see
 * ClosedOnlineService).
 */
public class Facebook extends ClosedOnlineService {
	public Facebook(MyShellFolder folder) {
		super(folder.m_name);
	}
}
