package com.bridevik.porting;

import com.dordefen.shared.util.Debug;
import com.bridevik.laf.TransparencyLevel;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The look of the platform: its look and feel and the colours of the program's own panels.
 */
public abstract class PortingUI
{
	private static final Color kPopupTitleColor = new Color(0x6b, 0x88, 0xa6);

	private UISettings uiSettings = new UISettings();
	private GridSettings gridSettings = new GridSettings();
	private ProjectPanelSettings projectPanelSettings = new ProjectPanelSettings();
	private PrivateLabelManagerSettings privateLabelManagerSettings = new PrivateLabelManagerSettings();
	private LookAndFeel disabledLookAndFeel = null;

	/**
	 * Makes the platform's look and feel the current one.
	 */
	public abstract void installLookAndFeel();

	/**
	 * Switches to the plain Swing look until enableLookAndFeel, for components of outside code.
	 */
	public void disableLookAndFeel()
	{
		if (disabledLookAndFeel == null && UIManager.getLookAndFeel() != null)
		{
			try
			{
				disabledLookAndFeel = UIManager.getLookAndFeel();
				UIManager.setLookAndFeel(new MetalLookAndFeel());
			}
			catch (Exception e)
			{
				Debug.debug(e);
			}
		}
	}

	public void enableLookAndFeel()
	{
		if (disabledLookAndFeel != null)
		{
			try
			{
				UIManager.setLookAndFeel(disabledLookAndFeel);
			}
			catch (Exception e)
			{
				Debug.debug(e);
			}
			disabledLookAndFeel = null;
		}
	}

	public UISettings getUISettings()
	{
		return uiSettings;
	}

	public GridSettings getGridSettings()
	{
		return gridSettings;
	}

	public ProjectPanelSettings getProjectPanelSettings()
	{
		return projectPanelSettings;
	}

	public PrivateLabelManagerSettings getPrivateLabelManagerSettings()
	{
		return privateLabelManagerSettings;
	}

	public Color getDefaultElementBorderColor()
	{
		return new Color(34, 102, 170);
	}

	public Color getDefaultElementSelectionColor()
	{
		return new Color(255, 153, 0);
	}

	/**
	 * @return the colour of the texts of the project buttons, or null for the lightest background
	 *         colour
	 */
	public Color getProjectButtonAreaFontColor()
	{
		return null;
	}

	public static Color getPopupTitleColor()
	{
		return kPopupTitleColor;
	}

	/**
	 * A button of a tool bar: the action's icon without its text when it has one.
	 */
	public static AbstractButton makeToolbarButton(Action action)
	{
		return prepareToolbarButton(new JButton(action));
	}

	public static JToggleButton makeToolbarToggleButton(Action action)
	{
		JToggleButton button = new JToggleButton(action);
		prepareToolbarButton(button);
		return button;
	}

	private static AbstractButton prepareToolbarButton(AbstractButton button)
	{
		Action action = button.getAction();
		if (button.getIcon() == null && action != null)
		{
			// framework.menus.MyAction keeps its small icon as a File under "smallIconFile"
			// and the other states as Icons.
			Object file = action.getValue("smallIconFile");
			if (file != null && new java.io.File(file.toString()).exists())
				button.setIcon(new javax.swing.ImageIcon(file.toString()));
			Object icon = action.getValue("disabledIcon");
			if (icon instanceof javax.swing.Icon)
				button.setDisabledIcon((javax.swing.Icon) icon);
			icon = action.getValue("rolloverIcon");
			if (icon instanceof javax.swing.Icon)
				button.setRolloverIcon((javax.swing.Icon) icon);
			icon = action.getValue("selectedIcon");
			if (icon instanceof javax.swing.Icon)
			{
				button.setSelectedIcon((javax.swing.Icon) icon);
				button.setPressedIcon((javax.swing.Icon) icon);
			}
		}
		if (button.getIcon() != null)
		{
			button.setText(null);
			button.setHideActionText(true);
		}
		button.setFocusable(false);
		button.setMargin(new Insets(2, 2, 2, 2));
		Porting.getPorting().setToolbarButtonsRollOver(button);
		return button;
	}

