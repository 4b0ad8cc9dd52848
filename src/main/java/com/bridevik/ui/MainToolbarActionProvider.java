package com.bridevik.ui;

import java.util.List;

import javax.swing.Action;

/**
 * The actions an application puts on its main toolbar.
 */
public interface MainToolbarActionProvider
{
    /** Tools that change the editor's cursor. */
    public List<Action> getAppCursorCommands();

    /** The application's menu bar actions. */
    public List<Action> getAppMenuActions();

    /** Commands such as undo, redo, save and close. */
    public List<Action> getMenuCommands();

    /** Commands of the product (may be null). */
    public List<Action> getSpecialCommands();
}
