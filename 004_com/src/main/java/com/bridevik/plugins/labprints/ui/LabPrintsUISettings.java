/*
 * Supplies per-look UI flags and the product list renderer through a lazily created singleton.
 * getInstance picks the Kodak subclass when the private-label UI type is "KodakUI" in any case,
 * and this base class otherwise. The base flags ask for opaque toolbars and show the add-all text,
 * file resolution and picture-taken details. The renderer lists a product as its name indented by
 * three spaces, followed by its formatted price in parentheses when pricing display is on.
 */
package com.bridevik.plugins.labprints.ui;

import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.platformui.BaseUI;
import com.bridevik.plugins.labprints.PrintsUtils;
import com.bridevik.plugins.labprints.mainpanel.PrintProduct;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/*
 * LabPrintsUISettings.java
 *
 * General UI settings.
 */
public class LabPrintsUISettings {

  static LabPrintsUISettings instance = null;

  /**
   * Any construction, including a subclass's, replaces the shared instance, so the last object
   * built is the one getInstance returns.
   */
  public LabPrintsUISettings() {
    instance = this;
  }

  static public LabPrintsUISettings getInstance() {
    if (instance == null) {
      String uiType = PrivateLabelManager.getUIType();
      if (uiType != null && uiType.equalsIgnoreCase("KodakUI")) {
        instance = new KodakLabPrintsUISettings();
      } else {
        instance = new LabPrintsUISettings();
      }
    }
    return instance;
  }

  public boolean bCenterOpaque() {
    return false;
  }

  public boolean bToolBarOpaque() {
    return true;
  }

  public boolean bDisplayIIDropDown() {
    return false;
  }

  public boolean bNavToolbarOpaque() {
    return true;
  }

  public boolean bDisplayAddAllText() {
    return true;
  }

  public boolean bDisplayFileResolution() {
    return true;
  }

  public boolean bDisplayPictureTaken() {
    return true;
  }

  public ListCellRenderer getProductListCellRenderer() {
    return new DefaultListCellRenderer() {

      @Override
      public Component getListCellRendererComponent(JList list, Object value,
                                                    int index,
                                                    boolean isSelected,
                                                    boolean cellHasFocus) {
        JLabel name;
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
          // A null value shows as blank spaces rather than as an empty label.
          name = new JLabel((value != null?(String)value
                         :"               "));
        }
        // Only the composed text goes to the default renderer, which applies its own selection and
        // focus colours to the returned component.
        return super.getListCellRendererComponent(list, name.getText(), index,
                                                  isSelected, cellHasFocus);
      }
    };
  }
}
