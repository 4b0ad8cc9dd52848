/*
 * Kodak variant of the lab prints UI settings, returned by LabPrintsUISettings.getInstance when
 * the UI type is "KodakUI". It makes the centre opaque and both toolbars transparent. It hides the
 * add-all text, file resolution and picture-taken details, and renders products through a
 * KodakListCellRenderer.
 */
package com.bridevik.plugins.labprints.ui;

import com.bridevik.laf.kodak.api.renderers.KodakListCellRenderer;
import com.bridevik.platformui.BaseUI;
import com.bridevik.plugins.labprints.PrintsUtils;
import com.bridevik.plugins.labprints.mainpanel.PrintProduct;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 *
 * Kodak look and feel UI settings.
 */
public class KodakLabPrintsUISettings extends LabPrintsUISettings {

  @Override
  public boolean bCenterOpaque() {
    return true;
  }

  @Override
  public boolean bToolBarOpaque() {
    // Because this is false, DisplayGrids skips the gradient button background and sets the panel
    // foreground colour on its grid buttons instead.
    return false;
  }

  @Override
  public boolean bDisplayIIDropDown() {
    return false;
  }

  @Override
  public boolean bNavToolbarOpaque() {
    return false;
  }

  @Override
  public boolean bDisplayAddAllText() {
    return false;
  }

  @Override
  public boolean bDisplayFileResolution() {
    return false;
  }

  @Override
  public boolean bDisplayPictureTaken() {
    return false;
  }

  @Override
  public ListCellRenderer getProductListCellRenderer() {
    return new KodakListCellRenderer(true) {

      @Override
      public Component getListCellRendererComponent(JList list, Object value,
                                                    int index,
                                                    boolean isSelected,
                                                    boolean cellHasFocus) {
        JLabel name;
        // The label text is built as in the base renderer: a three-space indent, the name, and the
        // price in parentheses when pricing display is enabled.
        if (value != null && value instanceof PrintProduct) {
          String pname = ((PrintProduct)value).getName();
          name = new JLabel(
            "   "+pname
            +(BaseUI.getInstance().isShowPricingWhenPossible()
              ?"  ("+
            PrintsUtils.formatPrintPrice(((PrintProduct)value).getPrice())
              +")"
              :""));
          if (isSelected) {
            name.setBackground(list.getSelectionBackground());
          }
        } else {
          name = new JLabel((value != null?(String)value
                         :"               "));
        }
        // Unlike the base settings, this passes the whole JLabel to the superclass rather than
        // just its text.
        return super.getListCellRendererComponent(list, name, index, isSelected,
                                                  cellHasFocus);
      }
    };
  }
}
