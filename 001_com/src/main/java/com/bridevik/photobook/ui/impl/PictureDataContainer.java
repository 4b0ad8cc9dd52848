package com.bridevik.photobook.ui.impl;

import com.bridevik.framework.uipanel.ImageDataContainer;
import com.bridevik.imaging.Imaging;
import com.bridevik.photobook.domain.PictureBorder;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Image data container class for holding image data
 */
public class PictureDataContainer implements ImageDataContainer {
   private File            imageFile;

   private Dimension       size;

   private float           transparency = 1f;

   private int             dpi;

   private int             rotation;

   private Rectangle       bounds;

   private Rectangle2D.Float     imageBounds;

   private int             type;

   private PictureBorder   border       = null;

   /**
    * Pixel size read from the file by setImagePath and used only by getDPI; separate from size,
    * which getImageSize and setImageSize handle.
    */
   private Dimension       imageSize;
   
   private ImageColorOpsVector    imageOps = null;

   /**
    * Get Image data container.
    *
    * @return a data container
    */
   public ImageDataContainer getImageDataContainer() {
      return this;
   }

   /**
    * return a scaled image.
    *
    * @param size
    *            a Dimension value
    *
    * @return a BufferedImage value
    */
   public BufferedImage getImage(Dimension size)
      throws Exception {
      BufferedImage image = Imaging.getBufferedImage(imageFile, size);
      return image;
   }

   /**
    * Set Image Path.
    *
    * @param path a File value
    *
    * @return void
    */
   public void setImagePath(File path) {
      imageFile = path;

      try {
         // If the size cannot be read, imageSize becomes null and getDPI returns 0 for this image;
         // the path is kept either way.
         imageSize = Imaging.getImageSize(path);
      } catch (Exception ex) {
         imageSize = null;
      }
   }

   /**
    * return the image path reference.
    *
    * @return a File value
    */
   public File getImagePath() {
      return imageFile;
   }
   
   /**
    * Set ColorOps.
    *
    * @param path an ImageColorOpsVector value
    *
    * @return void
    */
   public void setColorOps(ImageColorOpsVector path) {
      imageOps = path;
   }

   /**
    * return the color operations.
    *
    * @return an ImageColorOpsVector value
    */
   public ImageColorOpsVector getColorOps() {
      return imageOps;
   }

   /**
    * set transparency.
    *
    * @param transparency a float value
    *
    * @return void
    */
   public void setTransparency(float transparency) {
      this.transparency = transparency;
   }

   /**
    * getter for transparencyy.
    *
    * @return value for picture object
    */
   public float getTransparency() {
      return transparency;
   }

   /**
    * get dpi
    *
    * @param size a Dimension value
    *
    * @return a int value of DPI
    */
   public int getDPI(Dimension size) {
      int dpi = 0;

      if (imageSize != null) {
         // dpi = (72*Original Image Width(px)/Printed Image Width(pt))
         dpi = (int)(imageSize.width / ((float)size.width / 72f));
      }

      return dpi;
   }

   /**
    * not implemented
    *
    * @return null
    */
   public Transferable getAsTransferable() {
      return null;
   }

   public void setRotationAngle(int angle) {
      this.rotation = angle;
   }

   public int getRotationAngle() {
      return this.rotation;
   }

   /**
    * bounds must be set first, else NullPointerException.
    */
   public void move(int x, int y) {
      this.bounds.x += x;
      this.bounds.y += y;
   }

   public void setBounds(Rectangle rectangle) {
      this.bounds = rectangle;
   }

   public Rectangle getBounds() {
      return this.bounds;
   }

   /**
    * Returns the size given to setImageSize, not the pixel size read from the file.
    */
   public Dimension getImageSize() {
      return size;
   }

   public void setImageSize(Dimension size) {
      this.size = size;
   }

   public Rectangle2D.Float getImageBounds() {
      return imageBounds;
   }

   public void setImageBounds(Rectangle2D.Float bounds) {
      imageBounds = bounds;
   }

   public int getType() {
      return type;
   }

   public void setType(int type) {
      this.type = type;
   }

   public PictureBorder getBorder() {
      return border;
   }

   public void setBorder(PictureBorder border) {
		this.border = border;
	}

   public Object clone() {
      // Bounds, image bounds and color ops are copied into new objects; the border is shared. The
      // path goes through setImagePath, so the copy reads the image size from the file again.
      PictureDataContainer obj = new PictureDataContainer();

      if (this.bounds != null) {
         obj.setBounds(new Rectangle(this.bounds));
      }

      if (this.imageFile != null) {
         obj.setImagePath(new File(this.imageFile.getAbsolutePath()));
      }

      if (this.size != null) {
         obj.setImageSize(new Dimension(this.size));
      }

      obj.setRotationAngle(this.rotation);
      obj.setTransparency(this.transparency);
      obj.dpi = this.dpi;

      if (this.imageBounds != null) {
         obj.imageBounds = new Rectangle2D.Float(imageBounds.x, imageBounds.y, imageBounds.width, imageBounds.height);
      }

      obj.type = this.type;
      obj.border = this.border;

      if (this.imageOps != null) {
         obj.setColorOps((ImageColorOpsVector)imageOps.clone());
      }
      
      return obj;
   }
}
