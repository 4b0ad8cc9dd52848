package com.bridevik.plugins;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.framework.utils.RotatedFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The table of contents of a product's projects, kept in a settings file.
 */
public class Toc
{
	private int type;
	private File tocFile = null;
	private List<uTocItem> items = new ArrayList<uTocItem>();

	public Toc(int type)
	{
		this.type = type;
	}

	/**
	 * The TOC of the file; an empty one when the file does not exist or cannot be read.
	 */
	public static Toc factoryMethod(int type, File tocFile)
	{
		Toc result = null;
		if (tocFile.exists())
		{
			try
			{
				MySettings settings = MySettings.factoryMethod("toc");
				settings.load(tocFile);
				result = (Toc) settings.get("toc");
			}
			catch (Exception e)
			{
				Debug.debug(e);
			}
		}
		if (result == null)
			result = new Toc(type);
		result.setTocFile(tocFile);
		return result;
	}

	public void setTocFile(File tocFile)
	{
		this.tocFile = tocFile;
	}

	public List<uTocItem> getTocItems()
	{
		return items;
	}

	public void setTocItems(List<uTocItem> items)
	{
		this.items = items;
	}

	/**
	 * @return the first entry of that name, or null
	 */
	public uTocItem getTocItem(String name)
	{
		for (uTocItem item : items)
		{
			if (item.getName() != null && item.getName().equals(name))
				return item;
		}
		return null;
	}

	/**
	 * Adds an entry and saves the TOC.
	 */
	public uTocItem addTocItem(String name, Date date, RotatedFile tnFile, String description)
	{
		uTocItem item = new uTocItem(name, date, tnFile, description);
		items.add(item);
		saveQuietly();
		return item;
	}

	/**
	 * Removes the entry of that name and saves the TOC.
	 * 
	 * @return false when there is no such entry
	 */
	public boolean deleteTocItem(String name)
	{
		uTocItem item = getTocItem(name);
		if (item == null)
			return false;
		items.remove(item);
		saveQuietly();
		return true;
	}

	public int getTOCCount()
	{
		return items.size();
	}

	public void save() throws Exception
	{
		MySettings settings = MySettings.factoryMethod("toc");
		settings.put("toc", this);
		settings.save(tocFile);
	}

	private void saveQuietly()
	{
		try
		{
			save();
		}
		catch (Exception e)
		{
			Debug.debug(e);
		}
	}

	/**
	 * Maps tagged "Toc": the project type and the list of entries.
	 */
	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator()
	{
		public String getSignature()
		{
			return "Toc";
		}

		public boolean canEncode(Object o)
		{
			return o instanceof Toc;
		}

		public Map encode(Object o)
		{
			MyMap map = new MyMap();
			map.put("type", Integer.valueOf(((Toc) o).type));
			map.put("items", new ArrayList<uTocItem>(((Toc) o).items));
			return map;
		}

		public Object decode(MyMap map)
		{
			Toc toc = new Toc(map.get("type", 0));
			List list = map.getList("items");
			if (list != null)
			{
				for (Object item : list)
				{
					if (item instanceof uTocItem)
						toc.items.add((uTocItem) item);
				}
			}
			return toc;
		}
	};

	static
	{
		MySettings.addTranslator(uTocItem.TRANSLATOR);
		MySettings.addTranslator(TRANSLATOR);
	}
}
