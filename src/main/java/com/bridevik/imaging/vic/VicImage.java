package com.bridevik.imaging.vic;

import com.dordefen.shared.util.Debug;
import com.bridevik.imaging.ImageInfo;
import com.bridevik.imaging.ImageUtils3;
import com.bridevik.imaging.Imaging;

import bridevik.utils.NativeLib;

import java.awt.Dimension;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.sanselan.image.ImageParsing;

import vic.imgdes;
import vic.refvar;
import vic.vic32jni;

/**
 *    Base image class for images handled by the vic32 native library.
 */
public class VicImage extends HelperImage {

    /** The vic structure that holds onto an image */
    imgdes fTheImage;
    int fFileType;

    /**
     * Stays -1 until a subclass LoadImage reads the header, so the 24 and 32 checks fail before
     * loading.
     */
    protected int fBitsPerPixel = -1;

    /* ICC profile for the image file.
     * Keep the tag here and remap the color space for
     * Java compatibility.
     */
	ICC_Profile fImageICC = null;

    public static final boolean fReduceNoise = false;

    /**
     *    In this constructer:
     *    - The file name will be initialized.
     *    - An empty imgdes structure is created and the ICC profile of the file is read.
     *    No image will be loaded and no size or w x h calculation will be done.
     */
    public VicImage(String fileName) {
        super(fileName);

        fTheImage = new imgdes();
        vic32jni.enableunicode(1);
		try {
			// A profile read failure is only logged. fImageICC stays null, color remapping is
			// skipped, and the constructor never throws.
			fImageICC = new ImageParsing().getICCProfileSimple(new File(fileName));
		} catch (Exception e) {
			Debug.debug("fileName", fileName);
			Debug.debug(getClass(), e);
		}
    }
    
	public static VicImage CreateVicImageInstanse(String fileName)
	{
		// With no dot lastIndexOf is -1, so the whole name becomes the type. Lowercasing makes
		// "JPG" match. Unknown types give null, so callers must check.
		String fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
		fileType = fileType.toLowerCase();
		
		if (fileType.equals("jpg") || fileType.equals("jpeg"))
		{
			return new VicJpegImage(fileName);
		}
		else if (fileType.equals("bmp"))
		{
			return new VicBmpImage(fileName);
		}
		else if (fileType.equals("tif") || fileType.equals("tiff"))
		{
			return new VicTiffImage(fileName);
		}
		else if (fileType.equals("gif"))
		{
			return new VicGifImage(fileName);
		}
		else if (fileType.equals("png"))
		{
			return new VicPngImage(fileName);
		}
		else
		{
			return null;
		}
	}

    /**
     *    Wraps an already loaded imgdes structure.
     */
    public VicImage(imgdes image, String fileName) {
        super(fileName);
        
        fTheImage = image;
        // This constructor reads no ICC profile and sets no bit depth. fImageICC stays null and
        // fBitsPerPixel stays -1, so saving uses the native JPEG path.
        fImageLoaded = true;
    }
    
    /**
     * child propertel must bee override this method
     * default implementation do nothing
     */
    public void LoadImage() throws IOException {
    }

    /**
     * Size of the loaded image, or 0 x 0 if no image is loaded.
     */
    public Dimension GetImageSize() throws IOException {
        if (fImageLoaded) {
            return new Dimension(fTheImage.biwidth, fTheImage.biheight);
        }
        else {
            return new Dimension(0, 0);
        }
    }
    
    /**
     * child propertel must bee override this method
     * default implementation use GetImageSize method
     */
    public Dimension GetImageSizeSlow() throws IOException {
        return GetImageSize();
    }

