/*
 * Holds the cell definitions of one span, with a MySettings translator that stores them under the
 * key cellDefs.
 */
package com.bridevik.photobook.layoutgen.definition;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;

import java.util.Map;
import java.util.Vector;

public class SpanDef
{
    /**
     * Passed whole to LayoutSpan.makeLayoutCells when a layout is drawn, in stored order.
     */
    private Vector cellDefs;

    public Vector getCellDefs()
    {
        return cellDefs;
    }

    public void setCellDefs(Vector cellDefs)
    {
        this.cellDefs = cellDefs;
    }

    /**
     * Stored entries for this class are matched by the signature SpanDef, and the cells by the
     * cellDefs key, so both must stay unchanged.
     */
    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
        public String getSignature()
        {
            return "SpanDef";
        }

        public boolean canEncode(Object o)
        {
            return o instanceof SpanDef;
        }

        public Map encode(Object o)
        {
            MyMap map = new MyMap();
            SpanDef def = (SpanDef) o;
            map.put("cellDefs", def.getCellDefs());
            return map;
        }

        public Object decode(MyMap map)
        {
            SpanDef def = new SpanDef();
            def.setCellDefs(map.getVector("cellDefs"));
            return def;
        }
    };
}
