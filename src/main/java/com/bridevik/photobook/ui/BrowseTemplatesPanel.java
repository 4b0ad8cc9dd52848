/*
 * Lists book templates from BookTemplateDAO for one orientation. It rebuilds an icon-and-label
 * renderer on every load, and the renderer and the DAO's thumbnails share the same size. The
 * orientation is kept so reloadTemplates can repeat the last load.
 */
package com.bridevik.photobook.ui;

import com.bridevik.photobook.dao.BookTemplateDAO;
import com.bridevik.photobook.ui.common.IconLabelListCellRenderer;
import com.bridevik.swing.imagebrowse.BrowsePanel;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;

public class BrowseTemplatesPanel extends BrowsePanel {

	private static final long serialVersionUID = 1L;
	private Dimension defaultDimension = new Dimension(72,72);
	private Dimension dimension = null;
	private int orientation = 0;
	public BrowseTemplatesPanel(){
		super();
		setupDnD();
	}
	
	public void loadTemplates(int orientation){
		listModel.clear();
		this.orientation = orientation;
		
		IconLabelListCellRenderer renderer =
			new IconLabelListCellRenderer(JLabel.CENTER, JLabel.LEFT);
		renderer.setIconBorder();	
		// A dimension given through setDimension takes precedence; otherwise 72 by 72 is used, for
		// both the renderer and the DAO thumbnails.
		renderer.setDimension(dimension != null ? dimension : defaultDimension);
		this.setRenderer(renderer);
		
		BookTemplateDAO dao = new BookTemplateDAO();
		dao.setThumbnailSize(dimension != null ? dimension : defaultDimension);
		Vector templates = dao.retrieveTOC(orientation);
		// A null result leaves the list empty.
		if(templates != null){
			Iterator i = templates.iterator();
			while(i.hasNext()){
				listModel.addElement(i.next());
			}
		}
	}
	
	public void reloadTemplates(){
		listModel.clear();
		loadTemplates(this.orientation);
	}
	
	public void setDimension(Dimension d){
		// Takes effect only at the next load.
		dimension = d;
	}

}
