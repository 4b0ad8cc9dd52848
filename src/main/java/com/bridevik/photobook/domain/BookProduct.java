package com.bridevik.photobook.domain;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.content.ContentPolicyAssociation;
import com.bridevik.photobook.dao.BookTypesDAO;
import com.bridevik.ui.Thumbnailable;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;
import java.util.Vector;

/**
 * A product that is sold in a book type: the type's data plus the product's own id, name,
 * description, attributes (e.g. "theme"), content policy and thumbnail. The book types file lists
 * the products inside their type; BookTypesDAO.initProduct gives each one its type's data.
 */
public class BookProduct extends BookType implements ContentPolicyAssociation, Thumbnailable {
	private int productID = -1;
	private String name = null;
	private String productDescription = null;
	private Vector<ProductAttribute> attributes = new Vector<ProductAttribute>();
	private String contentPolicyRef = null;
	private String thumbnailName = null;
	private transient BookType owner = null;
	private transient boolean hasChanged = false;

	public BookProduct() {
	}

	/**
	 * The product id sent with orders; the type's product id when the product has none.
	 */
	public int getProductID() {
		return productID >= 0 ? productID : getBookProduct().product_id;
	}

	public void setProductID(int productID) {
		this.productID = productID;
	}

	public String getName() {
		return name != null ? name : getBookProduct().name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public String getDescription() {
		return productDescription != null ? productDescription : super.getDescription();
	}

	public Vector<ProductAttribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(Vector<ProductAttribute> attributes) {
		this.attributes = attributes != null ? attributes : new Vector<ProductAttribute>();
	}

	/**
	 * The attribute of that name (ignoring case), or null.
	 */
	public ProductAttribute getAttribute(String attributeName) {
		for (ProductAttribute attr : attributes) {
			if (attr.getName().equalsIgnoreCase(attributeName)) {
				return attr;
			}
		}
		return null;
	}

	public boolean contains(String attributeName) {
		return getAttribute(attributeName) != null;
	}

	/**
	 * The products of the same book type that carry the given attribute value.
	 */
	public Vector<BookProduct> filterByProductAttribute(ProductAttribute attr) {
		Vector<BookProduct> result = new Vector<BookProduct>();
		Vector<BookProduct> candidates = new Vector<BookProduct>();
		if (owner != null) {
			candidates.addAll(owner.getProducts());
		}
		if (!candidates.contains(this)) {
			candidates.add(this);
		}
		for (BookProduct product : candidates) {
			ProductAttribute own = product.getAttribute(attr.getName());
			if (own != null && own.equals(attr)) {
				result.add(product);
			}
		}
		return result;
	}

	public String getContentPolicyRef() {
		return contentPolicyRef;
	}

	public void setContentPolicyRef(String contentPolicyRef) {
		this.contentPolicyRef = contentPolicyRef;
	}

	public String getThumbnailName() {
		return thumbnailName;
	}

	public void setThumbnailName(String thumbnailName) {
		this.thumbnailName = thumbnailName;
	}

	public void setOwner(BookType owner) {
		this.owner = owner;
	}

	/**
	 * The thumbnail is read from the book types folder; null without one.
	 */
	public BufferedImage getThumbnail() {
		File file = getThumbnailFile();
		return file != null ? MemoryManager.getImageLoader().loadImage(file) : null;
	}

	public BufferedImage getThumbnail(Dimension size) {
		File file = getThumbnailFile();
		return file != null ? MemoryManager.getImageLoader().loadImage(file, size, true) : null;
	}

	private File getThumbnailFile() {
		File file = thumbnailName != null ? new File(PhotoBookApp.getBookTypesDir(), thumbnailName) : null;
		return file != null && file.exists() ? file : null;
	}

	public String getText() {
		return getName();
	}

	public boolean hasChanged() {
		return hasChanged;
	}

	public void setHasChanged(boolean hasChanged) {
		this.hasChanged = hasChanged;
	}

	public String toString() {
		return getName();
	}

	/**
	 * A product stored in a book carries its type's data under "typeData"; the products listed in
	 * the book types file carry only their own keys.
	 */
	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {

		public String getSignature() {
			return "BookProduct";
		}

		public boolean canEncode(Object o) {
			return (o instanceof BookProduct);
		}

		public Map encode(Object o) {
			MyMap map = new MyMap();
			BookProduct product = (BookProduct) o;

			map.put("typeData", BookTypesDAO.TRANSLATOR.encode(product));
			map.put("productID", product.productID);
			map.put("name", product.name);
			map.put("productDescription", product.productDescription);
			map.put("attributes", product.getAttributes());
			map.put("contentPolicyRef", product.getContentPolicyRef());
			map.put("thumbnailName", product.getThumbnailName());
			return map;
		}

		public Object decode(MyMap map) {
			BookProduct product = new BookProduct();

			if (map.get("typeData") instanceof Map) {
				MyMap typeData = new MyMap();
				typeData.putAll((Map) map.get("typeData"));
				BookTypesDAO.decodeType(product, typeData);
			}
			product.setProductID(map.getInteger("productID", Integer.valueOf(-1)));
			product.setName(map.getString("name", null));
			product.setProductDescription(map.getString("productDescription", null));
			product.setAttributes(map.getVector("attributes"));
			product.setContentPolicyRef(map.getString("contentPolicyRef", null));
			product.setThumbnailName(map.getString("thumbnailName", null));
			return product;
		}
	};
}
