/*
 * Uploads a photo book as PDF files, drawing the cover with its own page format while leaving
 * every other file to the base upload printing. A file named cover.pdf is rendered as a single
 * page through PrintableBook.printCoverPage, using the cover page format and the base class's
 * bleed value, and is then passed to process_result_file. The preview lists pair files with labels
 * in matching order, adding the cover entry only when more than one output file exists.
 */
package com.bridevik.photobook.output;

import com.bridevik.output.PDFWriter;
import com.bridevik.output.printControlers.UploadPrinting;
import com.bridevik.photobook.Messages;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.util.Map;

import javax.swing.JFrame;

public class UploadBook extends UploadPrinting
{
    /**
     * The same object given to the base class as the view, kept with its PrintableBook type so the
     * cover methods can be called.
     */
    final PrintableBook printableBook;

    public UploadBook(Component parent,
                      JFrame frame,
                      PrintableBook view,
                      File output_folder,
                      File[] output_file,
                      boolean has_license,
                      Map md,
                      String x,
                      Number pid,
                      Number jtID,
                      String prefix,
                      int appID,
                      int appVersion)
    {
        super(parent, frame, view, output_folder, output_file, has_license, md, x, pid, jtID, prefix, appID, appVersion);
        printableBook = view;
    }

    public void CreatePDF(File pdfFileName) throws Exception
    {
        // the cover file is printed with its own page format
        if ("cover.pdf".equals(pdfFileName.getName()))
        {
            PageFormat p = printableBook.getCoverPageFormat();

            Printable printable = new Printable()
            {
                public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
                {
                    // Only index 0 reports a page, so the cover PDF always holds exactly one page.
                    if (pageIndex == 0)
                    {
                        return printableBook.printCoverPage(graphics, pageFormat);
                    }
                    else
                    {
                        return Printable.NO_SUCH_PAGE;
                    }
                }
            };
           
            int bleedVal = getBleedVal();
            PDFWriter.createPDF(p, bleedVal, pdfFileName, printable);
            process_result_file(pdfFileName);
        }
        else
        {
            // if not the cover just call the base class
            super.CreatePDF(pdfFileName);
        }
    }
    
    // all data files share the same base name
    protected String getBaseDataFilesName(String fileName)
    {
        return "PDF";
    }

    // for show pages we only need to add
    // the cover IF it exists
    protected File[] getPreviewFileList()
    {
        // The list must keep the same length and order as getPreviewFileText, since the two are
        // matched by position; output_file[0] lines up with the cover label.
        if (output_file.length == 1)
        {
            // only the book block
            File[] list = {getTempFile()};
            return list;
        }
        else
        {
            File[] list = {getTempFile(), output_file[0]};
            return list;
        }
    }

    protected String[] getPreviewFileText()
    {
        if (output_file.length == 1)
        {
            // only the book block
            String[] list = {Messages.getString("ACTION_VIEW_PAGES")};
            return list;
        }
        else
        {
            String[] list = {Messages.getString("ACTION_VIEW_PAGES"),
                        Messages.getString("ACTION_VIEW_COVER")};
            return list;
        }
    }
}
