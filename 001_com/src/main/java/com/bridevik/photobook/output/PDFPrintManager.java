package com.bridevik.photobook.output;

import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.util.UIContext;
import com.bridevik.utils.BridevikConstants;
import com.bridevik.utils.BridevikUtils;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

/**
 * Builds the job metadata and XML, then sends the book either to in-store network printing or to
 * upload.
 */
public class PDFPrintManager extends PrintManager {
	/**
	 * ExportBook, LocalNetworkBook and UploadBook compare file names against the literal
	 * "cover.pdf", so this value must not change alone.
	 */
	public static final String kCoverFileName = "cover.pdf";
	public static final String kPagesFileName = "pages.pdf";

	
    public PDFPrintManager() {
        super();
    }

	
    /**
     * Hashtable rejects null values, so a null Environment.fPartnerID or product name makes put
     * throw NullPointerException.
     */
    private Map getMetaData(PrintableBook printable) {
		MainWindow window = (MainWindow)UIContext.getInstance().getMainWindow();
		
		Map metadata = new Hashtable();
		metadata.put("AppID", new Integer(6));
		metadata.put("AppVersion", new Integer(Environment.kVersion));
		// The page count leaves out the first and last pages, which form the cover. For example,
		// 22 stored pages give 20.
		metadata.put("PagesInJob", new Integer(printable.getActualPageCount()));
		metadata.put("CouponID", Environment.fPartnerID);
		metadata.put("product_id", new Integer(book.getType().getBookProduct().product_id));

		metadata.put("Price", new Integer(0));
		metadata.put("ProductName", book.getType().getBookProduct().name);
		metadata.put("software_id", new Integer(6));
		metadata.put("PageType", new Integer(book.getType().getBookProduct().product_id));
		
		// Only added when present, since Hashtable cannot hold a null value.
		Number ChanalID = PrivateLabelManager.getJobChannelID();
		if( ChanalID != null )
			metadata.put( "job_channel_id", PrivateLabelManager.getJobChannelID() );		
		
        BridevikUtils.getNetMetadataMap(metadata);
        
		return metadata;
    }
    
    
    
    /**
     * Carries the same price, page count, app ID, coupon and product fields as getMetaData. Keep
     * the two in step when fields change.
     */
    public String getXML(PrintableBook printable) {

        String ret = 
		        	// price
            "<Preferences><Price Type=\"String\">0</Price>" +
        
		        	"<PagesInJob Type=\"Integer\">" + printable.getActualPageCount() + "</PagesInJob>" +
		            "<AppID Type=\"Integer\">" + 6 + "</AppID>" +
		            "<CouponID Type=\"String\">" + Environment.fPartnerID + "</CouponID>" +
		            "<PrintType Type=\"String\">Photobook</PrintType>" +
                    "<AppVersion Type=\"Integer\">" + Environment.kVersion + "</AppVersion>" +
                    "<ProductName Type=\"String\">" + book.getType().getBookProduct().name + " </ProductName>" +
                    "<PageType Type=\"String\">" + book.getType().getBookProduct().product_id + " </PageType>" +
                    "<ProductID Type=\"String\">" + book.getType().getBookProduct().product_id + " </ProductID>" +                                    
                    "</Preferences>" ;

        
  
		return ret;
    }


    

    public void printBook() {
        if (init) {
            PrintableBook printable = 
                    new PrintableBook(book, bookContainer);

            Map metadata = getMetaData(printable);
            
            String xml = getXML(printable);
            Integer pid =new Integer(book.getType().getBookProduct().product_id);
            Integer jobtypeid = new Integer(BridevikConstants.kJOBTYPE_PHOTOBOOK.id);
            int coverType = book.getType().getCoverType();
            File[] outputFiles;
            
            // Soft cover (type 1), or a cover printed inside the book block, gives a single pages
            // file. Otherwise the cover comes first, because the preview code reads output_file[0]
            // as the cover.
            if (coverType == 1 || PrivateLabelManager.includeBookCoverWithBookBlock()) {
            	outputFiles = new File[1];
            	outputFiles[0] = new File(PhotoBookApp.getTempDir(), kPagesFileName);
            }
            else {
            	outputFiles = new File[2];
            	outputFiles[0] = new File(PhotoBookApp.getTempDir(), kCoverFileName );
                outputFiles[1] = new File(PhotoBookApp.getTempDir(), kPagesFileName);
            }	


            // Both network and upload jobs are passed as licensed. No registration check is made
            // on this path.
            boolean has_print = true;
            // In-store systems print over the local network, and all others upload. Both receive
            // the same arguments.
            if (PrivateLabelManager.inStoreSystem()) {
	           	LocalNetworkBook b = new LocalNetworkBook(window, window, printable, 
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
	            UploadBook upload = new UploadBook(window, window, printable, 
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
