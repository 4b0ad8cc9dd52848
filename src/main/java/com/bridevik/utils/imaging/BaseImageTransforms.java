/*
 * Static helpers that return new or reused BufferedImages for colour filtering, brightness and
 * contrast, scaling, right-angle rotation, cropping, 3x3 sharpening, automatic colour balance,
 * gamma curves, flipping, and building images from raw gray or BMP bytes. Several of them catch
 * failures and return the input image unchanged, so callers cannot tell whether work was done. All
 * scaling goes through one shared scaler instance. ICC profile descriptions live in a shared
 * synchronized map. Enhancement, red-eye correction and shadowing are handed to other components:
 * the shadow path goes through the current Swing look and feel and, for files, the asynchronous
 * image loader.
 */
package com.bridevik.utils.imaging;

import com.dordefen.shared.image.AsynchImageLoader;
import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyGeometry;
import com.bridevik.imaging.BufferedImageConsumer;
import com.bridevik.imaging.ImageUtils3;
import com.bridevik.imaging.Imaging;
import com.bridevik.laf.BrideVikLookAndFeel;
import com.bridevik.utils.imaging.ImageOps.BrightnessContrastOp;
import com.bridevik.utils.imaging.ImageOps.DLImageFilter;
import com.bridevik.utils.imaging.ImageOps.FlipImageOp;
import com.bridevik.utils.imaging.ImageOps.RedEyeReduction.RedEyeReductionWrapper;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.ImageEnhancement;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.color.ICC_Profile;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.ConvolveOp;
import java.awt.image.DataBuffer;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.ImagingOpException;
import java.awt.image.IndexColorModel;
import java.awt.image.Kernel;
import java.awt.image.LookupOp;
import java.awt.image.RGBImageFilter;
import java.awt.image.ShortLookupTable;
import java.awt.image.WritableRaster;
import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.sanselan.image.ImageParsing;
import org.sanselan.image.scalers.ImageScaler;
import org.sanselan.image.scalers.ImageScalerManual;

public abstract class BaseImageTransforms
{
  public static final BufferedImage DoColorFilter(BufferedImage source, int type)
  {
    // An unknown filter type yields null here, and the source itself is returned unfiltered.
    DLImageFilter filter = DLImageFilter.CreateFilter(type);
    if (filter == null) return source;
    return ConvertTo(source, filter);
  }

  public static BufferedImage GammaCorrect(BufferedImage srcImage, int brightness, int contrast)
  {
    // Indexed-colour images are first redrawn as TYPE_INT_RGB. Brightness and contrast are passed
    // as fractions, e.g. 50 becomes 0.5.
    srcImage = convertToSampledColorModel(srcImage);
    return BrightnessContrastOp.CorrectImage(srcImage, brightness/100.0, contrast/100.0);
  }
  
  
  
	/**
	 * One scaler shared by every ScaleImage overload and by all callers.
	 */
	protected static final ImageScaler	fImageScaler	= new ImageScalerManual();

	public static final BufferedImage ScaleImage(BufferedImage image,
			float scaleFactor) {

		return fImageScaler.scale(image, scaleFactor);
	}

	public static final BufferedImage ScaleImage(BufferedImage image,
			int wantedWidth, int scaleType) {

		return fImageScaler.scale(image, wantedWidth);
	}

	public static final BufferedImage ScaleImage(BufferedImage image,
			int wantedDPI, Dimension screenSize) {
		// The target size is screen size times DPI over 72, multiplied before dividing so integer
		// math loses little: 800x600 at 144 DPI gives 1600x1200.
		Dimension scaledSize = new Dimension(screenSize.width * wantedDPI / 72,
				screenSize.height * wantedDPI / 72);

		return fImageScaler.scale(image, scaledSize);
	}

	public static BufferedImage createImage(int width, int height) {
		// Throws HeadlessException when no display is available.
		GraphicsEnvironment ge = GraphicsEnvironment
				.getLocalGraphicsEnvironment();

		GraphicsDevice gs = ge.getDefaultScreenDevice();

		GraphicsConfiguration gc = gs.getDefaultConfiguration();

		return gc.createCompatibleImage(width, height);
	}

	public static BufferedImage convertToICCProfile(BufferedImage bi,
			ICC_Profile to) {
		return new ImageParsing().convertToICCProfile(bi, to);
	}

