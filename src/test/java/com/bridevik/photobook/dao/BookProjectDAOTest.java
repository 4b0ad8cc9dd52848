/*
 * The tests save book projects through BookProjectDAO, read them back with new DAO instances, and
 * compare what comes back with what was saved, with every file kept under a temporary home folder.
 * setUp points the user.home and app.root system properties at temporary and install folders
 * before the application host and PhotoBookApp are touched, and restore sets user.home back after
 * the class. makeProject builds one project whose page 1 carries a bordered picture, a caption, a
 * background with an overlay and a thumbnail, and the tests round-trip, list and delete it. The
 * migration test saves books at the legacy and old-root locations, runs the two updaters in turn,
 * and checks where books and preferences end up.
 */
package com.bridevik.photobook.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridevik.content.ContentUpdater;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.border.LineBorder;
import com.bridevik.photobook.content.LegacyBookUpdater;
import com.bridevik.photobook.content.RootMigrationUpdater;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.domain.BookProjectSummary;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageBackground;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.photobook.domain.PictureHolderRectangle;
import com.bridevik.photobook.helper.BookHelper;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;
import com.dordefen.shared.util.io.FileIO;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A book, an album and a proof book are saved (project file, page thumbnails, TOC) and open again
 * with what they held; delete removes them; the migration updaters move books of older versions.
 */
