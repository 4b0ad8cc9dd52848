/*
 * Combo box whose action events can be switched off with a flag, so selections made in code need
 * not reach action listeners while item listeners still run; it also holds a UI delegate whose
 * popup list can scroll sideways.
 */
package com.bridevik.framework.menus;

import com.dordefen.shared.swing.safe.SafeJComboBox;

import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

public class MyJComboBox extends SafeJComboBox {
    
    /**
     * A single flag, not a counter: one enableActionEvents undoes any number of earlier disable
     * calls.
     */
    boolean fFireActionEvents = true;
    
    public MyJComboBox () {
        super();
    }
    
    public MyJComboBox (Vector theChoiches) {
        super(theChoiches);
    }
    /**
     * Notifies the action listeners, unless action events are disabled.
     */
    protected void fireActionEvent() {
        if (fFireActionEvents) {
            super.fireActionEvent();
        }
    }
    
    public void disableActionEvents() {
        fFireActionEvents = false;
    }
    
    public void enableActionEvents() {
        fFireActionEvents = true;
    }
    
    public class myComboUI extends BasicComboBoxUI {
        protected ComboPopup createPopup() {
            BasicComboPopup popup = new BasicComboPopup(comboBox) {
                // BasicComboPopup's own scroller never shows a horizontal bar; this one adds it as
                // needed for items wider than the popup.
                protected JScrollPane createScroller() {
                    return new JScrollPane(list,
                    ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                }
            };
            return popup;
        }
    }
}