	public static BufferedImage relabelColorSpace(BufferedImage bi,
			ICC_Profile profile) throws ImagingOpException {
		return new ImageParsing().relabelColorSpace(bi, profile);
	}

	public static final BufferedImage RotateImage(BufferedImage image,
			int rotationDegree) {
		// Normalizes any angle into 0..359, e.g. -90 becomes 270 and 450 becomes 90.
		while (rotationDegree < 0) {
			rotationDegree += 360;
		}
		rotationDegree = rotationDegree % 360;

		BufferedImage rotated;
		// translate is called before rotate, so points are rotated about the origin first and then
		// shifted back into the new canvas.
		AffineTransform tx = new AffineTransform();

		switch (rotationDegree) {
		case 90:
			// For 90 degrees a point (x, y) rotates to (-y, x), so shifting right by the new
			// width, the old height, brings (0, 0) to (h, 0) and (w, h) to (0, w).
			rotated = new BufferedImage(image.getHeight(), image.getWidth(),
					BufferedImage.TYPE_INT_RGB);
			
			tx.translate(rotated.getWidth(), 0);
			tx.rotate(MyGeometry.Degree2Radian(90));
			break;

		case 180:
			rotated = new BufferedImage(image.getWidth(), image.getHeight(),
					BufferedImage.TYPE_INT_RGB);
			
			tx.translate(rotated.getWidth(), rotated.getHeight());
			tx.rotate(MyGeometry.Degree2Radian(180));
			break;

		case 270:
			rotated = new BufferedImage(image.getHeight(), image.getWidth(),
					BufferedImage.TYPE_INT_RGB);
			
			tx.translate(0, rotated.getHeight());
			tx.rotate(MyGeometry.Degree2Radian(270));
			break;

		// Zero and any angle that is not a multiple of 90 return the very same image object, not a
		// copy.
		default:
			return image;
		}

		// The output is always TYPE_INT_RGB, so any alpha in the source is dropped.
		Graphics2D g2D = rotated.createGraphics();
		g2D.setColor(Color.white);
		
		g2D.drawImage(image, tx, null);
		g2D.dispose();

		return rotated;
	}

	public static final BufferedImage ConvertTo(BufferedImage src,
			RGBImageFilter converter) {
		BufferedImage result = src;

		try {
			// Pixels flow from the source's producer through the filter into a consumer that uses
			// the source's colour model. Any exception is logged and the original image is
			// returned.
			result = createBufferedImage(new FilteredImageSource(
					src.getSource(), converter), src);
		} catch (Exception e) {
			Debug.debug("ImageTransforms ConvertTo", e);
		}

		return result;
	}

	public static BufferedImage SharpenImage(BufferedImage bi,
			int sharpLevel, boolean isLargeThumbnail, boolean autoAgjust) {
		
		// The level is halved by an unsigned shift, e.g. 50 becomes 25.
		if(autoAgjust && !isLargeThumbnail)
			sharpLevel = (sharpLevel >>> 1);
		
		float corner = 0.0f;
		// The kernel always sums to 1, which keeps overall brightness: level 50 gives sides -1 and
		// centre 5, level 25 gives -0.5 and 3, and level 0 gives the identity.
		float side = sharpLevel/( -50f);
		float center = corner * -4 + side * -4 + 1;
		
		float[] data = { corner, side, corner, side, center, side, corner,
							side, corner };
		
		Kernel kernel = new Kernel(3, 3, data);
		
		return SharpenImage(bi, kernel, ConvolveOp.EDGE_NO_OP);
	}

	public static BufferedImage SharpenImage(BufferedImage bi, Kernel kernel,
			int flag)
	{
		BufferedImage result = bi;
	
		try {
			if (kernel != null) {
				
				RenderingHints rh = new RenderingHints(
						RenderingHints.KEY_COLOR_RENDERING,
						RenderingHints.VALUE_COLOR_RENDER_QUALITY);
				
				// EDGE_NO_OP copies the one-pixel border unchanged, since the 3x3 kernel cannot be
				// centred there.
				BufferedImageOp op = new ConvolveOp(kernel, flag, rh);
				
				result = op.filter(bi, null);
			}
		} catch (Exception e) {
			result = bi;
		}
	
		return result;
	}

