/*
 * Builds a fixed, sorted table of page grid sizes keyed by cell count once, in the static
 * initializer, and turns it into toggle buttons for choosing how many items show per page.
 * getControls makes one button per count in ascending order. Each button fires a "perpagedisplay"
 * property change carrying its label when pressed. The button styling depends on whether
 * LabPrintsUISettings reports an opaque toolbar.
 */
package com.bridevik.plugins.labprints.ui;

import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JToggleButton;

/*
 * DisplayGrids.java
 *
 * Controls displayable grid dimension settings.
 */
public class DisplayGrids {

  private static TreeMap<Integer, Dimension> grids	= null;

  static {
    init();
  }

  private DisplayGrids() {
  }

  private static void init() {
    grids = new TreeMap<Integer, Dimension>();
    Dimension	d = new Dimension(1, 1);
    grids.put(d.width*d.height, d);
    // Rows run from 2 to 6 with width twice the height, giving 4x2=8, 6x3=18, 8x4=32, 10x5=50 and
    // 12x6=72, so the keys are 1, 8, 18, 32, 50 and 72; the containsKey check keeps the first grid
    // if a product repeats.
    int	height = 2, ratio = 2;
    for (int i = height; i <= 6; i++) {
      d = new Dimension(i*ratio, i);
      if (!grids.containsKey(d.width*d.height)) {
        grids.put(d.width*d.height, d);
      }
    }
  }

  public static Dimension getDefaultGrid() {
    // Key 32 is the 8 wide by 4 high grid built in init.
    return grids.get(32);
  }

  public static Dimension getGrid(int numOfCells) {
    return grids.get(numOfCells);
  }

  public static Set<Integer> getCellCounts() {
    return grids.keySet();
  }

  /*
   * Creates a perPageCount based list of controls
   *
   */
  public static List<AbstractButton> getControls() {
    List<AbstractButton> result = new ArrayList<AbstractButton>();
    for (Integer i : getCellCounts()) {
      AbstractAction	action = new AbstractAction() {

        public void actionPerformed(ActionEvent e) {
          // The new value is the button label, so listeners on this action receive the cell count
          // as text.
          firePropertyChange("perpagedisplay", 0, getValue(Action.NAME));
        }
      };
      action.putValue(Action.NAME, String.valueOf(i));
      JToggleButton b = new JToggleButton(action);
      // floor(log10) is 0 for counts under 10 and 1 for counts from 10 to 99, and 0 is raised to
      // 1, so every current count gives a 30 by 24 button.
      int widthFactor = (int)Math.floor(Math.log10(i));
      if (widthFactor == 0) {
        widthFactor = 1;
      }
      Dimension rs = new Dimension(20+(10*widthFactor), 24);
      b.setSize(rs);
      b.setPreferredSize(rs);
      b.setMinimumSize(rs);
      b.setMaximumSize(rs);

      // Vertical gradient from top centre to bottom centre: white up to one third of the height,
      // then the UI mid colour at the bottom.
      Point2D start = new Point2D.Float(rs.width * 0.5f, rs.height * 0);
      Point2D end = new Point2D.Float(rs.width * 0.5f, rs.height * 1);
      float[] dist = {0.333f, 1.0f};
      Color[] ca1 = {Color.decode("#ffffff"),
                     Porting.getPortingUI().getUISettings().getMidColor()};
      Paint launchButtonColor
        = Porting.getPortingVM().getGradientPaint(start, end, dist, ca1);
      if (LabPrintsUISettings.getInstance().bToolBarOpaque()) {
        b.putClientProperty(Porting.getPortingUI().
                            getUISettings().USE_BUTTON_BG, launchButtonColor);
        b.setOpaque(false);
      } else {
        b.setForeground(BridevikUtils.getUISettings().getPanelFGColor());
      }
      result.add(b);
    }
    return result;
  }
}
