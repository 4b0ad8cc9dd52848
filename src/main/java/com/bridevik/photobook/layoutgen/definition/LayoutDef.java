/*
 * Defines one page layout as a list of spans, all laid out with the same span orientation,
 * together with a MySettings translator for it.
 */
package com.bridevik.photobook.layoutgen.definition;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;

import java.util.Map;
import java.util.Vector;

public class LayoutDef
{
    /**
     * Its size sets the number of grid slots in the preview and is passed to each span's init.
     */
    private Vector spanDefs;
    /**
     * Passed both to the preview frame and to LayoutSpan.makeSpan for every span of this layout.
     */
    private int spanOrientation;

    public Vector getSpanDefs()
    {
        return spanDefs;
    }

    public void setSpanDefs(Vector spanDefs)
    {
        this.spanDefs = spanDefs;
    }

    public int getSpanOrientation()
    {
        return spanOrientation;
    }

    public void setSpanOrientation(int spanOrientation)
    {
        this.spanOrientation = spanOrientation;
    }

    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
        public String getSignature()
        {
            return "LayoutDef";
        }

        public boolean canEncode(Object o)
        {
            return o instanceof LayoutDef;
        }

        public Map encode(Object o)
        {
            MyMap map = new MyMap();
            LayoutDef def = (LayoutDef) o;
            map.put("spanOrientation", def.getSpanOrientation());
            map.put("spanDefs", def.getSpanDefs());
            return map;
        }

        public Object decode(MyMap map)
        {
            LayoutDef def = new LayoutDef();
            // Encode and decode must use the same two keys, spanOrientation and spanDefs, or
            // stored definitions no longer read back.
            def.setSpanOrientation(map.getInteger("spanOrientation"));
            def.setSpanDefs(map.getVector("spanDefs"));
            return def;
        }
    };
}