    /**
     * child propertel must bee override this method
     * default implementation use GetImageSize method
     */
    public Dimension GetImageSizeFast() throws IOException {

    	final boolean debug = false;
    	Dimension result = null;
        ImageInfo imageInfo = new ImageInfo();
        // The lookups run from cheapest to costliest: ImageInfo header parse, then GetImageSize,
        // then ImageIO.
        InputStream in = new FileInputStream(fImageFileName);
        imageInfo.setInput(in);
        if( imageInfo.check() ) {
    		final int w = imageInfo.getWidth();
    		final int h = imageInfo.getHeight();
        	result = new Dimension(w, h);
        }
        in.close();
        if (result != null) {
        	return result;
        }

    	// The base GetImageSize returns 0 x 0 rather than null, so ImageIO is reached only when a
    	// subclass GetImageSize throws.
    	try {
	    	final Dimension d = GetImageSize();
	    	if (d != null) {
	    		return d;
	    	}
    	}
    	catch(Exception e) {
    		// hide the previous error
    	}

    	try {
    		// if we came this far then try to use java imageio (rather that jni call)
        	final String extension = fImageFileName.substring( fImageFileName.lastIndexOf(".") + 1 );
            // Only IOException is caught below. An unknown suffix makes next() throw
            // NoSuchElementException, which reaches the caller.
            Iterator readers = ImageIO.getImageReadersBySuffix(extension);
            ImageReader fImageReader = (ImageReader)readers.next();
            File f = new File(fImageFileName);
            ImageInputStream iis = ImageIO.createImageInputStream(f);
            fImageReader.setInput(iis, true);

            final int w = fImageReader.getWidth(0);
            final int h = fImageReader.getHeight(0);
            final Dimension d = new Dimension(w, h);
            iis.close();
            fImageReader.dispose();
            
            return d;
    	}
    	catch(IOException e) {
    		// give fake size at this stage
            Debug.debug("Exception in VicImage.GetImageSizeFast: " + e.getLocalizedMessage());
            Debug.debug(e);

            // A 1 x 1 size lets callers go on without handling an exception.
            return new Dimension(1, 1);
    	}
    }
    
    public final Dimension getSize() throws IOException {
        if (fImageLoaded) {
            return new Dimension(fTheImage.biwidth, fTheImage.biheight);
        }
        else {
        	return GetImageSizeFast();
        }
    }

    /*
    ** If image is loaded, then return the width of the loaded image.
    ** Else get the header info from file.
    */
    public int GetImageWidth() throws IOException {
        int Width;

        if (fImageLoaded) {
            Width = fTheImage.biwidth;
        }
        else {
            Width = GetImageSizeFast().width;
        }
        
        return Width;
    }

    public int GetBitsPerPixel() {
    	return fBitsPerPixel;
    }

    /*
    ** If image is loaded, then return the height of the loaded image.
    ** Else get the header info from file.
    */
    public int GetImageHeight() throws IOException {
        int Height;

        if (fImageLoaded) {
            Height = fTheImage.biheight;

        } else {
            Height = GetImageSizeFast().height;
        }
        
        return Height;
    }

    /***
    *
    * FreeImage
    * 	frees-up memory used for image
    * Returns
    * 	void
    *
    ***/
    public void FreeImage()
    {
	// The flag guard keeps a second call from freeing the same image twice.
	if (fImageLoaded == true)
	{
	    vic32jni.freeimage(fTheImage);
	    fImageLoaded = false;
	}
    }

    /*
    ** Scales Image to fit a square of the given size.
    ** Returns 0; throws an IOException on failure.
    ** Loads image if not loaded before.
    */
    public int ScaleImage(int i) throws IOException {
	    return ScaleImage(new Dimension(i, i));
    }

