/*
 * Prepares a book order as PDF files and hands it to the right sender. printBook takes a snapshot
 * of the book as a PrintableBook and gathers its metadata, XML, product id and job type id. It
 * then decides whether the cover gets its own file and starts a LocalNetworkBook for in-store
 * systems or an UploadBook otherwise. The writers detect the cover by the literal file name, so
 * the two name constants must keep matching it.
 */
package com.bridevik.photobook.output;

import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.photobook.domain.CoverType;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.utils.BridevikConstants;
import com.bridevik.utils.BridevikUtils;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

public class PDFPrintManager extends PrintManager {
	/**
	 * Must equal the literal "cover.pdf" that the writer classes compare against.
	 */
	public static final String kCoverFileName = "cover.pdf";
	public static final String kPagesFileName = "pages.pdf";

	
    public PDFPrintManager(MainWindow window) {
        super(window);
    }

    protected String getOutputFormat() {
        return "PDF";
    }

	
    public void printBook() {
        if (init) {
            PrintableBook printable = 
                    new PrintableBook(book, bookContainer);

            Map metadata = getMetaData(printable);
            
            String xml = getXML(printable);
            Integer pid =new Integer(book.getProduct().getProductID());
            Integer jobtypeid = new Integer(BridevikConstants.kJOBTYPE_PHOTOBOOK.id);
            int coverType = book.getType().getCoverType().getType();
            File[] outputFiles;
            
            // A fixed cover, or a cover merged into the page block, needs only pages.pdf.
            // Otherwise cover.pdf comes first, the position the preview lists treat as the cover.
            if (coverType == CoverType.COVER_TYPE_FIXED || PrivateLabelManager.includeBookCoverWithBookBlock()) {
            	outputFiles = new File[1];
            	outputFiles[0] = new File(PhotoBookApp.getTempDir(), kPagesFileName);
            }
            else {
            	outputFiles = new File[2];
            	outputFiles[0] = new File(PhotoBookApp.getTempDir(), kCoverFileName );
                outputFiles[1] = new File(PhotoBookApp.getTempDir(), kPagesFileName);
            }	


            // Always true here, unlike the print and export managers, which pass their
            // registration result.
            boolean has_print = true;
            // Both branches pass the same arguments; the store-system setting alone picks the
            // class.
            if (PrivateLabelManager.inStoreSystem()) {
	           	LocalNetworkBook b = new LocalNetworkBook(window, window.GetFrame(), printable, 
	                      PhotoBookApp.getTempDir(),
	                      outputFiles, has_print,
	                      metadata,
	                      xml,
	                      pid,
	                      jobtypeid,
	                      "PhotoBook_",
	                      6,
	                      Environment.kVersion);
	           
	                b.start();
            }
            else {
	            UploadBook upload = new UploadBook(window, window.GetFrame(), printable, 
	                                     PhotoBookApp.getTempDir(),
	                                     outputFiles, has_print,
	                                     metadata,
	                                     xml,
	                              	     pid,
	                              	     jobtypeid,
	                                     "PhotoBook_",
	                                     6,
	                                     Environment.kVersion);
	            upload.start();
            }
        }
        else {
            throw new RuntimeException("PrintManager should be initialized" +
                    " before printing.");
        }
    }
}
