/*
 * Renders a book's cover and its pages or two-page spreads into JPEG images and writes them to
 * encrypted files for upload. The inherited export loop asks getPage for each index until
 * donePrinting says stop, and passes each image to saveImage. Spread and single-page images are
 * kept in two cached buffers so that large allocations are reused. On OutOfMemoryError the code
 * frees memory and retries once. cleanMemory drops both caches when the run ends, is cancelled, or
 * before starting. Bleed handling depends on the book's bleed flag and the private-label bleed
 * value.
 */
package com.bridevik.photobook.output;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.io.EncryptedFileOutputStream;
import com.bridevik.Messages;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.imaging.Imaging;
import com.bridevik.imaging.exif.ExifWriter;
import com.bridevik.output.DLPrintable;
import com.bridevik.output.printControlers.PDFPrinting;
import com.bridevik.output.printControlers.UploadJPEGPrinting;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.output.jpegpreviewdialog.PreviewDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.util.Map;

import javax.swing.JFrame;

/**
 * Renders the book's cover and pages (or spreads) to JPEG files for upload.
 */
public class UploadJPEGBook extends UploadJPEGPrinting {

	public static final int kSpreadsDisplay = 1;
	public static final int kPagesDisplay = 2;
	public static final int kSingleSidePagesDisplay = 3;
	
	boolean singlePageBook = false;
	boolean asSpreads = true;
	boolean withBleed = true;
	/**
	 * Pixel bleed per edge at the current scale; it stays 0 until getPage runs with bleed enabled,
	 * and the preview dialog receives its latest value.
	 */
	int bleedAmount = 0;
	private boolean booksDrawasOnInnerCovers = false;
	private boolean agxWithBleed = false;
	
	/**
	 * Constructor
	 * @param parent
	 * @param parentFrame
	 * @param view
	 * @param outputFolder
	 */
	public UploadJPEGBook(
			Component parent,
			JFrame parentFrame,
			PrintableBook view,
			File outputFolder,
			boolean has_license,
			Map  md,
			String x,
			Number pid,
			Number jtID,
			String prefix,
			int appID, 
			int appVersion) {
		super(parent, parentFrame, view, outputFolder, has_license, md, x, pid, 
				jtID, prefix, appID, appVersion);
		this.asSpreads = view.aGxPagesAsSpreads();
		this.singlePageBook = view.getBook().getType().isSingleSidePagesBook();
		this.booksDrawasOnInnerCovers = view.isBooksDrawasOnInnerCovers();
		this.agxWithBleed = view.aGxPagesWithBleed();
		// Drops any cached buffers and asks the memory manager twice to free space before large
		// images are allocated.
		cleanMemory();
		MemoryManager.cleanSomeMemory();
		MemoryManager.cleanSomeMemory();
		Debug.TempMemoryStatus2("UploadJPEGBook Started:");
		
		}
	
	public boolean hasCoverOptions() {
		return true;
		}	
	
	protected String[] getPreviewFileText() {
		String[] list = {Messages.getString("ACTION_VIEW_PAGES")};
		return list;
		}
	
