package com.bridevik.swing.JFolderChooser;

/**
 * The folder of a friend's albums in the social network's part of the folder tree.
 */
public class FacebookFriendFolder extends OnlineShellFolder {
	private static final long serialVersionUID = 1L;
	/** The friend whose albums the folder lists. */
	final String m_friendID;

	public FacebookFriendFolder(String name, MyShellFolder parent, JFolderList folderList, String friendID, Facebook facebook) {
		super(name, parent, folderList);
		m_friendID = friendID;
		m_onlineGalleryEntity = facebook;
	}
}
