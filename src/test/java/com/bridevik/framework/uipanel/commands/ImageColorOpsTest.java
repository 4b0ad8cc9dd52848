/*
 * Applies the colour-menu picture commands to a PictureImage on a BaseDrawingPanel and checks the
 * page's rendered pixels after doing, undoing and redoing them. openPage builds the page on the
 * event thread and stores page, item and picture in fields that the helpers read; perform, undo
 * and redo run on the event thread, and render polls getAsBufferedImage until the photo, loaded in
 * the background, appears. Each section of the command case but the last undoes its own effect, so
 * the next one starts from the original two-colour photo. The second case calls the ImageOps pixel
 * operations directly on a small flat image.
 */
package com.bridevik.framework.uipanel.commands;

import static com.bridevik.platform.SwingDriver.onEDT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bridevik.SwingTestSupport;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.commands.CommandUndoRedo;
import com.bridevik.framework.commands.UndoManager;
import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.framework.uipanel.SupportsColorOps;
import com.bridevik.photobook.ui.impl.PictureDataContainer;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.utils.imaging.ImageOps.BrightnessContrastOp;
import com.bridevik.utils.imaging.ImageOps.ColorAdjustmentOp;
import com.bridevik.utils.imaging.ImageOps.FilterOp;
import com.bridevik.utils.imaging.ImageOps.HueSaturationBrightnessOp;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The picture commands of the editors' colour menu, applied to a picture on a page: each changes
 * what the page shows, undo brings the old look back and redo the new one.
 */
public class ImageColorOpsTest extends SwingTestSupport {
	/**
	 * Two-colour JPEG shared by the command case; with the picture placed at 50, 50 its left half
	 * covers page x 50..250 and its right half 250..450.
	 */
	private static File photo;

