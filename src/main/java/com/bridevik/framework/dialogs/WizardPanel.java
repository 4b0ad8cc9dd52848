package com.bridevik.framework.dialogs;

import javax.swing.JComponent;

/**
 * BaseWizard calls next() before aboutToClose() on the same panel and checks willDialogClose()
 * before hasNext(). getPanel() can be called again when the user goes back.
 */
public abstract class WizardPanel {

    private String header = null;


    /** get the swing component that should be displayed */
    public abstract JComponent getPanel();

    /** Whether or not there are more screens in the wizard */
    public abstract boolean hasNext();

    /** Get the next panel in the wizard */
    public abstract WizardPanel next();

    /** The user has now clicked on next - anything that needs to be done to close down this panel should do it here*/
    public abstract void aboutToClose();

    /**
     * Every panel may return its own status
     * this value is returned by the BaseWizard when the dialog is closed
     * Note: the closing status makes sense only when the project is completed
     * User is cancel the dialog should not use this value
     */
	public abstract int getClosingStatus();
	    
    /**
     * Used to close the wizard even though it still has more screens
     */
    public abstract boolean willDialogClose();
    


    /**
     * Called when the wizard dialog is resized, so that this panel
     * can still show properly after the resize.
     */
    public abstract void wizrdResized();

    /** The step's title, shown above it by the wizard. */
    public void setHeader(String header) {
        this.header = header;
    }

    public String getHeader() {
        return header;
    }

    /** Called on the panel the user leaves with Back, before the panel before it is shown again. */
    public void aboutTogoBack() {
    }

    /**
     * The skip button was pressed: the panel to jump to, or null when the wizard ends with this
     * panel's closing status.
     */
    public WizardPanel skipToEnd() {
        return null;
    }

    /** The step number shown by the wizard's step line; -1 shows none. */
    public int getIndex() {
        return -1;
    }
}
