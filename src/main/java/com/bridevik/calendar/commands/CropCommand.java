/*
 * change, run through ImageStateCommand, sets the frame height from the crop's proportions. It
 * then offsets and scales the whole image inside the frame so that only the cropped part shows.
 */
package com.bridevik.calendar.commands;

import com.bridevik.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateImage;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Crops a picture to a rectangle of its pixels: the frame takes the crop's proportions (its width
 * stays) and shows just the cropped part.
 */
public class CropCommand extends ImageStateCommand
{
    Rectangle fCrop;

    public CropCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateImage image, Rectangle cropInImagePixels)
    {
        super(theWindow, theCanvas, new TemplateImage[] {image}, Messages.getString("COMMAND_NAME_CROP"));
        fCrop = cropInImagePixels;
    }

    void change()
    {
        TemplateImage image = fImages[0];
        Dimension size = image.getBlob().GetImageSize();
        // A null or empty crop, or an unknown image size, leaves the picture unchanged.
        if (fCrop == null || fCrop.width <= 0 || fCrop.height <= 0 || size == null)
            return;
        // The crop is clipped to the image; a crop lying wholly outside leaves the picture
        // unchanged.
        Rectangle crop = fCrop.intersection(new Rectangle(size));
        if (crop.isEmpty())
            return;
        Rectangle frame = image.GetLocation();
        // The height follows the crop's aspect ratio, with a minimum of 8. For example, a 300-wide
        // frame with a crop of (100,200,500,250) on a 1000x800 image gives a height of 150.
        frame.height = Math.max(8, (int) Math.round((double) frame.width * crop.height / crop.width));
        double scale = (double) frame.width / crop.width;
        image.UglySetLocation(frame);
        // The image is scaled by the same factor and shifted by the crop origin; in the example
        // above, scale 0.6 gives (-60,-120,600,480).
        image.setImageLocation(new Rectangle((int) Math.round(-crop.x * scale), (int) Math.round(-crop.y * scale),
            (int) Math.round(size.width * scale), (int) Math.round(size.height * scale)));
    }
}
