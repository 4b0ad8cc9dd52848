package com.bridevik.imaging.winstubs;

import com.dordefen.shared.util.Debug;
import com.bridevik.imaging.adapter2.ImagingAdapter2Vic;
import com.bridevik.imaging.vic.VicImage;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class WindowsImagingAdapter2Vic extends ImagingAdapter2Vic
{
    
    private static final String[] filetypes = new String[]{"jpg","jpeg","tif","tiff","png","pcx","bmp","tga","targa"};
    /** Without the VIC native library on this machine the adapter takes no file type, so images go straight to the next adapter. */
    protected final String[] getFiletypes(){return isLibraryAvailable() ? filetypes : new String[0];}

    private static Boolean libraryAvailable = null;

    /** Whether VIC's native library answers (it reports errors as negative codes). */
    public static synchronized boolean isLibraryAvailable()
    {
        if (libraryAvailable == null)
        {
            try
            {
                libraryAvailable = Boolean.valueOf(vic.vic32jni.enableunicode(1) >= 0);
            }
            catch (Throwable t)
            {
                libraryAvailable = Boolean.FALSE;
            }
        }
        return libraryAvailable.booleanValue();
    }
    
    public WindowsImagingAdapter2Vic()
    {
        super();
    }
    
    public String getName() 
    {
        return "Vic";
    }
    
    
    
    /*
     *  Get the size of the image, or null if the format is not understood.
     */
    public final Dimension getImageSize(File f) throws Exception
    {
        VicImage theImage = null;
        try
        {
            theImage = VicImage.CreateVicImageInstanse(f.getPath());
            if(theImage == null)
            {
                // Images that VIC does not understand return null.
                return null;
            }
            return theImage.GetImageSizeSlow();
        }
        finally
        {
            if(theImage != null) theImage.FreeImage();
            reclaimMemory();
        }
    }
    
    
    /*
     *  Get the image located on the specified file.  The caller can
     *  optionally specify a desired size.  If supplied, it gives
     *  the maximum height and width.
     */
    public final Image getImage(File src, Dimension d) throws Exception
    {
        return getBufferedImage(src, d);
    }
    
    /*
     *  Get the buffered image from the bytes.  The caller can optionally
     *  pass the dimensions of the maximum size for the desired output image.
     */
    public BufferedImage getBufferedImage(byte[] bytes, String filename, Dimension d) throws Exception
    {
        return getBufferedImage(new ByteArrayInputStream(bytes), filename, d);
    }
    
        /*
     *  Get the buffered image from the stream.  The caller can optionally
     *  pass the dimensions of the maximum size for the desired output image.
     */
    public BufferedImage getBufferedImage(InputStream is, String filename, Dimension d) throws Exception
    {
        return getBufferedImageWritingToTemp(is, filename, d);
    }        
    
    
    /*
     *  Get the buffered image from the File.  The caller can optionally
     *  pass the dimensions of the maximum size for the desired output image.
     */
    public BufferedImage getBufferedImage(File filepath, Dimension limits) throws Exception
    {
        VicImage theImage = null;
        try
        {
            theImage = getScaledVicImage(filepath, limits);
            return theImage.GetBufferedImage(true);
        }
        catch(Error e){
            Debug.debug(getClass(), e);
            throw new Exception(e);
        }
        catch(Exception e){
            Debug.debug(getClass(), e);
            throw e;
        }        
        finally
        {
            if(theImage != null) theImage.FreeImage();
            reclaimMemory();
        }
        
    }
    

    
 
    
    
    
    /*
     *  This operation creates a jpeg thumbnail.
     */
    public boolean createJPEGThumbnail(File filename, File destination, Dimension dimension, int jpeg_quality)
    throws Exception
    {
        Debug.debug("VicImage.createJPEGThumbnail: " + filename.getPath());
        
        Dimension[] dimensions = new Dimension[]{ dimension };
        File[] destinations = new File[]{ destination };
        
        createJPEGThumbnail(filename, destinations, dimensions, jpeg_quality);
        return true;
    }
    
    
        
    
    
    
    /*
     * This operation creates JPEG thumbnail files from a 
     * source file.  The operation will return true, if sucessful
     * Otherwise an exception will be thrown.
     */    
    public boolean createJPEGThumbnail(File source, File[] dst_filenames, Dimension[] max_dimensions, int jpeg_quality)
    throws Exception
    {
        VicImage theImage = null;
        try
        {
            // Construct an Image instance
            File src = source;
            theImage = VicImage.CreateVicImageInstanse(src.getPath());
            if(theImage == null)
            {
                // Images that VIC does not understand return null.
                throw new Exception("bad format");
            }
            
            theImage.LoadImage();
            
            int src_width  = theImage.GetImageWidth();
            int src_height = theImage.GetImageHeight();
            
            int count = Math.min(dst_filenames.length, max_dimensions.length);
            for(int i=0 ;i < count; ++i)
            {
                File destination    = dst_filenames[i];
                Dimension limits = max_dimensions[i];
                
                try
                {
                    if(i > 0)
                    {
                        // Each size starts again from the source image.
                        theImage.FreeImage();
                        theImage = null;
                        theImage = getScaledVicImage(src, limits);
                    }
                    else
                    {
                        Dimension d = fitInDimensions(new Dimension(src_width, src_height), limits);
                        if(d != null)
                        {
                            theImage.ScaleImage(d);
                        }
                    }
                    WriteJpegFile(theImage, destination, jpeg_quality);
                }
                catch(IOException e)
                {
                    Debug.debug("Error in Creating Thumbnail5 " + e.getMessage() + " (" + source + ")" , e);
                    throw e;
                }
            }
        }
        finally
        {
            if(theImage != null) theImage.FreeImage();
            reclaimMemory();            
        }
        return true;
    }


    public byte[] createThumbnailAsJPEGByteArray(File source, Dimension limits, int jpeg_quality)
    throws Exception
    {
        VicImage theImage = null;
        try
        {
            theImage = getScaledVicImage(source, limits);
            return theImage.getJPEGByteArray(jpeg_quality);
        }
        finally
        {
            if(theImage != null) theImage.FreeImage();
            reclaimMemory();            
        }
        
    }

    public byte[] createThumbnailAsTIFFByteArray(File source, Dimension limits)
    throws Exception
    {
        VicImage theImage = null;
        try
        {
            theImage = getScaledVicImage(source, limits);
            return theImage.getTIFFByteArray();
        }
        finally
        {
            if(theImage != null) theImage.FreeImage();
            reclaimMemory();            
        }
        
    }
    
    
    private VicImage getScaledVicImage(File source, Dimension limits)
    throws Exception
    {
        VicImage theImage = null;
        try
        {
            // Construct an Image instance
            theImage = VicImage.CreateVicImageInstanse(source.getPath());
            if(theImage == null)
            {
                // Images that VIC does not understand return null.
                throw new Exception("bad format");
            }

            theImage.LoadImage();
            
            int src_width  = theImage.GetImageWidth();
            int src_height = theImage.GetImageHeight();
                
            Dimension d = fitInDimensions(new Dimension(src_width, src_height), limits);            
            if(d != null)
            {
                theImage.ScaleImage(d);
            }
            return theImage;
        }
        catch(Exception e)
        {
            if(theImage != null)
            {
                theImage.FreeImage();
            }
            throw e;
        }        
    }
    
    

        
    private void WriteJpegFile(VicImage theImage, File theFile, int quality)
    throws Exception
    {
        try
        {
            theImage.SaveAsJpegSimple(theFile.getPath(), quality);
        }
        catch(java.io.IOException e)
        {
            Debug.debug("Error in VicImage.WriteJpegFile " + e.getMessage(), e);
            throw e;
        }
    }    
    
    
    
    
}
