/*
 * Builds a Swing look and feel on top of Aqua that replaces a handful of UI delegates, sets a
 * fixed table of system colors and switches most component fonts to plain Arial at the sizes Aqua
 * chose. Swing calls the three init methods while it builds the defaults table; the font step
 * reads Aqua's sizes out of that table before writing its own entries over them. Separately,
 * getShadowedImage scales a thumbnail, paints a soft shadow along its top and left edges, and lays
 * a frame image over it. The frame image is loaded on the first such call and kept in a field for
 * later calls.
 */
package com.bridevik.porting.mac.laf;

import apple.laf.AquaLookAndFeel;

import com.dordefen.shared.image.MemoryManager;
import com.bridevik.laf.BrideVikLookAndFeel;
import com.bridevik.laf.UISettings;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingVM;
import com.bridevik.utils.BridevikUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.UIDefaults;
import javax.swing.plaf.FontUIResource;

/**
 * Aqua subclass that swaps in its own UI delegates, fixed system colors and Arial component fonts.
 * It also renders shadowed, framed thumbnails for BrideVikLookAndFeel.
 */
public class MainLookAndFeel15 extends AquaLookAndFeel implements BrideVikLookAndFeel {

	/**
	 * Reports false, so Swing treats this as a non-native look even though it extends the
	 * platform's Aqua look and feel.
	 */
	@Override
	public boolean isNativeLookAndFeel() {
		return false;
	}

	public String getDescription() {
		return "Main Look of Bridevik Apps";
	}

	/**
	 * Fixed identifier that stays the same whatever platform the code runs on; getName supplies
	 * the separate display name.
	 */
	public String getID() {
		return "main";
	}

	public String getName() {
		return "Main";
	}

	/**
	 * Always true, so UIManager.setLookAndFeel never rejects this look and feel with
	 * UnsupportedLookAndFeelException, whatever the platform.
	 */
	public boolean isSupportedLookAndFeel() {
		return true;
	}

	protected void initClassDefaults(UIDefaults table) {
		// Aqua's mappings go in first so that the pairs below replace only these six keys; every
		// other component keeps Aqua's delegate class.
		super.initClassDefaults(table);
		// Each value is a fully qualified class name that UIDefaults resolves by reflection when a
		// component of that type asks for its UI, so this prefix has to match the package the
		// delegate classes really live in.
		String mainPack = "com.bridevik.porting.mac.laf.";
		// Entries alternate key, value, key, value; a missing or extra element would shift every
		// following pair and pair keys with the wrong class names.
		Object[] classes = {
        "ScrollBarUI", mainPack + "MainScrollBarUI",
        "ButtonUI", mainPack + "MainButtonUI",
        "ToggleButtonUI", mainPack + "MainToggleButtonUI",
        "ComboBoxUI", mainPack + "MainComboBoxUI",
        "SliderUI", mainPack + "MainSliderUI",
        "OptionPaneUI", mainPack + "MainOptionPaneUI",  
	};
		table.putDefaults(classes);
	}

