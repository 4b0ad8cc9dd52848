/*
 * Edits a picture on a 600x450 BaseDrawingPanel with robot mouse and key events, and with some
 * mouse events called directly. After each edit it checks that undo and redo restore the state
 * before and after. A gradient JPEG is written once for the class. Before each test a fresh page
 * fills the frame, with a command handler that registers every command with this test's
 * UndoManager and with the test Clipboard as its clipboard. Helpers read item state on the event
 * thread through onEDT, and onScreen turns item-local points into screen points for the robot.
 * undo and redo assert that something was there to undo or redo.
 */
package com.bridevik.framework.uipanel;

import static com.bridevik.platform.SwingDriver.onEDT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bridevik.SwingTestSupport;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.commands.CommandUndoRedo;
import com.bridevik.framework.commands.UndoManager;
import com.bridevik.photobook.ui.impl.PictureDataContainer;
import com.bridevik.photobook.ui.impl.PictureImage;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A picture on a drawing page, edited with the mouse and the keys as the user does it; every
 * edit is undone and redone through the page's command handler.
 */
public class DrawingPanelEditsTest extends SwingTestSupport.WithFrame {
	private BaseDrawingPanel page;
	/**
	 * An instance field, and JUnit makes a new test object for each test, so undo history never
	 * carries over from one test to the next.
	 */
	private final UndoManager undo = new UndoManager(50);
	private static File photo;

	/** What the editor's clipboard does: keeps a copy of the copied item's data. */
	private static class Clipboard implements ClipboardProvider {
		/**
		 * Null until the first copy; paste hands back this same container each time.
		 */
		DataContainer copied;

