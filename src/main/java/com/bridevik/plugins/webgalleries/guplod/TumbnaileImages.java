/*
 * Builds gallery thumbnails from uploaded image files and writes them as JPEG files under a
 * location directory. The public thumbnailImage methods load the full image and rotate it, unless
 * a loaded image is passed in. They scale it to the size from getNeededImageSize and, for square
 * images, crop a centred square. The private thumbnailImage then auto-enhances if asked, stamps
 * the watermark through watermarkImage, and calls saveImage. The watermark painters follow a
 * two-call protocol: getDrawRect stores the rectangle that paint later reads. The location must be
 * set, by the constructor or setLocation, before anything is saved.
 */
package com.bridevik.plugins.webgalleries.guplod;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.dordefen.shared.util.StringUtils;
import com.bridevik.framework.uipanel.DropShadow;
import com.bridevik.framework.utils.GeometricTransforms;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.imaging.Imaging;
import com.bridevik.utils.HTTPUtils;
import com.bridevik.utils.imaging.BaseImageTransforms;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.ImageEnhancement;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JLabel;

public class TumbnaileImages  {
    /**
     * Read once when the class loads and used for every JPEG that saveImage writes.
     */
    public static final int kJpegQuality = PrivateLabelManager.getGalleryJpegQuality();

    File location;
    MyFileSystem mfs = new MyFileSystem();

    static HTTPUtils httpUtils = new HTTPUtils();

    public TumbnaileImages() { }

    /**
     * The directory chain is created before location is stored, so saveImage can write into it at
     * once.
     */
    public TumbnaileImages(File locationDir) {
        super();
        createLocationDirectory(locationDir);
        location =locationDir;
    }

    public void setLocation(File location) {
        this.location = location;
    }

    /**
     * Recurses to the farthest missing ancestor first, so the directories are made from the top
     * down. An existing directory ends the recursion, and the result of mkdir is not checked.
     */
    private void createLocationDirectory(File location) {
        if (location.exists()) return;
        if (location.getParentFile() != null) createLocationDirectory(location.getParentFile());
        location.mkdir();
    }

    /**
     * getDrawRect must run before paint, because each painter stores the rectangle it returns and
     * paint positions itself by that rectangle.
     */
    interface WaterMarkPainter {
        public void paint(Graphics2D g2D);
        public Rectangle getDrawRect(Rectangle r);
    }

    static class TextPainter implements WaterMarkPainter{
        String text;
        Font font;
        int fontSize;
        Color color;
        TextLayout layout;
        Rectangle drawRect;

        /**
         * The layout is built with the caller's font render context, so its measured bounds match
         * how the text will draw on that graphics.
         */
        public TextPainter(Graphics2D g2D, String text, Font font, int fontSize, Color color) {
            super();
            this.text = text;
            this.font = font;
            this.fontSize = fontSize;
            this.color = color;
            FontRenderContext frc = g2D.getFontRenderContext();
            layout = new TextLayout(text, font, frc);
        }
        /**
         * TextLayout draws from its baseline, so the origin moves to the bottom-left of drawRect.
         * The translation is left on g2D, and watermarkImage restores the saved transform
         * afterwards.
         */
        public void paint(Graphics2D g2D) {
            g2D.translate(drawRect.x, drawRect.y + drawRect.height);
            layout.getBounds().getBounds();
            g2D.setColor(color);
            g2D.setStroke(new BasicStroke(1));
            layout.draw(g2D, 0,0);
        }

        /**
         * The box is the outline width by ascent minus descent, truncated to int, and is centred
         * on r.
         */
        public Rectangle getDrawRect(Rectangle r) {
            Shape outline = layout.getOutline(new AffineTransform());
            Rectangle outlineBounds = outline.getBounds();
            float ascent = layout.getAscent();
            float descent = layout.getDescent();
            drawRect = GeometricTransforms.centerRectOnRect(new Rectangle(outlineBounds.getSize().width, (int)(ascent - descent)), r);
            return drawRect;
        }

    }
    static class ShadowTextPainter implements WaterMarkPainter{
        String text;
        Font font;
        int fontSize;
        TextLayout layout;
        Rectangle drawRect;
        BufferedImage image;

