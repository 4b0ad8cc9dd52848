/*
 * Builds a tabbed pane with one tab per entry of a clip art folder. Each tab is a browse panel
 * that lists the entry's images recursively and supports dragging them out, with the given layout
 * orientation. An unreadable folder yields an empty pane.
 */
package com.bridevik.swing.imagebrowse;

import com.dordefen.shared.swing.safe.SafeJTabbedPane;

import java.io.File;

/**
 * Provides JTabbedPane which can be used by any class just giving the path to the folder
 */
public class JClipArtPanel extends SafeJTabbedPane {

  public JClipArtPanel(File clipArtFolder, int tabPlacement, int layoutOrienjtation) {
    setTabPlacement(tabPlacement);
    File[] dirs = clipArtFolder.listFiles();
    if (dirs == null) {
      return;
    }
    for (int i = 0; i < dirs.length; i++) {
      buildTab(dirs[i], layoutOrienjtation);
    }
  }

  /**
   * The tab is titled with the entry's name. A plain file in the top folder also gets a tab,
   * listing only itself when it is a supported image and nothing otherwise.
   */
  protected void buildTab(File foder, int layoutOrienjtation) {
    ClipArtBroseList panel = new ClipArtBroseList();
    panel.setLayoutOrientation(layoutOrienjtation);
    panel.loadImages(foder);
    panel.setupDnD();
    addTab(foder.getName(), panel);
  }

  private class ClipArtBroseList extends BrowsePanel {
    public ClipArtBroseList() {
      super();
    }
    
    public void setLayoutOrientation(int orienjtation) {
      dataList.setLayoutOrientation(orienjtation);
    }

    public void setSelectionMode(int selectionMode) {
      dataList.setSelectionMode(selectionMode);
    }
  }
}
