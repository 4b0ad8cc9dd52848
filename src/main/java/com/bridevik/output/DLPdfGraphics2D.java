/*
 * Routes Java2D drawing into an iText PdfTemplate and adjusts text placement, texture fills and
 * raster images on the way. Text calls move the origin to the target point, draw at zero and then
 * put the saved transform back. A fill with a TexturePaint is rasterized into an RGB bitmap and
 * sent through DrawImage like any other picture. DrawImage turns a PDFInfo into an iText Image
 * from prepared data, a file or a BufferedImage. It adds a mask, an ICC profile and an opacity,
 * and places the image with one matrix inside a saved state, retrying once from a decoded bitmap
 * if that throws.
 */
package com.bridevik.output;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.imaging.Imaging;
import com.bridevik.utils.imaging.ImagePrep;
import com.bridevik.utils.imaging.ImageUtils;
import com.bridevik.utils.imaging.imagemasks.ImageMask;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfGState;
import com.lowagie.text.pdf.PdfGraphics2DAccess;
import com.lowagie.text.pdf.PdfTemplate;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.color.ICC_Profile;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.AttributedCharacterIterator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DLPdfGraphics2D extends PdfGraphics2DAccess{

	/**
	 * Public and static, shared by every instance and returned by getTargetProfile.
	 */
	public static ICC_Profile fTargetProfile = ImageUtils.getDefaultTargetProfile();
	private final static float jpegQuality = 0.95f;
	public static final boolean kShapesOnly = true;
	/**
	 * Converts 72 units per inch to the tile background resolution; a resolution of 144 gives 2.0,
	 * so a 100x50 texture fill is rasterized at 200x100 pixels.
	 */
	double patternScaeFactor = PrivateLabelManager.getTileBacgroundResolution() / 72.0;
	double patternResoltion = 72.0 * patternScaeFactor;

	/**
	 * The three-argument form always passes kShapesOnly, which is true.
	 */
	public DLPdfGraphics2D(PdfTemplate cb, float width, float height) {
		this(cb, width, height, kShapesOnly);
	}

	public DLPdfGraphics2D(PdfTemplate cb, float width, float height, boolean shapesOnly) {
		super(cb, width, height, new DLFontMapper(shapesOnly), shapesOnly, false, jpegQuality);
	}

	public static DLPdfGraphics2D createGraphics(PdfTemplate cb, float width, float height) {
		return new DLPdfGraphics2D(cb, width, height);
	}

	public java.awt.Graphics createGraphics() {
		return create();
	}

	public static ICC_Profile getTargetProfile() {
		return fTargetProfile;
	}

	public boolean tranparentImage(String fileName) {
		return ImageUtils.tranparentImage(fileName);
	}

	/**
	 * Each key is cast to RenderingHints.Key. The first entry that throws, such as a key of
	 * another type, ends the loop, so the hints after it are not applied and the error is only
	 * logged.
	 */
	public void addRenderingHints(Map hints) {
		try {
			Set keys = hints.keySet();
			Iterator it = keys.iterator();
			while (it.hasNext()) {
				RenderingHints.Key key = (RenderingHints.Key) it.next();
				setRenderingHint(key, hints.get(key));
			}
		} catch (Exception e) {
			Debug.debug("DLPDFGraphics2D.addRenderingHints - caught exception - recoverd");
			Debug.debug("Message: " + e.getMessage());
		}
	}

	/**
	 * Delegates to addRenderingHints, so hints already set stay in place instead of being
	 * replaced.
	 */
	public void setRenderingHints(Map hints) {
		addRenderingHints(hints);
	}

	/**
	 * A null key or value is skipped silently, and an exception from the superclass is logged
	 * instead of thrown.
	 */
	public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
		try {
			if (hintKey != null && hintValue != null)
				super.setRenderingHint(hintKey, hintValue);
		} catch (Exception e) {
			Debug.debug("DLPDFGraphics2D.setRenderingHint - caught exception - recoverd");
			Debug.debug("key: " + hintKey + "  -   " + e.getMessage());
		}
	}


	/**
	 * Returns null instead of throwing on any Exception or Error, including OutOfMemoryError, so
	 * callers treat null as no mask.
	 */
	public Image GetMask(BufferedImage bi) {
		try {
		    Image mask = Image.getInstance(bi, null, false);
			mask.makeMask();
			return mask;
		} catch (Exception e) {
			Debug.debug(e);
		} catch (Error er) {
			Debug.debug(er);
		}
		return null;
	}

	/**
	 * The coordinates are cast to int, so 10.7 becomes 10. If the first draw throws, it is retried
	 * once with Arial in the same style and size. The saved font and transform are restored even
	 * when the retry throws, and that error then propagates.
	 */
	public void drawString(String s, float x, float y) {
		AffineTransform svTransform = getTransform();
		translate((int) x, (int) y);
		try {
			super.drawString(s, 0f, 0f);
		} catch (Exception e) {
			Debug.debug("Will try to recover");
			Debug.debug(e);
			Font svFont = this.getFont();
			Font font = new Font("Arial", svFont.getStyle(), svFont.getSize());
			setFont (font);
			try {
				super.drawString(s, 0f, 0f);
			} finally {
				setFont(svFont);
				setTransform(svTransform);
			}
		}
		setTransform(svTransform);
	}

	public void drawString(AttributedCharacterIterator iter, float x, float y) {
		AffineTransform svTransform = getTransform();
		translate((int) x, (int) y);
			super.drawString(iter, 0f, 0f);
		setTransform(svTransform);
	}

	public void drawString(AttributedCharacterIterator iterator,
			int x,
			int y) {
		AffineTransform svTransform = getTransform();
		translate(x,y);
		super.drawString(iterator, 0,0);
		setTransform(svTransform);
	}

	/**
	 * Only italic fonts get a nonzero result. When the italic text starting at x would pass the
	 * clip's right edge, the result is the plain width minus the italic width. For example, x 100,
	 * a clip spanning 0 to 150, italic width 60 and plain width 55 give 160 > 150, so the result
	 * is -5 and the text shifts 5 units left.
	 */
	private int getItalicAdjustment(String s, int x) {
		int adjustment = 0;
		if ((getFont().getStyle() & Font.ITALIC) != 0) {
			Rectangle clip = getClipBounds();
			Font svFont = getFont();
			FontRenderContext frc = getFontRenderContext();
			TextLayout layout = new TextLayout(s, svFont, frc);
			double italicWidth = layout.getBounds().getWidth();
			if (x + italicWidth > clip.x + clip.width) {
				Font font = new Font(svFont.getName(), Font.PLAIN, svFont.getSize());
				layout = new TextLayout(s, font, frc);
				double plainWidth = layout.getBounds().getWidth();
				adjustment = (int) (plainWidth - italicWidth);
			}
			setFont(svFont);
		}
		return adjustment;
	}

	/**
	 * The adjustment is worked out before translating, so the untranslated x is compared with the
	 * untranslated clip.
	 */
	public void drawString(String s, int x, int y) {
		AffineTransform svTransform = getTransform();
		int adjustment = getItalicAdjustment(s, x);
		translate(x + adjustment, y);
		Shape svClip = getClip();
		Rectangle clip = getClipBounds();
		// After the translation the clip bounds are in the new coordinates. Growing them by 9
		// vertically adds 9 units above and below (height +18), so glyph parts just outside the
		// clip still show; the original clip is restored after drawing.
		clip.grow(0, 9);
		setClip(clip);
		super.drawString(s, 0, 0);
		setClip(svClip);
		setTransform(svTransform);
	}

	/**
	 * Sets only the fill opacity; it lasts until the next restoreState, which DrawImage pairs with
	 * its own saveState.
	 */
	public void setTranparencyState(float transparency) {
		PdfGState gs = new PdfGState();
		gs.setFillOpacity(transparency);
		cb.setGState(gs);
	}

	/**
	 * Must be paired with restoreState, since PDF graphics states nest.
	 */
	public void saveState() {
		cb.saveState();
	}

	public void restoreState() {
		cb.restoreState();
	}


	private final static int kAsImage = 1;
	private final static int kTileDrawingMethod = kAsImage;
	private final static int kAsTile = 2;
	private final static int kTileDPI = 150;

	/**
	 * Looked up in DrawImage by PDFImageInfo; when an entry exists, its Image is used instead of
	 * decoding the image data.
	 */
	private Map<PDFImageInfo, Image> tempTileMap = new HashMap<PDFImageInfo, Image>();

	/**
	 * Paints the texture over the shape's bounding rectangle into an opaque RGB bitmap at
	 * scaleFactor pixels per unit, then draws that bitmap into the same bounds through DrawImage.
	 * An ordinary Exception falls back to the superclass fill.
	 */
	private void fill(final Shape s, double scaleFactor) {

		AffineTransform origTransform = this.getTransform();

		TexturePaint painter = (TexturePaint) getPaint();

		final BufferedImage bi = painter.getImage();
		final Rectangle anchorRect = painter.getAnchorRect().getBounds();

		Rectangle shapeb = s.getBounds();

		Rectangle r = null;

		Rectangle realSize = null;
		try{
			double scale = scaleFactor;
			r = new Rectangle (s.getBounds().width, s.getBounds().height);
			// Sizes are truncated, so 100x50 bounds at a scale of 2.083 give a 208x104 bitmap.
			realSize = new Rectangle((int)(r.width*scale), (int)(r.height*scale));
			BufferedImage bi2 = new BufferedImage(realSize.width, realSize.height, BufferedImage.TYPE_INT_RGB);
			Graphics2D tempGraphics = bi2.createGraphics();
			tempGraphics.scale(scale, scale);
			// Scaling first and then translating by the bounds origin puts the bounds' top-left
			// corner at pixel (0,0), while the paint keeps its own anchor so the texture lines up
			// as it would on the page.
			tempGraphics.translate(-shapeb.x, -shapeb.y);
			tempGraphics.setPaint(painter);
			tempGraphics.fill(shapeb);
			tempGraphics.dispose();

			final BufferedImage bi3 = bi2;

			// Wraps the bitmap with full opacity, no mask, no file name and kTileDPI as its tile
			// resolution.
			com.bridevik.output.PDFInfo myTileDummy= new com.bridevik.output.PDFInfo(){
				public PDFImageInfo getPDFReadyImage(Dimension maxSize) {
					return ImagePrep.GetPDFReadyImage(bi3);
				}
				public File getPDFImageName() {return null;}
				public BufferedImage getImage() {return bi3;}
				public float getTranparency(){return 1.0f;}
				public boolean isTile() {return false;}
				public int getTileResolution(){return kTileDPI;}
				@Override
				public ImageMask getImageMask() {
					return null;
				}
	        };

	        DrawImage(myTileDummy, s.getBounds());

		} catch (Exception e) {
			Debug.debug("Exception drawing tile - will recover",e);
			super.fill(s);
		} catch (java.lang.OutOfMemoryError e) {
			Debug.debug("OutOfMemoryError drawing tile");
			Debug.debug("alocated image size: " + realSize);
			Debug.debug("bounds: "+ s);
			Debug.debug("OutOfMemoryError drawing tile - will recover",e);

			// Each OutOfMemoryError retries at half a unit less while the factor is at least 2:
			// starting at 2.5 it tries 2.0, then 1.5, and after that the superclass fill.
			if (scaleFactor >= 2) {
				fill(s,scaleFactor-.5);
			} else {
				super.fill(s);
			}
		}

	}

	/**
	 * Only TexturePaint fills are rasterized; every other paint goes straight to the superclass.
	 */
	public void fill(Shape s) {
		if (getPaint() instanceof TexturePaint) {
			fill(s,patternScaeFactor);
		} else {
			super.fill(s);
		}
	}

	public void DrawImage(PDFInfo theImage, Rectangle location) throws IOException {
		this.DrawImage(theImage, location, null);
	}


	/**
	 * The level divides the mask scale, so level 1 asks for full size and level 2 for half. On
	 * OutOfMemoryError it retries at the next level, and at level 4 the error is rethrown, so at
	 * most four sizes are tried. Without an ImageMask the image is left as it is.
	 */
	public void applyImageMask(PDFInfo theImage, Image image, int level) throws Throwable{
		try {
			if (theImage.getImageMask() != null) {
				ImageMask imageMask = theImage.getImageMask();
				byte[] maksBytes = imageMask.getPDFImageMask(1f/level);
				Dimension maskSize = imageMask.getPDFImageMaskSize(1f/level);
				// A raw image with one 8-bit component is built from the mask bytes and then
				// turned into a mask.
				Image mask = Image.getInstance(maskSize.width, maskSize.height, 1, 8, maksBytes);
				if (mask != null) {
					mask.makeMask();
					image.setImageMask(mask);
				}
			}
		} catch (OutOfMemoryError oom) {
			if (level >= 4) {
				throw (oom);
			}
			applyImageMask(theImage, image, level+1);

		}
	}

	public void DrawImage(PDFInfo theImage, Rectangle location, Dimension originalImageSize) throws IOException {

		PDFImageInfo imageInfo;
		Dimension imageSize;
		try {
			// Any failure here, including OutOfMemoryError, becomes an IOException that names the
			// file.
			imageInfo = theImage.getPDFReadyImage(location.getSize());
			imageSize = imageInfo.getImageSize();
		} catch (Throwable e) {
			Debug.debug("catched error with DrawImage: " + theImage.getPDFImageName() + e.getMessage());
			String msg = e instanceof OutOfMemoryError ?
					"DLPdfGraphics2D.DrawImage: Java Heap Space" :
					e.getMessage();
			throw new IOException(msg + " "+ theImage.getPDFImageName());
		}

		// determine the scale factor
		// Compute the scale
		double scalex = ((double) location.width / (double) imageSize.width);
		double scaley = ((double) location.height / (double) imageSize.height);

		// build a tansform that includes the translation to the placement position
		AffineTransform xform = AffineTransform.getTranslateInstance(location.x, location.y);
		// For example, a location at (10,20) of size 200x100 and a 400x200 image give a scale of
		// 0.5 by 0.5.
		xform.scale(scalex, scaley);

		// the transform above is designed for an upper left origin whereas PDF has a lower left origin
		// use the matrix below to flip the accumulated xform for PDF.
		xform.translate(0, imageSize.height);
		// Together with flipper, this maps the unit square that iText places images in onto the
		// location. Using the example above, unit point (0,0) lands on (10,120), the location's
		// bottom-left, and (0,1) lands on (10,20), its top-left.
		xform.scale(imageSize.width, imageSize.height);

		// The matrix from normalizeMatrix is applied outside xform. The six entries read into mx
		// are the a, b, c, d, e and f values given to addImage.
		AffineTransform inverse = normalizeMatrix();
		AffineTransform flipper = AffineTransform.getScaleInstance(1, -1);
		inverse.concatenate(xform);
		inverse.concatenate(flipper);
		double[] mx = new double[6];
		inverse.getMatrix(mx);

		try {
			Image image;
			// Paired with the restoreState in the finally block, so the opacity and any other
			// state change made during this draw is undone whether the add succeeds or throws.
			cb.saveState();
			// Without prepared data the picture comes from the file named by the PDFInfo;
			// otherwise it comes from the data or from a cached Image in tempTileMap.
			if (imageInfo.getImageData() == null) {

				// transparent images are built from the BufferedImage
				String fileName = theImage.getPDFImageName().getName();
				// Names accepted by tranparentImage are rebuilt from the in-memory BufferedImage
				// so that a mask can be derived from it with GetMask.
				if (tranparentImage(fileName)) {
					BufferedImage bi = theImage.getImage();
					Image mask = null;
					// no mask for the drop shadow image
					if (!fileName.equalsIgnoreCase("dropshadow.gif")){
						mask = GetMask(bi);
					}
					image = Image.getInstance(bi, null, false);

					if (mask != null) {
						// add image mask if it is available
						image.setImageMask(mask);

					}

				} else {
					try {
						// iText loads the file from its absolute path, and any exception sends it
						// to the decode-and-re-encode branch.
						image = Image.getInstance(theImage.getPDFImageName().getAbsolutePath());
					} catch (Exception fileError) {
						// fallback: decode the image and re-encode it as a JPEG byte array for iText
						BufferedImage bi = Imaging.getBufferedImage(theImage.getPDFImageName());
						byte[] buf = Imaging.writeImageToJPEGByteArray(bi, 95);
						image = Image.getInstance(buf);
					}
				}
			} else {
				if (tempTileMap.get(imageInfo) == null){
					image = Image.getInstance(imageInfo.getImageData());
				} else {
					image = tempTileMap.get(imageInfo);
				}
			}

			// Applied however the Image was obtained; an OutOfMemoryError still present at level 4
			// lands in the catch below.
			applyImageMask(theImage, image, 1);

			if (imageInfo.getImageProfile() != null) {
				image.tagICC(imageInfo.getImageProfile());
			}
			// An opacity of 1.0 leaves the graphics state untouched.
			if (theImage.getTranparency() < 1.0f) {
				setTranparencyState(theImage.getTranparency());
			}
			cb.addImage(image, (float)mx[0],(float)mx[1],(float)mx[2],(float)mx[3],(float)mx[4],(float)mx[5]);

		} catch (Throwable e) {

			Debug.debug(e.getLocalizedMessage() + " - " + theImage.getPDFImageName().getName());
			Debug.debug(e);
			// Memory is released before the retry only when the first failure was an
			// OutOfMemoryError.
			if (e instanceof java.lang.OutOfMemoryError) {
				MemoryManager.cleanSomeMemory();
				MemoryManager.cleanSomeMemory();
			}


			// The retry always builds the Image from a decoded bitmap, skipping prepared data and
			// tempTileMap, then applies the same mask, profile, opacity and matrix.
			try {
				Image image;
				// transparent images are built from the BufferedImage
				String fileName = theImage.getPDFImageName().getName();
				if (tranparentImage(fileName)) {
					BufferedImage bi = theImage.getImage();
					Image mask = null;
					// no mask for the drop shadow image
					if (!fileName.equalsIgnoreCase("dropshadow.gif")){
						mask = GetMask(bi);
					}
					image = Image.getInstance(bi, null, false);

					if (mask != null) {
						// add image mask if it is available
						image.setImageMask(mask);

					}
				} else {
					image = Image.getInstance(Imaging.getBufferedImage(theImage.getPDFImageName()), null);
				}

				applyImageMask(theImage, image, 1);

				if (imageInfo.getImageProfile() != null) {
					image.tagICC(imageInfo.getImageProfile());
				}
				if (theImage.getTranparency() < 1.0f) {
					setTranparencyState(theImage.getTranparency());
				}

				cb.addImage(image, (float)mx[0],(float)mx[1],(float)mx[2],(float)mx[3],(float)mx[4],(float)mx[5]);

			} catch (Throwable el) {
				Debug.debug(el);
				// The heap-space message depends on the first failure, e, while any other message
				// comes from the retry's error, el.
				String msg = e instanceof OutOfMemoryError ?
						"DLPdfGraphics2D.DrawImage: Java Heap Space" :
						el.getMessage();
				throw new IOException(msg + " "+ theImage.getPDFImageName());
			}

		} finally {
			cb.restoreState();
		}
		// Reached only when the draw did not throw.
		Debug.brief_pause(100);
	}


}
