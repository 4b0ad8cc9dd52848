/*
 * The tests drive the photo book editor through its own command objects, with one program started
 * for the whole class in a temporary home folder and one new project, "Holiday", opened in it.
 * Before each test the browse panel selects page 2, and the test then waits until the editor shows
 * that page. Every editing command, undo and redo runs on the Swing thread through onSwing, and
 * the results are checked on the test thread once invokeAndWait has returned. The window and the
 * project are static and shared, so most tests undo their own edits to keep the book from growing
 * from one test to the next.
 */
package com.bridevik.photobook.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bridevik.photobook.Environment;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.PhotoBookSession;
import com.bridevik.photobook.command.event.ImageAddEvent;
import com.bridevik.photobook.command.event.TextFormatEvent;
import com.bridevik.photobook.dao.BookProjectDAO;
import com.bridevik.photobook.dao.BookTypesDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.domain.BookProjectSummary;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.helper.BookHelper;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.StatusBar;
import com.bridevik.photobook.ui.dialog.PositionAndSizeDialog;
import com.bridevik.photobook.ui.impl.CaptionText;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.platform.SwingDriver;
import com.bridevik.swing.dlborders.EllipseBorder;
import com.bridevik.swing.dlborders.LinesBorder;

import java.awt.Color;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The photo book program's editor, started as its launcher starts it: a new book opens in the
 * editor, pages are inserted, captions added, edits undone, items aligned, and the book is saved
 * and opened again. Needs a display (Xvfb).
 */
public class PhotoBookEditingTest extends PhotoBookSession {
	/**
	 * Main window of the single program instance; every helper reaches the editor, the UI context
	 * and the command context through it.
	 */
	private static MainWindow window;
	/**
	 * The opened project; its name "Holiday" is how the save test finds the book again in the
	 * books TOC.
	 */
	private static BookProject project;

	@BeforeClass
	public static void startProgram() throws Exception {
		// A fresh "home" folder from the inherited temporary folder, and the install folder
		// resolved against the working directory.
		window = PhotoBookSession.start(tmp.newFolder("home"), new File("install").getAbsoluteFile());
		// the language the user picked at the first start (the host keeps it in its own prefs)
		Environment.getUserPreferences().setUserLang("en");

		// The book is built from the first product that BookTypesDAO lists for category 0.
		Book book = BookHelper.makeNewBook(new BookTypesDAO().retrieveProducts(0).get(0));
		project = new BookProject();
		project.setBook(book);
		project.setName("Holiday");
		// Opening comes last, after the book and the name are set on the project.
		open(project);
	}

