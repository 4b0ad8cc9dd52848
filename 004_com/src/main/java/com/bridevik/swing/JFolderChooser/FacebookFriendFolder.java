package com.bridevik.swing.JFolderChooser;

/**
 * The folder of a friend's albums in the social network's part of the folder tree.
 */
public class FacebookFriendFolder extends OnlineShellFolder {
	private static final long serialVersionUID = 1L;
	final String friendID;
	final Facebook facebook;

	public FacebookFriendFolder(String name, MyShellFolder parent, JFolderList folderList, String friendID, Facebook facebook) {
		super(name, parent, folderList);
		this.friendID = friendID;
		this.facebook = facebook;
		m_onlineGalleryEntity = facebook;
	}
}
