/*
 * Identifies a saved project by folder and name; its data file is name.phb in that folder. The
 * creation date is either stored or read from that file's modification time. Equality, hashing and
 * ordering use the name only. TRANSLATOR handles only exact instances of this class.
 */
package com.bridevik.photobook.domain;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;

import java.io.File;
import java.text.DateFormat;
import java.util.Map;

public class BookProjectSummary implements Comparable {

	private String name;
	private String location;
	private String creationDate = null;
	private String description = null;
	private int category = 0;

	public BookProjectSummary() {
		this(null, null);
	}

	public BookProjectSummary(String location, String name) {
		this.location = location;
		this.name = name;
	}

	public File asFile() {
		// The project file, location/name.phb, as getCreationDate reads it.
		return new File(location, name + ".phb");
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Returns the stored creation date, or the last-modified date of the
	 * project's .phb file when none is stored.
	 */
	public String getCreationDate() {
		String result = null;

		// With no stored date, the file's last-modified time is formatted in the default locale's
		// date style. The result stays null when the file is missing.
		if (creationDate == null) {
			File f = new File(location, name + ".phb");
			if (f.exists()) {
				long modified = f.lastModified();
				result = DateFormat.getDateInstance().format(
						Long.valueOf(modified));
			}
		} else {
			result = creationDate;
		}

		return result;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean equals(Object o) {
		// Both names must be non-null, so two unnamed summaries are never equal, even though both
		// hash to 0.
		return (((BookProjectSummary) o).getName() != null
				&& getName() != null && ((BookProjectSummary) o).getName()
				.equals(getName()));
	}

	public int hashCode() {
		return getName() != null ? getName().hashCode() : 0;
	}

	public int compareTo(Object o) {
		// Sorts in descending name order, since the other name is compared against this one. If
		// either name is null, the result is 1.
		return (((BookProjectSummary) o).getName() != null && getName() != null ? ((BookProjectSummary) o)
				.getName().compareTo(getName()) : 1);
	}

	/* ------------------- INNER CLASSES ------------------- */
	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {

		public String getSignature() {
			return "BookProjectSummary";
		}

		public boolean canEncode(Object o) {
			// A project (a subclass) has its own translator.
			return o != null && o.getClass() == BookProjectSummary.class;
		}

		public Map encode(Object o) {
			MyMap map = new MyMap();

			BookProjectSummary summary = (BookProjectSummary) o;
			map.put("name", summary.getName());
			map.put("location", summary.getLocation());
			// Reads through getCreationDate, so an unset date is saved as the file's current
			// modification date and stays fixed from then on.
			map.put("creationDate", summary.getCreationDate());
			map.put("description", summary.getDescription());
			map.put("category", summary.getCategory());

			return map;
		}

		public Object decode(MyMap map) {
			BookProjectSummary summary = new BookProjectSummary();

			summary.setName((String) map.get("name"));
			summary.setLocation((String) map.get("location"));
			summary.setCreationDate((String) map.get("creationDate"));
			// A missing description decodes as an empty string, and a missing category as 0.
			summary.setDescription(map.getString("description", ""));
			summary.setCategory(map.getInteger("category", Integer.valueOf(0)));

			return summary;
		}
	};
}
