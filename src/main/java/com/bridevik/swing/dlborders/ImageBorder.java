package com.bridevik.swing.dlborders;

import com.dordefen.shared.util.Debug;
import com.bridevik.imaging.Imaging;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A border drawn from image files of the borders folder ("image", "defaultImageSize" parameters).
 * The photo is cropped to the area inside the insets. Loaded images are kept by file and size.
 */
public abstract class ImageBorder extends PictureBorder implements DLBorder
{
    private static final Map<String, BufferedImage> kImages = new HashMap<String, BufferedImage>();

    protected BufferedImage image = null;
    protected String imageDir = "";
    protected String imageName = null;
    protected Dimension defaultImageSize = new Dimension(64, 64);

    /** The borders folder, ending with a separator. */
    public void setImageDir(String imageDir)
    {
        this.imageDir = imageDir;
    }

    public File getImageFile()
    {
        return getImageFile(imageName);
    }

    public File getImageFile(String name)
    {
        return new File(imageDir + name);
    }

    public BufferedImage loadImage(File file)
    {
        return loadImage(file, null);
    }

    /** The image of the file, scaled down to fit size when one is given (null if unreadable). */
    public BufferedImage loadImage(File file, Dimension size)
    {
        String key = file.getPath() + (size == null ? "" : "@" + size.width + "x" + size.height);
        synchronized (kImages)
        {
            BufferedImage result = kImages.get(key);
            if (result == null && file.exists())
            {
                try
                {
                    result = (size == null) ? Imaging.getBufferedImage(file) : Imaging.getBufferedImage(file, size);
                    kImages.put(key, result);
                }
                catch (Exception ex)
                {
                    Debug.debug(ex);
                }
            }
            return result;
        }
    }

    /** The size an image of the given default size takes on the component. */
    public Dimension scaleImageSize(Component c, Dimension size)
    {
        return new Dimension(size);
    }

    /** Draws the border's image over the location. */
    public void drawImage(Graphics g, Rectangle location)
    {
        drawImage(image, getImageFile(), g, location, 0);
    }

    /** Draws an image over the location, turned clockwise by rotation degrees about its centre. */
    public void drawImage(BufferedImage img, File file, Graphics g, Rectangle location, int rotation)
    {
        if (img == null && file != null)
            img = loadImage(file, location.getSize());
        if (img == null)
            return;
        Graphics2D g2 = (Graphics2D) g;
        AffineTransform saveAT = g2.getTransform();
        Object hint = g2.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2.rotate(Math.toRadians(rotation), location.getCenterX(), location.getCenterY());
        g2.drawImage(img, location.x, location.y, location.width, location.height, null);
        g2.setTransform(saveAT);
        if (hint != null)
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
    }

    public Shape getCrop(Graphics g, Component c, int x, int y, int width, int height)
    {
        return new Rectangle(x + insets.left, y + insets.top, width - insets.left - insets.right,
                             height - insets.top - insets.bottom);
    }

    public Map getParams()
    {
        Map params = super.getParams();
        if (imageName != null)
            params.put("image", imageName);
        params.put("defaultImageSize", defaultImageSize);
        return params;
    }

    public void setParams(Map params)
    {
        super.setParams(params);
        if (params.get("image") != null)
            imageName = (String) params.get("image");
        if (params.get("defaultImageSize") instanceof Dimension)
            defaultImageSize = (Dimension) params.get("defaultImageSize");
    }

    public boolean isLocalContentAvailable()
    {
        return imageName == null || getImageFile().exists();
    }

    public Set<String> listRemoteContent()
    {
        Set<String> result = new HashSet<String>();
        if (imageName != null && !getImageFile().exists())
            result.add(getImageFile().toString());
        return result;
    }
}
