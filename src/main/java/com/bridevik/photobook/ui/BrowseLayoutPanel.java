/*
 * Lists page layouts from PageLayoutDAO, loaded either for a book type or for an orientation. It
 * remembers which kind of load ran last so that reloadLayouts can repeat it. A
 * LayoutBrowserController built with the main window works on the same list, and the panel holds
 * the last layout taken into the layout editor for other code to read.
 */
package com.bridevik.photobook.ui;

import com.bridevik.photobook.dao.PageLayoutDAO;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.editor.layout.LayoutBrowserController;
import com.bridevik.photobook.ui.common.ThumbnailListCellRenderer;
import com.bridevik.swing.imagebrowse.BrowsePanel;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;

public class BrowseLayoutPanel extends BrowsePanel {

	private static final long serialVersionUID = 1L;
	private Dimension defaultDimension = new Dimension(72,72);
	private MainWindow window;
	private LayoutBrowserController controller;
	/**
	 * The book type of the last load, null when the last load was by orientation.
	 */
	private BookType type = null;
	/**
	 * Orientation of the last orientation load; reloadLayouts uses it when type is null.
	 */
	private int orientation = 0;
	/**
	 * The layout last taken from this panel into the layout editor.
	 */
	private PageLayout lastSourceLayout = null;
	
	public BrowseLayoutPanel(MainWindow window){
		super();
		this.window = window;
		setupDnD();
		controller = new LayoutBrowserController(window);
		// The controller is given this panel's list and acts on it directly.
		controller.setList(getList());
	}
	
	public void loadLayouts(BookType type){
		// Recording the type tells reloadLayouts to repeat a type load.
		this.type = type;
		setupView();
		// Clearing first keeps a reload from duplicating entries.
		listModel.clear();
		PageLayoutDAO pdao = new PageLayoutDAO();
		Vector layouts = pdao.retrieveLayouts(type);
				
		Iterator i = layouts.iterator();
		
		while (i.hasNext()){
			listModel.addElement(i.next());
		}
	}
	
	public void loadLayouts(int orientation){
		// Clearing type tells reloadLayouts to repeat an orientation load instead.
		this.type = null;
		this.orientation = orientation;
		setupView();
		listModel.clear();
		PageLayoutDAO pdao = new PageLayoutDAO();
		Vector layouts = pdao.retrieveLayouts(orientation);
		
		Iterator i = layouts.iterator();
		
		while (i.hasNext()){
			listModel.addElement(i.next());
		}
	}
	
	/**
	 * Loads again what the last load showed, e.g. after a layout was saved or deleted.
	 */
	public void reloadLayouts(){
		if (type != null) {
			loadLayouts(type);
		} else {
			loadLayouts(orientation);
		}
	}

	public LayoutBrowserController getController() {
		return controller;
	}

	public DefaultListModel getData() {
		return listModel;
	}

	public PageLayout getLastSourceLayout() {
		return lastSourceLayout;
	}

	public void setLastSourceLayout(PageLayout lastSourceLayout) {
		this.lastSourceLayout = lastSourceLayout;
	}

	private void setupView(){
		ThumbnailListCellRenderer renderer = new ThumbnailListCellRenderer();
		// Cell size comes from the window's size calculator for a height of 72. The renderer is
		// rebuilt on every load.
		Dimension dimension = window.getSizeCalculator().calcSizeByHeight(defaultDimension.height);
		renderer.setDimension(dimension);
		setRenderer(renderer);		
	}

}
