/*
 * Describes a page background: an image file, optional colour operations, an optional overlay
 * background, a placement rectangle and the rotation the user gave the file. Setting a non-zero
 * rotation wraps the image in a RotatedFile, which is why decode sets the image before the
 * rotation. The static TRANSLATOR stores each field under its own key, writes colorOps only when
 * present and stores the overlay as a PageBackground object.
 */
package com.bridevik.photobook.domain;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.imaging.Imaging;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.util.Map;

public class PageBackground {

    private File image;
    private ImageColorOpsVector colorOps = null;
    /**
     * A second background drawn over this one (e.g. a frame with a transparent centre).
     */
    private PageBackground overlay = null;
    /**
     * Marks this background as one used as an overlay. setOverlay does not set this flag on the
     * overlay it receives, so it has to be set separately.
     */
    private boolean isOverlay = false;
    /**
     * Where the image is placed on the page; null lets the page place it.
     */
    private Rectangle imageLocation = null;
    private int userFileRotation = 0;
    
    public PageBackground() {
    }

    public PageBackground(File image) {
        this.image = image;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public File getImage() {
        return image;
    }
    //////////////////////////////////////////////////////////////////////////////////////////
    public void setImage(File image) {
        this.image = image;
    }
    //////////////////////////////////////////////////////////////////////////////////////////
    public ImageColorOpsVector getColorOps() {
        return colorOps;
    }
    //////////////////////////////////////////////////////////////////////////////////////////
    public void setColorOps(ImageColorOpsVector colorOps) {
        this.colorOps = colorOps;
    }
    
    public PageBackground getOverlay() {
        return overlay;
    }

    public void setOverlay(PageBackground overlay) {
        this.overlay = overlay;
    }

    public boolean isOverlay() {
        return isOverlay;
    }

    public void setIsOverlay(boolean isOverlay) {
        this.isOverlay = isOverlay;
    }

    public Rectangle getImageLocation() {
        return imageLocation;
    }

    public void setImageLocation(Rectangle imageLocation) {
        this.imageLocation = imageLocation;
    }

    public int getUserFileRotation() {
        return userFileRotation;
    }

    /**
     * The rotation the user gave the file; the image is then kept as a RotatedFile.
     */
    public void setUserFileRotation(int userFileRotation) {
        this.userFileRotation = userFileRotation;
        // The wrap happens only when there is an image, the rotation is non-zero and the image is
        // not yet a RotatedFile. Setting the rotation back to 0 keeps the wrapped file, and a
        // later setImage replaces it with whatever file is passed.
        if (image != null && userFileRotation != 0 && !(image instanceof RotatedFile)) {
            image = new RotatedFile(image.getPath(), userFileRotation);
        }
    }

    public Dimension getImageSize() throws Exception {
        // Reads the size of the current image file through Imaging. Any failure there surfaces as
        // the declared Exception.
        return Imaging.getImageSize(image);
    }

    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
        public String getSignature() {
            return "PageBackground";
        }

        public boolean canEncode(Object obj) {        	
            return obj instanceof PageBackground;
        }

        public Map encode(Object obj) {
            MyMap result = new MyMap();
            PageBackground bkg = (PageBackground)obj;
            result.put("image", bkg.getImage());
            ImageColorOpsVector cops = bkg.getColorOps();
            // colorOps is left out of the map when null. The other keys, including a null overlay
            // or imageLocation, are always written.
            if (cops!=null) {
                result.put("colorOps", bkg.getColorOps());
            }
            result.put("overlay", bkg.getOverlay());
            result.put("isOverlay", bkg.isOverlay());
            result.put("imageLocation", bkg.getImageLocation());
            result.put("userFileRotation", bkg.getUserFileRotation());
            return result;
        }

        public Object decode(MyMap map) {
            PageBackground bkg = new PageBackground();
            // The image must be in place before setUserFileRotation runs, or a stored rotation
            // would find no image to wrap.
            bkg.setImage(map.getFile("image"));
            bkg.setColorOps((ImageColorOpsVector) map.get("colorOps"));
            bkg.setOverlay((PageBackground) map.get("overlay"));
            bkg.setIsOverlay(map.getBoolean("isOverlay", Boolean.FALSE));
            bkg.setImageLocation((Rectangle) map.get("imageLocation"));
            bkg.setUserFileRotation(map.getInteger("userFileRotation", Integer.valueOf(0)));
            return bkg;
        }
    };    

}
