package quicktime.app.view;

import quicktime.QTException;
import quicktime.qd.QDRect;
import quicktime.std.image.GraphicsImporter;

/**
 * Stand-in for Apple QuickTime for Java (QTJava, Mac only, not on this machine): draws an importer's image.
 */
public class GraphicsImporterDrawer
{
    public GraphicsImporterDrawer(GraphicsImporter importer) throws QTException
    {
        throw new QTException("QuickTime is not available");
    }

    public QDRect getDisplayBounds()
    {
        return null;
    }
}