	private void setupPage(Graphics2D big, int w, int h) {
		//
		// set quality rendering hints and clear to white
		//
		RenderingHints hints = big.getRenderingHints();
		hints.put(RenderingHints.KEY_COLOR_RENDERING, 
				RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		hints.put(RenderingHints.KEY_INTERPOLATION, 
				RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		hints.put(RenderingHints.KEY_RENDERING, 
				RenderingHints.VALUE_RENDER_QUALITY);
		hints.put(RenderingHints.KEY_FRACTIONALMETRICS, 
				RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		hints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
		RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		big.setRenderingHints(hints);
		
		// Filling with white first means areas the book does not draw come out white, not black,
		// in the RGB image.
		big.setBackground(Color.white);
		big.setColor(Color.white);
		big.fillRect(0,0,w,h);
		}

	
	
	// ************************************************************************************
	// cover page methods
	
	/**
	 * This method will build the preview for the Front/Back covers
	 * of the book.
	 * @return
	 */
	protected BufferedImage getCoverPage() {
		Debug.TempMemoryStatus2("start - getCoverPage");
		PageFormat coverPage = ((PrintableBook) view).getCoverPageFormat();
		int w = (int)(coverPage.getWidth()*getScale());
		int h = (int)(coverPage.getHeight()*getScale());
		
		BufferedImage result = null;
		try {
			// A single retry follows memory cleanup; a second OutOfMemoryError propagates to the
			// caller.
			result = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		} catch (OutOfMemoryError oom) {
			Debug.debug("UploadJPEGBook.getCoverPage: OutOfMemoryError ");
			Debug.debug("requeste size: "+new Dimension(w, h));
			Debug.debug(oom);
			MemoryManager.cleanSomeMemory();
			MemoryManager.cleanSomeMemory();
			Debug.TempMemoryStatus2("prepareSpreadImage - OOM - (will try again)");
			result = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		}
		
		
		Graphics2D big = result.createGraphics();
		setupPage(big, w, h);
		big.scale(getScale(), getScale());
		// Shifts the cover by the difference between the private-label bleed and the PDF bleed, so
		// covers align with that bleed setting.
		big.translate(PrivateLabelManager.getBleedValue()-PDFPrinting.kBleed, PrivateLabelManager.getBleedValue()-PDFPrinting.kBleed);
		((PrintableBook)view).printCoverPage(big, coverPage);
		big.dispose(); //release graphics object now
		big = null; //drop the reference
		
		return result;
		}
	
	
	
	
	
	//*************************************************************************************
	// preview for generated files
	
	
	/**
	 * Show the preview dialog for the generated files.
	 * @param frame
	 * @param outputFolder
	 * @param view
	 */
	public void showPreviewDialog(JFrame frame,
			File outputFolder,
			DLPrintable view) {
		PageFormat page =  ((PrintableBook)view).createPageFormat(false);
		
		// calculate the size of page, and cover
		Dimension pageSize = new Dimension((int)(page.getWidth()*getScale()), (int)(page.getHeight()*getScale()));
		Book book = ((PrintableBook) view).getBook();
		int spineWidth = book.getType().getSpine().getSpineWidth(book.getRegularPages().size());
		// The cover spans both pages plus a spine sized from the regular page count; for example
		// width 432, spine 20 and scale 2 give (864+20)*2 = 1768 pixels.
		int coverWidth = (int) ((2*page.getWidth() + spineWidth) * getScale());
		int coverHeight = (int)(page.getHeight()*getScale());
		Dimension coverSize = new Dimension(coverWidth, coverHeight);
		
		
		// Spread mode takes precedence; otherwise single-sided books get their own page layout
		// type.
		int bookPageType = asSpreads?kSpreadsDisplay: (singlePageBook?kSingleSidePagesDisplay: kPagesDisplay);
		PreviewDialog dialog = PreviewDialog.factorymethod( parentFrame,
				outputFolder, view, bleedAmount, booksDrawasOnInnerCovers, pageSize, coverSize, bookPageType);
		dialog.setVisible(true);
	}
	
	
	BufferedImage cachedImage = null;
	
	private  BufferedImage prepareSpreadImage() {
		// The spread buffer is sized once and reused for every spread until cleanMemory clears it.
		if(cachedImage == null) {
			PageFormat page =  view.getActualPageFormat();
			
			try {
				int bleed = getBleed()?PrivateLabelManager.getBleedValue():0;
				// Bleed is added once per page horizontally (outer edge only) but twice
				// vertically. For example a 500x700 page, bleed 9 and scale 2 give 2036x1436.
				cachedImage =  new BufferedImage((int)((page.getWidth()+bleed)*getScale())*2, 
						(int)((page.getHeight()+bleed+bleed)*getScale()), BufferedImage.TYPE_INT_RGB);
			} catch (OutOfMemoryError oom) {
				Debug.debug("UploadJPEGBook.prepareSpreadImage: OutOfMemoryError ");
				Debug.debug("requeste size: "+new Dimension((int)(page.getWidth()*getScale())*2, (int)(page.getHeight()*getScale())));
				Debug.debug(oom);
				MemoryManager.cleanSomeMemory();
				MemoryManager.cleanSomeMemory();
				cleanMemory();
				Debug.TempMemoryStatus2("prepareSpreadImage - OOM - (will try again)");
				// The retry drops bleed from the size, so the spread halves become narrower than
				// the bled pages drawn into them.
				cachedImage=  new BufferedImage((int)(page.getWidth()*getScale())*2, (int)(page.getHeight()*getScale()), BufferedImage.TYPE_INT_RGB);
			}


		}
		
		return cachedImage;
	}
	
	BufferedImage cachedPageImage = null;
	
	private  BufferedImage preparePageImage(int w, int h) {
		// The cached page buffer is reused only when both dimensions match, which avoids a new
		// allocation for every page of the same size.
		if(cachedPageImage == null || cachedPageImage.getWidth() != w || cachedPageImage.getHeight() != h ) {
			if(cachedPageImage != null ){
				cachedPageImage.flush();
				cachedPageImage=null;
				}
			try {
				cachedPageImage=  new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			} catch (OutOfMemoryError oom) {
				Debug.debug("UploadJPEGBook.preparePageImage: OutOfMemoryError ");
				Debug.debug("requeste size: "+w, h);
				Debug.debug(oom);
				MemoryManager.cleanSomeMemory();
				MemoryManager.cleanSomeMemory();
				cleanMemory();
				Debug.TempMemoryStatus2("prepareSpreadImage - OOM - (will try again)");
				cachedPageImage=  new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			}
		}
		
		return cachedPageImage;
	}
	

	/**
	 * Get a single page , and draw it inside an image.
	 * 
	 * @param index
	 * @param page
	 * @param scale
	 * @param bleed
	 * @return
	 */
	private  BufferedImage getPage(int index, PageFormat page, double scale, boolean bleed ) {
		Debug.TempMemoryStatus2("getPage (start): "+index);
		
		BufferedImage result = null;
		int w = (int)(page.getWidth()*scale);
		int h = (int)(page.getHeight()*scale);
		// Bleed is added on all four edges, for example a 500-wide page at scale 2 with bleed 9
		// gives 1000+18+18 = 1036 pixels.
		if(getBleed()) {
			bleedAmount = (int)(PrivateLabelManager.getBleedValue()*scale);
		}
		w += bleedAmount+bleedAmount;
		h += bleedAmount+bleedAmount;
		
		result = preparePageImage(w, h);
				
		Graphics2D big = result.createGraphics();
		setupPage(big, w, h);
		big.scale(scale, scale);
		// Without bleed, drawing is shifted up and left by the bleed so the page trim area lands
		// at the image origin.
		if(!getBleed()){
			big.translate(-PrivateLabelManager.getBleedValue(), -PrivateLabelManager.getBleedValue());
		}
		view.print(big, page, index);
		big.dispose(); //release graphics object now
		big = null; //drop the reference
		
		Debug.TempMemoryStatus2("getPage (end) ");
		
		// The returned image is the shared cached buffer, so the caller must finish with it before
		// the next getPage call.
		return result;
		}

	private boolean getBleed() {
		return agxWithBleed;
	}

	private  BufferedImage buildSpread(BufferedImage spread, int leftIndex, int rightIndex, int bleed, PageFormat page) {
		Graphics2D big = spread.createGraphics();
	    setupPage(big, spread.getWidth(), spread.getHeight());
	    
	    // Halves without a page (index -1) keep this empty-page colour.
	    big.setColor(PrivateLabelManager.getSpreadEmptpageColor());
	    big.fillRect(0,0,spread.getWidth(), spread.getHeight());
	    
	    //calculate left page clip
	    if(leftIndex > -1) {
	    	Debug.debug("building left page");
	    	BufferedImage pageImage = getPage(leftIndex, page, getScale(), getBleed());
	    	big.setClip(0,0,spread.getWidth()/2, spread.getHeight());
	    	// The clip hides the left page's inner bleed beyond the centre line, leaving only its
	    	// outer bleed.
	    	big.drawImage(pageImage, 0,0, null);
	    	pageImage.flush();
	    	pageImage = null;
	    	}
	    
	    //calculate right page clip
	    if(rightIndex > -1) {
	    	Debug.debug("building right page");
	    	BufferedImage pageImage = getPage(rightIndex, page, getScale(), getBleed());
		    big.setClip(spread.getWidth()/2,0,spread.getWidth()/2, spread.getHeight());
		    // Shifting left by the bleed moves the right page's inner bleed under the clip, so the
		    // two trim edges meet at the centre.
		    big.translate(-bleed,0);
		    big.drawImage(pageImage, spread.getWidth()/2,0, null);
		    pageImage.flush();
	    	pageImage = null;
	    	}
	    
	    //dispose of graphics to release mememory
	    big.dispose();
	    big =null;
	    
	    return spread;
	}
	
	
	/**
	 * This method will be called for each page of the book
	 * that we need to build.
	 * @param index
	 * @return
	 */
	protected BufferedImage getPage(int index){
		
		
		Debug.TempMemoryStatus2("in main getPage (start): index = "+index);
		
		PageFormat page =  ((PrintableBook)view).createPageFormat(true);
		BufferedImage result = null;
		if(!asSpreads) {
			// Export indexes start at 1 while the view's pages start at 0.
			result = getPage(index-1, page, getScale(), getBleed());
		} else {
			result = prepareSpreadImage();
			int bleed = getBleed()?(int)(PrivateLabelManager.getBleedValue()*getScale()):0;
			
			int leftPageIndex; 
			int rightPageIndex;
			
			if(booksDrawasOnInnerCovers) {
				// When covers carry pages, spread n shows pages 2(n-1) and 2(n-1)+1 with no blank
				// half.
				leftPageIndex = (index -1) * 2;
				rightPageIndex = leftPageIndex + 1;
			} else {
		
				// spreads start with following lef and right pages
				if(index == 1) {
					leftPageIndex = -1;
					rightPageIndex = index -1; 
				} else if( (index-1)*2 + 1 > view.getActualPageCount() ) {
					leftPageIndex = (index-1)*2 - 1;
					rightPageIndex = -1;
				} else {
					leftPageIndex = (index-1)*2 - 1;
					rightPageIndex = leftPageIndex + 1;
				}
			}

			Debug.debug("building spread ("+leftPageIndex+" / "+rightPageIndex+")");
			result = buildSpread(result, leftPageIndex, rightPageIndex, bleed, page);
			Debug.debug(" spread built ("+leftPageIndex+" / "+rightPageIndex+")");
		}
		return result;
		}
	
	
	
	protected void saveImage(BufferedImage image, File outFolder, int index)
			throws Exception {
		// The trailing "x" is appended to the name returned by getFileName for the encrypted file.
		EncryptedFileOutputStream stream = new EncryptedFileOutputStream(new File(outFolder, getFileName(index)+"x"));
		Dimension[] tagInfo = { new Dimension(300, 300) };
		// Writes JPEG quality 90 with a 300x300 resolution tag in the EXIF data.
		Imaging.writeImageToJPEG(image, stream, 90, ExifWriter.kResolutionTag, tagInfo);
		stream.close();
	}
	
	protected boolean donePrinting(int bookPageIndex) {
		// In spread mode, stops once the spread's first page position passes the page count. For
		// example, with 4 pages and no inner-cover pages, spread 4 gives 6 > 4. Otherwise it stops
		// past the last page.
		boolean done = view.printingCanceled() || (asSpreads?(bookPageIndex-1)*2 + (booksDrawasOnInnerCovers?1:0) > view.getActualPageCount() : 
						bookPageIndex > view.getActualPageCount()) ;
		if(done) cleanMemory();
		return done;
		}
	
	
	protected int getRealPageIndex(int pageIndex) {
		// Single-sided books map export index n to 2n-1, for example 3 becomes 5.
		return singlePageBook?pageIndex*2-1: pageIndex;
		}
	
	protected void post_process() {
		// Buffers are released before the parent's post-processing runs.
		cleanMemory();
		super.post_process();
	}


	protected void post_cancel() {
		cleanMemory();
		super.post_cancel();
	}
	
	
	/**
	 * Flushes and drops both cached buffers so the next prepare call allocates afresh.
	 */
	private void cleanMemory()  {
		if(cachedImage != null) {
			cachedImage.flush();
			cachedImage=null;		}
		
		if(cachedPageImage != null) {
			cachedPageImage.flush();
			cachedPageImage=null;		}
		
		Debug.TempMemoryStatus2("loca cleanMemory (ens) ");
	}
	
	public boolean isBooksDrawasOnInnerCovers() {
		return booksDrawasOnInnerCovers;
		}
}
