/*
 * Decodes, measures and re-encodes images through javax.imageio, with factoryMethod choosing a
 * Windows or Mac subclass. Decoding funnels into the static getBufferedImage(ImageInputStream,
 * Dimension, boolean). That method chooses a reader, prefers an sRGB destination type, retries
 * with the reader's first type on failure, closes the stream and hands the image to
 * scaleBufferedImage. The File overload adds CMYK detection through ImagingAdapter2Sanselan and a
 * raw-raster fallback. The thumbnail methods decode to the allowed size and write through
 * writeImageToJPEG, which clamps quality and disposes its writer, and several methods call
 * reclaimMemory after they succeed.
 */
package com.bridevik.imaging.adapter2;

import ch.randelshofer.media.jpeg.CMYKJPEGImageReader;

import com.dordefen.shared.porting.PortingLite;
import com.dordefen.shared.util.Debug;
import com.bridevik.imaging.ImageUtils3;
import com.bridevik.imaging.Imaging;
import com.bridevik.imaging.ImagingAdapter2;
import com.bridevik.imaging.JPEGWriter;
import com.bridevik.imaging.PNGWriter;
import com.bridevik.imaging.macstubs.MacImagingAdapter2ImageIO;
import com.bridevik.imaging.winstubs.WindowsImagingAdapter2ImageIO;
import com.sun.imageio.plugins.jpeg.JPEGImageReader;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JPanel;

public abstract class ImagingAdapter2ImageIO extends ImagingAdapter2 implements JPEGWriter, PNGWriter {
    /**
     * Returns the Windows subclass on PortingLite.kWindows, the Mac subclass on kMac, and null on
     * any other platform, so callers must handle a null adapter.
     */
    public static ImagingAdapter2ImageIO factoryMethod() {
        if(PortingLite.getPlatform() == PortingLite.kWindows) {
            return new WindowsImagingAdapter2ImageIO();
        }
        
        if(PortingLite.getPlatform() == PortingLite.kMac) {
            return new MacImagingAdapter2ImageIO();
        }
        
        return null;
    }
    
    @Override
    public String getName() {return "ImageIO"; }

    /**
     * Fixed at 3 and reported through the ImagingAdapter2 contract; nothing in this class reads
     * it.
     */
    protected final int getMemoryFlushFrequency() {        
        return 3;
    }
    
    /**
     * Decodes sourceFile already scaled toward maxDimension, then encodes it to destFile; a null
     * decode becomes Exception("bad format"). On a write failure the stream is closed and the
     * original exception rethrown, so reclaimMemory runs only on success and the partly written
     * destFile is left in place.
     */
    @Override
    public final boolean createJPEGThumbnail(File sourceFile, File destFile, Dimension maxDimension, int quality) throws Exception {
        System.out.println("ImageIO.createJPEGThumbnail: " + sourceFile.getPath());
        BufferedImage bi = getBufferedImage(sourceFile, maxDimension);
        
        if(bi == null) {
            throw new Exception("bad format");
        }
        
        FileOutputStream fos = null;
        
        try {
            fos = new FileOutputStream(destFile);
            writeImageToJPEG(bi, fos, quality);
            fos.close();
            bi.flush();            
        }
        
        catch(Exception e) {
            try {
                if(fos != null) { fos.close(); }
            }
            catch(Exception ex) { }
            
            throw e;
        }
        
        reclaimMemory();
        return true;
    }
    
