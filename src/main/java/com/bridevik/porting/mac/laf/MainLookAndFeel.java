/*
 * Builds a Swing look-and-feel on top of the Aqua one, plus a helper that turns a picture into a
 * framed thumbnail with a soft shadow. The three init hooks each edit the UIDefaults table. Six
 * component UI delegates are pointed at classes in this package, the system colours are replaced
 * with a fixed palette, and every listed component font becomes plain Arial at the size the Aqua
 * table already held. The font step reads those sizes from the table, so it depends on the
 * superclass having filled the table first. getShadowedImage is separate from the table work: it
 * shares only the frameBI field, which caches the frame overlay across calls, and it paints its
 * rounded shadow corners with paints obtained from the porting VM.
 */
package com.bridevik.porting.mac.laf;

import com.apple.laf.AquaLookAndFeel;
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

public class MainLookAndFeel extends AquaLookAndFeel implements BrideVikLookAndFeel {
    /**
     * Frame overlay read from cal.png in the resource directory. It stays null until the first
     * getShadowedImage call that gets a non-null picture, and later calls reuse that same image.
     */
    BufferedImage		frameBI	= null;

	public String getDescription() {
		return "Main Look of Bridevik Apps";
	}

	public String getID() {
		return "main";
	}

	public String getName() {
		return "Main";
	}

	/**
	 * Returning false tells Swing this is not the platform's own look-and-feel, even though it
	 * extends Aqua.
	 */
	public boolean isNativeLookAndFeel() {
		return false;
	}

	/**
	 * UIManager.setLookAndFeel rejects a look-and-feel whose isSupportedLookAndFeel is false, so
	 * returning true unconditionally lets it be installed with no platform check here.
	 */
	public boolean isSupportedLookAndFeel() {
		return true;
	}

	/**
	 * The Aqua registration runs first so that every delegate not listed below keeps its Aqua
	 * class; the six entries then replace only their own keys.
	 */
	protected void initClassDefaults(UIDefaults table) {
        super.initClassDefaults(table);
 
		// The prefix must end with a dot and match this package, because each value is a full
		// class name that Swing resolves when a component asks for its UI.
		final String mainPack = "com.bridevik.porting.mac.laf.";

        
        // Pairs of UI class ID and delegate class name. The array must strictly alternate key and
        // value, or putDefaults pairs the wrong items.
        Object[] classes = {
		    "ScrollBarUI",		 mainPack + "MainScrollBarUI", 
		    "ButtonUI",			 mainPack + "MainButtonUI", 
		    "ToggleButtonUI",	 mainPack + "MainToggleButtonUI", 
		    "ComboBoxUI",		 mainPack + "MainComboBoxUI", 
		    "SliderUI",			 mainPack + "MainSliderUI", 
		    "OptionPaneUI",		 mainPack + "MainOptionPaneUI"}; 
		table.putDefaults(classes);
	}	

     /**
      * This hook replaces the inherited implementation instead of extending it, so the colours
      * below are the only system colours this hook sets.
      */
     protected void initSystemColorDefaults(UIDefaults table) {    
        // Alternating colour names and hex strings. Each value must be in a form Color.decode
        // accepts, or decoding throws NumberFormatException; a name left out of this list is not
        // set here.
        String[] colors = {
        	"desktop",				"#E6E6E6",
        	
            "activeCaption",		"#0000FF",
            "activeCaptionText",	"#0000FF",
            "activeCaptionBorder",	"#0000FF",
            
            "inactiveCaption",		"#0000FF",
            
            "inactiveCaptionText",	"#0000FF",
            "inactiveCaptionBorder","#0000FF",
            
            "window",				"#eeeeee",
            "windowBorder",			"#eeeeee",
             
             
            "windowText",			"#000000",
            "menu",					"#E6E6E6",
            "menuText",				"#000000",

            "text",					"#ffffff",
            "textText",				"#000000",
            "textHighlight",		"#005b9a",
            "textHighlightText", 	"#ffffff",
            "textInactiveText",		"#999999",

            "control",				"#E6E6E6",
            "controlText",			"#000000",
            "controlHighlight",		"#FFFFFF",
            "controlLtHighlight",	"#000000",
            "controlShadow",		"#AAAAAA",
            "controlDkShadow",		"#AAAAAA",
            "scrollbar",			"#FF0000", 

            "info",					"#FFFFFF",
            "infoText",				"#000000"
        };

        // With useNative false, each hex string is decoded and stored directly, without consulting
        // the desktop's own system colours.
        loadSystemColors(table, colors, false);
    }

