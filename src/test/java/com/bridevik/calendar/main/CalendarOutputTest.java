/*
 * Builds calendars through CalendarSession and checks what leaves the program: page rendering, PDF
 * and JPEG export, the proof tag, the preflight list of empty photo frames and the licence prompt
 * that stops exports. Output is produced from a copy of the print view between its prePrinting and
 * postPrinting calls, all on the event thread. The written PDFs are opened with iText's PdfReader
 * to check page count, the drawing in a page's form and the image objects.
 */
package com.bridevik.calendar.main;

import static com.bridevik.platform.SwingDriver.continueWithoutALicence;
import static com.bridevik.platform.SwingDriver.later;
import static com.bridevik.platform.SwingDriver.onEDT;
import static com.bridevik.platform.SwingDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridevik.Messages;
import com.bridevik.calendar.dialogs.CalendarSession;
import com.bridevik.output.PDFWriter;
import com.bridevik.output.printControlers.PDFPrinting;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;
import com.lowagie.text.pdf.PdfReader;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What printing, PDF and JPEG export get from a calendar (its print view), the proof tag of an
 * unlicensed print, the refused export without a licence key, and the preflight check. Needs a display (Xvfb).
 */
public class CalendarOutputTest extends CalendarSession
{
    /**
     * Thirteen generated pictures, made once for the class; some tests use all of them and others
     * only a part or none.
     */
    private static Vector<File> pictures;

    @BeforeClass
    public static void makePictures() throws Exception
    {
        pictures = CalendarSession.pictures(tmp.newFolder("pictures"), 13);
    }

    /**
     * PageFormat sizes are in points, 1/72 inch, so the image has one pixel per point; the test
     * fails unless the view answers PAGE_EXISTS for the index.
     */
    private static BufferedImage printed(PrintingView view, int pageIndex)
    {
        PageFormat format = view.getPageFormat(false, false);
        BufferedImage page = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        assertEquals(Printable.PAGE_EXISTS, view.print(g, format, pageIndex));
        g.dispose();
        return page;
    }

    /**
     * Samples every third pixel in each direction and stops at the first difference; b must be at
     * least as large as a, as it is when both come from printed with the same view.
     */
    private static boolean differ(BufferedImage a, BufferedImage b)
    {
        for (int y = 0; y < a.getHeight(); y += 3)
            for (int x = 0; x < a.getWidth(); x += 3)
                if (a.getRGB(x, y) != b.getRGB(x, y))
                    return true;
        return false;
    }

    @Test
    public void everyPageGoesToThePdfAndToJpegsAndAnUnlicensedPrintIsTagged() throws Exception
    {
        final CalFrame frame = CalendarSession.newCalendar(2028, 0, 1, pictures, "United States");
        final File pdf = new File(tmp.getRoot(), "calendar.pdf");
        onEDT(new Callable<Object>()
        {
            public Object call() throws Exception
            {
                PrintingView view = frame.getPrintHandlerPane().makeCopy();
                // The run prepared with true is kept as the licensed rendering; the one prepared
                // with false at the end must differ from it.
                assertTrue(view.prePrinting(null, true));
                PDFWriter.createPDF(view.getPageFormat(false, false), PDFPrinting.kBleed, pdf, view);
                BufferedImage licensed = printed(view, 1);
                view.postPrinting();
                PdfReader reader = new PdfReader(pdf.getPath());
                // View page indexes 0 to 12 give 13 PDF pages, and index 13 answers NO_SUCH_PAGE
                // below.
                assertEquals(13, reader.getNumberOfPages());
                // the page is drawn into the bleed: January's cream background fills the whole 630 x 810 sheet
                PdfDictionary forms = reader.getPageN(2).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
                PRStream page = (PRStream) PdfReader.getPdfObject(forms.get((PdfName) forms.getKeys().iterator().next()));
                assertTrue(new String(PdfReader.getStreamBytes(page), "ISO-8859-1").contains(
                    "0.98431 0.96078 0.89412 rg\n0 810 m\n630 810 l\n630 0 l\n0 0 l\n"));
                // The licensed image's graphics only serve as a target here; what matters is the
                // NO_SUCH_PAGE answer.
                assertEquals(Printable.NO_SUCH_PAGE, view.print(licensed.createGraphics(), view.getPageFormat(false, false), 13));

                // JPEG export renders each page at 150 dpi: 8.5 x 11 inches
                BufferedImage jpeg = view.getScreenDump(1, true, 150.0 / 72.0);
                assertEquals(1275, jpeg.getWidth());
                assertEquals(1650, jpeg.getHeight());

                // Prepared again with false, page 1 must differ in at least one sampled pixel from
                // the licensed rendering.
                view.prePrinting(null, false);
                assertTrue(differ(licensed, printed(view, 1)));
                view.postPrinting();
                return null;
            }
        });
    }

