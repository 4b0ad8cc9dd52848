/*
 * Drives the photo book editor's commands in a program started once for the class, and checks the
 * books they leave behind. Each test opens a book of its own through PhotoBookSession.open, which
 * first closes the previous book unsaved. Commands run on the event thread through invokeAndWait,
 * so the test reads the state after them. A command that shows a modal dialog is instead queued
 * with invokeLater, and the test thread then finds and presses the dialog's buttons by polling
 * Window.getWindows in answer and showing. The window, the background picture and the user's
 * template folder are shared, so a template saved by one test stays listed for later ones.
 */
package com.bridevik.photobook.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bridevik.framework.uipanel.SupportsColorOps;
import com.bridevik.framework.uipanel.commands.FilterImageOpsCommand;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.PhotoBookSession;
import com.bridevik.photobook.command.event.ImageAddEvent;
import com.bridevik.photobook.command.event.PageLayoutEvent;
import com.bridevik.photobook.command.event.PageMoveEvent;
import com.bridevik.photobook.command.event.TemplateApplyEvent;
import com.bridevik.photobook.dao.BookProjectDAO;
import com.bridevik.photobook.dao.BookTemplateDAO;
import com.bridevik.photobook.dao.BookTypesDAO;
import com.bridevik.photobook.dao.PageLayoutDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.domain.BookTemplateSummary;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageBackground;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.helper.BookHelper;
import com.bridevik.photobook.helper.LayoutHelper;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.event.BookItemEvent;
import com.bridevik.photobook.ui.event.BookItemListener;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.platform.SwingDriver;
import com.bridevik.utils.imaging.ImageOps.FilterOp;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdesktop.swingworker.SwingWorker;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The photo book editor's page and layout jobs in the photo book program: moving and deleting
 * pages (and undoing), dropping layouts and filling their frames (autofill), the cover spread
 * with its spine, saving a book as a template and applying it to another, changing the book's
 * size. Needs a display (Xvfb).
 */
public class PageAndLayoutEditingTest extends PhotoBookSession {
	/**
	 * The program's only window, set in startProgram and used by every test.
	 */
	private static MainWindow window;
	/**
	 * A single 400 x 300 picture, used as the background of each page by openNewBook and as frame
	 * and overlay in the overlay test.
	 */
	private static File background;

	@BeforeClass
	public static void startProgram() throws Exception {
		window = PhotoBookSession.start(tmp.newFolder("home"), new File("install").getAbsoluteFile());
		Environment.getUserPreferences().setUserLang("en");
		background = PhotoBookSession.pictures(tmp.newFolder("backgrounds"), 1, 400, 300).get(0);
		// the user's own copy of the templates, as the content update makes it: saved templates go
		// there and not into the installation
		File installed = new File(ApplicationSupport.getInstalledSharedFolder(), "templates");
		// Files.copy without options fails on a file already present, so this copy relies on the
		// user template folder being empty at start.
		File user = new File(ApplicationSupport.getUserSharedFolder(), "templates");
		user.mkdirs();
		for (File f : installed.listFiles())
			Files.copy(f.toPath(), new File(user, f.getName()).toPath());
	}

	/** A new book of the first photo book product whose pages all have a background picture. */
	private static BookProject openNewBook(String name) throws Exception {
		// The background goes on each page the book lists, before the book is opened, so the
		// editor loads pages that already have one.
		Book book = BookHelper.makeNewBook(new BookTypesDAO().retrieveProducts(0).get(0));
		for (Page page : book.getPages())
			page.setBackground(new PageBackground(background));
		BookProject project = new BookProject();
		project.setBook(book);
		project.setName(name);
		PhotoBookSession.open(project);
		return project;
	}

	/** A new book of the first photo book product, without backgrounds. */
	private static void openPlainBook(String name) throws Exception {
		BookProject project = new BookProject();
		project.setBook(BookHelper.makeNewBook(new BookTypesDAO().retrieveProducts(0).get(0)));
		project.setName(name);
		PhotoBookSession.open(project);
	}

	/**
	 * Read from the window on each call, since the editor can differ by book: the proof book test
	 * gets a ProofBookEditor.
	 */
	private static BookEditor editor() {
		return window.getUIContext().getBookEditor();
	}

