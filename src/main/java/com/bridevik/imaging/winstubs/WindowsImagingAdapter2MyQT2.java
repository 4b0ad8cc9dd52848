package com.bridevik.imaging.winstubs;

import com.bridevik.imaging.adapter2.ImagingAdapter2MyQT2;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class WindowsImagingAdapter2MyQT2 extends ImagingAdapter2MyQT2
{
    
    private static final String[] filetypes = new String[]{};
    protected final String[] getFiletypes(){return filetypes;}
    
    public WindowsImagingAdapter2MyQT2()
    {
        super();
    }
    
    public String getName() 
    {
        return "MyQT";
    }

    public boolean createJPEGThumbnail(File src, File destination, Dimension dimension, int jpeg_quality)
    throws Exception
    {
        return false;
    }    
    
    public byte[] createThumbnailAsJPEGByteArray(File source, Dimension max_dimension, int jpeg_quality)
    throws Exception
    {
        return null;
    }    
    
    
    
    /*
     *  Not supported by this adapter; always returns null.
     */
    public final Dimension getImageSize(File f) throws Exception
    {
        return null;
    }

    /*
     *  Not supported by this adapter; always returns null.
     */
    public final Image getImage(File src, Dimension d) throws Exception
    {
        return null;
    }
    
    /*
     *  Not supported by this adapter; always returns null.
     */
    public BufferedImage getBufferedImage(InputStream is, String name, Dimension d) throws Exception
    {
        return null;
    }    
    
    /*
     *  Not supported by this adapter; always returns null.
     */
    public BufferedImage getBufferedImage(File filepath, Dimension d) throws Exception
    {
        return null;
    }
    
    /*
     *  Not supported by this adapter; always returns null.
     */
    public BufferedImage getBufferedImage(byte[] bytes, String filename, Dimension d) throws Exception
    {
        return null;
    }
    
    
    /*
     *  Not supported by this adapter; writes nothing.
     */
    public final void writeImageToJPEG(BufferedImage src, OutputStream output, int quality) throws Exception
    {
    }
    
    
}
