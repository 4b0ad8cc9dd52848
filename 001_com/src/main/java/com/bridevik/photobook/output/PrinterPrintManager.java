/*
 * Sends the photobook to a local printer after a license check. The constructor settles the
 * license once, asks the user to register if needed, and warns when only limited printing is
 * allowed. printBook then takes a snapshot of the book as a PrintableBook, gives it a full-bleed
 * page format built from the shared documentPageFormat, and passes both to LocalPrinting with the
 * license result. pageSetup can change that shared format at any time for later jobs.
 */
package com.bridevik.photobook.output;

import com.bridevik.keys.SoftwareRegistration;
import com.bridevik.output.printControlers.LocalPrinting;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.util.UIContext;
import com.bridevik.porting.Porting;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;

public class PrinterPrintManager extends PrintManager {

	/**
	 * Shared by every instance and seeded from the default printer page; only pageSetup replaces
	 * it.
	 */
	static PageFormat documentPageFormat = ((PrinterJob.getPrinterJob()).defaultPage());
	boolean has_license = false;
	MainWindow window;
	
    public PrinterPrintManager() {
        super();
        
		window = (MainWindow)UIContext.getInstance().getMainWindow();
		
		has_license = canPrint();
		if (!has_license) {
			JOptionPane.showMessageDialog(window, "This is an unlicensed version of the software.\n\n Only limited printing will be allowed.", "Printing", JOptionPane.INFORMATION_MESSAGE);
		}
    }

	/**
	 * Tries registration level 3, then level 4, and only then the registration dialog; the first
	 * success stops the chain. It also assigns has_license itself as it goes.
	 */
	private boolean canPrint() {
		
		has_license = SoftwareRegistration.hasValidRegistration(3,1, Environment.kVersion, 3);
		
        if (!has_license) {
        	has_license = SoftwareRegistration.hasValidRegistration(3,1, Environment.kVersion, 4);
        }
        
        // otherwise let the user register
        if (!has_license) {
        	has_license = SoftwareRegistration.handleRegistration(UIContext.getInstance().getMainWindow(), "My Photobook", 3);
        }
		
		return has_license;
	}

	/**
	 * On older Mac OS X versions, tell the user the job is reviewed in Preview.
	 */
	protected void handlePrintDialog() {
		
	    // The Preview notice appears only on platform code 1 with an os.version starting 10.1.,
	    // 10.2. or 10.3.; a missing property skips it.
	    if (Porting.getPorting().getPlatform() == 1) {
	    	String os_version = System.getProperty("os.version");
	    	if (os_version!= null) {
	    		if (os_version.startsWith("10.3.") || os_version.startsWith("10.2.") || os_version.startsWith("10.1.")) {
	    			String msg = "Review your job in Preview.  Print from Preview when ready.";
	    			JOptionPane.showMessageDialog(window, msg, "Printing", JOptionPane.INFORMATION_MESSAGE);
	    		}
	    	}
	    }
		
	}

    public static void pageSetup() {
    		// The dialog's result replaces the shared format, so every later printBook call uses
    		// it.
    		documentPageFormat =   ((PrinterJob.getPrinterJob()).pageDialog(documentPageFormat));
    }

    
    public void printBook() {

    	System.out.println("printing");
    	
        // Printing needs the init flag; without it a RuntimeException is thrown and nothing is
        // printed.
        if (init) {
        	
    		// The notice is a modal dialog, so the job starts only after the user closes it.
    		handlePrintDialog();
    		
            PrintableBook printable = 
                    new PrintableBook(book, bookContainer);

            // Create a paper object
            Paper paper = new Paper();
            Paper sheet = documentPageFormat.getPaper();
            // Only the sheet size is copied. The imageable area is then widened to the whole
            // sheet, so the book page is not shrunk to fit the printer's default margins.
            paper.setSize(sheet.getWidth(), sheet.getHeight());

            // imageable area covers the whole paper
            paper.setImageableArea(0, 0, sheet.getWidth(), sheet.getHeight());

            PageFormat pageFormat = new PageFormat();
            pageFormat.setPaper(paper); 
            pageFormat.setOrientation(documentPageFormat.getOrientation());
            
            // setPageFormat can still override this orientation: book orientation 2 forces
            // landscape and 1 forces portrait.
            printable.setPageFormat(pageFormat);
            
            LocalPrinting printModule = new LocalPrinting(window, window, printable, has_license);
            printModule.start();

        } 
        else {
            throw new RuntimeException("PrintManager should be initialized" +
                                       " before printing.");
        }
        
        
    }
}
