/*
 * Rectangle-shaped picture holder. getType and setType use its own type field, which starts at
 * RECTANGLE. The translator adds "type" to the base geometry map, and decoding fills a new
 * PictureHolderRectangle through PictureHolder.decode, so the type comes from the initializer.
 */
package com.bridevik.photobook.domain;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;

import java.util.Map;

public class PictureHolderRectangle extends PictureHolder
{
    /**
     * Protected, so subclasses can read it directly. It shadows the base class's type field.
     */
    protected int type = RECTANGLE;

    public PictureHolderRectangle()
    {
        super();
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {

        public String getSignature() {
            return "PictureHolderRectangle";
        }

        public boolean canEncode(Object o) {
            return o instanceof PictureHolderRectangle;
        }

        public Map encode(Object o) {

            MyMap map = new MyMap();
            PictureHolderRectangle holder =(PictureHolderRectangle)o;
            map.putAll(PictureHolder.TRANSLATOR.encode(holder));
            map.put("type", holder.getType());

            return map;
        }

        public Object decode(MyMap map) {
         PictureHolderRectangle holder = (PictureHolderRectangle)PictureHolder.decode(map, new PictureHolderRectangle());
         return holder;
        }
    };
}
