package com.bridevik.framework.dialogs;

import javax.swing.JComponent;

/**
 * BaseWizard calls next() before aboutToClose() on the same panel and checks willDialogClose()
 * before hasNext(). getPanel() can be called again when the user goes back.
 */
public interface WizardPanel {

    /** get the swing component that should be displayed */
    public JComponent getPanel();

    /** Whether or not there are more screens in the wizard */
    public boolean hasNext();

    /** Get the next panel in the wizard */
    public WizardPanel next();

    /** The user has now clicked on next - anything that needs to be done to close down this panel should do it here*/
    public void aboutToClose();

    /**
     * Every panel may return its own status
     * this value is returned by the BaseWizard when the dialog is closed
     * Note: the closing status makes sense only when the project is completed
     * User is cancel the dialog should not use this value
     */
	public int getClosingStatus();
	    
    /**
     * Used to close the wizard even though it still has more screens
     */
    public boolean willDialogClose();
    


    /**
     * Called when the wizard dialog is resized, so that this panel
     * can still show properly after the resize.
     */
    void wizrdResized();
}
