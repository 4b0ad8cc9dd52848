/*
 * Renders each list entry as a new panel holding the value's thumbnail and, below or beside it,
 * its text in a fixed 72 by 72 text area. The orientation picks the box axis. Optional black line
 * borders can be switched on for the panel and for the icon. Thumbnails are requested from the
 * value on every render, at the configured dimension.
 */
package com.bridevik.photobook.ui.common;

import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJPanel;
import com.bridevik.ui.Thumbnailable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class IconLabelListCellRenderer implements ListCellRenderer{
    private Border border=null; 
    private Border iconBorder=null;
    private Dimension dimension = null;
    private int orientation;
    private int textHorizontalAlignment;
    
   	/**
   	 * Defaults to a vertical stack with centered text alignment.
   	 */
   	public IconLabelListCellRenderer (){
   		this(BoxLayout.Y_AXIS,SwingConstants.CENTER);
   	}
   	
   	public IconLabelListCellRenderer (int orientation, int textHorizontalAlignment){
   		this.orientation = orientation;
   		this.textHorizontalAlignment = textHorizontalAlignment;
   	}

   	public Component getListCellRendererComponent(JList list, Object value,
                            int index, boolean isSelected, boolean cellHasFocus){
        // Each render resets the list to fixed cells 144 wide and 80 high, replacing any cell size
        // the list had.
        list.setFixedCellHeight(80);
        list.setFixedCellWidth(144);
       	JLabel iconLabel = null;
       	JTextArea textLabel = null;
       	JPanel panel =  new SafeJPanel();
       	// X_AXIS puts the icon and text side by side; any other value stacks them top to bottom.
       	panel.setLayout(new BoxLayout(panel, orientation == BoxLayout.X_AXIS ? BoxLayout.LINE_AXIS : BoxLayout.PAGE_AXIS));
       	if ( value!=null && value instanceof Thumbnailable ){
       		BufferedImage image = ((Thumbnailable)value).getThumbnail(dimension);
       		if ( image!=null ){
       			iconLabel = JFactory.newJLabel();
       			ImageIcon icon = new ImageIcon(image);
       			if ( iconBorder!=null ) 
       				iconLabel.setBorder(iconBorder); 
       			iconLabel.setIcon(icon); 
       		}
       		String text = ((Thumbnailable)value).getText();
       		// Text is shown only for Thumbnailable values with non-empty text; other values get
       		// only the "No thumbnail" label.
       		if ( text!=null && text.length()!=0 ){
       			textLabel=JFactory.newJTextArea();
       			// Setting the size, preferred, minimum and maximum sizes all to 72 by 72 keeps the
       			// box layout from stretching or shrinking the text area.
       			textLabel.setSize(new Dimension(72,72));
       			textLabel.setPreferredSize(new Dimension(72,72));
       			textLabel.setMinimumSize(new Dimension(72,72));
       			textLabel.setMaximumSize(new Dimension(72,72));
       			textLabel.setForeground(Color.BLACK);
       			textLabel.setOpaque(false);
       			textLabel.setBorder(new EmptyBorder(4,4,4,4));
       			textLabel.setText(text);
            }
       	}
       	if ( iconLabel!=null ) 
       		panel.add(iconLabel);
       	else
            panel.add(JFactory.newJLabel("No thumbnail"));
       	if ( textLabel!=null )
       		panel.add(textLabel); 
       	// Uses the black line border once setBorder has been called, and a 4-pixel empty margin
       	// otherwise.
       	panel.setBorder(border!=null ? border : new EmptyBorder(4,4,4,4));
       	panel.setBackground( isSelected?list.getSelectionBackground():Color.white );

       	return panel;
   	}

   	/**
   	 * Takes no argument; it switches on the black line border used for every later cell.
   	 */
   	public void setBorder() {
       	border = BorderFactory.createLineBorder(Color.BLACK);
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
	public int getOrientation() {
		return orientation;
	}
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	public int getTextHorizontalAlignment() {
		return textHorizontalAlignment;
	}
	public void setTextHorizontalAlignment(int textHorizontalAlignment) {
		this.textHorizontalAlignment = textHorizontalAlignment;
	}
}