        public ShadowTextPainter(Graphics2D g2D, BufferedImage image, String text, Font font, int fontSize) {
            super();
            this.text = text;
            this.font = font;
            this.fontSize = fontSize;
            this.image = image;
            FontRenderContext frc = g2D.getFontRenderContext();
            layout = new TextLayout(text, font, frc);
        }

        /**
         * Strokes the text outline into an ARGB image the size of the layout bounds, shifted down
         * by the bounds height. It then derives a shadow from that image and redraws the shadow
         * into a fresh image of the same size. The redraw reads drawRect, so getDrawRect must
         * already have run.
         */
        private BufferedImage getDropShadow() {
            Rectangle r = layout.getBounds().getBounds();
            BufferedImage result = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_ARGB);

            Graphics2D g2D = result.createGraphics();
            g2D.setStroke(new BasicStroke(1));
            g2D.translate(0, r.height);
            Shape shape = layout.getOutline(new AffineTransform());
            g2D.draw(shape);

            DropShadow shadow = new DropShadow();
            BufferedImage shadowImage = shadow.getShadowImage(result, false);
            g2D.dispose();

            result = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_ARGB);

            g2D = result.createGraphics();
            g2D.drawImage(shadowImage, 0, 0, drawRect.width, drawRect.height,0, 0, shadowImage.getWidth(), shadowImage.getHeight(), null);
            g2D.translate(0, r.height);
            g2D.dispose();

