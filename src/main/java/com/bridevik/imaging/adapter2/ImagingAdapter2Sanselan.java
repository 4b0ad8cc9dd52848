/*
 * Decodes images first through javax.imageio and then through Apache Sanselan, measures them with
 * Sanselan and reports colour type for CMYK checks; JPEG thumbnail calls return false or null.
 * Every decode path reads bytes or a File, tries ImageIO.read, redraws any result through
 * readByImageIO into an int RGB or ARGB image, falls back to Sanselan when ImageIO returns null,
 * and passes the image to scaleBufferedImage. Sizes come from bulletProofGetImageSize, which tries
 * cheaper methods before full decodes. The ImageIO adapter calls isCMYKImage when decoding files.
 */
package com.bridevik.imaging.adapter2;

import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.io.FileIO;
import com.bridevik.imaging.ImagingAdapter2;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.apache.sanselan.Sanselan;
import org.apache.sanselan.formats.psd.PsdImageParser;

public class ImagingAdapter2Sanselan extends ImagingAdapter2 {
    public static ImagingAdapter2Sanselan factoryMethod() {
        return new ImagingAdapter2Sanselan();
    }
    
    @Override
    public String getName() {return "Sanselan"; }
    
    protected final int getMemoryFlushFrequency() {
        return 3;
    }
    
    //--- This adapter does not write JPEG thumbnails.
    
    @Override
    public final boolean createJPEGThumbnail(File sourceFile, File destFile, Dimension maxDimension, int quality) throws Exception {
        return false;
    }
    
    @Override
    public final boolean createJPEGThumbnail(File sourceFile, File[] destFiles, Dimension[] allowedDimensions, int quality) throws Exception {
        return false;
    }
    
    @Override
    public final byte[] createThumbnailAsJPEGByteArray(File sourceFile, Dimension maxDimension, int quality) throws Exception {
        return null;
    }
    
    @Override
    public BufferedImage getBufferedImage(InputStream is, String formatName, Dimension allowedDimension) throws Exception {
        // The stream is read fully into memory first, so it is consumed and the image is held both
        // as bytes and decoded.
        byte[] bytes = new FileIO().getInputStreamBytes(is);
        return getBufferedImage(bytes, formatName, allowedDimension);
    }
    
    @Override
    public BufferedImage getBufferedImage(byte[] bytes, String formatName, Dimension allowedDimension) throws Exception {
        // ImageIO.read consumes its ByteArrayInputStream, so Sanselan gets a fresh stream over the
        // same bytes; ImageIO.read returns null when no registered reader recognises the data.
        BufferedImage bi = readByImageIO(ImageIO.read(new ByteArrayInputStream(bytes)));
        if(bi == null) bi = Sanselan.getBufferedImage(new ByteArrayInputStream(bytes));
        
        if(bi == null) {
            return null;
        }
        
        return scaleBufferedImage(bi, allowedDimension);
    }
    
    @Override
    public BufferedImage getBufferedImage(File f, Dimension allowedDimension) throws Exception {
        // A missing file yields null rather than an exception; other read failures from ImageIO or
        // Sanselan propagate.
        if(! f.exists()) {
            return null;
        }
        
        BufferedImage bi = readByImageIO(ImageIO.read(f));
        if(bi == null) bi = Sanselan.getBufferedImage(f);
        
        if(bi == null) {
            return null;
        }
        
        return scaleBufferedImage(bi, allowedDimension);
    }
    
    /**
     * ImageIO's image in the form Sanselan gives (int RGB, or ARGB with alpha); null where ImageIO
     * has no reader (PSD). ImageIO reads first: Sanselan 0.97 darkens a PNG with a gamma chunk and
     * garbles a 16-bit TIFF.
     */
    private static BufferedImage readByImageIO(BufferedImage read) {
        if(read == null) {
            return null;
        }
        // Redrawing into a new int-pixel image sets a single pixel layout; the alpha test picks
        // ARGB so transparency survives, while e.g. an opaque 8-bit grey image becomes
        // TYPE_INT_RGB.
        BufferedImage bi = new BufferedImage(read.getWidth(), read.getHeight(),
            read.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bi.createGraphics();
        g.drawImage(read, 0, 0, null);
        g.dispose();
        return bi;
    }
    
    @Override
    public Image getImage(File f, Dimension allowedDimension) throws Exception {
        return getBufferedImage(f, allowedDimension);
    }
    
    @Override
    public final Dimension getImageSize(InputStream is, String fileName) throws Exception {
        return bulletProofGetImageSize(is, fileName);
    }
    
    /**
     * Tries Sanselan's size lookup, then a full Sanselan decode, then the PSD parser for .psd
     * names; a stage that returns null without throwing ends the search with a null result, and
     * exceptions from the PSD stage propagate.
     */
    public static final Dimension bulletProofGetImageSize(InputStream is, String fileName) throws Exception {
        Dimension result = null;
        byte[] bytes = null;
        
        try {
            bytes = new FileIO().getInputStreamBytes(is);
            result = Sanselan.getImageSize(new ByteArrayInputStream(bytes), fileName);
        }
        
        catch(Exception e) {
            Debug.debug(fileName + "  -  " + e);
            
            // fall back to decoding the whole image
            try {
                BufferedImage bi = Sanselan.getBufferedImage(new ByteArrayInputStream(bytes));
                
                if(bi != null) {
                    result = new Dimension(bi.getWidth(), bi.getHeight());
                }
            }
            
            catch(Exception ex) {
                // last resort for .psd files: the dedicated PSD parser
                int index = fileName.lastIndexOf('.');
                
                // index > 0 excludes a name like ".psd" with nothing before the dot, while
                // "scan.PSD" matches because the comparison ignores case.
                if((index > 0) && (fileName.substring(index + 1).toLowerCase().equalsIgnoreCase("psd"))) {
                    PsdImageParser psdParser = new PsdImageParser();
                    BufferedImage bi = psdParser.getBufferedImage(bytes, null);
                    
                    if(bi != null) {
                        result = new Dimension(bi.getWidth(), bi.getHeight());
                    }
                }
            }
        }            
        
        return result;
    }

    /**
     * Extensions reported through getFiletypes; the array itself is returned, so every caller
     * shares it.
     */
    private static final String[] filetypes =     
    new String[] {"png", "gif", "bmp", "tif", "tiff", "psd"};    
    
    @Override
    protected final String[] getFiletypes() {
        return filetypes;
    }
    
    public static boolean isCMYKImage(File file) {
        boolean result = false;
        
        // Any exception from Sanselan counts as not CMYK, so callers use the ordinary reader.
        try {
            // colour type 3 is CMYK
            result = (3 == (Sanselan.getImageInfo(file)).getColorType());
        }
            
        catch(Exception e) {
            result = false;
        }
        
        return result;
    }

    /**
     * The same colour-type test over a stream, with the file name passed to Sanselan alongside it;
     * any exception gives false.
     */
    public static boolean isCMYKImage(InputStream is, String fileName) {
        try {
            return 3 == Sanselan.getImageInfo(is, fileName).getColorType();
        }
        catch(Exception e) {
            return false;
        }
    }
}
