/*
 * Round-trips pictures through Imaging: an 800 x 600 red and green test photo is written with
 * ImageIO in five formats, as a hand-built PSD, as a gamma-tagged PNG, a 16-bit TIFF and an
 * EXIF-tagged JPEG, then read back for size, colours at known points and thumbnail scaling.
 * Colours are compared with a tolerance under 20 per channel, enough for lossy encoding. The
 * second case stores a JPEG through EncryptedFileOutputStream, checks that Imaging still decodes
 * it, and checks that a text file and a fake .jpg are refused. user.home points into the class's
 * temporary folder before either case runs.
 */
package com.bridevik.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bridevik.utils.imaging.BaseImageTransforms;
import com.dordefen.shared.image.cache.ImageMetadataCache;
import com.dordefen.shared.util.io.EncryptedFileOutputStream;
import com.dordefen.shared.util.io.FileIO;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.WritableRaster;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Pictures of every type the program takes, loaded at full size and as thumbnails through
 * Imaging (the native adapters decline on this machine, so ImageIO and Sanselan do the work),
 * and pictures written as JPEG, PNG and TIFF.
 */
public class ImagingTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Reference colours: photo() fills the left half with kRed and the right with kGreen, so at
	 * width 800 x 100 is red and x 700 green.
	 */
	private static final Color kRed = new Color(200, 30, 30);
	private static final Color kGreen = new Color(20, 160, 60);

	@BeforeClass
	public static void userFolder() throws Exception {
		// Anything the program keeps under the home folder goes into the temporary folder, away
		// from the real one.
		System.setProperty("user.home", tmp.newFolder("home").getPath());
	}

	/** 800 x 600: red on the left half, green on the right half. */
	private static BufferedImage photo(int w, int h) {
		BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = b.createGraphics();
		g.setColor(kRed);
		g.fillRect(0, 0, w / 2, h);
		g.setColor(kGreen);
		// w - w / 2 covers the rest, so an odd width leaves no unpainted column.
		g.fillRect(w / 2, 0, w - w / 2, h);
		g.dispose();
		return b;
	}

	/** A flat RGB Photoshop file (no layers, raw planes). */
	private static void writePsd(BufferedImage img, File f) throws Exception {
		// Header: signature, version 1, six zero bytes, 3 channels, height, width, 8 bits, colour
		// mode 3; then three empty length sections and compression 0 for raw data.
		DataOutputStream d = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(f)));
		int w = img.getWidth(), h = img.getHeight();
		d.writeBytes("8BPS");
		d.writeShort(1);
		d.write(new byte[6]);
		d.writeShort(3);
		d.writeInt(h);
		d.writeInt(w);
		d.writeShort(8);
		d.writeShort(3);
		d.writeInt(0);
		d.writeInt(0);
		d.writeInt(0);
		d.writeShort(0);
		// Planes follow one after another: c = 0 shifts by 16 for red, 1 by 8 for green, 2 by 0
		// for blue, each written row by row.
		for (int c = 0; c < 3; c++)
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++)
					d.write((img.getRGB(x, y) >> (16 - 8 * c)) & 0xFF);
		d.close();
	}

	/** A JPEG whose EXIF orientation says the camera was turned (6: to be turned 90 clockwise). */
	private static byte[] jpegWithOrientation(BufferedImage img, int orientation) throws Exception {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", o);
		byte[] jpeg = o.toByteArray();
		// A big-endian TIFF block with one IFD entry: tag 0x0112 of type 3 and count 1, its value
		// padded to four bytes, then a zero offset ending the IFD chain.
		ByteArrayOutputStream tiff = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(tiff);
		d.writeBytes("MM");
		d.writeShort(42);
		d.writeInt(8);
		d.writeShort(1);
		d.writeShort(0x0112);
		d.writeShort(3);
		d.writeInt(1);
		d.writeShort(orientation);
		d.writeShort(0);
		d.writeInt(0);
		byte[] t = tiff.toByteArray();
		ByteArrayOutputStream r = new ByteArrayOutputStream();
		// The segment goes straight after the first two bytes, the JPEG start marker, and the rest
		// of the JPEG follows unchanged.
		r.write(jpeg, 0, 2);
		r.write(0xFF);
		r.write(0xE1);
		// The APP1 length counts its own two bytes, the six of the Exif header and the TIFF block:
		// 2 + 6 + 26 = 34 here.
		int len = 2 + 6 + t.length;
		r.write(len >> 8);
		r.write(len & 0xFF);
		r.write("Exif\0\0".getBytes("ISO-8859-1"));
		r.write(t);
		r.write(jpeg, 2, jpeg.length - 2);
		return r.toByteArray();
	}

	private static void assertColour(Color expected, int rgb) {
		Color c = new Color(rgb);
		assertTrue(expected + " vs " + c, Math.abs(expected.getRed() - c.getRed()) < 20
			&& Math.abs(expected.getGreen() - c.getGreen()) < 20 && Math.abs(expected.getBlue() - c.getBlue()) < 20);
	}

	@Test
	public void everyTypeLoadsFullSizeAndAsThumbnailAndJpegPngTiffAreWritten() throws Exception {
		BufferedImage photo = photo(800, 600);
		File dir = tmp.newFolder("pictures");
		for (String type : new String[] { "jpg", "png", "gif", "bmp", "tif" })
			assertTrue(type, ImageIO.write(photo, type.equals("tif") ? "tiff" : type, new File(dir, "photo." + type)));
		writePsd(photo, new File(dir, "photo.psd"));

		for (String type : new String[] { "jpg", "png", "gif", "bmp", "tif", "psd" }) {
			File f = new File(dir, "photo." + type);
			// Each format must be recognised, report its size, decode at full size with both
			// halves' colours, and scale into a 100 x 100 box.
			assertTrue(type, Imaging.isSupportedImageType(f));
			assertEquals(type, new Dimension(800, 600), Imaging.getImageSize(f));
			BufferedImage full = Imaging.getBufferedImage(f);
			assertEquals(type, 800, full.getWidth());
			assertEquals(type, 600, full.getHeight());
			assertColour(kRed, full.getRGB(100, 300));
			assertColour(kGreen, full.getRGB(700, 300));
			BufferedImage thumbnail = Imaging.getBufferedImage(f, new Dimension(100, 100));
			assertEquals(type, 100, thumbnail.getWidth());
			// 800 x 600 fitted into 100 x 100 keeps the ratio: a scale of 1/8 gives 100 x 75, and
			// point 10, 37 lies in the red half.
			assertEquals(type, 75, thumbnail.getHeight());
			assertColour(kRed, thumbnail.getRGB(10, 37));
		}

		// a PNG with a gamma chunk (as most tools write one) and a 16-bit TIFF keep their colours
		ByteArrayOutputStream png8 = new ByteArrayOutputStream();
		ImageIO.write(photo, "png", png8);
		ByteArrayOutputStream gAMA = new ByteArrayOutputStream();
		DataOutputStream chunk = new DataOutputStream(gAMA);
		// Chunk layout: length 4, the type, four data bytes, then a CRC.
		chunk.writeInt(4);
		chunk.writeBytes("gAMA");
		chunk.writeInt(45455);
		CRC32 crc = new CRC32();
		// The CRC covers type and data, the eight bytes after the length field.
		crc.update(gAMA.toByteArray(), 4, 8);
		chunk.writeInt((int) crc.getValue());
		OutputStream out = new FileOutputStream(new File(dir, "gamma.png"));
		// The first 33 bytes are the 8-byte signature plus the IHDR chunk (4 + 4 + 13 + 4), so the
		// gAMA chunk goes right after IHDR.
		out.write(png8.toByteArray(), 0, 33);
		out.write(gAMA.toByteArray());
		out.write(png8.toByteArray(), 33, png8.size() - 33);
		out.close();
		// A 16-bit-per-channel sRGB model without alpha for the deep TIFF.
		ComponentColorModel deep = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false,
			Transparency.OPAQUE, DataBuffer.TYPE_USHORT);
		WritableRaster samples = deep.createCompatibleWritableRaster(800, 600);
		for (int x = 0; x < 800; x++)
			for (int y = 0; y < 600; y++) {
				Color c = new Color(photo.getRGB(x, y));
				// Shifting by 8 scales each 8-bit sample into 16 bits, 200 becoming 51200.
				samples.setPixel(x, y, new int[] { c.getRed() << 8, c.getGreen() << 8, c.getBlue() << 8 });
			}
		ImageIO.write(new BufferedImage(deep, samples, false, null), "tiff", new File(dir, "deep.tif"));
		for (String name : new String[] { "gamma.png", "deep.tif" }) {
			BufferedImage full = Imaging.getBufferedImage(new File(dir, name));
			assertColour(kRed, full.getRGB(100, 300));
			assertColour(kGreen, full.getRGB(700, 300));
		}

		// the camera's turn is read from the EXIF data and turns the picture upright
		File turned = new File(dir, "turned.jpg");
		out = new FileOutputStream(turned);
		out.write(jpegWithOrientation(photo, 6));
		out.close();
		int rotation = ImageMetadataCache.factoryMethod("imaging-test", 10).getRotation(turned);
		// The metadata cache reads orientation 6 as a 90 degree rotation.
		assertEquals(90, rotation);
		BufferedImage upright = BaseImageTransforms.RotateImage(Imaging.getBufferedImage(turned), rotation);
		// Turning swaps the sides to 600 x 800 with the former left half on top, so 300, 100 is
		// red and 300, 700 green.
		assertEquals(600, upright.getWidth());
		assertEquals(800, upright.getHeight());
		assertColour(kRed, upright.getRGB(300, 100));
		assertColour(kGreen, upright.getRGB(300, 700));

		// written as JPEG, PNG and TIFF, and read back
		File jpeg = new File(dir, "out.jpg");
		// Imaging writes JPEG and TIFF to files and PNG to a byte array; each is then read back
		// with plain ImageIO.
		Imaging.writeImageToJPEG(photo, jpeg, Imaging.highJPEGEncodingQuality);
		File tiff = new File(dir, "out.tif");
		Imaging.writeImageToTIFF(photo, tiff);
		File png = new File(dir, "out.png");
		out = new FileOutputStream(png);
		out.write(Imaging.writeImageToPNGByteArray(photo));
		out.close();
		for (File f : new File[] { jpeg, tiff, png }) {
			BufferedImage back = ImageIO.read(f);
			assertNotNull(f.getName(), back);
			assertEquals(800, back.getWidth());
			assertColour(kRed, back.getRGB(100, 300));
			assertColour(kGreen, back.getRGB(700, 300));
		}
	}

	@Test
	public void anEncryptedPictureLoadsAndAFileThatIsNoPictureIsRefused() throws Exception {
		File dir = tmp.newFolder("other");
		// the program keeps its own content pictures encrypted, as .jpgx
		File encrypted = new File(dir, "content.jpgx");
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(photo(400, 300), "jpg", jpeg);
		OutputStream out = new EncryptedFileOutputStream(encrypted);
		out.write(jpeg.toByteArray());
		out.close();
		// ISO-8859-1 maps each byte to one char, so this substring search is a byte search: the
		// plain JPEG must not appear inside the stored file.
		assertFalse("stored encrypted", new String(new FileIO().getByteFile(encrypted), "ISO-8859-1").contains(new String(jpeg.toByteArray(), "ISO-8859-1")));
		assertTrue(Imaging.isEncryptedFile(encrypted));
		// 400 x 300 fitted into 200 x 200 gives 200 x 150; point 20, 75 lies in the red half.
		BufferedImage decoded = Imaging.getBufferedImage(encrypted, new Dimension(200, 200));
		assertEquals(200, decoded.getWidth());
		assertColour(kRed, decoded.getRGB(20, 75));

		File text = new File(dir, "notes.txt");
		out = new FileOutputStream(text);
		out.write("not a picture".getBytes("UTF-8"));
		out.close();
		assertFalse(Imaging.isSupportedImageType(text));
		File fake = new File(dir, "broken.jpg");
		out = new FileOutputStream(fake);
		out.write("not a picture either".getBytes("UTF-8"));
		out.close();
		try {
			Imaging.getBufferedImage(fake);
			// assertTrue(false) throws an AssertionError, which is an Error, so the catch below
			// does not swallow it and a returned picture fails the case.
			assertTrue("a broken file gives no picture", false);
		} catch (Exception expected) {
			// every adapter declined
		}
	}
}