            return result;
        }

        public void paint(Graphics2D g2D) {
            // The shadow image is rebuilt on every paint call and scaled into drawRect.
            BufferedImage wm = getDropShadow();
            g2D.translate(drawRect.x, drawRect.y);
            g2D.drawImage(wm, 0,0, drawRect.width, drawRect.height, 0,0, wm.getWidth(), wm.getHeight(), null);
        }

        /**
         * Computes the box the same way as TextPainter.getDrawRect.
         */
        public Rectangle getDrawRect(Rectangle r) {
            Shape outline = layout.getOutline(new AffineTransform());
            Rectangle outlineBounds = outline.getBounds();
            float ascent = layout.getAscent();
            float descent = layout.getDescent();
            drawRect = GeometricTransforms.centerRectOnRect(new Rectangle(outlineBounds.getSize().width, (int)(ascent - descent)), r);
            return drawRect;
        }

    }

    static class ImagePainter implements WaterMarkPainter{
        BufferedImage logo;
        Rectangle drawRect;
        Dimension prefSize;
        File file;

        /**
         * prefSize starts as the requested box and is replaced by the logo's own size fitted
         * inside it. If the logo's size cannot be read, the requested box stays and the error is
         * only logged.
         */
        public ImagePainter(File f, int prefWidth, int prefHight) {
            super();
            file = f;
            try {
                prefSize = new Dimension(prefWidth, prefHight);
                Dimension d = Imaging.getImageSize(f);
                Rectangle r = GeometricTransforms.fitInsideRect(d, new Rectangle(prefSize), true);
                prefSize = r.getSize();
            } catch (Exception e) {
                Debug.debug("failed to get watermark logo size " + e.getMessage());
            }
        }

        /**
         * Loads and scales the logo on first use and caches it. If scaling fails, the loaded but
         * unscaled logo is kept.
         */
        private BufferedImage getLogo() {
            if (logo == null) {
                logo = MemoryManager.getImageLoader().loadImage(file, prefSize);
                try {
                    logo = Imaging.scaleImage( logo, prefSize);
                } catch (Exception e) {
                    Debug.debug("failed to scale watermark logo: " + e.getMessage());
                }
            }
            return logo;
        }

        public void paint(Graphics2D g2D) {
            if (getLogo() != null) {
                g2D.translate(drawRect.x, drawRect.y);
                g2D.drawImage(getLogo(), 0,0, drawRect.width, drawRect.height, 0,0, logo.getWidth(), logo.getHeight(), null);
            }
        }

        /**
         * Centres a prefSize rectangle on r.
         */
        public Rectangle getDrawRect(Rectangle r) {
            drawRect = GeometricTransforms.centerRectOnRect(new Rectangle(prefSize), r);
            return drawRect;
        }

    }

    /**
     * Returns the same image object when there is no watermark, the text is blank, or the logo
     * file is missing. Otherwise it returns a new TYPE_INT_RGB copy with the mark drawn on it, and
     * the input image is not drawn on.
     */
    public static BufferedImage watermarkImage(BufferedImage image, WaterMark waterMark) {
        BufferedImage newImage = image;

        if (waterMark != null) {

            WaterMarkPainter painter = null;

            // only when there is watermark text or an existing logo file
            if ((waterMark.isTextWatermark() && waterMark.getText() != null && waterMark.getText().trim().length() > 0) ||
                (!waterMark.isTextWatermark() && waterMark.getLogo() != null && waterMark.getLogo().exists()))
            {
                // The copy has no alpha channel, so any transparency in the source is flattened.
                newImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics2D g2D = newImage.createGraphics();

                // first draw the original image on the new image.
                g2D.drawImage(image, new AffineTransform(), null);

                Composite svComposite = g2D.getComposite();

                // getSizeRatio is a percentage of each image side. For example, an 800 by 600
                // image at ratio 25 gives a box of 200 by 150.
                int prefWidth = (int)(((float)image.getWidth() * waterMark.getSizeRatio() / 100));
                int prefHight = (int)(((float)image.getHeight() * waterMark.getSizeRatio() / 100));

                if (waterMark.isTextWatermark()) {
                    String text = waterMark.getText().trim();
                    // Picks the largest font size whose rendering of the text fits inside the box.
                    // A new Font with the same name and style is then built at that size.
                    int fontSize = StringUtils.getMaxFittingFontSize(g2D, waterMark.getFont(), text,
                            prefWidth ,
                            prefHight );
                    painter = new TextPainter(g2D, text, new Font(waterMark.getFont().getName(), waterMark.getFont().getStyle(), fontSize), fontSize, waterMark.getColor());
                } else {
                    painter = new ImagePainter(waterMark.getLogo(), prefWidth, prefHight);
                }

                // The painter's box starts centred on the whole image, and the location codes
                // below then move it.
                Rectangle drawRect = painter.getDrawRect(new Rectangle(image.getWidth(), image.getHeight()));
                // With the box centred at x = 300 on an 800-wide image with a 200-wide box, code 3
                // sets x = min(8, 300) = 8. Code 1 adds the 300 px margin less 8 px, giving x =
                // 592 and leaving 8 px on the right.
                if (waterMark.getVerticalLocation() == 3) {
                    // snap to the left edge
                    drawRect.x = Math.min(8, (image.getWidth() - drawRect.width) >> 1);
                } else if (waterMark.getVerticalLocation() == 1) {
                    // snap to the right edge
                    int diff = (image.getWidth() - drawRect.width) >> 1;
                    drawRect.x = Math.max(drawRect.x + diff - 8, drawRect.x);
                }

                // move the rect to the top or bottom of the image
                if (waterMark.getHorizontalLocation() == JLabel.TOP) {
                    // Top placement uses 10% of the height, capped at 24 px. A 600 px image gives
                    // y = 24, and a 100 px image gives y = 10.
                    drawRect.y = Math.min((int)(image.getHeight() * .1f), 8*3);
                } else if (waterMark.getHorizontalLocation() == JLabel.BOTTOM) {
                    // Bottom placement puts the box's bottom edge at 90% of the height, but no
                    // higher than 24 px. A 600 px image gives y = 540 minus the box height.
                    drawRect.y = Math.max((int)(image.getHeight() * .9f), 8*3) - drawRect.height;
                }

                // Saved because the painters translate g2D and leave the translation in place.
                AffineTransform svTranform = g2D.getTransform();
                // The alpha fill controls how opaque the whole mark is blended over the photo.
                g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, waterMark.getAlphaFill()));
                g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g2D.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
                g2D.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
                g2D.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
                g2D.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                g2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);


                painter.paint(g2D);


                g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, waterMark.getAlphaOutline()));
                g2D.setColor(waterMark.getColor());

                // The transform and composite are restored before the graphics is released.
                g2D.setTransform(svTranform);
                g2D.setComposite(svComposite);

                g2D.dispose();
            }

        }
        return newImage;
    }


    /**
     * watermarkImage decides by the kind of watermark: non-blank text, or an existing logo file.
     */
    private BufferedImage addWatermark(BufferedImage image, UploadedFile uploadFile) {
        WaterMark waterMark = uploadFile.getWaterMark();
        if (waterMark != null) {
            return watermarkImage(image, waterMark);
        }

        return image;
    }

    /**
     * Runs auto-enhancement with the system default parameter block only when enhance is set.
     * Otherwise the same image is returned.
     */
    private BufferedImage enhancheImage(BufferedImage image, boolean enhance) {
        BufferedImage newImage = image;

        if (enhance) {
            newImage = ImageEnhancement.enhanceImage(image, PerfectlyClearParamBlock.getSystemDefaultPerfectlyClearParamBlock());
        }
        return newImage;
    }

    private BufferedImage sharpenImage(BufferedImage image, boolean sharpen, int sharpenLevel) {
        BufferedImage newImage = image;

        // Returns the input unchanged when sharpening is off or the image is null.
        if (sharpen && image != null) {
            newImage = BaseImageTransforms.sharpenImage(image, sharpenLevel);

        }
        return newImage;
    }


    private BufferedImage loadImage(File file, Dimension reqSize) throws Exception {
        return MemoryManager.getImageLoader().loadImage(file, reqSize);
    }

    public static Dimension getNeededImageSize(int reqWidth, RotatedFile theFile) throws Exception {
        return getNeededImageSize(reqWidth, theFile, false);
    }

    /**
     * Both sides start at reqWidth. Without fill, the longer side gets reqWidth: 4000 by 3000 at
     * 200 gives 200 by 150. With fill, the shorter side gets it: 266 by 200. A square source falls
     * into the else branches and stays 200 by 200.
     */
    public static Dimension getNeededImageSize(int reqWidth, RotatedFile theFile, boolean fill) throws Exception {
        int height = reqWidth;
        int width = reqWidth;
        Dimension d;
        try {
            d = Imaging.getImageSize(theFile);
        } catch (Exception e) {
            // If the file's size cannot be read, a 4:3 landscape shape is assumed.
            d = new Dimension(640, 480);
        }
        int rotation = theFile.getRotation();
        // A quarter-turn rotation swaps the sides, so the ratio matches the image as it will be
        // shown.
        if (rotation == 90 || rotation == 270) {
            d = new Dimension(d.height, d.width);
        }

        if (!fill) {
            if (d.width > d.height) {
                height = (int)((float)width * d.height / d.width);
            } else {
                width = (int)(((float)height * d.width) / d.height);
            }
        } else {
            if (d.width > d.height) {
                width = (int)(((float)height * d.width) / d.height);
            } else {
                height = (int)((float)width * d.height / d.width);
            }
        }

        return new Dimension(width, height);
    }

    /**
     * Square images ask for fill, so the scaled image covers the whole imageSize square before it
     * is cropped.
     */
    private Dimension getReqSize(UploadedFile file) throws Exception {
        return getNeededImageSize(file.getImageSize(), file.getFile(), file.isSquareImage());
    }

    private BufferedImage loadImage(UploadedFile file, Dimension reqSize) throws Exception {
        int rotation = file.getFile().getRotation();

        BufferedImage image = loadImage(file.getFile(), reqSize);
        // The image is rotated before scaling, because reqSize already uses the rotated side
        // order.
        if (rotation != 0) {
            image = BaseImageTransforms.RotateImage(image, rotation);
        }
        image = Imaging.scaleImage(image, reqSize);

        return image;
    }

    public void saveImage(BufferedImage newImage, String name) throws Exception {
        // The name may include subfolders, so the parent directory is created. Any existing file
        // is deleted before the JPEG is written.
        RotatedFile savedFile = new RotatedFile(new File(location, name).getPath(), 0);
        createLocationDirectory(savedFile.getParentFile());
        if (savedFile.exists()) MyFileSystem.delete(savedFile);
        Imaging.writeImageToJPEG(newImage, savedFile, kJpegQuality);
    }

    /**
     * Enhancement runs before the watermark, so the mark is not altered by it. The gallery path
     * recorded on uploadFile is the same path that saveImage writes.
     */
    private void thumbnailImage(BufferedImage image, UploadedFile uploadFile, String name) throws Exception {
        BufferedImage newImage;
        newImage = enhancheImage(image, uploadFile.isAutoEnhanceImages());

        newImage = addWatermark(newImage, uploadFile);
        RotatedFile savedFile = new RotatedFile(new File(location, name).getPath(), 0);
        saveImage(newImage, name);
        uploadFile.setThumbnailed(true);
        uploadFile.setGalleryFile(savedFile);

    }

    public BufferedImage thumbnailImage(UploadedFile uploadedFile, String name) throws Exception {
        return thumbnailImage(uploadedFile, null, name, null);
    }

    public BufferedImage thumbnailImage(UploadedFile uploadedFile, BufferedImage loadedImage, String name) throws Exception {
        return thumbnailImage(uploadedFile, loadedImage, name, null);
    }

    /**
     * Marked not thumbnailed first, so any failure leaves the flag false. Exceptions are logged
     * and not rethrown. The method returns the full-size rotated image rather than the thumbnail.
     * Passing that image back as loadedImage skips the load and rotation, because a passed-in
     * image is used as is.
     */
    public BufferedImage thumbnailImage(UploadedFile uploadedFile, BufferedImage loadedImage, String name, StringBuffer tnData) throws Exception {
        BufferedImage fullImage = loadedImage;
        BufferedImage image = fullImage;
        try {
            uploadedFile.setThumbnailed(false);
            Dimension reqSize = getReqSize(uploadedFile);
            if (fullImage == null) {
                int rotation = uploadedFile.getFile().getRotation();

                fullImage = MemoryManager.getImageLoader().loadImage(uploadedFile.getFile());
                if (rotation != 0) {
                    fullImage = BaseImageTransforms.RotateImage(fullImage, rotation);
                }
            }
            // Scales to the size from getReqSize, for example 200 by 150 for a 4000 by 3000 photo
            // at imageSize 200.
            image = Imaging.scaleImage(fullImage, reqSize);

            if (uploadedFile.isSquareImage()) {
                // Cuts an imageSize square from the centre of the filled image. For example, a 266
                // by 200 image yields the 200 by 200 middle.
                Rectangle cropRect = new Rectangle(uploadedFile.getImageSize(), uploadedFile.getImageSize());
                cropRect = GeometricTransforms.centerRectOnRect(cropRect, new Rectangle(image.getWidth(), image.getHeight()));
                image = BaseImageTransforms.CropImage(image, cropRect);
            }

            // When a buffer is given, appends one element per thumbnail named by the subfolder,
            // such as <sub height="150" width="200"/>, holding the final pixel size.
            if (tnData != null) {
                tnData.append("<").append(uploadedFile.getSubFolder()).append(" height=\"").append(image.getHeight()).
                        append("\" width=\"").append(image.getWidth()).append("\"/>\n");
            }
            thumbnailImage(image, uploadedFile, name);
            uploadedFile.setThumbnailed(true);
        } catch (Exception e) {
            uploadedFile.setThumbnailed(false);
            Debug.debug("in file: " + uploadedFile.getFile());
            Debug.debug(e);
        }
        return fullImage;
    }
}
