package com.bridevik.photobook.output;

import com.bridevik.keys.SoftwareRegistration;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.Messages;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.porting.Porting;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Implementing the book printing to a printer.
 */
public class PrinterPrintManager extends PrintManager
{
    // static so the page setup is shared by all instances
    static PageFormat documentPageFormat =
        PrinterJob.getPrinterJob().defaultPage(); 

    /**
     * Result of canPrint(), taken once in the constructor and handed to BookLocalPrinting.
     */
    boolean has_license = false;
    
    /** Constructor. */
    public PrinterPrintManager(MainWindow window)
    {
        super(window);
        has_license = canPrint();

        // An unlicensed user still gets a working manager; only a notice is shown.
        if (!has_license)
        {
            StringBuffer sb = new StringBuffer();
            sb.append(Messages.getString("UNLICENSED_VERSION"));
            sb.append(Environment.NEWLINE);
            sb.append(Environment.NEWLINE);
            sb.append(Messages.getString("PRINTING_LIMITED"));

            JOptionPane.showMessageDialog(window, sb.toString(),
            Messages.getString("NOTICE"), JOptionPane.INFORMATION_MESSAGE);
        }
    }

     /** Checks if a print license is valid. */
    private boolean canPrint() 
    {    
        // are we licensed and granted to print
        has_license = SoftwareRegistration.hasValidRegistration(
            3,
            1,
            Environment.kVersion,
            3);

        // The second registration check, with last argument 4, runs only when the first fails. The
        // interactive dialog comes last, after both silent checks.
        if (!has_license)
        {
            has_license = SoftwareRegistration.hasValidRegistration(
                3,
                1,
                Environment.kVersion,
                4);
        }

        // if (still) not licensed then activate the dialog
        if (!has_license)
        {
            has_license = SoftwareRegistration.handleRegistration(
                window.GetFrame(),
                UIManager.getString("APPLICATION_NAME"),
                3);
        }

        return has_license;
    }

    // on some Mac OS X versions advise the user about the print preview
    protected void handlePrintDialog()
    {
        if (Porting.getPorting().getPlatform() == 1)
        {
            String os_version = System.getProperty("os.version");
            if (os_version != null &&
                (os_version.startsWith("10.3.") ||
                os_version.startsWith("10.1.") ||
                os_version.startsWith("10.1.")))
            {
                String msg = Messages.getString("PRINT_PREVIEW_ADVICE");
                JOptionPane.showMessageDialog(window, msg,
                Messages.getString("NOTICE"), JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    public static void pageSetup()
    {
        // pageDialog returns the previous format when the user cancels, so canceling keeps the
        // current setup for every instance.
        documentPageFormat = PrinterJob.getPrinterJob().pageDialog(documentPageFormat);
    }

    /** Start the printing process. */
    public void printBook()
    {
        // Callers must complete PrintManager initialization first; otherwise this throws.
        if (!init)
        {
            throw new RuntimeException("PrintManager should be initialized before printing.");
        }

        handlePrintDialog();
        PrintableBook printable = new PrintableBook(book, bookContainer);

        // The imageable area covers the whole sheet, leaving no margin; PrintableBook centres each
        // page itself. The sheet is the chosen paper as it lies (the orientation is copied below).
        Paper paper = new Paper();
        Paper sheet = documentPageFormat.getPaper();

        paper.setSize(sheet.getWidth(), sheet.getHeight()); 
        paper.setImageableArea(0, 0, sheet.getWidth(), sheet.getHeight());

        PageFormat pageFormat = new PageFormat();
        pageFormat.setPaper(paper);
        pageFormat.setOrientation(documentPageFormat.getOrientation());

        // setPageFormat may replace the orientation copied above with the one the book type
        // requires.
        printable.setPageFormat(pageFormat);

        BookLocalPrinting localPrinting =
            new BookLocalPrinting(window, window.GetFrame(), printable, has_license);
        localPrinting.start();
    }

}
