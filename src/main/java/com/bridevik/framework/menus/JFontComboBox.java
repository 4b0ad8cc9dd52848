/*
 * Builds a combo box of the system's font families, keeping only fonts that pass a saved safety
 * check and can show their own name, and draws each entry in its own face when that looks
 * sensible. The constructor asks the shared SafeFontGateKeeper about each family through
 * shouldUseFont. It adds accepted names as items and nulls rejected ones in fontList, which
 * getPrototypeDisplayValue later scans. The renderer and getDisplayFont apply the same fallback
 * test and switch to SansSerif when it fails. MenuElement is implemented so the box can sit in a
 * menu and receive forwarded mouse and key events.
 */
package com.bridevik.framework.menus;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJLabel;
import com.dordefen.shared.util.Debug;
import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.border.EmptyBorder;

public class JFontComboBox extends MyJComboBox implements MenuElement {
	/**
	 * Marker files: if any of these four exists in the user or application folder, drawUsingFont
	 * is false and every entry is drawn in SansSerif.
	 */
	static File noFontsDrawing1 = new File(BridevikUtils.getUserAppFolder(), "nofonts");
	static File noFontsDrawing2 = new File(BridevikUtils.getAppRootFolder(), "nofonts");
	static File noFontsDrawing3 = new File(BridevikUtils.getUserAppFolder(), "nofonts.txt");
	static File noFontsDrawing4 = new File(BridevikUtils.getAppRootFolder(), "nofonts.txt");

	/**
	 * One gatekeeper shared by all instances, so its verdict map and file are loaded once per
	 * class load.
	 */
	private static SafeFontGateKeeper fontGateKeeper = new SafeFontGateKeeper();
	/**
	 * Same length as the system family list; rejected names are set to null, so readers must skip
	 * nulls.
	 */
	String[] fontList;
	
	static boolean drawUsingFont = !noFontsDrawing1.exists() && !noFontsDrawing2.exists() && !noFontsDrawing4.exists()
			&&!noFontsDrawing3.exists();

	
	public JFontComboBox() {
		this(null);
	}

	public JFontComboBox(Font theFont) {
		super();
		JFactory.configure(this);
		fontList = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		for (int i = 0; i < fontList.length; i++) {
			if (shouldUseFont(fontList[i])) {
				addItem(fontList[i]);
			} else {
				fontList[i] = null;
			}

		}
		if (theFont != null) {
			// Matches by Font.getName, so on this non-editable box the selection only changes if
			// that name equals one of the added family names.
			setSelectedItem(theFont.getName());
		}
		this.setMaximumRowCount(30);
		setRenderer(new JFontComboBox.CellRenderer());
	}

	/**
	 * Rejects a font if the gatekeeper holds a false verdict, or if neither the font nor Serif at
	 * the box's font size can show every character of the name; canDisplayUpTo returns -1 when the
	 * whole string is displayable. An exception during the check keeps the font.
	 */
	public boolean shouldUseFont(String fontName) {
		boolean result = fontGateKeeper.safeToUse(fontName);
		if (result) {
			Font f = new Font(fontName, Font.PLAIN, 12);
			try {
				if (f.canDisplayUpTo(fontName) > -1) {
					f = new Font("Serif", Font.PLAIN, getFont().getSize());
					if (f.canDisplayUpTo(fontName) > -1) {
						result = false;
					}
				}
			} catch (Exception e) {
				result = true;
			}
		}
		return result;
	}

	public String getSelectedFontName() {
		return (String) getSelectedItem();
	}

	/**
	 * A null font is ignored and leaves the selection as it is.
	 */
	public void Update(Font theFont) {
		if (theFont != null) {
			setSelectedFontName(theFont);
		}

	}

	public void setSelectedFontName(Font theFont) {
		disableActionEvents();
		setSelectedItem(theFont.getName());
		enableActionEvents();
	}

	public static class CellRenderer extends SafeJLabel implements ListCellRenderer {
		public CellRenderer() {
			super("", JLabel.LEFT);
			setBorder(new EmptyBorder(0, 3, 0, 3));
			setOpaque(true);

		}

