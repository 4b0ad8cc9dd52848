/*
 * Drives the easy book wizard on a running program window and checks what it produces, with all
 * Swing work on the event thread. The tests that call finish then poll from the test thread every
 * 100 ms until the editor holds the book of the wizard's project. The other tests build single
 * steps of the wizard's view and read their buttons, texts or the caption the wizard keeps.
 * makePictures writes distinct plain JPEG files. collectTexts, collectRadioButtons and
 * placedPictures walk a component tree or the editor's pages to gather what a user would see. The
 * window and the English language are set once for all tests.
 */
package com.bridevik.photobook.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bridevik.photobook.Environment;
import com.bridevik.photobook.PhotoBookSession;
import com.bridevik.photobook.dao.BookThemeDAO;
import com.bridevik.photobook.dao.BookTypesDAO;
import com.bridevik.photobook.domain.BookProduct;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.photobook.util.SizeCalculator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Fast Track wizard's last step (Finish) with a product, a theme and 24 pictures chosen:
 * the book is built, opened in the editor and filled with every picture. Needs a display (Xvfb).
 */
public class FastTrackWizardTest extends PhotoBookSession {
	private static MainWindow window;

	@BeforeClass
	public static void startProgram() throws Exception {
		// One window serves every test of the class, so a test that hides it must rely on the
		// wizard showing it again.
		window = PhotoBookSession.start(tmp.newFolder("home"), new File("install").getAbsoluteFile());
		// the language the user picked at the first start
		Environment.getUserPreferences().setUserLang("en");
	}

