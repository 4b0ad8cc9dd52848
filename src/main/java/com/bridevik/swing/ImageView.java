/*
 * Displays one image scaled to fit the component, optionally rotated and with a highlighted
 * region, and supplies static DrawImage routines that paint an image or image file into any
 * Graphics. A view gets its pixels from a File or from an image passed in directly. A File load
 * prefers the file's thumbnail and falls back to a full load when the thumbnail would be scaled
 * up. Rotation must be set before the file so that loading applies it. The static overloads chain
 * from file to image: a DLPdfGraphics2D target receives a lazily evaluated PDFInfo, and any other
 * target gets a print-ready raster that is masked, colour-corrected, rotated about its centre and
 * composited with the requested transparency.
 */
package com.bridevik.swing;

import com.dordefen.shared.swing.safe.SafeJComponent;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyGeometry;
import com.bridevik.framework.uipanel.feedback.ImagEffect;
import com.bridevik.imaging.Imaging;
import com.bridevik.output.DLPdfGraphics2D;
import com.bridevik.output.PDFImageInfo;
import com.bridevik.output.PDFInfo;
import com.bridevik.utils.imaging.BaseImageTransforms;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;
import com.bridevik.utils.imaging.ImagePrep;
import com.bridevik.utils.imaging.imagemasks.ImageMask;
import com.bridevik.utils.imaging.imagemasks.ImageMasking;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JComponent;

public class ImageView extends SafeJComponent 
{

  protected BufferedImage fImage = null;
  // holds a reference to the panel that we want to highlight
  protected JComponent fHighlightArea = null;
  private File fFile = null;

  /**
   * Degrees, applied when an image is loaded or supplied, so setRotation alone doesn't turn the
   * image already held; rotate(int) does.
   */
  int rotation = 0;

  public ImageView()
  {
    super();
  }

  public ImageView(Dimension size)
  {
    this();
    setPreferredSize(size);
    setMinimumSize(size);
    setMaximumSize(size);
    setSize(size);
  }

  public ImageView(Dimension size, File f)
  {
    this(size);
    SetFile(f);
  }

  public ImageView(Dimension size, File f, BufferedImage image, int rotation)
  {
    this(size);
    setRotation(rotation);
    SetFile(f,image);
  }

  /**
   * Sizes the view to the image's own dimensions when Imaging can read them, so the file is then
   * loaded to fit exactly that size.
   */
  public ImageView(File f)
  {
    try {
      Dimension size = Imaging.getImageSize(f);
      setPreferredSize(size);
      setMinimumSize(size);
      setMaximumSize(size);
      setSize(size);
    } catch (Exception e) {
      // size unavailable; keep the default sizing
    }
    SetFile(f);
  }

  public void setHighlightArea(JComponent highlightArea)
  {
    fHighlightArea = highlightArea;
  }

  /**
   * A null image falls back to loading from the file. A supplied image is rotated by the current
   * rotation, but no repaint is requested, unlike SetFile(File).
   */
  public void SetFile(File file, BufferedImage image)
  {
    fImage = image;
    if(fImage == null)
    {
      SetFile(file);
    } else {    
      fFile = file;
      if (rotation != 0) {          
        fImage = BaseImageTransforms.RotateImage(fImage,rotation);
      }
    }
  }

  private void loadImage(File file) {
    // The double negation reduces to file.exists(); a null or missing file leaves fImage null, so
    // the view paints only its background.
    if (file != null && (false == file.exists()) == false) {
      try
      {
        if(Imaging.isSupportedImageType(file))
        {
          // use the thumbnail if there is one, otherwise load the image from its file
          fImage = Imaging.getImageThumbnail(file);

          if (fImage==null){
            fImage = Imaging.getBufferedImageFast(file,getImageSize());
          } else {
            Dimension id = null;
            // On quarter turns the thumbnail's width and height are swapped, because the image
            // will be rotated before it is drawn.
            if (rotation%360 == 90 || rotation%360==270) {
              id = new Dimension(fImage.getHeight(),fImage.getWidth());
            } else {
              id = new Dimension(fImage.getWidth(),fImage.getHeight());
            }
            Rectangle cr = new Rectangle( getSize() );
            Rectangle ir = MyGeometry.fitInsideRect( id, cr, true );

            // thumbnail would be scaled up, so load a larger image
            if (ir.width>id.width || ir.height>id.height) {
              // Example: a 160 by 120 thumbnail in a 400 by 300 view fits at 400 by 300, which is
              // larger than the thumbnail, so the image is read again at the 400 by 400 size from
              // getImageSize.
              fImage = Imaging.getBufferedImage(file,getImageSize());
            }
          }

          // Each branch above yields an unrotated image, so the rotation is applied once here.
          if (rotation != 0) {
            fImage = BaseImageTransforms.RotateImage(fImage,rotation);
          }
        }
      }
      catch(Exception e) {
        // Failures are only logged; fImage may then still hold the thumbnail, or be null.
        Debug.debug(getClass().getName()+" loadImage",e);
      }
    }
  }