	/**
	 * The superclass version is not called here, so this table alone supplies the system colors,
	 * replacing Aqua's.
	 */
	protected void initSystemColorDefaults(UIDefaults table) {

		// Pairs of system color key and "#rrggbb" string, in the layout that
		// BasicLookAndFeel.loadSystemColors expects.
		String[] colors = {
        "desktop", "#E6E6E6",
        "activeCaption", "#0000FF",
        "activeCaptionText", "#0000FF",
        "activeCaptionBorder", "#0000FF",
        "inactiveCaption", "#0000FF",
        "inactiveCaptionText", "#0000FF",
        "inactiveCaptionBorder", "#0000FF",
        "window", "#eeeeee",
        "windowBorder", "#eeeeee",
        "windowText", "#000000",
        "menu", "#E6E6E6",
        "menuText", "#000000",
        "text", "#ffffff",
        "textText", "#000000",
        "textHighlight", "#005b9a",
        "textHighlightText", "#ffffff",
        "textInactiveText", "#999999",
        "control", "#E6E6E6",
        "controlText", "#000000",
        "controlHighlight", "#FFFFFF",
        "controlLtHighlight", "#000000",
        "controlShadow", "#AAAAAA",
        "controlDkShadow", "#AAAAAA",
        "scrollbar", "#FF0000",
        "info", "#FFFFFF",
        "infoText", "#000000"
		};
		// Passing false makes loadSystemColors decode each string with Color.decode instead of
		// taking the value from java.awt.SystemColor, so these colors apply the same way on any
		// platform.
		loadSystemColors(table, colors, false);
	}
	protected void initComponentDefaults(UIDefaults table) {
		// The superclass fills the table first, so every getFont call below returns Aqua's font
		// for that key, and only its size is kept.
		super.initComponentDefaults(table);

		// One family for all the entries below; the style is always plain, so any bold or italic
		// in Aqua's fonts is dropped.
		final String defaultFontName = "Arial";

		// All sizes are read eagerly into final locals before the lazy values replace these keys.
		// If any key is absent, getFont returns null and getSize throws a NullPointerException,
		// which aborts the whole look-and-feel setup.
		final int textpane_font_size = (table.getFont("TextPane.font")).getSize();
		final int togglebutton_font_size = (table.getFont("ToggleButton.font")).getSize();
		final int checkboxmenuitem_acceleratorfont_size = (table.getFont("CheckBoxMenuItem.acceleratorFont")).getSize();
		final int panel_font_size = (table.getFont("Panel.font")).getSize();
		final int popupmenu_font_size = (table.getFont("PopupMenu.font")).getSize();
		final int optionpane_font_size = (table.getFont("OptionPane.font")).getSize();
		final int internalframe_titlefont_size = (table.getFont("InternalFrame.titleFont")).getSize();
		final int label_font_size = (table.getFont("Label.font")).getSize();
		final int tree_font_size = (table.getFont("Tree.font")).getSize();
		final int scrollpane_font_size = (table.getFont("ScrollPane.font")).getSize();
		final int menuitem_acceleratorfont_size = (table.getFont("MenuItem.acceleratorFont")).getSize();
		final int textfield_font_size = (table.getFont("TextField.font")).getSize();
		final int viewport_font_size = (table.getFont("Viewport.font")).getSize();
		final int menubar_font_size = (table.getFont("MenuBar.font")).getSize();
		final int optionpane_buttonfont_size = (table.getFont("OptionPane.buttonFont")).getSize();
		final int formattedtextfield_font_size = (table.getFont("FormattedTextField.font")).getSize();
		final int tableheader_font_size = (table.getFont("TableHeader.font")).getSize();
		final int tooltip_font_size = (table.getFont("ToolTip.font")).getSize();
		final int passwordfield_font_size = (table.getFont("PasswordField.font")).getSize();
		final int table_font_size = (table.getFont("Table.font")).getSize();
		final int tabbedpane_font_size = (table.getFont("TabbedPane.font")).getSize();
		final int progressbar_font_size = (table.getFont("ProgressBar.font")).getSize();
		final int checkboxmenuitem_font_size = (table.getFont("CheckBoxMenuItem.font")).getSize();
		final int colorchooser_font_size = (table.getFont("ColorChooser.font")).getSize();
		final int iconbutton_font_size = (table.getFont("IconButton.font")).getSize();
		final int tabbedpane_smallfont_size = (table.getFont("TabbedPane.smallFont")).getSize();
		final int button_font_size = (table.getFont("Button.font")).getSize();
		final int textarea_font_size = (table.getFont("TextArea.font")).getSize();
		final int spinner_font_size = (table.getFont("Spinner.font")).getSize();
		final int radiobuttonmenuitem_acceleratorfont_size = (table.getFont("RadioButtonMenuItem.acceleratorFont")).getSize();
		final int radiobutton_font_size = (table.getFont("RadioButton.font")).getSize();
		final int titledborder_font_size = (table.getFont("TitledBorder.font")).getSize();
		final int editorpane_font_size = (table.getFont("EditorPane.font")).getSize();
		final int internalframe_optiondialogtitlefont_size = (table.getFont("InternalFrame.optionDialogTitleFont")).getSize();
		final int radiobuttonmenuitem_font_size = (table.getFont("RadioButtonMenuItem.font")).getSize();
		final int toolbar_font_size = (table.getFont("ToolBar.font")).getSize();
		final int menuitem_font_size = (table.getFont("MenuItem.font")).getSize();
		final int checkbox_font_size = (table.getFont("CheckBox.font")).getSize();
		final int optionpane_messagefont_size = (table.getFont("OptionPane.messageFont")).getSize();
		final int menu_font_size = (table.getFont("Menu.font")).getSize();
		final int menu_acceleratorfont_size = (table.getFont("Menu.acceleratorFont")).getSize();
		final int combobox_font_size = (table.getFont("ComboBox.font")).getSize();
		final int list_font_size = (table.getFont("List.font")).getSize();

		// Key and LazyValue pairs; each font is built the first time its key is looked up.
		// FontUIResource marks the value as supplied by the look and feel, so a later
		// look-and-feel switch replaces it while fonts set on components by the application are
		// left alone.
		Object[] defaults = {

		        "TextPane.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {

				        return new FontUIResource(defaultFontName, Font.PLAIN, textpane_font_size);
			        }
		        }, "ToggleButton.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        // One point smaller than Aqua's size: for example, an inherited size of 13
				        // gives Arial plain 12. Label, OptionPane.buttonFont, IconButton, Button
				        // and RadioButton get the same reduction; all other keys keep their size.
				        return new FontUIResource(defaultFontName, Font.PLAIN, togglebutton_font_size - 1);
			        }
		        }, "CheckBoxMenuItem.acceleratorFont", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, checkboxmenuitem_acceleratorfont_size);
			        }
		        }, "Panel.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, panel_font_size);
			        }
		        }, "PopupMenu.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, popupmenu_font_size);
			        }
		        }, "OptionPane.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, optionpane_font_size);
			        }
		        }, "InternalFrame.titleFont", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, internalframe_titlefont_size);
			        }
		        }, "Label.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        // Labels shrink by one point like the buttons, so label text and button
				        // text stay at the same size.
				        return new FontUIResource(defaultFontName, Font.PLAIN, label_font_size - 1);
			        }
		        }, "Tree.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, tree_font_size);
			        }
		        }, "ScrollPane.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, scrollpane_font_size);
			        }
		        }, "MenuItem.acceleratorFont", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, menuitem_acceleratorfont_size);
			        }
		        }, "TextField.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, textfield_font_size);
			        }
		        }, "Viewport.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, viewport_font_size);
			        }
		        }, "MenuBar.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, menubar_font_size);
			        }
		        }, "OptionPane.buttonFont", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, optionpane_buttonfont_size - 1);
			        }
		        }, "FormattedTextField.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, formattedtextfield_font_size);
			        }
		        }, "TableHeader.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, tableheader_font_size);
			        }
		        }, "ToolTip.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, tooltip_font_size);
			        }
		        }, "PasswordField.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, passwordfield_font_size);
			        }
		        }, "Table.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, table_font_size);
			        }
		        }, "TabbedPane.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, tabbedpane_font_size);
			        }
		        }, "ProgressBar.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, progressbar_font_size);
			        }
		        }, "CheckBoxMenuItem.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, checkboxmenuitem_font_size);
			        }
		        }, "ColorChooser.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, colorchooser_font_size);
			        }
		        }, "IconButton.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, iconbutton_font_size - 1);
			        }
		        }, "TabbedPane.smallFont", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, tabbedpane_smallfont_size);
			        }
		        }, "Button.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, button_font_size - 1);
			        }
		        }, "TextArea.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, textarea_font_size);
			        }
		        }, "Spinner.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, spinner_font_size);
			        }
		        }, "RadioButtonMenuItem.acceleratorFont", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, radiobuttonmenuitem_acceleratorfont_size);
			        }
		        }, "RadioButton.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, radiobutton_font_size - 1);
			        }
		        }, "TitledBorder.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, titledborder_font_size);
			        }
		        }, "EditorPane.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, editorpane_font_size);
			        }
		        }, "InternalFrame.optionDialogTitleFont", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, internalframe_optiondialogtitlefont_size);
			        }
		        }, "RadioButtonMenuItem.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, radiobuttonmenuitem_font_size);
			        }
		        }, "ToolBar.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, toolbar_font_size);
			        }
		        }, "MenuItem.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, menuitem_font_size);
			        }
		        }, "CheckBox.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, checkbox_font_size);
			        }
		        }, "OptionPane.messageFont", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, optionpane_messagefont_size);
			        }
		        }, "Menu.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, menu_font_size);
			        }
		        }, "Menu.acceleratorFont", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, menu_acceleratorfont_size);
			        }
		        }, "ComboBox.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, combobox_font_size);
			        }
		        }, "List.font", new UIDefaults.LazyValue() {

			        public Object createValue(final UIDefaults table) {
				        return new FontUIResource(defaultFontName, Font.PLAIN, list_font_size);
			        }
		        }

		};
		// These entries overwrite Aqua's font entries for the same keys; Aqua fonts for keys not
		// listed here remain.
		table.putDefaults(defaults);
	}

	/**
	 * Holds the frame overlay once it has been loaded, so the image file is read on the first
	 * thumbnail call only and the same image is drawn by every later call on this instance.
	 */
	BufferedImage frameBI = null;

	/**
	 * Returns a new ARGB image with the scaled thumbnail in its bottom-right corner, a shadow band
	 * along its top and left edges and the frame stretched over the thumbnail; a null thumbnail
	 * gives null. A size of 0 keeps the thumbnail's larger side, and negative margins, shadow size
	 * or opacity fall back to defaults.
	 */
	@Override
	public BufferedImage getShadowedImage(int resizeToBoudingBoxSize, BufferedImage tnOrig, int leaveLeftMargins, int leaveTopMargins, int shadowSize,
	        float shadowDarkPartOpacity) throws Exception {
		// Zero is allowed and means no resize. A negative size is rejected outright, unlike the
		// other parameters, where a negative value selects a default.
		if (resizeToBoudingBoxSize < 0) {
			throw new Exception("New height must be >= 0 (0 means leave the same size)");
		}
		Porting.getPortingUI();
		// The porting VM supplies the gradient paints used for the three shadow corners below.
		PortingVM pvm = Porting.getPortingVM();
		BufferedImage frame = null;
		BufferedImage tn = null;
		BufferedImage result = null;
		// A null thumbnail skips all drawing, so the frame is not loaded and the method returns
		// null.
		if (tnOrig != null) {
			// defaults
			int adjustedResizeToBoundingBoxSize = resizeToBoudingBoxSize == 0 ? (tnOrig.getHeight() > tnOrig.getWidth() ? tnOrig.getHeight() : tnOrig.getWidth()) : resizeToBoudingBoxSize;
			// Defaults for negative inputs: 5 px left margin, 10 px top margin, 5 px shadow and
			// 0.85 opacity. On the line above, a bounding size of 0 becomes the larger side of the
			// thumbnail, so a 200x100 input keeps 200.
			int adjustedLeaveLeftMargins = leaveLeftMargins < 0 ? 5 : leaveLeftMargins;
			int adjustedLeaveTopMargins = leaveTopMargins < 0 ? 10 : leaveTopMargins;
			int adjustedShadowSize = shadowSize < 0 ? 5 : shadowSize;
			float adjustedShadowDarkPartOpacity = shadowDarkPartOpacity < 0 ? 0.85f : shadowDarkPartOpacity;

			// end defaults
			tn = new BufferedImage(tnOrig.getHeight() >= tnOrig.getWidth() ? adjustedResizeToBoundingBoxSize * tnOrig.getWidth() / tnOrig.getHeight() : adjustedResizeToBoundingBoxSize,
			        tnOrig.getHeight() >= tnOrig.getWidth() ? adjustedResizeToBoundingBoxSize : adjustedResizeToBoundingBoxSize * tnOrig.getHeight() / tnOrig.getWidth(), BufferedImage.TYPE_INT_ARGB);
			// The image just allocated fits the larger side to the bounding size and scales the
			// other side with integer division. For example, 200x100 with size 80 gives 80x40, and
			// 100x200 gives 40x80. A very elongated input such as 1000x10 gives a height of 0, and
			// the BufferedImage constructor then throws IllegalArgumentException.
			Graphics2D tng = tn.createGraphics();
			Rectangle tnr = new Rectangle(tn.getWidth(), tn.getHeight());
			// The version of drawImage that takes source and destination rectangles stretches the
			// whole original into the new size in a single call.
			tng.drawImage(tnOrig, tnr.x, tnr.y, tnr.x + tnr.width, tnr.y + tnr.height, 0, 0, tnOrig.getWidth(), tnOrig.getHeight(), null);
			// Releases the graphics context before tn is drawn into the result.
			tng.dispose();
			// The frame is looked up in the resource directory by file name on the first call
			// only; after that the cached image is used.
			if (frameBI == null)
				frameBI = MemoryManager.getImageLoader().loadImage(new File(BridevikUtils.getResourceDir(), "cal.png"));
			frame = frameBI;
			// The result adds the margin and the shadow width to each dimension. With defaults, an
			// 80x40 thumbnail gives 90x55, and the thumbnail later fills the area from (10, 15) to
			// the bottom-right corner.
			result = new BufferedImage(tn.getWidth() + adjustedLeaveLeftMargins + adjustedShadowSize, tn.getHeight() + adjustedLeaveTopMargins + adjustedShadowSize,
			        BufferedImage.TYPE_INT_ARGB);
			Rectangle r = new Rectangle(result.getWidth(), result.getHeight());
			Graphics2D g = result.createGraphics();
			// draw square
			g.setPaint(new Color(0, 0, 0, adjustedShadowDarkPartOpacity));
			// This dark rectangle covers exactly the area the thumbnail will occupy, so it shows
			// only where the thumbnail has transparent pixels.
			g.fillRect(adjustedLeaveLeftMargins + adjustedShadowSize, adjustedLeaveTopMargins + adjustedShadowSize, r.width - (adjustedLeaveLeftMargins + adjustedShadowSize), r.height
			        - (adjustedLeaveTopMargins + adjustedShadowSize));
			// draw top shadow
			g.setPaint(new GradientPaint(0, adjustedLeaveTopMargins, new Color(0, 0, 0, 0), 0, adjustedLeaveTopMargins + adjustedShadowSize, new Color(0, 0, 0, adjustedShadowDarkPartOpacity)));
			// Vertical gradient from clear at the top margin to full opacity at the thumbnail's
			// top edge. The strip stops shadowSize short of the right edge, where the top-right
			// corner is painted.
			g.fillRect(adjustedLeaveLeftMargins + adjustedShadowSize, adjustedLeaveTopMargins, r.width - (adjustedLeaveLeftMargins + 2 * adjustedShadowSize), adjustedShadowSize);
			// draw left shadow
			g.setPaint(new GradientPaint(adjustedLeaveLeftMargins, 0, new Color(0, 0, 0, 0), adjustedLeaveLeftMargins + adjustedShadowSize, 0, new Color(0, 0, 0, adjustedShadowDarkPartOpacity)));
			// Horizontal counterpart of the top strip, running down the thumbnail's left edge; it
			// stops shadowSize above the bottom, where the bottom-left corner goes.
			g.fillRect(adjustedLeaveLeftMargins, adjustedLeaveTopMargins + adjustedShadowSize, adjustedShadowSize, r.height - (adjustedLeaveTopMargins + 2 * adjustedShadowSize));
			// draw top left corner
			Point2D center = new Point2D.Float(adjustedLeaveLeftMargins + adjustedShadowSize, adjustedLeaveTopMargins + adjustedShadowSize);
			float radius = adjustedShadowSize;
			float dist[] = {0.0f, 1.0f};
			Color[] colors = {new Color(0, 0, 0, adjustedShadowDarkPartOpacity), new Color(0, 0, 0, 0)};
			// The two stops, 0 and 1, match the two colors, dark first and then fully clear.
			Paint p = pvm.getRadialGradientPaint(center, radius, dist, colors);
			g.setPaint(p);
			// Fills only the shadowSize square above and left of the thumbnail; the gradient is
			// clipped to that square.
			g.fillRect(adjustedLeaveLeftMargins, adjustedLeaveTopMargins, adjustedShadowSize, adjustedShadowSize);
			// draw bottom left corner
			center = new Point2D.Float(adjustedLeaveLeftMargins + adjustedShadowSize, r.height - adjustedShadowSize);
			radius = adjustedShadowSize;
			float dist2[] = {0.0f, 1.0f};
			Color[] colors2 = {new Color(0, 0, 0, adjustedShadowDarkPartOpacity), new Color(0, 0, 0, 0)};
			p = pvm.getRadialGradientPaint(center, radius, dist2, colors2);
			g.setPaint(p);
			// The bottom-left square ends at the image's bottom edge, because the thumbnail sits
			// flush with the bottom and no shadow is drawn below it.
			g.fillRect(adjustedLeaveLeftMargins, r.height - adjustedShadowSize, adjustedShadowSize, adjustedShadowSize);
			// draw top right corner
			center = new Point2D.Float(r.width - adjustedShadowSize, adjustedLeaveTopMargins + adjustedShadowSize);
			radius = adjustedShadowSize;
			float dist3[] = {0.0f, 1.0f};
			Color[] colors3 = {new Color(0, 0, 0, adjustedShadowDarkPartOpacity), new Color(0, 0, 0, 0)};
			p = pvm.getRadialGradientPaint(center, radius, dist3, colors3);
			g.setPaint(p);
			// Top-right square; no bottom-right corner is needed, since the thumbnail reaches both
			// the right and bottom edges of the result.
			g.fillRect(r.width - adjustedShadowSize, adjustedLeaveTopMargins, adjustedShadowSize, adjustedShadowSize);

			// The ratios map the frame's size onto the thumbnail's size. For example, a 200x200
			// frame over an 80x40 thumbnail gives 0.4 and 0.2, so the frame is drawn at 80x40,
			// give or take a pixel from the int casts.
			double wScaleFactor = 1.0 * tn.getWidth() / (1.0 * frame.getWidth());
			double hScaleFactor = 1.0 * tn.getHeight() / (1.0 * frame.getHeight());
			// The thumbnail is anchored to the bottom-right corner, which puts its top-left at
			// (margin + shadow, margin + shadow), exactly where the strips and corners end.
			g.drawImage(tn, r.x + r.width - tn.getWidth(), r.y + r.height - tn.getHeight(), r.x + r.width, r.y + r.height, 0, 0, tn.getWidth(), tn.getHeight(), null);
			// The frame is drawn after the thumbnail so it lies on top, stretched over the same
			// bottom-right rectangle.
			g.drawImage(frame, r.x + r.width - (int) (frame.getWidth() * wScaleFactor), r.y + r.height - (int) (frame.getHeight() * hScaleFactor), r.x + r.width, r.y + r.height, 0, 0, frame.getWidth(),
			        frame.getHeight(), null);

			// Disposing the context ends all drawing, so the returned image is complete.
			g.dispose();

		}

		// This is null only when tnOrig was null; otherwise it is the new composite image.
		return result;
	}

	@Override
	public UISettings getUISettings() {
		// Each call returns a new UISettings instance; no settings object is kept or shared by
		// this look and feel.
		return new UISettings();
	}

}
