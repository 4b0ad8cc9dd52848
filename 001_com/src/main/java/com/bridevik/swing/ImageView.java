/*
 * Displays one image scaled into the component's bounds, and offers static helpers that draw an
 * image from a file or a BufferedImage onto any Graphics. The view holds an image, the file it
 * came from and a rotation in degrees. SetFile(File) loads the file through Imaging at a square
 * size taken from the component and turns it by the stored rotation, so the rotation must be set
 * before loading for it to apply. paintComponent fills the background, draws the fitted image and,
 * when a highlight component is set, dims the image outside that component's bounds. The static
 * DrawImage overloads chain from file to image, then to rotation, then to composite and colour
 * correction, with a separate path when the target Graphics is a DLPdfGraphics2D.
 */
package com.bridevik.swing;

import com.dordefen.shared.swing.safe.SafeJComponent;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyGeometry;
import com.bridevik.imaging.Imaging;
import com.bridevik.output.DLPdfGraphics2D;
import com.bridevik.output.PDFImageInfo;
import com.bridevik.output.PDFInfo;
import com.bridevik.utils.imaging.BaseImageTransforms;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;
import com.bridevik.utils.imaging.ImagePrep;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JComponent;

@SuppressWarnings("serial")
public class ImageView extends SafeJComponent
{
    //------------------------------------------------------------------------
    protected BufferedImage fImage = null;
    /**
     * When non-null, its bounds mark the part of the image painted at full strength while the rest
     * is veiled in white.
     */
    protected JComponent fHighlightArea = null;
    private File fFile = null;

    /**
     * Rotation in degrees, applied when a file is loaded; rotate() adds to it.
     */
    int rotation = 0;

    //------------------------------------------------------------------------

    public ImageView()
    {
        super();
    }

    public ImageView(Dimension size)
    {
        this();

        // All four sizes are set to the same value so layout managers keep the view at exactly
        // this size.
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
        // The supplied image is taken as already loaded; setRotation only records the angle here
        // and does not turn that image.
        SetFile(f, image);
        setRotation(rotation);
    }

    public ImageView(File f)
    {
        super();
        SetFile(f);
    }

    //------------------------------------------------------------------------

    public void setHighlightArea(JComponent highlightArea)
    {
        fHighlightArea = highlightArea;
    }

    /**
     * Stores the image as given, without loading from the file, rotating or repainting.
     */
    public void SetFile(File file, BufferedImage image)
    {
        fImage = image;
        fFile = file;
    }

    public void SetFile(File file)
    {
        // The image is cleared first, so a null, missing, unsupported or unreadable file leaves an
        // empty view after the repaint.
        fImage = null;
        fFile = file;
        if (file != null && file.exists())
        {
            try
            {
                if (Imaging.isSupportedImageType(file))
                {
                    // Loaded to fit a square whose side is the larger component dimension; see
                    // getImageSize.
                    fImage = Imaging.getBufferedImage(file, getImageSize());
                    if (rotation != 0)
                    {
                        fImage = BaseImageTransforms.RotateImage(fImage, rotation);
                    }
                }
            }
            catch (Exception e)
            {
                // Errors are only logged; fImage stays null, or holds the unrotated image if the
                // rotation step threw.
                Debug.debug(getClass().getName() + " loadImage", e);
            }
        }
        repaint();
    }

    public void setFile(File f, int r)
    {
        // Rotation is set before loading because SetFile reads it to turn the newly loaded image.
        setRotation(r);
        SetFile(f);
    }

    public File GetFile()
    {
        return fFile;
    }

    /**
     * Renders the component's painting into a translucent image the pixel size of fImage, which
     * DragableImageView uses as its drag image; an image must be set, since its width and height
     * size the buffer.
     */
    public BufferedImage getGohstImage()
    {
        BufferedImage imgGhost = new BufferedImage(fImage.getWidth(),
                fImage.getHeight(),
                BufferedImage.TYPE_INT_ARGB_PRE);

        Graphics2D g2 = imgGhost.createGraphics();
        // SRC with an extra alpha of 0.5 stores every painted pixel at half its alpha.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.5f));
        // Painting uses the component's size, so anything outside the image's own width and height
        // is cut off by the buffer.
        paintComponent(g2);
        g2.dispose();

        return imgGhost;

    }

