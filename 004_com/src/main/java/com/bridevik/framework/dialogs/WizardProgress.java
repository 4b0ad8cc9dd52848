package com.bridevik.framework.dialogs;

import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;

import org.jdesktop.swingx.JXPanel;

/**
 * The panel of a wizard that shows its steps and which one is current.
 */
public abstract class WizardProgress extends JXPanel
{
    /** The colours the steps are painted in. */
    protected PortingUI.UISettings us = Porting.getPortingUI().getUISettings();

    public WizardProgress()
    {
        super();
        setOpaque(false);
    }

    protected abstract void init();

    public abstract WizardStep[] getSteps();

    public abstract void setCurrent(int current, String title);

    public abstract void setCurrent(int current, String title, String educationalNote);
}
