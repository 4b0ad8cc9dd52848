/*
 * Base for modal OK/Cancel dialogs: doOk and doCancel both go through closeActionPerformed, which
 * records a status and then hides and disposes the dialog, so callers check isOkay or getStarus
 * afterwards.
 */
package com.bridevik.framework.dialogs;

import com.dordefen.shared.swing.MyJDialog;
import com.dordefen.shared.swing.MyStandardDialog;
import com.dordefen.shared.swing.OkCancelManager;
import com.dordefen.shared.util.Debug;

import java.awt.Dialog;
import java.awt.Frame;

public abstract class MyBaseDialog extends MyJDialog implements MyStandardDialog
{
	public static final int kCancel =0;
	public static final int kOkay   =1;

	/**
	 * Starts as kCancel, so a dialog closed without doOk reports not okay.
	 */
	private int fStatus = kCancel;

	public MyBaseDialog()
	{
		super();
	}

	public MyBaseDialog(Dialog parent)
	{
		super(parent);
	}

    public MyBaseDialog(Frame parent)
    {
        super(parent);
        new OkCancelManager(this,this);
    }

	public void setDialogInfo(String title)
	{
		setDialogInfo(title,true,false);
	}

	public void setDialogInfo(String title,boolean isModal,boolean canResize)
	{
		validate();
		setTitle(title);
		setResizable(canResize);
		setModal(isModal);
		pack();
        centerOnParent();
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

	protected void closeActionPerformed(int status)
	{
		// The status is stored before hiding, so a caller blocked in a modal setVisible(true)
		// already sees it when that call returns.
		fStatus = status;
		setVisible(false);
	    dispose();
		Debug.brief_pause();
	}

	public int getStarus()
	{
		return fStatus;
	}

	public boolean isOkay()
	{
		return (fStatus==kOkay) ? true : false;
	}
}