	public static final BufferedImage DuplicateImage(BufferedImage src) {
		// The copy is always a new TYPE_INT_RGB image, so alpha is not kept.
		return ConvertToRGB(src);
	}

	public static final BufferedImage ConvertToRGB(BufferedImage src)
	{
		// A new buffer starts all zero (black), so transparent source pixels come out black.
		BufferedImage newImage = new BufferedImage(
		src.getWidth(), src.getHeight(),
		BufferedImage.TYPE_INT_RGB);
		Graphics2D g2D = newImage.createGraphics();
		
		g2D.drawImage(src, new AffineTransform(), null);
		g2D.dispose();
		
		return newImage;
	}

	public static final BufferedImage CropImage(BufferedImage src, Rectangle crop_rect)
	{
		BufferedImage result = null;
		
		// Null arguments or an empty rectangle give null rather than an image.
		if (src != null && crop_rect != null && crop_rect.width >= 1 && crop_rect.height >= 1) 
		{
			result = new BufferedImage(crop_rect.width, crop_rect.height, src.getType());
			Graphics2D g2D = result.createGraphics();
		
			// Parts of the rectangle outside the source stay white.
			g2D.setColor(Color.white);
			g2D.fillRect(0, 0, result.getWidth(), result.getHeight());
			// Drawing at minus the rectangle origin moves it to (0, 0): for a crop at (10, 20),
			// source pixel (10, 20) lands at (0, 0).
			g2D.drawImage(src, -crop_rect.x, -crop_rect.y, src.getWidth(), src.getHeight(), null);
			g2D.dispose();
		} 
		
		return result;
	}

	/**
	 * Hashtable is synchronized and rejects null keys and values, so a null description makes put
	 * throw NullPointerException.
	 */
	protected static final Map fICCMap = new Hashtable();

	public static void setICCProfileDescription(ICC_Profile icc,
			String description) {
		fICCMap.put(icc, description);
	}

	protected static String getICCProfileDescription(ICC_Profile icc) {
		String result = (String) fICCMap.get(icc);

		// An unregistered profile is described by its toString inside quotes.
		if (result != null) {
			return result;
		} else
			return "Unknown Profile: " + "'" + icc.toString() + "'";
	}

	public static BufferedImage AutoColorBalance(BufferedImage srcImage) {
		try {
			// Indexes 0, 1 and 2 are used as the red, green and blue averages.
			int[] avrages = Imaging.GetColorAvrages(srcImage);

			// The image counts as balanced when green lies within 2 of both red and blue.
			if (avrages[1] <= avrages[0] + 2 && avrages[1] >= avrages[0] - 2
					&& avrages[1] <= avrages[2] + 2
					&& avrages[1] >= avrages[2] - 2) // no perceptable color differental - don't change it
			{
				return srcImage;
			}

			short data[][] = new short[3][256];

			// Red is scaled by G/R and blue by G/B, capped at 255, and green is left alone. With
			// averages R=100, G=120, B=150, input 200 maps to 240 in red and 160 in blue. A zero
			// red or blue average throws ArithmeticException, which is caught so the input is
			// returned.
			for (int i = 0; i < 256; i++) {
				data[0][i] = (short) Math.min((i * avrages[1]) / avrages[0], 255); // R
				data[1][i] = (short) i; // G
				data[2][i] = (short) Math.min((i * avrages[1]) / avrages[2], 255); // B
			}

			BufferedImageOp invertOp = new LookupOp(new ShortLookupTable(0,
					data), null);

			srcImage = invertOp.filter(srcImage, null);
		} catch (Exception e) {
			Debug.debug("Imagetransforms AutoColorBalance", e);
		}

		return srcImage;
	}

	// This is adobe Photoshop's Gamma Correction
	
	static boolean kUseAdobeGammaMethod = true;
	
	/**
	 * The exponent is curentGamma / targetGamma.
	 */
	public static int GammaCorrect(int val, double curentGamma,
			double targetGamma)
	{
		int result = val;
	
		// Dark values (<= 32) follow a straight line instead of the power curve.
		
		if (kUseAdobeGammaMethod && val <= 32) {
					// The slope makes the line meet the power curve near 32. For exponent 2 it is
					// round(4.016)/32 = 0.125, so 16 maps to 2, while 128 follows the curve to
					// round(64.25) = 64. Equal gammas leave every value unchanged.
					double slope = Math.round(255.0 * Math.pow(32.0 / 255.0,
					curentGamma / targetGamma)) / 32.0;
			// The line truncates but the curve rounds, so neighbouring values can differ by one at
			// the joint.
			result = (int) (val * slope);
		} else {
			result = (int) Math.round(255.0 * Math.pow(val / 255.0, curentGamma / targetGamma));
		}
		
		return result;
	}

