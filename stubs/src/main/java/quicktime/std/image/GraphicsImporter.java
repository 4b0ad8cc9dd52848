package quicktime.std.image;

import quicktime.QTException;
import quicktime.io.QTFile;
import quicktime.qd.QDRect;

/**
 * Stand-in for Apple QuickTime for Java (QTJava, Mac only, not on this machine): an image file importer; it cannot be made, so nothing is imported.
 */
public class GraphicsImporter
{
    public GraphicsImporter(QTFile file) throws QTException
    {
        throw new QTException("QuickTime is not available");
    }

    public void setQuality(int quality)
    {
    }

    public QDRect getBoundsRect()
    {
        return null;
    }

    public QDRect getNaturalBounds()
    {
        return null;
    }

    public void setBoundsRect(QDRect bounds)
    {
    }

    public void disposeQTObject()
    {
    }
}