	private static Vector<File> makePictures(int count) throws Exception {
		File dir = tmp.newFolder("pictures");
		Vector<File> result = new Vector<File>();
		for (int i = 0; i < count; i++) {
			// Each picture is 800 x 600 and filled with its own hue, i/count of the way round the
			// colour wheel: of 24, picture 0 gets hue 0 and picture 12 hue 0.5, so no two files
			// are alike.
			BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.getHSBColor(i / (float) count, 0.5f, 0.9f));
			g.fillRect(0, 0, 800, 600);
			g.dispose();
			// Names run from photo01.jpg to photo24.jpg for 24 pictures, zero padded to two
			// digits.
			File f = new File(dir, String.format("photo%02d.jpg", i + 1));
			ImageIO.write(image, "jpeg", f);
			result.add(f);
		}
		return result;
	}

	@Test
	public void finishBuildsTheBookAndPlacesEveryPicture() throws Exception {
		final Vector<File> pictures = makePictures(24);
		// the 14x11 book, whose type scales the layouts made for 11x8.5
		final BookProduct product = new BookTypesDAO().retrieveProducts(0).get(1);
		final EasyBookWizard[] wizard = new EasyBookWizard[1];
		// Made and finished on the event thread, as Swing components must be; invokeAndWait
		// returns when finish does, so the test still has to wait for the book to load.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				wizard[0] = new EasyBookWizard(null, window);
				wizard[0].setBookProduct(product);
				wizard[0].setBookTheme(new BookThemeDAO().retrieveThemes(0).get(0));
				wizard[0].setPictures(pictures);
				// false asks for a book filled with the chosen pictures, not an empty one.
				wizard[0].setMakeEmptyBook(false);
				wizard[0].finish();
			}
		});

		BookEditor editor = window.getUIContext().getBookEditor();
		Set<File> placed = new HashSet<File>();
		// At most 1200 polls of 100 ms, 120 s in all, stopping early once every picture is found;
		// reading only when the editor holds the wizard's own book keeps an earlier book from
		// counting.
		for (int i = 0; i < 1200 && placed.size() < pictures.size(); i++) {
			Thread.sleep(100);
			if (editor.isBookLoaded() && wizard[0].getProject() != null && editor.getBook() == wizard[0].getProject().getBook())
				placed = placedPictures(editor);
		}
		// The editor's regular pages must reach at least the product's minimum page count.
		assertTrue(editor.getRegularPageCount() >= product.getMinPages());
		assertEquals(new HashSet<File>(pictures), placed);
		// the frames of each page and of the cover fill the page as on 11x8.5: centred, not in its upper left
		int width = SizeCalculator.translateToScreen(product.getCorrectedWidth());
		for (Page page : wizard[0].getProject().getBook().getPages()) {
			// left starts at the page width and right at 0, so a page without frames keeps right
			// at 0 and passes the check below.
			int left = width, right = 0;
			for (Object picture : page.getPictures()) {
				left = Math.min(left, ((PagePicture) picture).getX());
				right = Math.max(right, ((PagePicture) picture).getX() + ((PagePicture) picture).getWidth());
			}
			// The two margins must match within 3 pixels: frames that span 50 to 950 of a 1000
			// pixel page give 50 on each side and pass, while frames that span 0 to 900 give 0 and
			// 100 and fail.
			assertTrue("page " + page.getNumber() + ": " + left + " to " + right + " of " + width, right == 0 || Math.abs(left - (width - right)) <= 3);
		}
	}

	@Test
	public void familyStepOffersOnlyTheFamiliesThePhotoBookWizardCanMake() throws Exception {
		final Set<String> families = new HashSet<String>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// SelectProductFamilyPanel is an inner class, so it is made from a view instance;
				// init builds the choices before the panel is read.
				EasyBookWizardView.SelectProductFamilyPanel step = new EasyBookWizard(null, window).getView().new SelectProductFamilyPanel();
				step.init();
				collectRadioButtons(step.getPanel(), families);
			}
		});
		// the albums family holds no product of the photo book category (the album wizard offers it)
		assertTrue(families.contains("Photo Books"));
		assertFalse(families.contains("Photo Albums"));
	}

	@Test
	public void anEmptyBookOpensAndShowsTheWindowThatWasNotShowing() throws Exception {
		final BookProduct product = new BookTypesDAO().retrieveProducts(0).get(0);
		final EasyBookWizard[] wizard = new EasyBookWizard[1];
		final boolean[] shownOffTheSwingThread = new boolean[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Hidden first so that finishing must show it; the listener records any change of
				// showing that happens off the event thread.
				window.getWindow().setVisible(false);
				window.addHierarchyListener(new HierarchyListener() {
					public void hierarchyChanged(HierarchyEvent e) {
						// The bit test keeps only changes of showing and ignores the other
						// hierarchy changes.
						if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && !SwingUtilities.isEventDispatchThread())
							shownOffTheSwingThread[0] = true;
					}
				});
				wizard[0] = new EasyBookWizard(null, window);
				wizard[0].setBookProduct(product);
				wizard[0].setMakeEmptyBook(true);
				// true asks for a book without pictures, so no theme or pictures are set.
				wizard[0].finish();
			}
		});
		BookEditor editor = window.getUIContext().getBookEditor();
		// At most 600 polls of 100 ms, 60 s, until the editor has loaded the wizard's book.
		for (int i = 0; i < 600 && !(editor.isBookLoaded() && wizard[0].getProject() != null && editor.getBook() == wizard[0].getProject().getBook()); i++)
			Thread.sleep(100);
		assertTrue(editor.isBookLoaded() && editor.getBook() == wizard[0].getProject().getBook());
		assertTrue(window.getWindow().isShowing());
		// The window must have been shown from the event thread only.
		assertFalse(shownOffTheSwingThread[0]);
	}

	@Test
	public void backOffersTheEmptyBookOnTheProductStepOnly() throws Exception {
		final boolean[] skipShown = new boolean[2];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				EasyBookWizardView view = new EasyBookWizard(null, window).getView();
				// setScreens fills view.screens; the product step is looked up there and started
				// by hand.
				view.setScreens();
				EasyBookWizardView.BookWizardPanel product = view.screens.get(EasyBookWizardView.PRODUCT_PANEL);
				product.init();
				view.start(product);
				// Two clicks on Next move from the product step to the theme step and then to the
				// picture step.
				view.getNextButton().doClick();
				view.getNextButton().doClick();
				// back from the pictures (none chosen) to the themes, then to the products
				view.getBackButton().doClick();
				// The skip button must be hidden on the theme step and visible again on the
				// product step.
				skipShown[0] = view.getSkipButton().isVisible();
				view.getBackButton().doClick();
				skipShown[1] = view.getSkipButton().isVisible();
			}
		});
		assertFalse(skipShown[0]);
		assertTrue(skipShown[1]);
	}

	@Test
	public void summaryNamesTheTypeTheSizeAndThePictureCount() throws Exception {
		final BookProduct product = new BookTypesDAO().retrieveProducts(0).get(0);
		// The 24 entries all name a file the test never writes; only their number matters for the
		// summary text.
		final Vector<File> pictures = new Vector<File>(Collections.nCopies(24, new File("picture.jpg")));
		final Set<String> texts = new HashSet<String>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				EasyBookWizard wizard = new EasyBookWizard(null, window);
				wizard.setBookProduct(product);
				wizard.setPictures(pictures);
				// The summary step is built straight from the view without passing the earlier
				// steps, and its labels and text areas are gathered into one set.
				collectTexts(wizard.getView().new SummaryPanel().getPanel(), texts);
			}
		});
		String all = texts.toString();
		// The set's toString joins every text, so one contains check covers texts spread over
		// several labels; the first product is expected to read Landscape.
		assertTrue(all, all.contains("Landscape") && all.contains(product.sizeToLocalizedString()) && all.contains("24 pictures"));
	}

	@Test
	public void aCaptionLeftEmptyOnTheWayBackIsNotPutInTheBook() throws Exception {
		final EasyBookWizard.CaptionDef[] captions = new EasyBookWizard.CaptionDef[2];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				EasyBookWizard wizard = new EasyBookWizard(null, window);
				wizard.setBookProduct(new BookTypesDAO().retrieveProducts(0).get(0));
				wizard.getView().setScreens();
				// The caption step is taken from the screens map and cast so the test can reach
				// its caption field.
				EasyBookWizardView.FirstPageCaptionPanel step = (EasyBookWizardView.FirstPageCaptionPanel) wizard.getView().screens.get(EasyBookWizardView.CAPTION_PANEL);
				// getPanel builds the step's components, so it must come before the field is used.
				step.getPanel();
				step.caption.setText("Our trip");
				// next hands the field's text to the wizard, which then returns it as its caption.
				step.next();
				captions[0] = wizard.getCaption();
				// back on the caption step its field is empty again, and the user goes on
				step.getPanel();
				step.next();
				captions[1] = wizard.getCaption();
			}
		});
		assertEquals("Our trip", captions[0].getText());
		// An empty field leaves no caption at all, not a caption with empty text.
		assertNull(captions[1]);
	}

	/**
	 * Depth first over the whole tree; a label with no text adds null to the set.
	 */
	private static void collectTexts(Container c, Set<String> texts) {
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel)
				texts.add(((JLabel) child).getText());
			if (child instanceof JTextArea)
				texts.add(((JTextArea) child).getText());
			if (child instanceof Container)
				collectTexts((Container) child, texts);
		}
	}

	/**
	 * Gathers the texts of the radio buttons at any depth below the container.
	 */
	private static void collectRadioButtons(Container c, Set<String> texts) {
		for (Component child : c.getComponents()) {
			if (child instanceof JRadioButton)
				texts.add(((JRadioButton) child).getText());
			if (child instanceof Container)
				collectRadioButtons((Container) child, texts);
		}
	}

	/**
	 * Gathers the files shown on every page of the editor, the covers included; placeholders and
	 * pictures without a path are skipped, and the set keeps a file placed twice only once.
	 */
	private static Set<File> placedPictures(BookEditor editor) {
		Set<File> result = new HashSet<File>();
		// the covers too: the front cover's frame takes the first picture
		javax.swing.ListModel pages = editor.getPages();
		for (int i = 0; i < pages.getSize(); i++)
			for (PictureImage picture : ((EditorPage) pages.getElementAt(i)).getPictures())
				if (!picture.isDefaultPlaceHolder() && picture.getImagePath() != null)
					result.add(new File(picture.getImagePath().getPath()));
		return result;
	}
}
