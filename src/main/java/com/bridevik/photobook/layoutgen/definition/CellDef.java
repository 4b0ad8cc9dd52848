/*
 * Holds the frame orientation of one cell in a span, and converts it to and from a MySettings map
 * under the key frameOrientation.
 */
package com.bridevik.photobook.layoutgen.definition;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;

import java.util.Map;

public class CellDef
{
    /**
     * Zero unless it is set by the constructor or by decode.
     */
    private int frameOrientation;

    public CellDef()
    {
        // default constructor for MySettings
    }

    public CellDef(int frameOrientation)
    {
        this.frameOrientation = frameOrientation;
    }

    public int getFrameOrientation()
    {
        return frameOrientation;
    }

    public void setFrameOrientation(int frameOrientation)
    {
        this.frameOrientation = frameOrientation;
    }

    /**
     * Stored entries are matched by the CellDef signature and the frameOrientation key. Decode
     * builds through the no-argument constructor and the setter, so both must stay.
     */
    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator()
    {

        public String getSignature()
        {
            return "CellDef";
        }

        public boolean canEncode(Object o)
        {
            return o instanceof CellDef;
        }

        public Map encode(Object o)
        {
            MyMap map = new MyMap();
            CellDef def = (CellDef) o;
            map.put("frameOrientation", def.getFrameOrientation());
            return map;
        }

        public Object decode(MyMap map)
        {
            CellDef def = new CellDef();
            def.setFrameOrientation(map.getInteger("frameOrientation"));
            return def;
        }
    };
}
