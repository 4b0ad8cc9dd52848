/*
 * Exports the view to PDF files. process first deletes every existing output file, then renders
 * each non-null output_file entry through PDFWriter with the view's page format and bleed, and
 * then calls postPrinting. When hide_original is set, each PDF goes to a temp file in
 * output_folder and is passed with the requested file to stampPDF. The matching output_file entry
 * is then swapped for the temp file, while displayFile keeps the requested one. init only runs the
 * view's prePrinting check.
 */
package com.bridevik.output.printControlers;

import com.dordefen.shared.util.Debug;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.output.DLPrintable;
import com.bridevik.output.PDFWriter;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The PDF class extends the basic PrintController
 *  by adding functionality to create PDF files.
 */
public class PDFPrinting extends PrintController {
    
    /**
     * The number of points the page will extend past the bleed box, 
     * and will eventually be trimmed to.
     */
    public static final int kBleed =  PrivateLabelManager.getBleedValue(); 
    
    protected final JFrame frame;

    protected final boolean is_silent = false;

    protected final File output_folder;
    
    /**
     * Null entries are skipped by every loop over it in this class. After a hidden-original run,
     * entries that matched point at temp files.
     */
    protected File [] output_file;

    private final boolean has_license;
    
    protected boolean hide_original = false;

    /**
     * Holds only the most recent temp file; each hidden-original CreatePDF call replaces it.
     */
    protected File tempPdf;
    
    protected PDFPrinting(Component parent, JFrame frame, DLPrintable view,
            File output_folder, boolean has_license) {
        super(parent, frame, view);
        this.frame = frame;
        this.output_folder = output_folder;
        this.has_license = has_license;
    }
    
    public PDFPrinting(Component parent, JFrame frame, DLPrintable view, File output_folder, File output_file, boolean has_license) {
        this(parent, frame, view, output_folder, has_license);
        this.output_file = new File[1];
        this.output_file[0] = output_file;
    }
    public PDFPrinting(Component parent, JFrame frame, DLPrintable view, File output_folder, File [] output_file, boolean has_license) {
        this(parent, frame, view, output_folder, has_license);
        this.output_file = output_file;
    }
    
    public boolean DoImposition() {
        return false;
    }

    public void CreatePDF() throws Exception {
        for (int i = 0; i < output_file.length; i++) {
            
            if (output_file[i] != null)
                output_file[i].delete();
        }
        CreatePDF(output_file);
    }

    
    private boolean drawMarksInProof(){
        return true;
    }
    
    private boolean mayBleed(){
        return true;
    }
    
    protected int getBleedVal(){
        return kBleed;
    }

    /** Whether the PDFs are written in the encrypted file form; plain PDFs here. */
    protected boolean encryptPDF() {
        return false;
    }

        
    
    public void CreatePDF(File[] pdfFileName) throws Exception {
        for(int i = 0; i < pdfFileName.length; i++){
            if (pdfFileName[i] != null)
                CreatePDF(pdfFileName[i]);
        }
    }
    
    File displayFile = null;
    
    protected File getTempFile() {
        // displayFile is set once a hidden-original run has swapped an entry. Until then the last
        // output entry is returned.
        return (displayFile != null) ? displayFile : output_file[output_file.length-1];
    }
    
    public void CreatePDF(File pdfFileName) throws Exception{
        boolean showPreview = hide_original;
        if (showPreview)
            tempPdf = File.createTempFile("tmp",null , output_folder);
        File pdfFile = (showPreview) ? tempPdf  : pdfFileName;
        
        PageFormat p = view.getPageFormat(false, mayBleed());
        
        Printable printable = new Printable(){
            public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) 
            {
                return view.print(graphics, pageFormat,pageIndex);
            }
        };

        //record the orig width and height to know the sizeof the page...
        float w = (float)p.getWidth();
        float h = (float)p.getHeight();
        int bleedVal = getBleedVal();
        PDFWriter.createPDF(p, bleedVal, pdfFile, printable, encryptPDF());
        process_result_file(pdfFile);
        if (showPreview){
            stampPDF(pdfFile,pdfFileName, w+(bleedVal+bleedVal), h+(bleedVal+bleedVal),
                    bleedVal, drawMarksInProof());
            for (int i = 0; i < output_file.length; i++){
            
                // Entries equal to the requested file are redirected to the temp PDF, and the
                // requested file is remembered for display and renaming.
                if (output_file[i] != null && output_file[i].equals(pdfFileName)){
                    displayFile = output_file[i];
                    output_file[i] = pdfFile;
                }
            }
        }
    }

    public File stampPDF(File pdfFileName, File tempFileName,float w, float h, int bleedVal, boolean drawMarksInProof) throws Exception{
        return PDFWriter.stampPDF(pdfFileName, tempFileName, w, h, bleedVal, drawMarksInProof);
    }
    
    public boolean init() {
        // quick n dirty check for error condition...
        if (!view.prePrinting(parentFrame, has_license))
            return false;
        return true;
    }

    protected String getPrintInProgressMesage() {
        return "Preparing your print job";
    }

    public boolean process() {
        try {
            CreatePDF();

            view.postPrinting();

            return !view.printingCanceled();
        } catch (Throwable e) {
            Debug.debug(e);
            JOptionPane.showMessageDialog(parent, e.getMessage());
            return false;
        }
    }

    protected boolean showCompleteMessage() {
        return true;
    }
    
    protected void post_process() {
        // Names only the first output file, even when several were exported.
        JOptionPane.showMessageDialog(parent, "Export Complete: " + output_file[0].getName()+".");
    }

    protected void post_cancel() {
        JOptionPane.showMessageDialog(parent, "Export Cancelled.");
        super.post_cancel();
    }
}