    /**
     * Writes one JPEG per pair of destFiles and allowedDimensions after
     * sortOutputInfoInDecreasingOrder has reordered them; only the first min(lengths) pairs are
     * used, e.g. three files with two dimensions give two thumbnails.
     */
    @Override
    public final boolean createJPEGThumbnail(File sourceFile, File[] destFiles, Dimension[] allowedDimensions, int quality) throws Exception {
        Debug.debug("ImageIO.createJPEGThumbnail[]: " + sourceFile.getPath());
        sortOutputInfoInDecreasingOrder(destFiles, allowedDimensions);
        
        int length = Math.min(destFiles.length, allowedDimensions.length);
        
        BufferedImage bi = null;
        BufferedImage source = null;
        
        // each smaller thumbnail is scaled from the previous one
        for(int index = 0; index < length; ++ index) {
            File destFile = destFiles[index];
            Dimension allowedDimension = allowedDimensions[index];
            
            // Only the first pass decodes the file; later passes scale the previous pass's image
            // and then flush that previous image, which source still holds.
            if(bi == null) { bi = getBufferedImage(sourceFile, allowedDimension); }            
            else { bi = Imaging.scaleImage(bi, allowedDimension); source.flush(); }
            
            if(bi == null) {
                throw new Exception("bad format");
            }
            
            FileOutputStream fos = null;
            
            try {
                fos = new FileOutputStream(destFile);
                writeImageToJPEG(bi, fos, quality);
                fos.close();
                // Flushing a BufferedImage releases cached resources but keeps its pixels, so this
                // image can still be the scaling source in the next pass.
                bi.flush();
                source = bi;
            }
            
            catch(Exception e) {
                System.out.println("ImageIO.createJPEGThumbnail[]: exception.");
                
                try {
                    if(fos != null) { fos.close(); }
                }
                catch(Exception ex) { }
                
                throw e;
            }
        }
        
        // After the loop source holds the last image written, flushed here before memory is
        // reclaimed.
        source.flush();
        
        Debug.debug("ImageIO.createJPEGThumbnail[]: success.");
        reclaimMemory();
        return true;
    }
    
    /**
     * Unlike createJPEGThumbnail, an undecodable file yields null instead of an exception; the 4
     * KB figure only sets the starting capacity of the growing ByteArrayOutputStream.
     */
    @Override
    public final byte[] createThumbnailAsJPEGByteArray(File sourceFile, Dimension maxDimension, int jpegQuality) throws Exception {        
        byte[] bytes = null;
        
        BufferedImage bi = getBufferedImage(sourceFile, maxDimension);
        
        if(bi == null) { return null; }
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024 * 4);
        writeImageToJPEG(bi, baos, jpegQuality);
        bytes = baos.toByteArray();
        baos.close();
        
