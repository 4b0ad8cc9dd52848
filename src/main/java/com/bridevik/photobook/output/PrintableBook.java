package com.bridevik.photobook.output;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.imaging.Imaging;
import com.bridevik.output.DLPdfGraphics2D;
import com.bridevik.output.DLPrintable;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.CoverType;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.util.SizeCalculator;
import com.bridevik.platform.ApplicationSupport;
import com.lowagie.text.pdf.PdfGraphics2D;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.ListModel;

/*
 * PrintableBook 
 *
 * Creates imposition and would be able to print it
 * 
 */
public class PrintableBook implements DLPrintable {
  private static final int kSpineWidth = 27;

  private static final int kEmptyPage = -1;
  private int printOption = 0;

  private Book book = null;
  private Vector pages = null;
  private DLPrintable.Listener listener = null;
  private PageFormat pageFormat = null;
  private boolean canceled = false;
  private boolean allowFullPrinting = false;
  private boolean includeBookCoverWithBookBlock = false;
  private java.awt.image.BufferedImage cacheImage = null;
  private BookEditor editor = null;

  /*------------------------------------------------------------------------------------------*/
  private PrintableBook() {
  }

  /**
   * Create a PrintableBook
   * 
   * @param book  - the source book
   * @param editor - the editor holding the pages
   */
  public PrintableBook(Book book, BookEditor editor) {
    if (book == null || editor == null) {
      throw new RuntimeException(" Can't instantiate PrintableBook. Passed book or editor is null.");
    }
    this.book = book;
    this.editor = editor;

    // Cover type 1 is never merged into the printed block, whatever the book type says.
    includeBookCoverWithBookBlock =
      (book.getType().getCoverType().getType() != CoverType.COVER_TYPE_FIXED) &&
      book.getType().includeCoverWithBookBlock();

    // Copy the pages from the editor
    ListModel container = editor.getPages();
    pages = new Vector(container.getSize());
    for (int i = 0; i < container.getSize(); i++) {
      EditorPage page = (EditorPage) container.getElementAt(i);
      // pages holds clones, so the transform swaps done during printing act on the copies and not
      // on the editor's own list entries.
      pages.add(i, page.clone());
    }
  }

  /**
   * Set the printing type
   * 
   * @param type 0 - all pages, 1 - odd pages, 2 - even pages
   */
  public void setPrintingType(int type) {
    this.printOption = type;
  }

  /**
   * Gets spine width
   * 
   * @param book
   * @param isCover
   * @return int
   */
  public static int getSpineWidth(Book book, boolean isCover) {
    // The spine is sized from the page count without the two cover pages.
    return getSpineWidth(book.getType(), isCover, book.getPages().size() - 2);
  }

  /**
   * Gets spine width
   * 
   * @param book
   * @return int
   */
  public static int getSpineWidth(Book book) {
    return getSpineWidth(book, false);
  }

  /**
   * Get Spine width
   * 
   * @param isCover
   * @return int
   */
  public int getSpineWidth(BookType bookType, boolean isCover) {
    return getSpineWidth(bookType, isCover, getActualPageCount());
  }

  /**
   * Get Spine width
   * 
   * @param isCover
   * @return int
   */
  public static int getSpineWidth(BookType bookType, boolean isCover, int numPfPages) {
    if (!isCover) { // Inner spine width
      // The inner spine is the gutter offset and does not depend on the page count. Only the cover
      // spine does.
      return bookType.getGutterOffset();
    } else {
      return bookType.getSpineWidth(numPfPages);
    }
  }

  /**
   * 
   * Get Spine width
   * 
   * @return int
   */
  public int getSpineWidth() {
    return getSpineWidth(false);
  }

  /**
   * Get Spine width
   * 
   * @return int
   */
  public int getSpineWidth(boolean isCover) {
    return getSpineWidth(book.getType(), isCover);
  }

  /**
   * Get the bleed value for the cover
   * 
   * @return int
   */
  public static int getCoverBleed() {
    return SizeCalculator.getCoverBleed();
  }

