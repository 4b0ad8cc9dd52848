/*
 * Holds one saved project's entry for a project list: its file, name, last save date, thumbnail
 * file and product id. The file, name and thumbnail can be replaced through setters, while the
 * date and product id are fixed by the constructor.
 */
package com.bridevik.calendar.main;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/**
 * One calendar or card project of the project list: its file, name, last save date, thumbnail
 * and product.
 */
public class CalTocItem
{
    File fFile;
    String fName;
    Date fDate;
    File fTn;
    int fProductID;

    public CalTocItem(File file, String name, Date date, File tn, int productId)
    {
        fFile = file;
        fName = name;
        fDate = date;
        fTn = tn;
        fProductID = productId;
    }

    public File getFile()
    {
        return fFile;
    }

    public void setFile(File file)
    {
        fFile = file;
    }

    public String getName()
    {
        return fName;
    }

    public void setName(String name)
    {
        fName = name;
    }

    public File getTn()
    {
        return fTn;
    }

    public void setTnBase(File tn)
    {
        fTn = tn;
    }

    public int getProductID()
    {
        return fProductID;
    }

    public String getDate()
    {
        // Formats the date with the default locale's medium date style and short time style, while
        // getLongDate gives the same instant as raw milliseconds.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(fDate);
    }

    public long getLongDate()
    {
        return fDate.getTime();
    }
}
