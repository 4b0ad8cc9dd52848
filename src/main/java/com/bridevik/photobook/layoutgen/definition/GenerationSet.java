/*
 * Describes one batch of generated layouts: a book orientation that fixes the page size and an
 * ordered list of layout definitions. Its MySettings translator stores both under fixed keys.
 */
package com.bridevik.photobook.layoutgen.definition;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;

import java.util.Map;
import java.util.Vector;

public class GenerationSet
{

    /**
     * LayoutGen accepts only 1 (portrait), 2 (landscape) or 3 (square), and throws on any other
     * value, including the default 0.
     */
    private int bookOrientation;

    /**
     * Returned as is, not copied, so LayoutGen removes entries from it each time Next is pressed.
     */
    private Vector layoutDefs;

    public int getBookOrientation()
    {
        return bookOrientation;
    }

    public void setBookOrientation(int bookOrientation)
    {
        this.bookOrientation = bookOrientation;
    }

    public Vector getLayoutDefs()
    {
        return layoutDefs;
    }

    public void setLayoutDefs(Vector layoutDefs)
    {
        this.layoutDefs = layoutDefs;
    }

    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator()
    {
        public String getSignature()
        {
            return "GenerationSet";
        }

        public boolean canEncode(Object o)
        {
            return o instanceof GenerationSet;
        }

        public Map encode(Object o)
        {
            MyMap map = new MyMap();
            GenerationSet set = (GenerationSet) o;
            map.put("bookOrientation", set.getBookOrientation());
            // The vector goes into the map as is, and decode reads it back with getVector under
            // the same key.
            map.put("layoutDefs", set.getLayoutDefs());
            return map;
        }

        public Object decode(MyMap map)
        {
            GenerationSet set = new GenerationSet();
            set.setBookOrientation(map.getInteger("bookOrientation"));
            set.setLayoutDefs(map.getVector("layoutDefs"));
            return set;
        }
    };


}
