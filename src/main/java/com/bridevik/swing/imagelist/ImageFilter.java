package com.bridevik.swing.imagelist;

import com.dordefen.shared.image.LoaderNotifier;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * An item of an image list that shows its image changed (e.g. cropped or colour corrected).
 */
public interface ImageFilter
{
    public BufferedImage filterImage(BufferedImage image);

    /** The item's thumbnail of about that size (the notifier is told when it has loaded). */
    public BufferedImage getThumbnail(Dimension size, LoaderNotifier notifier);
}
