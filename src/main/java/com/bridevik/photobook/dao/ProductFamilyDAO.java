/*
 * Stores and looks up product families in the settings file supplied by ContentManager, kept as
 * one vector under the key "ProductFamilies". Each lookup calls retrieveFamilies, which reloads
 * the file. For families flagged as NLS supported, it replaces the name and description with
 * strings from a bundle loaded once per DAO instance. Returned families are fresh objects, so
 * edits reach the disk only through save. The loadBookTypes and loadBookProducts methods fill a
 * family with entries fetched from BookTypesDAO by its bookTypeRefs. TRANSLATOR maps a family to
 * and from the settings map.
 */
package com.bridevik.photobook.dao;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.storage.MySettings1;
import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.photobook.content.ContentManager;
import com.bridevik.photobook.domain.BookProduct;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.ProductFamily;
import com.bridevik.photobook.ui.common.ListStruct;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Vector;

public class ProductFamilyDAO {

	private File file;
	private Properties bundle = null;

	public ProductFamilyDAO() {
		file = ContentManager.getInstance().getProductFamiliesFile();
	}

	/**
	 * Replaces the whole stored list. A write failure is swallowed, so the caller gets no sign of
	 * it.
	 */
	public void save(Vector<ProductFamily> families) {
		MySettings props = new MySettings1();
		props.put("ProductFamilies", families);

		try {
			props.save(file);
		} catch (Exception e) {
		}
	}

	@SuppressWarnings("unchecked")
	public Vector<ProductFamily> retrieveFamilies() {
		// Stays null when loading fails; otherwise it holds the stored vector. A failure inside
		// processNlsSupport is caught, including the one a null vector causes, and the method
		// returns whatever was assigned before it.
		Vector<ProductFamily> families = null;
		MySettings props = new MySettings1();

		try {
			props.load(file);
			families = (Vector<ProductFamily>) props.get("ProductFamilies");
			processNlsSupport(families);
		} catch (Exception e) {
		}

		return families;
	}

	public ProductFamily retrieveFamily(int familyType) {
		ProductFamily result = null;

		Vector<ProductFamily> families = retrieveFamilies();
		if (families != null) {
			for (ProductFamily family : families) {
				if (family.getType() == familyType) {
					result = family;
					break;
				}
			}
		}

		return result;
	}

	public ProductFamily retrieveFamily(String familyName) {
		ProductFamily result = null;

		Vector<ProductFamily> families = retrieveFamilies();
		if (families != null) {
			for (ProductFamily family : families) {
				// The match is against the name after NLS translation, ignoring case, so a
				// translated family is found by its localized name.
				if (family.getName().equalsIgnoreCase(familyName)) {
					result = family;
					break;
				}
			}
		}

		return result;
	}

	public void loadBookTypes(ProductFamily family) {
		if (family.getBookTypeRefs() != null) {
			BookTypesDAO btd = new BookTypesDAO();
			// Category -1 is passed and no filtering follows here, so every type that BookTypesDAO
			// returns for the refs is attached.
			Vector<BookType> types = btd.getBookTypes(-1,
					family.getBookTypeRefs());

			for (BookType type : types) {
				type.setProductFamily(family.getName());
			}

			family.setBookTypes(types);
		}
	}

	public void loadBookTypes(ProductFamily family, int bookTypeCategory) {
		if (family.getBookTypeRefs() != null) {
			BookTypesDAO btd = new BookTypesDAO();
			Vector<BookType> types = btd.getBookTypes(bookTypeCategory,
					family.getBookTypeRefs());
			Vector<BookType> familyTypes = new Vector<BookType>();
			for (BookType type : types) {
				// Only types whose category equals the requested one are kept and tagged with the
				// family name. When the refs are null, the family's existing types are left
				// untouched.
				if (type.getCategory() == bookTypeCategory) {
					type.setProductFamily(family.getName());
					familyTypes.add(type);
				}
			}
			family.setBookTypes(familyTypes);
		}
	}

