package com.jniwrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for TeamDev JNIWrapper (commercial, not served): where native libraries are looked for.
 */
public class DefaultLibraryLoader
{
    private static final DefaultLibraryLoader instance = new DefaultLibraryLoader();
    private final List<File> paths = new ArrayList<File>();

    public static DefaultLibraryLoader getInstance()
    {
        return instance;
    }

    public void addPath(File folder)
    {
        paths.add(folder);
    }
}