	/**
	 * Gives every listed component plain Arial at the size the superclass chose. Toggle buttons,
	 * labels, option-pane buttons, icon buttons, buttons and radio buttons get one point smaller.
	 */
	protected void initComponentDefaults(UIDefaults table) {
        // This call must come first. The size reads below expect the superclass to have put a Font
        // under each key; getFont yields null for a missing key, and getSize on it then throws
        // NullPointerException.
        super.initComponentDefaults(table);
        
		// Sizes are captured into final locals before putDefaults replaces these keys. Reading the
		// table later would return the replacement entry rather than the superclass font, and the
		// anonymous LazyValue classes can only capture final locals.
		final int textpane_font_size = table.getFont("TextPane.font").getSize(); 
		final int togglebutton_font_size = table.getFont("ToggleButton.font").getSize(); 
		final int checkboxmenuitem_acceleratorfont_size = table.getFont("CheckBoxMenuItem.acceleratorFont").getSize(); 
		final int slider_font_size = table.getFont("Slider.font").getSize(); 
		final int panel_font_size = table.getFont("Panel.font").getSize(); 
		final int popupmenu_font_size = table.getFont("PopupMenu.font").getSize(); 
		final int optionpane_font_size = table.getFont("OptionPane.font").getSize(); 
		final int internalframe_titlefont_size = table.getFont("InternalFrame.titleFont").getSize(); 
		final int label_font_size = table.getFont("Label.font").getSize(); 
		final int tree_font_size = table.getFont("Tree.font").getSize(); 
		final int scrollpane_font_size = table.getFont("ScrollPane.font").getSize(); 
		final int internalframe_palettetitlefont_size = table.getFont("InternalFrame.paletteTitleFont").getSize(); 
		final int menuitem_acceleratorfont_size = table.getFont("MenuItem.acceleratorFont").getSize(); 
		final int textfield_font_size = table.getFont("TextField.font").getSize(); 
		final int viewport_font_size = table.getFont("Viewport.font").getSize(); 
		final int menubar_font_size = table.getFont("MenuBar.font").getSize(); 
		final int optionpane_buttonfont_size = table.getFont("OptionPane.buttonFont").getSize(); 
		final int formattedtextfield_font_size = table.getFont("FormattedTextField.font").getSize(); 
		final int tableheader_font_size = table.getFont("TableHeader.font").getSize(); 
		final int tooltip_font_size = table.getFont("ToolTip.font").getSize(); 
		final int passwordfield_font_size = table.getFont("PasswordField.font").getSize(); 
		final int table_font_size = table.getFont("Table.font").getSize(); 
		final int tabbedpane_font_size = table.getFont("TabbedPane.font").getSize(); 
		final int progressbar_font_size = table.getFont("ProgressBar.font").getSize(); 
		final int checkboxmenuitem_font_size = table.getFont("CheckBoxMenuItem.font").getSize(); 
		final int colorchooser_font_size = table.getFont("ColorChooser.font").getSize(); 
		final int iconbutton_font_size = table.getFont("IconButton.font").getSize(); 
		final int tabbedpane_smallfont_size = table.getFont("TabbedPane.smallFont").getSize(); 
		final int button_font_size = table.getFont("Button.font").getSize(); 
		final int textarea_font_size = table.getFont("TextArea.font").getSize(); 
		final int spinner_font_size = table.getFont("Spinner.font").getSize(); 
		final int radiobuttonmenuitem_acceleratorfont_size = table.getFont("RadioButtonMenuItem.acceleratorFont").getSize(); 
		final int radiobutton_font_size = table.getFont("RadioButton.font").getSize(); 
		final int titledborder_font_size = table.getFont("TitledBorder.font").getSize(); 
		final int editorpane_font_size = table.getFont("EditorPane.font").getSize(); 
		final int internalframe_optiondialogtitlefont_size = table.getFont("InternalFrame.optionDialogTitleFont").getSize(); 
		final int radiobuttonmenuitem_font_size = table.getFont("RadioButtonMenuItem.font").getSize(); 
		final int toolbar_font_size = table.getFont("ToolBar.font").getSize(); 
		final int menuitem_font_size = table.getFont("MenuItem.font").getSize(); 
		final int checkbox_font_size = table.getFont("CheckBox.font").getSize(); 
		final int optionpane_messagefont_size = table.getFont("OptionPane.messageFont").getSize(); 
		final int menu_font_size = table.getFont("Menu.font").getSize(); 
		final int menu_acceleratorfont_size = table.getFont("Menu.acceleratorFont").getSize(); 
		final int combobox_font_size = table.getFont("ComboBox.font").getSize(); 
		final int list_font_size = table.getFont("List.font").getSize(); 

		// Given as a family name only. If no font of that name is installed, the JDK falls back to
		// a logical font when each FontUIResource is created.
		final String defaultFontName = "Arial";
		
        // Each font is built only when a component first looks its key up through
        // UIDefaults.LazyValue. For example, a captured Button.font size of 13 becomes plain Arial
        // 12, while a TextField.font size of 13 stays 13.
        Object[] defaults = {
	            "TextPane.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, textpane_font_size);}},
	            "ToggleButton.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, togglebutton_font_size - 1);}},
	            "CheckBoxMenuItem.acceleratorFont",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, checkboxmenuitem_acceleratorfont_size);}},
	            "Slider.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, slider_font_size);}},
	            "Panel.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, panel_font_size);}},
	            "PopupMenu.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, popupmenu_font_size);}},
	            "OptionPane.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, optionpane_font_size);}},
	            "InternalFrame.titleFont",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, internalframe_titlefont_size);}},
	            "Label.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, label_font_size - 1);}},
	            "Tree.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, tree_font_size);}},
	            "ScrollPane.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, scrollpane_font_size);}},
	            "InternalFrame.paletteTitleFont",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, internalframe_palettetitlefont_size);}},
	            "MenuItem.acceleratorFont",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, menuitem_acceleratorfont_size);}},
	            "TextField.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, textfield_font_size);}},
	            "Viewport.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, viewport_font_size);}},
	            "MenuBar.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, menubar_font_size);}},
	            "OptionPane.buttonFont",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, optionpane_buttonfont_size - 1);}},
	            "FormattedTextField.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, formattedtextfield_font_size);}},
	            "TableHeader.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, tableheader_font_size);}},
	            "ToolTip.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, tooltip_font_size);}},
	            "PasswordField.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, passwordfield_font_size);}},
	            "Table.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, table_font_size);}},
	            "TabbedPane.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, tabbedpane_font_size);}},
	            "ProgressBar.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, progressbar_font_size);}},
	            "CheckBoxMenuItem.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, checkboxmenuitem_font_size);}},
	            "ColorChooser.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, colorchooser_font_size);}},
	            "IconButton.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, iconbutton_font_size - 1);}},
	            "TabbedPane.smallFont",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, tabbedpane_smallfont_size);}},
	            "Button.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, button_font_size - 1);}},
	            "TextArea.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, textarea_font_size);}},
	            "Spinner.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, spinner_font_size);}},
	            "RadioButtonMenuItem.acceleratorFont",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, radiobuttonmenuitem_acceleratorfont_size);}},
	            "RadioButton.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, radiobutton_font_size - 1);}},
	            "TitledBorder.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, titledborder_font_size);}},
	            "EditorPane.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, editorpane_font_size);}},
	            "InternalFrame.optionDialogTitleFont",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, internalframe_optiondialogtitlefont_size);}},
	            "RadioButtonMenuItem.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, radiobuttonmenuitem_font_size);}},
	            "ToolBar.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, toolbar_font_size);}},
	            "MenuItem.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, menuitem_font_size);}},
	            "CheckBox.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, checkbox_font_size);}},
	            "OptionPane.messageFont",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, optionpane_messagefont_size);}},
	            "Menu.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, menu_font_size);}},
	            "Menu.acceleratorFont",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, menu_acceleratorfont_size);}},
	            "ComboBox.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, combobox_font_size);}},
	            "List.font",		 new UIDefaults.LazyValue() {public Object createValue(final UIDefaults t) {return new FontUIResource(defaultFontName, Font.PLAIN, list_font_size);}},
	            
	            "InternalFrame.icon",		null,
              
        };
        // putDefaults removes any key paired with null, so InternalFrame.icon is dropped from the
        // table; every other pair overwrites the superclass entry.
        table.putDefaults(defaults);
       
	}

	/**
	 * Returns a copy of tnOrig fitted into a square box of resizeToBoudingBoxSize pixels, with a
	 * soft shadow along its top and left edges and the frame image stretched over it; it returns
	 * null when tnOrig is null. A negative margin, shadow size or opacity selects the defaults 5,
	 * 10, 5 and 0.85. Opacity goes to Color's float constructor, so a value above 1 throws
	 * IllegalArgumentException.
	 */
	public BufferedImage getShadowedImage(int resizeToBoudingBoxSize, BufferedImage tnOrig, int leaveLeftMargins, int leaveTopMargins, int shadowSize, float shadowDarkPartOpacity)
		throws Exception {
		// Zero is allowed and means keep the original's larger side. Only negative values are
		// rejected, and this check happens before tnOrig is tested for null.
		if (resizeToBoudingBoxSize < 0) throw new Exception("New height must be >= 0 (0 means leave the same size)");
		Porting.getPortingUI();
		// The porting VM supplies the radial paints for the three rounded shadow corners.
		PortingVM pvm = Porting.getPortingVM();
		BufferedImage result = null;
		// A null picture skips all drawing, so the frame is never loaded and null is returned.
		if (tnOrig != null) {
			int adjustedResizeToBoundingBoxSize = resizeToBoudingBoxSize;
			if (adjustedResizeToBoundingBoxSize == 0) adjustedResizeToBoundingBoxSize = (tnOrig.getHeight() > tnOrig.getWidth() ? tnOrig.getHeight() : tnOrig.getWidth());		//no size requested: keep the larger side of the original
			
			// Only negative values switch to a default; zero is kept as given, so a zero margin or
			// shadow size is used as is.
			int adjustedLeaveLeftMargins = leaveLeftMargins;
			if (adjustedLeaveLeftMargins < 0) adjustedLeaveLeftMargins = 5;
			int adjustedLeaveTopMargins = leaveTopMargins;
			if (adjustedLeaveTopMargins < 0) adjustedLeaveTopMargins = 10;
			int adjustedShadowSize = shadowSize;
			if (adjustedShadowSize < 0) adjustedShadowSize = 5;
			float adjustedShadowDarkPartOpacity = shadowDarkPartOpacity;
			if (adjustedShadowDarkPartOpacity < 0) adjustedShadowDarkPartOpacity = 0.85f; 
			// The longer side is scaled to the box size and the other side in proportion, using
			// integer division. A 200x100 original in a box of 80 becomes 80 wide and 80*100/200 =
			// 40 high, and a square original takes the first branch and becomes 80x80. A side that
			// rounds to 0, as with a 1000x1 original in a box of 80, makes the BufferedImage
			// constructor throw.
			final BufferedImage tn = new BufferedImage((tnOrig.getHeight() >= tnOrig.getWidth() ? adjustedResizeToBoundingBoxSize * tnOrig.getWidth() / tnOrig.getHeight() : adjustedResizeToBoundingBoxSize), 
					(tnOrig.getHeight() >= tnOrig.getWidth() ? adjustedResizeToBoundingBoxSize : adjustedResizeToBoundingBoxSize * tnOrig.getHeight() / tnOrig.getWidth()), BufferedImage.TYPE_INT_ARGB);
			Graphics2D tng = tn.createGraphics();
			Rectangle tnr = new Rectangle(tn.getWidth(), tn.getHeight());
			// Maps the whole original onto the whole of tn, so this drawImage call does the
			// scaling.
			tng.drawImage(tnOrig, tnr.x, tnr.y, tnr.x + tnr.width, tnr.y + tnr.height, 0, 0, tnOrig.getWidth(), tnOrig.getHeight(), null);
			tng.dispose();

			// load frame image
		    if(frameBI == null)
		    	frameBI = MemoryManager.getImageLoader().loadImage(new File(BridevikUtils.getResourceDir(), "cal.png"));
			
			final BufferedImage frame = frameBI;
			
			// The canvas adds the shadow size plus one margin on each axis. A thumbnail of 80x40
			// with shadow 5, left margin 5 and top margin 10 gives 90x55.
			result = new BufferedImage(tn.getWidth() + adjustedShadowSize + adjustedLeaveLeftMargins, tn.getHeight() + adjustedShadowSize + adjustedLeaveTopMargins, BufferedImage.TYPE_INT_ARGB);
			Rectangle r = new Rectangle(result.getWidth(), result.getHeight());
			Graphics2D g = result.createGraphics();

			// Fills from (left margin + shadow, top margin + shadow) to the bottom-right edge at
			// full shadow opacity. With the example sizes that is 80x40 at (10, 15), exactly where
			// the thumbnail is drawn later, so it shows only through transparent pixels of the
			// picture.
			g.setPaint(new Color(0, 0, 0, adjustedShadowDarkPartOpacity));
			g.fillRect(adjustedLeaveLeftMargins + adjustedShadowSize, adjustedLeaveTopMargins + adjustedShadowSize, r.width - (adjustedLeaveLeftMargins + adjustedShadowSize), r.height - (adjustedLeaveTopMargins + adjustedShadowSize));	//center

			// Top strip: opacity rises from zero at the top margin to full at the thumbnail's top
			// edge. The strip stops one shadow width short of the right side, where the top-right
			// corner square goes.
			g.setPaint(new GradientPaint(0, adjustedLeaveTopMargins, new Color(0, 0, 0, 0), 0, adjustedLeaveTopMargins + adjustedShadowSize, new Color(0, 0, 0, adjustedShadowDarkPartOpacity)));
			g.fillRect(adjustedLeaveLeftMargins + adjustedShadowSize, adjustedLeaveTopMargins, r.width - (adjustedLeaveLeftMargins + 2 * adjustedShadowSize), adjustedShadowSize);	//top

			// Left strip: the same fade running left to right. It ends one shadow width above the
			// bottom, where the bottom-left corner square goes.
			g.setPaint(new GradientPaint(adjustedLeaveLeftMargins, 0, new Color(0, 0, 0, 0), adjustedLeaveLeftMargins + adjustedShadowSize, 0, new Color(0, 0, 0, adjustedShadowDarkPartOpacity)));
			g.fillRect(adjustedLeaveLeftMargins, adjustedLeaveTopMargins + adjustedShadowSize, adjustedShadowSize, r.height - (adjustedLeaveTopMargins + 2 * adjustedShadowSize));	//left
			
			Paint p;
			Point2D center;
			float radius;
			float[] dist;
			Color[] colors;
			
			// Each corner is a shadow-sized square whose radial paint is centred on the square's
			// inner corner, asking for full opacity there and none at the shadow radius. The
			// top-left square sits at the margins with its centre on its bottom-right corner.
			center = new Point2D.Float(adjustedLeaveLeftMargins + adjustedShadowSize, adjustedLeaveTopMargins + adjustedShadowSize);
			radius = adjustedShadowSize;
			dist = new float[] {0.0f, 1.0f};
			colors = new Color[] {new Color(0, 0, 0, adjustedShadowDarkPartOpacity), new Color(0, 0, 0, 0)};
			p = pvm.getRadialGradientPaint(center, radius, dist, colors);
			g.setPaint(p);
			g.fillRect(adjustedLeaveLeftMargins, adjustedLeaveTopMargins, adjustedShadowSize, adjustedShadowSize);			//corner top left
			
			// The bottom-left square sits against the canvas bottom, centred on its top-right
			// corner, where the left strip ends.
			center = new Point2D.Float(adjustedLeaveLeftMargins + adjustedShadowSize, r.height - adjustedShadowSize);
			radius = adjustedShadowSize;
			dist = new float[] {0.0f, 1.0f};
			colors = new Color[] {new Color(0, 0, 0, adjustedShadowDarkPartOpacity), new Color(0, 0, 0, 0)};
			p = pvm.getRadialGradientPaint(center, radius, dist, colors);
			g.setPaint(p);
			g.fillRect(adjustedLeaveLeftMargins, r.height - adjustedShadowSize, adjustedShadowSize, adjustedShadowSize);	//corner bottom left

			// The top-right square sits against the canvas right edge, centred on its bottom-left
			// corner, where the top strip ends. No square is painted at the bottom-right, which
			// the thumbnail covers.
			center = new Point2D.Float(r.width - adjustedShadowSize, adjustedLeaveTopMargins + adjustedShadowSize);
			radius = adjustedShadowSize;
			dist = new float[] {0.0f, 1.0f};
			colors = new Color[] {new Color(0, 0, 0, adjustedShadowDarkPartOpacity), new Color(0, 0, 0, 0)};
			p = pvm.getRadialGradientPaint(center, radius, dist, colors);
			g.setPaint(p);
			g.fillRect(r.width - adjustedShadowSize, adjustedLeaveTopMargins, adjustedShadowSize, adjustedShadowSize);	//corner top right
			
			// These ratios map the frame's own size onto the thumbnail's, so the frame is
			// stretched to the thumbnail even when the two aspect ratios differ.
			double wScaleFactor = (double) tn.getWidth() / frame.getWidth();
			double hScaleFactor = (double) tn.getHeight() / frame.getHeight();
			// Places the thumbnail flush with the bottom-right of the canvas, leaving the margins
			// and shadow above and to the left of it.
			g.drawImage(tn, r.x + r.width - tn.getWidth(), r.y + r.height - tn.getHeight(), r.x + r.width, r.y + r.height, 0, 0, tn.getWidth(), tn.getHeight(), null);
			
			// The frame is drawn after the thumbnail so it lies over the picture, covering the
			// same bottom-right area.
			g.drawImage(frame, r.x + r.width - (int) (frame.getWidth() * wScaleFactor), r.y + r.height - (int) (frame.getHeight() * hScaleFactor), r.x + r.width, r.y + r.height, 0, 0, frame.getWidth(), frame.getHeight(), null);

			g.dispose();
		}
		// Null when tnOrig was null; otherwise a newly created ARGB image.
		return result;
	}
		
	/**
	 * Builds a new UISettings on every call, so callers never share one instance.
	 */
	public UISettings getUISettings() {
		return new UISettings();
	}

}
