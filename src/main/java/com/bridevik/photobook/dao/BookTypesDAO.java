/*
 * Loads, filters and saves the book type catalogue kept in one settings file, and turns stored
 * maps back into BookType objects. retrieveTypes reads the "BookTypes" vector through MySettings1
 * and then processes it in order: it attaches cover templates, optionally overlays private-label
 * customizations, swaps description keys for text from a properties bundle, and copies each type's
 * fields into its products. The static filters and groupings work on any such vector, while
 * getBookTypes, retrieveProducts and getOrientations reload the file on every call. TRANSLATOR and
 * decodeType are the encode/decode pair for BookType, and initProduct reuses them to copy a type
 * into a BookProduct. The description bundle is loaded once per DAO instance and then cached.
 */
package com.bridevik.photobook.dao;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.storage.MySettings1;
import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.domain.BookProduct;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.CoverType;
import com.bridevik.photobook.domain.FirstPageType;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.Spine;
import com.bridevik.utils.BridevikConstants;
import com.bridevik.utils.Product;
import com.bridevik.utils.UnicodeProperties;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

public class BookTypesDAO {

	/**
	 * Settings file read by every retrieve call and written by save; starts as the application's
	 * book types file and can be swapped with setFile before loading or saving.
	 */
	private File file;

	
	public BookTypesDAO() {
		this.file = PhotoBookApp.getBookTypesFile();
	}

	public void save(Vector types) {

		MySettings props = new MySettings1();
		props.put("BookTypes", types);

		try {
			// Any failure while writing is swallowed, so the caller gets no sign that the
			// catalogue was not stored.
			props.save(file);
		} catch (Exception ex) {
		}
	}

	public Vector retrieveTypes() {
		return retrieveTypes(false);
	}

	/**
	 * Every exception is swallowed. If loading fails or the key is absent, the first step fails
	 * and null comes back; a later failure returns the partly processed vector. processProducts
	 * runs last so that products copy their type's fields after templates, private-label
	 * customizations and translated descriptions are in place.
	 */
	public Vector retrieveTypes(boolean processPL) {

		Vector types = null;
		MySettings props = new MySettings1();
		try {
			props.load(file);
			types = (Vector) props.get("BookTypes");
			processTemplates(types);
			if (processPL)
				processPL(types);
			processNlsSupport(types);
			processProducts(types);
		} catch (Exception ex) {
		}
		return types;
	}

	
	/**
	 * A ref whose file is missing or unreadable stores a null template on the cover type.
	 */
	private void processTemplates(Vector types) {

		Iterator i = types.iterator();
		Page template = null;
		CoverType coverType = null;

		while (i.hasNext()) {

			BookType bType = (BookType) i.next();
			coverType = bType.getCoverType();

			if (coverType.getFrontCoverTemplateRef() != null) {
				template = loadCoverTemplate(coverType.getFrontCoverTemplateRef());
				coverType.setFrontCoverTemplate(template);
			}

			if (coverType.getBackCoverTemplateRef() != null) {
				template = loadCoverTemplate(coverType.getBackCoverTemplateRef());
				coverType.setBackCoverTemplate(template);
			}
		}
	}

	/**
	 * Resolves templateRef against the layouts templates directory and reads its "Template" entry;
	 * image paths inside the page are prefixed with the layouts elements directory. Returns null
	 * when the file does not exist or cannot be loaded.
	 */
	public static Page loadCoverTemplate(String templateRef) {

		Page result = null;
		MySettings props;
		File templateFile = new File(PhotoBookApp.getLayoutsTemplatesDir().toString() + File.separator + templateRef);

		if (templateFile.exists()) {
			props = new MySettings1();
			try {
				props.load(templateFile);
				result = (Page)props.get("Template");
				result.prefixImagePaths(PhotoBookApp.getLayoutsElementsDir().toString());
			} catch (Exception ex) {

			}
		}

		return result;
	}

	/**
	 * Builds a new vector and leaves the source untouched; a null source gives an empty vector.
	 */
	public static Vector filterByOrientation(int orientation, Vector types) {
		Vector result = new Vector();

		if (types != null) {

			Iterator i = types.iterator();
			BookType type;

			while (i.hasNext()) {
				type = (BookType) i.next();
				if (type.getOrientation() == orientation)
					result.add(type);
			}
		}

		return result;
	}

