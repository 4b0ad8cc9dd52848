/*
 * Reads the content shipped in the install folder through the DAOs and checks what they return:
 * products by category, product families, themes, layouts, borders, content policies, a product
 * saved and read back, templates and the wizard's size filters. The class setup runs once. It
 * points user.home at a temporary folder and app.root at the install folder, copies the default
 * policy into the user's shared folder and writes a second policy beside it. All tests share that
 * host and shared folder, so templates copied by one test are still there for the next. The real
 * home is restored after the class.
 */
package com.bridevik.photobook.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bridevik.content.ContentUpdater;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.border.LineBorder;
import com.bridevik.photobook.content.ContentManager;
import com.bridevik.photobook.content.ReferencedContentUpdater;
import com.bridevik.photobook.domain.BookProduct;
import com.bridevik.photobook.domain.BookTemplate;
import com.bridevik.photobook.domain.BookTemplateSummary;
import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageBackground;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.domain.ProductFamily;
import com.bridevik.photobook.domain.ProductAttribute;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.ApplicationSupport;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.storage.MySettings1;
import com.dordefen.shared.util.io.FileIO;

import java.io.File;
import java.util.List;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The photo book content shipped in the install folder is read and offered: products of each
 * category, families, themes, layouts and borders; and the content policy of a product applies.
 */
public class PhotoBookContentTest {
	/**
	 * As a class rule the temporary folder lives for the whole class, so the home made in the
	 * setup outlasts every test.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Holds the real user.home so that restore can put it back for other classes running in the
	 * same JVM.
	 */
	private static String userHome;

	@BeforeClass
	public static void useInstalledContent() throws Exception {
		userHome = System.getProperty("user.home");
		// Both properties are set before the first ApplicationHost.getInstance() call, so the host
		// starts on an empty temporary home.
		System.setProperty("user.home", tmp.newFolder("home").getPath());
		// Resolved against the working directory, so the tests must run from the folder that holds
		// install.
		System.setProperty("app.root", new File("install").getAbsolutePath());
		ApplicationHost.getInstance();
		// the policies come with the content into the user's shared folder
		File shared = ApplicationSupport.getUserSharedFolder();
		// With default.xml in the user's shared folder, a product without a policy reference falls
		// back to the policy named "default", as the policy test checks.
		new FileIO().copyToFile(new File(ApplicationSupport.getInstalledSharedFolder(), "default.xml"), new File(shared, "default.xml"));
		// This policy names only a themes file, given as a path relative to the shared folder, so
		// applying it moves the themes location and leaves the layouts file where it was.
		new FileIO().writeToFile("<settings><List key=\"ContentPolicy\"><Object signature=\"ContentDef\">"
				+ "<String key=\"type\" value=\"themes_file\"/><String key=\"file\" value=\"special/themes.xml\"/>"
				+ "</Object></List></settings>", new File(shared, "special.xml"));
		// Registered once, after the host and the policy files are in place and before any test
		// reads content.
		PhotoBookApp.initStorageTranslators();
	}

	@AfterClass
	public static void restore() {
		System.setProperty("user.home", userHome);
	}

