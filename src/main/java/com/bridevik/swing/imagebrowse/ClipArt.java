package com.bridevik.swing.imagebrowse;

import java.io.File;

/**
 * A clip-art item: its image file and the thumbnail that shows it in a browser.
 */
public class ClipArt
{
    private final File fCaFile;
    private final File fTNFile;

    public ClipArt(File caFile, File tnFile)
    {
        fCaFile = caFile;
        fTNFile = (tnFile != null) ? tnFile : caFile;
    }

    public File getCaFile()
    {
        return fCaFile;
    }

    public File getTNFile()
    {
        return fTNFile;
    }

    public String toString()
    {
        return fCaFile.getName();
    }
}
