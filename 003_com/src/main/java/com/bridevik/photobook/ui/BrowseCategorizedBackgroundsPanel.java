package com.bridevik.photobook.ui;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.photobook.dao.PageBackgroundDAO;
import com.bridevik.photobook.ui.common.BackgroundBrowseListCellRenderer;
import com.bridevik.swing.imagebrowse.BrowsePanel;
import com.bridevik.ui.BackgroundDAO;
import com.bridevik.ui.CategoryFilterCombo;
import com.bridevik.ui.Defaults;
import com.bridevik.ui.FilterCategories;
import com.bridevik.ui.FilterableDisplay;
import com.bridevik.utils.BridevikUtils;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * This is an BrowseCategorizedBackgroundsPanel, which is a descendant of BrowsePanel
 * with Filtersupport
 */
public class BrowseCategorizedBackgroundsPanel extends BrowsePanel implements FilterableDisplay {

	private static final long serialVersionUID = 1L;

	BackgroundDAO backgroundprovider;

	protected CategoryFilterCombo filterCombo = null;
	protected HashMap<String, File[]> _categoriesMap;

	public BrowseCategorizedBackgroundsPanel(BackgroundDAO backgroundprovider, int orinetationType) {
		super(true, orinetationType) ;
		this.backgroundprovider = backgroundprovider;

		// Set the default size of the background list here.
		getList().setPreferredSize(new Dimension(165,1800));

		//set up DnD support
		setupDnD();

		setRenderer(new BackgroundBrowseListCellRenderer()) ;
		getList().setSelectionBackground(Defaults.getDefaultElementBorderColor());

		// Creates a category combo box
		setupFilterableDisplay();
		showToolBar();

	}

	public void loadBackgrounds() {
		// Both the list and the combo are rebuilt on every call.
		listModel.clear();
		filterCombo.removeAllItems();

		// Loads all background images and sorts them by Category
		PageBackgroundDAO dao = new PageBackgroundDAO();
		_categoriesMap = dao.getCategoriesMap();

		//get the sort order of the backgrounds
		HashMap<Integer,String> categoriesOrder = dao.getCategoriesOrder();
		int i = 0;
		String activeCategory = "";
		String propttypeValue = "";

		// HashMap keys have no defined order, so they are sorted to insert categories in ascending
		// order.
		List<Integer> list= new ArrayList<Integer>(categoriesOrder.keySet());
		Collections.sort(list);

		for(Integer catOrder : list) {
			String category = categoriesOrder.get(catOrder);

			// If General Category is empty, don't add it to the combo
			if (category == Messages.getString(PageBackgroundDAO.BG_CAT_GENERAL) &&
					(_categoriesMap.get(Messages.getString(PageBackgroundDAO.BG_CAT_GENERAL)) == null ||
					_categoriesMap.get(Messages.getString(PageBackgroundDAO.BG_CAT_GENERAL)).length <= 0))
			{
				continue;
			}

			//categories have already been sorted in the ascending order hence just insert
			filterCombo.insertItemAt(category, i);

			// Keeps the longest name as prototype value and the first category as the active one
			if(propttypeValue.length() < category.length())
				propttypeValue = category;
			if(i == 0)
				activeCategory = category;
			i++;
		}

		// The combo width is sized to the longest category name plus two spaces of padding.
		filterCombo.setPrototypeDisplayValue("  " + propttypeValue);

		// Fills the list view with the active category
		File[] backgrounds = _categoriesMap.get(activeCategory);
		if (backgrounds != null){
			for (File thumbFile : backgrounds) {
				listModel.addElement(thumbFile);
			}

		}
		filterCombo.setSelectedIndex(0);
		getList().setSelectedIndex(0);
	}

	protected void setupFilterableDisplay(){
		filterCombo = new CategoryFilterCombo(this);
		BridevikUtils.getUISettings().fixComboBox(filterCombo, null, null);
		// At most 20 categories are shown before the popup scrolls.
		filterCombo.setMaximumRowCount(20);
		getToolBar().add(SwingTools.wrapWithInset(filterCombo, 3));
	}

	public void filter(Vector<FilterCategories.FilterCategory> filters) {
	}

	public void filter(FilterCategories.FilterCategory filter) {
	}

	public void filter(String filter) {
		listModel.clear();

		// An unknown category leaves the list empty, and its size and selection are not reset.
		File[] backgrounds = _categoriesMap.get(filter);
		if (backgrounds != null){
			for (int i=0; i < backgrounds.length; i++) {
				listModel.addElement(backgrounds[i]);
			}
		    resetListSize();
			getList().setSelectedIndex(0);
		}
	}

	public FilterCategories getFilters() {
		return null;
	}

	public int getMode() {
		return 0;
	}
	public int getVisibleRowCount() {
		return 0;
	}
	public void setCategoryNameDisplay(String categoryName) {
	}
	public void filter(Object filter) {
		// Only String filters are applied; any other type is ignored.
		if ( filter instanceof String ) {
			filter((String)filter);
		}
	}
}
