/*
 * Offers the lab's border images as a browsable list for a print product. The border definitions
 * come from the lab borders map and are kept in one static list that every panel and the static
 * lookups share; each new panel rebuilds that list. reetBorders then fills this panel's list with
 * the borders the product allows, and the renderer shows each border's thumbnail.
 */
package com.bridevik.plugins.labprints.ui;

import com.bridevik.platformui.BaseUI;
import com.bridevik.plugins.labprints.PrintsUtils;
import com.bridevik.plugins.labprints.mainpanel.PrintProduct;
import com.bridevik.swing.imagebrowse.BrowsePanel;
import com.bridevik.swing.imagebrowse.ImageListCellRenderer;
import com.bridevik.swing.imagebrowse.ListCellValueProvider;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LabPrintsBorderPanel extends BrowsePanel
{
	/**
	 * One border entry: its key, its image file in the lab folder, a thumbnail, and whether it is
	 * the no-border choice.
	 */
	public class LabBorder implements ListCellValueProvider
	{
		public LabBorder(String key, String name, boolean noBorder, int borderID)
		{
			this.key =key;
			this.file =new File(PrintsUtils.getLabFolder(), name);
			this.tn_file =new File(PrintsUtils.getLabFolder(), "tn_" + name);
			// Falls back to the full image when no "tn_" thumbnail file is present.
			if(!this.tn_file.exists())
			{
				this.tn_file =file;
			}
			this.noBorder =noBorder;
			this.borderID =borderID;
		}

		String key;
		File file;
		File tn_file;
		boolean noBorder;
		int borderID;

		public File getDisplayFile(Object value)
		{
			return getFile();
		}

		public boolean isBorder()
		{
			return !noBorder;
		}

		public File getFile()
		{
			return file;
		}

		public File getTnFile()
		{
			return tn_file;
		}

		public String getKey()
		{
			return key;
		}

		public int getBorderID()
		{
			return borderID;
		}

		public boolean borderValidFor(PrintProduct item)
		{
			// A border is allowed when the product's borders string contains the key wrapped in
			// underscores, so key 3 matches "_1_3_" but not "_13_"; a null product or null borders
			// string gives false.
			return !(item == null || item.getBorders() == null) && item.getBorders().contains("_" + getKey() + "_");
		}
	}

	/**
	 * Static lookups that get a non-null name iterate this list, so initLabBorderList must have
	 * run first.
	 */
	static ArrayList<LabBorder> labBorders;

	public LabPrintsBorderPanel()
	{
		this(null);
	}

	public LabPrintsBorderPanel(PrintProduct product)
	{
		this(product, new Dimension(120, 120));
	}

	public LabPrintsBorderPanel(PrintProduct product, Dimension defSize)
	{
		super(true, BaseUI.getInstance().combineImageAndAssetsTabs() ? 2 : 1);
		initLabBorderList();
		if (product != null)
			reetBorders(product);
		screenSize =new Dimension(defSize);
		setRenderer(); // the super constructor made the renderer before this size was set
		setupDnD();
	}

	/**
	 * Rebuilds the shared list from the map; a null map leaves it empty, so hasBorders returns
	 * false. Each entry needs an Integer "borderID", and entries whose image file is missing are
	 * left out, including a no-border entry.
	 */
	public void initLabBorderList()
	{
		Map borders =PrintsUtils.getLabBordersMap();
		labBorders =new ArrayList<LabBorder>();
		if (borders == null)
		{
			return;
		}

		String key;
		String name;
		LabBorder lb;
		Set keys =borders.keySet();
		Iterator it =keys.iterator();
		LabBorder removeBorder =null;
		while (it.hasNext())
		{
			key =(String) it.next();
			Map border =(Map) borders.get(key);
			name =(String) border.get("name");
			// Only an explicit value of 1 marks the no-border entry; a missing "noBorder" counts
			// as a real border.
			boolean noBorder =border.get("noBorder") == null ? false
				  : ((Integer) border.get("noBorder")).intValue() == 1;
			int borderID =((Integer) border.get("borderID")).intValue();

			lb =new LabBorder(key, name, noBorder, borderID);
			if(noBorder)
			{
				removeBorder =lb;
			}
			
			if (!lb.getFile().exists())
				continue;
			labBorders.add(lb);
		}
	}

	public boolean hasBorders()
	{
		return labBorders != null && labBorders.size() > 0;
	}

	/**
	 * The name is compared with the border's file name, ignoring case, and the first match wins.
	 */
	public static LabBorder getLabPrintsBorder(String borderName)
	{
		if (borderName != null)
		{
			for (LabBorder b : labBorders)
			{
				if (b.getFile().getName().equalsIgnoreCase(borderName))
				{
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the ID of the first no-border entry in list order.
	 */
	public static int getNoBorderLabPrintsBorderID()
	{
		if(labBorders != null)
		{
			for (LabBorder b : labBorders)
			{
				if (b.isBorder() == false) // select "no border" the current borderless option
				{
					return b.getBorderID();
				}
			}
		}

		return 1; //we don't care, no borders and no configuration...
	}

	public static int getLabPrintsBorderID(String borderName)
	{
		if (borderName != null)
		{
			for (LabBorder b : labBorders)
			{
				if (b.getFile().getName().equalsIgnoreCase(borderName))
				{
					return b.getBorderID();
				}
			}
		}
		// An unknown or null name falls back to the no-border ID.
		return getNoBorderLabPrintsBorderID();
	}
	
	@Override
	protected void setRenderer()
	{
		final ImageListCellRenderer renderer =new ImageListCellRenderer(new ListCellValueProvider()
		{
			// The list cells show thumbnails; any value that is not a LabBorder yields no file.
			public File getDisplayFile(Object value)
			{
				if (value != null && value instanceof LabBorder)
				{
					return ((LabBorder) value).getTnFile();
				}
				return null;
			}
		});
		renderer.setScreenSize(screenSize);

		dataList.setCellRenderer(renderer);

		Dimension cellSize =renderer.getScreenSize();
		// Fixed cell sizes are set only when the renderer reports a positive width.
		if (cellSize.width > 0)
		{
			dataList.setFixedCellHeight(cellSize.height);
			dataList.setFixedCellWidth(cellSize.width);
		}
	}

	public void reetBorders(PrintProduct item)
	{
		if (item != null)
		{
			// Clears the list, then adds the allowed borders in the shared list's order; a null
			// product leaves the list unchanged.
			boolean square =item == null ? false : item.getWidth() == item.getHeight();
			resetList();

			for (LabBorder b : labBorders)
			{
				if (b.borderValidFor(item))
					listModel.addElement(b);
			}
		}
	}
}
