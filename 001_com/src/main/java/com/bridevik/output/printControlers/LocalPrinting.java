package com.bridevik.output.printControlers;

import com.dordefen.shared.util.Debug;
import com.bridevik.output.DLPrintable;

import java.awt.Component;
import java.awt.print.PrinterJob;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Printing to the local desktop printer.  This class manages the user interface
 * for printing. 
 */
public class LocalPrinting extends PrintController {
    protected final java.awt.print.PrinterJob fPrintJob;

    protected final boolean has_license;
    public LocalPrinting(Component parent, JFrame pFrame, DLPrintable view, boolean has_license) {
        super(parent, pFrame, view);

        this.has_license = has_license;
        fPrintJob = java.awt.print.PrinterJob.getPrinterJob();
    }

    /**
     * Initialize the printer.  Interactions with the user happen in this method
     * and any method before process.
     * @return false to cancel printing.
     */
    public boolean init() {
        // The printable is set before the dialog so the user's choices apply to this view.
        fPrintJob.setPrintable(view.getPrintable(), view.getActualPageFormat());
        // False means the user dismissed the print dialog, and printing is cancelled before
        // prePrinting runs.
        if (!fPrintJob.printDialog()) {
            return false;
        }

        // quick n dirty check for error condition...
        if (!view.prePrinting(parentFrame, has_license))
            return false;
        return true;
    }

    protected String getPrintInProgressMesage() {
        return "Printing In Progress";
    }

    public boolean process() {
        try {
            // Runs on the worker thread started by PrintController.start.
            fPrintJob.print();

            view.postPrinting();

            // True only when the view reports no cancel, which lets post_process run.
            return !view.printingCanceled();
        } catch (Throwable e) {
            Debug.debug(e);
            JOptionPane.showMessageDialog(parent, e.getMessage());
            return false;
        }
    }
}
