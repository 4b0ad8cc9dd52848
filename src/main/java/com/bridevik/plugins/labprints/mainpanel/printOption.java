/*
 * Holds one print option's name, description, price and category as plain fields, and turns it to
 * and from a settings map through kTranslator. encode writes the four fields under the keys name,
 * desc, price and category, and decode reads the same keys back into a new option.
 */
package com.bridevik.plugins.labprints.mainpanel;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;

import java.util.Map;

/**
 * One option a print product offers (e.g. a coating), with its price in cents. Options are stored
 * in the order through the translator; the category is given back by the owning PrintOptions.
 */
public class printOption {
	String name;
	String description;
	int price;
	String category;

	public printOption() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * The translator claims only printOption instances and tags its maps with the signature
	 * "printOption", so decode receives maps that encode wrote under that signature.
	 */
	public static final MySettingsTranslator kTranslator = new MySettingsTranslator() {
		public String getSignature() {
			return "printOption";
		}

		public boolean canEncode(Object object) {
			return object instanceof printOption;
		}

		public Map encode(Object object) {
			printOption value = (printOption) object;
			MyMap map = new MyMap();
			map.put("name", value.getName());
			map.put("desc", value.getDescription());
			map.put("price", value.getPrice());
			map.put("category", value.getCategory());
			return map;
		}

		public Object decode(MyMap map) {
			printOption option = new printOption();
			option.setName(map.getString("name"));
			option.setDescription(map.getString("desc"));
			// A map without a price entry decodes to a price of 0 rather than failing.
			option.setPrice(map.getInteger("price", 0).intValue());
			option.setCategory(map.getString("category"));
			return option;
		}
	};
}