	public static Color GammaCorrect(Color cval, double curentGamma,
			double targetGamma) {
		// Each channel is corrected on its own, and the new Color is opaque whatever the input's
		// alpha.
		return new Color(GammaCorrect(cval.getRed(), curentGamma, targetGamma),
				GammaCorrect(cval.getGreen(), curentGamma, targetGamma),
				GammaCorrect(cval.getBlue(), curentGamma, targetGamma));
	}

	protected static BufferedImage normalizeImage(BufferedImage bi) {
		// Transparent pixels end up black on the zeroed TYPE_INT_RGB buffer.
		BufferedImage result = new BufferedImage(bi.getWidth(),
				bi.getHeight(), BufferedImage.TYPE_INT_RGB);
		
		Graphics2D g2D = result.createGraphics();
		
		g2D.drawImage(bi, 0, 0, null);
		g2D.dispose();
		
		return result;
	}

	protected static BufferedImage convertToSampledColorModel(
			BufferedImage bi) {
		ColorModel cm = bi.getColorModel();
		// Only indexed-colour images are redrawn; any other image is returned as the same object.
		if (cm instanceof IndexColorModel) {
			return normalizeImage(bi);
		}
		return bi;
	}

	public static final BufferedImage createBufferedImage(ImageProducer prod,
			BufferedImage src) {
		BufferedImageConsumer bic = new BufferedImageConsumer();
		// The colour model must be set before production starts. getImage is read right after
		// startProduction, so the producer is expected to deliver every pixel before that call
		// returns.
		bic.setColorModel(src.getColorModel());
		prod.startProduction(bic);
		return bic.getImage();
	}

	public static final BufferedImage createBufferedImageGrayscale(byte[] src,
			Dimension d) {
		int size = d.width * d.height;

		BufferedImage result = new BufferedImage(d.width, d.height,
				BufferedImage.TYPE_BYTE_GRAY);

		WritableRaster raster = result.getRaster();

		boolean use_raster = (raster.getTransferType() == DataBuffer.TYPE_BYTE && raster.getNumDataElements() == 1);

		if (use_raster == true) {
			// src is read top row first, one byte per pixel, and must hold at least width times
			// height bytes.
			raster.setDataElements(0, 0, d.width, d.height, src);
		} else {
			return null;
		}

		return result;
	}

