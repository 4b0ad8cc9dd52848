/*
 * Exercises editing rules of BaseDrawingPanel pages: how far ZoomImageCommand may shrink or grow a
 * photo inside its frame, that one command zooms several photos as a single undo step, which
 * selection list includes a locked item, and that BaseText prints into a BufferedImage from the
 * test thread. The zoom and selection cases each build a fresh 600 x 450 page through page() and
 * fill it with PictureImage items that picture() makes from one shared blank JPEG, doing all Swing
 * work inside onEDT. Commands reach this instance's UndoManager through the anonymous
 * CommandHandler, so the undo checks read exactly what those commands registered.
 */
package com.bridevik.framework.uipanel;

import static com.bridevik.platform.SwingDriver.onEDT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridevik.SwingTestSupport;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.commands.CommandUndoRedo;
import com.bridevik.framework.commands.UndoManager;
import com.bridevik.framework.uipanel.commands.ZoomImageCommand;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.ui.impl.PictureDataContainer;
import com.bridevik.photobook.ui.impl.PictureImage;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rules of the drawing page's edits: what zoom allows, and what a locked item takes part in; and
 * that text is drawn into output made off the Swing thread.
 */
public class DrawingRulesTest extends SwingTestSupport {
	/**
	 * Blank 400 x 300 JPEG written once for the class into the inherited tmp folder; every
	 * picture() call points its data at it.
	 */
	private static File photo;

	@BeforeClass
	public static void makePhoto() throws Exception {
		photo = tmp.newFile("photo.jpg");
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);
	}

	/**
	 * A fresh history per test instance; the handler below forwards every command registered with
	 * it, so performUndo and hasUndo see only what this case's commands registered.
	 */
	private final UndoManager undo = new UndoManager(20);
	private final CommandHandler handler = new CommandHandler() {
		public void registerCommand(CommandUndoRedo command) {
			undo.registerCommand(command);
		}
	};

	/**
	 * Builds a new 600 x 450 page whose commands go to this instance's undo history.
	 */
	private BaseDrawingPanel page() {
		BaseDrawingPanel page = new BaseDrawingPanel(null, new Rectangle(0, 0, 600, 450), true, true, 0);
		page.setNonZoomSize(600, 450);
		page.setCommandHandler(handler);
		return page;
	}

	/**
	 * The data bounds place the frame on the page, and image bounds of the frame's own size make
	 * the photo fill it exactly; the component itself starts at the origin with that size because
	 * addDrawingItem supplies the page position.
	 */
	private static PictureImage picture(Rectangle frame) {
		PictureDataContainer data = new PictureDataContainer();
		data.setImagePath(photo);
		data.setBounds(new Rectangle(frame));
		data.setImageBounds(new Rectangle2D.Float(0, 0, frame.width, frame.height));
		PictureImage picture = new PictureImage(data);
		picture.setBounds(new Rectangle(frame.getSize()));
		return picture;
	}

	@Test
	public void aPhotoIsNotZoomedOutBeyondCoveringItsFrame() throws Exception {
		onEDT(new Callable<Void>() {
			public Void call() {
				BaseDrawingPanel page = page();
				PictureImage image = picture(new Rectangle(50, 50, 200, 150));
				page.addDrawingItem(image, new Point(50, 50));
				// Reference placement: the photo while it exactly fills its frame.
				Rectangle filling = image.getImageLocation();
				// the photo exactly covers its frame: smaller would leave the frame partly empty
				new ZoomImageCommand(handler, image, -10).doIt();
				// Zooming out from the filling state is refused, so the placement stays as it was.
				assertEquals(filling, image.getImageLocation());
				new ZoomImageCommand(handler, image, 10).doIt();
				new ZoomImageCommand(handler, image, 10).doIt();
				Rectangle zoomed = image.getImageLocation();
				// After two steps in, the photo still covers the whole component and is wider than
				// at the start.
				assertTrue(zoomed.contains(new Rectangle(image.getSize())) && zoomed.width > filling.width);
				new ZoomImageCommand(handler, image, -10).doIt();
				Rectangle back = image.getImageLocation();
				// One step out from there is allowed because the result still covers the frame:
				// narrower than the zoomed one, yet containing the component.
				assertTrue(back.width < zoomed.width && back.contains(new Rectangle(image.getSize())));
				return null;
			}
		});
	}

	@Test
	public void severalSelectedPhotosZoomTogetherInOneStep() throws Exception {
		onEDT(new Callable<Void>() {
			public Void call() {
				BaseDrawingPanel page = page();
				PictureImage a = picture(new Rectangle(20, 20, 200, 150)), b = picture(new Rectangle(300, 200, 160, 120));
				page.addDrawingItem(a, new Point(20, 20));
				page.addDrawingItem(b, new Point(300, 200));
				Rectangle ra = a.getImageLocation(), rb = b.getImageLocation();
				// One command gets both photos; a single undo must restore both, and hasUndo false
				// afterwards shows that only one history entry was made.
				new ZoomImageCommand(handler, new BaseImage[] { a, b }, 20).doIt();
				assertTrue(a.getImageLocation().width > ra.width && b.getImageLocation().width > rb.width);
				assertTrue(undo.performUndo());
				assertEquals(ra, a.getImageLocation());
				assertEquals(rb, b.getImageLocation());
				assertFalse(undo.hasUndo());
				return null;
			}
		});
	}

	@Test
	public void aLockedItemIsDeletedWithTheSelectionButLeftOutOfCopying() throws Exception {
		onEDT(new Callable<Void>() {
			public Void call() {
				BaseDrawingPanel page = page();
				// addDrawingItem answers the wrapper that holds the picture on the page; selection
				// and locking work on these wrappers.
				BaseDrawingPanel free = page.addDrawingItem(picture(new Rectangle(20, 20, 100, 80)), new Point(20, 20));
				BaseDrawingPanel locked = page.addDrawingItem(picture(new Rectangle(200, 20, 100, 80)), new Point(200, 20));
				locked.lockSizeAndPosition(true);
				page.allowMultipleSelection(true);
				page.selectItems(Arrays.asList(free, locked));
				// getSelectedItems(true) includes the locked wrapper, giving 2; false leaves it
				// out, giving just the free one.
				assertEquals(2, page.getSelectedItems(true).size());
				assertEquals(Arrays.asList(free), page.getSelectedItems(false));
				assertTrue(locked.isLocked());
				return null;
			}
		});
	}

	@Test
	public void styledTextIsDrawnIntoOutputMadeOffTheSwingThread() throws Exception {
		// Only the construction runs on the event thread; the print below runs on the test thread,
		// which is what this case checks.
		final BaseText text = onEDT(new Callable<BaseText>() {
			public BaseText call() {
				Caption caption = new Caption();
				caption.setDocument("Cover", new Font("Dialog", Font.BOLD, 40), Color.BLACK, 0);
				BaseText result = new BaseText(caption);
				result.setSize(300, 80);
				return result;
			}
		});
		BufferedImage output = new BufferedImage(300, 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = output.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 300, 80);
		text.print(g);
		g.dispose();
		int dark = 0;
		for (int x = 0; x < 300; x++)
			for (int y = 0; y < 80; y++)
				if ((output.getRGB(x, y) & 0xFF) < 100)
					dark++;
		// More than 200 dark pixels means the caption's glyphs reached the image.
		assertTrue("text pixels: " + dark, dark > 200);
	}
}
