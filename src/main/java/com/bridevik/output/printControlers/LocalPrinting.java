/*
 * Prints the view straight to a printer through the Java print API: init shows the page setup and
 * print dialogs on the calling thread, and process sends the job on the controller's worker
 * thread.
 */
package com.bridevik.output.printControlers;

import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.output.DLPrintable;

import java.awt.Component;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class LocalPrinting extends PrintController {
    public static final int kUndefined = -1;
    public static final int kDUPLEX = 0;
    public static final int kODD_PAGES = 1;
    public static final int kEVEN_PAGES = 2;
    /**
     * Static, so every instance shares one printer job and page format; the first construction
     * sets them, and later page setups start from the last choice.
     */
    protected static PrinterJob fPrintJob = null;
    protected static PageFormat fLastPageFormat = null;
    protected final boolean has_license;

    public LocalPrinting(Component parent, JFrame pFrame, DLPrintable view,
            boolean has_license) {
        super(parent, pFrame, view);
        this.has_license = has_license;
        if (fPrintJob == null) {
            fPrintJob = PrinterJob.getPrinterJob();
            fLastPageFormat = view.getActualPageFormat();
        }
    }

    /**
     * A subclass that returns kUndefined here makes init stop.
     */
    protected int handleDuplexSimplexDialog(JFrame parent) {
        return kDUPLEX;
    }

    /**
     * Any step returning false stops start before the worker thread is created: a cancelled print
     * dialog, an undefined duplex choice or prePrinting refusing.
     */
    public boolean init() {
        fLastPageFormat = fPrintJob.pageDialog(fLastPageFormat);
        if (!fPrintJob.printDialog()) {
            return false;
        }
        fPrintJob.setPrintable(view.getPrintable(), fLastPageFormat);
        if (handleDuplexSimplexDialog(parentFrame) == kUndefined) {
            return false;
        }
        return view.prePrinting(parentFrame, has_license);
    }

    protected String getPrintInProgressMesage() {
        return Messages.getString("PrintingInProgress"); //$NON-NLS-1$
    }

    public boolean process() {
        try {
            fPrintJob.print();
            view.postPrinting();
            return !view.printingCanceled();
        } catch (Throwable e) {
            Debug.debug(e);
            JOptionPane.showMessageDialog(parent, e.getMessage());
            return false;
        }
    }

}
