package com.bridevik.calendar.util;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Reads the calendar's binary name files (jday.txt, jmonth.txt): records written with
 * DataOutputStream.writeUTF.
 */
public class CalDataInputStream extends DataInputStream
{
    public CalDataInputStream(InputStream in)
    {
        super(in);
    }
}