	@Test
	public void offersTheProductsFamiliesThemesLayoutsAndBordersOfTheContent() {
		List<BookProduct> books = new BookTypesDAO().retrieveProducts(0);
		// Category 0 holds exactly two products in the shipped content. The first is the 11-wide
		// landscape book with product id 1101.
		assertEquals(2, books.size());
		BookProduct book = books.get(0);
		assertEquals("PB_11x85_L", book.getId());
		assertEquals(1101, book.getProductID());
		assertEquals(11f, book.getWidth(), 0f);
		assertEquals(PageLayout.LANDSCAPE, book.getOrientation());
		assertEquals(2, new BookTypesDAO().retrieveProducts(2).get(0).getCategory());

		ProductFamilyDAO families = new ProductFamilyDAO();
		ProductFamily albums = families.retrieveFamily(1);
		// The family's products are loaded explicitly for category 1 before getProducts is read.
		// Its first product is 1201, the same product that retrieveProducts(1) returns first in
		// the persistence test.
		families.loadBookProducts(albums, 1);
		assertEquals(1201, albums.getProducts().get(0).getProductID());
		assertEquals("Photo Books", families.getFamilyForProduct(book).getName());
		assertEquals(2, families.getFamilyForProduct(new BookTypesDAO().retrieveProducts(2).get(0)).getType());

		Vector<BookTheme> themes = new BookThemeDAO().retrieveThemes(0);
		assertEquals("Classic", themes.get(0).getName());
		assertEquals(4, themes.get(0).getBackgrounds().size());
		// The theme is looked up by its id "classic", which differs in case from its name
		// "Classic".
		assertEquals("classic", new BookThemeDAO().retrieveTheme("classic").getId());

		assertEquals(22, new PageLayoutDAO().retrieveLayouts(PageLayout.LANDSCAPE, false, true).size());
		// The border id from the content resolves to an instance of the LineBorder subclass, not
		// just a generic border.
		assertTrue(new PictureBorderDAO().retrieveBorder("ffffff_2") instanceof LineBorder);
	}

	@Test
	public void aProductsContentPolicyReplacesTheLocationsItNames() throws Exception {
		// The relative path written into special.xml, resolved against the user's shared folder.
		File themes = new File(ApplicationSupport.getUserSharedFolder(), "special/themes.xml");
		BookProduct product = new BookTypesDAO().retrieveProducts(0).get(0);
		// Captured before any policy is set, to show later that the special policy leaves the
		// layouts file unchanged.
		File layouts = ContentManager.getInstance().getLayoutsFile();

		// a policy found in neither folder changes nothing, and the next is still read from the user's
		product.setContentPolicyRef("missing");
		// setPolicy takes the reference from the product. "missing" matches no policy file, and
		// this call must neither throw nor stop the next policy from being read.
		ContentManager.getInstance().setPolicy(product);
		product.setContentPolicyRef("special");
		ContentManager.getInstance().setPolicy(product);
		assertEquals(themes, ContentManager.getInstance().getThemesFile());
		assertEquals(layouts, ContentManager.getInstance().getLayoutsFile());

		// A null reference selects the default policy. Its themes file ends in themes/themes.xml,
		// and File.separator keeps that check portable across platforms.
		product.setContentPolicyRef(null);
		ContentManager.getInstance().setPolicy(product);
		assertEquals("default", ContentManager.getInstance().getPolicyName());
		assertTrue(ContentManager.getInstance().getThemesFile().getPath().endsWith("themes" + File.separator + "themes.xml"));
	}

	@Test
	public void aProductSavedInABookKeepsItsTypeAndItsSiblingsShareAttributes() throws Exception {
		BookProduct product = new BookTypesDAO().retrieveProducts(1).get(0);
		// The attribute is added before saving, so the round trip shows that attributes are
		// written and read back with the product.
		product.getAttributes().add(new ProductAttribute("theme", "classic"));
		File file = tmp.newFile("product.xml");
		MySettings out = new MySettings1();
		out.put("product", product);
		out.save(file);

		MySettings in = new MySettings1();
		in.load(file);
		// MySettings1 writes the product under the key "product" and reads it back as a
		// BookProduct of the same type.
		BookProduct read = (BookProduct) in.get("product");
		assertEquals(1201, read.getProductID());
		assertEquals(8f, read.getHeight(), 0f);
		assertEquals(PageLayout.SQUARE, read.getOrientation());
		assertEquals("Photo Album 8x8", read.getName());
		assertEquals("classic", read.getAttribute("theme").getValue());
		// filterByProductAttribute on the read product gives one match for theme "classic" and
		// none for theme "travel".
		assertEquals(1, read.filterByProductAttribute(new ProductAttribute("theme", "classic")).size());
		assertEquals(0, read.filterByProductAttribute(new ProductAttribute("theme", "travel")).size());
		assertNotNull(read.getSpine());
		// For this product, an input of 20 gives a spine width of 27.
		assertEquals(27, read.getSpineWidth(20));
	}

