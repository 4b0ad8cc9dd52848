package com.bridevik.calendar.controllers;

import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.PrintingView;
import com.bridevik.output.printControlers.PDFPrinting;
import com.bridevik.porting.Porting;

import java.awt.Component;
import java.io.File;

/**
 * Printing on old Mac OS X systems: the pages go into a PDF, which the system then opens for
 * printing.
 */
public class MacHackPrintController extends PDFPrinting
{
    public MacHackPrintController(Component parent, BaseWindow window, PrintingView view, String pdfFile, boolean hasLicense)
    {
        super(parent, window.GetFrame(), view, new File(pdfFile).getParentFile(), new File(pdfFile), hasLicense);
    }

    protected void post_process()
    {
        super.post_process();
        Porting.getPorting().openURL(output_file[0].toURI().toString());
    }
}
