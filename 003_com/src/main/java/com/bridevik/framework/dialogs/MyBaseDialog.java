/*
 * Base for modal dialogs that record how they were closed. The buttons call doCancel, doOk or
 * doOk2, which store a status code, then hide and dispose the dialog; callers read getStatus or
 * isOkay afterwards.
 */
package com.bridevik.framework.dialogs;

import com.dordefen.shared.swing.MyJDialog;
import com.dordefen.shared.swing.MyStandardDialog;

import java.awt.Dialog;
import java.awt.Frame;

public abstract class MyBaseDialog
        extends MyJDialog
        implements MyStandardDialog {

    public static final String newline = System.getProperty("line.separator");

    public static final int kCancel = 0;

    public static final int kOkay = 1;

    public static final int kOkay2 = 2;

    /**
     * Starts as kCancel, so a dialog never closed through closeActionPerformed reports cancel.
     */
    private int fStatus = kCancel;

    /**
     * Constructor for MyBaseDialog.
     */
    public MyBaseDialog() {
        super();
    }
    public MyBaseDialog(Dialog dialog) {
        super(dialog);
    }
    public MyBaseDialog(Frame frame) {
        super(frame);
    }

    //Set up a modal dialog.
    public void setDialogInfo(String title) {
        setDialogInfo(title, true, false);
    }

    public void setDialogInfo(
            String title,
            boolean isModal,
            boolean canResize) {
        validate();
        setTitle(title);
        setResizable(canResize);
        setModal(isModal);
        // Packs before centring so the position relative to the parent uses the final size.
        pack();
        centerOnParent();
    }

    public void doCancel() {
        closeActionPerformed(kCancel);
    }

    public boolean doOk() {
        closeActionPerformed(kOkay);
        return true;
    }

    public boolean doOk2() {
        closeActionPerformed(kOkay2);
        return true;
    }

    protected void closeActionPerformed(int status) {
    	fStatus = status;
        setVisible(false);
        dispose();
    }

    public int getStatus() {
        return fStatus;
    }

    /**
     * Only kOkay counts; a dialog closed with doOk2 returns false here.
     */
    public boolean isOkay() {
        return (fStatus == kOkay);
    }
}