    public BufferedImage getImage()
    {
        return fImage;
    }

    /**
     * Replaces the image without touching the file or the rotation, then repaints.
     */
    public void SetImage(BufferedImage anImage)
    {
        fImage = anImage;
        repaint();
    }

    /**
     * Example: a 300x200 view asks for 300x300, and the fit within that box is left to Imaging.
     */
    private Dimension getImageSize()
    {
        Dimension d = getSize();
        int scale = Math.max(d.width, d.height);
        return new Dimension(scale, scale);
    }

    public int getRotation()
    {
        return rotation;
    }

    public void setRotation(int r)
    {
        rotation = r;
    }

    /**
     * Turns the current image by the added degrees only, while the stored total grows, so a later
     * reload from the file applies the full angle at once. Example: with rotation 90, rotate(90)
     * turns the image by 90 and stores 180.
     */
    public void rotate(int degrees)
    {
        this.rotation += degrees;
        BufferedImage bi = BaseImageTransforms.RotateImage(this.getImage(), degrees);
        this.SetImage(bi);
    }

    public void paintComponent(Graphics g)
    {
        // The background is always filled: an opaque view must paint every pixel, and a view that
        // is not opaque shows its own background colour (the white of ImagePreview).
        g.setColor(getBackground());
        Dimension d = getSize();
        g.fillRect(0, 0, d.width, d.height);

        if (fImage != null)
        {
            int w = fImage.getWidth();
            int h = fImage.getHeight();

            // The image is drawn into the rectangle that MyGeometry.fitInsideRect returns for its
            // pixel size inside the component's bounds.
            Rectangle cr = new Rectangle(getSize());
            Dimension id = new Dimension(w, h);
            Rectangle ir = MyGeometry.fitInsideRect(id, cr, true);
            g.drawImage(fImage, ir.x, ir.y, ir.width, ir.height, null);

            if (fHighlightArea != null)
            {
                // dim the whole image, then redraw the highlighted area at full strength
                Composite c = ((Graphics2D) g).getComposite();
                ((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
                ((Graphics2D) g).setColor(Color.white);
                ((Graphics2D) g).fillRect(ir.x, ir.y, ir.width, ir.height);
                ((Graphics2D) g).setComposite(c);

                Shape clip = g.getClip();
                // The clip is narrowed to the highlight bounds so the second draw repaints the
                // image only there, undoing the veil; the old clip is restored afterwards.
                g.setClip(fHighlightArea.getBounds());
                g.drawImage(fImage, ir.x, ir.y, ir.width, ir.height, null);
                g.setClip(clip);
            }
        }

    }

    //------------------------------------------------------------------------
    public static final void DrawImage(Graphics g, boolean isPrinting, File imageFile, Rectangle location, float transparency, int rotation)
    {
        DrawImage(g, isPrinting, imageFile, location, transparency, rotation, null);
    }

    /**
     * Draws an image file. A DLPdfGraphics2D receives a PDFInfo whose methods load the file on
     * demand; any other Graphics, or an exception on the PDF path, falls through to a raster image
     * prepared at the size of location.
     */
    public static final void DrawImage(Graphics g, boolean isPrinting, final File imageFile, final Rectangle location, float transparency, int rotation, ImageColorOpsVector opsVector)
    {
        try
        {
            if (g instanceof DLPdfGraphics2D)
            {
                ((DLPdfGraphics2D) g).DrawImage(new PDFInfo()
                {
                    public PDFImageInfo getPDFReadyImage(Dimension d)
                    {
                        // Prepared at the size of location, with the colour operations applied.
                        return ImagePrep.GetPDFReadyImage(imageFile, location.getSize(), opsVector);
                    }

                    public File getPDFImageName()
                    {
                        return imageFile;
                    }

                    public BufferedImage getImage()
                    {
                        try
                        {
                            return Imaging.getBufferedImage(imageFile);
                        }
                        catch (Exception e)
                        {
                            // A load failure is logged and returns null.
                            Debug.debug(e);
                            return null;
                        }
                    }
                }, location);
                // Returning here skips the raster fallback once the PDF graphics has taken the
                // image.
                return;
            }
        }
        catch (Exception e)
        {
            Debug.debug("failed in DLPdfGraphics2D.DrawImage for " + imageFile.getAbsolutePath());
            Debug.debug(e.getMessage());
        }
        // Reached for ordinary Graphics or after an exception above; the prepared image is then
        // placed and rotated by the overload below.
        BufferedImage image = ImagePrep.getPrintReadyImage(imageFile, location.getSize(), null);
        ImageView.DrawImage(g, isPrinting, image, location, transparency, rotation);
    }

    public static final void DrawImage(Graphics g, boolean isPrinting, BufferedImage anImage, Rectangle location, float transparency, int rotation)
    {
        // The whole location is passed on, so the image is drawn at its x and y.
        DrawImage(g, isPrinting, anImage, location, transparency, rotation, null);
    }

    public static final void DrawImage(Graphics g, boolean isPrinting, BufferedImage anImage, Rectangle location, float transparency, int rotation, ImageColorOpsVector opsVector)
    {
        // The transform is saved and restored so the translation and rotation affect only this
        // image.
        AffineTransform saveAT = ((Graphics2D) g).getTransform();

        Rectangle drawRect = new Rectangle(location.width, location.height);
        ((Graphics2D) g).translate(location.x, location.y);
        ((Graphics2D) g).rotate(-MyGeometry.Degree2Radian(rotation), location.width / 2, location.height / 2);
        // drawRect starts at 0,0 because the translation already places it.
        DrawImage(g, isPrinting, anImage, drawRect, transparency, opsVector);

        ((Graphics2D) g).setTransform(saveAT);

    }

    //------------------------------------------------------------------------
    public static final void DrawImage(Graphics g, boolean isPrinting, BufferedImage anImage, Rectangle location, float transparency)
    {
        DrawImage(g, isPrinting, anImage, location, transparency, null);
    }

    public static final void DrawImage(Graphics g, boolean isPrinting, BufferedImage anImage, Rectangle location, float transparency, ImageColorOpsVector opsVector)
    {
        // Colour operations run only when opsVector is non-null.
        BufferedImage newImage = opsVector != null ? opsVector.CorrectImage(anImage) : anImage;
        // SRC_OVER with transparency as its alpha: 1.0 draws opaque and 0.5 blends at half
        // strength over what is there; the old composite is put back afterwards.
        Composite fSaveComposite = ((Graphics2D) g).getComposite();
        ((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency));
        ((Graphics2D) g).drawImage(newImage, location.x, location.y, location.x + location.width, location.y + location.height, 0, 0, anImage.getWidth(null), anImage.getHeight(null), null);
        ((Graphics2D) g).setComposite(fSaveComposite);

    }

    /**
     * Centres the image at its own pixel size, not at the fitted size that paintComponent draws.
     * Example: a 200x100 view holding a 100x50 image gives (50,25,100,50). Without an image it
     * returns the component's bounds in its parent's coordinates.
     */
    public Rectangle getViewableImageBounds()
    {
        Rectangle r = getBounds();
        if (fImage != null)
        {
            int x = (this.getWidth() - fImage.getWidth()) / 2;
            int y = (this.getHeight() - fImage.getHeight()) / 2;
            r = new Rectangle(x, y, fImage.getWidth(), fImage.getHeight());
        }
        return r;
    }


    //------------------------------------------------------------------------
}
