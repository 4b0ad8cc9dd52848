package com.bridevik.photobook.output;

import com.dordefen.shared.util.Debug;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.output.DLPrintable;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.ui.PageEditPanel;
import com.bridevik.photobook.util.SizeCalculator;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.ListModel;

/**
 * This class implements functionality that allow to create printable version 
 * of the book. In case of printing of the photobook we should not take into 
 * consideration any modifications that have been done to the photobook after 
 * printing process started. So we should create copy of the book, to make 
 * sure that we won't have any update exceptions during printing process
 */
public class PrintableBook implements DLPrintable {

    /**
     * Gap added between the two halves of the cover spread. It is used only when a gutter offset
     * is set.
     */
    private static final int kSpineWidth = 27;
    /**
     * Marks a slot that is emitted as a blank page with nothing drawn.
     */
    private static final int kEmptyPage = -1;
    
    private Book book = null;
    /**
     * Copies of the book pages, taken when the printable book is created.
     */
    private Vector pages = null;
    
    private DLPrintable.Listener listener = null;
    private PageFormat pageFormat = null;
    private boolean canceled = false;
    
    private boolean allowFullPrinting = false;
    private boolean includeBookCoverWithBookBlock = false;

    
    private PrintableBook() {
        // do nothing
    }

    
    /**
     * Create printable book base on the given book and current book editor
     */
    public PrintableBook( Book book, BookEditor editor ) {
        if( book == null || editor == null ) {
            throw new RuntimeException(" Can't instantiate PrintableBook." +
                    " Passed book or editor is null.");
        }
        this.book = book;
        
        // do not include for soft cover
        this.includeBookCoverWithBookBlock = (book.getType().getCoverType().getType() != 1) &&
        									PrivateLabelManager.includeBookCoverWithBookBlock();
        ListModel container = editor.getPages();
        // Pages are cloned up front so that later edits cannot change a print in progress. The
        // first and last stored pages are the cover.
        this.pages = new Vector( container.getSize() );
        for( int i=0; i<container.getSize(); i++ ) {
            PageEditPanel page = (PageEditPanel)container.getElementAt(i);
            this.pages.add( i, page.clone() );
        }
    }


    public static int getSpineWidth() {
       return getSpineWidth(false);
    }
    
    /**
     * Inside pages use the label's gutter offset. The cover uses kSpineWidth, or 0 when the gutter
     * offset is 0.
     */
    public static int getSpineWidth(boolean isCover) {
    	if (!isCover)
    		return PrivateLabelManager.getGutterOffset();
    	if (PrivateLabelManager.getGutterOffset() == 0) 
    		return 0;
    	
    	return kSpineWidth;
     }

     
    public static int getCoverBleed() {
        return SizeCalculator.getInstance().getCoverBleed();
    }

    public int getActualPageCount() {

        return pages.size() - 2;
    }
    
    public void setListener( DLPrintable.Listener listener ) {
        this.listener = listener;
    }
    
    /**
     * Changes the passed format. Orientation 2 becomes landscape and 1 becomes portrait, while
     * other values keep what the format had.
     */
    public void setPageFormat(PageFormat format) {
    	int bookOrentation = this.book.getType().getOrientation();
    	if( bookOrentation == 2 ) {
    		format.setOrientation( PageFormat.LANDSCAPE );
    	} else if( bookOrentation == 1 ) {
    		format.setOrientation( PageFormat.PORTRAIT );
    	}
        this.pageFormat = format;
    }
    public PageFormat getActualPageFormat() {
        return this.pageFormat == null ? createPageFormat() : pageFormat;
    }

    public Printable getPrintable() {
        return this;
    }
    
    public boolean prePrinting( JFrame parent, boolean allowFullPrinting ) {
        // Autoamtically pass PrintableBook for the printing. No need for 
        // preprocessing
        this.allowFullPrinting = allowFullPrinting;
        return true;
    }

    public boolean postPrinting() {
        //do nothing
        return false;
    }
    
    public boolean printingCanceled() {
        return canceled;
    }
    
    /**
     * Both flags are ignored, and the cached format is created on first use.
     */
    public PageFormat getPageFormat( boolean doImposition, boolean mightBleed ) {
        // Note that we don't use imposition on that phase anyway
        return this.pageFormat == null ? createPageFormat() : pageFormat;
    }

    /**
     * The paper holds both page widths, plus the spine, plus bleed on each side. For example, a
     * 600×400 page with spine 27 and bleed 9 gives 1245×418.
     */
    public PageFormat getCoverPageFormat() {

        PageFormat bookPage = getPageFormat(false, false);
        PageFormat coverFormat = new PageFormat();
        coverFormat.setOrientation(bookPage.getOrientation());

        Paper paper = new Paper();
        
        float width = (float)SizeCalculator.getInstance().
                                    translateToScreen(book.getType().
                                            getCorrectedWidth());

        float heighgt = (float)SizeCalculator.getInstance().
                                    translateToScreen(book.getType().
                                            getCorrectedHeight());
        paper.setSize(width + width + getSpineWidth(true) + getCoverBleed()+getCoverBleed(), heighgt + getCoverBleed()+ getCoverBleed());
        
        coverFormat.setPaper(paper);
        return coverFormat;		
    }

