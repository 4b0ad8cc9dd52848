package com.bridevik.photobook.tools;

import com.dordefen.shared.storage.MySettings;
import com.bridevik.photobook.content.ContentDef;
import com.bridevik.photobook.dao.BookThemeDAO;
import com.bridevik.photobook.dao.PageLayoutDAO;
import com.bridevik.photobook.dao.PictureBorderDAO;
import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageBackground;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.domain.PictureHolder;
import com.bridevik.photobook.domain.PictureHolderEllipse;
import com.bridevik.photobook.domain.PictureHolderRectangle;
import com.bridevik.photobook.domain.PictureHolderRoundRectangle;
import com.bridevik.photobook.domain.ThemeBackground;
import com.bridevik.swing.dlborders.PictureBorder;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.util.Vector;

/**
 * Tool base that builds book themes from ThemeInfo entries (getThemes, given by a subclass) and
 * saves them all to the themes file of the content. A theme without its own layouts gets the
 * default layouts of each orientation, looked up by name in the layouts file.
 */
public class BookThemeConstruction_new {

	/**
	 * The name of a layout in the layouts file.
	 */
	public class LayoutInfo {
		final String name;

		public LayoutInfo(String name) {
			this.name = name;
		}
	}

	/**
	 * A theme to build; subclasses fill the fields in instance initializers.
	 */
	public class ThemeInfo {
		protected String _name = null;
		protected String _thumbName = null;
		protected Vector<ThemeBackground> _backgrounds = null;
		protected Vector<PictureBorder> _borders = null;
		protected Vector<PageLayout> _layoutsL = null;
		protected Vector<PageLayout> _layoutsP = null;
		protected Vector<PageLayout> _layoutsS = null;
		protected int _layoutType = BookTheme.REGULAR_LAYOUT;
	}

	protected Vector<LayoutInfo> _defaultLayoutNamesL = new Vector<LayoutInfo>();
	protected Vector<LayoutInfo> _defaultLayoutNamesP = new Vector<LayoutInfo>();
	protected Vector<LayoutInfo> _defaultLayoutNamesS = new Vector<LayoutInfo>();

	protected PictureBorderDAO bordersDAO;
	protected PageLayoutDAO layoutsDAO;

	public BookThemeConstruction_new() {
		MySettings.addTranslator(PageLayoutDAO.TRANSLATOR);
		MySettings.addTranslator(PictureBorderDAO.TRANSLATOR);
		MySettings.addTranslator(PictureHolder.TRANSLATOR);
		MySettings.addTranslator(PictureHolderRoundRectangle.TRANSLATOR);
		MySettings.addTranslator(PictureHolderRectangle.TRANSLATOR);
		MySettings.addTranslator(PictureHolderEllipse.TRANSLATOR);
		MySettings.addTranslator(Caption.TRANSLATOR);
		MySettings.addTranslator(Page.TRANSLATOR);
		MySettings.addTranslator(PageBackground.TRANSLATOR);
		MySettings.addTranslator(ImageColorOpsVector.TRANSLATOR);
		MySettings.addTranslator(ThemeBackground.TRANSLATOR);
		MySettings.addTranslator(ContentDef.TRANSLATOR);
		MySettings.addTranslator(BookThemeDAO.TRANSLATOR);
		bordersDAO = new PictureBorderDAO();
		layoutsDAO = new PageLayoutDAO();
	}

	/**
	 * The themes to build; none here.
	 */
	public ThemeInfo[] getThemes() {
		return new ThemeInfo[0];
	}

	/**
	 * Builds every theme of getThemes, in order, and saves them together.
	 */
	public void build() {
		Vector<PageLayout> defaultL = fillLayouts(_defaultLayoutNamesL, PageLayout.LANDSCAPE);
		Vector<PageLayout> defaultP = fillLayouts(_defaultLayoutNamesP, PageLayout.PORTRAIT);
		Vector<PageLayout> defaultS = fillLayouts(_defaultLayoutNamesS, PageLayout.SQUARE);

		Vector<BookTheme> themes = new Vector<BookTheme>();
		ThemeInfo[] infos = getThemes();
		for (int i = 0; i < infos.length; i++) {
			ThemeInfo info = infos[i];
			BookTheme theme = new BookTheme(info._name);
			theme.setId(info._name);
			theme.setThumbnailName(info._thumbName);
			theme.setDisplayOrder(i);
			theme.setLayoutType(info._layoutType);
			theme.setL_layouts(info._layoutsL != null ? info._layoutsL : defaultL);
			theme.setP_layouts(info._layoutsP != null ? info._layoutsP : defaultP);
			theme.setS_layouts(info._layoutsS != null ? info._layoutsS : defaultS);
			theme.setBorders(info._borders != null ? info._borders : new Vector<PictureBorder>());
			theme.setBackgrounds(info._backgrounds != null ? info._backgrounds : new Vector<ThemeBackground>());
			themes.add(theme);
		}
		new BookThemeDAO().save(themes);
		System.out.println("Saved " + themes.size() + " themes.");
	}

	/**
	 * The layouts of those names (and that orientation) found in the layouts file, in order.
	 */
	protected Vector<PageLayout> fillLayouts(Vector<LayoutInfo> names, int orientation) {
		Vector<PageLayout> result = new Vector<PageLayout>();
		for (LayoutInfo info : names) {
			PageLayout layout = layoutsDAO.retrieveLayout(info.name, orientation, false, false);
			if (layout != null) {
				result.add(layout);
			}
		}
		return result;
	}
}
