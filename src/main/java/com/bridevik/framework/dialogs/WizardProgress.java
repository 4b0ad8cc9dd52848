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
}
