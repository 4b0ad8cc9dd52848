/*
 * Defines a Swing look and feel on top of Substance, with MainSkin as the default skin. The
 * defaults hooks add this package's UI delegate classes over the Substance ones, load fixed
 * fallback system colours, and add a root pane border and file chooser icons that load only when
 * first looked up. getShadowedImage scales an image, draws a soft shadow band above and to its
 * left, and overlays a frame image that is loaded once and cached per instance. All instances
 * share one UISettings object, created on first request.
 */
package com.bridevik.laf;

import com.bridevik.imaging.Imaging;
import com.bridevik.laf.skin.MainSkin;
import com.bridevik.laf.utils.border.MainPaneBorder;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingVM;
import com.bridevik.utils.BridevikUtils;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.UIDefaults;

import org.jvnet.substance.SubstanceLookAndFeel;
import org.jvnet.substance.api.SubstanceSkin;

public class MainLookAndFeel extends SubstanceLookAndFeel implements
		BrideVikLookAndFeel {

	/**
	 * Frame overlay for getShadowedImage, read from the resource directory on the first call with
	 * a non-null image and reused for the rest of this instance's life.
	 */
	BufferedImage frameBI = null;

	public MainLookAndFeel() {
		super(new MainSkin());
	}

	/**
	 * Lets subclasses keep every override here while supplying a different skin.
	 */
	protected MainLookAndFeel(SubstanceSkin skin) {
		super(skin);
	}

	@Override
	public String getDescription() {
		return "Main Look of Bridevik Apps";
	}

	@Override
	public String getID() {
		return "main";
	}

	@Override
	public String getName() {
		return "Main";
	}

	@Override
	public boolean isNativeLookAndFeel() {
		return false;
	}

	@Override
	public boolean isSupportedLookAndFeel() {
		// Returning true means UIManager.setLookAndFeel accepts this look and feel on any
		// platform.
		return true;
	}

	/**
	 * The skin's defaults, with the colour chooser of this look and feel (the skin sets its own
	 * after the class defaults).
	 */
	@Override
	public UIDefaults getDefaults() {
		UIDefaults defaults = super.getDefaults();
		defaults.put("ColorChooserUI", "com.bridevik.laf.MainColorChooserUI");
		return defaults;
	}

	// 2. Customize UI classes to be used by components, i.e. ScrollBarUI, ...
	@Override
	protected void initClassDefaults(UIDefaults table) {
		// The Substance class defaults go in first, so the entries below replace them key by key.
		super.initClassDefaults(table);
		String mainPack = "com.bridevik.laf.";
		// Keys and class names alternate and must stay paired, because putDefaults reads the array
		// two entries at a time. Both file chooser ternaries test the same flag, so key and value
		// switch together: without support the dummy key maps to itself and Substance's own
		// FileChooserUI stays in place.
		Object[] classes = { "ScrollBarUI", mainPack + "MainScrollBarUI",
				"ButtonUI", mainPack + "MainButtonUI", "ToggleButtonUI",
				mainPack + "MainToggleButtonUI", "RadioButtonUI",
				mainPack + "MainRadioButtonUI",

				"ComboBoxUI", mainPack + "MainComboBoxUI",

				"ListUI", mainPack + "MainListUI",

				"MenuUI", mainPack + "MainMenuUI", "MenuItemUI",
				mainPack + "MainMenuItemUI", "CheckBoxMenuItemUI",
				mainPack + "MainCheckBoxMenuItemUI",

				"CheckBoxUI", mainPack + "MainCheckBoxUI",

				"PanelUI", mainPack + "MainPanelUI",

				"RootPaneUI", mainPack + "MainRootPaneUI",

				"SliderUI", mainPack + "MainSliderUI",

				"TextFieldUI", mainPack + "MainTextFieldUI",

				"ToolBarUI", mainPack + "MainToolBarUI",

				"ScrollPaneUI", mainPack + "MainScrollPaneUI",

				// Without Metal file chooser support, a dummy key/value
				// pair is registered instead of FileChooserUI
				Porting.getPortingVM().isMainMetalFileChooserSupported() ? "FileChooserUI"
						: "DigilbsNonChooser",
				Porting.getPortingVM().isMainMetalFileChooserSupported() ? mainPack
						+ "MainMetalFileChooserUI"
						: "DigilbsNonChooser",

				"OptionPaneUI", mainPack + "MainOptionPaneUI",

				"LabelUI", mainPack + "MainLabelUI",

				"SpinnerUI", mainPack + "MainSpinnerUI" };
		table.putDefaults(classes);
	}

	// 3. Fallback system colors; they are not synced with the desktop
	// (useNative is false)
	@Override
	protected void initSystemColorDefaults(UIDefaults table) {
		// Name and hex pairs; with useNative false, loadSystemColors parses each value with
		// Color.decode, so every value must remain a valid colour string.
		String[] colors = { "desktop", "#E6E6E6", "activeCaption", "#0000FF",
				"activeCaptionText", "#0000FF", "activeCaptionBorder",
				"#0000FF", "inactiveCaption", "#0000FF",
				"inactiveCaptionText", "#0000FF", "inactiveCaptionBorder",
				"#0000FF", "window", "#eeeeee", "windowBorder", "#eeeeee",
				"windowText", "#000000", "menu", "#E6E6E6", "menuText",
				"#000000", "text", "#ffffff", "textText", "#000000",
				"textHighlight", "#000000", "textHighlightText", "#FF0000",
				"textInactiveText", "#999999", "control", "#E6E6E6",
				"controlText", "#000000", "controlHighlight", "#FFFFFF",
				"controlLtHighlight", "#000000", "controlShadow", "#AAAAAA",
				"controlDkShadow", "#AAAAAA", "scrollbar", "#FF0000", "info",
				"#FFFFFF", "infoText", "#000000" };

		loadSystemColors(table, colors, false);
	}

	@Override
	protected void initComponentDefaults(UIDefaults table) {
		// Called first so that the border and icons below override the Substance component
		// defaults.
		super.initComponentDefaults(table);

		// Root pane border and lazily loaded file chooser icons
		Object[] defaults = { "RootPane.border", new MainPaneBorder(),
				"FileChooser.directoryIcon", new UIDefaults.LazyValue() {
					@Override
					public Object createValue(UIDefaults table) {
						// UIDefaults calls createValue on the first lookup of the key and stores
						// the result in place of the LazyValue, so each icon file is read at most
						// once per defaults table.
						return new ImageIcon(BridevikUtils.getResourceFile("fileChooserDIcon.png").getPath());
					}
				}, "FileChooser.fileIcon", new UIDefaults.LazyValue() {
					@Override
					public Object createValue(UIDefaults table) {
						return new ImageIcon(
								BridevikUtils.getResourceFile("fileChooserFileIcon.png").getPath());
					}
				}, "FileChooser.computerIcon", new UIDefaults.LazyValue() {
					@Override
					public Object createValue(UIDefaults table) {
						return new ImageIcon(
								BridevikUtils.getResourceFile("fileChooserComputerIcon.png").getPath());
					}
				}, "FileChooser.hardDriveIcon", new UIDefaults.LazyValue() {
					@Override
					public Object createValue(UIDefaults table) {
						return new ImageIcon(
								BridevikUtils.getResourceFile("fileChooserHardDriveIcon.png").getPath());
					}
				}, "FileChooser.floppyDriveIcon", new UIDefaults.LazyValue() {
					@Override
					public Object createValue(UIDefaults table) {
						return new ImageIcon(
								BridevikUtils.getResourceFile("fileChooserFloppyDriveIcon.png").getPath());
					}
				}, "FileChooser.newFolderIcon", new UIDefaults.LazyValue() {
					@Override
					public Object createValue(UIDefaults table) {
						return new ImageIcon(
								BridevikUtils.getResourceFile("fileChooserNewFolderIcon.png").getPath());
					}
				}, "FileChooser.upFolderIcon", new UIDefaults.LazyValue() {
					@Override
					public Object createValue(UIDefaults table) {
						return new ImageIcon(
								BridevikUtils.getResourceFile("fileChooserUpFolderIcon.png").getPath());
					}
				}, "FileChooser.homeFolderIcon", new UIDefaults.LazyValue() {
					@Override
					public Object createValue(UIDefaults table) {
						return new ImageIcon(
								BridevikUtils.getResourceFile("fileChooserHomeFolderIcon.png").getPath());
					}
				}, "FileChooser.detailsViewIcon", new UIDefaults.LazyValue() {
					@Override
					public Object createValue(UIDefaults table) {
						return new ImageIcon(
								BridevikUtils.getResourceFile("fileChooserDetailsViewIcon.png").getPath());
					}
				}, "FileChooser.listViewIcon", new UIDefaults.LazyValue() {
					@Override
					public Object createValue(UIDefaults table) {
						return new ImageIcon(
								BridevikUtils.getResourceFile("fileChooserListViewIcon.png").getPath());
					}
				} };
		table.putDefaults(defaults);
	}

	/**
	 * Returns null when tnOrig is null and throws when the size is negative. A negative margin,
	 * shadow size or opacity selects a default, while zero is used as given. Example: a 200x100
	 * image with size 0 and all other arguments -1 becomes a 200x100 thumbnail inside a 210x115
	 * result, placed at (10,15).
	 */
	@Override
	public BufferedImage getShadowedImage(int resizeToMaxBoudingBoxSize,
			BufferedImage tnOrig, int leaveLeftMargins, int leaveTopMargins,
			int shadowSize, float shadowDarkPartOpacity) throws Exception {
		if (resizeToMaxBoudingBoxSize < 0) {
			throw (new Exception(
					"New height must be >= 0 (0 means leave the same size)"));
		}
		Porting.getPortingUI();
		// Supplies the radial gradient paints for the shadow corners below.
		PortingVM pvm = Porting.getPortingVM();
		BufferedImage result = null;
		if (tnOrig != null) {
			// Defaults
			int newResizeToMaxBoudingBoxSize = resizeToMaxBoudingBoxSize;
			// Zero keeps the longer side, so the image is not resized.
			if (newResizeToMaxBoudingBoxSize == 0) {
				newResizeToMaxBoudingBoxSize = (tnOrig.getHeight() > tnOrig
						.getWidth()) ? tnOrig.getHeight() : tnOrig.getWidth();
			}
			int newLeaveLeftMargins = leaveLeftMargins;
			if (newLeaveLeftMargins < 0) {
				newLeaveLeftMargins = 5;
			}
			int newLeaveTopMargins = leaveTopMargins;
			if (newLeaveTopMargins < 0) {
				newLeaveTopMargins = 10;
			}
			int newShadowSize = shadowSize;
			if (newShadowSize < 0) {
				newShadowSize = 5;
			}
			float newShadowDarkPartOpacity = shadowDarkPartOpacity;
			// The opacity becomes the alpha of Color(float...), which accepts only 0 to 1; a value
			// above 1 makes that constructor throw IllegalArgumentException.
			if (newShadowDarkPartOpacity < 0) {
				newShadowDarkPartOpacity = 0.85f;
			}
			// The longer side becomes the target size and the other side is scaled with integer
			// division. Example: 100x300 at size 50 gives 16x50. A side that truncates to 0 makes
			// the BufferedImage constructor throw.
			BufferedImage tn = new BufferedImage(
					(tnOrig.getHeight() >= (tnOrig.getWidth())) ? newResizeToMaxBoudingBoxSize
							* tnOrig.getWidth() / tnOrig.getHeight()
							: newResizeToMaxBoudingBoxSize,
					(tnOrig.getHeight() >= (tnOrig.getWidth())) ? newResizeToMaxBoudingBoxSize
							: newResizeToMaxBoudingBoxSize
									* tnOrig.getHeight() / tnOrig.getWidth(),
					BufferedImage.TYPE_INT_ARGB);
			Graphics2D tng = tn.createGraphics();
			Rectangle tnr = new Rectangle(tn.getWidth(), tn.getHeight());
			// Scales the whole original into the thumbnail by mapping its full source rectangle
			// onto the destination rectangle.
			tng.drawImage(tnOrig, tnr.x, tnr.y, tnr.x + tnr.width, tnr.y
					+ tnr.height, 0, 0, tnOrig.getWidth(), tnOrig.getHeight(),
					null);
			tng.dispose();
			if (frameBI == null) {
				frameBI = Imaging.getBufferedImage(new File(BridevikUtils
						.getResourceDir(), "cal.png"));
			}
			BufferedImage frame = frameBI;
			// Room for the thumbnail plus the shadow width and margins on the left and top; the
			// thumbnail sits flush with the bottom-right corner.
			result = new BufferedImage(tn.getWidth() + newShadowSize
					+ newLeaveLeftMargins, tn.getHeight() + newShadowSize
					+ newLeaveTopMargins, BufferedImage.TYPE_INT_ARGB);
			Rectangle r = new Rectangle(result.getWidth(), result.getHeight());
			Graphics2D g = result.createGraphics();
			// Set default shadow color
			g.setPaint(new Color(0f, 0f, 0f, newShadowDarkPartOpacity));
			// draw rectangle
			g.fillRect(newLeaveLeftMargins + newShadowSize, newLeaveTopMargins
					+ newShadowSize,
					r.width - (newLeaveLeftMargins + newShadowSize), r.height
							- (newLeaveTopMargins + newShadowSize));

			// Linear gradient top
			g.setPaint(new GradientPaint(0, newLeaveTopMargins, new Color(0f,
					0f, 0f, 0f), 0, newLeaveTopMargins + newShadowSize,
					new Color(0f, 0f, 0f, newShadowDarkPartOpacity)));
			// Top band: a vertical fade from transparent at the top margin to full opacity at the
			// image edge. It stops one shadow width short of the right edge, where the top-right
			// corner square goes.
			g.fillRect(
					newLeaveLeftMargins + newShadowSize,
					newLeaveTopMargins,
					r.width - (newLeaveLeftMargins + (2 * newShadowSize)),
					newShadowSize);
			// Linear gradient left
			g.setPaint(new GradientPaint(newLeaveLeftMargins, 0, new Color(0f,
					0f, 0f, 0f), newLeaveLeftMargins + newShadowSize, 0,
					new Color(0f, 0f, 0f, newShadowDarkPartOpacity)));
			// Left band, fading horizontally; it ends one shadow width above the bottom, where the
			// bottom-left corner square goes.
			g.fillRect(
					newLeaveLeftMargins,
					newLeaveTopMargins + newShadowSize,
					newShadowSize,
					r.height
							- (newLeaveTopMargins + (2 * newShadowSize)));
			// Radial gradient top-left
			Point2D center = new Point2D.Float(newLeaveLeftMargins
					+ newShadowSize, newLeaveTopMargins + newShadowSize);
			float radius = newShadowSize;
			float[] dist = { 0f, 1f };
			Color[] colors = {
					new Color(0f, 0f, 0f, newShadowDarkPartOpacity),
					new Color(0f, 0f, 0f, 0f) };
			// Dark at the inner corner point and transparent at one shadow width away, so the
			// quarter circle in the square joins the two straight bands.
			Paint p = pvm.getRadialGradientPaint(center, radius,
					dist, colors);
			g.setPaint(p);
			g.fillRect(newLeaveLeftMargins, newLeaveTopMargins,
					newShadowSize, newShadowSize);
			// Radial gradient bottom-left
			center = new Point2D.Float(newLeaveLeftMargins
					+ newShadowSize, r.height - newShadowSize);
			radius = newShadowSize;
			float[] dist2 = { 0f, 1f };
			Color[] colors2 = {
					new Color(0f, 0f, 0f, newShadowDarkPartOpacity),
					new Color(0f, 0f, 0f, 0f) };
			p = pvm.getRadialGradientPaint(center, radius,
					dist2, colors2);
			g.setPaint(p);
			// Bottom-left corner square, centred on the bottom end of the left band.
			g.fillRect(newLeaveLeftMargins, r.height - newShadowSize,
					newShadowSize, newShadowSize);
			// Radial gradient top-right
			center = new Point2D.Float(r.width - newShadowSize,
					newLeaveTopMargins + newShadowSize);
			radius = newShadowSize;
			float[] dist3 = { 0f, 1f };
			Color[] colors3 = {
					new Color(0f, 0f, 0f, newShadowDarkPartOpacity),
					new Color(0f, 0f, 0f, 0f) };
			p = pvm.getRadialGradientPaint(center, radius,
					dist3, colors3);
			g.setPaint(p);
			// Top-right corner square, centred on the right end of the top band.
			g.fillRect(r.width - newShadowSize, newLeaveTopMargins,
					newShadowSize, newShadowSize);

			// Ratios that stretch the frame to the thumbnail's size, so the frame drawn below
			// covers the thumbnail exactly (up to truncation).
			double wScaleFactor = (1.0 * tn.getWidth())
					/ (1.0 * frame.getWidth());
			double hScaleFactor = (1.0 * tn.getHeight())
					/ (1.0 * frame.getHeight());
			// Drawn at (left+shadow, top+shadow), exactly over the solid shadow rectangle, so only
			// the gradient bands remain visible around an opaque image.
			g.drawImage(tn, r.x + r.width - tn.getWidth(), r.y + r.height
					- tn.getHeight(), r.x + r.width, r.y + r.height, 0, 0,
					tn.getWidth(), tn.getHeight(), null);
			// Overlays the scaled frame on the thumbnail, anchored at the same bottom-right
			// corner.
			g.drawImage(frame, r.x + r.width
					- (int) (frame.getWidth() * wScaleFactor), r.y + r.height
					- (int) (frame.getHeight() * hScaleFactor), r.x + r.width,
					r.y + r.height, 0, 0, frame.getWidth(), frame.getHeight(),
					null);
			g.dispose();
		}
		return (result);
	}

	/**
	 * Static, so every instance of this class and its subclasses returns the same settings object.
	 */
	protected static UISettings _colors = null;

	@Override
	public UISettings getUISettings() {
		// Created on the first call; later calls return the same object.
		if (_colors == null) {
			_colors = new UISettings();
		}
		return (_colors);
	}
}
