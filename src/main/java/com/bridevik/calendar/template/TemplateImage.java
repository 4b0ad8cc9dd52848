/*
 * Describes one picture frame of a template page. The picture file and its colour operations live
 * in a Blob, while this class keeps the frame flags, the border and the picture's placement inside
 * the frame. setImageLocation computes that placement, fitting clip art and internal pictures and
 * covering the frame for others. It runs again when the picture or the frame size changes, or
 * lazily on first read. CreateDrawabale hands blob, placement and frame settings to a SyncImage.
 * encode and decode persist them, saving paths under the application data folder with a portable
 * prefix.
 */
package com.bridevik.calendar.template;

import com.dordefen.shared.util.MyMap;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.misc.Blob;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.ui.SyncImage;
import com.bridevik.calendar.util.Environment;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.swing.dlborders.PictureBorder;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;

/**
 * A picture frame of a template page. The picture is held by a Blob (file plus colour operations);
 * the image location is where the whole picture is drawn, relative to the frame, so a picture
 * larger than its frame is cropped by it.
 */
public class TemplateImage extends TemplateObject
{
    /** Paths inside the application data folder are saved relative to it, under this prefix. */
    static final String kAppDataPrefix = "$APPDATA$/";

    Blob fBlob;
    Rectangle fImageLocation = null;
    public boolean isClipArt = false;
    /**
     * Set when the picture file is owned by the application and is not the default picture; such
     * pictures are fitted rather than cropped and are skipped by autoEnhance.
     */
    boolean fInternalImage = false;
    boolean fPredefinedBackground = false;
    boolean fDropShadow = false;
    PictureBorder fBorder = null;

    public TemplateImage(File imageFile)
    {
        super(0);
        // A null file falls back to the default picture, and fInternalImage then stays false.
        fBlob = new Blob(imageFile != null ? imageFile : Environment.getDefaultImage());
        fInternalImage = imageFile != null && Environment.owns(imageFile) && !Environment.isDefaultImage(imageFile);
    }

    public int GetClassID()
    {
        return kImage;
    }

    public Drawabale CreateDrawabale(DrawingPane canvas, int pageIndex)
    {
        // The picture is placed by the image location, relative to the frame location; the frame
        // drawing settings come from the base object.
        SyncImage image = new SyncImage(fBlob, getImageLocation(), GetLocation(), fFrame, fFrameColor, fFrameWidth, fFrameCorner, fVJust,
            fHJust, 100, fRotation, canvas, this);
        image.setClipArt(isClipArt);
        if (fBorder != null)
            image.setBorder(fBorder);
        return image;
    }

    public Blob getBlob()
    {
        return fBlob;
    }

    public File GetImagePath()
    {
        return fBlob.GetImageFile();
    }

    /** Replaces the picture, keeping the colour operations, and fills the frame with it. */
    public void SetImagePath(File file)
    {
        // Wraps the file in a RotatedFile and recomputes the internal flag. Any previous
        // placement, including a user crop, is replaced by a fresh fill of the frame.
        fBlob.SetImageFile(new RotatedFile(file));
        fInternalImage = Environment.owns(file) && !Environment.isDefaultImage(file);
        setImageLocation();
    }

    public void SetLocation(Rectangle r)
    {
        Rectangle old = GetLocation();
        super.SetLocation(r);
        // A pure move keeps the placement, since it is relative to the frame. Only a size change
        // or a missing placement recomputes it, which drops a user crop.
        if (fImageLocation == null || old.width != r.width || old.height != r.height)
            setImageLocation();
    }

    /** Fills the frame with the picture: scaled to cover it, centred. */
    public void setImageLocation()
    {
        Dimension image = fBlob.GetImageSize();
        Rectangle frame = GetLocation();
        // With no usable picture size, the picture takes the whole frame at (0, 0).
        if (image == null || image.width <= 0 || image.height <= 0)
        {
            fImageLocation = new Rectangle(frame.getSize());
            return;
        }
        // Clip art and internal pictures are fitted whole (min scale); others cover the frame (max
        // scale) and are cropped. For a 200 × 100 frame and a 400 × 400 picture, cover gives scale
        // 0.5, a 200 × 200 picture at (0, -50); fit gives 0.25, a 100 × 100 picture at (50, 0).
        double scale = isClipArt || fInternalImage
            ? Math.min((double) frame.width / image.width, (double) frame.height / image.height)
            : Math.max((double) frame.width / image.width, (double) frame.height / image.height);
        int w = (int) Math.round(image.width * scale);
        int h = (int) Math.round(image.height * scale);
        fImageLocation = new Rectangle((frame.width - w) / 2, (frame.height - h) / 2, w, h);
    }

    public void setImageLocation(Rectangle r)
    {
        // A null clears the placement; the next getImageLocation recomputes it.
        fImageLocation = r != null ? new Rectangle(r) : null;
    }

    public Rectangle getImageLocation()
    {
        if (fImageLocation == null)
            setImageLocation();
        // Returns a copy, so changes have to go through setImageLocation(Rectangle).
        return new Rectangle(fImageLocation);
    }

    public boolean isClipArt()
    {
        return isClipArt;
    }

    public boolean isDefaultImage()
    {
        return fBlob.isDefaultImage();
    }

