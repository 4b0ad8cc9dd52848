package com.bridevik.calendar.template;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.util.Environment;
import com.bridevik.swing.imagebrowse.ListCellValueProvider;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A photo layout of the picture half of a calendar page: item rectangles in the layout's base
 * size. Layouts are read from layouts/layouts.xml ("layouts": a list of maps with name, baseSize
 * and items, each item a map of location, rotation and type, type 1 being a photo); the
 * thumbnail of a layout is layouts/Thumbnails/&lt;name&gt;.png.
 */
public class LayoutInfo implements ListCellValueProvider
{
    String fName;
    Dimension fBaseSize;
    List<Map> fItems;

    LayoutInfo(String name, Dimension baseSize, List<Map> items)
    {
        fName = name;
        fBaseSize = baseSize;
        fItems = items;
    }

    public static File getLayoutsFolder()
    {
        return new File(Environment.getAppDataFolder(), "layouts");
    }

    public static List<LayoutInfo> loadLayouts()
    {
        List<LayoutInfo> result = new ArrayList<LayoutInfo>();
        try
        {
            MySettings settings = MySettings.factoryMethod();
            settings.load(new File(getLayoutsFolder(), "layouts.xml"));
            List layouts = settings.getList("layouts");
            if (layouts != null)
                for (Object o : layouts)
                {
                    Map m = (Map) o;
                    result.add(new LayoutInfo((String) m.get("name"), (Dimension) m.get("baseSize"), (List<Map>) m.get("items")));
                }
        }
        catch (Exception e)
        {
            Debug.debug(e);
        }
        return result;
    }

    public File getThumbnail()
    {
        return new File(new File(getLayoutsFolder(), "Thumbnails"), fName + ".png");
    }

    public int getItemCount()
    {
        return fItems.size();
    }

    public Rectangle getItemLocation(int i)
    {
        return new Rectangle((Rectangle) fItems.get(i).get("location"));
    }

    public Dimension getBaseSize()
    {
        return new Dimension(fBaseSize);
    }

    public int getItemRotation(int i)
    {
        Object r = fItems.get(i).get("rotation");
        return r instanceof Number ? ((Number) r).intValue() : 0;
    }

    public int getItemType(int i)
    {
        Object t = fItems.get(i).get("type");
        return t instanceof Number ? ((Number) t).intValue() : 1;
    }

    public File getDisplayFile(Object value)
    {
        return value instanceof LayoutInfo ? ((LayoutInfo) value).getThumbnail() : null;
    }

    public String toString()
    {
        return fName;
    }
}
