package com.bridevik.calendar.main;

import com.bridevik.calendar.main.toolbars.MyJToolBar;
import com.bridevik.ui.EditObjectToolbar;

import java.util.HashMap;

import javax.swing.JComponent;

/**
 * Switches the object toolbar shown in the editor's EditObjectToolbar with the selection: 0
 * nothing selected (the default toolbar), 1 graphic, 2 picture, 3 text, 4 day grid, 5 mini month,
 * 100 several objects.
 */
public class JControlsPanel
{
    EditObjectToolbar fHolder;
    HashMap<Integer, JComponent> fControls = new HashMap<Integer, JComponent>();
    HashMap<Integer, MyJToolBar> fToolBars = new HashMap<Integer, MyJToolBar>();
    JComponent fDefault;
    MyJToolBar fDefaultToolBar;
    JComponent fShown;

    public JControlsPanel(EditObjectToolbar holder)
    {
        fHolder = holder;
    }

    public void addControls(int id, JComponent controls, MyJToolBar toolBar)
    {
        fControls.put(new Integer(id), controls);
        fToolBars.put(new Integer(id), toolBar);
    }

    public MyJToolBar getToolBar(int id)
    {
        return fToolBars.get(new Integer(id));
    }

    public void setDefault(JComponent controls)
    {
        fDefault = controls;
        if (fShown == null)
            show(controls);
    }

    public void setDefaultToolbar(MyJToolBar toolBar)
    {
        fDefaultToolBar = toolBar;
    }

    public MyJToolBar getDefaultToolbar()
    {
        return fDefaultToolBar;
    }

    /** Shows the controls of an id; an id without controls shows the default ones. */
    public void setActiveControls(int id)
    {
        JComponent controls = fControls.get(new Integer(id));
        if (controls == null && fDefaultToolBar != null)
            fDefaultToolBar.updateTools(null, 0);
        show(controls != null ? controls : fDefault);
    }

    void show(JComponent controls)
    {
        if (controls == fShown)
            return;
        fShown = controls;
        fHolder.removeAll();
        if (controls != null)
            fHolder.add(controls);
        fHolder.revalidate();
        fHolder.repaint();
    }
}
