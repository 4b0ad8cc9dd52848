package com.bridevik.framework.dialogs;

import com.bridevik.framework.utils.UserPrefs;

import java.awt.Component;

/**
 * One tab of the preferences dialog: its title, its panel, and how it writes the user prefs.
 */
public interface PrefProvider
{
    /** The component naming the tab (a JLabel gives its text as the title). */
    public Component getPrefUI();

    public Component getPrefPanel();

    public void updatePrefs(UserPrefs prefs);
}
