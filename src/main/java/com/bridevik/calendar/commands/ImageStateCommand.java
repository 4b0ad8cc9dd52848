/*
 * Base for undoable picture changes that are recorded as whole snapshots rather than as single
 * values. The constructor snapshots every picture into fBefore, doIt runs the subclass's change
 * and then snapshots fAfter, and undo and redo write one snapshot array back and refresh the
 * canvas and the image and pages panels. A command must therefore be built before its change is
 * made.
 */
package com.bridevik.calendar.commands;

import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.misc.Blob;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.Rectangle;
import java.io.File;

/**
 * A change of pictures' file, rotation, frame or placement in the frame. The state before and
 * after is taken whole, so undo and redo put it back as it was.
 */
abstract class ImageStateCommand extends Command
{
    /** What undo puts back of a picture. */
    static class State
    {
        File file;
        int rotation;
        ImageColorOpsVector ops;
        Rectangle location;
        Rectangle imageLocation;

        State(TemplateImage image)
        {
            Blob blob = image.getBlob();
            file = blob.GetImageFile();
            // A file that is not a RotatedFile is stored with rotation 0.
            rotation = file instanceof RotatedFile ? ((RotatedFile) file).getRotation() : 0;
            // The ops vector is cloned so later edits to the blob's vector do not reach the
            // snapshot.
            ops = blob.getInageOps() != null ? (ImageColorOpsVector) blob.getInageOps().clone() : null;
            location = image.GetLocation();
            imageLocation = image.getImageLocation();
        }

        void apply(TemplateImage image)
        {
            Blob blob = image.getBlob();
            // The file always comes back as a new RotatedFile, so a plain file is restored wrapped
            // with rotation 0.
            blob.SetImageFile(new RotatedFile(file.getPath(), rotation));
            // Cloning again keeps the snapshot unchanged, so undo and redo can apply it any number
            // of times.
            blob.setInageOps(ops != null ? (ImageColorOpsVector) ops.clone() : null);
            image.UglySetLocation(location);
            image.setImageLocation(imageLocation);
        }
    }

    DrawingPane fTheCanvas;
    TemplateImage[] fImages;
    State[] fBefore;
    State[] fAfter;

    ImageStateCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateImage[] images, String name)
    {
        super(theWindow);
        fTheCanvas = theCanvas;
        fImages = images;
        fBefore = new State[images.length];
        for (int i = 0; i < images.length; i++)
            fBefore[i] = new State(images[i]);
        fCommandName = name;
    }

    /** Makes the change. */
    abstract void change();

    void apply(State[] states)
    {
        // fBefore and fAfter hold one entry per picture, in the order of fImages.
        for (int i = 0; i < fImages.length; i++)
            states[i].apply(fImages[i]);
        update();
    }

    void update()
    {
        fTheCanvas.DoUpdate(false);
        fTheCanvas.GetWindow().updateImagePanel();
        fTheCanvas.GetWindow().updatePagesPanel();
    }

    public void commit()
    {
        fTheCanvas = null;
        fImages = null;
        super.commit();
    }

    public void doIt()
    {
        change();
        fAfter = new State[fImages.length];
        for (int i = 0; i < fImages.length; i++)
            fAfter[i] = new State(fImages[i]);
        update();
        super.doIt();
    }

    public void undoIt()
    {
        apply(fBefore);
    }

    public void redoIt()
    {
        apply(fAfter);
    }
}