    /*
    ** Scales Image to the size of Dimension.
    ** Returns 0; throws an IOException on failure.
    ** Loads image if not loaded before.
    */
    public int ScaleImage(Dimension d) throws IOException {
    	
    	// ScaleImage returns fTheImage itself when it already fits, so the old pixels are freed
    	// only when a new image was made. copyimgdes then puts the result's descriptor into
    	// fTheImage.
    	final imgdes oimage = ScaleImage(d, GetResizeMode());
    	if (fTheImage != oimage) {
    		vic32jni.freeimage(fTheImage);
    	}

    	vic32jni.copyimgdes(oimage, fTheImage);
        
        return 0;
    }
    /*
    ** Scales Image to the size of Dimension.
    ** Returns the scaled image, or the current one if it is not larger than Dimension.
    ** Loads image if not loaded before.
    */
    public imgdes ScaleImage(Dimension d, int scaleType) throws IOException 
    {
        int rcode = 0;
        
        LoadImage();
        
        // The resize is skipped only when both sides fit. Otherwise the result is exactly d and
        // aspect is not kept: 800x600 into 500x500 gives 500x500, and 400x300 comes back
        // unchanged.
        if (d.width >= fTheImage.biwidth && d.height >= fTheImage.biheight) {
            return fTheImage;
        }

        final imgdes oimage = new imgdes();
        // The new image keeps the source bit count. On any nonzero rcode it is freed and fTheImage
        // is left as it was.
        rcode = vic32jni.allocimage(oimage, d.width, d.height, fTheImage.bibitcount);
        if (rcode == 0) {
            rcode = vic32jni.resizeex(fTheImage, oimage, scaleType);
            if (rcode == 0) {
            
	            return oimage;
            }
        }

        vic32jni.freeimage(oimage);

        throw new IOException("VicImage: Error scaling image.  rcode: " + rcode);
    }
        
    
    /*
     * Not used at this time.
     * Get the maximum red, green, blue values of the image array.
     */
    private int getMaximumColorValue(int[] buf) {
        // An empty array returns -1.
        int max = -1;
        
        for (int i = 0; i < buf.length; i++) {
            int arbg = buf[i];
            int red = (arbg >> 16) & 0xFF;
            int green = (arbg >> 8) & 0xFF;
            int blue = (arbg >> 0) & 0xFF;
            
            if (red > max) {
                max = red;
            }
            if (green > max) {
                max = green;
            }
            if (blue > max) {
                max = blue;
            }
        }

        Debug.debug("vvalidatePixelData max: " + max );
        return max;
    }

    /**
     * Returns false if no pixel has a red, green or blue value above the threshold,
     * i.e. the pixel data is garbage or all dark.
     */
    private boolean validatePixelData(int[] buf) {
        // Channels must be strictly above 32, so 0x202020 counts as dark. Alpha is ignored, and an
        // empty array gives false.
        int threshold = 32;
        boolean valid = false;

        for (int i = 0; i < buf.length; i++) {
            int arbg = buf[i];
            int red = (arbg >> 16) & 0xFF;
            int green = (arbg >> 8) & 0xFF;
            int blue = (arbg >> 0) & 0xFF;

			if (red > threshold || green > threshold || blue > threshold) {
				valid = true;
				break;
			}
        }

        return valid;
    }
    
	public BufferedImage GetBufferedImage() throws Exception {
		return GetBufferedImage(false);
	}

	/** 32 bit (CMYK) images are not supported and throw an IOException */
	private BufferedImage GetCMYKBufferedImage(refvar buffer, Dimension d)
			throws Exception {
		if (fBitsPerPixel == 32) {
			throw new IOException(
					"Erorr reading file: Not supported color space (CMYK)");
		}
		final int[] buf = NativeLib.getNativeLib().PtrToBMPIntArrayAndFreePtr(
				buffer.value);
		BufferedImage bi = ImageUtils3.createBufferedImage(buf, d);

		// Invert this image in memory if necessary.
		if (ImageUtils3.InvertCMYK(GetFileName())) {
			bi = ImageUtils3.InvertImage(bi);
		}

		return bi;
	}

