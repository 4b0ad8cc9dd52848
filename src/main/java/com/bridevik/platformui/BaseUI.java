package com.bridevik.platformui;

import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.platform.SharedMenuBar;
import com.bridevik.platform.menubar.DLStyleSharedMenuBar;
import com.bridevik.platform.menubar.KodakStyleSharedMenuBar;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The UI style the private label chooses ("uitype": "BridevikUI", the default, or "KodakUI"):
 * its menu bar, the window layouts and which UI elements show.
 */
public class BaseUI
{
	private static BaseUI instance = null;

	/**
	 * Picks the style once, from the private-label UI type, ignoring case.
	 */
	public static BaseUI getInstance()
	{
		if (instance == null)
		{
			String uiType = PrivateLabelManager.getUIType();
			instance = (uiType != null && uiType.equalsIgnoreCase("KodakUI")) ? new KodakUI() : new BaseUI();
		}
		return instance;
	}

	/**
	 * A new bar on each call, because init adds the given menus to it.
	 */
	public SharedMenuBar getMenuBar()
	{
		return new DLStyleSharedMenuBar();
	}

	/**
	 * @return the class name of the all-in-one main window
	 */
	public String getMainMPCWindowType()
	{
		return "com.bridevik.mpc.ui.MainWindow";
	}

	public boolean combineImageAndAssetsTabs()
	{
		return false;
	}

	public boolean enableImageSwitchDrag()
	{
		return true;
	}

	public boolean isAllowDrgaAddItemUI()
	{
		return true;
	}

	public boolean isShowDetailedUndoText()
	{
		return true;
	}

	public boolean isShowImagePaneArea()
	{
		return true;
	}

	public boolean isShowImagePaneTool()
	{
		return true;
	}

	public boolean isShowNewsChannal()
	{
		return true;
	}

	public boolean isShowPricingWhenPossible()
	{
		return true;
	}

	public boolean useExpandedToolBar()
	{
		return false;
	}

	public boolean useSingleImageRotateButton()
	{
		return false;
	}

	/**
	 * @return the BorderLayout place of the progress information in progress dialogs
	 */
	public String getDialogProgressInfoLocation()
	{
		return BorderLayout.SOUTH;
	}

	/**
	 * Lays out an editor window: topCenter (page list and toolbar) goes into topArea, the photo
	 * list (useForTop) into the editing area and, unless it is part of useForTop, the content
	 * tabs (tpLeft) into the left holder, or the right one when there is no left holder.
	 */
	public void placeUIItems(JPanel topArea, String topAreaPlace, JComponent editArea, String editAreaPlace, JComponent leftHolder,
			String leftPlace, JComponent rightHolder, String rightPlace, JComponent useForTop, JPanel topCenter, JComponent tpLeft)
	{
		topArea.add(topCenter, topAreaPlace);
		editArea.add(useForTop, editAreaPlace);
		if (useForTop != tpLeft)
		{
			if (leftHolder != null)
				leftHolder.add(tpLeft, leftPlace);
			else
				rightHolder.add(tpLeft, rightPlace);
		}
	}

	/**
	 * The Kodak style: a bar of icon buttons, photos and content in one set of tabs and no prices
	 * shown in the product lists.
	 */
	static class KodakUI extends BaseUI
	{
		public SharedMenuBar getMenuBar()
		{
			return new KodakStyleSharedMenuBar();
		}

		public boolean combineImageAndAssetsTabs()
		{
			return true;
		}

		public boolean isShowPricingWhenPossible()
		{
			return false;
		}

		public boolean useExpandedToolBar()
		{
			return true;
		}

		public boolean useSingleImageRotateButton()
		{
			return true;
		}

		public boolean isShowDetailedUndoText()
		{
			return false;
		}
	}
}
