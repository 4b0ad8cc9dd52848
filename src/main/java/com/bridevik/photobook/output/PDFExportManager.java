/*
 * Exports a book to PDF files in a folder the user chooses, but only with a level 4 registration.
 * The constructor settles the license and tells the user when export cannot go ahead. printBook
 * then does nothing unless licensed; otherwise it takes a snapshot of the book and starts an
 * ExportBook that writes cover.pdf and pages.pdf.
 */
package com.bridevik.photobook.output;

import com.bridevik.keys.SoftwareRegistration;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.swing.MyJFileChooser;

import java.io.File;

import javax.swing.JOptionPane;

public class PDFExportManager extends PrintManager {
	
	boolean has_license = false;
	
    public PDFExportManager(MainWindow window) {
        super(window);
        
        has_license = canPrint();
		if (!has_license) {
			String msg = "Exporting as a PDF requires a commercial license.\n\n Export can not be comepleted.\n";
			JOptionPane.showMessageDialog(window, msg, "Printing", JOptionPane.INFORMATION_MESSAGE);
		}
    }

	/**
	 * Only level 4 counts here. Even after a successful registration dialog, the level 4 check
	 * must still pass.
	 */
	private boolean canPrint() {
		
		has_license = SoftwareRegistration.hasValidRegistration(3,1, Environment.kVersion, 4);
		
        // otherwise let the user register, then check again
        if (!has_license) {
        	has_license = SoftwareRegistration.handleRegistration(window.GetFrame(), "My Photobook", 3);
        	if (has_license) {
        		has_license = SoftwareRegistration.hasValidRegistration(3,1, Environment.kVersion, 4);
        	}
        }
		
		return has_license;
	}
	


    public void printBook() {
    	// An unlicensed call returns without any message, since the constructor already showed
    	// one.
    	if (!has_license) {
    		return;
    	}
    	
        if (init) {
            PrintableBook printable = new PrintableBook(book, bookContainer);

            // select output location
            File outFolder = 
	            	MyJFileChooser.selectFolder(window, "Select location for export", 
	                                                      "Select Folder");
	        
	        // A null folder ends the export with no output; a missing folder is created first.
	        if  (outFolder != null) {
		        if  (!outFolder.exists()) {
		            outFolder.mkdir();
	            }
		        
	            // Unlike PDFPrintManager, export always writes a separate cover file.
	            File[] outputFiles = 
	                { 
	                        new File(outFolder, PDFPrintManager.kCoverFileName ),
	                        new File(outFolder, PDFPrintManager.kPagesFileName)
	                };
	            
	
	            ExportBook exportBook = new ExportBook(window, window.GetFrame(), printable, 
	                                      outFolder,
	                                      outputFiles, has_license);
	            exportBook.start();
	            
	        }
            
            
        }
        else {
            throw new RuntimeException("PrintManager should be initialized" +
                    " before printing.");
        }
    }
}
