package com.bridevik.photobook.ui;

import com.bridevik.photobook.dao.PageLayoutDAO;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.ui.common.ThumbnailListCellRenderer;
import com.bridevik.photobook.util.SizeCalculator;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.Vector;

public class BrowseLayoutPanel extends BrowsePanel {

	private static final long serialVersionUID = 1L;
	private Dimension defaultDimension = new Dimension(72,72);
	
	public BrowseLayoutPanel(){
		super();
		setupDnD();
	}
	
	public void loadLayouts(BookType type){
		setupView();
		// Clearing first makes each load replace the list rather than append to it.
		listModel.clear();
		PageLayoutDAO pdao = new PageLayoutDAO();
		Vector layouts = pdao.retrieveLayouts(type);
				
		Iterator i = layouts.iterator();
		
		while (i.hasNext()){
			listModel.addElement(i.next());
		}
	}
	
	public void loadLayouts(int orientation){
		setupView();
		listModel.clear();
		PageLayoutDAO pdao = new PageLayoutDAO();
		Vector layouts = pdao.retrieveLayouts(orientation);
		
		Iterator i = layouts.iterator();
		
		while (i.hasNext()){
			listModel.addElement(i.next());
		}
	}
	
	private void setupView(){
		// A new renderer is built on every load, sized from the 72-pixel default height.
		ThumbnailListCellRenderer renderer = new ThumbnailListCellRenderer();
		Dimension dimension = SizeCalculator.getInstance().calcSizeByHeight(defaultDimension.height);
		renderer.setDimension(dimension);
		setRenderer(renderer);		
	}

}