	public static final BufferedImage createBufferedImageBMP_obsolete(byte[] src, Dimension d) {
		int size = d.width * d.height;
		int bmp_offset = 0;
	
		int bmp_filesize = 0;
		int bmp_header_size = 0;
		int bmp_width = 0;
		int bmp_height = 0;
		int bmp_planes = 0;
		int bmp_bits = 0;
		int bmp_compression = 0;
		int bmp_imagesize = 0;
		int bmp_xresolution = 0;
		int bmp_yresolution = 0;

		int bmp_ncolours = 0;
		int bmp_importantcolours = 0;

		// Little-endian header fields: file size at byte 2, pixel data offset at 10, and the info
		// header from byte 14.
		bmp_offset = intelInt(src, 10);
		bmp_filesize = intelInt(src, 2);

		int header2_offset = 14;
		bmp_header_size = intelInt(src, header2_offset + 0);
		bmp_width = intelInt(src, header2_offset + 4);
		bmp_height = intelInt(src, header2_offset + 8);
		bmp_planes = intelShort(src, header2_offset + 12);
		bmp_bits = intelShort(src, header2_offset + 14);
		bmp_compression = intelInt(src, header2_offset + 16);
		bmp_imagesize = intelInt(src, header2_offset + 20);
		bmp_xresolution = intelInt(src, header2_offset + 24);
		bmp_yresolution = intelInt(src, header2_offset + 28);
		bmp_ncolours = intelInt(src, header2_offset + 32);
		bmp_importantcolours = intelInt(src, header2_offset + 36);

		System.out.println("createBufferedImage 2. bmp_filesize: "
				+ bmp_filesize);
		System.out.println("createBufferedImage 2. bmp_offset: " + bmp_offset);
		System.out.println("createBufferedImage 2. bmp_header_size: "
				+ bmp_header_size);
		System.out.println("createBufferedImage 2. bmp_width: " + bmp_width);
		System.out.println("createBufferedImage 2. bmp_height: " + bmp_height);
		System.out.println("createBufferedImage 2. bmp_bits: " + bmp_bits);
		System.out.println("createBufferedImage 2. bmp_xresolution: "
				+ bmp_xresolution);
		System.out.println("createBufferedImage 2. bmp_yresolution: "
				+ bmp_yresolution);
		System.out.println("createBufferedImage 2. bmp_ncolours: "
				+ bmp_ncolours);

		System.out.println("createBufferedImage 2. bmp_planes: " + bmp_planes);
		System.out.println("createBufferedImage 2. bmp_compression: "
				+ bmp_compression);
		System.out.println("createBufferedImage 2. bmp_imagesize: "
				+ bmp_imagesize);

		System.out.println("createBufferedImage 2. bmp_importantcolours: "
				+ bmp_importantcolours);

		System.out.println("createBufferedImage 2. substract_size: "
				+ (src.length - bmp_offset));
		System.out.println("createBufferedImage 2. mult_size: " + (size * 3));

		// Only 8- and 24-bit data are decoded and anything else gives null. The dimensions come
		// from d, not from the header.
		if (bmp_bits == 8) {
			int[] array = new int[size];
			int substract_size = src.length - bmp_offset;
			// Row stride is the bytes after the offset divided by the height, which absorbs row
			// padding: a 3-pixel 24-bit row of 9 bytes padded to 12 gives 12.
			int line_width = substract_size / d.height;

			System.out.println("createBufferedImage 2. src.length: "
					+ (src.length));
			System.out.println("createBufferedImage 2. d.width: " + (d.width));
			System.out.println("createBufferedImage 2. d.height: " + (d.height));

			System.out.println("createBufferedImage 2. d.width * d.height: "
					+ (d.width * d.height));

			System.out.println("createBufferedImage 2. src.length: "
					+ (src.length));
			System.out.println("createBufferedImage 2. d.width: " + (d.width));
			System.out
					.println("createBufferedImage 2. substract_size: " + (substract_size));
			System.out.println("createBufferedImage 2. line_width: "
					+ (line_width));
			System.out.println("createBufferedImage 2. mult_size: " + (size * 3));

			for (int x = 0; x < d.width; x++) {
				for (int y = 0; y < d.height; y++) {
					// Output row y reads stored row height-1-y, so y = 0 takes the last stored
					// row.
					int dst_index = x + y * d.width;

					// BMP rows are stored bottom-up
					int src_index = bmp_offset + x + (d.height - y - 1) * line_width;

					// The 8-bit value is used directly as a gray level for R, G and B; no palette
					// is looked up.
					int srci = src[src_index + 0] & 0xFF;

					array[dst_index] = (0xFF << 24) // A
							| (srci << 16) // R
							| (srci << 8) // G
							| (srci << 0); // B
				}
			}

			return ImageUtils3.createBufferedImage(array, d);
		} else if (bmp_bits == 24) {
			int[] array = new int[size];
			int substract_size = src.length - bmp_offset;
			int line_width = substract_size / d.height;

			for (int x = 0; x < d.width; x++) {
				for (int y = 0; y < d.height; y++) {
					int dst_index = x + y * d.width;

					// BMP rows are stored bottom-up
					int src_index = bmp_offset + x * 3 + (d.height - y - 1) * line_width;

					// Pixel bytes are in blue, green, red order, so offset 2 is red.
					array[dst_index] = (0xFF << 24) // A
							| ((src[src_index + 2] & 0xFF) << 16) // R
							| ((src[src_index + 1] & 0xFF) << 8) // G
							| ((src[src_index + 0] & 0xFF) << 0); // B
				}
			}

			return ImageUtils3.createBufferedImage(array, d);
		} else {
			return null;
		}
	}

	protected static int intelInt(byte[] bytes, int offset) {
		// Masking with 0xFF stops sign extension: bytes 0x10 0 0 0 give 16. A high top byte makes
		// the result negative.
		return intelInt(bytes[offset + 0], bytes[offset + 1],
				bytes[offset + 2], bytes[offset + 3]);
	}