	/**
	 * Blocks until r has run on the event thread. An empty runnable therefore waits for every
	 * event queued before it.
	 */
	private static void onSwing(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Runs the undo command on the event thread, so undo is over when this returns.
	 */
	private static void undo() throws Exception {
		onSwing(new Runnable() {
			public void run() {
				window.getCommandContext().getUndoCommand().doIt();
			}
		});
	}

	/**
	 * Selects through the browse panel, as clicking a page's thumbnail would.
	 */
	private static void select(final int page) throws Exception {
		onSwing(new Runnable() {
			public void run() {
				window.getTopPanel().getBrowseBookPanel().setSelectedPage(page);
			}
		});
	}

	/** Presses the button of that text in the dialog the program shows, once it shows. */
	private static void answer(String text) throws Exception {
		// Polls up to 100 times at 100 ms, about 10 seconds, for a showing JDialog with a button
		// whose text matches exactly, and clicks it on the event thread. If none turns up it
		// throws AssertionError.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				final AbstractButton button = w instanceof JDialog && w.isShowing() ? find(((JDialog) w).getContentPane(), text) : null;
				if (button != null) {
					onSwing(new Runnable() {
						public void run() {
							button.doClick();
						}
					});
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog offers " + text);
	}

	/**
	 * Depth-first search of the container tree that returns the first button whose text equals
	 * text, or null if there is none.
	 */
	private static AbstractButton find(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			AbstractButton found = child instanceof Container ? find((Container) child, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Returns the first layout for the open book's orientation with exactly that many picture
	 * holders, so the frame count after a drop is known in advance.
	 */
	private static PageLayout layoutWith(int frames) {
		for (Object o : new PageLayoutDAO().retrieveLayouts(editor().getBook().getType().getOrientation())) {
			if (((PageLayout) o).getPictureHolders().size() == frames)
				return (PageLayout) o;
		}
		throw new AssertionError("no layout with " + frames + " frames");
	}

	/**
	 * Goes through the layout command, as a drop onto the page at point (0, 0) would, so the
	 * change is recorded for undo.
	 */
	private static void dropLayout(final EditorPage page, final PageLayout layout) throws Exception {
		onSwing(new Runnable() {
			public void run() {
				window.getCommandContext().getPageLayoutCommand().actionPerformed(new PageLayoutEvent(page, layout, new Point()));
			}
		});
	}

	@Test
	public void changedBookTakesTheNewSizeWithItsFramesScaled() throws Exception {
		openPlainBook("Resized");
		dropLayout(editor().getPage(2), layoutWith(1));
		BookType from = editor().getBook().getType();
		// extractPage takes a snapshot of the page's frames before the change, and old keeps the
		// model page so the test can tell when the book's pages are replaced.
		Page before = editor().getPage(2).extractPage();
		final Page old = editor().getBook().getPage(2);
		// File › Change Book...
		JMenu file = window.getMenuBar(true, 0).getMenu(0);
		for (int i = 0; i < file.getItemCount(); i++) {
			if (file.getItem(i) != null && file.getItem(i).getAction() == window.getCommandContext().getBookChangeCommand())
				SwingDriver.later((Runnable) file.getItem(i)::doClick);
		}
		final JDialog wizard = SwingDriver.waitForDialog("Next >");
		onSwing(new Runnable() {
			public void run() {
				// the first size that is not the book's
				for (JRadioButton size : SwingDriver.find(wizard, JRadioButton.class)) {
					if (!size.isSelected()) {
						size.doClick();
						return;
					}
				}
			}
		});
		SwingDriver.click(wizard, "Next >"); // the size
		SwingDriver.click(wizard, "Next >"); // the cover the book has
		SwingDriver.click(wizard, "Finish");
		// the book's pages are replaced by their scaled copies
		SwingDriver.waitFor(() -> editor().getBook().getPage(2) != old);
		BookType to = editor().getBook().getType();
		assertTrue(to.getDisplayedWidth() != from.getDisplayedWidth());
		float frame = ((PagePicture) before.getPictures().get(0)).getHolder().getWidth();
		// The frame's width scales with the corrected width, within 1: a 300-wide frame in a book
		// going from 8 to 10 becomes 375.
		assertEquals(frame * to.getCorrectedWidth() / from.getCorrectedWidth(),
				((PagePicture) editor().getBook().getPage(2).getPictures().get(0)).getHolder().getWidth(), 1);
	}

	@Test
	public void saveCancelledAtTheNamePromptReportsNothingSaved() throws Exception {
		openPlainBook("Saved first");
		onSwing(new Runnable() {
			public void run() {
				window.getCommandContext().getBookSaveCommand().doIt();
			}
		});
		// a new book with the default name: saving it (as Exit › Save does) asks for a name first
		openPlainBook(BookProjectDAO.getDefaultProjectName(new BookProject()));
		FutureTask<Boolean> saved = new FutureTask<Boolean>(new Callable<Boolean>() {
			public Boolean call() {
				return window.getCommandContext().getBookSaveCommand().execute();
			}
		});
		// execute blocks on the name prompt, so it runs on the event thread through a FutureTask
		// while the test thread presses Cancel. The task then yields false.
		SwingUtilities.invokeLater(saved);
		answer("Cancel");
		assertFalse("the book was not saved", saved.get(30, TimeUnit.SECONDS));
	}

	@Test
	public void draggedPageMovesToItsNewPlaceAndUndoPutsItBack() throws Exception {
		openNewBook("Move");
		final EditorPage third = editor().getPage(3);
		onSwing(new Runnable() {
			public void run() {
				// Moves the page at 3 to 6. The same EditorPage object must end at 6 with its
				// model renumbered, and come back to 3 after undo.
				window.getCommandContext().getPageMoveCommand().actionPerformed(new PageMoveEvent(editor(), 3, 6));
			}
		});
		assertSame(third, editor().getPage(6));
		assertEquals(6, third.getPage().getNumber());
		undo();
		assertSame(third, editor().getPage(3));
		assertEquals(3, third.getPage().getNumber());
	}

	@Test
	public void deletedPagesComeBackWithUndo() throws Exception {
		openNewBook("Delete");
		onSwing(new Runnable() {
			public void run() {
				// Pages are inserted first, and the count is taken after the insertion.
				window.getCommandContext().getPageInsertCommand().doIt();
			}
		});
		final int pages = editor().getRegularPageCount();
		select(4);
		// The delete command asks for confirmation in a modal dialog, so it is queued and its
		// "Remove Pages" button is pressed from here. The empty runnable after it waits for the
		// deletion to finish.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				window.getCommandContext().getPageDeleteCommand().doIt();
			}
		});
		answer("Remove Pages");
		onSwing(new Runnable() {
			public void run() {
			}
		});
		int increment = editor().getBook().getType().getPageIncrement();
		// One delete removes one page increment: 26 pages with an increment of 2 leave 24.
		assertEquals(pages - increment, editor().getRegularPageCount());
		// The editor pages that survived the delete. After undo, the page missing from this set is
		// the restored one, and the loop keeps the last such page.
		HashSet<Object> kept = new HashSet<Object>(Arrays.asList(editor().getPages().toArray()));
		undo();
		assertEquals(pages, editor().getRegularPageCount());
		// a page back from undo tells the editor (and the picture editor) of its selection again
		EditorPage page = null;
		for (Object p : editor().getPages().toArray())
			page = kept.contains(p) ? page : (EditorPage) p;
		final EditorPage back = page;
		final Vector<Object> told = new Vector<Object>();
		// Records the source of every item event, so the test can check that firing the restored
		// page reaches the editor's listeners.
		BookItemListener listener = new BookItemListener() {
			public void itemStateChanged(BookItemEvent e) {
				told.add(e.getSource());
			}
		};
		editor().addBookItemListener(listener);
		onSwing(new Runnable() {
			public void run() {
				back.fireBookItemEvent();
			}
		});
		editor().removeBookItemListener(listener);
		assertTrue(told.contains(back));
	}

	@Test
	public void layoutDroppedOnAPageWithABackgroundIsUndoneToTheFormerFrames() throws Exception {
		openNewBook("Layouts");
		final EditorPage page = editor().getPage(2);
		// Dropped on a page that has a background, 1 frame then 4; undo must give back exactly the
		// single frame.
		dropLayout(page, layoutWith(1));
		assertEquals(1, page.getPictures().size());
		dropLayout(page, layoutWith(4));
		assertEquals(4, page.getPictures().size());
		undo();
		assertEquals("the one frame before the drop", 1, page.getPictures().size());
	}

	@Test
	public void pictureKeepsItsColourFilterWhenAnotherLayoutIsDropped() throws Exception {
		openPlainBook("Sepia");
		final EditorPage page = editor().getPage(2);
		dropLayout(page, layoutWith(1));
		final PictureImage picture = page.getPictures().get(0);
		final File photo = PhotoBookSession.pictures(tmp.newFolder("sepia"), 1, 600, 400).get(0);
		onSwing(new Runnable() {
			public void run() {
				// Puts the photo in the frame, then applies sepia through the filter command for
				// that picture and its parent.
				window.getCommandContext().getImageAddCommand().actionPerformed(new ImageAddEvent(picture, photo));
				new FilterImageOpsCommand(window, new SupportsColorOps[] { picture }, new Component[] { picture.getParent() }, FilterOp.kSepia).doIt();
			}
		});
		dropLayout(page, layoutWith(4));
		// The 4-frame layout must reuse the same picture component as its first frame and keep its
		// filter.
		assertSame(picture, page.getPictures().get(0));
		assertEquals(FilterOp.kSepia, ImageColorOpsVector.getFilterType(picture.getColorOps()));
	}

	@Test
	public void pictureKeepsItsTurnAndColourFilterWhenAPhotoThatIsGoneIsDroppedOnIt() throws Exception {
		openPlainBook("Gone");
		final EditorPage page = editor().getPage(2);
		dropLayout(page, layoutWith(1));
		final PictureImage picture = page.getPictures().get(0);
		final File photo = PhotoBookSession.pictures(tmp.newFolder("gone"), 1, 600, 400).get(0);
		onSwing(new Runnable() {
			public void run() {
				window.getCommandContext().getImageAddCommand().actionPerformed(new ImageAddEvent(picture, photo));
				new FilterImageOpsCommand(window, new SupportsColorOps[] { picture }, new Component[] { picture.getParent() }, FilterOp.kSepia).doIt();
				// Turned 90 degrees, then a file that does not exist is dropped on it. Path, turn
				// and filter must all stay as they were.
				picture.rotateImage(90);
				// a photo of the tray deleted from the disk since
				window.getCommandContext().getImageAddCommand().actionPerformed(new ImageAddEvent(picture, new File(photo.getParentFile(), "deleted.jpg")));
			}
		});
		assertEquals(photo, picture.getImagePath());
		assertEquals(90, picture.getUserFileRotation());
		assertEquals(FilterOp.kSepia, ImageColorOpsVector.getFilterType(picture.getColorOps()));
	}

	@Test
	public void layoutDroppedOnAPageWithAFrameOverlayIsUndoneWithTheOverlayKept() throws Exception {
		openPlainBook("Overlay");
		final EditorPage page = editor().getPage(2);
		onSwing(new Runnable() {
			public void run() {
				// The background is set with an overlay on the event thread. After the drop and
				// undo, both the editor page and its extracted model must still have that overlay.
				PageBackground framed = new PageBackground(background);
				PageBackground overlay = new PageBackground(background);
				overlay.setIsOverlay(true);
				framed.setOverlay(overlay);
				page.setPictureBackground(framed);
			}
		});
		dropLayout(page, layoutWith(1));
		undo();
		assertNotNull("the frame overlay", page.getOverlayImage());
		assertNotNull(page.extractPage().getBackground().getOverlay());
	}

	@Test
	public void distributePicturesFillsEveryEmptyFrame() throws Exception {
		openPlainBook("Autofill");
		// 4 + 1 = 5 empty frames against 6 pictures, so a free frame would mean autofill skipped
		// one.
		dropLayout(editor().getPage(2), layoutWith(4));
		dropLayout(editor().getPage(3), layoutWith(1));
		final Vector<File> pictures = PhotoBookSession.pictures(tmp.newFolder("autofill"), 6, 600, 400);
		// the pictures loaded into the tray, then Layout › Distribute Pictures
		onSwing(new Runnable() {
			public void run() {
				window.getBottomPanel().getImagePanel().addList(pictures);
				// The autofill command is run with a null event, the same as the menu item.
				window.getCommandContext().getBookAutofillCommand().actionPerformed(null);
			}
		});
		// autofill is over once its progress bar has left the status bar
		SwingDriver.waitFor(() -> window.getUIContext().getStatusBar().getProgressBar().getParent() == null);
		assertFalse(editor().bookHasFreePictureFrames());
	}

	@Test
	public void coverSpreadShowsTheSpineNoWiderThanTheSpine() throws Exception {
		openNewBook("Covers");
		assertNotNull("a new book has a spine", editor().getSpine());
		// Page 0 is the cover spread. The pause lets it lay out before the spine's width is read,
		// which must be above 0 and under a quarter of the page's width.
		select(0);
		Thread.sleep(500);
		int spine = editor().getSpine().getWidth();
		assertTrue("spine " + spine + " of a page " + editor().getPage(0).getWidth(), spine > 0 && spine < editor().getPage(0).getWidth() / 4);
	}

	@Test
	public void theLastPageSelectedIsTheOneShownWhenSelectionsComeQuickly() throws Exception {
		openNewBook("Selections");
		// Two selections in quick succession. The pause and the empty runnable let any delayed
		// display settle before checking that the later one won.
		select(10);
		select(0);
		Thread.sleep(1500);
		onSwing(new Runnable() {
			public void run() {
			}
		});
		assertEquals(0, editor().getCurrentPageNumber());
	}

	@Test
	public void bookSavedAsTemplateGivesItsLayoutsToAnotherBook() throws Exception {
		openPlainBook("Trip");
		dropLayout(editor().getPage(2), layoutWith(4));
		onSwing(new Runnable() {
			public void run() {
				// The template is saved under the book's name. The lookup keeps the last TOC entry
				// with that name, in case an earlier run left one.
				window.getCommandContext().getTemplateSaveCommand().doIt();
			}
		});
		BookTemplateSummary trip = null;
		for (Object o : new BookTemplateDAO().retrieveTOC()) {
			if ("Trip".equals(((BookTemplateSummary) o).getName()))
				trip = (BookTemplateSummary) o;
		}
		assertNotNull("the template is listed under the book's name", trip);

		openNewBook("From template");
		// The new book's page 2 starts with no frames, so 4 frames later can only come from the
		// template.
		assertEquals(0, editor().getPage(2).getPictures().size());
		final BookTemplateSummary template = trip;
		onSwing(new Runnable() {
			public void run() {
				TemplateApplyCommand apply = window.getCommandContext().getTemplateApplyCommand();
				// Silent, so no confirmation dialog is shown. The template is applied in the
				// background, hence the poll of up to about 10 seconds.
				apply.setSilent(true);
				apply.actionPerformed(new TemplateApplyEvent(editor(), template));
			}
		});
		for (int i = 0; i < 100 && editor().getPage(2).getPictures().size() != 4; i++)
			Thread.sleep(100);
		assertEquals(4, editor().getPage(2).getPictures().size());
	}

	@Test
	public void templateAppliedToABookWithPicturesPlacesEachPictureOnce() throws Exception {
		openPlainBook("Two pages");
		dropLayout(editor().getPage(2), layoutWith(4));
		dropLayout(editor().getPage(3), layoutWith(4));
		onSwing(new Runnable() {
			public void run() {
				window.getCommandContext().getTemplateSaveCommand().doIt();
			}
		});
		BookTemplateSummary template = null;
		for (Object o : new BookTemplateDAO().retrieveTOC()) {
			if ("Two pages".equals(((BookTemplateSummary) o).getName()))
				template = (BookTemplateSummary) o;
		}
		// a book whose pages 2 to 5 hold a picture each
		PageLayout one = layoutWith(1);
		Book book = BookHelper.makeNewBook(new BookTypesDAO().retrieveProducts(0).get(0));
		Vector<File> pictures = PhotoBookSession.pictures(tmp.newFolder("pictures"), 4, 2400, 1800);
		for (int i = 2; i <= 5; i++) {
			LayoutHelper.layoutPage(book.getPage(i), one);
			((PagePicture) book.getPage(i).getPictures().get(0)).setImage(pictures.get(i - 2));
		}
		BookProject project = new BookProject();
		project.setBook(book);
		project.setName("With pictures");
		PhotoBookSession.open(project);

		final CountDownLatch applied = new CountDownLatch(1);
		final BookTemplateSummary twoPages = template;
		onSwing(new Runnable() {
			public void run() {
				TemplateApplyCommand apply = window.getCommandContext().getTemplateApplyCommand();
				apply.setSilent(true);
				// The apply command reports its SwingWorker state as a "state" property; DONE
				// releases the latch, capped at 30 seconds.
				apply.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						if ("state".equals(evt.getPropertyName()) && SwingWorker.StateValue.DONE.equals(evt.getNewValue()))
							applied.countDown();
					}
				});
				apply.actionPerformed(new TemplateApplyEvent(editor(), twoPages));
			}
		});
		assertTrue("the template is applied", applied.await(30, TimeUnit.SECONDS));
		// the four pictures go into the template's first frames; none is placed twice
		Vector placed = editor().getBookPictures();
		assertEquals(4, placed.size());
		// Four pictures placed and four distinct ones, so no picture went into two frames.
		assertEquals(4, new HashSet(placed).size());
	}

	@Test
	public void exportedBookIsImportedUnderANewNameWithItsPicturesAndThumbnails() throws Exception {
		// The picture is placed before the book is opened, and the book is saved so that export
		// finds it under its name.
		Book book = BookHelper.makeNewBook(new BookTypesDAO().retrieveProducts(0).get(0));
		LayoutHelper.layoutPage(book.getPage(2), layoutWith(1));
		File picture = PhotoBookSession.pictures(tmp.newFolder("export"), 1, 2400, 1800).get(0);
		((PagePicture) book.getPage(2).getPictures().get(0)).setImage(picture);
		BookProject project = new BookProject();
		project.setBook(book);
		project.setName("Export");
		PhotoBookSession.open(project);
		onSwing(new Runnable() {
			public void run() {
				window.getCommandContext().getBookSaveCommand().doIt();
			}
		});

		// File > Export Project: the save dialog, then the message that tells where it went
		final File dlp = new File(tmp.getRoot(), "Export.dlp");
		// Queued because the file chooser is modal. The chooser is found, given the target file
		// and approved, and the OK of the message that follows is pressed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ProjectExportCommand export = window.getCommandContext().getProjectExportCommand();
				export.setWindow(window);
				export.setProjectName("Export");
				export.setProjectType(0);
				export.doIt();
			}
		});
		final JFileChooser chooser = (JFileChooser) showing(JFileChooser.class, 0);
		onSwing(new Runnable() {
			public void run() {
				chooser.setSelectedFile(dlp);
				chooser.approveSelection();
			}
		});
		answer("OK");
		assertTrue(dlp.exists());
		// the book exported is gone when its package is imported
		BookProjectDAO books = new BookProjectDAO(PhotoBookApp.getBooksTOC());
		// The saved book is deleted, so the import cannot come up against a book of the same name.
		assertTrue(books.delete(books.getBookFile("Export")));

		// File > Import: the package, a new name (not opened), the pictures folder, Import
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				window.getCommandContext().getProjectImportCommand().setProjectType(0);
				window.getCommandContext().getProjectImportCommand().doIt();
			}
		});
		final JTextField packageField = (JTextField) showing(JTextField.class, 0);
		onSwing(new Runnable() {
			public void run() {
				packageField.setText(dlp.getPath());
			}
		});
		answer("Next >");
		// On the wizard's next step, the name is the second text field found and the first check
		// box decides whether to open the book; it is cleared so the imported book is not opened.
		final JTextField nameField = (JTextField) showing(JTextField.class, 1);
		final AbstractButton open = (AbstractButton) showing(JCheckBox.class, 0);
		onSwing(new Runnable() {
			public void run() {
				nameField.setText("Imported");
				open.setSelected(false);
			}
		});
		answer("Next >");
		answer("Import");
		BookProjectDAO dao = new BookProjectDAO(PhotoBookApp.getBooksTOC());
		// The import finishes in the background, so the test polls up to about 10 seconds for the
		// new book's file.
		for (int i = 0; i < 100 && dao.getBookFile("Imported") == null; i++)
			Thread.sleep(100);
		BookProject imported = dao.retrieveProject(dao.getBookFile("Imported"));
		File placed = ((PagePicture) imported.getBook().getPage(2).getPictures().get(0)).getImage();
		assertEquals(picture.getName(), placed.getName());
		// Same file name as the picture that was exported but a different file, so it was unpacked
		// from the package. The thumbnails folder named after the book sits next to the books TOC.
		assertTrue("the picture is unpacked", placed.exists() && !placed.equals(picture));
		assertTrue("the page thumbnails come along", new File(PhotoBookApp.getBooksTOC().getParentFile(), "Imported_tn").list().length > 0);
	}

	/** The n-th component of that class in the showing dialog that has one, once it shows. */
	private static Component showing(Class type, int n) throws Exception {
		// Polls up to about 10 seconds. For each showing dialog it collects the matching
		// components depth-first and returns the n-th from the first dialog that has more than n.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				Vector<Component> found = new Vector<Component>();
				if (w instanceof JDialog && w.isShowing())
					collect(((JDialog) w).getContentPane(), type, found);
				if (found.size() > n)
					return found.get(n);
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog shows a " + type.getSimpleName());
	}

	/**
	 * Pre-order walk that keeps going into a matched container, so nested matches are collected
	 * too, in on-screen tree order.
	 */
	private static void collect(Container c, Class type, Vector<Component> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(child);
			if (child instanceof Container)
				collect((Container) child, type, found);
		}
	}
}
