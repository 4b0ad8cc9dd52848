package com.bridevik.imaging.vic;

import com.dordefen.shared.util.Debug;

import java.awt.Dimension;
import java.io.IOException;

import vic.TiffData;
import vic.vic32jni;

/**
 * The image class for tiff images, loaded through the vic32 native library.
 */
public class VicTiffImage extends VicImage {

    public VicTiffImage(String fileName) {
        super(fileName);
    }
    
    /**
     * Loads image file into imgdes fTheImage.
     */
    public void LoadImage() throws IOException {

      if (ImageLoaded() == false) {
            int rcode = 0;
            TiffData tiffData = new TiffData();
            rcode = vic32jni.tiffinfo(fImageFileName, tiffData);

            if (rcode != 0) {
                Debug.debug(getClass().getName() + " LoadImage() vic.vic32jni.tiffinfo"
                        + ": '" + fImageFileName + "'" + " (" + rcode + ")");
            }

            if (rcode == 0) {
                // bits per pixel = samples per pixel * bits per sample
                fBitsPerPixel = tiffData.SamplesPPixel * tiffData.BitsPSample;
                rcode = vic32jni.allocimage(fTheImage, tiffData.width, tiffData.length,
                                            tiffData.vbitcount);
                if (rcode != 0) {
                    Debug.debug(getClass().getName() + " LoadImage() vic.vic32jni.allocimage"
                            + ": '" + fImageFileName + "'" + " (" + rcode + ")");
                }
                
                if (rcode == 0) {
                    rcode = vic32jni.loadtif(fImageFileName, fTheImage);
                    if (rcode != 0) {
                        Debug.debug(getClass().getName() + " LoadImage() vic.vic32jni.loadtif"
                                + ": '" + fImageFileName + "'" + " (" + rcode + ")");
                    }
                    if (rcode == 0) {
                        fImageLoaded = true;    // Signal that the image is loaded.
                        return;                 // Success!
                    }
                    // On a failed load the allocation is released and fImageLoaded stays false.
                    // throwImageError below always throws for any nonzero rcode.
                    vic32jni.freeimage(fTheImage);   // Deallocate image
                }
            }
            throwImageError("Erorr loading file", fImageFileName, rcode);
      }

    }

    /*
     * Uses the tiff header info, same as GetImageSize().
     */
    public Dimension GetImageSizeFast() throws IOException
    {
    	// This skips the base ImageInfo and ImageIO fallbacks, so a tiffinfo failure throws
    	// instead of giving 1 x 1.
    	return GetImageSize();
    }
    
    /*
     * Reads the image size from the tiff header.
     */
    public Dimension GetImageSize() throws IOException {

		// Reads the file header, so the result ignores any scaling of the loaded image.
		int rcode = 0;

        TiffData tiffData = new TiffData();
        rcode = vic32jni.tiffinfo(fImageFileName, tiffData);

		if (rcode != 0) {
			throwImageError("Erorr in vic.vic32jni.tiffinfo", fImageFileName,
                    rcode);
		}
		
		return new Dimension(tiffData.width, tiffData.length);
    }
}
