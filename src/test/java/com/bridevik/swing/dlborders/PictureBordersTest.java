/*
 * Renders one photo inside a bordered frame on a 300 by 220 page twice, through the panel's screen
 * image and through its print path, and then judges single pixels. Colour tests tell the photo's
 * gradient apart from the white, black, blue and green that the page and frames show. The class
 * fixture writes the photo, a frame picture and a mask into one folder. screenAndPrint builds the
 * page and returns both renderings, and each test loops over its borders, checking each rendering
 * the same way.
 */
package com.bridevik.swing.dlborders;

import static com.bridevik.platform.SwingDriver.onEDT;

import static org.junit.Assert.assertTrue;

import com.bridevik.SwingTestSupport;
import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.framework.uipanel.BaseImage;
import com.bridevik.output.printControlers.PDFPrinting;
import com.bridevik.photobook.ui.impl.PictureDataContainer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Every picture border and shape on a photo on a page: shapes and masks crop the photo, frames
 * are drawn around it, the same on screen and in print.
 */
public class PictureBordersTest extends SwingTestSupport {
	private static File folder;
	private static File photo;
	/** The photo's frame on the page. */
	private static final Rectangle kFrame = new Rectangle(50, 35, 200, 150);

	@BeforeClass
	public static void makePhotoAndBorders() throws Exception {
		folder = tmp.newFolder("borders");
		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// The gradient runs from (220, 40, 40) to (240, 200, 40), so every photo pixel has red 220
		// to 240, green 40 to 200 and blue 40, all inside isPhoto's bounds.
		g.setPaint(new GradientPaint(0, 0, new Color(220, 40, 40), 400, 300, new Color(240, 200, 40)));
		g.fillRect(0, 0, 400, 300);
		g.dispose();
		photo = new File(folder, "photo.png");
		ImageIO.write(image, "png", photo);
		// a green frame picture and an oval mask, as the borders folder holds them
		BufferedImage frame = new BufferedImage(200, 150, BufferedImage.TYPE_INT_ARGB);
		g = frame.createGraphics();
		g.setColor(new Color(20, 150, 60));
		// A 20 px stroke centred on a rectangle 10 px in covers the outer 20 px of the 200 by 150
		// picture and leaves its inside transparent.
		g.setStroke(new BasicStroke(20));
		g.drawRect(10, 10, 180, 130);
		g.dispose();
		ImageIO.write(frame, "png", new File(folder, "frame.png"));
		BufferedImage mask = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
		g = mask.createGraphics();
		g.setColor(Color.white);
		// A white oval inset 20 px on black, so every corner of the mask is black.
		g.fillOval(20, 20, 160, 110);
		g.dispose();
		ImageIO.write(mask, "png", new File(folder, "mask.png"));
	}