  public void SetFile(File file)
  {
    // Cleared first so that a failed load doesn't leave the previous file's image on screen.
    fImage = null;
    fFile = file;
    loadImage(file);
    repaint();
  }


  public void setFile(File f, int r)
  {
    setRotation(r);
    SetFile(f);
  }

  public File GetFile()
  {
    return fFile;
  }

  /**
   * Needs a loaded image, because the canvas takes fImage's size. The view paints itself with SRC
   * at half alpha, so pixels are written at 50% opacity rather than blended. Anything painted
   * beyond the image's dimensions is cut off.
   */
  public BufferedImage getGohstImage()
  {
    BufferedImage imgGhost = new BufferedImage(fImage.getWidth(), fImage.getHeight(), BufferedImage.TYPE_INT_ARGB_PRE);
    Graphics2D g2 = imgGhost.createGraphics();
    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.5f));
    this.paintComponent(g2);
    g2.dispose();
    return imgGhost;
  }

  public BufferedImage getImage()
  {
    return fImage;
  }

  public void SetImage(BufferedImage anImage)
  {
    fImage = anImage;
    repaint();
  }

  private Dimension getImageSize()
  {
    Dimension d = this.getSize();
    // A square of the larger side: a 300 by 200 view gives 300 by 300.
    int scale = Math.max(d.width,d.height);
    return new Dimension(scale,scale);
  }

  public int getRotation() {
    return rotation;
  }

  public void setRotation(int r) {
    rotation = r;
  }

  public void rotate(int degrees) {
    // The angle accumulates, but the current image is turned only by the new delta, since it
    // already carries the earlier rotation.
    rotation+=degrees;
    BufferedImage bi = BaseImageTransforms.RotateImage(getImage(),degrees);
    SetImage(bi);
  }
  /**
   * JComponent.paintComponent()
   *
   * 
   */
  @Override
  public void paintComponent( Graphics g )
  {
    // always filled: an opaque view must paint every pixel, and one that is not opaque shows its
    // own background colour (the white of ImagePreview)
    g.setColor( this.getBackground() );
    Dimension d = getSize();
    g.fillRect( 0, 0, d.width, d.height );

    if(fImage != null)
    {
      int w = fImage.getWidth();
      int h = fImage.getHeight();
      Rectangle cr = new Rectangle( getSize() );
      Dimension id = new Dimension( w, h );
      // The fitted rectangle is both where the image is drawn and the area the highlight wash
      // covers.
      Rectangle ir = MyGeometry.fitInsideRect( id, cr, true );

      g.drawImage(fImage, ir.x, ir.y, ir.width, ir.height, null);

      // With a highlight area, the whole image is washed with half-transparent white and then
      // redrawn clipped to the area's bounds, so only that region shows at full strength. The
      // composite and clip are saved and restored, so later painting isn't affected.
      if(fHighlightArea!=null) {

        Composite c = ((Graphics2D)g).getComposite();
        ((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        ((Graphics2D)g).setColor(Color.white);
        ((Graphics2D)g).fillRect(ir.x, ir.y, ir.width, ir.height);

        ((Graphics2D)g).setComposite(c);

        Shape clip = g.getClip();
        g.setClip(fHighlightArea.getBounds());
        g.drawImage(fImage, ir.x, ir.y, ir.width, ir.height, null);
        g.setClip(clip);

      }
    }
  }


  public static final void DrawImage(Graphics g, boolean isPrinting, File imageFile, Rectangle location, float transparency,  int rotation) {
    // No colour operations; delegates with a null ops vector.
    DrawImage(g,isPrinting,imageFile,location,transparency,rotation,null);
  }

  public static final void DrawImage(Graphics g, boolean isPrinting,final File imageFile,final Rectangle location, float transparency,  int rotation, ImageColorOpsVector opsVector) {
    try {
      // On a PDF target the PDFInfo prepares or loads the file only when the PDF writer asks for
      // it, and the method then returns. If that throws, the error is logged and the raster path
      // below runs, so the image is still drawn.
      if (g instanceof DLPdfGraphics2D) {
        ((DLPdfGraphics2D) g).DrawImage(new PDFInfo() {
          public PDFImageInfo getPDFReadyImage(Dimension d) {
            return ImagePrep.GetPDFReadyImage(imageFile,location.getSize(),opsVector);
          }
          public File getPDFImageName() {
            return imageFile;
          }
          public BufferedImage getImage() {
            try {
              return Imaging.getBufferedImage(imageFile);
            } catch (Exception e) {
              Debug.debug(e);
              return null;
            }
          }
        },
        location);
        return;
      }
    } catch (Exception e)
    {
      Debug.debug("failed in DLPdfGraphics2D.DrawImage for " + imageFile.getAbsolutePath());
      Debug.debug(e.getMessage());
    }
    // Prepared at the location's size, then drawn through the rotation overload.
    BufferedImage image = ImagePrep.getPrintReadyImage(imageFile,location.getSize(),opsVector);
    DrawImage(g,isPrinting,image,location,transparency,rotation);
  }

  /**
   * The image of the file with its colour operations, shaped by the mask (none when null). In a
   * PDF the mask goes with the image as its soft mask.
   */
  public static final void DrawImage(Graphics g, boolean isPrinting, final File imageFile, final Rectangle location, float transparency,  int rotation, final ImageColorOpsVector opsVector, final ImageMask mask) {
    // Three routes. Without a mask, the plain file path is used. A mask on a non-PDF target masks
    // a print-ready raster. A mask on a PDF target travels with the image in the PDFInfo, with the
    // raster route as the fallback on failure.
    if (mask == null || !(g instanceof DLPdfGraphics2D)) {
      if (mask == null) {
        DrawImage(g, isPrinting, imageFile, location, transparency, rotation, opsVector);
      } else {
        DrawImage(g, isPrinting, ImagePrep.getPrintReadyImage(imageFile, location.getSize(), opsVector), location, transparency, rotation, null, null, mask);
      }
      return;
    }
    try {
      ((DLPdfGraphics2D) g).DrawImage(new PDFInfo() {
        public PDFImageInfo getPDFReadyImage(Dimension d) {
          return ImagePrep.GetPDFReadyImage(imageFile,location.getSize(),opsVector);
        }
        public File getPDFImageName() {
          return imageFile;
        }
        public BufferedImage getImage() {
          try {
            return Imaging.getBufferedImage(imageFile);
          } catch (Exception e) {
            Debug.debug(e);
            return null;
          }
        }
        public ImageMask getImageMask() {
          return mask;
        }
      },
      location);
    } catch (Exception e) {
      Debug.debug("failed in DLPdfGraphics2D.DrawImage for " + imageFile.getAbsolutePath());
      Debug.debug(e.getMessage());
      DrawImage(g, isPrinting, ImagePrep.getPrintReadyImage(imageFile, location.getSize(), opsVector), location, transparency, rotation, null, null, mask);
    }
  }

  /**
   * The image with its colour operations, shaped by the mask (none when null).
   */
  public static final void DrawImage(Graphics g, boolean isPrinting, BufferedImage anImage, Rectangle location, float transparency,  int rotation, ImageColorOpsVector opsVector, ImagEffect effcet, ImageMask mask) {
    // Colour operations are applied before masking and then cleared, so the overload called next
    // doesn't apply them again to the masked image.
    if (mask != null) {
      anImage = ImageMasking.maskImage(opsVector != null ? opsVector.CorrectImage(anImage) : anImage, mask);
      opsVector = null;
    }
    DrawImage(g, isPrinting, anImage, location, transparency, rotation, opsVector, effcet);
  }

  /**
   * Draws a drop shadow image stretched over its location; in print with smooth interpolation.
   */
  public static final void DrawDropShadowImage(Graphics g, BufferedImage shadow, Rectangle location, boolean highQuality) {
    // The previous interpolation hint is put back directly. When none was set, the whole hint set
    // cloned beforehand is restored instead, which also removes the bilinear hint added here.
    Object hint = ((Graphics2D) g).getRenderingHint(RenderingHints.KEY_INTERPOLATION);
    RenderingHints savedHints = (RenderingHints) ((Graphics2D) g).getRenderingHints().clone();
    if (highQuality) {
      ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    }
    g.drawImage(shadow, location.x, location.y, location.width, location.height, null);
    if (hint != null) {
      ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
    } else {
      ((Graphics2D) g).setRenderingHints(savedHints);
    }
  }

  public static final void DrawImage(Graphics g, boolean isPrinting, BufferedImage anImage, Rectangle location, float transparency,  int rotation) 
  {
    DrawImage(g,isPrinting,anImage,location,transparency,rotation,null,null);
  }

  // rotates the image around the centre of its location
  public static final void DrawImage(Graphics g, boolean isPrinting, BufferedImage anImage, Rectangle location, float transparency,  int rotation, ImageColorOpsVector opsVector, ImagEffect effcet) {
    // Example: location (50, 20, 100, 80) moves the origin to (50, 20), turns by the negated angle
    // about (50, 40), and draws into (0, 0, 100, 80); the saved transform is then restored.
    AffineTransform saveAT = ((Graphics2D) g).getTransform();
    Rectangle drawRect = new Rectangle(location.width, location.height);;

    ((Graphics2D) g).translate(location.x,location.y);
    ((Graphics2D) g).rotate(-MyGeometry.Degree2Radian(rotation),location.width/2,location.height/2);
    DrawImage(g,isPrinting,anImage,drawRect,transparency,opsVector,effcet);
    ((Graphics2D) g).setTransform(saveAT);
  }

  public static final void DrawImage(Graphics g, boolean isPrinting, BufferedImage anImage, Rectangle location, float transparency)
  {
    // Only the location's width and height are used, so the image lands at the current origin
    // rather than at location.x and location.y.
    DrawImage(g,isPrinting,anImage,new Rectangle(location.width,location.height),transparency,null,null);
  }

  public static final void DrawImage(Graphics g, boolean isPrinting, BufferedImage anImage, Rectangle location, float transparency, ImageColorOpsVector opsVector, ImagEffect effcet)
  {
    // When an effect is given, its base image is drawn first at full opacity, and the effect's
    // transparency replaces the transparency argument for the main image; the previous composite
    // is restored afterwards.
    BufferedImage newImage = opsVector != null ? opsVector.CorrectImage(anImage) : anImage;
    Composite fSaveComposite = ((Graphics2D) g).getComposite();
    if (effcet != null)
    {
      BufferedImage baseImage = effcet.getBaseImage();
      if (baseImage != null)
      {
        ((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,1.0f));
        ((Graphics2D) g).drawImage( baseImage, location.x, location.y, location.x+location.width, location.y+ location.height, 0,0, baseImage.getWidth(null), baseImage.getHeight(null), null);
      }
    }
    ((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,(effcet == null)?transparency:effcet.getTransparency()));
    // no background colour: the transparent parts of a picture (clip art, frames) stay see-through
    ((Graphics2D) g).drawImage( newImage, location.x, location.y, location.x+location.width, location.y+ location.height, 0,0, anImage.getWidth(null), anImage.getHeight(null), null);
    ((Graphics2D) g).setComposite(fSaveComposite);
  }

  /**
   * Centres the image at its own pixel size, not the fitted size that paintComponent draws: a 100
   * by 50 image in a 200 by 100 view gives (50, 25, 100, 50). Without an image it returns
   * getBounds, which is in the parent's coordinates.
   */
  public Rectangle getViewableImageBounds(){
    Rectangle r = getBounds();
    if(fImage!=null){
      int x = (getWidth()-fImage.getWidth())/2;
      int y = (getHeight()-fImage.getHeight())/2;
      r = new Rectangle(x,y,fImage.getWidth(),fImage.getHeight());
    }
    return r;
  }

}
