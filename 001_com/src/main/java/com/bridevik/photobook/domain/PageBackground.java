package com.bridevik.photobook.domain;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.io.File;
import java.util.Map;

/**
 * Background of a page or layout: an image file and optional colour operations.
 */
public class PageBackground {

    private File image;
    /**
     * null means no colour operations.
     */
    private ImageColorOpsVector colorOps = null;
    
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
            // The key is written only when colour operations exist. On decode, map.get returns
            // null for a missing key, so the null state is restored.
            if (cops!=null) {
                result.put("colorOps", bkg.getColorOps());
            }
            return result;
        }

        public Object decode(MyMap map) {
            PageBackground bkg = new PageBackground();
            bkg.setImage(map.getFile("image"));
            bkg.setColorOps((ImageColorOpsVector) map.get("colorOps"));
            return bkg;
        }
    };    

}
