package com.bridevik.imaging.vic;

import com.dordefen.shared.util.Debug;

import java.awt.Dimension;
import java.io.IOException;

import vic.JpegData;
import vic.vic32jni;

/**
 *    The image class for jpg images, loaded through the vic32 native library.
 */
public class VicJpegImage extends VicImage {

    /**
     *    In this constructer:
     *    - The file name will be initialized.
     *    No image will be loaded and no size or w x h calculation will be done.
     */
    public VicJpegImage(String fileName) {
        super(fileName);
    }

    /**
     *
     * LoadImage()
     * <br>	Loads image file into imgdes fTheImage.
     * Returns
     * <br>	void
     *
     **/
    public void LoadImage() throws IOException {

        if (ImageLoaded() == false) {
            int rcode = 0;
            final JpegData jpegData = new JpegData();
            rcode = vic32jni.jpeginfo(fImageFileName, jpegData);
            if (rcode != 0) {
                Debug.debug(getClass().getName() + " LoadImage() vic.vic32jni.jpeginfo"
                        + ": '" + fImageFileName + "'" + " (" + rcode + ")");
            }

            if (rcode == 0) {
                // Components times 8: 3 gives 24 and 4 gives 32, which sends GetBufferedImage to
                // the CMYK path. allocimage uses vbitcount, which may differ.
                fBitsPerPixel = jpegData.comps * 8;
                rcode = vic32jni.allocimage(fTheImage, jpegData.width, jpegData.length,
                                            jpegData.vbitcount);
                if (rcode != 0) {
                    Debug.debug(getClass().getName() + " LoadImage() vic.vic32jni.allocimage"
                            + ": '" + fImageFileName + "'" + " (" + rcode + ")");
                }
                
                if (rcode == 0) {
                    rcode = vic32jni.loadjpg(fImageFileName, fTheImage);
                    if (rcode != 0) {
                        Debug.debug(getClass().getName() + " LoadImage() vic.vic32jni.loadjpg"
                                + ": '" + fImageFileName + "'" + " (" + rcode + ")");
                    }
                    if (rcode == 0) {
                        fImageLoaded = true;    // Signal that the image is loaded.
                        return;                 // Success!
                    }
                    // On a failed load the allocation is released and fImageLoaded stays false.
                    // Any nonzero rcode ends in throwImageError, which always throws.
                    vic32jni.freeimage(fTheImage);   // Deallocate image
                }
            }
            throwImageError("Erorr loading file", fImageFileName, rcode);
        }
    }

    /**
     *
     * GetImageSize()
     * <br>	Reads the image size from the jpeg header.
     *
     */
    public Dimension GetImageSize() throws IOException {

		// Always reads the file header and never the loaded image, so it ignores any scaling done
		// in memory.
		int rcode = 0;

		JpegData jpegData = new JpegData();
		rcode = vic32jni.jpeginfo(fImageFileName, jpegData);

		if (rcode != 0) {
			throwImageError("Erorr in vic.vic32jni.jpeginfo", fImageFileName,
                    rcode);
		}
		
		return new Dimension(jpegData.width, jpegData.length);
    }
}
