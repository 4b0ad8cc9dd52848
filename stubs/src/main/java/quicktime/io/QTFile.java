package quicktime.io;

import quicktime.QTException;

import java.io.File;

/**
 * Stand-in for Apple QuickTime for Java (QTJava, Mac only, not on this machine): a file for QuickTime.
 */
public class QTFile extends File
{
    public QTFile(File file) throws QTException
    {
        super(file.getPath());
    }
}
