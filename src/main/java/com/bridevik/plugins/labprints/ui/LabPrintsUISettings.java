/*
 * Holds look-and-feel switches for the lab prints UI and a renderer for the product list.
 * getInstance creates the instance lazily, choosing the Kodak subclass when the private-label UI
 * type is "KodakUI" (ignoring case) and this base class otherwise. The constructor also stores
 * itself as the instance, so any object constructed later replaces the one getInstance returns.
 */
package com.bridevik.plugins.labprints.ui;

import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.platformui.BaseUI;
import com.bridevik.plugins.labprints.PrintsUtils;
import com.bridevik.plugins.labprints.mainpanel.PrintProduct;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class LabPrintsUISettings
{
	static LabPrintsUISettings instance =null;

	public LabPrintsUISettings()
	{
		instance = this;
	}

	public static LabPrintsUISettings getInstance()
	{
		if(instance == null)
		{
			String uiType =PrivateLabelManager.getUIType();
			if(uiType != null && uiType.equalsIgnoreCase("KodakUI"))
			{
				instance =new KodakLabPrintsUISettings();
			}
			else
			{
				instance =new LabPrintsUISettings();
			}
		}

		return instance;
	}

	/**
	 * Base defaults for each flag; the subclass chosen in getInstance can return other values.
	 */
	public boolean bCenterOpaque()
	{
		return false;
	}

	public boolean bToolBarOpaque()
	{
		return true;
	}

	public boolean bDisplayIIDropDown()
	{
		return false;
	}

	public boolean bNavToolbarOpaque()
	{
		return true;
	}

	public boolean bDisplayAddAllText()
	{
		return true;
	}

	public boolean bDisplayFileResolution()
	{
		return true;
	}

	public boolean bDisplayPictureTaken()
	{
		return true;
	}

	
	/**
	 * Renders a product as its localized name, plus its formatted price in parentheses with two
	 * leading spaces when pricing is shown. Other values are cast to String, and null becomes a
	 * run of blanks. Only the label's text is passed to DefaultListCellRenderer, which applies the
	 * selection and focus colours itself.
	 */
	public ListCellRenderer getProductListCellRenderer() {
		return new DefaultListCellRenderer() {
		
			public Component getListCellRendererComponent(JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				JLabel name;
				if (value != null && value instanceof PrintProduct)
				{

					String pname =((PrintProduct)value).getName();
					pname = PrintsUtils.getLoclaizedname(pname);
					name =new JLabel(pname+ (BaseUI.getInstance().isShowPricingWhenPossible() ? "  ("+PrintsUtils.formatPrintPrice(((PrintProduct)value).getPrice()) +")" : "")) ;
					
					if (isSelected) 
					{
						name.setBackground(list.getSelectionBackground());
					}
				}
				else
				{
					name =new JLabel(value != null ? (String)value : "               ");
				}
				return super.getListCellRendererComponent(list,name.getText(),index,isSelected,cellHasFocus);
			}
		};
	}
}