	public static Vector filterBySize(float width, float height, Vector types) {
		Vector result = new Vector();

		if (types != null) {

			Iterator i = types.iterator();
			BookType type;

			while (i.hasNext()) {

				type = (BookType) i.next();
				// Exact float equality on the values that TRANSLATOR stores as width and height,
				// so 8.5 does not match 8.50001.
				if (type.getWidth(false) == width && type.getHeight(false) == height)
					result.add(type);
			}
		}

		return result;
	}

	public static Vector filterByDisplayedSize(float width, float height, Vector types) {

		Vector result = new Vector();

		if (types != null) {

			Iterator i = types.iterator();
			BookType type;

			while (i.hasNext()) {
				type = (BookType) i.next();
				// Compares displayed sizes, which decodeType sets equal to the real size when none
				// was stored.
				if (type.getDisplayedWidth() == width && type.getDisplayedHeight() == height)
					result.add(type);
			}
		}

		return result;
	}

	public static Vector filterByCoverType(CoverType coverType, Vector types) {

		Vector result = new Vector();

		if (types != null) {
			Iterator i = types.iterator();
			BookType type;

			while (i.hasNext()) {

				type = (BookType) i.next();
				// Matches through CoverType.equals, as filterByCoverTypeObject does.
				if (type.getCoverType().equals(coverType)) {
					result.add(type);
				}
			}
		}

		return result;
	}

	public static Vector filterByCoverTypeObject(CoverType coverType, Vector types) {
		Vector result = new Vector();
		if (types != null) {

			Iterator i = types.iterator();
			BookType type;

			while (i.hasNext()) {
				type = (BookType) i.next();
				if (type.getCoverType().equals(coverType))
					result.add(type);
			}
		}
		return result;
	}

	/**
	 * Keeps the first SizeUnitPair seen for each distinct size rectangle, in first-seen order;
	 * types sized A, B, A give [A, B]. Only the rectangle is compared, so pairs with equal sizes
	 * but different units collapse into the first one. A null vector throws.
	 */
	public static Vector groupSizes(Vector bookTypes) {

		Vector result = new Vector();

		Iterator i = bookTypes.iterator();
		BookType type;
		Iterator j;
		BookType.SizeUnitPair p;
		Rectangle2D.Float size;
		boolean haveSameSize;

		while (i.hasNext()) {

			type = (BookType) i.next();
			size = type.getSizeUnitPair().size;
			haveSameSize = false;
			j = result.iterator();

			while (j.hasNext()) {
				p = (BookType.SizeUnitPair) j.next();
				if (size.equals(p.size)) {
					haveSameSize = true;
					break;
				}
			}
			
			if (!haveSameSize) {
				result.add(type.getSizeUnitPair());
			}	
		}

		return result;
	}

	/**
	 * Reloads the file on each call; the set is empty when the file cannot be read.
	 */
	public Set getOrientations() {

		HashSet result = new HashSet();
		Vector types = retrieveTypes();

		if (types != null) {

			Iterator i = types.iterator();

			while (i.hasNext()) {
				result.add(new Integer(((BookType) i.next()).getOrientation()));
			}
		}

		return result;
	}

	/**
	 * Applies private-label customizations only to loaded types whose product id also appears in
	 * the private-label map. For example, loaded ids [10, 20, 30] and private-label ids [20, 40]
	 * leave [20] after retainAll, so only type 20 is customized. Nothing happens when the map is
	 * null or empty.
	 */
	private void processPL(Vector types) {

		Map plTypes = PrivateLabelManager.getSupportedBookTypes();

		if (plTypes != null && !plTypes.isEmpty()) {

			ArrayList allIDs = new ArrayList();
			Iterator i = types.iterator();
			BookType type;
			Integer id;

			while (i.hasNext()) {
				type = (BookType) i.next();
				id = new Integer(type.getBookProduct().product_id);
				allIDs.add(id);
			}

			ArrayList plIDs = new ArrayList();
			i = plTypes.values().iterator();

			while (i.hasNext()) {
				type = (BookType) i.next();
				id = new Integer(type.getBookProduct().product_id);
				plIDs.add(id);
			}

			allIDs.retainAll(plIDs);
			i = allIDs.iterator();

			while (i.hasNext()) {
				int ID = ((Integer) i.next()).intValue();
				// Neither lookup can miss here, because retainAll kept only ids present in both
				// collections.
				type = getByProductID(types, ID);
				type.setFromMap(getByProductID(plTypes, ID).getCustomizations());
			}
		}
	}