		/**
		 * Measures the visual height of the name drawn in its own face and falls back to SansSerif
		 * when drawing by font is off, the name contains "fixed", the font cannot show its name,
		 * or the height is outside 4..32 pixels; a height of 40 gives SansSerif. Any exception
		 * while measuring also falls back.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			setText(value.toString());
			Font f = new Font(value.toString(), Font.PLAIN, getFont().getSize());
			try {

				Canvas c = new Canvas();
				int height = (int) f.createGlyphVector(c.getFontMetrics(f).getFontRenderContext(), f.getName())
						.getVisualBounds().getHeight();
				if (!drawUsingFont || (f.getName().toLowerCase().indexOf("fixed") != -1)
						|| f.canDisplayUpTo(value.toString()) > -1 || height > 32 || height < 4) {
					f = new Font("SansSerif", Font.PLAIN, getFont().getSize());
				}

			} catch (Exception e) {
				f = new Font("SansSerif", Font.PLAIN, getFont().getSize());
			}
			setFont(f);
			// Caps the cell at 300 pixels wide and four pixels taller than the chosen font size.
			setMaximumSize(new Dimension(300, f.getSize() + 4));

			setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
			setBackground(isSelected ? list.getSelectionBackground() : Porting.getPortingUI().getUISettings()
					.getLightestBgColor());

			return this;
		}
	}

	/**
	 * Returns the longest surviving name so the box sizes itself to fit it; ties keep the first,
	 * and an empty list gives an empty string.
	 */
	public Object getPrototypeDisplayValue() {
		String proptname = "";
		for (int i = 0; i < fontList.length; i++) {
			if (fontList[i] != null && fontList[i].length() > proptname.length()) {
				proptname = fontList[i];
			}
		}
		return proptname;
	}

	/**
	 * Same fallback test as the renderer, measured against a fresh Canvas; the fallback size is
	 * that Canvas's font size, or 18 if an exception comes before it is read.
	 */
	static Font getDisplayFont(String name, int size) {
		Font result = new Font(name, Font.PLAIN, size);
		int defaultSize = 18;
		try {
			{
				Canvas c = new Canvas();
				defaultSize = c.getFont().getSize();

				int height = (int) result.createGlyphVector(c.getFontMetrics(result).getFontRenderContext(), name)
						.getVisualBounds().getHeight();
				if (!drawUsingFont || (result.getName().toLowerCase().indexOf("fixed") != -1)
						|| result.canDisplayUpTo(name) > -1 || height > 32 || height < 4) {

					result = new Font("SansSerif", Font.PLAIN, defaultSize);

				}
			}
		} catch (Exception e) {
			result = new Font("SansSerif", Font.PLAIN, defaultSize);

		}

		return result;

	}

	@Override
	public void processMouseEvent(MouseEvent event, MenuElement[] path, MenuSelectionManager manager) {
		super.processMouseEvent(event);
		
	}
	@Override
	public void processKeyEvent(KeyEvent event, MenuElement[] path, MenuSelectionManager manager) {
		super.processKeyEvent(event);
		
	}

	public void menuSelectionChanged(boolean isIncluded) {
	}

	/**
	 * No submenu elements.
	 */
	public MenuElement[] getSubElements() {
		return new MenuElement[0];
	}

	public Component getComponent() {
		return this;
	}

	/**
	 * Keeps a map from font name to a true/false verdict, saved under the key fontList in the
	 * safefontlist settings file.
	 */
	static class SafeFontGateKeeper {
		MySettings mapInfo = null;

		Map<String,Boolean> fontList;
		File file = new File(BridevikUtils.getUserAppFolder(), "safefontlist");

		public SafeFontGateKeeper() {
			mapInfo = MySettings.factoryMethod();
			try {
				if (file.exists()) {
					mapInfo.load(file);
				}
			} catch (Exception e) {
				file.delete();
				Debug.debug("Non Fatal Exception is SafeFontGateKeeper: " + e.getMessage());
			}
			fontList = (Map<String,Boolean>) mapInfo.get("fontList");
			if (fontList == null) {
				fontList = new HashMap<String,Boolean>();
				mapInfo.put("fontList", fontList);
			}
		}

		/**
		 * Saves false before laying out text in the font and true only after, so if the process
		 * dies during layout the saved verdict stays false and the next run rejects that font.
		 */
		private boolean verifyFont(String fontName) {
			fontList.put(fontName, Boolean.FALSE);
			writeList();
			Font f = new Font(fontName, Font.PLAIN, 12);
			TextLayout layout = new TextLayout(fontName, f, new FontRenderContext(new AffineTransform(), false, false));
			layout.getBounds();
			fontList.put(fontName, Boolean.TRUE);
			writeList();
			return true;
		}

		/**
		 * Save failures are only logged; the in-memory verdict still holds for this run.
		 */
		private void writeList() {
			try {
				mapInfo.save(file);
			} catch (Exception e) {
				Debug.debug(e);
			}
		}

		/**
		 * Returns the cached verdict for the font; unknown fonts are verified and recorded first.
		 * @param fontName
		 */
		public boolean safeToUse(String fontName) {
			// An unknown font is verified and accepted at once; later calls return the stored
			// verdict.
			Boolean support = fontList.get(fontName);
			if (support == null) {
				verifyFont(fontName);
				return true;
			}
			return support;
		}

	}

}