	protected static int intelInt(byte b1, byte b2, byte b3, byte b4) {
		return (b1 & 0xFF) << 0 | (b2 & 0xFF) << 8 | (b3 & 0xFF) << 16
				| (b4 & 0xFF) << 24;
	}

	protected static int intelShort(byte[] bytes, int offset) {
		return intelShort(bytes[offset + 0], bytes[offset + 1]);
	}

	protected static int intelShort(byte b1, byte b2) {
		// The result is always 0..65535.
		return (b1 & 0xFF) << 0 | (b2 & 0xFF) << 8;
	}

	/**
	 * The image mirrored: flipType FlipImageOp.kHorizontaFlip left to right, kHVerticalFlip top to bottom;
	 * any other value returns the image itself.
	 */
	public static BufferedImage FlipImage(BufferedImage image, int flipType) {
		AffineTransform t;
		if (flipType == FlipImageOp.kHorizontaFlip) {
			// Maps x to width - x, so column 0 ends at the right edge.
			t = new AffineTransform(-1, 0, 0, 1, image.getWidth(), 0);
		} else if (flipType == FlipImageOp.kHVerticalFlip) {
			// Maps y to height - y, so row 0 ends at the bottom edge.
			t = new AffineTransform(1, 0, 0, -1, 0, image.getHeight());
		} else {
			return image;
		}
		// Keeps an alpha channel only when the source has one.
		BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(),
				image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = result.createGraphics();
		g.drawImage(image, t, null);
		g.dispose();
		return result;
	}

	public static BufferedImage sharpenImage(BufferedImage image, int sharpLevel) {
		// Passes isLargeThumbnail true and autoAgjust false, so the level is never halved.
		return SharpenImage(image, sharpLevel, true, false);
	}

	/** The image enhanced with the parameters (as it is where the enhancement engine is missing). */
	public static BufferedImage enhanceImage(BufferedImage image, PerfectlyClearParamBlock params) {
		return ImageEnhancement.enhanceImage(image, params);
	}

	/** The image with red eyes corrected (as it is where the red-eye engine is missing). */
	public static BufferedImage redEyeReduction(BufferedImage image) {
		// Catching Throwable means errors as well as exceptions fall back to the unchanged image.
		try {
			return RedEyeReductionWrapper.GetInstance().CorrectRedEye(image);
		} catch (Throwable e) {
			Debug.debug("red-eye reduction not available: " + e.getMessage());
			return image;
		}
	}

	/**
	 * A thumbnail with a soft shadow in the style of the look and feel (the image itself when the
	 * look and feel has no such style).
	 */
	public static BufferedImage getShadowedImage(int resizeToMaxBoudingBoxSize, BufferedImage image,
			int leaveLeftMargins, int leaveTopMargins, int shadowSize, float shadowDarkPartOpacity) throws Exception {
		LookAndFeel laf = UIManager.getLookAndFeel();
		// Any other look and feel gets the image back unscaled and without a shadow.
		if (laf instanceof BrideVikLookAndFeel) {
			return ((BrideVikLookAndFeel) laf).getShadowedImage(resizeToMaxBoudingBoxSize, image,
					leaveLeftMargins, leaveTopMargins, shadowSize, shadowDarkPartOpacity);
		}
		return image;
	}

	/**
	 * The same for an image file, loaded through the image loader: null while it is still loading
	 * (the notifier is told when it is there).
	 */
	public static BufferedImage getShadowedImage(int resizeToMaxBoudingBoxSize, File file,
			int leaveLeftMargins, int leaveTopMargins, int shadowSize, float shadowDarkPartOpacity,
			LoaderNotifier notifier) throws Exception {
		if (file == null) {
			return null;
		}
		Dimension size = new Dimension(resizeToMaxBoudingBoxSize, resizeToMaxBoudingBoxSize);
		// The loader is asked for a square bounding box of the maximum size.
		BufferedImage image = MemoryManager.getImageLoader().loadImage(file, size, notifier);
		// A generic image is not shadowed; null is returned so the caller waits for the notifier.
		if (image == null || AsynchImageLoader.isGenericImage(image)) {
			return null;
		}
		return getShadowedImage(resizeToMaxBoudingBoxSize, image, leaveLeftMargins, leaveTopMargins,
				shadowSize, shadowDarkPartOpacity);
	}
}
