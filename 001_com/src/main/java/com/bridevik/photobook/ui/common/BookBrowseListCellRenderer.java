/*
 * Renders each list entry as a new panel with a thumbnail on top and text below. Thumbnails are
 * cached per value until the value reports a change. Values that are not Thumbnailable get a "No
 * thumbnail" placeholder and no text.
 */
package com.bridevik.photobook.ui.common;

import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class BookBrowseListCellRenderer implements ListCellRenderer{
	private Border iconBorder = null;
	private Dimension dimension = null;
	/**
	 * Keys are the list values themselves, so lookups depend on their equals and hashCode.
	 */
	private HashMap thumbnails = new HashMap(); 
	
	/**
	 * Adds 8 for the 4-pixel empty border on each side and 16 for the text row; a 72 by 72
	 * thumbnail gives 80 by 96.
	 */
	public static Dimension getPrototypeComponent(Dimension dimension) {
		return new Dimension(dimension.width + 8, dimension.height + 8 + 16);
	}

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		JLabel iconLabel = null;	
		JLabel textLabel = null;
		JPanel panel = new SafeJPanel();
		panel.setLayout(new BorderLayout());
		if ( value!=null && value instanceof Thumbnailable ){
			BufferedImage image = null;
			// A cached image is reused only while hasChanged is false. Otherwise a thumbnail is
			// generated at the current dimension and stored, and the flag is cleared.
			if (thumbnails.containsKey(value) == true && ((Thumbnailable)value).hasChanged() == false){
				image = (BufferedImage)thumbnails.get(value);
			}
			else{
				image = ((Thumbnailable)value).getThumbnail(dimension);
				thumbnails.put(value, image);
				((Thumbnailable)value).setHasChanged(false);
			}
			if ( image!=null ){
				iconLabel = JFactory.newJLabel();
				ImageIcon icon = new ImageIcon(image);
				if ( iconBorder!=null ) 
					iconLabel.setBorder(iconBorder); 
				iconLabel.setIcon(icon);
			}			
		}
		String text = value instanceof Thumbnailable ? ((Thumbnailable)value).getText() : null;
		if ( text!=null && text.length()!=0 ){
			textLabel=JFactory.newJLabel();
			// Text equal to "0" shows as "Front" and text equal to "1000" shows as "Back"; any
			// other text is shown as given.
			if(text.equalsIgnoreCase(new Integer(0).toString())){
				text = "Front";
			}
			if(text.equalsIgnoreCase(new Integer(1000).toString())){
				text = "Back";
			}			
			textLabel.setText(text);
			textLabel.setHorizontalAlignment(SwingConstants.CENTER);
		}
		if ( iconLabel!=null ) 
			panel.add(iconLabel, BorderLayout.NORTH);
		else
			panel.add(JFactory.newJLabel("No thumbnail"), BorderLayout.CENTER);
		if ( textLabel!=null ) 
			panel.add(textLabel, BorderLayout.SOUTH); 

		panel.setBorder(new EmptyBorder(4,4,4,4));
		// Unselected cells are always white rather than the list's own background.
		panel.setBackground( isSelected?list.getSelectionBackground():Color.white );

		return panel;
	}
	public void setIconBorder() {
		iconBorder = BorderFactory.createLineBorder(Color.BLACK);
	}
	public Dimension getDimension() {
		return dimension;
	}
	public void setDimension(Dimension dimension) {
		this.dimension = dimension;
	}	
}
