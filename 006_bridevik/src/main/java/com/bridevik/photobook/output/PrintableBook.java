/*
 * Prints and exports a photo book held as a list of page clones, where the first entry is the
 * front cover and the last is the back cover. Printing runs through prePrinting, then print() for
 * each sheet index, then postPrinting. print() maps each sheet index to a stored page, optionally
 * putting covers and blank sheets around the inner pages, and can skip every other page.
 * printCoverPage lays the back and front covers side by side, separated by the spine, on a single
 * bleed-extended sheet. A listener's progress reply sets the shared canceled flag that both
 * printing and screen dumps check.
 */
package com.bridevik.photobook.output;

import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.framework.uipanel.BaseImage;
import com.bridevik.output.DLPrintable;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.util.SizeCalculator;

import java.awt.Dimension;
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
 * The page format is created lazily and then kept, so every later caller gets the same object
 * unless setPageFormat replaces it.
 */
public class PrintableBook implements DLPrintable
{
    private int printOption = 0; // 0 -> all pages, 1 / 2 -> every other page.

    private final static int kSpineWidth = 27;
    private final static int kEmptyPage = -1;

    private Book book = null;
    private Vector pages = null;
    private Listener listener = null;
    private PageFormat pageFormat = null;
    /**
     * Set by each progress update, so it only reflects the most recent page requested.
     */
    private boolean canceled = false;

	private boolean allowFullPrinting = false; // true if the proof tag will not be printed
	private boolean includeBookCoverWithBookBlock = false;
	/**
	 * Reused by getScreenDump while the requested pixel size stays the same; postPrinting drops
	 * it.
	 */
	private BufferedImage cacheImage = null;
    
    private PrintableBook()
    {
    }
    
    /**
     * Keeps a clone of each editor page in list order, so later edits in the editor do not change
     * what gets printed. Covers go into the book block only when the cover type code is not 1 and
     * the book type asks for it. A null book or editor throws a RuntimeException.
     */
    public PrintableBook(Book book, BookEditor editor)
    {
        if (book != null && editor != null)
        {
            this.book = book;
			includeBookCoverWithBookBlock = ((book.getType().getCoverType().getType() != 1)
												&& book.getType().includeCoverWithBookBlock());
            ListModel container = editor.getPages();
            pages = new Vector(container.getSize());
            for (int i = 0; i < container.getSize(); ++i)
            {
                EditorPage page = (EditorPage)container.getElementAt(i);
                pages.add(i, page.clone());
            }
        }
        else
            throw new RuntimeException(" Can't instantiate PrintableBook. Passed book or editor is null.");
    }
    
    public void setPrintingType(int type)
    {
        printOption = type;
    }
    
    public static int getSpineWidth(BookType bookType)
    {
        return getSpineWidth(bookType, false);
    }
    
    /**
     * Inner pages use the gutter offset as their spine. A cover uses the type's spine width,
     * unless the gutter offset is 0, in which case the spine is 0.
     */
    public static int getSpineWidth(BookType bookType, boolean isCover)
    {
        if (!isCover)
		{
			return bookType.getGutterOffset();
		}

		if (bookType.getGutterOffset() == 0)
		{
			return 0;
		}

        return bookType.getSpineWidth();
    }

	public int getSpineWidth()
	{
		return getSpineWidth(false);
	}

    public int getSpineWidth(boolean isCover)
    {
		return getSpineWidth(book.getType(), isCover);
	}
	
	public static int getCoverBleed()
	{
		return SizeCalculator.getInstance().getCoverBleed();
	}

    public int getActualPageCount()
    {
        // Leaves out the front and back cover entries; for example, 10 stored pages give 8, or 4
        // when only every other page is printed.
        return (printOption == 0 ? (pages.size() - 2) : ((pages.size() - 2) / 2));
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }
    
    public void setPageFormat(PageFormat format)
    {
		// Orientation code 2 forces landscape and code 1 forces portrait; any other code keeps
		// whatever orientation the format already has.
		int bookOrentation = book.getType().getOrientation();
		
		if (bookOrentation == 2)
		{
			format.setOrientation(PageFormat.LANDSCAPE);
		}
		
		else
		{
			if (bookOrentation == 1)
			{
				format.setOrientation(PageFormat.PORTRAIT);
			}
		}
		
		pageFormat = format;
    }
    
    public PageFormat getActualPageFormat()
    {
        return pageFormat == null ? createPageFormat() : pageFormat;
    }
    
    public Printable getPrintable()
    {
        return this;
    }
    
    public boolean prePrinting(JFrame parent, boolean fullPrinting)
    {
        // Stored for print(), which adds the proof tag only when full printing is not allowed.
        allowFullPrinting = fullPrinting;
        BaseDrawingPanel.cleanSomeMemory();
        return true;
    }
    