    @Test
    public void clipArtKeepsItsTransparencyInThePdf() throws Exception
    {
        // A calendar with no pictures, so the clip art is the only transparent picture on the
        // page.
        final CalFrame frame = CalendarSession.newCalendar(2028, 0, 1, new Vector<File>());
        final File sun = new File(System.getProperty("app.root"), "Data/ClipArt/Nature/sun.png"); // 128 px, transparent around the sun
        final File pdf = new File(tmp.getRoot(), "clipart.pdf");
        onEDT(new Callable<Object>()
        {
            public Object call() throws Exception
            {
                frame.getDrawingPane().GetCurrentPage().AddClipArt(sun, new Point(10, 10));
                PrintingView view = frame.getPrintHandlerPane().makeCopy();
                assertTrue(view.prePrinting(null, true));
                // Bleed 0 here, unlike the kBleed of the first test.
                PDFWriter.createPDF(view.getPageFormat(false, false), 0, pdf, view);
                view.postPrinting();
                return null;
            }
        });
        // the clip art goes in as its own picture with its alpha as soft mask (else its background prints black)
        PdfReader reader = new PdfReader(pdf.getPath());
        boolean masked = false;
        // Object number 0 never holds an object in a PDF cross-reference table, so the scan starts
        // at 1.
        for (int i = 1; i < reader.getXrefSize(); i++)
            if (reader.getPdfObject(i) instanceof PRStream)
            {
                PRStream image = (PRStream) reader.getPdfObject(i);
                // An object counts only if it is an image, 128 wide and has a soft mask; the width
                // is compared as text, written the same way by PdfNumber.
                masked |= PdfName.IMAGE.equals(image.get(PdfName.SUBTYPE)) && new PdfNumber(128).toString().equals(String.valueOf(image.get(PdfName.WIDTH)))
                    && image.get(PdfName.SMASK) != null;
            }
        assertTrue(masked);
    }

    @Test
    public void preflightNamesThePagesWhosePhotoFrameIsEmpty() throws Exception
    {
        // Only five pictures, so the later pages of the calendar get none.
        final CalFrame frame = CalendarSession.newCalendar(2028, 0, 1, new Vector<File>(pictures.subList(0, 5)));
        onEDT(new Callable<Object>()
        {
            public Object call()
            {
                List<String> problems = frame.Preflight();
                // cover and January to April have pictures, May to December not
                String[] months = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October",
                    "November", "December"};
                // For month m the empty-frame message must appear exactly when m >= 4: m = 4 is
                // May, so January to April must be absent.
                for (int m = 0; m < 12; m++)
                    assertEquals(months[m], m >= 4, problems.contains(Messages.getString("BaseFrame.EMPTY_FRAME", months[m] + " 2028")));
                assertFalse(problems.contains(Messages.getString("BaseFrame.EMPTY_FRAME", Messages.getString("CalFrame.COVER_PAGE"))));
                return null;
            }
        });
    }

    @Test
    public void withoutALicenceKeyPdfAndJpegExportWriteNothingAndSayWhy() throws Exception
    {
        final CalFrame frame = CalendarSession.newCalendar(2028, 0, 1, new Vector<File>());
        // The same check runs for PDF, then for JPEG export.
        for (final boolean pdf : new boolean[] {true, false})
        {
            // A one-element array is a flag the anonymous Runnable can set, which a local boolean
            // could not be.
            final boolean[] done = {false};
            // later queues the export rather than waiting for it, because the licence prompt it
            // shows stays open until answered below.
            later(new Runnable()
            {
                public void run()
                {
                    if (pdf)
                        frame.FileExportasPDF();
                    else
                        frame.FileExportasJPEG();
                    done[0] = true;
                }
            });
            // Both exports must show the prompt with the same export message, which
            // continueWithoutALicence answers by going on unlicensed.
            continueWithoutALicence(Messages.getString("BaseFrame.EXPORT_NEEDS_LICENSE"));
            // Waits until the export handler has returned, so the window check below sees its
            // final state.
            waitFor(new Callable<Boolean>()
            {
                public Boolean call()
                {
                    return done[0];
                }
            });
            // no file or folder is asked for, so nothing is written
            for (Window w : Window.getWindows())
                assertFalse(w instanceof JDialog && w.isShowing());
        }
    }
}
