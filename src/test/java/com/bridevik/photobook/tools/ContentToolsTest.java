package com.bridevik.photobook.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.PhotoBookSession;
import com.bridevik.photobook.builder.BookLayoutBuilder;
import com.bridevik.photobook.content.ContentManager;
import com.bridevik.photobook.dao.BookThemeDAO;
import com.bridevik.photobook.dao.BookTypesDAO;
import com.bridevik.photobook.dao.PageBackgroundDAO;
import com.bridevik.photobook.dao.PageLayoutDAO;
import com.bridevik.photobook.dao.PictureBorderDAO;
import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.domain.ThemeBackground;
import com.bridevik.photobook.layoutgen.LayoutGen;
import com.bridevik.photobook.layoutgen.LayoutGenDAO;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.swing.dlborders.PictureBorder;
import com.bridevik.utils.Product;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each content tool with a main writes its data into the content folder and the program's readers
 * read it back.
 */
public class ContentToolsTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static String userHome;

	@BeforeClass
	public static void copyTheContentToTheUser() throws Exception {
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", tmp.newFolder("home").getPath());
		System.setProperty("app.root", new File("install").getAbsolutePath());
		ApplicationHost.getInstance();
		final Path from = ApplicationSupport.getInstalledSharedFolder().toPath();
		final Path to = ApplicationSupport.getUserSharedFolder().toPath();
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(target);
				else
					Files.copy(p, target);
			}
		}
		PhotoBookApp.initStorageTranslators();
	}

	@AfterClass
	public static void restore() {
		System.setProperty("user.home", userHome);
	}

	@Test
	public void theBorderCatalogueIsWrittenAndReadBack() {
		// the user's catalogue starts empty: what is read is what the tool wrote
		new PictureBorderDAO().save(new Vector());
		PictureBorderConstruction.main(new String[0]);
		assertTrue(ContentManager.getInstance().getBordersFile().getPath().startsWith(ApplicationSupport.getUserSharedFolder().getPath()));
		// every entry comes back as a border of the class it names
		Vector borders = new PictureBorderDAO().retrieveBorders();
		assertFalse(borders.isEmpty());
		for (Object border : borders)
			assertEquals(((PictureBorder) border).getClassName(), border.getClass().getName());
	}

	@Test
	public void themesAreWrittenAndReadBack() throws Exception {
		BookThemeConstruction_new_BYU.main(new String[0]);
		BookTheme mystic = new BookThemeDAO().retrieveTheme("BYU_MYSTIC_BLUE_1");
		assertEquals(5, mystic.getBackgrounds().size());
		assertEquals("BYU01.jpg", mystic.getBackgrounds().get(0).getFile().getName());
		// the ten layouts the tool names for each orientation, found in the layouts file
		assertEquals(30, mystic.getL_layouts().size() + mystic.getP_layouts().size() + mystic.getS_layouts().size());
		// Strap and Full Page hold one frameless layout: a book's pages come from the generated layouts
		BookType type = new BookTypesDAO().retrieveProducts(0).get(0);
		for (String id : new String[] { "THEME_DESC_STRAP", "THEME_DESC_FULL" })
			assertFalse(id, new BookLayoutBuilder(type, new BookThemeDAO().retrieveTheme(id).getLayouts(type),
					PhotoBookSession.pictures(tmp.newFolder(id), 24, 600, 400)).createBookLayout().containsValue(null));

		everyThemeHasItsTextAndPictures();

		BookThemeConstruction.main(new String[0]);
		BookTheme babyBoy = new BookThemeDAO().retrieveTheme("Baby Boy");
		assertTrue(babyBoy.getBackgrounds().get(0) instanceof ThemeBackground);
		assertEquals(10, babyBoy.getL_layouts().size());
		everyThemeHasItsTextAndPictures();
		BookThemeConstruction_kodak.main(new String[0]);
		everyThemeHasItsTextAndPictures();
		BookThemeConstruction_IQImpersion.main(new String[0]);
		everyThemeHasItsTextAndPictures();
	}

	/**
	 * The wizard names each theme by the English text of the key its tool gave it, not by "!key!",
	 * and finds its thumbnail and backgrounds in the content (blank placeholders where no art ships).
	 */
	private static void everyThemeHasItsTextAndPictures() {
		for (Object theme : new BookThemeDAO().retrieveThemes()) {
			assertFalse(theme.toString(), theme.toString().startsWith("!"));
			String thumbnail = ((BookTheme) theme).getThumbnailName() + "_tn.jpg";
			assertTrue(thumbnail, new File(ContentManager.getInstance().getThemesDir(), thumbnail).isFile());
			for (ThemeBackground background : ((BookTheme) theme).getBackgrounds())
				assertTrue(background.getFile().getName(), new PageBackgroundDAO().isLocalBackground(background.getFile()));
		}
	}

	@Test
	public void twoLayoutFilesAreMergedWithTheLayoutsOfEach() {
		File dir = ContentManager.getInstance().getLayoutsDir();
		PageLayoutDAO dao = new PageLayoutDAO();
		dao.setSystemFile(new File(dir, "layouts.xml"));
		List<String> expected = thumbnails(dao.retrieveLayouts(PageLayoutDAO.SYSTEM_LAYOUTS));
		// the second file: three of those layouts under a thumbnail of their own
		Vector<PageLayout> own = dao.retrieveLayouts(PageLayoutDAO.SYSTEM_LAYOUTS);
		own.setSize(3);
		for (PageLayout layout : own)
			layout.setThumbnailName("own_tn.jpg");
		dao.setActiveFile(new File(dir, "own.xml"));
		dao.save(own);
		expected.addAll(thumbnails(own));

		MergeLayouts.main(new String[] { "layouts.xml", "own.xml" });
		dao.setSystemFile(new File(dir, "merged/layouts_merged.xml"));
		List<String> merged = thumbnails(dao.retrieveLayouts(PageLayoutDAO.SYSTEM_LAYOUTS));
		Collections.sort(expected);
		Collections.sort(merged);
		assertEquals(expected, merged);
	}

	private static List<String> thumbnails(Vector layouts) {
		List<String> result = new ArrayList<String>();
		for (Object layout : layouts)
			result.add(((PageLayout) layout).getThumbnailName());
		return result;
	}

	@Test
	public void theMasterBookTypesAreMadeFromThePrivateLabelsTypes() throws Exception {
		File labels = tmp.newFolder("bookTypes");
		File label = new File(labels, "partner1");
		label.mkdirs();
		Files.copy(ContentManager.getInstance().getBookTypesFile().toPath(), new File(label, "bookTypes.xml").toPath());
		// a second label: one type of the first under a product id of its own, one as the first has it
		BookTypesDAO dao = new BookTypesDAO();
		dao.setFile(ContentManager.getInstance().getBookTypesFile());
		Vector<BookType> types = dao.retrieveTypes();
		TreeSet<Integer> ids = new TreeSet<Integer>();
		for (BookType type : types)
			ids.add(type.getBookProduct().product_id);
		int own = ids.first() - 1;
		Vector<BookType> second = new Vector<BookType>(types.subList(0, 2));
		second.get(1).setBookProduct(new Product(own, "Partner's own"));
		ids.add(own);
		File label2 = new File(labels, "partner2");
		label2.mkdirs();
		dao.setFile(new File(label2, "bookTypes.xml"));
		dao.save(second);
		File master = new File(tmp.newFolder("master"), "bookTypes.xml");
		// as from the command line, in a JVM of its own, which the tool must end by itself
		Process tool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Dapp.root=" + System.getProperty("app.root"), "-Duser.home=" + System.getProperty("user.home"),
				"-cp", System.getProperty("java.class.path"), PLBookTypesProcessor.class.getName(),
				labels.getPath(), master.getPath()).inheritIO().start();
		assertTrue(tool.waitFor(120, TimeUnit.SECONDS));
		assertEquals(0, tool.exitValue());

		// each product once, in the order of the ids
		dao.setFile(master);
		List<Integer> made = new ArrayList<Integer>();
		for (Object type : dao.retrieveTypes())
			made.add(((BookType) type).getBookProduct().product_id);
		assertEquals(new ArrayList<Integer>(ids), made);
	}

	@Test
	public void generatedLayoutsAreSavedAndReadBackByTheBookBuilder() throws Exception {
		final LayoutGen[] generator = new LayoutGen[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				generator[0] = new LayoutGen();
				generator[0].queueSets(new LayoutGenDAO().retrieveSets());
				generator[0].setupFirstSet();
				generator[0].generateLayout();
			}
		});
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				generator[0].saveLayout();
			}
		});
		Thread.sleep(1000);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		PageLayoutDAO dao = new PageLayoutDAO();
		dao.setSystemFile(ContentManager.getInstance().getGeneratedLayoutsFile());
		Vector layouts = dao.retrieveLayouts(PageLayout.LANDSCAPE, false, false);
		// the shipped four and the saved one, named after them
		assertEquals(5, layouts.size());
		assertEquals(3, dao.retrieveLayout("gen_L3_4", PageLayout.LANDSCAPE, false, false).getPictureHolders().size());
		LayoutGen.getFrame().dispose();
	}
}