    public boolean postPrinting()
    {
		cacheImage = null;
        return false;
    }

    public boolean printingCanceled()
    {
        return canceled;
    }
    
    public PageFormat getPageFormat(boolean doImposition, boolean mightBleed)
    {
        return pageFormat == null ? createPageFormat() : pageFormat;
    }

	public PageFormat getCoverPageFormat()
	{
		PageFormat bookPage = getPageFormat(false, false);
		PageFormat coverFormat = new PageFormat();
		coverFormat.setOrientation(bookPage.getOrientation());
		Paper paper = new Paper();
		float coverWidth = book.getType().getCoverType().getCoverWidth();
		float coverHeight = book.getType().getCoverType().getCoverHeight();
		
		// With no positive cover size set, the size comes from the page size instead: for example,
		// a 500 by 700 page with a spine of 20 and a bleed of 10 gives a width of
		// 500+500+20+10+10=1040 and a height of 700+10+10-18=702.
		if ((coverWidth <= 0) || (coverHeight <= 0))
		{
			float width = SizeCalculator.getInstance().translateToScreen(book.getType().getCorrectedWidth());
			float heighgt = SizeCalculator.getInstance().translateToScreen(book.getType().getCorrectedHeight());
			
			coverWidth = width + width + getSpineWidth(true) + getCoverBleed() + getCoverBleed() 
			;
			coverHeight = heighgt + getCoverBleed() + getCoverBleed() - 18;
			
		}
        else
            {
                coverWidth = SizeCalculator.getInstance().translateToScreen(coverWidth);
                coverHeight = SizeCalculator.getInstance().translateToScreen(coverHeight);
            }
		paper.setSize(coverWidth, coverHeight);
		coverFormat.setPaper(paper);
		return coverFormat;
	}

	public int printCoverPage(Graphics g, PageFormat pageFormat)
	{
		PageFormat bookPage = getPageFormat(false, false);	
		AffineTransform saveAT = ((Graphics2D)g).getTransform();
		Shape svClip = ((Graphics2D)g).getClip();		
		((Graphics2D)g).setClip(-getCoverBleed(), -getCoverBleed(), (int)pageFormat.getWidth() + getCoverBleed(), (int)pageFormat.getHeight() + getCoverBleed());
		// The front cover (entry 0) is drawn on the right, after one bleed, one page width and the
		// spine.
		g.translate(getCoverBleed() + (int)bookPage.getWidth() + getSpineWidth(true), getCoverBleed());
		EditorPage page = ((EditorPage)((EditorPage)pages.get(0)).clone());
		page.print(g);
		// Steps back by one page width plus the spine to the left panel, where the back cover (the
		// last entry) is clipped to a single page.
		g.translate(-((int)bookPage.getWidth() + getSpineWidth(true)), 0);
		((Graphics2D)g).clipRect(0, 0, (int)bookPage.getWidth(), (int)bookPage.getHeight());
		page = ((EditorPage)((EditorPage)pages.get(pages.size() - 1)).clone());
		BaseImage tempBG = page.getBackgroundImage();
		// The back cover is printed without its background image, which is put back on the clone
		// straight after.
		page.restoreBackgroundImage(null);
		page.print(g);
		page.restoreBackgroundImage(tempBG);
		((Graphics2D)g).setClip(svClip);
		((Graphics2D)g).setTransform(saveAT);		


		return Printable.PAGE_EXISTS;
	}

	private int getActualPagesToPrint()
	{
		// With covers in the book block there are 4 extra sheets over the inner pages: the front
		// cover, a blank, the inner pages, a blank and the back cover. For example, 10 stored
		// pages give 12 sheets, or 8 without covers.
		int p = includeBookCoverWithBookBlock ? pages.size() + 2 : pages.size() - 2;
		return printOption == 0 ? p : p / 2;
	}
	
	private int getPageToPrintIndex(int pageIndex)
	{
		// Without covers, sheet 0 maps to stored page 1, so neither cover is printed. With covers
		// and 10 stored pages, sheet 0 maps to 0, sheet 1 is blank, sheets 2 to 9 map to 1 to 8,
		// sheet 10 is blank and sheet 11 maps to 9.
		int result = pageIndex + 1;
		if (includeBookCoverWithBookBlock)
		{
			if (pageIndex == 0)
			{
				result = pageIndex;
			}
			else
			if (pageIndex == 1)
			{
				result = kEmptyPage;
			}
			else
			if (pageIndex == (getActualPagesToPrint() - 2))
			{
				result = kEmptyPage;
			}
			else
			if (pageIndex == (getActualPagesToPrint() - 1))
			{
				result = pageIndex - 2;
			}
			else
			{
				result = pageIndex - 1;
			}
		}

		// Option 1 keeps odd stored pages and option 2 keeps even ones: without covers, sheets 0
		// to 3 map to 1, 3, 5, 7 or to 2, 4, 6, 8. Blank markers are never scaled.
		if (printOption == 1 && result != kEmptyPage)
		{
			result = result * 2 - 1;
		}

		if(printOption == 2 && result != kEmptyPage)
		{
			result *= 2;
		}

		return result;
	}
	
