/*
 * Holds one project entry of a table of contents with a name, a thumbnail, a date and a
 * description. The constructor gives the superclass the date as text in the default locale's
 * medium style and keeps the exact time in milliseconds beside it. TRANSLATOR turns an entry into
 * a map and back, and it saves the milliseconds rather than the text.
 */
package com.bridevik.plugins;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.framework.utils.RotatedFile;

import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

/**
 * A project entry of a product's TOC: name, thumbnail, creation date and description.
 */
public class uTocItem extends TOCItem
{
	/**
	 * The date in milliseconds; the superclass only gets the formatted text, so this is the value
	 * that is saved and restored.
	 */
	private long longDate;
	private String description;

	public uTocItem(String name, Date date, RotatedFile tnFile, String description)
	{
		// The date must not be null, and the text depends on the default locale of the machine
		// that builds the entry.
		super(name, DateFormat.getDateInstance(DateFormat.MEDIUM).format(date), tnFile);
		this.longDate = date.getTime();
		this.description = description;
	}

	public long getLongDate()
	{
		return longDate;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * Maps tagged "uTocItem": name, thumbnail path and rotation, date in milliseconds, description.
	 */
	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator()
	{
		public String getSignature()
		{
			return "uTocItem";
		}

		public boolean canEncode(Object o)
		{
			return o instanceof uTocItem;
		}

		public Map encode(Object o)
		{
			uTocItem item = (uTocItem) o;
			MyMap map = new MyMap();
			map.put("name", item.getName());
			// The thumbnail is optional: with none, neither "tn" nor "rotation" is written, and
			// decode then gives the entry a null thumbnail.
			if (item.getTnFile() != null)
			{
				map.put("tn", item.getTnFile().getPath());
				// A thumbnail that is not a RotatedFile is saved with rotation 0.
				map.put("rotation", Integer.valueOf(item.getTnFile() instanceof RotatedFile ? ((RotatedFile) item.getTnFile()).getRotation() : 0));
			}
			map.put("date", Long.valueOf(item.getLongDate()));
			// A null description is saved as an empty string.
			map.put("description", item.getDescription() == null ? "" : item.getDescription());
			return map;
		}

		public Object decode(MyMap map)
		{
			String tn = map.getString("tn");
			// A missing date decodes as 0, the start of the epoch, and a missing rotation as 0.
			return new uTocItem(map.getString("name"), new Date(map.get("date", 0L)), tn == null ? null : new RotatedFile(tn,
					map.get("rotation", 0)), map.getString("description"));
		}
	};
}
