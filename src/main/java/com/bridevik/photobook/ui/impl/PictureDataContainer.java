/*
 * Holds everything about one picture frame on a page: the source file and its pixel size, the
 * frame and crop rectangles, rotation, transparency, border, colour operations, layer, several
 * flags and the ids that link it to its caption and mirror frames. Rectangles and dimensions are
 * copied on the way in and out, so a caller changing a returned object does not move the stored
 * frame. clone builds a fresh container field by field, copying the geometry, border and colour
 * operations, but it keeps the same id and shares the mirror id list.
 */
package com.bridevik.photobook.ui.impl;

import com.bridevik.framework.uipanel.ImageDataContainer;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.imaging.Imaging;
import com.bridevik.swing.dlborders.PictureBorder;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.swing.JLayeredPane;

public class PictureDataContainer implements ImageDataContainer
{

  public static int UNDEFINED = 0;

  private File imageFile;
  /**
   * Set through setImageSize and returned by getImageSize; it must be set before getImageSize is
   * called, since that method copies it.
   */
  private Dimension size;
  private float transparency = 1.0F;
  private int dpi;
  private int rotation;
  private Rectangle bounds;
  private Rectangle2D.Float imageBounds;
  private int type;
  private PictureBorder border = null;

  /**
   * Pixel size read from the file by setImagePath, null when reading failed; only getDPI uses it.
   */
  private Dimension imageSize;
  private int userFileRotation = 0;
  private boolean isShadow = false;
  private boolean isImageLocked = false;
  private boolean isLocked = false;
  private boolean isBorderAllowed = true;
  private boolean isAutoBorderAllowed = true;
  private boolean hasDropShadow = false;
  private boolean isOverlay = false;
  /**
   * Starts at Swing's default layer and never becomes null, which clone relies on when copying it.
   */
  private Integer layer = JLayeredPane.DEFAULT_LAYER;
  private boolean isClipart = false;

  private ImageColorOpsVector imageOps = null;

  private long id = UNDEFINED;
  private long captionID = UNDEFINED;
  private Vector<Long> mirrorIDs = null;

  public ImageDataContainer getImageDataContainer()
  {
    return this;
  }

  public BufferedImage getImage(Dimension size) throws Exception
  {
    return Imaging.getBufferedImage(imageFile, size);
  }

  public void setImagePath(File file)
  {
    imageFile = file;
    try
    {
      // Any failure to read the size leaves imageSize null, so getDPI then returns 0 instead of
      // failing.
      imageSize = com.bridevik.imaging.Imaging.getImageSize(file);
    }
    catch (Exception e)
    {
      imageSize = null;
    }
  }

  public File getImagePath()
  {
    // Returns a RotatedFile built from the stored file and the user's rotation, a new object on
    // each call.
    return new RotatedFile(imageFile, userFileRotation);
  }

  public void setColorOps(ImageColorOpsVector ops)
  {
    imageOps = ops;
  }

  public ImageColorOpsVector getColorOps()
  {
    return imageOps;
  }

  public void setTransparency(float trans)
  {
    transparency = trans;
  }

  public float getTransparency()
  {
    return transparency;
  }

  public int getDPI(Dimension d)
  {
    if (imageSize != null)
    {
      // Pixels across the file divided by the frame width in inches at 72 units per inch: a 3000
      // pixel wide file in a frame 720 wide spans 10 inches and gives 300; the cast drops any
      // fraction.
      return (int) (imageSize.width / (d.width / 72.0F));
    }
    else
    {
      return 0;
    }
  }

  public Transferable getAsTransferable()
  {
    return null;
  }

  public void setRotationAngle(int i)
  {
    rotation = i;
  }

  public int getRotationAngle()
  {
    return rotation;
  }

  public void move(int deltaX, int deltaY)
  {
    // Shifts the stored rectangle in place; setBounds must have run first, because bounds starts
    // out null.
    bounds.x += deltaX;
    bounds.y += deltaY;
  }

  public void setBounds(Rectangle newLocation)
  {
    bounds = new Rectangle(newLocation);
  }

  public Rectangle getBounds()
  {
    return new Rectangle(bounds);
  }

  public Dimension getImageSize()
  {
    return new Dimension(size);
  }

  public void setImageSize(Dimension size)
  {
    this.size = new Dimension(size);
  }

  /** Null for a frame that holds no picture yet. */
  public Rectangle2D.Float getImageBounds()
  {
    // The copy is made component by component, so the stored rectangle is never handed out.
    return imageBounds == null ? null : new Rectangle2D.Float(imageBounds.x, imageBounds.y, imageBounds.width, imageBounds.height);
  }