    public int print(Graphics g, PageFormat pageFormat, int pageIndex)
    {
		// An index past the last sheet returns NO_SUCH_PAGE, which is how the print system learns
		// that the job is over.
		if (pageIndex < getActualPagesToPrint())
		{
			int actualPageToPrint = getPageToPrintIndex(pageIndex);
			// Returning PAGE_EXISTS without drawing produces a blank sheet.
			if (actualPageToPrint == kEmptyPage)
			{
				PhotoBookApp.getLogger().info("Printing page #" + actualPageToPrint);
				return Printable.PAGE_EXISTS;
			}
		
			EditorPage page = ((EditorPage)((EditorPage)pages.get(actualPageToPrint)).clone());
			canceled = UpdateProgressMonitor(actualPageToPrint);
			if (!canceled)
			{
				int width = SizeCalculator.getInstance().translateToScreen(book.getType().getCorrectedWidth());
				int height = SizeCalculator.getInstance().translateToScreen(book.getType().getCorrectedHeight());
				AffineTransform svTransform = ((Graphics2D)g).getTransform();
				// Centres the page on the sheet: for example, a 612-wide sheet and a 500-wide page
				// give an x offset of (612-500)/2=56.
				g.translate((int)((pageFormat.getWidth() - width) / 2.), (int)((pageFormat.getHeight() - height) / 2.));
				page.print(g);

				if (!allowFullPrinting)
				{
					page.printProofTag(g);
				}

				PhotoBookApp.getLogger().info("Printing page #" + actualPageToPrint);
				((Graphics2D)g).setTransform(svTransform);
				return Printable.PAGE_EXISTS;
			}
			else
			{
				PhotoBookApp.getLogger().info("Printing canceled");
				return Printable.NO_SUCH_PAGE;
			}
		}
		else
		{
			PhotoBookApp.getLogger().info("Printing done");
			return Printable.NO_SUCH_PAGE;
		}
    }

	private BufferedImage getCachedImage(Dimension size, double scaling)
	{
		int w = (int)(size.getWidth() * scaling);
		int h = (int)(size.getHeight() * scaling);

		if ((cacheImage == null)
			|| (cacheImage.getWidth() != w)
			|| (cacheImage.getHeight() != h))
		{
			cacheImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		}

		return cacheImage;
	}

    public BufferedImage getScreenDump(int pageIndex, boolean doFrame, double scaling)
    {
        canceled = UpdateProgressMonitor(pageIndex);
        // Returns null when the job is cancelled or the index is past the last stored page.
        if (!canceled && pages.size() > pageIndex)
        {
            EditorPage page = (EditorPage)pages.get(pageIndex);
            int offset;
			// The offset from the background setup must be handed back to
			// restoreBackgroundAfterExport so the page returns to its earlier state.
			offset = page.setBackgroundBeforeExport();
            // The target buffer is the shared cache sized to the page's unzoomed size times the
            // scaling; for example, 400 by 300 at 2.0 gives 800 by 600.
            BufferedImage image = page.getAsPrintQualityBufferedImage(getCachedImage(page.getNonZoomSize(), scaling), scaling);
			page.restoreBackgroundAfterExport(offset);
            return image;
        }
        return null;
    }
    
    public int getPrefferedScreenDumpIndex()
    {
        // Cover type 1 prefers index 1, the first inner page, over the front cover at 0.
        return book.getType().getCoverType().getType() == 1 ? 1 : 0;
    }

    private PageFormat createPageFormat()
    {
        PageFormat format = new PageFormat();
        
        int orientation = PageFormat.LANDSCAPE;

        switch(book.getType().getOrientation())
        {
            case 1:
                orientation = PageFormat.PORTRAIT;
            break;
            case 2:
                orientation = PageFormat.LANDSCAPE;
                // falls through
            case 3:
                orientation = PageFormat.PORTRAIT;
            break;
        }

        format.setOrientation(orientation);
        Paper paper = new Paper();

        paper.setSize(SizeCalculator.getInstance().translateToScreen(book.getType().getCorrectedWidth()), SizeCalculator.getInstance().translateToScreen(book.getType().getCorrectedHeight()));
        format.setPaper(paper);

        pageFormat = format;
        return format;
    }

    protected boolean UpdateProgressMonitor(int i)
    {
        // With no listener the job is never cancelled; otherwise the listener's reply becomes the
        // cancel flag.
        if(listener == null)
        {
            return false;
        }
        return listener.setProgress(i);
    }
}