	/** A JPEG, as cameras give: left half a warm orange, right half a blue; 400 x 300. */
	@BeforeClass
	public static void makePhoto() throws Exception {
		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(230, 140, 40));
		g.fillRect(0, 0, 200, 300);
		g.setColor(new Color(40, 90, 210));
		g.fillRect(200, 0, 200, 300);
		g.dispose();
		photo = tmp.newFile("photo.jpg");
		ImageIO.write(image, "jpg", photo);
	}

	/**
	 * Per-instance history; the handler forwards each command to it, so undo() and redo() act on
	 * what perform ran.
	 */
	private final UndoManager undo = new UndoManager(20);
	private final CommandHandler handler = new CommandHandler() {
		public void registerCommand(CommandUndoRedo command) {
			undo.registerCommand(command);
		}
	};
	/**
	 * Set by openPage: the page, the wrapper that addDrawingItem returned, and the picture inside
	 * it.
	 */
	private BaseDrawingPanel page;
	private BaseDrawingPanel item;
	private PictureImage picture;

	private void openPage() throws Exception {
		onEDT(new Callable<Void>() {
			public Void call() {
				// A 500 x 400 page with the 400 x 300 picture at 50, 50, so page point 150, 200
				// falls in the orange half and 350, 200 in the blue half.
				page = new BaseDrawingPanel(null, new Rectangle(0, 0, 500, 400), true, true, 0);
				page.setNonZoomSize(500, 400);
				page.setCommandHandler(handler);
				PictureDataContainer data = new PictureDataContainer();
				data.setImagePath(photo);
				data.setBounds(new Rectangle(50, 50, 400, 300));
				data.setImageBounds(new Rectangle2D.Float(0, 0, 400, 300));
				picture = new PictureImage(data);
				picture.setBounds(new Rectangle(0, 0, 400, 300));
				item = page.addDrawingItem(picture, new Point(50, 50));
				return null;
			}
		});
	}

	/**
	 * The page as it is drawn (the picture covers 50..450 x 50..350), once the picture has been
	 * loaded (it is loaded in the background; until then the frame is empty).
	 */
	private BufferedImage render() throws Exception {
		BufferedImage result = null;
		// At most 100 tries 50 ms apart, about 5 s; if the photo never loads, the last all-white
		// render is returned and the colour checks that follow fail.
		for (int i = 0; i < 100; i++) {
			result = onEDT(new Callable<BufferedImage>() {
				public BufferedImage call() {
					return page.getAsBufferedImage();
				}
			});
			// The mask drops alpha; any non-white pixel at 150, 200 shows that the photo has been
			// drawn.
			if ((result.getRGB(150, 200) & 0xFFFFFF) != 0xFFFFFF)
				break;
			Thread.sleep(50);
		}
		return result;
	}

	private static Color at(BufferedImage page, int x, int y) {
		return new Color(page.getRGB(x, y));
	}

	/**
	 * Allows 3 per channel, room for rounding between renders of the same JPEG.
	 */
	private static void assertSameColour(Color expected, Color actual) {
		assertTrue(expected + " vs " + actual, Math.abs(expected.getRed() - actual.getRed()) <= 3
			&& Math.abs(expected.getGreen() - actual.getGreen()) <= 3 && Math.abs(expected.getBlue() - actual.getBlue()) <= 3);
	}

	private void perform(final BaseImageOpsCommand command) throws Exception {
		onEDT(new Callable<Void>() {
			public Void call() {
				command.doIt();
				return null;
			}
		});
	}

	/**
	 * Fails the case when the history has nothing to undo; redo below does the same for redo.
	 */
	private void undo() throws Exception {
		assertTrue(onEDT(new Callable<Boolean>() {
			public Boolean call() {
				return undo.performUndo();
			}
		}));
	}

	private void redo() throws Exception {
		assertTrue(onEDT(new Callable<Boolean>() {
			public Boolean call() {
				return undo.performRedo();
			}
		}));
	}

	/**
	 * The two arrays pair by index: the picture and the page component holding it, as the commands
	 * take them.
	 */
	private SupportsColorOps[] pictures() {
		return new SupportsColorOps[] { picture };
	}

	private Component[] parents() {
		return new Component[] { item };
	}

	@Test
	public void sepiaBlackAndWhiteFadeAndFlipChangeThePictureAndAreUndoneAndRedone() throws Exception {
		openPage();
		BufferedImage original = render();
		Color left = at(original, 150, 200), right = at(original, 350, 200);
		// Before any command the page shows the photo's own colours, within tolerance.
		assertSameColour(new Color(230, 140, 40), left);
		assertSameColour(new Color(40, 90, 210), right);

		// black and white
		perform(new FilterImageOpsCommand(handler, pictures(), parents(), FilterOp.kBlackAndWhite));
		Color grey = at(render(), 350, 200);
		// Black and white leaves the blue half with its three channels within 2 of each other.
		assertTrue("grey: " + grey, Math.abs(grey.getRed() - grey.getGreen()) <= 2 && Math.abs(grey.getGreen() - grey.getBlue()) <= 2);
		undo();
		assertSameColour(right, at(render(), 350, 200));
		redo();
		// Redo must give back the same grey as the first application.
		assertSameColour(grey, at(render(), 350, 200));
		undo();

		// sepia: the blue half turns brownish (red over green over blue)
		perform(new FilterImageOpsCommand(handler, pictures(), parents(), FilterOp.kSepia));
		Color sepia = at(render(), 350, 200);
		assertTrue("sepia: " + sepia, sepia.getRed() > sepia.getGreen() && sepia.getGreen() > sepia.getBlue());
		// a fade after the filter pales the sepia picture
		FadeImageOpsCommand fadeSepia = new FadeImageOpsCommand(handler, pictures(), parents());
		// feedback sets the fade amount the command applies when it is performed.
		fadeSepia.feedback(50);
		perform(fadeSepia);
		Color fadedSepia = at(render(), 350, 200);
		// Fading pales the brownish sepia, raising blue by more than 40.
		assertTrue("faded sepia: " + fadedSepia, fadedSepia.getBlue() > sepia.getBlue() + 40);
		// Two undos: the first removes the fade, the second the sepia, back to the original blue.
		undo();
		undo();
		assertSameColour(right, at(render(), 350, 200));
		// Redo brings back only the sepia, the older of the two; the fade stays undone.
		redo();
		assertSameColour(sepia, at(render(), 350, 200));
		undo();

		// fade: towards white
		FadeImageOpsCommand fade = new FadeImageOpsCommand(handler, pictures(), parents());
		fade.feedback(60);
		perform(fade);
		Color faded = at(render(), 350, 200);
		// Towards white: red and green each rise by more than 40 over the blue half's original
		// values.
		assertTrue("faded: " + faded, faded.getRed() > right.getRed() + 40 && faded.getGreen() > right.getGreen() + 40);
		undo();
		assertSameColour(right, at(render(), 350, 200));
		redo();
		assertSameColour(faded, at(render(), 350, 200));
		undo();

		// flip: left and right change places
		perform(new FlipImageCommand(handler, pictures(), parents()));
		BufferedImage flipped = render();
		// The halves have swapped: page x 150 now shows the blue and x 350 the orange.
		assertSameColour(right, at(flipped, 150, 200));
		assertSameColour(left, at(flipped, 350, 200));
		undo();
		assertSameColour(left, at(render(), 150, 200));
		redo();
		assertSameColour(right, at(render(), 150, 200));
	}

	@Test
	public void brightnessContrastColourAdjustmentAndHueSaturationWorkOnThePixels() throws Exception {
		BufferedImage src = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = src.createGraphics();
		g.setColor(new Color(100, 120, 140));
		g.fillRect(0, 0, 10, 10);
		g.dispose();
		Color base = at(src, 5, 5);

		// Brightness 30 adds 30 to each channel of 100, 120, 140; -30 below subtracts it.
		Color brighter = at(new BrightnessContrastOp(30, 0, 1.0).CorrectImage(src), 5, 5);
		assertSameColour(new Color(130, 150, 170), brighter);
		Color darker = at(new BrightnessContrastOp(-30, 0, 1.0).CorrectImage(src), 5, 5);
		assertSameColour(new Color(70, 90, 110), darker);
		Color moreContrast = at(new BrightnessContrastOp(0, 51, 1.0).CorrectImage(src), 5, 5);
		// Contrast 51 here multiplies each channel by 1.2: 100 to 120, 120 to 144, 140 to 168.
		assertSameColour(new Color(120, 144, 168), moreContrast);

		Color redder = at(new ColorAdjustmentOp(40, 0, 0).CorrectImage(src), 5, 5);
		// A red adjustment of 40 raises red by more than 10.
		assertTrue("redder: " + redder, redder.getRed() > base.getRed() + 10);

		Color grey = at(new HueSaturationBrightnessOp(0, -100, 0).CorrectImage(src), 5, 5);
		// Saturation -100 removes the colour, leaving red and blue within 2.
		assertTrue("unsaturated: " + grey, Math.abs(grey.getRed() - grey.getBlue()) <= 2);

		// neutral settings leave the picture alone
		assertSameColour(base, at(new ColorAdjustmentOp(0, 0, 0).CorrectImage(src), 5, 5));
		// Neutral hue, saturation and brightness hand back the very same BufferedImage, not a
		// copy; the neutral colour adjustment above is only checked by its colour.
		assertSame(src, new HueSaturationBrightnessOp(0, 0, 0).CorrectImage(src));
		Color turned = at(new HueSaturationBrightnessOp(120, 0, 0).CorrectImage(src), 5, 5);
		// A hue turn of 120 alone changes the colour.
		assertFalse("hue turned: " + turned, turned.equals(base));
	}
}