        reclaimMemory();
        return bytes;
    }
    
    /**
    Returns the first matching writer and disposes the others.
    */
    private ImageWriter getBestWriter(ImageTypeSpecifier iTypeS, String formatName) throws Exception {
        // ImageIO lists writers able to encode this image type in the named format; the first
        // becomes the result and each later one is disposed at once, so the caller owns only the
        // returned writer, which is null when none matched.
        Iterator writers = ImageIO.getImageWriters(iTypeS, formatName);
        int numFormatsFound = 0;
        ImageWriter writer = null;
        ImageWriter bestJpegWriter = null;
        
        while (writers.hasNext()) {
            writer = (ImageWriter) writers.next();
            
            if(bestJpegWriter == null) {
                bestJpegWriter = writer;
            } else {
                writer.dispose();
            }

            ++ numFormatsFound;
        }
        
        return bestJpegWriter;
    }
    
    /**
     * Images with an alpha channel are first passed through ImageUtils3.discardAlphaChannel, and
     * the destination type is taken from the resulting image so the writer keeps that layout.
     */
    public void writeImageToJPEG(BufferedImage bi, OutputStream fos, int jpegQuality) throws Exception {
        if(bi.getColorModel().hasAlpha()) {
            bi = ImageUtils3.discardAlphaChannel(bi);
        }
        
        ImageTypeSpecifier iTypeS = ImageTypeSpecifier.createFromRenderedImage(bi);
        ImageWriter  imageWriter = getBestWriter(iTypeS, "jpeg");
        ImageOutputStream ios = ImageIO.createImageOutputStream(fos);
        imageWriter.setOutput(ios);
        JPEGImageWriteParam wparam = new JPEGImageWriteParam(Locale.getDefault());
        wparam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        // Quality is clamped to 0..100 and mapped to ImageIO's 0.0..1.0 scale: 85 gives 0.85, 150
        // gives 1.0 and -5 gives 0.0.
        jpegQuality = Math.max(0, Math.min(100, jpegQuality));
        wparam.setCompressionQuality((float) (jpegQuality / 100.0));
        wparam.setDestinationType(iTypeS);
        
        imageWriter.write(null, new IIOImage(bi, null, null), wparam);
        // The image stream is flushed before the writer is disposed and the stream closed so all
        // JPEG data reaches fos; closing the ImageOutputStream leaves fos open, and the thumbnail
        // methods close it themselves.
        ios.flush();
        imageWriter.dispose();
        ios.close();
        reclaimMemory();
    }
    
    /**
     * Gets a PNG writer by taking the first reader registered for the "png" suffix and asking
     * ImageIO.getImageWriter for its matching writer; iter.next throws NoSuchElementException when
     * no such reader exists. The image is written with the writer's default parameters.
     */
    public void writeImageToPNG(BufferedImage bi, OutputStream fos) throws IOException {
        Iterator iter = ImageIO.getImageReadersBySuffix("png");
        ImageReader aReader = (ImageReader) iter.next();
        
        ImageWriter imageWriter = ImageIO.getImageWriter(aReader);
        ImageOutputStream ios = ImageIO.createImageOutputStream(fos);
        imageWriter.setOutput(ios);
        ImageWriteParam wparam = imageWriter.getDefaultWriteParam();
        imageWriter.write(null, new IIOImage(bi, null, null), wparam);
        ios.flush();
        imageWriter.dispose();
        aReader.dispose();
        ios.close();
        reclaimMemory();
    }

    /**
     * Delegates to the name-based overload, so only the file name's extension decides the reader.
     */
    private final ImageReader getReader(File file) throws Exception {
        return getReader(file.getName());
    }
    
    private final ImageReader getReader(String filename) throws Exception {
        String ext = getExtension(filename);        
        // Find a suffix to read
        Iterator iter = ImageIO.getImageReadersBySuffix(ext);
        
        // No reader for the extension gives null; otherwise the first reader listed is returned
        // and the caller must dispose it.
        if (! iter.hasNext()) { 
            return null;
        }
        
        return (ImageReader) iter.next();
    }
    
    private final ImageReader getRasterReader(String filename) throws Exception {
        String ext = getExtension(filename);        
        // Find a suffix to read
        ImageReader imageReader = null;
        Iterator iter = ImageIO.getImageReadersBySuffix(ext);
        
        // Stops at the first reader that can read rasters; if none can, the loop ends holding the
        // last reader listed, and null comes back only when the extension has no reader at all.
        while(iter.hasNext()) {
            imageReader = (ImageReader) iter.next();
            
            if(imageReader.canReadRaster()) {
                break;
            }
        }
        
        return imageReader;
    }
    
    /**
     * Prefers a JPEGImageReader among the readers for the filename's extension; without one the
     * last reader listed is used, e.g. readers A then B, neither JPEG, yields B. Only image 0's
     * width and height are read, and the finally block disposes the reader and closes the
     * ImageInputStream even when reading fails.
     */
    @Override
    public final Dimension getImageSize(InputStream is, String filename) throws Exception {
        Dimension d = null;
        String ext = getExtension(filename);
        
        //--- Find a suffix to read
        Iterator iter = ImageIO.getImageReadersBySuffix(ext);
        boolean foundReader = false;
        ImageReader imageReader = null;
        
        while(iter.hasNext() && ! foundReader) {
            imageReader = (ImageReader) iter.next();
            
            if(imageReader instanceof JPEGImageReader) {
                foundReader = true;
            }
        }
        
        //---
        
        if (imageReader == null) { 
            return null;
        }
        
        ImageInputStream iis = ImageIO.createImageInputStream(is);        
        try {
            // Passing true marks the input seek-forward-only, which is enough because only image 0
            // is queried.
            imageReader.setInput(iis, true);
            int w = imageReader.getWidth(0);
            int h = imageReader.getHeight(0);        
            d = new Dimension(w, h);
        } finally {
            imageReader.dispose();
            iis.close();
        }
        reclaimMemory();
        return d;
    }
    
    /**
     * Picks the first reader ImageIO detects from the stream's content rather than from a file
     * name, then reads the size of image 0.
     */
    public static Dimension getImageSize(InputStream is) throws Exception {
        Dimension d = null;
        ImageInputStream iis = ImageIO.createImageInputStream(is);
        ImageReader reader = ImageIO.getImageReaders(iis).next();
        reader.setInput(iis);
        int w = reader.getWidth(0);
        int h = reader.getHeight(0);
        d = new Dimension(w, h);
        reader.dispose();
        iis.close();
        return d;
    }
    
    /**
     * Reads image 0 with source subsampling so large images decode cheaply; the result is only
     * roughly bounded by allowedDimension and is not scaled further.
     */
    public static final BufferedImage getBufferedImageFast(File f, Dimension allowedDimension) throws Exception {
        BufferedImage bi = null;
        ImageInputStream iis = ImageIO.createImageInputStream(f);
        ImageReader reader = ImageIO.getImageReaders(iis).next();
        reader.setInput(iis);
        ImageReadParam param = reader.getDefaultReadParam();
        ImageTypeSpecifier typeToUse = null;

        // Find a color space we understand
        for(Iterator i = reader.getImageTypes(0) ; i.hasNext(); ) {
            ImageTypeSpecifier type = (ImageTypeSpecifier)i.next();
            
            if (type.getColorModel().getColorSpace().isCS_sRGB()) {
                // When several offered types are sRGB, the last one listed wins.
                typeToUse = type;
            }
        }

        if (typeToUse != null) {
            param.setDestinationType(typeToUse);
        }

        int imgHeight = reader.getHeight(0);
        int imgWidth = reader.getWidth(0);
        int imageMax = Math.max(imgHeight,imgWidth);
        int readMax = Math.max(allowedDimension.width,allowedDimension.height);
        
        // Truncating division of the longest image side by the longest allowed side: 4000x3000
        // with 800x600 gives 5, so keeping every fifth pixel each way yields 800x600; 1999 over
        // 1000 gives 1, so the full image is read.
        int subSample = (int) ((float) imageMax / (float) readMax);
        
        if ( subSample > 1 ) {
            param.setSourceSubsampling( subSample , subSample , 0 , 0 );
        }
        
        bi = reader.read(0, param);
        reader.dispose();
        iis.close();
        return bi;
    }

    @Override
    public Image getImage(File file, Dimension allowedDimension) throws Exception {
        return getBufferedImage(file, allowedDimension);
    }
    
    /**
     * The format argument is not used: the reader comes from the buffer's content, and the null
     * size passes straight to scaleBufferedImage.
     */
    public static BufferedImage LoadImageFromBuffer(byte buf[], String format) throws Exception {
        ImageInputStream is = ImageIO.createImageInputStream(new ByteArrayInputStream(buf));
        return getBufferedImage(is, null);
    }
    
    public static BufferedImage LoadTIFFFromBuffer(byte[] buf) throws Exception {
        return LoadImageFromBuffer(buf, "tiff");
    }
    
    @Override
    public BufferedImage getBufferedImage(InputStream is, String formatName, Dimension allowedDimension) throws Exception {
        ImageInputStream imgis = ImageIO.createImageInputStream(is);
        return getBufferedImage(imgis, allowedDimension);
    }

    /**
     * Waits up to 15 seconds through a MediaTracker bound to a throwaway JPanel and turns a
     * tracker error into an Exception; a timeout alone does not throw.
     */
    private static void waitForLoading(BufferedImage image) throws Exception {
        MediaTracker mediatracker = new MediaTracker(new JPanel());
        mediatracker.addImage(image, 0);
        mediatracker.waitForID(0, 15000L);
        
        if (mediatracker.isErrorID(0)) {
            throw new Exception("Error loading image file");
        } 
    }
    
    public static BufferedImage getBufferedImage(ImageInputStream is, Dimension allowedDimension) throws Exception {        
        return getBufferedImage(is, allowedDimension, false);        
    }
    
    /**
     * Once reading succeeds the reader is disposed and is closed, so callers must not reuse the
     * stream afterwards.
     */
    public static BufferedImage getBufferedImage(ImageInputStream is, Dimension allowedDimension, boolean cmyk) throws Exception {
        BufferedImage bi = null;
        Iterator readers = ImageIO.getImageReaders(is);
        // pick the CMYK reader only for CMYK images
        boolean foundReader = false;
        ImageReader reader = null;
        
        // With cmyk true the first CMYKJPEGImageReader is chosen, with cmyk false the first reader
        // of any other class; if none matches, the loop ends on the last reader listed.
        while(readers.hasNext() && ! foundReader) {
            reader = (ImageReader) readers.next();
            
            if(cmyk && reader instanceof CMYKJPEGImageReader) {
                foundReader = true;
            }
            
            else if((! cmyk) && ! (reader instanceof CMYKJPEGImageReader)) {
                foundReader = true;
            }
        }
        
        reader.setInput(is);
        ImageReadParam param = reader.getDefaultReadParam();
        ImageTypeSpecifier defaultType = null;
        ImageTypeSpecifier typeToUse = null;

        // Find a color space we understand
        for(Iterator i = reader.getImageTypes(0) ; i.hasNext(); ) {
            // defaultType keeps the first type the reader offers, as the retry target below, while
            // typeToUse ends as the last sRGB type.
            ImageTypeSpecifier type = (ImageTypeSpecifier)i.next();
            
            //---
            defaultType = defaultType == null ? type : defaultType;
            //---
            
            if (type.getColorModel().getColorSpace().isCS_sRGB()) {
                typeToUse = type;
            }
        }

        if (typeToUse != null) {
            param.setDestinationType(typeToUse);
        }
        
        try {
            bi = reader.read(0, param);
        }
        
        catch(Exception e) {
            //--- retry with the reader's first image type
            param.setDestinationType(defaultType);
            // If the first read throws, image 0 is read again with the reader's first listed type;
            // an exception from this second read propagates to the caller.
            bi = reader.read(0, param);
            //---
        }
        
        reader.dispose();
        is.close();
        return scaleBufferedImage(bi, allowedDimension);
    }
    
    /**
     * CMYK detection reads Sanselan's colour type before the ImageIO read. Any exception from
     * detection or decoding leads to the raster fallback below, and the original exception is
     * rethrown only when no reader exists for the file name's extension.
     */
    @Override
    public BufferedImage getBufferedImage(File file, Dimension allowedDimension) throws Exception {
        BufferedImage bi = null;
        
        try {
            boolean cmyk = ImagingAdapter2Sanselan.isCMYKImage(file);
            ImageInputStream iis = ImageIO.createImageInputStream(file);
            try {
                bi = getBufferedImage(iis, allowedDimension, cmyk);
            }
            catch(Exception ex) {
                // closed only where the read failed: getBufferedImage closes it when it succeeds
                try { iis.close(); } catch(Exception closeEx) { }
                throw ex;
            }
        }
        
        catch(Exception e) {
                //--- fall back to reading the raw raster
                ImageReader reader = getRasterReader(file.getName());
                
                if(reader == null) {
                    throw e;
                }
        
                ImageInputStream iis = ImageIO.createImageInputStream(file);
                Raster raster;
                try {
                    reader.setInput(iis);
                    raster = reader.readRaster(0, null);
                }
                finally {
                    reader.dispose();
                    iis.close();
                }
                // The raster is copied into a new TYPE_INT_ARGB image of the same size; this
                // fallback image skips scaleBufferedImage, so allowedDimension has no effect on
                // it.
                bi = new BufferedImage(raster.getWidth(), raster.getHeight(), BufferedImage.TYPE_INT_ARGB);
                bi.getRaster().setRect(raster);
        }
        
        reclaimMemory();
        return bi;
    }
    
    /**
     * The reader comes from the bytes' content, formatName is not used, and no CMYK check is made,
     * so the CMYK reader is never chosen here.
     */
    @Override
    public final BufferedImage getBufferedImage(byte[] bytes, String formatName, Dimension allowedDimension) throws Exception {
        ImageInputStream is = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes));
        BufferedImage result = getBufferedImage(is, allowedDimension);
        reclaimMemory();
        return result;
    }
}
