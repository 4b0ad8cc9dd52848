package com.bridevik.calendar.template;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.swing.imagebrowse.ListCellValueProvider;

import java.io.File;

/**
 * A calendar template file of the templates folder, as listed and dragged from the templates
 * tab. Its thumbnail is Thumbnails/&lt;name&gt;.png beside it.
 */
public class CalTemplateFile implements ListCellValueProvider
{
    File fFile;
    int fProductID;

    public CalTemplateFile(File file, int productId)
    {
        fFile = file;
        fProductID = productId;
    }

    /** Reads the product of a template file; null when the file is no template. */
    public static CalTemplateFile read(File file)
    {
        try
        {
            MySettings settings = MySettings.factoryMethod();
            settings.load(file);
            Object id = settings.get("productID");
            if (id instanceof Number)
                return new CalTemplateFile(file, ((Number) id).intValue());
        }
        catch (Exception e)
        {
            Debug.debug(e);
        }
        return null;
    }

    public File getFile()
    {
        return fFile;
    }

    public int getProductID()
    {
        return fProductID;
    }

    public String getName()
    {
        String name = fFile.getName();
        return name.substring(0, name.lastIndexOf('.'));
    }

    public File getTNFile()
    {
        return new File(new File(fFile.getParentFile(), "Thumbnails"), getName() + ".png");
    }

    public File getDisplayFile(Object value)
    {
        return getTNFile();
    }

    public String toString()
    {
        return getName();
    }
}
