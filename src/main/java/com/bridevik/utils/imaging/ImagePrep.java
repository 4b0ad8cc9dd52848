/*
 * Turns image files into JPEG bytes and pixel sizes for PDF output, and into decoded images for
 * printing, sized from a print size in points at a target dpi. GetPDFReadyImage first decides
 * whether the file must be scaled, re-encoded for its format, or colour converted. It then either
 * decodes the file and runs the ImageColorOp list, or re-encodes it as a JPEG thumbnail. The
 * bytes, an optional ICC profile and the size are wrapped in a PDFImageInfo. The size helpers
 * convert points to pixels at 72 points per inch and fit one size inside another while keeping the
 * aspect ratio.
 */
package com.bridevik.utils.imaging;

import com.dordefen.shared.util.Debug;
import com.bridevik.imaging.Imaging;
import com.bridevik.output.DLPdfGraphics2D;
import com.bridevik.output.PDFImageInfo;
import com.bridevik.utils.imaging.ImageOps.ImageColorOp;

import java.awt.Dimension;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

public abstract class ImagePrep
{
    public static final int kDPI = 300;
    public static final int kJpegQuality = 85;

    //////////////////////////////////
    // Routines requiring just a file
    //////////////////////////////////
    public static PDFImageInfo GetPDFReadyImage(File file, Dimension printSize, List ops)
    {
        return GetPDFReadyImage(file, printSize, kDPI, ops, kJpegQuality);
    }

    public static PDFImageInfo GetPDFReadyImage(File file, Dimension printSize, int dpi, List ops, int jpegQuality)
    {
        byte[] buf = null;
        Dimension targetSizeDim = printSize;
        Dimension sourceSizeDim=null;

        try
        {
            sourceSizeDim = Imaging.getImageSize(file);
        }
        catch (Exception e)
        {
            Debug.debug(e);
            // When the size cannot be read, the print size is used as the source size so the later
            // steps can continue.
            sourceSizeDim = new Dimension(printSize);
        }
        Dimension newSizeDim = new Dimension(sourceSizeDim);

        //////////////////////////////////////////////////////////////////////////
        // See what colorspace we need to use, but optimize for jpegs.
        //////////////////////////////////////////////////////////////////////////
        ICC_Profile targetProfile = null;
        String extension = ImageUtils.getExtension(file);
        boolean reloadImage = false;
        boolean colorConversionRequired = false;
        boolean usingLowRes = false;
        boolean doScale = false;
        boolean arbitraryFilters = false;

        if (extension.equalsIgnoreCase("tif") ||
            extension.equalsIgnoreCase("tiff") ||
            extension.equalsIgnoreCase("bmp") ||
            extension.equalsIgnoreCase("pict") ||
            extension.equalsIgnoreCase("pct") ||
            extension.equalsIgnoreCase("psd"))
        {
            // Files in these formats are re-encoded even when no scaling or colour change is
            // needed.
            reloadImage = true;
        }

        if (ops!= null)
            arbitraryFilters = true;

        // GIF and PNG files are never scaled here and keep their full source size.
        if (!extension.equalsIgnoreCase("gif") && !extension.equalsIgnoreCase("png"))
        {
            targetSizeDim = calculateTargetSizebyDPI(file, printSize, dpi);

            //////////////////////////////////////////////////////////////////////////
            // Now instantiate the "threshold" above which we will scale images (from the
            // target size at the requested dpi plus 20%).
            //////////////////////////////////////////////////////////////////////////

            Dimension newSizeDimAtThreshold = calculateTargetSizebyDPI(file, printSize, (dpi * 120) / 100 );

            //////////////////////////////////////////////////////////////////////////
            // Determine if we need to scale the image.
            //////////////////////////////////////////////////////////////////////////
            newSizeDim = fitInDimensions(sourceSizeDim, targetSizeDim);
            // Scaling needs the source to exceed the target and to be wider than the target at
            // 120% dpi. With a 72 by 72 pt print at 300 dpi the target is 300 by 300, so a 400 by
            // 300 source fits to 300 by 225. It is scaled because 400 exceeds 360.
            if( (newSizeDim != null) && (newSizeDimAtThreshold.width < sourceSizeDim.width) )
            {
                doScale = true;
            }
            if ( newSizeDim != null)
            {
                // The fitted size replaces the source size even without scaling: a 340 by 200
                // source becomes 300 by 176 but is not scaled, since 340 does not exceed 360.
                sourceSizeDim = newSizeDim;
            }
        }

        colorConversionRequired = !Imaging.IsRGB(file);

        if(colorConversionRequired && 		//no point if we're not converting it.
           (extension.equalsIgnoreCase("jpg") ||
            extension.equalsIgnoreCase("jpeg") ||
            extension.equalsIgnoreCase("jpe") ||
            reloadImage || doScale))		//reloaded and scaled images are re-encoded
        {
            // The profile is fetched only for files Imaging.IsRGB rejects that are JPEGs or are
            // re-encoded because of their format or scaling.
            targetProfile = DLPdfGraphics2D.getTargetProfile();
        }

        try
        {
            if ( arbitraryFilters)	//there are one or more filters, perform them
            {
                BufferedImage bi = Imaging.getBufferedImage(file, sourceSizeDim);
                // Ops run in list order, and each one receives the image returned by the previous
                // one.
                for( int i=0 ; i<ops.size() ; i++ )
                {
                    ImageColorOp op = (ImageColorOp) ops.get(i);
                    bi = op.CorrectImage(bi);
                }
                buf = Imaging.writeImageToJPEGByteArray(bi, jpegQuality);
            }
            else if( doScale || colorConversionRequired || reloadImage)
            {
                // newSizeDim is null when the source already fits the target, and is the source
                // size for GIF and PNG.
                buf = Imaging.createThumbnailAsJPEGByteArray(file, newSizeDim, jpegQuality);
                if(!Imaging.isRGB(new ByteArrayInputStream(buf)))
                {
                    //the re-encoded image isn't RGB, so no profile is attached
                    targetProfile = null;
                }
            }
        }
        catch (Exception e)
        {
            Debug.debug(e);
        }
        // buf stays null when no branch runs or encoding fails. The size is the possibly fitted
        // source size, not the print size.
        return new PDFImageInfo(buf, targetProfile,sourceSizeDim);
    }

