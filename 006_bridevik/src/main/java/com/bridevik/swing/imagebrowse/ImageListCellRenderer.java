/*
 * Turns a list value into the component Swing paints for its cell. An existing file of a supported
 * image type becomes a padded panel showing its thumbnail, loaded through the shared cache at
 * screenSize. Every other value, including null, becomes an UNTITLED label.
 */
package com.bridevik.swing.imagebrowse;

import com.dordefen.shared.image.cache.LocalImageCache;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJPanel;
import com.bridevik.Messages;
import com.bridevik.imaging.Imaging;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Renders image files in a list as cached thumbnails; anything else is shown as an untitled label.
 */
public class ImageListCellRenderer implements ListCellRenderer {

  /**
   * 72 by 72 until setScreenSize replaces it; BrowsePanel passes its own 72 by 72 size.
   */
  private Dimension screenSize = new Dimension(72, 72);

  private ImageListCellView iv = new ImageListCellView();

  private LocalImageCache cache;

  public ImageListCellRenderer() {
    super();
  }

  public void setCache(final LocalImageCache cache) {
    this.cache = cache;
  }

  public void setScreenSize(final Dimension screenSize) {
    this.screenSize = screenSize;
  }

  /**
   * setCache must be called before any image file is rendered, because the cache is used without a
   * null check. A new panel with a 4-pixel empty border is built on each call, and its background
   * follows the list's selection colour or white.
   */
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

    // VERY IMPORTANT. No values, no show...

    if (value != null && value instanceof File) {
      File file = ((File) value);
      if (file.exists() && Imaging.isSupportedImageType(file)) {
        BufferedImage image = cache.loadImage(file, screenSize);
        iv.setImage(image);

      } else {
        return JFactory.newJLabel(Messages.getString("UNTITLED"));
      }
    } else {
      return JFactory.newJLabel(Messages.getString("UNTITLED"));
    }

    JPanel panel = new SafeJPanel();
    panel.setLayout(new BorderLayout());
    Border border = new EmptyBorder(4, 4, 4, 4);
    panel.setBorder(border);
    // Fill all the Cell Space. Important!
    panel.add(iv, BorderLayout.CENTER);
    // Set the background color to selection or white.
    panel.setBackground(isSelected ? list.getSelectionBackground() : Color.white);

    return panel;
  }
}
