package com.bridevik.ui;

import com.bridevik.Messages;
import com.bridevik.laf.TransparencyLevel;
import com.bridevik.utils.BridevikUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTabbedPane;

/**
 * The tabs of an editor's content (pictures, layouts, backgrounds, borders, clip art...). Each tab
 * has an id; its title is the message "ContentTabs.<id>". The tabs' background lets the desktop
 * show through at the given transparency.
 */
public class ContentTabs extends JTabbedPane
{
    public ContentTabs()
    {
        this(TransparencyLevel.NO_TRANSPARENCY);
    }

    public ContentTabs(TransparencyLevel transparency)
    {
        this(JTabbedPane.TOP, transparency);
    }

    /** placement 1 puts the tabs on top, 2 on the left (as JTabbedPane's TOP and LEFT). */
    public ContentTabs(int placement, TransparencyLevel transparency)
    {
        super(placement);
        Color bg = BridevikUtils.getUISettings().getPanelBGColor();
        setBackground(new Color(bg.getRed(), bg.getGreen(), bg.getBlue(), transparency.getAlpha()));
        setOpaque(transparency == TransparencyLevel.NO_TRANSPARENCY);
    }

    public static String getTitle(int id)
    {
        return Messages.getString("ContentTabs." + id);
    }

    public void addTab(int id, Component component)
    {
        component.setName(String.valueOf(id));
        addTab(getTitle(id), component);
    }

    /** Removes the tab of the id (if there is one). */
    public void removeTab(int id)
    {
        for (int i = getTabCount() - 1; i >= 0; i--)
            if (String.valueOf(id).equals(getComponentAt(i).getName()))
                removeTabAt(i);
    }

    /** The index of the tab of the id, or -1. */
    public int indexOfId(int id)
    {
        for (int i = 0; i < getTabCount(); i++)
            if (String.valueOf(id).equals(getComponentAt(i).getName()))
                return i;
        return -1;
    }

    /** Enables the tab of the id (ids without a tab are ignored). */
    public void enableTab(int id)
    {
        int i = indexOfId(id);
        if (i >= 0)
            setEnabledAt(i, true);
    }

    /**
     * Disables the tab of the id (ids without a tab are ignored); if it was the selected tab the
     * first enabled tab is selected instead.
     */
    public void disableTab(int id)
    {
        int i = indexOfId(id);
        if (i < 0)
            return;
        setEnabledAt(i, false);
        if (getSelectedIndex() == i)
        {
            for (int j = 0; j < getTabCount(); j++)
            {
                if (isEnabledAt(j))
                {
                    setSelectedIndex(j);
                    break;
                }
            }
        }
    }
}
