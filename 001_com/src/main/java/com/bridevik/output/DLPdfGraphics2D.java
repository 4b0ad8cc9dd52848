/*
 * Draws onto a PDF template through the library's Graphics2D bridge, using a project font mapper
 * and a fixed JPEG quality. It adds text snapped to whole-unit positions and DrawImage, which
 * places a PDFInfo image in a rectangle. DrawImage builds a matrix from image space to page space
 * and loads the image in one of three ways: from prepared bytes, from a gif or png file masked by
 * GetMask, or from a file path. It then tags the image with any ICC profile and adds it to the
 * template, retrying once with a plainly decoded copy on failure.
 */
package com.bridevik.output;

import com.dordefen.shared.util.Debug;
import com.bridevik.imaging.Imaging;
import com.bridevik.utils.imaging.ImageUtils;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfGraphics2D;
import com.lowagie.text.pdf.PdfTemplate;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.color.ICC_Profile;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.IOException;

public class DLPdfGraphics2D extends PdfGraphics2D {

	/**
	 * Shared by every instance and returned by getTargetProfile; being public and non-final, any
	 * caller can replace it for all later users.
	 */
	public static ICC_Profile fTargetProfile = ImageUtils.getDefaultTargetProfile();

	private static final float jpegQuality = (float) .95;

	/**
	 * Default for the three-size constructor; true makes the base class draw text as glyph
	 * outlines instead of PDF text.
	 */
	public static final boolean kShapesOnly = true;

	public DLPdfGraphics2D(PdfTemplate cb, float width, float height) {
		this(cb, width, height, kShapesOnly);
	}

	public DLPdfGraphics2D(PdfTemplate cb, float width, float height, boolean shapesOnly) {
		// The false argument keeps the base class from converting drawn images to JPEG.
		super(cb, width, height, new DLFontMapper(shapesOnly), shapesOnly, false, jpegQuality);
	}

	static public DLPdfGraphics2D createGraphics(PdfTemplate cb, float width, float height) {
		return new DLPdfGraphics2D(cb, width, height);
	}

	public static ICC_Profile getTargetProfile() {
		return fTargetProfile;
	}

	public boolean tranparentImage(String fileName) {

		// With no dot, lastIndexOf gives -1 and the whole name is compared, so "photo.PNG" and a
		// bare "png" both give true.
		String fileType = fileName.substring(fileName.lastIndexOf(".") + 1);

		if (fileType.equalsIgnoreCase("gif") || fileType.equalsIgnoreCase("png")) {
			return true;
		}
		return false;
	}

	// builds a 1-bit mask with a bit set for every fully transparent pixel
	public Image GetMask(BufferedImage bi) {

		Image mask = null;
		try {
			// Width and height of -1 grab the whole image, and forcing RGB yields one default-ARGB
			// int per pixel, which the alpha test below relies on.
			PixelGrabber pg = new PixelGrabber(bi, 0, 0, -1, -1, true);
			pg.grabPixels();
			if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
			} else {
				int w = pg.getWidth();
				int h = pg.getHeight();

				int[] pixels = (int[]) pg.getPixels();

				// Rows are padded to whole bytes: w 10 gives 1 + 1 = 2 bytes per row.
				int byteWidth = w / 8 + ((w & 7) != 0 ? 1 : 0);

				byte pixelsByte[] = new byte[byteWidth * h];

				int index = 0;
				int size = h * w;
				int cbyte = 0x80;
				int wMarker = 0;
				int currByte = 0;
				for (int j = 0; j < size; ++j) {
					int alpha = pixels[j] >> 24 & 0xff;
					if (alpha == 0) {
						currByte |= cbyte;
					}
					cbyte >>= 1;
					// A byte is written when all eight bits are used or at a row's last pixel;
					// with w 10, pixels 0-7 fill one byte and pixels 8-9 go out in the next with
					// six zero bits, so each row starts on a fresh byte.
					if (cbyte == 0 || wMarker + 1 >= w) {
						pixelsByte[index++] = (byte) currByte;
						cbyte = 0x80;
						currByte = 0;
					}
					++wMarker;
					if (wMarker >= w) {
						wMarker = 0;
					}
				}

				mask = Image.getInstance(w, h, 1, 1, pixelsByte);
				mask.makeMask();
			}
		} catch (Exception e) {
			Debug.debug(e);
			mask = null;
		}
		return mask;
	}

	public void drawString(String s, float x, float y) {
		// draw at the whole-unit position and restore the transform afterwards
		AffineTransform svTransform = getTransform();
		// Casting truncates toward zero, so 10.7 becomes 10 and -2.5 becomes -2.
		translate((int) x, (int) y);
		super.drawString(s, 0.0f, 0.0f);

		setTransform(svTransform);

	}

	public void DrawImage(PDFInfo theImage, Rectangle location) throws IOException {
		DrawImage(theImage, location, null);
	}

	public void DrawImage(PDFInfo theImage, Rectangle location, Dimension originalImageSize) throws IOException {

		PDFImageInfo imageInfo = theImage.getPDFReadyImage(location.getSize());

		Dimension imageSize = imageInfo.getImageSize();

		// Only the width sets the scale, used for both axes, so the aspect ratio is kept and
		// location.height is ignored: a 400x300 image in a 200-wide rectangle scales by 0.5 to
		// 200x150.
		double scalex = (double) location.width / (double) imageSize.width;
		double scaley = scalex;
		AffineTransform xform = AffineTransform.getTranslateInstance(location.x, location.y);
		xform.scale(scalex, scaley);
		// addImage maps a unit square; sizing it to the image, shifting down by its height and
		// flipping y below puts the image's bottom at the larger y, keeping it upright in y-down
		// space.
		xform.translate(0, imageSize.height);
		xform.scale(imageSize.width, imageSize.height);

		// Composing with normalizeMatrix makes the image follow the current graphics transform; mx
		// then holds the six matrix values addImage takes.
		AffineTransform inverse = normalizeMatrix();

		AffineTransform flipper = AffineTransform.getScaleInstance(1, -1);

		inverse.concatenate(xform);
		inverse.concatenate(flipper);

		double[] mx = new double[6];
		inverse.getMatrix(mx);

		try {
			Image image;
			if (imageInfo.getImageData() == null) {
				String fileName = theImage.getPDFImageName().getName();
				if (tranparentImage(fileName)) {
					BufferedImage bi = theImage.getImage();

					Image mask = GetMask(bi);

					image = Image.getInstance(bi, null, false);

					if (mask != null) {
						image.setImageMask(mask);
					}
				} else {
					image = Image.getInstance(theImage.getPDFImageName().getAbsolutePath());
				}

			} else {
				image = Image.getInstance(imageInfo.getImageData());
			}

			if (imageInfo.getImageProfile() != null)
				image.tagICC(imageInfo.getImageProfile());
			cb.addImage(
				image,
				(float) mx[0],
				(float) mx[1],
				(float) mx[2],
				(float) mx[3],
				(float) mx[4],
				(float) mx[5]);
		} catch (Exception e) {
			// The fallback adds a decoded copy with no mask or ICC tag at the same matrix; if that
			// fails too, the error surfaces as an IOException.
			Debug.debug(e);
			try {
				Image image = Image.getInstance(Imaging.getBufferedImage(theImage.getPDFImageName()), null);
				cb.addImage(
					image,
					(float) mx[0],
					(float) mx[1],
					(float) mx[2],
					(float) mx[3],
					(float) mx[4],
					(float) mx[5]);
			} catch (Exception ex) {
				Debug.debug(ex);
				throw new IOException(ex.getMessage());
			}

		}
	}

}
