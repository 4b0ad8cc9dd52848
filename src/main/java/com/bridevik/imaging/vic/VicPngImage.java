package com.bridevik.imaging.vic;

import com.dordefen.shared.util.Debug;

import java.awt.Dimension;
import java.io.IOException;

import vic.PngData;
import vic.vic32jni;

/**
 * The image class for png images, loaded through the vic32 native library.
 */
public class VicPngImage extends VicImage {

    public VicPngImage(String fileName) {
        super(fileName);
    }

    /**
     * Loads image file into imgdes fTheImage.
     */
    public void LoadImage() throws IOException {

        if (ImageLoaded() == false) {
            int rcode = 0;
            final PngData pngData = new PngData();
            rcode = vic32jni.pnginfo(fImageFileName, pngData);
            if (rcode != 0) {
                Debug.debug(getClass().getName() + " LoadImage() vic.vic32jni.pnginfo"
                        + ": '" + fImageFileName + "'" + " (" + rcode + ")");
            }

            if (rcode == 0) {
                // vbitcount is the bits per pixel of the allocated image, so the 24 and 32 checks in
                // GetBufferedImage see this value.
                fBitsPerPixel = pngData.vbitcount;
                rcode = vic32jni.allocimage(fTheImage, pngData.width, pngData.length,
                                            pngData.vbitcount);
                if (rcode != 0) {
                    Debug.debug(getClass().getName() + " LoadImage() vic.vic32jni.allocimage"
                            + ": '" + fImageFileName + "'" + " (" + rcode + ")");
                }
                
                if (rcode == 0) {
                    rcode = vic32jni.loadpng(fImageFileName, fTheImage);
                    if (rcode != 0) {
                        Debug.debug(getClass().getName() + " LoadImage() vic.vic32jni.loadpng"
                                + ": '" + fImageFileName + "'" + " (" + rcode + ")");
                    }
                    if (rcode == 0) {
                        fImageLoaded = true;    // Signal that the image is loaded.
                        return;                 // Success!
                    }
                    // On a failed load the allocation is released and fImageLoaded stays false
                    // before throwImageError throws.
                    vic32jni.freeimage(fTheImage);   // Deallocate image
                }
            }
            throwImageError("Erorr loading file", fImageFileName, rcode);
        }
    }

    /**
     * Reads the image size from the png header.
     */
    public Dimension GetImageSize() throws IOException {

		// Header only: reflects the file, not a scaled image in memory. A nonzero rcode always
		// throws.
		int rcode = 0;

		final PngData pngData = new PngData();
		rcode = vic32jni.pnginfo(fImageFileName, pngData);

		if (rcode != 0) {
			throwImageError("Erorr in vic.vic32jni.pnginfo", fImageFileName, rcode);
		}
		
		return new Dimension(pngData.width, pngData.length);
    }
}
