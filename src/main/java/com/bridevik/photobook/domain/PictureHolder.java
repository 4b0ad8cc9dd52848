/*
 * Describes the frame a picture sits in: float position and size, an int rotation, a shape type
 * code, a border, an ID and a caption ID, with subclasses for specific shapes. clone keeps the
 * runtime subclass, while copy returns a plain base holder with geometry only. The static
 * TRANSLATOR writes geometry and IDs to a map. The static decode fills whatever instance it is
 * given, which lets each subclass translator reuse it on its own new object.
 */
package com.bridevik.photobook.domain;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.swing.dlborders.PictureBorder;

import java.util.Map;

public class PictureHolder implements Cloneable{

    /**
     * Shape type codes. UNDEFINED (0) also marks an unset ID, caption ID and orientation.
     */
    public static int UNDEFINED = 0;
    public static int RECTANGLE = 1;
    public static int ROUND_RECTANGLE = 2;
    public static int ELLIPSE = 3;
    public static int POLYGON = 4;

    public static final int PORTRAIT = 1;
    public static final int LANDSCAPE= 2;
    public static final int SQUARE = 3;

    /**
     * Base shape code. The subclasses declare their own type field, and their getType returns that
     * field instead.
     */
    private int type = UNDEFINED;
    protected float x = 0f;
    protected float y = 0f;
    protected float height = 0f;
    protected float width = 0f;
    protected int rotation = 0;
    /**
     * Not written by TRANSLATOR. clone carries it over, but copy and decode leave it UNDEFINED.
     */
    protected transient int orientation = UNDEFINED;
    protected PictureBorder border;

    /**
     * A unique identifier for this pictureholder
     */
    private long id = UNDEFINED;

    /**
     * Reference to the captionID
     */
    private long captionID = UNDEFINED;

    public PictureBorder getBorder() {
        return border;
    }

    public PictureHolder() {
        super();
    }

    /**
     * A copy of the same class, so a subclass keeps its shape and own fields. The border is shared
     * by reference, not copied.
     */
    public Object clone(){
        PictureHolder pp;
        try {
            pp = (PictureHolder) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
        // getType is overridable, so in a subclass this reads the subclass's own type field.
        pp.setType(getType());
        pp.setX(x);
        pp.setY(y);
        pp.setWidth(width);
        pp.setHeight(height);
        pp.setRotation(rotation);
        pp.setOrientation(orientation);
        pp.setBorder(border);
        pp.setID(id);
        pp.setCaptionID(captionID);
        return pp;
    }

    public void setBorder(PictureBorder paramBorder)
    {
        this.border = paramBorder;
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

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    //! Getter for the pictureholder's unique ID
    public long getID() {
        return id;
    }

    //! Setter for the pictureholder's unique ID
    public void setID(long id) {
            this.id = id;
    }

    //! Set ID to some hashcode value
    public void setID(){
        // PictureHolder does not override hashCode, so for this class the value comes from
        // Object.hashCode. The int widens to long.
        this.id = this.hashCode();
    }
    public long getCaptionID() {
        return captionID;
    }

    public void setCaptionID(long id) {
        this.captionID = id;
    }

    /**
     * Compares only geometry, using exact float ==. Type, border, ID and caption ID are ignored,
     * and a null argument gives false.
     */
    public boolean equalsTo(PictureHolder otherHolder){

        boolean result = false;
        if (otherHolder != null){
            result = (
                this.getX()       == otherHolder.getX() &&
                this.getY()       == otherHolder.getY() &&
                this.getWidth()   == otherHolder.getWidth() &&
                this.getHeight()  == otherHolder.getHeight() &&
                this.getRotation()== otherHolder.getRotation()
            );
        }
        return result;
    }

    /**
     * Unlike clone, always a base PictureHolder carrying only geometry. Type, border, ID, caption
     * ID and orientation stay at their defaults.
     */
    public PictureHolder copy(){

        PictureHolder holder = new PictureHolder();
        holder.setX(this.x);
        holder.setY(this.y);
        holder.setWidth(this.width);
        holder.setHeight(this.height);
        holder.setRotation(this.rotation);

        return holder;
    }

    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
        public String getSignature() {
            return "PictureHolder";
        }

        public boolean canEncode(Object o) {
            // getClass() here is the anonymous translator class, whose enclosing class is
            // PictureHolder. isAssignableFrom therefore holds only when o is exactly a
            // PictureHolder, so subclass instances fall to their own translators.
            return o instanceof PictureHolder && o.getClass().isAssignableFrom(getClass().getEnclosingClass());
        }

        public Map encode(Object o) {
            MyMap map = new MyMap();
            PictureHolder holder = (PictureHolder)o;
            // Type, border and orientation are not written, so a base holder decoded from this map
            // has type UNDEFINED.
            map.put("x", holder.getX());
            map.put("y", holder.getY());
            map.put("height", holder.getHeight());
            map.put("width", holder.getWidth());
            map.put("rotation", holder.getRotation());
            map.put("id", holder.getID());
            map.put("captionID", holder.getCaptionID());

            return map;
        }

        public Object decode(MyMap map) {
            PictureHolder holder = new PictureHolder();
            PictureHolder.decode(map, holder);
            return holder;
        }
    };

    /**
     * Fills the given instance and returns it, so subclass translators can pass their own new
     * object and cast the result back. x, y, height, width and rotation are unboxed with no null
     * check. id and captionID are read only when present, and otherwise stay UNDEFINED.
     */
    public static PictureHolder decode(MyMap map, PictureHolder holder){
         holder.setX(map.getFloat("x"));
         holder.setY(map.getFloat("y"));
         holder.setHeight(map.getFloat("height"));
         holder.setWidth(map.getFloat("width"));
         holder.setRotation((Integer)map.get("rotation"));
        if(map.get("id")!=null)
         holder.setID(((Long)map.get("id")).longValue());

         if(map.get("captionID")!=null)
         holder.setCaptionID((Long)map.get("captionID"));

         return holder;
    }
}
