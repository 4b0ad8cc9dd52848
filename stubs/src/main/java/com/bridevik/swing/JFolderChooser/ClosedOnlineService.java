package com.bridevik.swing.JFolderChooser;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;

import java.io.File;

import javax.swing.JOptionPane;

/**
 * Stand-in for the online photo services of the folder chooser (their sign-in and album APIs are
 * gone): signing in tells the user the service cannot be reached, so no albums appear.
 */
abstract class ClosedOnlineService extends OnlineGalleryEntity {
	protected ClosedOnlineService(String name) {
		super(name);
	}

	void startAuth() {
		m_isAuthorizFailed = true;
		SwingTools.showMessageDialog(JFolderList.getParentWin(), Messages.getString("OnlineGalleries.NotAvailable", getName()), getName(),
				JOptionPane.INFORMATION_MESSAGE);
	}

	void CompleteAuthentication(MyShellFolder parentShellFolder, String url) {
		m_isAuthorizFailed = true;
	}

	void getImagesForAlbum(OnlineShellAlbum album) {
	}

	String getImgPath(Object album, String reserved) {
		return new File(reserved, String.valueOf(album)).getPath();
	}

	boolean getThumbnailFile(File file, Object album) {
		return false;
	}

	boolean getImgFile(File file, Object album) {
		return false;
	}
}
