package quicktime.std.image;

import quicktime.QTException;
import quicktime.io.QTFile;
import quicktime.util.QTHandle;

/**
 * Stand-in for Apple QuickTime for Java (QTJava, Mac only, not on this machine): an image exporter; it cannot be made, so nothing is exported.
 */
public class GraphicsExporter
{
    public GraphicsExporter(int format) throws QTException
    {
        throw new QTException("QuickTime is not available");
    }

    public void setInputGraphicsImporter(GraphicsImporter importer)
    {
    }

    public void setCompressionQuality(int quality)
    {
    }

    public void setOutputFile(QTFile file)
    {
    }

    public void setOutputHandle(QTHandle handle)
    {
    }

    public void doExport() throws QTException
    {
        throw new QTException("QuickTime is not available");
    }

    public void disposeQTObject()
    {
    }
}
