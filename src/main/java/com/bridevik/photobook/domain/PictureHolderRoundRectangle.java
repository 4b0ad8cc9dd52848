/*
 * Rounded-rectangle picture holder that adds an integer arc width and arc height, both 0 by
 * default. Its translator writes the base geometry plus the type and both arcs. decode restores
 * the arcs through PictureHolder.decode on a new instance, but the type comes from the field
 * initializer.
 */
package com.bridevik.photobook.domain;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;

import java.util.Map;

public class PictureHolderRoundRectangle extends PictureHolder
{
    private int type = ROUND_RECTANGLE;
    private int arcHeight = 0;
    private int arcWidth  = 0;

    public PictureHolderRoundRectangle()
    {
        super();
    }

    /**
     * setType is not overridden here, so calling it writes the base class field while this getter
     * still returns ROUND_RECTANGLE.
     */
    public int getType()
    {
        return type;
    }

    public int getArcHeight()
    {
        return arcHeight;
    }

    public void setArcHeight(int arcHeight)
    {
        this.arcHeight = arcHeight;
    }

    public int getArcWidth()
    {
        return arcWidth;
    }

    public void setArcWidth(int arcWidth)
    {
        this.arcWidth = arcWidth;
    }

    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {

        public String getSignature() {
            return "PictureHolderRoundRectangle";
        }

        public boolean canEncode(Object o) {
            return o instanceof PictureHolderRoundRectangle;
        }

        public Map encode(Object o) {

            MyMap map = new MyMap();
            PictureHolderRoundRectangle holder =(PictureHolderRoundRectangle)o;
            map.putAll(PictureHolder.TRANSLATOR.encode(holder));
            map.put("type", holder.getType());
            map.put("arcHeight", holder.getArcHeight());
            map.put("arcWidth", holder.getArcWidth());

            return map;
        }

        public Object decode(MyMap map) {
         PictureHolderRoundRectangle holder = (PictureHolderRoundRectangle)PictureHolder.decode(map, new PictureHolderRoundRectangle());
            // Both arcs are unboxed from Integer with no default, so the two keys have to be in
            // the map.
            holder.setArcHeight((Integer)map.get("arcHeight"));
            holder.setArcWidth((Integer)map.get("arcWidth"));
            return holder;
        }
    };
}
