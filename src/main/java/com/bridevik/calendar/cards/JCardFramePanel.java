/*
 * Shows the card frames a user can pick in a browsable list, filtered by a category combo in the
 * toolbar and by the current card template. The constructor builds a CardFrameDao over the frame
 * folder and an optional backs folder. It then sets the 72 by 72 cell size, the renderer and the
 * combo before loadFrames, which fills the combo from the DAO's categories. Every filter callback,
 * switchFrames and loadFrames end in reload. reload takes frames from the DAO for the current side
 * and category and keeps those whose thumbnail shape matches the template page.
 */
package com.bridevik.calendar.cards;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.calendar.commands.CardFrameDao;
import com.bridevik.imaging.Imaging;
import com.bridevik.swing.imagebrowse.BrowsePanel;
import com.bridevik.swing.imagebrowse.ImageListCellRenderer;
import com.bridevik.swing.imagebrowse.ListCellValueProvider;
import com.bridevik.ui.CategoryFilterCombo;
import com.bridevik.ui.FilterCategories;
import com.bridevik.ui.FilterableDisplay;
import com.bridevik.utils.BridevikUtils;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Set;
import java.util.Vector;

public class JCardFramePanel extends BrowsePanel implements FilterableDisplay{
	private static final long serialVersionUID = 1L;
	public static final int kCardFront = 0;
	public static final int kCardBack = 1;
	public static final int kCardCenter = 2;
	/**
	 * One of kCardFront, kCardBack or kCardCenter; only front and back produce frames in reload.
	 */
	int curentCardSide = kCardFront;
	CardFrameDao dao;
	CategoryFilterCombo filterCombo = null;
	CardsTemplate lastCardsTemplate = null;
	
	/**
	 * Without a backs folder; the DAO gets null for it.
	 */
	public JCardFramePanel(File frameFolder, int tabPlacement, int layoutOrienjtation, boolean isLandscape) {
		this(frameFolder, null, tabPlacement, layoutOrienjtation,isLandscape);
	}
	
	public JCardFramePanel(File frameFolder, File backFolder, int tabPlacement, int layoutOrienjtation, boolean isLandscape){
		super (true,layoutOrienjtation );
		dao = new CardFrameDao(frameFolder, backFolder);
		screenSize = new Dimension(72, 72);
		setupDnD();
        setRenderer();
        // The combo must exist before loadFrames, which clears and refills it.
        setupFilterableDisplay();
        loadFrames();
        // the category combo above the frames (beside them it takes the narrow column's width)
        getToolBar().setOrientation(javax.swing.JToolBar.HORIZONTAL);
        add(getToolBar(), java.awt.BorderLayout.NORTH);
        
	}
	
	

	public void loadFrames(){
        this.listModel.clear();
        filterCombo.removeAllItems();
		dao.loadFrames();
		// Categories are inserted at indices 0, 1, 2 in the set's iteration order.
		Set<String> categories = dao.getClipartCategories(true);
		int i = 0;
		String propttypeValue = "";
		for(String category: categories){
			filterCombo.insertItemAt(category, i);
			i++;
			// Tracks the longest name, e.g. Holiday and Birthday Cards give a prototype of two
			// spaces plus Birthday Cards, so the combo is sized to the widest item.
			if(propttypeValue.length() < category.length()){
				propttypeValue = category;
			}
		}
		
		filterCombo.setPrototypeDisplayValue("  " + propttypeValue);
		if(filterCombo != null && filterCombo.getModel().getSize() > 0){
			// Selecting the first category lets reload find frames without the user choosing.
			filterCombo.setSelectedIndex(0);
		}
		// Reuses the last template, null on first load, which means landscape and no shape
		// filtering.
		reload(this.lastCardsTemplate);
	}

	
	private void setupFilterableDisplay(){
        filterCombo = new CategoryFilterCombo(this);
        filterCombo.setMaximumRowCount(20);
        BridevikUtils.getUISettings().fixComboBox(this.filterCombo, null, null);
        getToolBar().add(SwingTools.wrapWithInset(filterCombo, 3));
	}
	
