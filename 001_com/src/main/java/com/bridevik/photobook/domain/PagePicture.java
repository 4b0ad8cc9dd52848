/*
 * Places one picture on a page. It keeps the image file, the shown area of that image, a thumbnail
 * and colour operations, and it delegates position, size, rotation, type and border to a
 * PictureHolder. The int geometry accessors convert to and from the holder's floats, so each of
 * them needs the holder set first. The static TRANSLATOR splits the shown-area rectangle into four
 * float keys and stores the holder and the border as objects. decode restores the holder before
 * anything that writes through it.
 */
package com.bridevik.photobook.domain;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

public class PagePicture {

    private File image;
    /**
     * Area of the image file shown in the holder. encode reads its x, y, width and height, so it
     * must be set before the picture is stored.
     */
    private Rectangle2D.Float imageLocation;
    private BufferedImage thumbnail;
    /**
     * The geometry source for getX, setWidth, getBorder and the other delegating accessors. While
     * it is null those accessors throw NullPointerException.
     */
    private PictureHolder holder;
    private ImageColorOpsVector imageOps = null;
    

    //////////////////////////////////////////////////////////////////////////////////////////
    public File getImage() {
    	return image;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public void setImage(File image) {
    	this.image = image;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public BufferedImage getThumbnail() {
    	return thumbnail;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public void setThumbnail(BufferedImage thumbnail) {
    	this.thumbnail = thumbnail;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public PictureBorder getBorder() {
    	return holder.getBorder();
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public int getHeight() {
    	// Float.intValue truncates toward zero, so a holder height of 99.7 reads as 99 and -0.5
    	// reads as 0. setHeight widens the int back to float, so reading and then writing drops
    	// any fraction.
    	return new Float(holder.getHeight()).intValue();
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public int getRotation() {
    	return holder.getRotation();
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public int getType() {
    	return holder.getType();
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public int getWidth() {
    	return new Float(holder.getWidth()).intValue();
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public int getX() {
    	return new Float(holder.getX()).intValue();
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public int getY() {
    	return new Float(holder.getY()).intValue();
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public PictureHolder getHolder() {
    	return holder;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public void setHolder(PictureHolder holder) {
    	this.holder = holder;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public void setBorder(PictureBorder border) {
    	holder.setBorder(border);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public void setHeight(int height) {
    	holder.setHeight(height);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public void setRotation(int rotation) {
    	holder.setRotation(rotation);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public void setType(int type) {
    	holder.setType(type);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public void setWidth(int width) {
    	holder.setWidth(width);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public void setX(int x) {
    	holder.setX(x);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public void setY(int y) {
    	holder.setY(y);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public Rectangle2D.Float getImageLocation() {
        return imageLocation;
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    public void setImageLocation(Rectangle2D.Float location) {
        this.imageLocation = location;
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    public void setColorOps(ImageColorOpsVector colorOps) {
        imageOps = colorOps;
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    public ImageColorOpsVector getColorOps() {
        return imageOps;
    }
    
    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
        public String getSignature() {
            return "PagePicture";
        }

        @Override
        public boolean canEncode(Object obj) {        	
            return obj instanceof PagePicture;
        }

        @Override
        public Map encode(Object obj) {
            MyMap result = new MyMap();
            PagePicture pic = (PagePicture)obj;
            result.put("holder", pic.getHolder());
            result.put("image", pic.getImage());
            // The rectangle is stored as four separate Float entries. decode rebuilds a
            // Rectangle2D.Float from them in x, y, width, height order.
            result.put("image.x", pic.getImageLocation().x);            
            result.put("image.y", pic.getImageLocation().y);            
            result.put("image.width", pic.getImageLocation().width);            
            result.put("image.height", pic.getImageLocation().height);            
            // PictureHolder's translator writes only position, size and rotation, so the border
            // travels here and is put back into the holder on decode.
            result.put("border", pic.getBorder());
            result.put("colorops", pic.getColorOps());
            return result;
        }

        @Override
        public Object decode(MyMap map) {
            PagePicture pic = new PagePicture();
            
            // The holder must be set first. setBorder below writes into it and would throw
            // NullPointerException on a fresh PagePicture, whose holder is still null.
            pic.setHolder( (PictureHolder) map.get("holder"));
            pic.setImage( map.getFile("image"));
            pic.setImageLocation( new Rectangle2D.Float( 
                    map.getFloat("image.x").floatValue(), map.getFloat("image.y").floatValue(),
                    map.getFloat("image.width").floatValue(), map.getFloat("image.height").floatValue() 
                ));
            pic.setBorder( (PictureBorder) map.get("border"));
            pic.setColorOps( (ImageColorOpsVector) map.get("colorops"));
            return pic;
        }
    };    
    
}
