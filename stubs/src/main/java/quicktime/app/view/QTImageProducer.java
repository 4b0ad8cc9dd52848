package quicktime.app.view;

import quicktime.QTException;

import java.awt.Dimension;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;

/**
 * Stand-in for Apple QuickTime for Java (QTJava, Mac only, not on this machine): produces a drawer's image; it cannot be made.
 */
public class QTImageProducer implements ImageProducer
{
    public QTImageProducer(GraphicsImporterDrawer drawer, Dimension size) throws QTException
    {
        throw new QTException("QuickTime is not available");
    }

    public void addConsumer(ImageConsumer ic)
    {
    }

    public boolean isConsumer(ImageConsumer ic)
    {
        return false;
    }

    public void removeConsumer(ImageConsumer ic)
    {
    }

    public void startProduction(ImageConsumer ic)
    {
    }

    public void requestTopDownLeftRightResend(ImageConsumer ic)
    {
    }
}
