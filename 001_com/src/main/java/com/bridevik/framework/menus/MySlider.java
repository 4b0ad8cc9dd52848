/*
 * Extends a slider so that its change events can be muted, its tooltip shows the value text after
 * each setValue, and it can be placed in a small left-aligned panel next to a label or between two
 * image buttons. The File-based wrap overloads load both images, build borderless buttons that
 * share one rollover highlighter, and pass them to the private three-part wrap. Both wrap paths
 * first call prpare, which applies the stored preferred size when defaultSize is true. Adding the
 * slider to a new panel takes it out of any earlier wrapper.
 */
package com.bridevik.framework.menus;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJSlider;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class MySlider extends SafeJSlider {

    /**
     * Used only by the step buttons built in wrap; e.g. with a step of 5, value 20 becomes 15 or
     * 25.
     */
    int kStep = 1;
    
    boolean fFireStateChanged = true;
    
    private Dimension  fPrefSize = new Dimension(84, 30);
    
    public MySlider(int min, int max, int def) {
        this(min, max, def , 1);
    }
    
     /**
      * setValue runs after the bounds are set, so the default is clamped into min..max:
      * MySlider(0, 10, 15) starts at 10. fFireStateChanged is already true here, so these setters
      * notify as usual.
      */
     public MySlider(int min, int max, int def, int defStep)  {
        super();
        setMinimum(min);
        setMaximum(max);
        setValue(def);
        kStep = defStep;
        setOpaque(false);
        JFactory.configure(this);
     }
    
    
    /**
     * When muted, ChangeListeners hear nothing, but the model value still changes.
     */
    protected void fireStateChanged() {
        if (fFireStateChanged) {
            super.fireStateChanged();
        }
    }
    
    public void disableStateChanged() {
        fFireStateChanged = false;
    }
    
    public void enableStateChanged() {
        fFireStateChanged = true;
    }
    
    /**
     * The tooltip is still refreshed, since the overriding setValue runs; only listeners are
     * skipped. Muting is a plain flag, so calling this while muted elsewhere ends that muting too.
     */
    public void setValueOnly(int n) {
        disableStateChanged();
        setValue(n);
        enableStateChanged();
    }
    
    protected String getTextualRepresentation() {
        return "" + getValue();
    }
     
    /**
     * Every value set through here refreshes the tooltip from getTextualRepresentation, which
     * subclasses can override.
     */
    public void setValue(int n) {
        super.setValue(n);
        setToolTipText(getTextualRepresentation());
    }
    
    /**
     * Fixes minimum, preferred and maximum to the same size, and remembers it so later wraps with
     * defaultSize true reapply it.
     */
    public void setPreferedSize(Dimension prefSize) {
        fPrefSize = prefSize;
        setMaximumSize(new Dimension(prefSize.width, prefSize.height));
        setPreferredSize(new Dimension(prefSize.width, prefSize.height));
        setMinimumSize(new Dimension(prefSize.width, prefSize.height));
    }
    
    /**
     * Zero gaps in the left-aligned FlowLayout keep the parts flush with each other.
     */
    private final JPanel prpare( boolean defaultSize) {
        setOpaque(false);
        if (defaultSize) setPreferedSize(fPrefSize);
        JPanel result = JFactory.newJPanel();
        result.setOpaque(false);
        result.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        return result;
    }
    
    public JComponent wrap(boolean defaultSize, Component item) {
        JPanel result = prpare(defaultSize);
        result.add(item);
        result.add(this);
        return SwingTools.wrapAtNaturalSize(result);
    }
    
    private JComponent wrap(boolean defaultSize, Component before, Component after) {
        JPanel result = prpare(defaultSize);
        result.add(before);
        result.add(this);
        result.add(after);
        return SwingTools.wrapWithInset(result, 2);
    }
    
    /**
     * Custom listeners replace stepping here; no tool tips or icon scaling are applied.
     */
    public JComponent wrap(boolean defaultSize, File    before, ActionListener beforListner,  File after, ActionListener afterListner) {
        return wrap(defaultSize, before, beforListner, null,  after, afterListner, null, null );
    }
    
    public JComponent wrap(boolean defaultSize, File    before, ActionListener beforListner, String beforeToolTip,  File after, ActionListener afterListner, String afterToolTip, Dimension iconSize) {
        
        // Toolkit.getImage takes a path, so before must not be null; iconSize, when given,
        // rescales both images smoothly.
        Image bimage = getToolkit().getImage(before.getAbsolutePath());
        if (iconSize != null)   bimage=bimage.getScaledInstance(iconSize.width, iconSize.height, Image.SCALE_SMOOTH);
        // One adapter serves both buttons by casting the event source. Entering fills a light blue
        // background with a 1-pixel black border; leaving restores a 1-pixel empty border, so the
        // button size stays the same.
        MouseAdapter rollOverAdapter = new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                JButton button = (JButton) e.getSource();
                button.setContentAreaFilled(true);
                button.setOpaque(true);
                button.setBorderPainted(true);
                button.setBorder(BorderFactory.createLineBorder(Color.black, 1));
                button.setBackground(new Color(201, 214, 249));
            }
            
            public void mouseExited(MouseEvent e) {
                JButton button = (JButton) e.getSource();
                button.setContentAreaFilled(false);
                button.setOpaque(false);
                button.setBorderPainted(false);
                button.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
            }
        };
        
        JButton brforeButton = JFactory.newJButton(new ImageIcon(bimage), "", beforListner);
        brforeButton.setMargin(new Insets(0, 0, 0, 0));
        brforeButton.setContentAreaFilled(false);
        brforeButton.setOpaque(false);
        brforeButton.setFocusPainted(false);
        brforeButton.setBorderPainted(false);
        brforeButton.addMouseListener(rollOverAdapter);
        brforeButton.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
        if (beforeToolTip != null)  brforeButton.setToolTipText(beforeToolTip);
        
        Image aimage = getToolkit().getImage(after.getAbsolutePath());
        if (iconSize != null)   aimage=aimage.getScaledInstance(iconSize.width, iconSize.height, Image.SCALE_SMOOTH);
        JButton afterButton = JFactory.newJButton(new ImageIcon(aimage), "", afterListner);
        afterButton.setMargin(new Insets(0, 0, 0, 0));
        afterButton.setContentAreaFilled(false);
        afterButton.setOpaque(false);
        afterButton.setFocusPainted(false);
        afterButton.setBorderPainted(false);
        afterButton.addMouseListener(rollOverAdapter);
        afterButton.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
        if (afterToolTip != null) afterButton.setToolTipText(afterToolTip);
        return wrap(defaultSize, brforeButton, afterButton);
    }
    
    /**
     * With no listeners given, this resolves to the six-argument overload below, which installs
     * the step listeners, null tool tips and unscaled icons.
     */
    public JComponent wrap(boolean defaultSize, File    before, File after) {
        return wrap(defaultSize, before, null, after, null, null);
    }
    
    public JComponent wrap(boolean defaultSize, File    before, String beforeToolTipText, File after, String afterToolTipText) {
        return wrap(defaultSize, before, beforeToolTipText, after, afterToolTipText, null);
    }
    
    /**
     * The left button lowers and the right one raises the value by kStep; setValue clamps at the
     * bounds, so at the minimum the left button leaves the value unchanged.
     */
    public JComponent wrap(boolean defaultSize, File    before, String beforeToolTipText, File after, String afterToolTipText, Dimension iconSize) {
        return wrap(defaultSize, before, new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                setValue(getValue()-kStep);
            }},
        beforeToolTipText,
        after, new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                setValue(getValue()+kStep);
            }},
        afterToolTipText,
        iconSize);
    }
}