    /**
     * Prints the cover spread: the first page on the right half and the
     * last page on the left half.
     */
    public int printCoverPage(Graphics g, PageFormat pageFormat) {
    	// save default graphics context
        AffineTransform saveAT = ((Graphics2D)g).getTransform();
        // The transform and clip are restored at the end, so the caller's Graphics is left as it
        // was received.
        Shape svClip = ((Graphics2D)g).getClip();

        // source cover page format
        PageFormat bookPage = getPageFormat(false, false);

		// clip to the cover area including bleed
		((Graphics2D)g).setClip(-getCoverBleed(), -getCoverBleed(), (int)pageFormat.getWidth()+getCoverBleed(), (int)pageFormat.getHeight()+getCoverBleed());
		// move to the right half, past the spine
		g.translate(getCoverBleed()+(int) bookPage.getWidth()+getSpineWidth(true), getCoverBleed());
		
		// print the first page there
		PageEditPanel bcover = (PageEditPanel)pages.get(0);
		bcover = (PageEditPanel) bcover.clone();
		bcover.print(g);

		// move back
		g.translate(-((int) bookPage.getWidth()+ getSpineWidth(true)), 0);
		
		// set page clip
		((Graphics2D)g).clipRect(0, 0,(int)bookPage.getWidth(), (int)bookPage.getHeight());
		
		// print the last page on the left half
		PageEditPanel fcover = (PageEditPanel)pages.get(pages.size()-1);
		fcover = (PageEditPanel) fcover.clone();
		fcover.print(g);

		// restore graphics context
		((Graphics2D)g).setClip(svClip);
		((Graphics2D)g).setTransform(saveAT);		
    	
    	return Printable.PAGE_EXISTS;
    }
    
    /**
     * With the cover included there are size+2 slots, because blank pages are added inside the
     * covers. Otherwise the first and last pages are dropped. For example, 22 stored pages give 24
     * or 20 slots.
     */
    private int getActualPagesToPrint() {
    	return this.includeBookCoverWithBookBlock ? (this.pages.size() + 2) : (this.pages.size() - 2);
    }

    /**
     * return index +1; or for paring doc, return -1
     * 
     * @param pageIndex
     * @return
     */
    private int getPageToPrintIndex(int pageIndex) {
    	// Without the cover, slot i prints stored page i+1, which skips the front cover.
    	int result = pageIndex+1;

    	// With the cover and 22 stored pages, slot 0 maps to page 0, slot 1 is blank, slots 2–21
    	// map to pages 1–20, slot 22 is blank and slot 23 maps to page 21.
    	if (this.includeBookCoverWithBookBlock)  {
    		if (pageIndex == 0)
    			// front cover
    			result = pageIndex;
    		else if (pageIndex == 1) {
    			// 0 page in doc
    			result = kEmptyPage;
    		}
    		else if (pageIndex == getActualPagesToPrint() - 2) {
    			// back cover empty
    			result = kEmptyPage;
    		}
    		else if (pageIndex == getActualPagesToPrint() - 1) {
    			// doc last page
    			result = pageIndex - 2;
    		}
    		else {
    			// content page
    			result = pageIndex-1;
    		}
    	}
    	return result;
    }
    
    public int print( Graphics g, PageFormat pageFormat, int pageIndex ) {

    	// See if we are done
    	if (pageIndex < getActualPagesToPrint()) {
    		// calculate the page index to print
    		int actualPageToPrint = getPageToPrintIndex(pageIndex);
    		// A blank slot still reports PAGE_EXISTS, so the output keeps an empty page at that
    		// position.
    		if (actualPageToPrint == kEmptyPage) {
    			Debug.debug( "Printing page #" + actualPageToPrint);
    			return Printable.PAGE_EXISTS;	
    		}
	        PageEditPanel page = (PageEditPanel)pages.get( actualPageToPrint );
	        page = (PageEditPanel)page.clone();
	        

	        // A true result from the progress monitor cancels: the page is not drawn and
	        // NO_SUCH_PAGE ends the job.
	        canceled = UpdateProgressMonitor(actualPageToPrint);
	
	        if(!canceled) {
	        	page.print( g );
	        	
	        	// A proof tag is stamped over each page unless prePrinting allowed full printing.
	        	if(!this.allowFullPrinting)
	        		page.printProofTag( g );
	        	Debug.debug( "Printing page #" + actualPageToPrint);
	        	
	        	return Printable.PAGE_EXISTS;
	        } else {
		        Debug.debug("Printing canceled");
	       }
        } else {
	        Debug.debug("Printing done");
        } 
        // No need for any other page
        return Printable.NO_SUCH_PAGE;
    }

    
    /**
     * The index is into the stored pages, so 0 and the last index are cover pages. doFrame is not
     * used.
     */
    public BufferedImage getScreenDump(int pageIndex, boolean doFrame, 
                                                                double scaling) {
        PageEditPanel page = (PageEditPanel)pages.get( pageIndex );
        return page.getAsBufferedImage(scaling);
    }

    public int getPrefferedScreenDumpIndex() {
        return 0;
    }

    private PageFormat createPageFormat() {
        // Get page size
        
        PageFormat format = new PageFormat();
        
        int orientation = PageFormat.LANDSCAPE;
    	
        switch( book.getType().getOrientation() ) {
            case 1: {
                orientation = PageFormat.PORTRAIT;
                break;
            }
                
            case 2: {
                orientation = PageFormat.LANDSCAPE;
                // falls through
            }
            case 3: {
                orientation = PageFormat.PORTRAIT;
                break;
            }

        }
        
        format.setOrientation(orientation);
        
        // Paper is sized in screen units from the corrected book size. The imageable area stays at
        // Paper's default.
        Paper paper = new Paper();
        paper.setSize(  SizeCalculator.getInstance().
                            translateToScreen( book.getType().getCorrectedWidth() ),
                        SizeCalculator.getInstance().
                            translateToScreen( book.getType().
                                            getCorrectedHeight() ) );
        
        format.setPaper(paper);
        
        
        this.pageFormat = format;
        return format;
    }
    
    protected boolean UpdateProgressMonitor(int i) {

        if(listener == null)
            return false;
        return listener.setProgress(i);
    }

    
}
