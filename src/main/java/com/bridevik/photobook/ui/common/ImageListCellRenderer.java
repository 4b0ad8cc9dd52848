/*
 * Renders list entries that are files as their image, loaded through the image cache at the
 * configured screen size and placed inside a padded panel. Non-file values and files that do not
 * exist render as an "Untitled" label.
 */
package com.bridevik.photobook.ui.common;

import com.dordefen.shared.image.cache.LocalImageCache;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

public class ImageListCellRenderer implements ListCellRenderer{
    private Dimension screenSize = new Dimension(72,72);
    /**
     * One view instance is shared by every cell, and each call replaces its image before the panel
     * is returned. This works because a list paints each cell right after asking for it.
     */
    private ImageListCellView iv = new ImageListCellView();
    private LocalImageCache cache;
    public void setCache(LocalImageCache cache) {
    	this.cache = cache;
    }
    public void setScreenSize(Dimension dim)
    {
    	this.screenSize = dim;
    }
    public Component getListCellRendererComponent(JList list, Object value,
                            int index, boolean isSelected, boolean cellHasFocus) {
        if(value!=null && value instanceof File )
        {
        	File file = (File) value;
        	if(!file.exists()){
        		return JFactory.newJLabel("Untitled");
        	}
        	// setCache must have been called before any existing file is rendered.
        	BufferedImage image = cache.loadImage(file,screenSize);
        	iv.setImage(image);
        } else {
        	return JFactory.newJLabel("Untitled");
        }
        
        JPanel panel =  new SafeJPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(new EmptyBorder(4,4,4,4));
        panel.add(iv,BorderLayout.CENTER);
        panel.setBackground( isSelected?list.getSelectionBackground():Color.white );
        return panel;
    }

	
}