    /**
     * A null list empties the display; otherwise the first frame is selected.
     */
    private void setFrames(ArrayList<FrameInfo> currentFrames) {
        this.listModel.removeAllElements();
    	
    	if(currentFrames != null){
    		for (FrameInfo frameInfo : currentFrames) {
    			this.listModel.addElement(frameInfo);
    		}
    		getList().setSelectedIndex(0);
    		resetListSize();
    	}
		repaint();		        		
    }
 
	public void reload(CardsTemplate cardsTemplate){
		lastCardsTemplate = cardsTemplate;
		// Without a template, landscape is assumed.
		boolean isLandscape = lastCardsTemplate == null ? true : cardsTemplate.isLandscape();
		ArrayList<FrameInfo> currentFrames = null;
		if(curentCardSide == kCardBack){
			// The back side ignores the combo and uses the DAO's card back name as the category.
			currentFrames = dao.getFrames(isLandscape,dao.getCardBackName());
		}
		else if(curentCardSide == kCardFront && filterCombo != null){
			String category = (String)filterCombo.getSelectedItem();
			if(category == null){
				// Falls back to the first category when nothing is selected.
				category = (String)filterCombo.getItemAt(0);
			}
			if(category != null){
				currentFrames = dao.getFrames(isLandscape,category);
			}
		}
		if(lastCardsTemplate != null && currentFrames != null){
			cardsTemplate.isPostCard();
			Dimension visualCardSize = cardsTemplate.GetPageSize();
			// A 600 by 400 page gives 1.5; a 72 by 48 thumbnail (1.5) is kept, a 72 by 72 one
			// (1.0) is dropped, the tolerance being 0.025.
			float aspectRatio = (float)visualCardSize.width/visualCardSize.height;
			// keep only frames whose thumbnail matches the card's aspect ratio
			ArrayList<FrameInfo> filtersFrames = new ArrayList<FrameInfo>();
			for(FrameInfo info : currentFrames){
				// A thumbnail whose size cannot be read is left out of the list.
				try {
					Dimension tnSize = Imaging.getImageSize(info.getThumbnail());
					float tnAspectRatio = (float)tnSize.width/tnSize.height;
					if(Math.abs(tnAspectRatio - aspectRatio) < 0.025f){
						filtersFrames.add(info);
					}
				} catch (Exception e) {
					
				}
			}
			currentFrames = filtersFrames;
		}
		setFrames(currentFrames);
	}

	/**
	 * Only the side is stored; orientation comes from the last template in reload.
	 */
	public void switchFrames(boolean isLandscape, int side){
		curentCardSide = side;
		reload(lastCardsTemplate);
	} 
	
	@Override
	protected void setRenderer(){
		// Cells show the FrameInfo's thumbnail file; any other value gets null.
		ImageListCellRenderer renderer = new ImageListCellRenderer(new ListCellValueProvider(){
		public File getDisplayFile(Object value) {
			if(value != null && value instanceof FrameInfo){
				return ((FrameInfo)value).getThumbnail();
			}
			return null;
		}
		});
		renderer.setScreenSize(screenSize);
		dataList.setCellRenderer(renderer);
	}
	
	@Override
	public FilterCategories getFilters() {
		return null;
	}
	@Override
	public void filter(Vector<FilterCategories.FilterCategory> filters) {
		this.reload(lastCardsTemplate);
	}
	@Override
	public void filter(FilterCategories.FilterCategory filter) {
		this.reload(lastCardsTemplate);
	}
	@Override
	public void filter(String filter) {
		this.reload(lastCardsTemplate);		
	}
	@Override
	public void filter(Object filter) {
		this.reload(lastCardsTemplate);
	}
	@Override
	public int getMode() {return 0;}

	@Override
	public int getVisibleRowCount() {return 0;}

	@Override
	public void setCategoryNameDisplay(String categoryName) {}
	
	public File getBaseFolder(){
		return dao.getFramesFolder();
	}
}