  /**
   * Gets the actual page count
   * 
   * @return int
   */
  public int getActualPageCount() {
    // Leaves out the two cover entries of pages. Odd/even printing halves the count, rounding
    // down.
    return (printOption == 0 ? pages.size() - 2 : (pages.size() - 2) / 2);
  }

  /**
   * Sets the printing listener
   * 
   * @param listener - printing monitor
   */
  public void setListener(DLPrintable.Listener listener) {
    this.listener = listener;
  }

  /**
   * Sets page format
   * 
   * @param format
   */
  public void setPageFormat(PageFormat format) {
    int bookOrentation = book.getType().getOrientation();
    // Orientation 2 forces landscape and 1 forces portrait. Any other value leaves the passed
    // format as it is.
    if (bookOrentation == 2) { // landscape book
      format.setOrientation(PageFormat.LANDSCAPE);
    } else if (bookOrentation == 1) { // portrait book
      format.setOrientation(PageFormat.PORTRAIT);
    }
    this.pageFormat = format;
  }

  /**
   * Gets page format
   * 
   * @return PageFormat
   */
  public PageFormat getActualPageFormat() {
    // createPageFormat stores its result in pageFormat, so the first call fixes the format for
    // later calls.
    return (pageFormat == null) ? createPageFormat(true) : pageFormat;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.bridevik.output.DLPrintable#getPrintable()
   */
  public Printable getPrintable() {
    return this;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.bridevik.output.DLPrintable#prePrinting(javax.swing.JFrame, boolean)
   */
  public boolean prePrinting(JFrame parent, boolean fullPrinting) {
    allowFullPrinting = fullPrinting; // pre-printing

    MemoryManager.cleanSomeMemory(); // clean to have some memory during printing
    return true; // yes we can print
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.bridevik.output.DLPrintable#postPrinting()
   */
  public boolean postPrinting() {
    cleanup();
    return false; // nothing to do with canceling parent dialog ...
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.bridevik.output.DLPrintable#printingCanceled()
   */
  public boolean printingCanceled() {
    cleanup();
    return (canceled); // yes if canceled
  }

  /**
   * clean up method - disposes image if any
   *  
   */
  private void cleanup() {
    if (cacheImage != null) {
      cacheImage.flush(); // release image
      cacheImage = null;
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.bridevik.output.DLPrintable#getPageFormat(boolean, boolean)
   */
  public PageFormat getPageFormat(boolean doImposition, boolean mightBleed) {
    return (pageFormat == null ? createPageFormat(true) : pageFormat);
  }

  /**
   * Get cover page bounds
   * Order - back, front
   * 
   * @return Rectangle[]
   */
  public Rectangle[] getCoverPagePages() {
    Rectangle[] result = new Rectangle[2];
    float width = SizeCalculator.translateToScreen(book.getType().getWidth());
    float heighgt = SizeCalculator.translateToScreen(book.getType().getHeight());
    result[0] = new Rectangle(0, 0, (int) width, (int) heighgt); // back page
    result[1] = new Rectangle(0, 0, (int) width, (int) heighgt); // front page
    // The -9 raises both pages. It matches the 18 (2 x 9) taken off the computed cover height.
    // With bleed B, the back page sits at (B, B-9).
    result[0].translate(PrintableBook.getCoverBleed(), PrintableBook.getCoverBleed() - 9); // good look in the screen dump
    // The front page starts after the bleed, the cover spine and the back page.
    result[1].translate(PrintableBook.getCoverBleed() + getSpineWidth(true) + result[0].width,
      PrintableBook.getCoverBleed() - 9);

    return result;
  }

  /**
   * Gets the cover page format
   * 
   * @return PageFormat
   */
  public PageFormat getCoverPageFormat() {
    // This also replaces the stored pageFormat with the uncorrected page size.
    PageFormat bookPage = createPageFormat(false);
    PageFormat coverFormat = new PageFormat();
    coverFormat.setOrientation(bookPage.getOrientation());
    Paper paper = new Paper();

    float coverWidth = book.getType().getCoverType().getCoverWidth();
    float coverHeight = book.getType().getCoverType().getCoverHeight();
    if ((coverWidth <= 0f) || (coverHeight <= 0f)) {
      float width = SizeCalculator.translateToScreen(book.getType().getWidth());
      float heighgt = SizeCalculator.translateToScreen(book.getType().getHeight());
      // Two page widths, the cover spine and the bleed on both sides. For example 500 + 500 + 20 +
      // 2 x 10 = 1040.
      coverWidth = width + width + getSpineWidth(true) + getCoverBleed() + getCoverBleed();
      coverHeight = heighgt + getCoverBleed() + getCoverBleed() - 18;
    } else {
      coverWidth = SizeCalculator.translateToScreen(coverWidth); // translate to screen
      coverHeight = SizeCalculator.translateToScreen(coverHeight); // translate to screen
    }
    paper.setSize(coverWidth, coverHeight);
    coverFormat.setPaper(paper);
    return coverFormat;
  }

  /**
   * Print cover page spread
   * 
   * @param g
   * @param pageFormat
   * @return int
   */
  public int printCoverPage(Graphics g, PageFormat pageFormat) {
    EditorPage backCover = (EditorPage) editor.getPage(1000).clone();
    EditorPage spine = (EditorPage) editor.getSpine().clone();
    EditorPage frontCover = (EditorPage) editor.getPage(0).clone();

    Rectangle pages = new Rectangle(backCover.getNonZoomSize());
    pages.width *= 2;
    if (spine != null) {
      pages.width += spine.getNonZoomSize().width;
    }
    // Centres the spread on the sheet. A 1100-wide format with a 1040-wide spread gives x = 30.
    int x = (((int) pageFormat.getWidth()) - pages.width) / 2;
    int y = (((int) pageFormat.getHeight()) - pages.height) / 2;

    java.awt.geom.AffineTransform saveAT = ((Graphics2D) g).getTransform();
    Shape svClip = ((Graphics2D) g).getClip();

    Rectangle pageRext = new Rectangle(backCover.getNonZoomSize());
    g.translate(x, y); // position everything in the center
    // The clip starts at (-x, -y), so the back cover may also paint into the left, top and bottom
    // margins.
    g.translate(-backCover.getPageBasedBleed().x, -backCover.getPageBasedBleed().y); // bleed
    ((Graphics2D) g).setClip(-x, -y, pageRext.width + x, pageRext.height + y + y);
    java.awt.geom.AffineTransform svPageTransform = backCover.getTransform();
    // Printing runs with an identity transform so the page draws at its unzoomed size. The saved
    // transform is put back right after.
    backCover.silenSetTransform(new java.awt.geom.AffineTransform());

    backCover.print(g);
    backCover.silenSetTransform(svPageTransform);
    g.translate(pageRext.width, 0);

    // spine
    if (spine != null) {
      pageRext = new Rectangle(spine.getNonZoomSize());
      ((Graphics2D) g).setClip(0, -y, pageRext.width, pageRext.height + y + y);
      svPageTransform = spine.getTransform();
      spine.silenSetTransform(new java.awt.geom.AffineTransform());
      spine.print(g);
      spine.silenSetTransform(svPageTransform);
      g.translate(pageRext.width, 0);
    }

    // end spine
    pageRext = new Rectangle(frontCover.getNonZoomSize());
    ((Graphics2D) g).setClip(0, -y, pageRext.width + x, pageRext.height + y + y);
    // The front cover clip is widened by x so it can paint into the right margin.
    svPageTransform = frontCover.getTransform();
    frontCover.silenSetTransform(new java.awt.geom.AffineTransform());
    frontCover.print(g);
    frontCover.silenSetTransform(svPageTransform);
    g.translate(pageRext.width, 0);
    
    // restore grahics state
    ((Graphics2D) g).setClip(svClip);
    ((Graphics2D) g).setTransform(saveAT);

    return PAGE_EXISTS;
  }

  /**
   * Get actual #page to print calculated based on the includeBookCoverWithBookBlock
   * and the all/odd/even printing option
   * 
   * @return int
   */
  private int getActualPagesToPrint() {
    // With the cover merged, the count is one cover spread, two empty pages and the size()-2 inner
    // pages, which is size()+2. Otherwise only the inner pages are counted. Odd/even halves the
    // count with integer division, so 21 becomes 10.
    int p = this.includeBookCoverWithBookBlock ? pages.size() + 2 : pages.size() - 2;
    return (printOption == 0 ? p : p / 2);
  }

  /**
   * Maps passed actual page # to page in page vector reached by pages.get(pageIndex)
   * Essentialy maps 0..n to 1..pages.size 
   * Shift right by 1 (skip empty 1st page) and suppress adding the cover
   * pages (indexes 0 and pages.size-1
   * 
   */
  private int getPageToPrintIndex(int pageIndex) {
    // Maps a job page index to an index in pages, whose first and last entries are cover pages.
    // Without a merged cover, 0 maps to 1. With one and pages.size() 22 (24 job pages): 0 is the
    // cover spread (0), 1 is empty, 2..21 map to 1..20, 22 is empty, and 23 maps to 21.
    int result = pageIndex + 1; // ignore the first blank page
    if (includeBookCoverWithBookBlock) {
      if (pageIndex == 0) {
        result = pageIndex; // Cover page (backcover+spine+frontcover)
      } else if (pageIndex == 1) {
        result = kEmptyPage;// empty page 1: no page
      } else if (pageIndex == (getActualPagesToPrint() - 2)) {
        // Page n+1 (empty page) 
        result = kEmptyPage;// empty page 2 is a adlogo page: no page
      } else if (pageIndex == (getActualPagesToPrint() - 1)) {
        // Page n+2
        result = pageIndex - 2; // shift it
      } else {
        // Page 2...N+1    
        result = pageIndex - 1;
      }
    }
    // handle odd/even
    if (printOption == 1 && result != kEmptyPage) {
      // Odd printing takes entries 1, 3, 5 and even printing takes 2, 4, 6. This is applied after
      // the cover/empty mapping above; an empty slot stays empty.
      result = (result * 2) - 1;
    } else if (printOption == 2 && result != kEmptyPage) {
      result *= 2;
    }

    return result;
  }

  /**
   * print an ad-empty page
   */
  public void printeEmptyPage(Graphics g, boolean firstPage) {
    try {
      // Ad images are drawn only on raster Graphics2D targets, never in PDF output.
      if (g instanceof Graphics2D && !((g instanceof PdfGraphics2D))) {
        File ads = new File(ApplicationSupport.getUserPLFolder(), "ads.xml");
        if (ads.exists()) {
          MySettings map = MySettings.factoryMethod();
          map.load(ads);
          Map aMap = (Map) map.get("ads");
          if (aMap != null) {
            // Ads are looked up under "PID" plus the product id. Each entry names a "front" and a
            // "back" image file.
            String pid = "PID" + this.getBook().getProduct().getProductID();
            Map pMap = (Map) aMap.get(pid);
            if (pMap != null) {
              String fileName = (String) pMap.get(firstPage ? "front" : "back");
              File ad = new File(ApplicationSupport.getUserPLFolder(), fileName);
              if (ad.exists()) {
                if (Imaging.isSupportedImageType(ad)) {
                  BufferedImage image = Imaging.getBufferedImage(ad);
                  int width = SizeCalculator.translateToScreen(book.getType().getCorrectedWidth());
                  int height = SizeCalculator.translateToScreen(book.getType().getCorrectedHeight());
                  g.drawImage(image, 0, 0, width, height, 0, 0, image.getWidth(), image.getHeight(), Color.white, null);
                }
              }
            }
          }
        }
      }
    } catch (Exception e) {
      // Any failure leaves the empty page blank. print still reports it as an existing page.
      Debug.debug(e);
    }
  }

  /**
   * Method prints the page with all events registered for the page
   * 
   * @param g - printing context
   * @param pageFormat
   * @param page - the page
   * @param facingPageShift - value to shift the page to the center     
   * @return int
   */
  public int printPage(Graphics g, PageFormat pageFormat, EditorPage page, int facingPageShift) {
    java.awt.geom.AffineTransform svPageTransform = page.getTransform();
    page.silenSetTransform(new java.awt.geom.AffineTransform());

    java.awt.geom.AffineTransform svTransform = ((Graphics2D) g).getTransform();
    Rectangle sheetSize = new Rectangle((int) pageFormat.getWidth(), (int) pageFormat.getHeight());
    // The sheet grows by the bleed on each side. With a 600x800 page and a bleed of 9, the sheet
    // is 618x818 and x = y = 9.
    sheetSize.grow(PrivateLabelManager.getBleedValue(), PrivateLabelManager.getBleedValue());

    // Page border vvv 
    Rectangle pages = new Rectangle((int) pageFormat.getWidth(), (int) pageFormat.getHeight());
    int x = (sheetSize.width - pages.width) / 2;
    int y = (sheetSize.height - pages.height) / 2;
    g.drawRect(x, y, pages.width, pages.height);
    // Page border ^^^

    sheetSize.grow(PrivateLabelManager.getBleedValue(), PrivateLabelManager.getBleedValue());
    g.setClip(sheetSize);

    g.translate(x + facingPageShift, y);
    // This cancels the x, y border offset, so the page origin lands at (facingPageShift, 0).
    g.translate(-PrivateLabelManager.getBleedValue(), -PrivateLabelManager.getBleedValue()); // bleed

    page.print(g); // page
    // A proof tag marks output when full printing was not allowed in prePrinting.
    if (!allowFullPrinting) {
      page.printProofTag(g);
    }
    ((Graphics2D) g).setTransform(svTransform);
    page.silenSetTransform(svPageTransform);

    return PAGE_EXISTS;
  }

  /**
   * The main print routine
   * 
   * @param g
   * @param pageFormat
   * @param pageIndex
   * @return int
   */
  public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
    // Past the last job page, NO_SUCH_PAGE ends the print job.
    if (pageIndex < getActualPagesToPrint()) {
      int actualPageToPrint = getPageToPrintIndex(pageIndex);
      if (actualPageToPrint == kEmptyPage) {
        // Job page 1 is the empty page after the cover and gets the front ad. The one near the end
        // gets the back ad.
        printeEmptyPage(g, pageIndex == 1);
        PhotoBookApp.getLogger().info("_Printing page #" + actualPageToPrint);
        return PAGE_EXISTS;
      }

      EditorPage page = (EditorPage) ((EditorPage) pages.get(actualPageToPrint)).clone();

      // Progress is reported with the index into pages, not the job page index.
      canceled = UpdateProgressMonitor(actualPageToPrint);
      if (!canceled) {
        PhotoBookApp.getLogger().info("Printing page #" + actualPageToPrint);

        int facingPageShift = 0;

        // Shift facing pages to the center on PDF output
        if (book.getType().getShiftFacingPagesToCenter()) {
          if (g instanceof DLPdfGraphics2D) {
            // Only on DLPdfGraphics2D output, even job pages shift left by the bleed and odd ones
            // shift right.
            facingPageShift = (((pageIndex % 2) == 0) ? -PrivateLabelManager.getBleedValue()
              : PrivateLabelManager.getBleedValue());
          }
        }

        printPage(g, pageFormat, page, facingPageShift);
        return PAGE_EXISTS;
      } else {
        PhotoBookApp.getLogger().info("Printing canceled");
        return NO_SUCH_PAGE; // cancel
      }
    }
    PhotoBookApp.getLogger().info("Printing done");
    return NO_SUCH_PAGE; // done
  }

  /**
   * Gets cach'ed image
   * 
   * @param size
   * @param scaling
   * @return BufferedImage
   */
  private BufferedImage getCachedImage(Dimension size, double scaling) {
    Debug.TempMemoryStatus2("prepareSpreadImage");
    int w = (int) (size.getWidth() * scaling);
    int h = (int) (size.getHeight() * scaling);

    // The cached image is reused only when the truncated size matches. For example 600 x 1.5 =
    // 900.
    if ((cacheImage == null) || (cacheImage.getWidth() != w) || (cacheImage.getHeight() != h)) {
      if (cacheImage != null) {
        cacheImage.flush(); // release image
        cacheImage = null;
      }

      cacheImage = new java.awt.image.BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    }
    return cacheImage;
  }

  /**
   * Get page screen dump
   *
   * @param pageIndex
   * @param doFrame
   * @return java.awt.image.BufferedImage
   */
  public java.awt.image.BufferedImage getScreenDump(int pageIndex, boolean doFrame, double scaling) {
    canceled = UpdateProgressMonitor(pageIndex); // update progress value
    // Here pageIndex indexes pages directly and has no cover or odd/even mapping. An out-of-range
    // index returns null.
    if (canceled || (pages.size() <= (pageIndex))) {
      return null;
    }
    EditorPage page = (EditorPage) pages.get(pageIndex);
    // The returned offset has to be passed back to restoreBackgroundAfterExport.
    int offset = page.setBackgroundBeforeExport();
    java.awt.image.BufferedImage image;

    image = page.getAsPrintQualityBufferedImage(getCachedImage(page.getNonZoomSize(), scaling), scaling);
    page.restoreBackgroundAfterExport(offset);

    return image;
  }

  /**
   * Return prefered book-dump image index
   * 
   * @return int
   */
  public int getPrefferedScreenDumpIndex() {
    // Cover type 1 prefers index 1, the first inner page. Every other type prefers index 0, the
    // cover.
    return (book.getType().getCoverType().getType() == CoverType.COVER_TYPE_FIXED) ? 1 : 0;
  }

  /**
   * Creates a page format
   * 
   * @return PageFormat
   */
  public PageFormat createPageFormat(boolean corectedSize) {
    PageFormat format = new PageFormat();

    int orientation = PageFormat.LANDSCAPE;
    switch (book.getType().getOrientation()) {
    case 1:
      orientation = PageFormat.PORTRAIT;
      break;
    case 2:
      orientation = PageFormat.PORTRAIT;
      break;
    case 3:
      orientation = PageFormat.PORTRAIT;
      break;
    default:
      break;
    }
    format.setOrientation(orientation);

    Paper paper = new Paper();
    int width, height;
    if (corectedSize) {
  	  width = SizeCalculator.translateToScreen(book.getType().getCorrectedWidth());
  	  height = SizeCalculator.translateToScreen(book.getType().getCorrectedHeight());
    } else {
      width = SizeCalculator.translateToScreen(book.getType().getWidth());
      height = SizeCalculator.translateToScreen(book.getType().getHeight());
    }
    paper.setSize(width, height);
    // The imageable area covers the whole paper, with no margins.
    paper.setImageableArea(0, 0, width, height);
    format.setPaper(paper);

    pageFormat = format;
    return format;
  }

  /**
   * Method notifies the listener about the progress
   * 
   *  @return boolean - the listener's answer, false if there is no listener
   */
  protected boolean UpdateProgressMonitor(int i) {
    if (listener == null)
      return false;
    return (listener.setProgress(i));
  }

  /**
   * Returns the title
   * 
   * @return the project/book name
   */
  public String getProjectName() {
    String bookName = editor.getWindow().getProject().getName();
    if (bookName == null) {
      // A project with no name falls back to the localized untitled title.
      bookName = Messages.getString("BOOK_NEW_UNTITLED");
    }
    return bookName;
  }

  /**
   * Whether JPEG orders render the pages as spreads (a private label setting).
   */
  public boolean aGxPagesAsSpreads() {
    return PrivateLabelManager.aGxPagesAsSpreads();
  }

  /**
   * Whether JPEG orders render the pages with their bleed (a private label setting).
   */
  public boolean aGxPagesWithBleed() {
    return PrivateLabelManager.aGxPagesWithBleed();
  }

  /**
   * Whether the first and last pages are drawn on the inside of the covers (book start 1).
   */
  public boolean isBooksDrawasOnInnerCovers() {
    return book.getType().getBookStart() == 1;
  }

  /**
   * Gets book
   * 
   * @return Book
   */
  public Book getBook() {
    return this.book;
  }
}
