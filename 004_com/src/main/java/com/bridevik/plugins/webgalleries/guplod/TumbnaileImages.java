/*
 * Produces resized JPEG copies of gallery images under a location directory. The public
 * thumbnailImage works out the target size with getNeededImageSize, then loads, rotates and scales
 * the source, centre-crops square copies, and hands the result to the private thumbnailImage. That
 * method applies enhancement, sharpening and a text watermark in turn, writes the JPEG and records
 * the output file on the UploadedFile. watermarkImage and getNeededImageSize are static and can be
 * called without an instance.
 */
package com.bridevik.plugins.webgalleries.guplod;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.dordefen.shared.util.StringUtils;
import com.bridevik.framework.utils.GeometricTransforms;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.imaging.Imaging;
import com.bridevik.utils.HTTPUtils;
import com.bridevik.utils.imaging.BaseImageTransforms;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.ImageEnhancement;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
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

public class TumbnaileImages {
	/**
	 * Quality passed to every JPEG this class writes.
	 */
	public static final int kJpegQuality = 85;
	File    location;
	MyFileSystem mfs = new MyFileSystem();
	static HTTPUtils httpUtils = new HTTPUtils();

	
	public TumbnaileImages(File locationDir) {
		createLocationDirectory(locationDir);
		this.location = locationDir;
	}

	/**
	 * Creates missing parents first through recursion, then this folder; the result of mkdir is
	 * not checked.
	 */
	private void createLocationDirectory(File location) {
		if (location.exists()) {
			return;
		}
		if (location.getParentFile() != null) {
			createLocationDirectory(location.getParentFile());
		}
		location.mkdir();
	}
	
	/**
	 * Returns the input image unchanged when there is no text to draw. Otherwise it draws onto a
	 * new TYPE_INT_RGB copy, so any alpha channel in the source is dropped.
	 */
	public static BufferedImage watermarkImage(BufferedImage image, WaterMark waterMark) {
		BufferedImage newImage = image;

		if (waterMark != null && waterMark.getText() != null && waterMark.getText().trim().length()>0) {
			
			newImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g2D = newImage.createGraphics();
			
			g2D.drawImage(image, new AffineTransform(), null);

			Composite svComposite = g2D.getComposite();
			
			// Largest font size that fits the watermark area
			String text = waterMark.getText().trim();
			// The text box is sizeRatio percent of each image dimension; for a 1000x800 image at
			// ratio 50, the font is sized to fit within 500x400.
			int prefWidth = (int)(image.getWidth()*((float)waterMark.getSizeRatio())/100);
			int prefHight = (int)(image.getHeight()*((float)waterMark.getSizeRatio())/100);
			int fontSize = StringUtils.getMaxFittingFontSize(g2D, waterMark.getFont(), text, prefWidth, prefHight);
			
			Font font = new Font(waterMark.getFont().getName(), waterMark.getFont().getStyle(), fontSize);
			FontRenderContext frc = g2D.getFontRenderContext();
			TextLayout layout = new TextLayout(text, font, frc);
			Rectangle textRect = layout.getBounds().getBounds();
			g2D.setStroke(new BasicStroke(1.0f));
			g2D.setColor(waterMark.getColor());
			Shape outline = layout.getOutline(new AffineTransform());
			Rectangle outlineBounds = outline.getBounds();

			float ascent = layout.getAscent();
			float descent = layout.getDescent();
			
			// The text box is as wide as the glyph outline and ascent minus descent high, centred
			// on the image.
			Rectangle drawRect = GeometricTransforms.centerRectOnRect(
					new Rectangle(outlineBounds.getSize().width,  (int) (ascent-descent)),
					new Rectangle(image.getWidth(), image.getHeight())
			);
			
			// Vertical location of the water marke. 
			// Center is default
			if (waterMark.getVerticalLocation() == 3) { // Left
				// Case 3 places the text 8 pixels from the left edge. For a 1000-wide image and
				// 300-wide text, the centred x of 350 becomes min(8, 350) = 8.
				drawRect.x = Math.min(8, (image.getWidth() - drawRect.width) >> 1);
			} else if (waterMark.getVerticalLocation() == 1) { // right
				// Case 1 places the text 8 pixels from the right edge: with diff 350, x =
				// max(350+350-8, 350) = 692, so the text ends at 992.
				int diff = (image.getWidth() - drawRect.width) >> 1;
				drawRect.x = Math.max(drawRect.x + diff - 8, drawRect.x);
			}
			
			// Horizontal location of the water mark.
			// Center is default
			if (waterMark.getHorizontalLocation() == 1) { //Top
				// Case 1 uses 10% of the height capped at 24; for an 800-high image that is
				// min(80, 24) = 24. Case 3 puts the box bottom at 90% of the height (720).
				drawRect.y = Math.min((int) (image.getHeight()*0.1f), 24);
			} else if (waterMark.getHorizontalLocation() == 3) { //Bottom
				drawRect.y = Math.max((int) (image.getHeight()*0.9f), 24) - drawRect.height;
			}

			AffineTransform svTranform = g2D.getTransform();
			// TextLayout draws from its baseline, so the origin is moved to the bottom of the box.
			g2D.translate(drawRect.x, drawRect.y+drawRect.height);

			g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, waterMark.getAlphaFill()));
			g2D.setColor(waterMark.getColor());
			