	@Test
	public void aTemplatePageWithOnlyAnOverlayStopsNeitherTheTemplateNorTheContentUpdate() throws Exception {
		// Both template tests fill the user's templates folder from the installed one, because
		// neither can rely on the other running first.
		File templates = new File(ApplicationSupport.getUserSharedFolder(), "templates");
		templates.mkdirs();
		for (File f : new File(ApplicationSupport.getInstalledSharedFolder(), "templates").listFiles())
			new FileIO().copyToFile(f, new File(templates, f.getName()));
		BookTemplateDAO dao = new BookTemplateDAO();
		BookTemplateSummary summary = (BookTemplateSummary) dao.retrieveTOC().get(0);
		BookTemplate template = dao.retrieveTemplate(summary);
		// A background with no image of its own whose overlay, flagged with setIsOverlay(true),
		// carries the only file.
		PageBackground overlay = new PageBackground(new File("bg_cream.jpg"));
		overlay.setIsOverlay(true);
		PageBackground background = new PageBackground();
		background.setOverlay(overlay);
		template.getBook().getPages().get(0).setBackground(background);
		// Saving must get past the first page whose background has only an overlay. The next page,
		// read back, still resolves its image into the program's backgrounds folder.
		dao.save(template);
		Page next = dao.retrieveTemplate(summary).getBook().getPages().get(1);
		assertEquals(PhotoBookApp.getBackgroundsDir(), next.getBackground().getImage().getParentFile());

		ReferencedContentUpdater updater = new ReferencedContentUpdater();
		updater.notifyRemoteAvailable(true);
		// With the remote reported available, the content update must still succeed after the
		// template holding the overlay-only page was saved.
		assertTrue(updater.update(new ContentUpdater()));
	}

	@Test
	public void productsAreGroupedBySizeInTheWizardFilters() {
		List<BookProduct> all = new BookTypesDAO().retrieveProducts(0);
		all.addAll(new BookTypesDAO().retrieveProducts(1));
		// Products of categories 0 and 1 give three size filters, and the third admits only
		// product 1201.
		List<BookTypesDAO.BookProductFilter> filters = new BookTypesDAO().getFilters().makeFilters(all);
		assertEquals(3, filters.size());
		assertEquals(1, new BookTypesDAO().getFilters().filter(filters.get(2), all).size());
		assertEquals(1201, new BookTypesDAO().getFilters().filter(filters.get(2), all).get(0).getProductID());
	}

	@Test
	public void aTemplateOpenedAndSavedAgainKeepsItsOrientationAndThumbnailInTheList() throws Exception {
		File templates = new File(ApplicationSupport.getUserSharedFolder(), "templates");
		templates.mkdirs();
		for (File f : new File(ApplicationSupport.getInstalledSharedFolder(), "templates").listFiles())
			new FileIO().copyToFile(f, new File(templates, f.getName()));
		BookTemplateDAO dao = new BookTemplateDAO();
		BookTemplateSummary summary = (BookTemplateSummary) dao.retrieveTOC().get(0);
		// Saved twice, so that the second save works on a template the first save already wrote.
		dao.save(dao.retrieveTemplate(summary));
		dao.save(dao.retrieveTemplate(summary));
		// Listed by the summary's orientation. contains and indexOf rely on BookTemplateSummary's
		// equals to find the saved entry.
		Vector listed = dao.retrieveTOC(summary.getOrientation());
		assertTrue(listed.contains(summary));
		BookTemplateSummary saved = (BookTemplateSummary) listed.get(listed.indexOf(summary));
		assertEquals(summary.getThumbnailName(), saved.getThumbnailName());
	}
}
