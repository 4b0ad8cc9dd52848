/*
 * Builds one panel per list entry, each holding a radio button labeled with the entry's text, an
 * optional centered icon, and an empty padding panel. All buttons join one shared button group, so
 * only one can be selected at a time. Buttons are added in the same order as the data, so button i
 * matches entry i, and getSelection and setSelected use that shared index. Data must be set before
 * makePanels is called.
 */
package com.bridevik.photobook.ui.common;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.safe.JFactory;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * makePanels returns a vector of jpanels.  Each panel contains a radio button and,
 * if the struct has one, an icon.
 * 
 */

public class RadioButtonBrowsingPanel {

    // each struct must contain: object, string
    private Vector data = null;
    /**
     * Group subclass whose only addition is exposing the group's protected button vector for index
     * lookups.
     */
    private ButtonGroup_ buttons = null;
    /**
     * When true, each entry panel gets a red border and each icon panel a green one, to show
     * layout bounds.
     */
    private boolean debug = false;
    /**
     * SwingConstants.HORIZONTAL puts a button beside its icon, VERTICAL above it.
     */
    private int orientation = SwingConstants.HORIZONTAL;
    
    public RadioButtonBrowsingPanel() {
        this.buttons = new ButtonGroup_();
    }
    
    public RadioButtonBrowsingPanel(Vector data) {
        this.data = data;
        this.buttons = new ButtonGroup_();
    }
    
    public void setData(Vector data) {
        this.data = data;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
    
    /**
     * A null data vector fails at the iterator. Panels come back in data order.
     */
    public Vector makePanels() {
        Vector result = new Vector();
        for (Iterator i = data.iterator(); i.hasNext(); ) {
            JPanel panel = makePanel((ListStruct) i.next());
            result.add(panel);
            if (debug) {
                panel.setBorder(BorderFactory.createLineBorder(Color.RED));
            }
        }
        return result;
    }
    
    /**
     * Returns 0 when no data has been set.
     */
    public int getListSize() {
        int result = 0;
        if (this.data != null) {
            result = data.size();
        }
        return result;
    }
    
    /**
     * The panel holds two or three components: button, optional icon panel, padding. Each call
     * selects the group's first button, so after makePanels the first entry is selected.
     */
    private JPanel makePanel(ListStruct struct) {
        JPanel result = new JPanel();
        boolean makeIconPanel = struct.getIcon() != null;
        
        int vspan = 1; 
        int cols = 2;
        
        // Vertical swaps the two grid arguments, so the cells stack instead of sitting side by
        // side.
        result.setLayout(orientation == SwingConstants.VERTICAL ? new GridLayout2(cols, vspan) : new GridLayout2(vspan, cols));
        // make radio button & add to list and panel
        JRadioButton button = JFactory.newJRadioButton(struct.getText());
        buttons.add(button);
        result.add(button);
        
        if (makeIconPanel) {
            JPanel iconPanel = new JPanel();
            iconPanel.setLayout(
                new FlowLayout(FlowLayout.CENTER)
            );
            JLabel label = JFactory.newJLabel(struct.getIcon());
            iconPanel.add(label);
            result.add(iconPanel);
            if (debug) {
                iconPanel.setBorder(BorderFactory.createLineBorder(Color.GREEN));
            }
        }
        JPanel rightPadding = new JPanel();
        result.add(rightPadding);
        
        // select first one by default
        ((AbstractButton) buttons.getButtons().elementAt(0)).setSelected(true);           
        
        return result;
    }
    
    /**
     * Counts positions while walking the group's buttons and returns the data entry at the first
     * selected one's index, or null if none is selected.
     */
    public ListStruct getSelection() {
        ListStruct result = null;
        int i = 0;
        for (Iterator iter = buttons.getButtons().iterator(); iter.hasNext(); ) {
            AbstractButton b = (AbstractButton) iter.next();
            if (b.isSelected()) {
                return (ListStruct) data.elementAt(i);
            }
            ++ i;
        }        
        return result;
    }

    
    /**
     * Matches entries with equals on their object and selects the button at the first match's
     * index, which clears the group's other buttons; with no match the selection stays unchanged.
     */
    public void setSelected(Object o) {
        int i = 0;
        for (Iterator iter = data.iterator(); iter.hasNext(); ) {
            ListStruct element = (ListStruct) iter.next();
            if (element.getObject().equals(o)) {
                ((AbstractButton) buttons.getButtons().elementAt(i)).setSelected(true);
                break;
            }
            i++;
        }
    }
    
    private class ButtonGroup_ extends ButtonGroup {

        public ButtonGroup_() {
            super();
        }
        
        /**
         * Returns the group's own vector, so it also shows buttons added later.
         */
        public Vector getButtons() {
            return buttons;
        }
        
    }
}
