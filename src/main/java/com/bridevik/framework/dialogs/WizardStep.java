package com.bridevik.framework.dialogs;

/**
 * One step of a wizard: the group (row) it belongs to, its sub title and its sub steps.
 */
public class WizardStep
{
    private int fGroup;
    private String fSubTitle;
    private WizardStep[] fSubSteps;

    public int getGroup()
    {
        return fGroup;
    }

    public String getSubTitle()
    {
        return fSubTitle;
    }

    public WizardStep[] getSubSteps()
    {
        return fSubSteps;
    }
}