    /** An image already in memory (e.g. a rasterised tile), encoded as JPEG at its own size. */
    public static PDFImageInfo GetPDFReadyImage(BufferedImage image)
    {
        byte[] buf = null;
        try
        {
            buf = Imaging.writeImageToJPEGByteArray(image, kJpegQuality);
        }
        catch (Exception e)
        {
            Debug.debug(e);
        }
        return new PDFImageInfo(buf, null, new Dimension(image.getWidth(), image.getHeight()));
    }

    public static final BufferedImage getPrintReadyImage(File file, Dimension printSize, List ops)
    {
        return getPrintReadyImage(file, printSize, kDPI, ops);
    }

    public static final BufferedImage getPrintReadyImage(File file, Dimension printSize, int dpi, List ops)
    {
        BufferedImage bi = null;
        try
        {
            Dimension pSize = getTargetSizebyDPI(printSize, dpi);
            bi = Imaging.getBufferedImage(file, pSize);
            // With no ops, the decoded image is returned as is; any exception makes the method
            // return null.
            if( ops == null)
                return bi;

            for( int i=0 ; i<ops.size() ; i++ )
            {
                ImageColorOp op = (ImageColorOp) ops.get(i);
                bi = op.CorrectImage(bi);
            }
        }
        catch (Exception e)
        {
            Debug.debug(e);
            return null;
        }
        return bi;
    }

    public static final Dimension getTargetSizebyDPI(Dimension src_d, int dpi)
    {
        // Integer division truncates here: 100 pt at 300 dpi gives 416, where
        // calculateTargetSizebyDPI gives 417.
        return new Dimension(
                (src_d.width * dpi) / 72,
                (src_d.height * dpi) / 72);
    }

    /**
    * Convert the print size (in points) to the pixel size
    * needed from the source image at the given dpi.
    */
    public static final Dimension calculateTargetSizebyDPI(Dimension src_d, Dimension printSize, int dpi)
    {
        // Rounds up. For example, 100 pt at 300 dpi is 416.67, giving 417.
        int widthAtDpi = (int)Math.ceil((printSize.width * dpi) / 72.0);
        int heightAtDpi = (int)Math.ceil((printSize.height * dpi) / 72.0);
        Dimension d = new Dimension(widthAtDpi, heightAtDpi);

        Dimension dst_d = fitInDimensions(src_d, d);

        if( dst_d != null && dst_d.width<src_d.width && dst_d.height<src_d.height )
            d = new Dimension(d.width, d.height);
        return d;
    }

    public static final Dimension calculateTargetSizebyDPI(File src, Dimension printSize, int dpi)
    {
        try
        {
            Dimension src_d = Imaging.getImageSize(src);
            return calculateTargetSizebyDPI(src_d, printSize, dpi);
        }
        catch (Exception e)
        {
            Debug.debug(Imaging.class, e);
        }
        return null;
    }

    public static final int GetDPI( Dimension sourceDim, Dimension targetDim)
    {
        // The smaller of the two axes wins, using integer division: a 600 by 400 source printed at
        // 144 by 144 pt gives 300 and 200, so the result is 200. A zero target side throws
        // ArithmeticException.
        return Math.min( sourceDim.width * 72 / targetDim.width,
                         sourceDim.height * 72 / targetDim.height);
    }

    public static final int GetDPI( File sourceFile, Dimension targetDim)
    {
        try
        {
            return GetDPI(Imaging.getImageSize(sourceFile), targetDim);
        }
        catch (Exception e)
        {
            Debug.debug(Imaging.class, e);
        }
        // Returns 1 when the size cannot be read or the division fails.
        return 1;
    }

    public static final Dimension fitInDimensions(Dimension src, Dimension limits)
    {
        if(limits == null)
            return null;

        // A source no larger than the limits on both axes yields null, as does a null limits.
        if( src.width <= limits.width &&
            src.height <= limits.height )
            return null;

        Dimension result = null;
        double width_ratio = (double)limits.width / src.width;
        double height_ratio = (double)limits.height / src.height;
        // The smaller ratio decides, so that side takes the exact limit. The other side is scaled
        // by the same ratio and truncated, which keeps the aspect ratio.
        if( width_ratio < height_ratio )
        {
            int height = (int)(src.height * width_ratio);
            result = new Dimension( limits.width, height);
        }
        else
        {
            int width = (int)(src.width * height_ratio);
            result = new Dimension( width, limits.height);
        }
        return result;
    }
}