	/*
	 ** Get a BufferedImage from the vicImage.
	 *
	 * @param free_after param controls if the function free image
	 * and memory after load image
	 */
	public BufferedImage GetBufferedImage(boolean free_after) throws Exception {
		LoadImage();

		refvar buffer = new refvar();

		try {
	
			int rcode = vic32jni.savebmptobuffer(buffer, fTheImage, 0);
			if (rcode != 0) {
				return null;
			}
	
			BufferedImage bi;
			Dimension d = new Dimension(fTheImage.biwidth, fTheImage.biheight);
			int[] buf;

			final int int_size = fTheImage.biwidth * fTheImage.biheight;
			// The BMP buffer is freed on its own, so the image can be released now. d already
			// holds its size.
			if (free_after) {
				// Free up memory on image.
				FreeImage();
			}

			// 32-bit sources return from this branch, so the steps below only see other depths.
			if (fBitsPerPixel == 32) {
				bi = GetCMYKBufferedImage(buffer, d);
				
				if (fImageICC != null) {
					bi = new ImageParsing().relabelColorSpace(bi, fImageICC);
					bi = new ImageParsing().convertTosRGB(bi);
					bi = ImageUtils3.clearBufferedImageICCinfo(bi);
				}
				
				return bi;
			}

			buf = NativeLib.getNativeLib().PtrToBMPIntArrayAndFreePtr(
					buffer.value);
	
			// the native buffer has been freed already
			buffer = null;

			bi = ImageUtils3.createBufferedImage(buf, d);

			// The profile is remapped only for 24-bit data. The order is relabel with the file's
			// profile, convert to sRGB, then clear the tag.
			if (fImageICC != null && fBitsPerPixel == 24) {
				bi = new ImageParsing().relabelColorSpace(bi, fImageICC);
				bi = new ImageParsing().convertTosRGB(bi);
				bi = ImageUtils3.clearBufferedImageICCinfo(bi);
			}
	
			// Invert this image in memory if necessary.
			if ((fBitsPerPixel == 32) && ImageUtils3.InvertCMYK(GetFileName())) {
				bi = ImageUtils3.InvertImage(bi);
			}
	
			return bi;

		} catch (Exception e) {
			Debug.debug("VicImage.GetBufferedImage Exception: " + e.getLocalizedMessage());
			Debug.debug(e);
			
			throw e;
        }
        finally {
			// With free_after the image is freed both in the try and here. FreeImage's guard makes
			// the second call do nothing.
			if (free_after) {
				FreeImage();
			}

			// buffer is nulled only once PtrToBMPIntArrayAndFreePtr has taken the pointer. Any
			// earlier return or exception frees the native memory here.
			if (buffer != null) {
				NativeLib.getNativeLib().GlobalFreePtr(buffer.value);
			}
        }
	}

	private static final Random random;
    private static final boolean useFileNotMemory = false;
    static {
    	random = new Random();
    }
    /**
     * Draws temp_<n>.tmp names in java.io.tmpdir until no file by that name exists. The file
     * itself is not created.
     */
    private final File getUniqueTempFile() {
    	final String tmpFilePath = System.getProperty("java.io.tmpdir");
    	final File temp_folder = new File(tmpFilePath);

    	File result = null;
    	while(result == null) {
    		final int i = random.nextInt(Integer.MAX_VALUE);
    		final String name = "temp_" + i + ".tmp";
    		result = new File(temp_folder, name);
    		if(result.exists()) {
    			result = null;
    		}
    	}

    	return result;
    }

    public final byte[] getJPEGByteArray(final int quality) throws IOException {
    	
    	byte[] result = null;
        LoadImage();

        final refvar buffer = new refvar();
    	// On failure this returns null, while GetAsJpeg throws.
    	int rcode = vic32jni.savejpgtobuffer(buffer, fTheImage, quality);
        if (rcode == 0) {
			// read in byte array
            result = NativeLib.getNativeLib().PtrToByteArray(buffer.value);
            // done, free memory pointed by buffer
	        NativeLib.getNativeLib().GlobalFreePtr(buffer.value);
        }

        return result;
    }

