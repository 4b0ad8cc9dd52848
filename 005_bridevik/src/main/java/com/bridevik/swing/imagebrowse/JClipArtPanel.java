/*
 * Builds a tabbed pane with one tab per entry of the clipart folder; each tab is a BrowsePanel
 * filled with that entry's images, searched recursively, with dragging enabled.
 */
package com.bridevik.swing.imagebrowse;

import com.dordefen.shared.swing.safe.SafeJTabbedPane;

import java.awt.Font;
import java.io.File;

import javax.swing.UIManager;

/**
 * Tabbed panel for clipart.
 */
public class JClipArtPanel extends SafeJTabbedPane
{
	public JClipArtPanel(File clipArtFolder, int tabPlacement, int layoutOrienjtation) {
		super();
		
		setTabPlacement(tabPlacement);
		File[] dirs = clipArtFolder.listFiles();
		
		Font f = UIManager.getFont("Menu.font");		
		if (f != null) setFont(f);
		
		if (dirs == null) return; // folder missing or unreadable
		for (int i = 0 ; i < dirs.length ; i++) {
			buildTab(dirs[i], layoutOrienjtation);
		}
				
	}
	
	protected void buildTab (File foder, int layoutOrienjtation) {
		BrowsePanel panel = new BrowsePanel();
		panel.setLayoutOrientation(layoutOrienjtation);
		// A plain file here gives a one-item tab if its type is supported, else an empty tab.
		panel.loadImages(foder);
		panel.setupDnD();
		addTab(foder.getName(), panel);
	}
}
