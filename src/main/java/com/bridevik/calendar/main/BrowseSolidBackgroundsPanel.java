/*
 * A browse panel that lists the solid-colour backgrounds found in the backgrounds folder, each
 * shown as a colour swatch. The first load scans the folder, and a file counts when its name
 * contains "solid". The colour of its top-left pixel becomes the background's colour. The list and
 * the colour-to-image cache are static, so every later panel reuses them without reading the disk
 * again. The renderer draws each cell from that shared cache and paints a flat fill for any colour
 * the cache lacks.
 */
package com.bridevik.calendar.main;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.cards.SolidBackground;
import com.bridevik.calendar.util.Environment;
import com.bridevik.imaging.Imaging;
import com.bridevik.swing.imagebrowse.BrowsePanel;
import com.bridevik.swing.imagebrowse.ImageListCellRenderer;
import com.bridevik.swing.imagebrowse.ListCellValueProvider;
import com.bridevik.ui.Defaults;
import com.bridevik.utils.BridevikUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.border.Border;

public class BrowseSolidBackgroundsPanel extends BrowsePanel {

  private static final long serialVersionUID = 1L;
  /**
   * Fixed preferred width of the list in pixels.
   */
  static final int _width = 165;
  /**
   * Static and null until the first load, so it is shared by all instances and filled only once
   * per run.
   */
  static ArrayList<SolidBackground> backgrounds = null;
  /**
   * Colour-to-image cache shared by the loader and the renderer; two files with the same top-left
   * colour end up sharing the image loaded last.
   */
  static HashMap<Color, BufferedImage> map = new HashMap<Color, BufferedImage>();

  public BrowseSolidBackgroundsPanel() {
    super(true, 1);
    // Preferred height is Short.MAX_VALUE (32767), so only the width constrains the list here.
    getList().setPreferredSize(new Dimension(_width, Short.MAX_VALUE));
    loadBackgrounds();
    setupDnD();   
    getList().setSelectionBackground(Defaults.getDefaultElementBorderColor());
  }

  public void loadBackgrounds() {
    // Clearing first keeps a repeated call from duplicating entries.
    listModel.clear();
    if (backgrounds == null) {
      backgrounds = new ArrayList<SolidBackground>();
      // listFiles yields null when the folder is missing or unreadable; backgrounds is then left
      // as an empty list rather than null, so later calls do not rescan.
      File[] bgFiles = Environment.getBackgroundsFolder().listFiles();
      if (bgFiles != null && bgFiles.length > 0) {
        for (int i = 0; i < bgFiles.length; i++) {
          // Case-sensitive substring match: "solid_blue.png" is accepted, "Solid.png" is not.
          if (bgFiles[i].getName().contains("solid")) {
            try {
              BufferedImage image = Imaging.getBufferedImage(bgFiles[i]);
              // Color(int) ignores the alpha bits, so the swatch colour is always opaque even if
              // the pixel is transparent.
              Color c = new Color(image.getRGB(0, 0));
              SolidBackground bg = new SolidBackground(c, bgFiles[i]);
              listModel.addElement(bg);
              backgrounds.add(bg);
              map.put(c, image);
            } catch (Exception e) {
              Debug.debug(e);
            }
          }
        }
      }
    } else {
      for (SolidBackground bg : backgrounds) {
        listModel.addElement(bg);
      }
    }
    // On an empty list JList.setSelectedIndex(0) does nothing, so no selection is made.
    getList().setSelectedIndex(0);
    resetListSize();
  }

  @Override
  protected void setRenderer() {
    // The value provider hands the renderer the backing file for SolidBackground values and null
    // for anything else.
    SolidBackgroundBrowseListCellRenderer renderer = new SolidBackgroundBrowseListCellRenderer(new ListCellValueProvider() {
      @Override
      public File getDisplayFile(Object value) {
        if (value != null && value instanceof SolidBackground) {
          return ((SolidBackground) value).getFile();
        } else {
          return null;
        }
      }
    });
    renderer.setScreenSize(screenSize);
    dataList.setCellRenderer(renderer);
    Dimension cellSize = renderer.getScreenSize();
    // Cell size is fixed only when the renderer reports a positive width; otherwise the list sizes
    // cells from the rendered components.
    if (cellSize.width > 0) {
      dataList.setFixedCellHeight(cellSize.height);
      dataList.setFixedCellWidth(cellSize.width);
    }
  }
  
  public class SolidBackgroundBrowseListCellRenderer extends ImageListCellRenderer {

    private Border selectedBorder = BridevikUtils.getUISettings().getHighlightBorder();

    public SolidBackgroundBrowseListCellRenderer(ListCellValueProvider listCellValueProvider) {
      super(listCellValueProvider);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      // The cast relies on the model holding only SolidBackground entries, which is all
      // loadBackgrounds adds.
      SolidBackground bg = (SolidBackground) value;
      BufferedImage image = map.get(bg.getColor());
      // A cache miss builds a swatch at the renderer's screen size and stores it, so later
      // repaints of that colour reuse it.
      if (image == null) {
        image = new BufferedImage(getScreenSize().width, getScreenSize().height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(bg.getColor());
        g.setBackground(bg.getColor());
        g.fillRect(0, 0, getScreenSize().width, getScreenSize().height);
        g.dispose();
        map.put(bg.getColor(), image);
      }

      iv.setImage(image);

      // The swatch gets a 2-pixel inset, then a highlight border only when selected, then a second
      // 2-pixel inset.
      JComponent wrapper = SwingTools.wrapWithInset(SwingTools.wrapAtNaturalSize(iv), 2);
      if (isSelected) {
        wrapper = SwingTools.wrapWithBorder(wrapper, selectedBorder);
      }
      wrapper = SwingTools.wrapWithInset(wrapper, 2);
      // Non-opaque, so whatever lies behind the cell shows around the swatch.
      wrapper.setOpaque(false);
      return wrapper;
    }

  }
}