    public final byte[] getTIFFByteArray() throws IOException {
    	
    	byte[] result = null;
        LoadImage();

        final int compression_scheme = 0;
        final refvar buffer = new refvar();
    	int rcode = vic32jni.savetiftobuffer(buffer, fTheImage, compression_scheme);
        if (rcode == 0) {
			// read in byte array
            result = NativeLib.getNativeLib().PtrToByteArray(buffer.value);
            // done, free memory pointed by buffer
	        NativeLib.getNativeLib().GlobalFreePtr(buffer.value);
        }

        return result;
    }

    public byte[] GetAsJpeg(int quality) throws IOException {
    	
		int rcode = 0;
        LoadImage();

        final refvar buffer = new refvar();
		byte[] buf = null;
    	
        rcode = vic32jni.savejpgtobuffer(buffer, fTheImage, quality);
        if (rcode == 0) {
			// read in byte array
            buf = NativeLib.getNativeLib().PtrToByteArray(buffer.value);
            // done, free memory pointed by buffer
	        NativeLib.getNativeLib().GlobalFreePtr(buffer.value);

            return buf;
        }
        else {
            throw new IOException("Erorr creating JPEG byte Array");
        }
    }

	/**
	 * Saves the image as JPEG in the folder of fileName, with its extension replaced by ".jpg".
	 */
    public void SaveAsJpeg(String fileName, int quality) throws Exception {
        final String dir = new File(fileName).getParent();
        final String name = new File(fileName).getName();
        final int i = name.lastIndexOf(".");
        // "/out/photo.tif" becomes "/out/photo.jpg" and "photo" becomes "photo.jpg". i > 0 keeps
        // ".cfg" whole as ".cfg.jpg". A null parent resolves against the working directory.
        final String fName = (i > 0) ? name.substring(0, i) + ".jpg" : name + ".jpg";

    	doSaveAsJpeg(new File(dir, fName), quality);
    }

	public void SaveAsJpegSimple(String fileName, int quality) throws Exception {

		doSaveAsJpeg(new File(fileName), quality);
	}
    
    private final void doSaveAsJpeg(final File output, int quality) throws Exception {
		
        // With a profile or 32-bit data, GetBufferedImage(true) frees the native image before the
        // Java encoder writes. Otherwise vic32jni writes the file directly.
        if (fImageICC != null || fBitsPerPixel == 32) {
			// use Java imageio with ICC color profile tag and remove tag how that it
			// ready for Java (remap Adobe color space to RGB or gray)

			final BufferedImage bi = GetBufferedImage(true);
			Imaging.writeImageToJPEG(bi, output, quality);
        }
        else {
            LoadImage();
            int rcode = 0;
            rcode = vic32jni.savejpgex(output.getPath(), fTheImage, quality, 2);
            if (rcode != 0) {
                throw new IOException("Erorr saving file 3: " + output.getPath());
            }
        }
    }

	public void SaveAsPng(String fileName, boolean compress) throws IOException
	{
        final String dir = new File(fileName).getParent();
        final String name = new File(fileName).getName();
        final int i = name.lastIndexOf(".");
        final String fName = (i > 0) ? name.substring(0, i) + ".png" : name + ".png";

        LoadImage();
		int rcode = 0;
        rcode = vic32jni.savepng(new File(dir, fName).getPath(), fTheImage, compress ? 0 : 2);
        if (rcode != 0) {
            throw new IOException("Erorr saving file 4: " + fileName);
        }
    }

    /**
     * This always throws. The message tells apart a null path, a missing file and a decoding
     * error.
     */
    protected void throwImageError(String msg, String path, int rcode) throws IOException {
        if(path == null) {
            throw new IOException(msg + ": rcode: " + rcode + ", path == null");
        }
        else {
            File f = new File(path);
            if( !f.exists() ) {
                throw new IOException(msg + ": rcode: " + rcode + ", !path.exists(): " + path);
            }
            else {
                throw new IOException(msg + ": '" + path + "' rcode: " + rcode);
            }
        }
    }
}