  public void setImageBounds(Rectangle2D.Float bounds)
  {
    imageBounds = bounds == null ? null : new Rectangle2D.Float(bounds.x, bounds.y, bounds.width, bounds.height);
  }

  public int getType()
  {
    return type;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  public PictureBorder getBorder()
  {
    return border;
  }

  public void setBorder(PictureBorder border)
  {
    this.border = border;
  }

  public void setUserFileRotation(int rotation)
  {
    userFileRotation = rotation;
  }

  public int getUserFileFotation()
  {
    return userFileRotation;
  }

  public boolean isShadow()
  {
    return isShadow;
  }

  public void setShadow(boolean isShadow)
  {
    this.isShadow = isShadow;
  }

  public boolean isImageLocked()
  {
    return isImageLocked;
  }

  public void setImageLocked(boolean isImageLocked)
  {
    this.isImageLocked = isImageLocked;
  }

  public boolean isLocked()
  {
    return isLocked;
  }

  public void setLocked(boolean isLocked)
  {
    this.isLocked = isLocked;
  }

  public boolean isBorderAllowed()
  {
    return isBorderAllowed;
  }

  public void setBorderAllowed(boolean isBorderAllowed)
  {
    this.isBorderAllowed = isBorderAllowed;
  }

  public boolean isAutoBorderAllowed()
  {
    return isAutoBorderAllowed;
  }

  public void setAutoBorderAllowed(boolean borderAllowed)
  {
    this.isAutoBorderAllowed = borderAllowed;
  }

  public boolean hasDropShadow()
  {
    return hasDropShadow;
  }

  public void setHasDropShadow(boolean hasDropShadow)
  {
    this.hasDropShadow = hasDropShadow;
  }

  public Integer getLayer()
  {
    return layer;
  }

  public void setLayer(Integer l)
  {
    // Stores its own Integer of the same value, so l must not be null.
    layer = new Integer(l.intValue());
  }

  public boolean isOverlay()
  {
    return isOverlay;
  }

  public void setOverlay(boolean isOverlay)
  {
    this.isOverlay = isOverlay;
  }

  public long getID()
  {
    return id;
  }

  public void setID(long id)
  {
    this.id = id;
  }

  public long getCaptionID()
  {
    return captionID;
  }

  public void setCaptionID(long captionID)
  {
    this.captionID = captionID;
  }

  public Vector<Long> getMirrorIDs()
  {
    return mirrorIDs;
  }

  public void setMirrorIDs(Vector<Long> mirrorIDs)
  {
    this.mirrorIDs = mirrorIDs;
  }

  public boolean isClipart()
  {
    return isClipart;
  }

  public void setClipart(boolean isClipart)
  {
    this.isClipart = isClipart;
  }

  public Object clone()
  {
    // Uses the setters where they copy or load, and writes fields directly elsewhere.
    PictureDataContainer clone = new PictureDataContainer();

    if (bounds != null)
    {
      clone.setBounds(new Rectangle(bounds));
    }
    if (imageFile != null)
    {
      // Going through setImagePath means the clone reads the image size from disk again rather
      // than copying it.
      clone.setImagePath(new File(imageFile.getAbsolutePath()));
    }
    if (size != null)
    {
      clone.setImageSize(size);
    }
    clone.setRotationAngle(rotation);
    clone.setTransparency(transparency);
    clone.dpi = dpi;

    if (imageBounds != null)
    {
      clone.imageBounds = new Rectangle2D.Float(imageBounds.x, imageBounds.y, imageBounds.width, imageBounds.height);
    }
    clone.type = type;
    if (border != null && border instanceof PictureBorder)
    {
      // The border is duplicated through its own clone method.
      clone.border = (PictureBorder) border.clone();
    }
    if (imageOps != null)
    {
      clone.setColorOps((ImageColorOpsVector) imageOps.clone());
    }
    clone.userFileRotation = userFileRotation;
    clone.isShadow = isShadow;
    clone.isImageLocked = isImageLocked;
    clone.isLocked = isLocked;
    clone.isBorderAllowed = isBorderAllowed;
    clone.isAutoBorderAllowed = isAutoBorderAllowed;
    clone.isOverlay = isOverlay;
    clone.hasDropShadow = hasDropShadow;
    clone.layer = new Integer(layer.intValue());

    // The id is kept, so the copy and the original share it.
    clone.id = id;
    clone.captionID = captionID;
    // The mirror id list is the same Vector object, so a change made through either container
    // shows in both.
    clone.mirrorIDs = mirrorIDs;

    clone.isClipart = isClipart;

    return clone;
  }


}