	/**
	 * The colours of panels.
	 */
	/**
	 * The rendering hints set through PortingVM.setRenderingHint.
	 */
	public static class RenderingHints
	{
		public static final java.awt.RenderingHints.Key KEY_ANTIALIASING = java.awt.RenderingHints.KEY_ANTIALIASING;
		public static final Object VALUE_ANTIALIAS_ON = java.awt.RenderingHints.VALUE_ANTIALIAS_ON;
	}

	public static class UISettings
	{
		/** Client property of a button: the Paint of its background. */
		public final String USE_BUTTON_BG = "BridevikUseButtonBackground";
		/** Client property of a button: paint no background. */
		public final String DO_NOT_PAINT_BUTTON_BG = "BridevikDoNotPaintButtonBackground";

		public Color getDarkColor()
		{
			return new Color(0x2a, 0x3f, 0x54);
		}

		public Color getDarkGrayColor()
		{
			return new Color(0x55, 0x55, 0x55);
		}

		public Color getDarkestGrayColor()
		{
			return new Color(0x22, 0x22, 0x22);
		}

		public Color getMidColor()
		{
			return new Color(0x6b, 0x88, 0xa6);
		}

		public Color getMediumGrayColor()
		{
			return new Color(0x99, 0x99, 0x99);
		}

		public Color getLightColor()
		{
			return new Color(0xc8, 0xd6, 0xe5);
		}

		public Color getLightBgColor()
		{
			return new Color(0xe6, 0xec, 0xf2);
		}

		public Color getLightestBgColor()
		{
			return new Color(0xf5, 0xf7, 0xfa);
		}

		public Color getLightestGrayColor()
		{
			return new Color(0xee, 0xee, 0xee);
		}

		/**
		 * The colour with the alpha of the transparency level.
		 */
		public Color getColorWithTransparency(Color color, TransparencyLevel level)
		{
			return new Color(color.getRed(), color.getGreen(), color.getBlue(), level.getAlpha());
		}
	}

	/**
	 * The colours of the page grid and of the bleed area.
	 */
	public static class GridSettings
	{
		public Color getGridColor()
		{
			return new Color(0x66, 0x99, 0xcc);
		}

		public Color getExtraBleedSizeColor()
		{
			return new Color(255, 0, 0, 48);
		}

		public Color getExtraBleedSizeFrameColor()
		{
			return new Color(255, 0, 0, 128);
		}

		public Color getDrawDangerZoneColor()
		{
			return new Color(255, 153, 0, 96);
		}
	}

	/**
	 * The colours of the product buttons of the home screen.
	 */
	public static class ProjectPanelSettings
	{
		public Color getTopButtonColor()
		{
			return new Color(0x4a, 0x6a, 0x8a);
		}

		public Color getBottomButtonColor()
		{
			return new Color(0x1f, 0x2f, 0x3f);
		}

		public Color getMOColor()
		{
			return new Color(0xd0, 0xdc, 0xe8);
		}
	}

	/**
	 * The colour scheme used when the private label names none.
	 */
	public static class PrivateLabelManagerSettings
	{
		public Color getContrasColor()
		{
			return new Color(0x2a, 0x3f, 0x54);
		}

		public Color getStandardColor()
		{
			return new Color(0xe6, 0xec, 0xf2);
		}

		public Color getDesktopColor()
		{
			return new Color(0xc8, 0xd6, 0xe5);
		}

		public Color getSelection()
		{
			return new Color(0x6b, 0x88, 0xa6);
		}

		public Color getRolloverColor()
		{
			return new Color(0xd0, 0xdc, 0xe8);
		}

		public Color getHighlight()
		{
			return new Color(255, 153, 0);
		}
	}
}