	public void loadBookProducts(ProductFamily family, int bookTypeCategory) {
		if (family.getBookTypeRefs() != null) {
			BookTypesDAO btd = new BookTypesDAO();
			List<BookProduct> products = btd.getBookProducts(bookTypeCategory,
					family.getBookTypeRefs());
			List<BookProduct> familyProducts = new ArrayList<BookProduct>();
			for (BookProduct product : products) {
				if (product.getCategory() == bookTypeCategory) {
					product.setProductFamily(family.getName());
					familyProducts.add(product);
				}
			}
			family.setProducts(familyProducts);
		}
	}

	public ProductFamily getFamilyForProduct(BookProduct product) {
		ProductFamily result = null;

		Vector<ProductFamily> families = retrieveFamilies();
		if (families != null) {
			for (ProductFamily family : families) {
				if (family.getBookTypeRefs() == null) {
					continue;
				}
				Iterator iterator = family.getBookTypeRefs().iterator();
				while (iterator.hasNext()) {
					String typeRef = (String) iterator.next();
					// A product belongs to the first family whose bookTypeRefs contain its id,
					// compared ignoring case. Families without refs are skipped.
					if (typeRef.equalsIgnoreCase(product.getId())) {
						result = family;
						return result;
					}
				}
			}
		}

		return result;
	}

	public Vector<ListStruct> getAsListStructs() {
		// Never null: when no families load, the result is an empty vector.
		Vector<ListStruct> result = new Vector<ListStruct>();
		Vector<ProductFamily> families = retrieveFamilies();
		if (families != null) {
			for (ProductFamily f : families) {
				ListStruct struct = new ListStruct(f.getName(), f.getDescription(),
						null, f);
				result.add(struct);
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
	 * Reports whether the current file exists, not whether it holds any families.
	 */
	public boolean isFamilyDefined() {
		return file.exists();
	}

	private void processNlsSupport(Vector<ProductFamily> families) {
		for (ProductFamily family : families) {
			if (family.isNlsSupported()) {
				if (family.getName() != null) {
					family.setName(nlsStrings(family.getName()));
				}
				if (family.getDescription() != null) {
					family.setDescription(nlsStrings(family.getDescription()));
				}
			}
		}
	}

	private String nlsStrings(String key) {
		// The default marks a missing key visibly: key "albums" with no entry yields "!albums!".
		String result = '!' + key + '!';
		// The bundle is loaded on first use and reused for the rest of this DAO's life.
		if (bundle == null) {
			bundle = BookTypesDAO.loadBundle(BookTypesDAO.getBundleName());
		}

		try {
			result = bundle.getProperty(key, result);
		} catch (MissingResourceException e) {
		}
		return result;
	}

	/* ------------------- INNER CLASSES ------------------- */
	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {

		public String getSignature() {
			return "ProductFamily";
		}

		public boolean canEncode(Object o) {
			return (o instanceof ProductFamily);
		}

		public Map encode(Object o) {
			MyMap map = new MyMap();

			ProductFamily family = (ProductFamily) o;
			map.put("type", family.getType());
			map.put("name", family.getName());
			map.put("description", family.getDescription());
			map.put("bookTypeRefs", family.getBookTypeRefs());
			map.put("nlsSupported", family.isNlsSupported());

			return map;
		}

		public Object decode(MyMap map) {
			ProductFamily family = new ProductFamily();

			// Missing entries fall back to type -1, a name and description of "Undefined", and
			// nlsSupported false.
			family.setType(map.getInteger("type", Integer.valueOf(-1)));
			family.setName(map.getString("name", "Undefined"));
			family.setDescription(map.getString("description", "Undefined"));
			family.setBookTypeRefs(map.getVector("bookTypeRefs"));
			family.setNlsSupported(map.getBoolean("nlsSupported", Boolean.FALSE));

			return family;
		}
	};
}