	/**
	 * Runs the Runnable on the Swing thread and blocks until it has finished; it must be called
	 * from another thread, since invokeAndWait throws an Error on the Swing thread itself.
	 */
	private static void onSwing(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Each test starts on page 2, the spread the captions, frames and bleed checks are made on.
	 */
	@Before
	public void goToTheFirstSpread() throws Exception {
		onSwing(new Runnable() {
			public void run() {
				window.getTopPanel().getBrowseBookPanel().setSelectedPage(2);
			}
		});
		// the editor shows the page once the page-turn transition is over
		for (int i = 0; i < 100 && editor().getCurrentPageNumber() != 2; i++)
			Thread.sleep(100);
		// The wait above polls at most 100 times, 100 ms apart, so about ten seconds; if the
		// editor has not reached page 2 by then, this assertion fails the test.
		assertEquals(2, editor().getCurrentPageNumber());
	}

	/**
	 * Looked up on every call instead of cached, so each call gets whatever editor the UI context
	 * holds at that moment.
	 */
	private static BookEditor editor() {
		return window.getUIContext().getBookEditor();
	}

	/**
	 * Redo and undo act on the command context's history, so they step over whatever command was
	 * recorded last, whichever test recorded it.
	 */
	private static void redo() throws Exception {
		onSwing(new Runnable() {
			public void run() {
				window.getCommandContext().getRedoCommand().doIt();
			}
		});
	}

	private static void undo() throws Exception {
		onSwing(new Runnable() {
			public void run() {
				window.getCommandContext().getUndoCommand().doIt();
			}
		});
	}

	@Test
	public void openedBookShowsEveryPageInTheEditor() {
		assertTrue(editor().isBookLoaded());
		// The editor must show as many regular pages as the domain book holds.
		assertEquals(project.getBook().getRegularPages().size(), editor().getRegularPageCount());
		assertTrue(window.getCommandContext().getBookSaveCommand().isEnabled());
	}

	@Test
	public void insertPagesAddsASpreadAndUndoTakesItAway() throws Exception {
		final int before = editor().getRegularPageCount();
		onSwing(new Runnable() {
			public void run() {
				editor().getPages().getSize();
				window.getCommandContext().getPageInsertCommand().doIt();
			}
		});
		// The expected growth comes from the book type; with an increment of 2 and 20 pages
		// before, the count goes 22, then 20 after undo, then 22 after redo, and the last undo
		// brings it back to 20.
		int increment = project.getBook().getType().getPageIncrement();
		assertEquals(before + increment, editor().getRegularPageCount());
		undo();
		assertEquals(before, editor().getRegularPageCount());
		redo();
		assertEquals(before + increment, editor().getRegularPageCount());
		undo();
	}

	@Test
	public void newCaptionLandsOnTheCurrentPageAndUndoRemovesIt() throws Exception {
		final EditorPage page = editor().getCurrentPage();
		// Counted before the add on the same EditorPage object, which the caption command must
		// change in place.
		final int before = page.getCaptions().size();
		onSwing(new Runnable() {
			public void run() {
				window.getCommandContext().getCaptionAddCommand().doIt();
			}
		});
		assertEquals(before + 1, page.getCaptions().size());
		undo();
		assertEquals(before, page.getCaptions().size());
	}

	@Test
	public void deletedItemsComeBackInTheirLayerOrderWithUndo() throws Exception {
		final EditorPage page = editor().getCurrentPage();
		// A one-element array lets the anonymous Runnable hand the component order back, since the
		// locals it captures must be final.
		final Component[][] before = new Component[1][];
		onSwing(new Runnable() {
			public void run() {
				// Four captions give several layers, so a restore in the wrong order would show.
				for (int i = 0; i < 4; i++)
					window.getCommandContext().getCaptionAddCommand().doIt();
				Vector items = new Vector();
				for (CaptionText caption : page.getCaptions())
					items.add(caption.getParent());
				page.deselectItems();
				page.selectItems(items, true);
				// Taken after the selection and before the remove; assertArrayEquals then checks
				// the same component instances in the same z-order.
				before[0] = page.getComponents();
				window.getCommandContext().getItemRemoveCommand().doIt();
			}
		});
		// One undo has to bring back every item the single remove took away.
		undo();
		assertArrayEquals(before[0], page.getComponents());
	}

	@Test
	public void photoDroppedIntoANewFrameLetsTheFrameBeFittedToIt() throws Exception {
		final EditorPage page = editor().getCurrentPage();
		onSwing(new Runnable() {
			public void run() {
				window.getCommandContext().getPictureAddVerticalCommand().doIt();
			}
		});
		// The frame the command just added is taken as the last picture on the page.
		final PictureImage frame = page.getPictures().lastElement();
		// One 800 by 600 image is written into a new folder for the drop.
		final File photo = PhotoBookSession.pictures(tmp.newFolder("photos"), 1, 800, 600).get(0);
		onSwing(new Runnable() {
			public void run() {
				Vector one = new Vector();
				one.add(frame.getParent());
				page.selectItems(one, true);
			}
		});
		// The command's enabled state is read on the test thread, after the selection has been
		// made on the Swing thread.
		assertFalse("an empty frame has nothing to fit", window.getCommandContext().getPictureFitFrameCommand().isEnabled());
		onSwing(new Runnable() {
			public void run() {
				// The ImageAddEvent goes straight to the command, the same way a dropped photo
				// reaches it.
				window.getCommandContext().getImageAddCommand().actionPerformed(new ImageAddEvent(frame, photo));
			}
		});
		assertEquals(photo, frame.getImagePath());
		assertTrue(window.getCommandContext().getPictureFitFrameCommand().isEnabled());
		// Undo takes only the photo out again; the frame added earlier stays on the page.
		undo();
		assertFalse(window.getCommandContext().getPictureFitFrameCommand().isEnabled());
	}

	@Test
	public void shapeRemovedFromABorderComesBackWithUndo() throws Exception {
		final EditorPage page = editor().getCurrentPage();
		onSwing(new Runnable() {
			public void run() {
				window.getCommandContext().getPictureAddVerticalCommand().doIt();
				window.getCommandContext().getPictureAddVerticalCommand().doIt();
			}
		});
		final PictureImage plain = page.getPictures().lastElement();
		// Of the two frames just added, the next-to-last one gets the border and the last one
		// stays plain.
		final PictureImage frame = page.getPictures().get(page.getPictures().size() - 2);
		// A red 4-pixel line border given an ellipse shape, so hasShape starts out true.
		final LinesBorder border = new LinesBorder(Color.RED, 4);
		border.setShape(new EllipseBorder());
		onSwing(new Runnable() {
			public void run() {
				frame.setPictureBorder(border);
				// one of the two frames has no border at all
				Vector both = new Vector();
				both.add(frame.getParent());
				both.add(plain.getParent());
				page.deselectItems();
				// The selection mixes a frame with a shaped border and a frame with no border, so
				// the command has to handle both kinds in one run.
				page.selectItems(both, true);
				window.getCommandContext().getPictureRemoveShapeCommand().doIt();
			}
		});
		assertFalse(frame.getPictureBorder().hasShape());
		undo();
		assertTrue("undo gives the border its shape back", frame.getPictureBorder().hasShape());
	}

	@Test
	public void largerCaptionTextGrowsTheFrameOnceToHoldTheWholeText() throws Exception {
		final EditorPage page = editor().getCurrentPage();
		onSwing(new Runnable() {
			public void run() {
				window.getCommandContext().getCaptionAddCommand().doIt();
			}
		});
		Vector<CaptionText> captions = page.getCaptions();
		final CaptionText caption = captions.get(captions.size() - 1);
		// sizes holds the height the text needs, the caption height after the size change, the
		// frame height after the size change and the frame height after the colour change.
		final int[] sizes = new int[4];
		onSwing(new Runnable() {
			public void run() {
				caption.getData().setText("Summer at the lake by the old mill");
				Vector<CaptionText> selected = new Vector<CaptionText>();
				selected.add(caption);
				// The SizeEvent is an inner class of TextFormatEvent, so it is created from an
				// outer instance; 48 is the new text size.
				new CaptionFormatCommand("Size", window).actionPerformed(new TextFormatEvent(selected).new SizeEvent(selected, 48));
				// A separate pane on the caption's document, set to the caption's width with
				// almost unbounded height, reports as its preferred height the room every wrapped
				// line needs.
				JTextPane pane = new JTextPane(caption.getData().getDocument());
				pane.setSize(caption.getWidth(), Short.MAX_VALUE);
				sizes[0] = pane.getPreferredSize().height;
				sizes[1] = caption.getHeight();
				sizes[2] = caption.getParent().getHeight();
				// a format that needs no more room leaves the frame as it is
				new CaptionFormatCommand("Color", window).actionPerformed(new TextFormatEvent(selected).new ColorEvent(selected, Color.red));
				sizes[3] = caption.getParent().getHeight();
			}
		});
		// The caption must be at least as tall as the measured text after the single size change.
		assertTrue("the caption holds every line: " + sizes[1] + " < " + sizes[0], sizes[1] >= sizes[0]);
		assertEquals(sizes[2], sizes[3]);
		undo();
		// Two undos step back over the two format commands recorded above.
		undo();
	}

	@Test
	public void showBleedShadesTheEdgesOnScreenButNotInThePageImage() throws Exception {
		final EditorPage page = editor().getCurrentPage();
		final BufferedImage[] images = new BufferedImage[2];
		onSwing(new Runnable() {
			public void run() {
				window.getUIContext().setShowBleed(true);
				// images[0] is the page painted as it is on screen and images[1] is the page image
				// the program produces; both are taken while bleed is shown.
				images[0] = new BufferedImage(page.getWidth(), page.getHeight(), BufferedImage.TYPE_INT_RGB);
				Graphics2D g = images[0].createGraphics();
				page.paint(g);
				g.dispose();
				images[1] = page.getAsBufferedImage();
				// Bleed display is switched off again before leaving the Swing thread, so later
				// tests see pages without shading.
				window.getUIContext().setShowBleed(false);
			}
		});
		// page 2 is a left page: it bleeds at its top, left and bottom edges
		assertTrue("shaded on screen", new Color(images[0].getRGB(1, 1)).getGreen() < 230);
		// Pixel (1,1) lies inside the top-left bleed area; a green value below 230 counts as
		// shaded and one above 240 as unshaded.
		assertTrue("not in the page image", new Color(images[1].getRGB(1, 1)).getGreen() > 240);
	}

	@Test
	public void pageMenuOpensOnARightClickWhosePressIsThePopupTrigger() throws Exception {
		final EditorPage page = editor().getCurrentPage();
		final MenuElement[][] shown = new MenuElement[1][];
		onSwing(new Runnable() {
			public void run() {
				Component view = (Component) window.getUIContext().getCurrentEditorView();
				// Page point (3,3) is converted into the coordinates of the editor view that
				// receives the events.
				Point at = SwingUtilities.convertPoint(page, 3, 3, view);
				// as X11 tells it: the press is the popup trigger, the release is not
				view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_MOVED, 0, 0, at.x, at.y, 0, false));
				view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, at.x, at.y, 1, true, MouseEvent.BUTTON3));
				view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, 0, at.x, at.y, 1, false, MouseEvent.BUTTON3));
				// The selected path is read before it is cleared; a popup on screen appears there
				// with a JPopupMenu as its first element.
				shown[0] = MenuSelectionManager.defaultManager().getSelectedPath();
				// Clearing the path closes the menu, so it stays open for no later test.
				MenuSelectionManager.defaultManager().clearSelectedPath();
			}
		});
		assertTrue("a menu shows", shown[0].length > 0 && shown[0][0] instanceof JPopupMenu);
	}

	/** The mouse as the system sends it to the window, at that point of the page (as zoomed). */
	private static void mouse(EditorPage page, int id, int x, int y, int clicks) {
		// The page point goes through localToGlobal for the zoom and is then converted to window
		// coordinates; dispatching to the window lets it pass the event to the component under
		// that point, as it does with real input.
		Window frame = SwingUtilities.getWindowAncestor(page);
		Point at = SwingUtilities.convertPoint(page, page.localToGlobal(new Point(x, y)), frame);
		// Moves carry no button and every other event carries button 1; only presses and drags
		// carry the button-1 down mask, so releases and clicks arrive with no button held.
		int button = id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1;
		int down = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0;
		frame.dispatchEvent(new MouseEvent(frame, id, 0, down, at.x, at.y, clicks, false, button));
	}

	@Test
	public void captionClickedAndThenDraggedStraightAwayMoves() throws Exception {
		final EditorPage page = editor().getCurrentPage();
		onSwing(new Runnable() {
			public void run() {
				window.getCommandContext().getCaptionAddCommand().doIt();
				// The frame sits at (60,60) and is 200 by 100, so page point (80,130) lies inside
				// it and away from its edges.
				page.getCaptions().lastElement().getParent().setBounds(60, 60, 200, 100);
				page.deselectItems();
			}
		});
		final CaptionText caption = page.getCaptions().lastElement();
		onSwing(new Runnable() {
			public void run() {
				// a click on the caption, clear of its handles and controls
				mouse(page, MouseEvent.MOUSE_MOVED, 80, 130, 0);
				mouse(page, MouseEvent.MOUSE_PRESSED, 80, 130, 1);
				mouse(page, MouseEvent.MOUSE_RELEASED, 80, 130, 1);
				mouse(page, MouseEvent.MOUSE_CLICKED, 80, 130, 1);
				// pressed again where it was clicked, with no move in between, and dragged
				mouse(page, MouseEvent.MOUSE_PRESSED, 80, 130, 1);
				// Eight drag events, at x = 85, 90 and so on up to 120, each 5 page pixels apart.
				for (int x = 85; x <= 120; x += 5)
					mouse(page, MouseEvent.MOUSE_DRAGGED, x, 130, 0);
				mouse(page, MouseEvent.MOUSE_RELEASED, 120, 130, 0);
			}
		});
		// 40 page pixels to the right, give or take the zoom's rounding
		assertEquals(100, caption.getParent().getX(), 2);
		undo();
		// Undone twice to step back over what this test recorded.
		undo();
	}

	@Test
	public void positionInCentimetresTakesAPagePixelAsAPoint() throws Exception {
		final StatusBar status = window.getUIContext().getStatusBar();
		// The Callable's String, the label text or null, becomes the value of shown.
		String shown = SwingDriver.onEDT(new Callable<String>() {
			public String call() {
				// The first combo box in the status bar is taken as the units selector.
				JComboBox units = SwingDriver.find(status, JComboBox.class).get(0);
				units.setSelectedItem("cm");
				// The cursor position is reported while centimetres are selected; the switch to
				// inches comes only after it.
				status.mouseMoved(new Point(720, 360));
				units.setSelectedItem("in");
				// The position label is found by its tooltip; if no label matches, null comes back
				// and the assertion fails.
				for (JLabel label : SwingDriver.find(status, JLabel.class))
					if ("Cursor position on page".equals(label.getToolTipText()))
						return label.getText();
				return null;
			}
		});
		// 720 and 360 points: ten and five inches
		assertEquals("x: 25.4, y: 12.7", shown);
	}

	@Test
	public void positionAndSizeConfirmedUnchangedInCentimetresLeavesTheCaptionAsItWas() throws Exception {
		final EditorPage page = editor().getCurrentPage();
		// bounds[0] is taken before the dialog and bounds[1] after OK; they are compared only once
		// the undos have run.
		final Rectangle[] bounds = new Rectangle[2];
		onSwing(new Runnable() {
			public void run() {
				window.getCommandContext().getCaptionAddCommand().doIt();
				Component frame = page.getCaptions().lastElement().getParent();
				frame.setBounds(60, 60, 200, 100);
				bounds[0] = frame.getBounds();
				// The current units are kept and set back after the dialog, so the units change
				// does not carry over into other tests.
				String units = window.getUIContext().getUnitsController().getUnits();
				window.getUIContext().getUnitsController().setUnits("cm");
				// Format › Position and Size..., OK
				PositionAndSizeDialog dialog = new PositionAndSizeDialog(window.getWindow(), window, page);
				dialog.setTarget(frame);
				// OK with the fields left as filled; converting pixels to centimetres and back
				// must not move or resize the frame through rounding.
				dialog.doOK();
				window.getUIContext().getUnitsController().setUnits(units);
				bounds[1] = frame.getBounds();
			}
		});
		undo();
		undo();
		// The bounds captured on the Swing thread are compared; the undos before it only tidy the
		// shared book.
		assertEquals(bounds[0], bounds[1]);
	}

	@Test
	public void pageTellsItsChangeWhileAListenerLeaves() throws Exception {
		final EditorPage page = editor().getCurrentPage();
		// A one-element array works as a mutable counter the listener can change.
		final int[] told = { 0 };
		// the Swing thread takes listeners off a page while autofill's worker fills it
		page.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				told[0]++;
				// The listener removes itself while the page is notifying it, so the firing loop
				// must cope with the listener list changing under it.
				page.removeChangeListener(this);
			}
		});
		page.fireStateChanged();
		// Exactly one notification, and no exception from firing.
		assertEquals(1, told[0]);
	}

	@Test
	public void fileMenuNamesDeleteBookAndTheHostedOneLeavesCloseToTheHostAndStartsWithAnItem() throws Exception {
		// The close entry's label comes from the command's own Action.NAME.
		String close = (String) window.getCommandContext().getBookCloseCommand().getValue(Action.NAME);
		// Menu bar built with true, as used for the full program, against the one built with false
		// in the next lines.
		Vector<String> full = texts(window.getMenuBar(true, 0).getMenu(0));
		assertTrue(full.toString(), full.contains("Delete Book...") && full.contains(close));
		JMenu hosted = window.getMenuBar(false, 0).getMenu(0);
		assertFalse(texts(hosted).contains(close));
		// JMenu.getItem gives null for an entry that is not a menu item, such as a separator, so
		// this requires the first entry to be a real item.
		assertNotNull("a separator first", hosted.getItem(0));
	}

	/**
	 * Collects the texts of the menu's items and skips the null entries that getItem gives for
	 * separators.
	 */
	private static Vector<String> texts(JMenu menu) {
		Vector<String> result = new Vector<String>();
		for (int i = 0; i < menu.getItemCount(); i++) {
			if (menu.getItem(i) != null)
				result.add(menu.getItem(i).getText());
		}
		return result;
	}

	@Test
	public void rightAndPageCentreAlignmentsUseTheSelectionBoxAndThePage() throws Exception {
		final EditorPage page = editor().getCurrentPage();
		onSwing(new Runnable() {
			public void run() {
				window.getCommandContext().getCaptionAddCommand().doIt();
				window.getCommandContext().getCaptionAddCommand().doIt();
			}
		});
		Vector<CaptionText> captions = page.getCaptions();
		final Component narrow = captions.get(captions.size() - 1).getParent();
		final Component wide = captions.get(captions.size() - 2).getParent();
		// pageSize holds the page width, the page height, and at index 2 the right edge of the box
		// around both frames.
		final int[] pageSize = new int[3];
		onSwing(new Runnable() {
			public void run() {
				narrow.setBounds(50, 20, 100, narrow.getHeight());
				// With narrow spanning 50 to 150 and wide spanning 120 to 420, the right edge of
				// the box around both is 420.
				wide.setBounds(120, 200, 300, wide.getHeight());
				Vector both = new Vector();
				both.add(narrow);
				both.add(wide);
				page.selectItems(both, true);
				// right edges meet at the right of the box around both
				pageSize[2] = Math.max(narrow.getX() + narrow.getWidth(), wide.getX() + wide.getWidth());
				window.getCommandContext().getItemAlignRCommand().doIt();
				pageSize[0] = page.getWidth();
				pageSize[1] = page.getHeight();
			}
		});
		assertEquals(wide.getX() + wide.getWidth(), narrow.getX() + narrow.getWidth());
		// After the right alignment, narrow's right edge must be at least 420, the box edge
		// measured before the command ran.
		assertTrue(narrow.getX() + narrow.getWidth() >= pageSize[2]);
		undo();
		// Undo puts narrow back at its old x of 50.
		assertEquals(50, narrow.getX());
		onSwing(new Runnable() {
			public void run() {
				Vector one = new Vector();
				one.add(wide);
				page.deselectItems();
				page.selectItems(one, true);
				window.getCommandContext().getItemAlignToPageCenterCommand().doIt();
			}
		});
		// Integer division as in centring; with a page 900 wide, the 300-wide frame lands at x =
		// (900 − 300) / 2 = 300.
		assertEquals((pageSize[0] - wide.getWidth()) / 2, wide.getX());
		assertEquals((pageSize[1] - wide.getHeight()) / 2, wide.getY());
	}

	@Test
	public void savedBookOpensAgainWithItsPages() throws Exception {
		onSwing(new Runnable() {
			public void run() {
				window.getCommandContext().getBookSaveCommand().doIt();
			}
		});
		// A new DAO reads the books TOC the program itself uses, where the save command writes.
		BookProjectDAO dao = new BookProjectDAO(PhotoBookApp.getBooksTOC());
		// The summaries are keyed by project name.
		BookProjectSummary summary = (BookProjectSummary) dao.getSummariesAsMap().get("Holiday");
		assertNotNull("the book is listed after saving", summary);
		BookProject saved = dao.retrieveProject(summary);
		assertNotNull("the saved file holds the book", saved.getBook());
		// The saved book must hold as many regular pages as the editor shows.
		assertEquals(editor().getRegularPageCount(), saved.getBook().getRegularPages().size());
		// The save must clear the window's unsaved state.
		assertFalse(window.needsSave());
		// the program's name and the book's, once, after the open and the save
		assertEquals(window.getTitle() + " - Holiday - " + saved.getBook().getType().getShortDescription(), window.getWindow().getTitle());
	}
}
