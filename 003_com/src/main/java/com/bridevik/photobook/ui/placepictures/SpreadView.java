/*
 * A transparent panel that lays out two pages' images side by side in a left-aligned flow with no
 * gaps. It answers drag-and-drop queries by offering exactly one item, one of its two pages, and
 * draws a line border while selected.
 */
package com.bridevik.photobook.ui.placepictures;

import com.bridevik.utils.BridevikUtils;

import java.awt.FlowLayout;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class SpreadView extends JPanel implements TumbnailProvider  {

	private static final long serialVersionUID = 1L;
	PageImages pageImags1, pageImags2;
	
	public SpreadView(PageImages pageImags1, PageImages pageImags2) {
		setLayout(new FlowLayout(FlowLayout.LEFT, 0,0));
		setOpaque(false);
		this.pageImags1 = pageImags1;
		this.pageImags2 = pageImags2; 
	}
	
	public BufferedImage getTumbnail() {
		return null;
	}
	
	public int getDropType() {		
		// The drop type is a fixed code; it does not depend on which pages the spread holds.
		return 3;
	}
	
	public Object getDroppedItem() {
		// The first page wins whenever it is non-null, so a spread holding both pages offers only
		// the first. The second is offered only when the first is null.
		return pageImags1!=null?pageImags1:pageImags2;
	}
	
	public int getDroppedItemsCount() {
		return 1;
	}
	
	public boolean acceptsDrop() {
		return true;
	}	

	public void setSelected(boolean val) {
		if(val)
			setBorder(BorderFactory.createLineBorder(BridevikUtils.getUISettings().getDefaultElementBorderColor()));
			else
				setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		repaint();
	}
}