			g2D.setRenderingHint(
					RenderingHints.KEY_TEXT_ANTIALIASING, 
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON
					);
			g2D.setRenderingHint(
					RenderingHints.KEY_ALPHA_INTERPOLATION,
					RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY
					);
			g2D.setRenderingHint(
					RenderingHints.KEY_COLOR_RENDERING, 
					RenderingHints.VALUE_COLOR_RENDER_QUALITY
					);
			g2D.setRenderingHint(
					RenderingHints.KEY_ALPHA_INTERPOLATION, 
					RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY
					);
			
			g2D.setRenderingHint(
					RenderingHints.KEY_FRACTIONALMETRICS, 
					RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			g2D.setRenderingHint(
					RenderingHints.KEY_RENDERING, 
					RenderingHints.VALUE_RENDER_QUALITY
					);
			layout.draw(g2D, 0f, 0f);

			g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, waterMark.getAlphaOutline()));
			g2D.setColor(waterMark.getColor());
			// The saved transform and composite are restored before dispose.
			g2D.setTransform(svTranform);

			g2D.setComposite(svComposite);

			g2D.dispose();
		}
		return newImage;
		
	}
	
	private BufferedImage addWatermark(
			BufferedImage image,
			UploadedFile uploadFile
			) {
		BufferedImage newImage = image;
		
		WaterMark waterMark = uploadFile.getWaterMark();
		// Same no-text check as watermarkImage; skipping the call avoids making a copy of the
		// image.
		if (waterMark != null && waterMark.getText() != null && waterMark.getText().trim().length()>0) {
			newImage = watermarkImage(image, waterMark);
		}
		return newImage;
	}

	private BufferedImage enhancheImage(BufferedImage image, boolean enhance) {
		BufferedImage newImage = image;
		if (enhance) {
			newImage = ImageEnhancement.enhanceImage(
					image, 
					PerfectlyClearParamBlock.getSystemDefaultPerfectlyClearParamBlock()
					);
		}
		return newImage;
	}

	private BufferedImage sharpenImage(BufferedImage image, boolean sharpen, int sharpenLevel) {
		BufferedImage newImage = image;
		if (sharpen) {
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
	
	public static Dimension getNeededImageSize(int reqWidth, RotatedFile theFile, boolean fill) throws Exception {
		int height = reqWidth;
		int width = reqWidth;

		Dimension d;
		try {
			d = Imaging.getImageSize(theFile);
		} catch(Exception e) {
			// A size that can't be read falls back to 640x480, so the proportions become 4:3
			// rather than failing.
			d = new Dimension(640, 480);
		}

		int rotation = theFile.getRotation();

		// Quarter-turn rotations swap the dimensions, so the result matches the image as it is
		// displayed.
		if (rotation==90 || rotation==270) {
			d = new Dimension(d.height, d.width);
		}

		// Without fill, the longer side equals reqWidth: 4000x3000 at 702 gives 702x526. With
		// fill, the shorter side equals reqWidth: at 130 it gives 173x130, which the caller then
		// crops to 130x130.
		if (!fill) {
			if (d.width>d.height) {
				height = (int)((float)width*((float)d.height)/d.width);
			} else {
				width = (int)((float)height*((float)d.width)/d.height);
			}
		} else {
			if (d.width>d.height) {
				width = (int)((float)height*((float)d.width)/d.height);
			} else {
				height = (int)((float)width*((float)d.height)/d.width);
			}
		}

		return new Dimension(width, height);
	}
	
	private Dimension getReqSize(UploadedFile file) throws Exception {
		return getNeededImageSize(file.getImageSize(), file.getFile(), file.isSquareImage());
	}
	
	private BufferedImage loadImage(UploadedFile file, Dimension reqSize) throws Exception {
		int rotation = file.getFile().getRotation();
		BufferedImage image = loadImage(file.getFile(), reqSize);

		// Rotation is applied after loading, then the image is scaled to exactly reqSize, which is
		// already in the rotated orientation.
		if (rotation!=0) {
			image = BaseImageTransforms.RotateImage(image, rotation);
		}
		image = Imaging.scaleImage(image, reqSize);
		return image;
	}
	
	private void thumbnailImage(BufferedImage image, UploadedFile uploadFile, String name) throws Exception {
		// The watermark is added last so that enhancement and sharpening don't alter it.
		BufferedImage newImage = enhancheImage(image, uploadFile.isAutoEnhanceImages());
		newImage = sharpenImage(newImage, uploadFile.isAutoSharpenImages(), uploadFile.getAutoSharpenLevel());
		newImage = addWatermark(newImage, uploadFile);

		// The output is recorded with rotation 0, since its pixels are already rotated.
		RotatedFile savedFile = new RotatedFile(new File(location, name).getPath(), 0);
		createLocationDirectory(savedFile.getParentFile());
		// An existing file with the same name is deleted before the new JPEG is written.
		if (savedFile.exists()) {
			mfs.delete(savedFile);
		}
		Imaging.writeImageToJPEG(newImage, savedFile, kJpegQuality);

		uploadFile.setThumbnailed(true);
		uploadFile.setGalleryFile(savedFile);
	}
	
	/**
	 * Exceptions are logged and swallowed, and failure shows only as thumbnailed being false. The
	 * returned image can still be non-null if writing failed after loading.
	 */
	public BufferedImage thumbnailImage(UploadedFile uploadedFile, String name) throws Exception {
		BufferedImage image = null;
		try {
			uploadedFile.setThumbnailed(false);  //preset state
			Dimension reqSize = getReqSize(uploadedFile);
			image = loadImage(uploadedFile, reqSize);
			if (uploadedFile.isSquareImage()) {
				// The crop is imageSize square and centred, so the fill-scaled image loses equal
				// margins on its longer side.
				Rectangle cropRect = new Rectangle(uploadedFile.getImageSize(), uploadedFile.getImageSize());
				cropRect = GeometricTransforms.centerRectOnRect(cropRect, new Rectangle(image.getWidth(), image.getHeight()));
				image = BaseImageTransforms.CropImage(image, cropRect);
			}
			thumbnailImage(image, uploadedFile, name);
			uploadedFile.setThumbnailed(true);
		} catch (Exception e) {
			uploadedFile.setThumbnailed(false);
			Debug.debug(e);
		}
		return image;
	}
}