    public boolean isInternalImage()
    {
        return fInternalImage;
    }

    public void setInternalImage(boolean internal)
    {
        fInternalImage = internal;
    }

    public boolean isCardFrameImage()
    {
        return fBlob.isCardFrameImage();
    }

    public boolean isPredefinedTemplateBackground()
    {
        return fPredefinedBackground;
    }

    /** Enhances user photos as they are placed; template pictures and clip art stay as they are. */
    public void autoEnhance()
    {
        // Only pictures that are not the default, internal, clip art or a card frame are enhanced,
        // and only ever switched on.
        if (!isDefaultImage() && !fInternalImage && !isClipArt && !isCardFrameImage())
            enhance(true);
    }

    public boolean isEnhanced()
    {
        return fBlob.isEnhanced();
    }

    public void enhance(boolean state)
    {
        fBlob.enhancIamage(state, PerfectlyClearParamBlock.getDefaultPerfectlyClearParamBlock());
    }

    public void flipImage()
    {
        fBlob.setFlip();
    }

    public boolean isFlipped()
    {
        return fBlob.getFlip();
    }

    /** 1 none, 2 black and white, 3 sepia. */
    public int getImageFilterType()
    {
        return fBlob.getImageFilterType();
    }

    public void setImageFilterType(int filter)
    {
        fBlob.filteIamage(filter);
    }

    public boolean isRedEyeRemoved()
    {
        return fBlob.isRedEyeRemoved();
    }

    public void setRedEyeRemoved(boolean state)
    {
        fBlob.redEyeRemoveIamage(state);
    }

    public boolean hasDropShadow()
    {
        return fDropShadow;
    }

    public void setDropShadow(boolean dropShadow)
    {
        fDropShadow = dropShadow;
    }

    /** Fade percentage, 0 for none. */
    public int getFading()
    {
        return fBlob.GetFading();
    }

    public void setFading(int fading)
    {
        fBlob.SetFading(fading);
    }

    public PictureBorder getBorder()
    {
        return fBorder;
    }

    public void setBorder(PictureBorder border)
    {
        fBorder = border;
    }

    public Object clone()
    {
        TemplateImage o = (TemplateImage) super.clone();
        // The blob, placement and border are replaced by DoClone, a new Rectangle and the border's
        // clone, instead of the references shared by the shallow base clone.
        o.fBlob = fBlob.DoClone();
        o.fImageLocation = fImageLocation != null ? new Rectangle(fImageLocation) : null;
        o.fBorder = fBorder != null ? (PictureBorder) fBorder.clone() : null;
        return o;
    }

    protected void encode(MyMap map)
    {
        super.encode(map);
        File file = GetImagePath();
        // The path is stored relative to the app data folder when it lies there. The rotation goes
        // under its own key, 0 for a file that isn't a RotatedFile.
        map.put("image", storedPath(file));
        map.put("imageRotation", new Integer(file instanceof RotatedFile ? ((RotatedFile) file).getRotation() : 0));
        if (fBlob.getInageOps() != null)
            map.put("imageOps", fBlob.getInageOps());
        // Goes through the getter, so a placement not yet computed is computed and stored.
        map.put("imageLocation", getImageLocation());
        map.put("clipArt", Boolean.valueOf(isClipArt));
        map.put("internal", Boolean.valueOf(fInternalImage));
        map.put("predefinedBackground", Boolean.valueOf(fPredefinedBackground));
        map.put("dropShadow", Boolean.valueOf(fDropShadow));
        if (fBorder != null)
            map.put("border", fBorder);
    }

    protected void decode(MyMap map)
    {
        super.decode(map);
        // The Blob is rebuilt from the stored path and rotation, then given the saved colour
        // operations.
        File file = restoredPath(map.get("image", ""));
        fBlob = new Blob(new RotatedFile(file, map.get("imageRotation", 0)));
        fBlob.setInageOps((ImageColorOpsVector) map.get("imageOps"));
        // A missing placement stays null until getImageLocation computes it.
        fImageLocation = (Rectangle) map.get("imageLocation");
        isClipArt = map.get("clipArt", false);
        fInternalImage = map.get("internal", false);
        fPredefinedBackground = map.get("predefinedBackground", false);
        fDropShadow = map.get("dropShadow", false);
        fBorder = (PictureBorder) map.get("border");
    }

    static String storedPath(File file)
    {
        // The separator is appended so that only files inside the folder match, not a sibling
        // whose name starts the same way. A file frames/a.png inside it is stored as
        // $APPDATA$/frames/a.png, with forward slashes on every platform.
        String root = Environment.getAppDataFolder().getAbsolutePath() + File.separator;
        String path = file.getAbsolutePath();
        return path.startsWith(root) ? kAppDataPrefix + path.substring(root.length()).replace(File.separatorChar, '/') : path;
    }

    static File restoredPath(String path)
    {
        // Reverses storedPath: the prefix is resolved against the current app data folder and the
        // slashes are turned back into the platform separator. Any other string is used as a path
        // as it is.
        if (path.startsWith(kAppDataPrefix))
            return new File(Environment.getAppDataFolder(), path.substring(kAppDataPrefix.length()).replace('/', File.separatorChar));
        return new File(path);
    }
}