	/**
	 * The page with the framed photo as it is drawn on screen, and as it is printed (the print
	 * has the bleed around the page, so it is moved back by the bleed here to compare).
	 */
	private static BufferedImage[] screenAndPrint(final PictureBorder border) throws Exception {
		final BaseDrawingPanel page = onEDT(new Callable<BaseDrawingPanel>() {
			public BaseDrawingPanel call() {
				BaseDrawingPanel p = new BaseDrawingPanel(null, new Rectangle(0, 0, 300, 220), true, true, 0);
				p.setNonZoomSize(300, 220);
				PictureDataContainer data = new PictureDataContainer();
				data.setImagePath(photo);
				data.setBounds(new Rectangle(kFrame));
				data.setImageBounds(new Rectangle2D.Float(0, 0, kFrame.width, kFrame.height));
				BaseImage picture = new BaseImage(data, null);
				picture.setBounds(new Rectangle(kFrame.getSize()));
				picture.setBorder(border);
				p.addDrawingItem(picture, kFrame.getLocation());
				return p;
			}
		});
		BufferedImage screen = null;
		// the photo is loaded in the background; until then the frame is empty
		for (int i = 0; i < 100; i++) {
			screen = onEDT(new Callable<BufferedImage>() {
				public BufferedImage call() {
					return page.getAsBufferedImage();
				}
			});
			if (countPhoto(screen) > 0)
				break;
			Thread.sleep(50);
		}
		BufferedImage print = onEDT(new Callable<BufferedImage>() {
			public BufferedImage call() {
				// Filled white first because a new RGB image starts black, so any part the print
				// leaves unpainted would stay black.
				BufferedImage result = new BufferedImage(300, 220, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = result.createGraphics();
				g.setColor(Color.white);
				g.fillRect(0, 0, 300, 220);
				g.translate(-PDFPrinting.kBleed, -PDFPrinting.kBleed);
				page.print(g);
				g.dispose();
				return result;
			}
		});
		return new BufferedImage[] { screen, print };
	}

	/**
	 * Accepts every gradient pixel but rejects white (blue 255), black (red 0), the blue frame
	 * (red 0) and the green frame (red 20).
	 */
	private static boolean isPhoto(int rgb) {
		Color c = new Color(rgb);
		return c.getRed() > 180 && c.getBlue() < 90 && c.getGreen() > 25 && c.getGreen() < 215;
	}

	/**
	 * Each channel must lie within 39 of the expected colour.
	 */
	private static boolean is(Color expected, int rgb) {
		Color c = new Color(rgb);
		return Math.abs(c.getRed() - expected.getRed()) < 40 && Math.abs(c.getGreen() - expected.getGreen()) < 40
			&& Math.abs(c.getBlue() - expected.getBlue()) < 40;
	}

	/**
	 * Counts only inside kFrame, so the background and any frame drawn outside it never add to the
	 * count.
	 */
	private static int countPhoto(BufferedImage page) {
		int n = 0;
		for (int y = kFrame.y; y < kFrame.y + kFrame.height; y++)
			for (int x = kFrame.x; x < kFrame.x + kFrame.width; x++)
				if (isPhoto(page.getRGB(x, y)))
					n++;
		return n;
	}

	/**
	 * Keys and values alternate; with no arguments an empty map is set, and an odd count reads
	 * past the end of the array.
	 */
	private static PictureBorder withParams(PictureBorder border, Object... keysAndValues) {
		Map params = new HashMap();
		for (int i = 0; i < keysAndValues.length; i += 2)
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		border.setParams(params);
		return border;
	}

	@Test
	public void shapesAndMasksCropThePhotoOnScreenAndInPrint() throws Exception {
		PictureBorder[] croppers = { new EllipseBorder(), new DiamondBorder(), new StarBorder(), new Star8Border(),
			new SnowflakeBorder(), new HeartBorder(), new FlowerBorder(), new RoundedRectangleBorder(), new OctagonBorder(),
			new PentagonBorder(), new MultiRectangleBorder(), new TextBorder() };
		// whole is 200 × 150 = 30000, so a shape passes when it shows between 3001 and 29699 photo
		// pixels.
		int whole = kFrame.width * kFrame.height;
		for (PictureBorder shape : croppers) {
			withParams(shape);
			BufferedImage[] drawn = screenAndPrint(shape);
			for (int i = 0; i < 2; i++) {
				String where = shape.getClass().getSimpleName() + (i == 0 ? " on screen" : " in print");
				int shown = countPhoto(drawn[i]);
				assertTrue(where + ": " + shown, shown > whole / 10 && shown < whole * 99 / 100);
				// The pixel two in from the frame's top-left corner must be cut away by every
				// shape.
				assertTrue(where, !isPhoto(drawn[i].getRGB(kFrame.x + 2, kFrame.y + 2)));
			}
		}
		MaskingBorder mask = (MaskingBorder) withParams(new MaskingBorder(), "image", "mask.png", "scale", Boolean.TRUE);
		mask.setImageDir(folder.getPath() + File.separator);
		BufferedImage[] drawn = screenAndPrint(mask);
		for (int i = 0; i < 2; i++) {
			// Eight pixels in from the corner lies outside the mask's oval, which starts 20 px in;
			// the centre lies inside it.
			assertTrue(!isPhoto(drawn[i].getRGB(kFrame.x + 8, kFrame.y + 8)));
			assertTrue(isPhoto(drawn[i].getRGB(kFrame.x + kFrame.width / 2, kFrame.y + kFrame.height / 2)));
		}
	}

	@Test
	public void framesAreDrawnAroundThePhotoOnScreenAndInPrint() throws Exception {
		Color blue = Color.blue, green = new Color(20, 150, 60);
		DefaultImageBorder picture = (DefaultImageBorder) withParams(new DefaultImageBorder(), "imageV", "frame.png", "imageH",
			"frame.png", "insetsV", new Insets(20, 20, 20, 20), "insetsH", new Insets(20, 20, 20, 20), "imageSizeV",
			new Dimension(200, 150), "imageSizeH", new Dimension(200, 150));
		picture.setImageDir(folder.getPath() + File.separator);
		PictureBorder[] frames = { new LinesBorder(blue, 8),
			withParams(new BristleStrokeBorder(), "strokeWidth", 12f, "strokeColor", blue),
			new CompoundsBorder(new LinesBorder(blue, 6), withParams(new EllipseBorder())), picture };
		// Colours and search widths follow the frames in order: 8 px blue lines searched over 10
		// px, the 12 px bristle stroke and the compound's 6 px lines over 8 px, and the picture
		// frame's 20 px green band over 20 px.
		Color[] colours = { blue, blue, blue, green };
		int[] band = { 10, 8, 8, 20 };
		for (int k = 0; k < frames.length; k++) {
			BufferedImage[] drawn = screenAndPrint(frames[k]);
			for (int i = 0; i < 2; i++) {
				String where = frames[k].getClass().getSimpleName() + (i == 0 ? " on screen" : " in print");
				// somewhere across the left edge of the frame, the frame's colour
				boolean framed = false;
				// Searches rows 90 to 129 around the middle, from 4 px outside the frame's left
				// edge to band px inside it; one matching pixel is enough.
				for (int y = kFrame.y + kFrame.height / 2 - 20; y < kFrame.y + kFrame.height / 2 + 20; y++)
					for (int x = kFrame.x - 4; x <= kFrame.x + band[k]; x++)
						framed |= is(colours[k], drawn[i].getRGB(x, y));
				assertTrue(where, framed);
				assertTrue(where, isPhoto(drawn[i].getRGB(kFrame.x + kFrame.width / 2, kFrame.y + kFrame.height / 2)));
			}
		}
	}
}
