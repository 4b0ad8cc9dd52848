package com.bridevik.photobook.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.border.LineBorder;
import com.bridevik.photobook.content.ContentManager;
import com.bridevik.photobook.dao.BookThemeDAO;
import com.bridevik.photobook.dao.BookTypesDAO;
import com.bridevik.photobook.dao.PageLayoutDAO;
import com.bridevik.photobook.dao.PictureBorderDAO;
import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.domain.ThemeBackground;
import com.bridevik.photobook.layoutgen.LayoutGen;
import com.bridevik.photobook.layoutgen.LayoutGenDAO;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.ApplicationSupport;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Vector;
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
		PictureBorderConstruction.main(new String[0]);
		assertTrue(ContentManager.getInstance().getBordersFile().getPath().startsWith(ApplicationSupport.getUserSharedFolder().getPath()));
		assertEquals(187, new PictureBorderDAO().retrieveBorders().size());
		assertTrue(new PictureBorderDAO().retrieveBorder("Travel1") instanceof LineBorder);
	}

	@Test
	public void themesAreWrittenAndReadBack() {
		BookThemeConstruction_new_BYU.main(new String[0]);
		BookTheme mystic = new BookThemeDAO().retrieveTheme("BYU_MYSTIC_BLUE_1");
		assertEquals(5, mystic.getBackgrounds().size());
		assertEquals("BYU01.jpg", mystic.getBackgrounds().get(0).getFile().getName());

		everyThemeHasItsText();

		BookThemeConstruction.main(new String[0]);
		BookTheme babyBoy = new BookThemeDAO().retrieveTheme("Baby Boy");
		assertTrue(babyBoy.getBackgrounds().get(0) instanceof ThemeBackground);
		assertEquals(10, babyBoy.getL_layouts().size());
		everyThemeHasItsText();
		BookThemeConstruction_kodak.main(new String[0]);
		everyThemeHasItsText();
		BookThemeConstruction_IQImpersion.main(new String[0]);
		everyThemeHasItsText();
	}

	/** The wizard names each theme by the English text of the key its tool gave it, not by "!key!". */
	private static void everyThemeHasItsText() {
		for (Object theme : new BookThemeDAO().retrieveThemes())
			assertFalse(theme.toString(), theme.toString().startsWith("!"));
	}

	@Test
	public void layoutFilesAreMergedAndReadBack() {
		MergeLayouts.main(new String[] { "layouts.xml", "layouts.xml" });
		PageLayoutDAO dao = new PageLayoutDAO();
		dao.setSystemFile(new File(ContentManager.getInstance().getLayoutsDir(), "merged/layouts_merged.xml"));
		assertEquals(72, dao.retrieveLayouts(PageLayoutDAO.SYSTEM_LAYOUTS).size());
	}

	@Test
	public void theMasterBookTypesAreMadeFromThePrivateLabelsTypes() throws Exception {
		File labels = tmp.newFolder("bookTypes");
		File label = new File(labels, "partner1");
		label.mkdirs();
		Files.copy(ContentManager.getInstance().getBookTypesFile().toPath(), new File(label, "bookTypes.xml").toPath());
		File master = new File(tmp.newFolder("master"), "bookTypes.xml");
		PLBookTypesProcessor.main(new String[] { labels.getPath(), master.getPath() });

		BookTypesDAO dao = new BookTypesDAO();
		dao.setFile(master);
		assertEquals(4, dao.retrieveTypes().size());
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
		assertEquals(1, layouts.size());
		assertEquals(3, ((PageLayout) layouts.get(0)).getPictureHolders().size());
		assertNotNull(((PageLayout) layouts.get(0)).getName());
		LayoutGen.getFrame().dispose();
	}
}