	/**
	 * Linear search that returns the first type with the product id, or null when none matches.
	 */
	public BookType getByProductID(Vector types, int id) {

		BookType result = null;
		Iterator i = types.iterator();
		BookType type;

		while (i.hasNext()) {
			type = (BookType) i.next();
			if (type.getBookProduct().product_id == id) {
				result = type;
				break;
			}
		}
		return result;
	}

	/**
	 * Same search over the map's values; when ids repeat, the map's iteration order decides which
	 * type wins.
	 */
	private BookType getByProductID(Map types, int id) {

		BookType result = null;
		BookType type;

		for(Iterator i=types.values().iterator();i.hasNext();) {
			type= (BookType) i.next();
			if (type.getBookProduct().product_id == id) {
				result = type;
				break;
			}
		}

		return result;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * The types whose id is one of the refs, in the order of the refs; category -1 takes every
	 * category.
	 */
	public Vector<BookType> getBookTypes(int category, Vector refs) {
		Vector<BookType> result = new Vector<BookType>();
		Vector types = retrieveTypes(true);

		if (types != null && refs != null) {
			// The outer loop over refs keeps the result in refs order, and every matching type is
			// added, so a repeated ref yields repeated entries. Each ref must be a String or the
			// cast throws.
			for (Object ref : refs) {
				for (Object o : types) {
					BookType type = (BookType) o;
					if (type.getId() != null && type.getId().equalsIgnoreCase((String) ref)
							&& (category == -1 || type.getCategory() == category)) {
						result.add(type);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Flattens the products of the matched types, keeping the refs order.
	 */
	public List<BookProduct> getBookProducts(int category, Vector refs) {
		List<BookProduct> result = new ArrayList<BookProduct>();

		for (BookType type : getBookTypes(category, refs)) {
			result.addAll(getProducts(type));
		}
		return result;
	}

	/**
	 * Applies private-label customizations before collecting.
	 */
	public List<BookProduct> retrieveProducts(int category) {
		return retrieveProducts(category, true);
	}

	/**
	 * Every product of the types of the given category; empty when the book types file cannot be
	 * read.
	 */
	public List<BookProduct> retrieveProducts(int category, boolean processPL) {
		List<BookProduct> result = new ArrayList<BookProduct>();
		Vector types = retrieveTypes(processPL);

		if (types != null) {
			for (Object o : types) {
				BookType type = (BookType) o;
				if (type.getCategory() == category) {
					result.addAll(getProducts(type));
				}
			}
		}
		return result;
	}

	/**
	 * Returns a copy, so callers cannot change the type's own list. A type without products
	 * contributes its default product, initialized from the type, so each type yields at least one
	 * entry.
	 */
	private List<BookProduct> getProducts(BookType type) {
		List<BookProduct> result = new ArrayList<BookProduct>(type.getProducts());
		if (result.isEmpty()) {
			BookProduct product = type.getDefaultBookProduct();
			initProduct(type, product);
			result.add(product);
		}
		return result;
	}

	/**
	 * Each product gets the data of the type it belongs to.
	 */
	private void processProducts(Vector types) {
		for (Object o : types) {
			BookType type = (BookType) o;
			for (BookProduct product : type.getProducts()) {
				initProduct(type, product);
				// Product descriptions are translated only when their type has NLS support turned
				// on.
				if (type.isNlsSupported() && product.getProductDescription() != null) {
					product.setProductDescription(nlsBookDescription(product.getProductDescription()));
				}
			}
		}
	}

	/**
	 * Copies every field of the type into the product (the product's own id, name, description
	 * and attributes stay) and makes the type the product's owner.
	 */
	public static void initProduct(BookType type, BookProduct product) {
		MyMap map = (MyMap) TRANSLATOR.encode(type);
		// Without this removal, decodeType would give the product the type's whole product list.
		map.remove("products");
		decodeType(product, map);
		// Set separately because TRANSLATOR does not encode the product family.
		product.setProductFamily(type.getProductFamily());
		product.setOwner(type);
	}

	/**
	 * Sorts by product name.
	 */
	public static void sortProducts(List<BookProduct> products) {
		// Uses the default locale's collation rules; String.valueOf turns a null name into the
		// text "null" instead of throwing.
		final Collator collator = Collator.getInstance();
		Collections.sort(products, new Comparator<BookProduct>() {
			public int compare(BookProduct p1, BookProduct p2) {
				return collator.compare(String.valueOf(p1.getName()), String.valueOf(p2.getName()));
			}
		});
	}

	public BookProductFilters getFilters() {
		return new BookProductFilters();
	}

	/**
	 * Groups book products by their displayed size.
	 */
	public static class BookProductFilters {

		/**
		 * One filter per displayed size, in the order the sizes first appear.
		 */
		public List<BookProductFilter> makeFilters(List<? extends BookType> products) {
			List<BookProductFilter> result = new ArrayList<BookProductFilter>();
			if (products != null) {
				for (BookType product : products) {
					BookProductFilter filter = new BookProductFilter(product.getSizeUnitPair());
					// Relies on BookProductFilter.equals, which compares size and unit, to drop
					// repeated sizes.
					if (!result.contains(filter)) {
						result.add(filter);
					}
				}
			}
			return result;
		}

		public <T extends BookType> List<T> filter(BookProductFilter filter, List<T> products) {
			List<T> result = new ArrayList<T>();
			// Keeps the input order; a null list throws.
			for (T product : products) {
				if (filter.accept(product)) {
					result.add(product);
				}
			}
			return result;
		}
	}

	/**
	 * Accepts the book types of one displayed size; shown in the filter combo by its size text.
	 */
	public static class BookProductFilter {
		private final BookType.SizeUnitPair size;

		public BookProductFilter(BookType.SizeUnitPair size) {
			this.size = size;
		}

		public boolean accept(BookType type) {
			// Both the size rectangle and the unit must match, unlike groupSizes, which compares
			// the rectangle only.
			return size.size.equals(type.getSizeUnitPair().size) && size.unit.equals(type.getSizeUnitPair().unit);
		}

		public boolean equals(Object o) {
			return o instanceof BookProductFilter && ((BookProductFilter) o).size.size.equals(size.size)
					&& ((BookProductFilter) o).size.unit.equals(size.unit);
		}

		public int hashCode() {
			// Hashes the rectangle only, which stays consistent with equals because equal filters
			// share their rectangle.
			return size.size.hashCode();
		}

		public String toString() {
			return size.toLocalizedString();
		}
	}

	
	private void processNlsSupport(Vector types) {

		Iterator i = types.iterator();
		BookType bType;

		while (i.hasNext()) {

			bType = (BookType) i.next();
			// Treats the stored description as a bundle key and replaces it with the localized
			// text.
			if (bType.isNlsSupported()) {
				if (bType.getDescription() != null) {
					bType.setDescription(nlsBookDescription(bType.getDescription()));
				}
			}
		}
	}

	/**
	 * Loaded lazily on the first translation and reused for the rest of this instance's life, so a
	 * later language change is not picked up.
	 */
	private Properties bundle = null;

	private String nlsBookDescription(String key) {

		// Fallback returned when the key is absent, so an untranslated key such as "a4" shows up
		// as "!a4!".
		String result = '!' + key + '!';

		if (bundle == null) {
			bundle = loadBundle(getBundleName());
		}

		try {
			result = bundle.getProperty(key, result);
		} catch (MissingResourceException e) {
		}

		return result;
	}
	
	/**
	 * Reads the file as UTF-8; a missing or unreadable file yields an empty Properties rather than
	 * an error.
	 */
	public static Properties loadBundle(String bundleName) {
		
		Properties props = new UnicodeProperties();
		FileInputStream inStream = null;
		InputStreamReader in = null;
		try {
			inStream = new FileInputStream(bundleName);
			in =  new InputStreamReader (inStream, "UTF8");
			props.load(in);
		} catch (IOException e) {
		
		} finally {
			if (inStream!=null)
				try {
					inStream.close();		
					in.close();
				} catch (IOException e) {
				}
		}
		return props;
	}

	/**
	 * Picks descriptions_<lang>.properties in the book types directory. English uses the file
	 * without a suffix, and any language whose file does not exist falls back to that base file;
	 * for example, "de" gives descriptions_de.properties only when that file exists.
	 */
	public static String getBundleName() {

		String lang = Environment.getUserPreferences().getUserLang();
		String suffix = (lang.equalsIgnoreCase("en") ? "" : lang);
		if (suffix.length() != 0) {
			suffix = "_" + suffix;
		}
		File file = new File(PhotoBookApp.getBookTypesDir() + File.separator + "descriptions" + suffix + ".properties");
		if (!file.exists()) {
			suffix = "";
		}
		return PhotoBookApp.getBookTypesDir() + File.separator + "descriptions" + suffix + ".properties";
	}
	
	/**
	 * Settings translator registered under the signature "BookType"; encode writes every field to
	 * a MyMap, and decode rebuilds a new BookType through decodeType.
	 */
	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {

		public String getSignature() {
			return "BookType";
		}

		public boolean canEncode(Object obj) {
			// Products have their own translator.
			return (obj instanceof BookType) && !(obj instanceof BookProduct);
		}

		public Map encode(Object obj) {

			MyMap map = new MyMap();

			BookType btype = (BookType) obj;

			map.put("units", btype.getUnits());
			map.put("numOfPages", btype.getNumOfPages());
			map.put("minPages", btype.getMinPages());
			map.put("maxPages", btype.getMaxPages());
			map.put("maxPicsPerPage", btype.getMaxPicsPerPage());
			map.put("pageIncrement", btype.getPageIncrement());
			map.put("orientation", btype.getOrientation());

			map.put("width", btype.getWidth(false));
			map.put("displayedWidth", btype.getDisplayedWidth());

			map.put("height", btype.getHeight(false));
			map.put("displayedHeight", btype.getDisplayedHeight());   

			map.put("sizeCorrection", btype.getSizeCorrection(false));
			map.put("gutterOffset", btype.getGutterOffset(false));
			map.put("spineWidth", btype.getSpineWidth(false));

			map.put("type", btype.getType());
			map.put("scale", btype.getScale());
			map.put("pid", btype.getBookProduct().product_id);
			map.put("pdescription", btype.getBookProduct().name);
			map.put("description", btype.getDescription());
			map.put("coverType", btype.getCoverType());
			map.put("includeCoverWithBlock", btype.includeCoverWithBookBlock());
			map.put("firstPageType", btype.getFirstPageType());

			map.put("nlsSupported", btype.isNlsSupported());

			map.put("id", btype.getId());
			map.put("category", btype.getCategory());
			map.put("shortDescription", btype.getShortDescription());
			map.put("bookStart", btype.getBookStart());
			map.put("singleSidePagesBook", btype.isSingleSidePagesBook());
			map.put("shiftFacingPagesToCenter", btype.getShiftFacingPagesToCenter());
			map.put("sizeCorrectionX", btype.getSizeCorrectionX());
			map.put("sizeCorrectionY", btype.getSizeCorrectionY());
			map.put("spine", btype.getSpine());
			// templateLinks and products are written only when present; decodeType reads both with
			// getVector.
			if (btype.getTemplateLinks() != null)
				map.put("templateLinks", btype.getTemplateLinks());
			if (!btype.getProducts().isEmpty())
				map.put("products", btype.getProducts());

			return map;
		}

		public Object decode(MyMap map) {
			return decodeType(new BookType(), map);
		}
	};

	/**
	 * Sets the fields of the given book type from a map written by TRANSLATOR.
	 */
	public static BookType decodeType(BookType btype, MyMap map) {
			// Keys that are missing take defaults, such as 5 pictures per page, a page increment
			// of 2 and a scale of 1, while numOfPages, minPages, maxPages and orientation are read
			// with no default.
			btype.setUnits(map.getInteger("units", new Integer(0)));
			btype.setNumOfPages(map.getInteger("numOfPages"));
			btype.setMinPages(map.getInteger("minPages"));
			btype.setMaxPages(map.getInteger("maxPages"));

			btype.setMaxPicsPerPage(map.getInteger("maxPicsPerPage", new Integer(5)));
			btype.setPageIncrement(map.getInteger("pageIncrement", new Integer(2)));
			btype.setOrientation(map.getInteger("orientation"));

			btype.setWidth(map.getFloat("width", new Float(0f)));
			// Must follow setWidth, because the default is the width just decoded: a width of 8.5
			// with no displayedWidth gives a displayed width of 8.5. The same holds for the
			// height.
			btype.setDisplayedWidth(map.getFloat("displayedWidth", new Float(btype.getWidth(false))));

			btype.setHeight(map.getFloat("height", new Float(0f)));
			btype.setDisplayedHeight(map.getFloat("displayedHeight", new Float(btype.getHeight(false))));

			btype.setSizeCorrection(map.getFloat("sizeCorrection", new Float(0f)));
			// The gutter offset defaults to the private-label value, and the spine width defaults
			// to 27.
			btype.setGutterOffset(map.getInteger("gutterOffset", new Integer(PrivateLabelManager.getGutterOffset())));
			btype.setSpineWidth(map.getInteger("spineWidth", new Integer(27)));

			btype.setType(map.getInteger("type", new Integer(0)));
			btype.setScale(map.getFloat("scale", new Float(1f)));
			
			CoverType cover = null;
			// A stored CoverType object is used as it is; otherwise the value is read as an
			// integer cover type. Material then comes from "material" or from the switch: type 0
			// gives material 0, types 1 and 2 give 1, and any other code leaves the material
			// unset.
			if (map.get("coverType") instanceof CoverType)
				cover = (CoverType) map.get("coverType");
			else {
			    cover = new CoverType();
			    cover.setType(map.getInteger("coverType", new Integer(0)));
			    // no stored material: derive a default one from the cover type
			    if (map.get("material") == null) {
				switch (cover.getType()) {
				    
				case 0:
				    cover.setMaterial(0);
				    break;
				case 1:
				    cover.setMaterial(1);			
				    break;
				case 2:
				    cover.setMaterial(1);	
				    break;
				}
				

			    } else cover.setMaterial(map.getInteger("material"));
			}
			// Runs after the units are decoded, so the cover always shares the book type's units.
			cover.setUnits(btype.getUnits());
			btype.setCoverType(cover);

			btype.setIncludeCoverWithBookBlock(
					map.getBoolean("includeCoverWithBlock", 
							new Boolean(PrivateLabelManager.includeBookCoverWithBookBlock()))
							.booleanValue());
			
			FirstPageType firstPage;
			if (map.get("firstPageType") instanceof FirstPageType)
				btype.setFirstPageType((FirstPageType) map.get("firstPageType"));
			else {
				firstPage = new FirstPageType();
				btype.setFirstPageType(firstPage);
			}

			// When absent, the product id and name default to those of
			// kProduct_PhotoBook_85x11_Portrait.
			int pid = map.getInteger("pid", new Integer(BridevikConstants.kProduct_PhotoBook_85x11_Portrait.product_id))
					.intValue();
			String description = map.getString("pdescription", BridevikConstants.kProduct_PhotoBook_85x11_Portrait.name);

			// Each decode builds a new Product, so decoded types never share a product object.
			btype.setBookProduct(new Product(pid, description));
			btype.setDescription(map.getString("description", ""));
			btype.setNlsSupported(map.getBoolean("nlsSupported", Boolean.FALSE).booleanValue());

			btype.setId(map.getString("id", null));
			btype.setCategory(map.getInteger("category", new Integer(0)));
			btype.setShortDescription(map.getString("shortDescription", null));
			btype.setBookStart(map.getInteger("bookStart", new Integer(0)));
			btype.setSingleSidePagesBook(map.getBoolean("singleSidePagesBook", Boolean.FALSE).booleanValue());
			btype.setShiftFacingPagesToCenter(map.getBoolean("shiftFacingPagesToCenter", Boolean.FALSE).booleanValue());
			btype.setSizeCorrectionX(map.getFloat("sizeCorrectionX", new Float(0f)));
			btype.setSizeCorrectionY(map.getFloat("sizeCorrectionY", new Float(0f)));
			if (map.get("spine") instanceof Spine)
				btype.setSpine((Spine) map.get("spine"));
			btype.setTemplateLinks(map.getVector("templateLinks"));
			btype.setProducts(map.getVector("products"));

			return btype;
	}
}
