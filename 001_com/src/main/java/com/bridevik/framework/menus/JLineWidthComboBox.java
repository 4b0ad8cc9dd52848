/*
 * Shows line widths 0 to kMaxWidth plus an "Other..." entry stored as -1, and turns a choice of
 * that entry into an input dialog whose number is kept in fOtherWidth. Widths set in code go
 * through setSelectedWidth, which mutes both action events and the item listener, so only a user's
 * choice can open the dialog. The item listener re-enables action events on every change, and a
 * cancelled or unparsable dialog disables them again, so after an "Other..." choice the action
 * event reaches listeners only when a number was entered. The renderer draws each positive width
 * as a black bar of that height.
 */
package com.bridevik.framework.menus;

import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class JLineWidthComboBox extends MyJComboBox {

    public static final int kMaxWidth = 8;
    
    int fOtherWidth = 0;
    
    ItemListener itemListner = new ItemListener () {
        public void itemStateChanged(ItemEvent e) {
            // a new selection is sent again after a cancelled dialog
            enableActionEvents();
            // Each change sends a DESELECTED event for the old item and a SELECTED one for the new
            // item; only the SELECTED one can open the dialog.
            if (e.getStateChange() == e.SELECTED) {
                int value = ((Integer) e.getItem()).intValue();
                if (value == -1) {
                    otherItemSelected(e);
                }
            }
        }
    };
    
    public JLineWidthComboBox() {
        this(0);
    }
    
    public JLineWidthComboBox(int width) {
        JFactory.configure(this);
        setMaximumRowCount(11);
        for (int i=0; i<=kMaxWidth; i++) {
            addItem(new Integer(i));
        }
        // -1 stands for the "Other..." entry
        addItem(new Integer(-1));
        
        // Attached before setSelectedWidth, which detaches and reattaches it around its own
        // selection, so building the box never opens the dialog.
        this.addItemListener(itemListner);
        setSelectedWidth(width);
        
        setRenderer(new CellRenderer());
        setEditable(false);
        setMaximumRowCount(20);
    }
    
    public int getSelectedWidth() {
        int width = ((Integer) getSelectedItem()).intValue();
        // The -1 item reports fOtherWidth, which stays 0 until a width above kMaxWidth is set or
        // a value is entered through the dialog.
        width = width < 0 ? fOtherWidth : width;
        return width;
    }

    /**
     * A width above kMaxWidth, e.g. 12, is stored in fOtherWidth and shown as "Other..."; a
     * negative width names no item, and an uneditable JComboBox then keeps its current selection.
     */
    public void setSelectedWidth(int width) {
        disableActionEvents();
        this.removeItemListener(itemListner);
        if (width > kMaxWidth) fOtherWidth = width;
        setSelectedItem((width > kMaxWidth) ?  new Integer(-1) :  new Integer(width));
        this.addItemListener(itemListner);
        enableActionEvents();
    }
    
    public void otherItemSelected (ItemEvent  e) {
        // This runs inside the item listener, before JComboBox fires the action event for the new
        // selection, so the catch below can still suppress that event.
        String inputValue = JOptionPane.showInputDialog("Line width: ");
        try {
            fOtherWidth = (new Integer(inputValue)).intValue();
        } catch (NumberFormatException ex) {
            // cancelled or not a number: no action is sent, so nothing takes a width
            disableActionEvents();
            return;
        }
        System.out.println("otherItemSelected: " + fOtherWidth);
        System.out.println(e.toString());
    }

	private static class CellRenderer extends SafeJPanel implements ListCellRenderer {
        public CellRenderer() {
            super();
            setBackground(Color.white);
            setBorder(new EmptyBorder(0, 3, 0, 3));
        }
        
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            int width = ((Integer) value).intValue();
            JComponent result = null;
            JLabel l = null;
            if (width < 0) {
                l = JFactory.newJLabel("Other...", SwingConstants.CENTER);
                result = l;
            } else if (width == 0) {
                // Index -1 means the combo's closed display rather than a list row; there a
                // selected 0 reads "Borders", while the 0 row in the open list reads "None".
                if (list.getSelectedIndex() == 0 && index == -1) {
                    l = JFactory.newJLabel("Borders", SwingConstants.CENTER);
                } else {
                    l = JFactory.newJLabel("None", SwingConstants.CENTER);
                }
                result = l;
            } else {
                l = JFactory.newJLabel(" "+width, SwingConstants.CENTER);
                // A width of 3 yields a 48 by 3 pixel black bar, placed inside a panel.
                Dimension size = new Dimension(48, width);
                l.setBackground(Color.black);
                l.setPreferredSize(size);
                l.setMaximumSize(size);
                l.setMinimumSize(size);
                l.setOpaque(true);
                l.setBorder(new EmptyBorder(1, 1, 1, 1));
                
                JPanel p = JFactory.newJPanel();
                p.add(l);
                result = p;
            }
            
            // The bar label keeps its black fill; these colors go to the returned panel or to the
            // text label.
            result.setForeground( isSelected ? list.getSelectionForeground() : list.getForeground());
            result.setBackground( isSelected ? list.getSelectionBackground() : Color.white);
            result.setOpaque(true);
            return result;
        }
    }
}