public class BookProjectDAOTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static String userHome;
	private static File photo;

	@BeforeClass
	public static void setUp() throws Exception {
		// The real home is kept so restore can put it back.
		userHome = System.getProperty("user.home");
		// Both properties are set before ApplicationHost and PhotoBookApp are first used below.
		System.setProperty("user.home", tmp.newFolder("home").getPath());
		System.setProperty("app.root", new File("install").getAbsolutePath());
		ApplicationHost.getInstance();
		PhotoBookApp.initStorageTranslators();
		new PhotoBookApp().setUserDir(ApplicationSupport.getUserAppFolder(PhotoBookApp.INTERNAL_APPLICATION_NAME));
		photo = tmp.newFile("photo.jpg");
		// A 40 by 30 JPEG is written to disk so the picture and the image list point at a file
		// that exists.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpeg", photo);
	}

	@AfterClass
	public static void restore() {
		System.setProperty("user.home", userHome);
	}

	/**
	 * Builds from the first product of the given category, and stores the project in the TOC's
	 * folder.
	 */
	private static BookProject makeProject(String name, int category, File toc) {
		Book book = BookHelper.makeNewBook(new BookTypesDAO().retrieveProducts(category).get(0));
		// Page 1 is the one the read-back checks look at.
		Page page = book.getPage(1);

		PagePicture picture = new PagePicture();
		picture.setHolder(new PictureHolderRectangle());
		picture.setX(20);
		picture.setY(30);
		picture.setWidth(200);
		picture.setHeight(150);
		picture.setImage(photo);
		// The image fills the whole 200 by 150 frame.
		picture.setImageLocation(new Rectangle2D.Float(0, 0, 200, 150));
		LineBorder border = new LineBorder();
		// The color and thickness parameters are read back through getParams after reopening.
		Map params = new HashMap();
		params.put("color", Color.red);
		params.put("thickness", 4);
		border.setParams(params);
		border.setClassName(LineBorder.class.getName());
		border.setName("red");
		picture.setBorder(border);
		page.addPicture(picture);

		Caption caption = new Caption();
		caption.setBounds(new Rectangle(20, 200, 300, 40));
		caption.setText("Summer 2008");
		page.addCaption(caption);

		// Only the file name of the background is checked after the read, so these paths need not
		// exist.
		PageBackground background = new PageBackground(new File("backgrounds/bg_blue.jpg"));
		PageBackground overlay = new PageBackground(new File("backgrounds/bg_cream.jpg"));
		overlay.setIsOverlay(true);
		background.setOverlay(overlay);
		page.setBackground(background);
		// A thumbnail is set so the save has a page thumbnail to write.
		page.setThumbnail(new BufferedImage(144, 108, BufferedImage.TYPE_INT_RGB));

		BookProject project = new BookProject();
		project.setName(name);
		project.setLocation(toc.getParent());
		project.setCategory(category);
		project.setDescription(book.getType().getShortDescription());
		project.setBook(book);
		Vector images = new Vector();
		images.add(photo);
		project.setImages(images);
		return project;
	}

	@Test
	public void booksAlbumsAndProofBooksOpenAgainAsTheyWereSavedAndAreDeleted() throws Exception {
		// Each of the three categories gets its own TOC and is saved, read, compared and deleted
		// in turn.
		int[] categories = { 0, 1, 2 };
		for (int category : categories) {
			BookProjectSummary kind = new BookProjectSummary();
			kind.setCategory(category);
			File toc = BookProjectDAO.getBooksTOC(kind);
			BookProjectDAO dao = new BookProjectDAO(toc);
			dao.save(makeProject("Trip " + category, category, toc));

			// The project file is the project name with ".phb", placed next to the TOC.
			assertTrue(new File(toc.getParent(), "Trip " + category + ".phb").exists());
			assertTrue(dao.retrieveProjectThumbnail(dao.getBookFile("Trip " + category)).exists());
			// A fresh DAO reads the TOC again instead of reusing the one that saved.
			BookProjectSummary summary = (BookProjectSummary) new BookProjectDAO(toc).getSummariesAsMap().get("Trip " + category);
			assertEquals(category, summary.getCategory());
			assertEquals(new File(toc.getParent(), "Trip " + category + ".phb"), summary.asFile());

			BookProject read = new BookProjectDAO(toc).retrieveProject(summary);
			Book book = read.getBook();
			assertEquals(new BookTypesDAO().retrieveProducts(category).get(0).getProductID(), book.getProduct().getProductID());
			// The read book has two pages more than its product's minimum page count.
			assertEquals(book.getProduct().getMinPages() + 2, book.getPages().size());
			Page page = book.getPage(1);
			PagePicture picture = (PagePicture) page.getPictures().get(0);
			assertEquals(photo, picture.getImage());
			assertEquals(new Rectangle(20, 30, 200, 150), new Rectangle(picture.getX(), picture.getY(), picture.getWidth(), picture.getHeight()));
			assertEquals(Color.red, ((LineBorder) picture.getBorder()).getParams().get("color"));
			assertEquals("Summer 2008", ((Caption) page.getCaptions().get(0)).getText());
			assertEquals("bg_blue.jpg", page.getBackground().getImage().getName());
			assertTrue(page.getBackground().getOverlay().isOverlay());
			assertEquals(photo, read.getImages().get(0));
			assertEquals(1005, book.getSpine().getNumber());

			// Delete must report success and remove the project file, the "_tn" entry and the TOC
			// entry.
			assertTrue(new BookProjectDAO(toc).delete(summary));
			assertFalse(new File(toc.getParent(), "Trip " + category + ".phb").exists());
			assertFalse(new File(toc.getParent(), "Trip " + category + "_tn").exists());
			assertFalse(new BookProjectDAO(toc).getSummariesAsMap().containsKey("Trip " + category));
		}
	}

	@Test
	public void theProjectsAreListedInTheOrderOfTheirNames() throws Exception {
		// An own folder and TOC, so books from other tests do not appear in the list.
		File toc = new File(tmp.newFolder("sorted"), "books.toc");
		new BookProjectDAO(toc).save(makeProject("Summer", 0, toc));
		new BookProjectDAO(toc).save(makeProject("autumn", 0, toc));
		Vector books = new BookProjectDAO(toc).retrieveTOC();
		// "autumn" comes before "Summer" even though 'S' comes before 'a' in character code order,
		// so the listing does not go by plain case-sensitive comparison.
		assertEquals("autumn", ((BookProjectSummary) books.get(0)).getName());
		assertEquals("Summer", ((BookProjectSummary) books.get(1)).getName());
	}

	@Test
	public void theMigrationUpdatersMoveTheBooksOfOlderVersions() throws Exception {
		// a user of an older version has no books TOC of this version yet
		PhotoBookApp.getBooksTOC().delete();
		// The older version's TOC gets one book, "Old".
		File legacyTOC = PhotoBookApp.getLegacyBooksTOC();
		new BookProjectDAO(legacyTOC).save(makeProject("Old", 0, legacyTOC));

		// The older version's root prefs folder gets a book, "Older", and a preferences file.
		File oldRoot = Porting.getPorting().getUserPrefsFolder("PhotoBook", new File(".PhotoBook"));
		File rootTOC = new File(oldRoot, "books" + File.separator + "books.toc");
		new BookProjectDAO(rootTOC).save(makeProject("Older", 0, rootTOC));
		new FileIO().writeToFile("<settings/>", new File(oldRoot, "phbkuserprefs.xml"));

		// in the order the program registers them
		ContentUpdater updater = new ContentUpdater();
		LegacyBookUpdater legacy = new LegacyBookUpdater();
		// Both updaters are told no remote source is available before they run.
		legacy.notifyRemoteAvailable(false);
		assertTrue(legacy.update(updater));
		// It runs after the legacy updater, matching the registration order.
		RootMigrationUpdater root = new RootMigrationUpdater();
		root.notifyRemoteAvailable(false);
		assertTrue(root.update(updater));

		Vector books = new BookProjectDAO(PhotoBookApp.getBooksTOC()).retrieveTOC();
		// Both books, "Old" and "Older", end up listed in the current TOC.
		assertEquals(2, books.size());
		assertTrue(new File(PhotoBookApp.getBooksTOC().getParent(), "Old.phb").exists());
		// "Old" is moved, not copied: its file is gone from the legacy folder.
		assertFalse(new File(legacyTOC.getParent(), "Old.phb").exists());
		assertTrue(new File(PhotoBookApp.getBooksTOC().getParent(), "Older.phb").exists());
		// The preferences file from the old root must end up in the current user prefs folder.
		assertTrue(new File(BridevikUtils.getUserPrefsFolder(), "phbkuserprefs.xml").exists());
	}
}
