/*
 * Holds the frame a picture sits in: a shape type, a float position and size, an integer rotation
 * and a border. copy and the static TRANSLATOR carry only position, size and rotation, so type and
 * border are left to the caller. The static decode fills an existing holder from a map.
 */
package com.bridevik.photobook.domain;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;

import java.util.Map;

public class PictureHolder {
	
	/**
	 * Shape kinds for the type field, which starts as UNDEFINED.
	 */
	public static int UNDEFINED = 0;
	public static int RECTANGLE = 1;
	public static int ROUND_RECTANGLE = 2;
	public static int ELLIPSE = 3;
	public static int POLYGON = 4;
	
	private int type = UNDEFINED;
	
    protected float x = 0;
    protected float y = 0;
	protected float height = 0;
	protected float width = 0;
	protected int rotation = 0;
	
    protected PictureBorder border;
    
    public PictureBorder getBorder() {
    	return border;
    }

    public void setBorder(PictureBorder border) {
    	this.border = border;
    }

    public float getX() {
        return x;
    }    
    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }    
    public void setY(float y) {
        this.y = y;
    }

    public float getHeight() {
        return height;
    }
    
    public void setHeight(float height) {
        this.height = height;
    }
    
    public float getWidth() {
        return width;
    }
    
    public void setWidth(float width) {
        this.width = width;
    }
    
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }

    public int getRotation() {
        return rotation;
    }    
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public PictureHolder copy() {
    	// The copy is a new holder with the same position, size and rotation. Its type stays
    	// UNDEFINED and its border null, so PageLayout.copy hands out holders without shape or
    	// border.
    	PictureHolder copy = new PictureHolder();
    	copy.setX(this.x);
    	copy.setY(this.y);
    	copy.setWidth(this.width);
    	copy.setHeight(this.height);
    	copy.setRotation(this.rotation);
    	return copy;
    }
    
    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
        public String getSignature() {
            return "PictureHolder";
        }

        @Override
        public boolean canEncode(Object obj) {        	
            return obj instanceof PictureHolder;
        }

        @Override
        public Map encode(Object obj) {
            MyMap result = new MyMap();
            PictureHolder holder = (PictureHolder)obj;
            result.put("x", holder.getX());            
            result.put("y", holder.getY());            
            result.put("height", holder.getHeight());            
            result.put("width", holder.getWidth());            
            result.put("rotation", holder.getRotation());            
            return result;
        }

        @Override
        public Object decode(MyMap map) {
            PictureHolder holder = new PictureHolder();
            // Delegates to the static decode below, so both paths read the same keys.
            PictureHolder.decode(map, holder);
            return holder;
        }
    };    

    public static PictureHolder decode(MyMap map, PictureHolder holder) {        
        // Fills the given holder in place and returns it, so a caller can decode into an instance
        // it created itself. Each Float from the map is unboxed into the float setters.
        holder.setX(map.getFloat("x"));
        holder.setY(map.getFloat("y"));
        holder.setHeight(map.getFloat("height"));
        holder.setWidth(map.getFloat("width"));
        // encode wrote rotation as a boxed int, so it is cast back to Integer and unboxed.
        holder.setRotation((Integer) map.get("rotation"));
        return holder;
    }

    
}
