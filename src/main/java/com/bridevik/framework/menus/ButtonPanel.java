/*
 * Lays out a row of image radio buttons, one per image or action, kept in fButtuns so that every
 * index used by the other methods is a position in that array. Buttons join one ButtonGroup unless
 * multi-check is allowed. Every state change of any button reruns updateButtonPanel, which gives
 * selected buttons a lowered bevel and the rest a raised one. One of the setup methods must run
 * before the other methods, because the no-argument and gap constructors leave fButtuns null.
 */
package com.bridevik.framework.menus;

import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJPanel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ButtonPanel extends SafeJPanel
{
    JRadioButton fButtuns[];
    String	fName;
    ButtonGroup fButtonGroup = new ButtonGroup();
    
    public ButtonPanel(){}

    /** A panel whose buttons (set up from actions) stand gap pixels apart. */
    public ButtonPanel(int gap)
    {
        fGap = gap;
    }

    /**
     * Field initializers run before the constructor body, so ButtonPanel(int) overrides this
     * default; the gap only affects the action-based setup.
     */
    int fGap = 5;

    /**
     * Buttons made from actions: each shows the action's "smallIconFile" icon, and its
     * "disabledIcon", "rolloverIcon" and "selectedIcon", with the tool tips given.
     */
    public void setup(String name, Action[] actions, int selectedIndex, String[] toolTips, boolean allowMulticheck)
    {
        Image[] images = new Image[actions.length];
        for (int i = 0; i < actions.length; i++)
        {
            Object file = actions[i].getValue("smallIconFile");
            // An action without a "smallIconFile" value yields an ImageIcon built from an empty
            // path.
            images[i] = new ImageIcon(file == null ? "" : file.toString()).getImage();
        }
        // No scaling and no tool tips here; the FlowLayout with 5-pixel gaps set inside is
        // replaced next by one using fGap.
        setup(name, images, selectedIndex, null, allowMulticheck);
        setLayout(new FlowLayout(FlowLayout.CENTER, fGap, fGap));
        for (int i = 0; i < actions.length; i++)
        {
            fButtuns[i].addActionListener(actions[i]);
            // Each of these action values must be an Icon or null, or the cast throws
            // ClassCastException.
            fButtuns[i].setDisabledIcon((Icon) actions[i].getValue("disabledIcon"));
            fButtuns[i].setRolloverIcon((Icon) actions[i].getValue("rolloverIcon"));
            fButtuns[i].setSelectedIcon((Icon) actions[i].getValue("selectedIcon"));
        }
        setToolTips(toolTips);
    }
    
    public ButtonPanel(String name, Image[] images, int selectedIndex)
    {
        this(name, images, selectedIndex, null);
    }

    public ButtonPanel(String name, Image[] images, int selectedIndex, Dimension scaledSize,String[] toolTips)
    {
        this(name, images, selectedIndex, scaledSize);
        setToolTips(toolTips);
    }
    
    public ButtonPanel(String name, Image[] images, int selectedIndex, Dimension scaledSize)
    {
        setup(name, images, selectedIndex, scaledSize,false);
    }
    
    public void setup(String name, Image[] images, int selectedIndex, Dimension scaledSize,boolean allowMulticheck)
    {
        setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
        fButtuns = new JRadioButton[images.length];
        for(int i = 0;i<images.length;++i)
        {
            fButtuns[i] = JFactory.newJRadioButton();
            // When scaledSize is given, every image is scaled to that same size; otherwise it is
            // used as is.
            Image theImage = (scaledSize==null) ? images[i] : images[i].getScaledInstance( scaledSize.width, scaledSize.height, java.awt.Image.SCALE_SMOOTH);
    		fButtuns[i].setIcon(new ImageIcon(theImage));
    		fButtuns[i].setBorderPainted(true);
    		add(fButtuns[i]);
    		if (!allowMulticheck)
    		{
    		    fButtonGroup.add(fButtuns[i]);
    		}
    		fButtuns[i].addChangeListener(new ChangeListener()
    		{
    		    public void stateChanged(ChangeEvent e)
    		    {
    		        buttonStateChanged(e);
    		    }
    		});
        }
    	// selectedIndex must be within the image count. Selecting fires the change listener, so
    	// the initial bevel borders are drawn here.
    	fButtuns[selectedIndex].setSelected(true);
    }
    
    public void hide(int index)
    {
        setEnabled(false, index);
        // The button stays in fButtuns and in its group, so the other buttons' indices do not
        // shift.
        remove(fButtuns[index]);
    }
    
    public void setToolTips(String[] toolTips)
    {
        if (toolTips != null)
        {
            // Stops at the shorter of the two arrays; extra tips or extra buttons are left alone.
            for(int i = 0;i<toolTips.length && i<fButtuns.length;++i)
            {
                fButtuns[i].setToolTipText(toolTips[i]);
            }
        }
    }
    
    public void buttonStateChanged(ChangeEvent e)
    {
        updateButtonPanel();
    }
    
    public void setSelecteIndex(int index,boolean state)
    {
        fButtuns[index].setSelected(state);
        updateButtonPanel();
    }    
    
    public int getSelecteIndex()
    {
        // Index of the first selected button, or -1 if none is selected.
        return getSelecteIndex(1);
    }
    
    public boolean isSelected(int lButton)
    {
        return fButtuns[lButton].isSelected();
    }
    
    public void setEnabled(boolean state,int index)
    {
        fButtuns[index].setEnabled(state);
    }
    
    public void setEnabled(boolean state)
    {
        for(int i = 0;i<fButtuns.length;++i)
            fButtuns[i].setEnabled(state);        
        super.setEnabled(state);
    }
    
    /**
     * count is 1-based: it returns the index of the count-th selected button. For example, with
     * buttons 1 and 3 selected, count 2 returns 3 and count 3 returns -1; a count of 0 or less
     * never reaches zero and also gives -1.
     */
    public int getSelecteIndex(int count)
    {
        for(int i = 0;i<fButtuns.length;++i)
        {
            if (isSelected(i))
            {
                --count;
                if (count==0)
                {
                    return i;
                }
            }
        }
        return -1;
    }
    
    public void addActionListener(int lButton,ActionListener l)
    {
        fButtuns[lButton].addActionListener(l);
    }
    
    private void updateButtonPanel()
    {
        for(int i = 0;i<fButtuns.length;++i)
        {
            fButtuns[i].setBorder(fButtuns[i].isSelected() ? 
                                  BorderFactory.createLoweredBevelBorder() :
                                  BorderFactory.createRaisedBevelBorder());
            fButtuns[i].repaint();
        }
    }

    public JRadioButton getButtonAt(int index)
    {
        JRadioButton result = null;
        // Indices at or past the button count give null.
        if (index<fButtuns.length)
            result = fButtuns[index];
        return result;
    }

    public void setEnbaled(boolean enabled)
    {
        setEnabled(enabled);
    }
}