		public void copyObject(SupportsUICommands item) {
			try {
				// A clone of the item's data container is stored, not the container itself. Any
				// exception, such as a failed clone, is rethrown unchecked.
				copied = (DataContainer) item.getUIDrawingItem().getAsDataContainer().clone();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		public DataContainer getPastedObject() {
			return copied;
		}

		public DataContainer getDroppedObject(Object dropped) {
			return null;
		}
	}

	private final Clipboard clipboard = new Clipboard();

	@BeforeClass
	public static void makePhoto() throws Exception {
		// A 400x300 gradient from blue to yellow, so the photo is not uniform and its drawn part
		// changes visibly when zoomed or moved.
		photo = tmp.newFile("photo.jpg");
		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setPaint(new GradientPaint(0, 0, Color.blue, 400, 300, Color.yellow));
		g.fillRect(0, 0, 400, 300);
		g.dispose();
		ImageIO.write(image, "jpg", photo);
	}

	@Before
	public void openPage() throws Exception {
		// The page is built on the event thread and the call returns only when it is in place. The
		// null layout keeps the page at the bounds it was given.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JPanel content = new JPanel(null);
				page = new BaseDrawingPanel(frame, new Rectangle(0, 0, 600, 450), true, true, 0);
				page.setNonZoomSize(600, 450);
				page.setCommandHandler(new CommandHandler() {
					public void registerCommand(CommandUndoRedo command) {
						undo.registerCommand(command);
					}
				});
				page.setClipboardProvider(clipboard);

				content.add(page);
				frame.setContentPane(content);
				frame.setSize(700, 560);
				frame.setLocation(20, 20);
				frame.validate();
			}
		});
		// Waits for idle and a further 300 ms so the frame is on screen before any robot event is
		// sent.
		robot.waitForIdle();
		robot.delay(300);
	}

	/** A 200x150 picture frame at (x, y) on the page, showing the whole photo. */
	private BaseDrawingPanel addPicture(final int x, final int y) throws Exception {
		// The data gives the frame page bounds (x, y, 200, 150) and image bounds of the same size
		// from (0, 0), so the photo fills the frame unzoomed. The tests work on the panel that
		// addDrawingItem returns, not on the picture.
		BaseDrawingPanel item = onEDT(new Callable<BaseDrawingPanel>() {
			public BaseDrawingPanel call() {
				PictureDataContainer data = new PictureDataContainer();
				data.setImagePath(photo);
				data.setBounds(new Rectangle(x, y, 200, 150));
				data.setImageBounds(new Rectangle2D.Float(0, 0, 200, 150));
				PictureImage picture = new PictureImage(data);
				picture.setBounds(new Rectangle(0, 0, 200, 150));
				BaseDrawingPanel result = page.addDrawingItem(picture, new Point(x, y));
				page.repaint();
				return result;
			}
		});
		robot.waitForIdle();
		return item;
	}

	private Point onScreen(BaseDrawingPanel item, int x, int y) throws Exception {
		final Point p = new Point(x, y);
		final BaseDrawingPanel c = item;
		// The conversion runs on the event thread because it reads the component's on-screen
		// position.
		return onEDT(new Callable<Point>() {
			public Point call() {
				Point result = new Point(p);
				SwingUtilities.convertPointToScreen(result, c);
				return result;
			}
		});
	}

	/**
	 * Moves in ten equal steps with the button held so the component sees a run of drag events.
	 * For example, a drag from (0, 0) to (40, 30) passes (4, 3), (8, 6) and so on up to (40, 30).
	 */
	private void drag(Point from, Point to) {
		robot.mouseMove(from.x, from.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 10; i++)
			robot.mouseMove(from.x + (to.x - from.x) * i / 10, from.y + (to.y - from.y) * i / 10);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
	}

	private void click(Point at) {
		robot.mouseMove(at.x, at.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
	}

	/**
	 * Keys are pressed in order and released in reverse, so keys(VK_CONTROL, VK_D) holds Ctrl
	 * while D goes down and up.
	 */
	private void keys(int... codes) {
		for (int code : codes)
			robot.keyPress(code);
		for (int i = codes.length - 1; i >= 0; i--)
			robot.keyRelease(codes[i]);
		robot.waitForIdle();
	}

	private Rectangle bounds(final BaseDrawingPanel item) throws Exception {
		return onEDT(new Callable<Rectangle>() {
			public Rectangle call() {
				return item.getBounds();
			}
		});
	}

	private int rotation(final BaseDrawingPanel item) throws Exception {
		return onEDT(new Callable<Integer>() {
			public Integer call() {
				return item.getRotation();
			}
		});
	}

	/**
	 * Polls every 50 ms, at most 60 times (about three seconds), until the rotation equals the
	 * expected value. It returns the last value read either way, so the caller's assertion shows
	 * the actual angle on failure.
	 */
	private int rotationAfterAnimation(BaseDrawingPanel item, int expected) throws Exception {
		for (int i = 0; i < 60 && rotation(item) != expected; i++)
			robot.delay(50);
		return rotation(item);
	}

	private Rectangle imageLocation(final BaseDrawingPanel item) throws Exception {
		return onEDT(new Callable<Rectangle>() {
			public Rectangle call() {
				// The item's component is cast to BaseImage to read where the photo sits inside
				// its frame.
				return ((BaseImage) item.getItsComponent()).getImageLocation();
			}
		});
	}

	private int itemCount() throws Exception {
		return onEDT(new Callable<Integer>() {
			public Integer call() {
				return page.getItems().size();
			}
		});
	}

	private void undo() throws Exception {
		assertTrue("something to undo", onEDT(new Callable<Boolean>() {
			public Boolean call() {
				return undo.performUndo();
			}
		}));
		robot.waitForIdle();
	}

	private void redo() throws Exception {
		assertTrue("something to redo", onEDT(new Callable<Boolean>() {
			public Boolean call() {
				return undo.performRedo();
			}
		}));
		robot.waitForIdle();
	}

	@Test
	public void selectMoveResizeRotateCropZoomAreEachUndoneAndRedone() throws Exception {
		BaseDrawingPanel item = addPicture(100, 100);
		Rectangle start = bounds(item);

		// select: a click on the picture
		click(onScreen(item, 40, 110));
		assertTrue(item.isSelected());

		// move: drag the body
		drag(onScreen(item, 40, 110), onScreen(item, 80, 140));
		Rectangle moved = bounds(item);
		// Dragging by (40, 30) must move the frame by exactly that amount.
		assertEquals(new Point(start.x + 40, start.y + 30), moved.getLocation());
		undo();
		assertEquals(start, bounds(item));
		redo();
		assertEquals(moved, bounds(item));

		// resize: drag the bottom-right handle
		Rectangle beforeResize = bounds(item);
		// Starts 4 px inside the bottom-right corner and drags 50 right and 40 down. The checks
		// only ask for some growth in each direction, not an exact size.
		drag(onScreen(item, beforeResize.width - 4, beforeResize.height - 4),
			onScreen(item, beforeResize.width + 46, beforeResize.height + 36));
		Rectangle resized = bounds(item);
		assertTrue("wider: " + resized, resized.width > beforeResize.width + 20);
		assertTrue("taller: " + resized, resized.height > beforeResize.height + 10);
		undo();
		assertEquals(beforeResize, bounds(item));
		redo();
		assertEquals(resized, bounds(item));

		// rotate: drag the rotation control (half width, a quarter down) round to the right
		Rectangle r = bounds(item);
		Point centre = new Point(r.width / 2, r.height / 2);
		// Starts at the control, half the width across and a quarter of the height down, and drags
		// to 80 px right of the centre. That is about a quarter turn clockwise, so the angle must
		// fall between 45 and 135.
		drag(onScreen(item, r.width / 2, r.height / 4), onScreen(item, centre.x + 80, centre.y));
		int turned = rotation(item);
		assertTrue("turned: " + turned, turned > 45 && turned < 135);
		// undo and redo turn the item back and forth in a short animation
		undo();
		assertEquals(0, rotationAfterAnimation(item, 0));
		redo();
		assertEquals(turned, rotationAfterAnimation(item, turned));
		// The extra undo leaves the picture at 0 degrees for the zoom and crop steps that follow.
		undo();
		assertEquals(0, rotationAfterAnimation(item, 0));

		// zoom: the mouse wheel over the selected picture enlarges the photo in its frame
		Rectangle frameOnly = imageLocation(item);
		Point over = onScreen(item, 40, 100);
		robot.mouseMove(over.x, over.y);
		// One wheel notch away from the user. The loop then waits up to about a second for the
		// photo's location inside the frame to change.
		robot.mouseWheel(-1);
		robot.waitForIdle();
		for (int i = 0; i < 20 && imageLocation(item).equals(frameOnly); i++)
			robot.delay(50);
		Rectangle zoomed = imageLocation(item);
		assertTrue("zoomed: " + zoomed, zoomed.width > frameOnly.width && zoomed.height > frameOnly.height);
		undo();
		assertEquals(frameOnly, imageLocation(item));
		redo();
		assertEquals(zoomed, imageLocation(item));

		// crop-drag: the centre control moves the (zoomed) photo inside its frame
		Rectangle now = bounds(item);
		// Drags the centre control by (15, 10): the photo must move inside the frame while keeping
		// its zoomed size.
		drag(onScreen(item, now.width / 2, now.height / 2), onScreen(item, now.width / 2 + 15, now.height / 2 + 10));
		Rectangle dragged = imageLocation(item);
		assertNotEquals(zoomed.getLocation(), dragged.getLocation());
		assertEquals(zoomed.getSize(), dragged.getSize());
		undo();
		assertEquals(zoomed, imageLocation(item));
		redo();
		assertEquals(dragged, imageLocation(item));
	}

	@Test
	public void aClickOnTheRotationControlOfATurnedPictureKeepsItsTurn() throws Exception {
		final BaseDrawingPanel item = addPicture(100, 100);
		onEDT(new Callable<Void>() {
			public Void call() {
				// Set directly rather than through a command, so nothing is registered with the
				// undo manager.
				item.setRotation(90);
				return null;
			}
		});
		Rectangle r = bounds(item);
		// Clicks 40 px below the centre to select the picture without touching the rotation
		// control.
		click(onScreen(item, r.width / 2, r.height / 2 + 40));
		assertTrue(item.isSelected());
		// the rotation control turned with the picture: a quarter of the height right of the centre
		click(onScreen(item, r.width / 2 + r.height / 4, r.height / 2));
		assertEquals(90, rotation(item));
	}

	@Test
	public void duplicateCopyPasteDeleteAndLayerOrderAreEachUndoneAndRedone() throws Exception {
		BaseDrawingPanel first = addPicture(50, 50);
		// The two frames span (50..250, 50..200) and (300..500, 200..350) on the page, so a click
		// on one never hits the other.
		BaseDrawingPanel second = addPicture(300, 200);
		click(onScreen(first, 40, 110));

		// duplicate: Ctrl+D
		keys(KeyEvent.VK_CONTROL, KeyEvent.VK_D);
		assertEquals(3, itemCount());
		undo();
		assertEquals(2, itemCount());
		redo();
		assertEquals(3, itemCount());
		// Undone again so that exactly two items remain for the next step.
		undo();

		// copy and paste: Ctrl+C, Ctrl+V
		click(onScreen(first, 40, 110));
		keys(KeyEvent.VK_CONTROL, KeyEvent.VK_C);
		assertNotNull(clipboard.copied);
		keys(KeyEvent.VK_CONTROL, KeyEvent.VK_V);
		assertEquals(3, itemCount());
		undo();
		assertEquals(2, itemCount());
		redo();
		assertEquals(3, itemCount());
		undo();

		// layer order: the first picture (added first, so underneath; index 0 is in front) is
		// brought one layer forward
		click(onScreen(first, 40, 110));
		final BaseDrawingPanel f = first;
		int below = page.getComponentZOrder(first);
		assertTrue(below > page.getComponentZOrder(second));
		onEDT(new Callable<Void>() {
			public Void call() {
				// Called directly on the event thread; it acts on the selected first picture.
				page.moveLayer(-1);
				return null;
			}
		});
		assertTrue(page.getComponentZOrder(f) < page.getComponentZOrder(second));
		undo();
		assertEquals(below, page.getComponentZOrder(first));
		redo();
		assertTrue(page.getComponentZOrder(f) < page.getComponentZOrder(second));

		// delete: the Delete key
		click(onScreen(second, 40, 110));
		keys(KeyEvent.VK_DELETE);
		assertEquals(1, itemCount());
		assertFalse(page.getItems().contains(second));
		undo();
		assertEquals(2, itemCount());
		assertTrue(page.getItems().contains(second));
		redo();
		assertEquals(1, itemCount());
	}

	@Test
	public void withTheGridSnapOnAMoveEndsOnTheGrid() throws Exception {
		final BaseDrawingPanel item = addPicture(100, 100);
		onEDT(new Callable<Void>() {
			public Void call() {
				// Snapping is on and the assertions check multiples of 25. A raw move of (37, 31)
				// from (100, 100) would end at (137, 131), off the grid, so the end must have been
				// snapped.
				page.setGrid(new Grid(25, 0, true, true));
				return null;
			}
		});
		Rectangle start = bounds(item);
		drag(onScreen(item, 40, 110), onScreen(item, 77, 141));
		Rectangle moved = bounds(item);
		assertEquals(0, moved.x % 25);
		assertEquals(0, moved.y % 25);
		assertNotEquals(start, moved);
		undo();
		assertEquals(start, bounds(item));
		redo();
		assertEquals(moved, bounds(item));
	}

	@Test
	public void aPressBeyondTheZoomedOutPageLeavesTheSelection() throws Exception {
		final BaseDrawingPanel item = addPicture(100, 100);
		click(onScreen(item, 40, 110));
		onEDT(new Callable<Void>() {
			public Void call() {
				// at half size the page shows as 300x225 on its 600x450 panel
				page.setTransform(AffineTransform.getScaleInstance(0.5, 0.5));
				// The events are sent straight to the page's handlers, so their coordinates are
				// page-panel coordinates with no robot or screen conversion. (500, 400) lies in
				// the blank part of the panel.
				page.mousePressed(new MouseEvent(page, MouseEvent.MOUSE_PRESSED, 0, 0, 500, 400, 1, false, MouseEvent.BUTTON1));
				page.mouseDragged(new MouseEvent(page, MouseEvent.MOUSE_DRAGGED, 0, 0, 520, 420, 0, false, MouseEvent.BUTTON1));
				page.mouseReleased(new MouseEvent(page, MouseEvent.MOUSE_RELEASED, 0, 0, 520, 420, 1, false, MouseEvent.BUTTON1));
				return null;
			}
		});
		assertTrue(item.isSelected());
	}

	@Test
	public void aRubberBandDraggedUpAndLeftIsDrawn() throws Exception {
		Rectangle band = onEDT(new Callable<Rectangle>() {
			public Rectangle call() {
				// Press at (400, 300) and drag up and left to (250, 200). The band is read before
				// release and must come out normalized to a top-left of (250, 200) and a size of
				// 150x100.
				page.mousePressed(new MouseEvent(page, MouseEvent.MOUSE_PRESSED, 0, 0, 400, 300, 1, false, MouseEvent.BUTTON1));
				page.mouseDragged(new MouseEvent(page, MouseEvent.MOUSE_DRAGGED, 0, 0, 250, 200, 0, false, MouseEvent.BUTTON1));
				Rectangle result = page.getDragRect();
				page.mouseReleased(new MouseEvent(page, MouseEvent.MOUSE_RELEASED, 0, 0, 250, 200, 1, false, MouseEvent.BUTTON1));
				return result;
			}
		});
		assertEquals(new Rectangle(250, 200, 150, 100), band);
	}

	@Test
	public void withEventHandlingOffTheWheelLeavesThePhoto() throws Exception {
		BaseDrawingPanel item = addPicture(100, 100);
		click(onScreen(item, 40, 110));
		onEDT(new Callable<Void>() {
			public Void call() {
				// Turned off after the picture is selected, so only the handling switch, not the
				// selection, decides whether the wheel acts.
				page.disableEventHandling();
				return null;
			}
		});
		Rectangle frameOnly = imageLocation(item);
		Point over = onScreen(item, 40, 100);
		robot.mouseMove(over.x, over.y);
		robot.mouseWheel(-1);
		robot.waitForIdle();
		// A fixed 500 ms wait because, when nothing changes, there is no change to poll for.
		robot.delay(500);
		assertEquals(frameOnly, imageLocation(item));
	}
}
