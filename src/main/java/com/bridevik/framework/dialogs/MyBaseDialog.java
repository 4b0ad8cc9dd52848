package com.bridevik.framework.dialogs;

import com.dordefen.shared.swing.MyJDialog;
import com.dordefen.shared.swing.MyStandardDialog;
import com.dordefen.shared.util.Debug;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * Base class of all dialogs based on the MyStandardDialog interface; keeps the status the dialog was closed with
 *
 */
public abstract class MyBaseDialog extends MyJDialog
	implements MyStandardDialog
{

	public static final String newline = System.getProperty("line.separator");

	public static final int kCancel = 0;
	public static final int kOkay   = 1;
	public static final int kOkay2  = 2;

	/**
	 * Starts at 0, the same value as kCancel, so a dialog that was never closed through these
	 * methods reports cancel.
	 */
	private int fStatus = 0;

	public MyBaseDialog()
	{
		super();
	}

	public MyBaseDialog(Dialog owner)
	{
		super(owner);
	}

	public MyBaseDialog(Frame owner)
	{
		super(owner);
	}

	/**
	 * Modal, non-resizable dialog with the given title
	 */
	public void setDialogInfo(String title)
	{
		setDialogInfo(title, true, false);
	}

    /**
     * Sets the title, modality and resizability, then sizes and centers the dialog
     */
    public void setDialogInfo(String title, boolean isModal, boolean canResize)
    {
        this.validate();
        this.setTitle(title);
        this.setResizable(canResize);
        this.setModal(isModal);
        // Packed before centering, so the centering uses the final size.
        this.pack();
        this.centerOnParent();
    }

	public void doCancel()
	{
		closeActionPerformed(kCancel);
	}

	public boolean doOk()
	{
		closeActionPerformed(kOkay);
		return true;
	}

	public boolean doOk2()
	{
		closeActionPerformed(kOkay2);
		return true;
	}

 	protected void closeActionPerformed(int status)
	{
		// Stored before hiding. Hiding a modal dialog returns control to whoever showed it, and
		// that caller reads getStatus.
		fStatus = status;
		this.setVisible(false);
		this.dispose();
		Debug.brief_pause();
	}

	/**
	 * Get the status of dialog closing
	 */
	public int getStatus()
	{
		return fStatus;
	}

	/**
	 * Whether the dialog was closed with the OK button
	 */
	public boolean isOkay()
	{
		// Only kOkay counts; a close with kOkay2 gives false.
		return (fStatus == kOkay) ? true : false;
	}
}
