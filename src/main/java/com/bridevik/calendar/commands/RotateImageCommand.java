/*
 * Turns one picture's image file by a quarter turn. It records the total angle by wrapping the
 * file path in a RotatedFile that carries it, then lets the image recompute its placement in the
 * frame.
 */
package com.bridevik.calendar.commands;

import com.bridevik.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.ui.SyncImage;
import com.bridevik.framework.utils.RotatedFile;

import java.io.File;

/**
 * Turns the picture in its frame by a quarter (90 clockwise, -90 counter-clockwise); the frame
 * stays and the turned picture fills it.
 */
public class RotateImageCommand extends ImageStateCommand
{
    int fDegrees;

    public RotateImageCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateImage image, SyncImage drawabale, int degrees)
    {
        super(theWindow, theCanvas, new TemplateImage[] {image}, Messages.getString("COMMAND_NAME_PICTURE_ROTATE"));
        fDegrees = degrees;
    }

    void change()
    {
        TemplateImage image = fImages[0];
        File file = image.getBlob().GetImageFile();
        // A plain file counts as unrotated.
        int rotation = file instanceof RotatedFile ? ((RotatedFile) file).getRotation() : 0;
        // The sum is wrapped into 0..359 even when it is negative. For example, 0 - 90 gives -90,
        // plus 360 is 270, and 270 + 90 gives 360, which wraps to 0.
        image.getBlob().SetImageFile(new RotatedFile(file.getPath(), ((rotation + fDegrees) % 360 + 360) % 360));
        image.setImageLocation();
    }
}
