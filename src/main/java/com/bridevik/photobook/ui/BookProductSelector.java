/*
 * Lets the user browse BookProduct objects in a single-selection list, and shows the chosen
 * product's thumbnail, underlined bold name and read-only description in separate components that
 * callers fetch through the getters and place themselves. The constructor builds all components,
 * and setListData fills the list from a List. The selector listens to its own list, so each
 * settled selection updates the selection field and the three display components. setSelection
 * changes only the stored field, not the list or the displays.
 */
package com.bridevik.photobook.ui;

import com.bridevik.photobook.domain.BookProduct;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.porting.Porting;
import com.bridevik.ui.CategoryFilterCombo;
import com.bridevik.ui.Thumbnailable;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Defines a JLabel and JList combination to browse BookProducts, to be used to select a BookProduct 
 * for a Book.
 */
public class BookProductSelector implements ListSelectionListener {
	private JList list;
	private DefaultListModel model;
    private JLabel thumbnailDisplay;
    private JScrollPane scrollPane;
    private CategoryFilterCombo filterCombo = null;
    private JLabel nameLabel = null;
    private JTextArea descriptionArea = null;
    /**
     * Size applied to the thumbnail label in setupComponents, 335 by 280 pixels by default.
     */
    private Dimension thumbnailSize = new Dimension(335, 280);
    /**
     * Last product taken from the list by valueChanged or passed to setSelection; null until one
     * of those runs.
     */
    private BookProduct selection = null;
    
    public BookProductSelector() {
    	setupComponents();
    }
    
    public void setListData(List<BookProduct> data) {
    	// Replaces the model outright; a null list gives an empty model.
    	model = makeListModel(data);        
        list.setModel(model);
        // Selecting the first row fires valueChanged, which fills the displays; on an empty model
        // JList ignores index 0, so the previous selection and texts remain.
        list.setSelectedIndex(0);
    }
    
    protected void setupComponents() {
    	list = new JList<BookProduct>();
        list.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
     
        // The selector is its own listener, so valueChanged runs on every selection change of this
        // list.
        list.addListSelectionListener(this);
        list.setOpaque(false);
        
		scrollPane = new JScrollPane();
		scrollPane.getViewport().setView(list);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setAlignmentX(JScrollPane.LEFT_ALIGNMENT);
        
               
        thumbnailDisplay = new JLabel();
        thumbnailDisplay.setSize(thumbnailSize);
        thumbnailDisplay.setPreferredSize(thumbnailSize);
        thumbnailDisplay.setVerticalAlignment(JLabel.TOP);
        thumbnailDisplay.setHorizontalAlignment(JLabel.LEFT);
        
        filterCombo = new CategoryFilterCombo();
        
        // create nameLabel
        nameLabel = new JLabel();
        nameLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        nameLabel.setForeground(Porting.getPortingUI().getUISettings().getDarkColor());
        
        Hashtable<TextAttribute, Object> map = new Hashtable<TextAttribute, Object>();
        map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        // Bold and two points above the label's default size; the attribute map then adds
        // underlining on top of that font.
        Font f = new Font(nameLabel.getFont().getName(), Font.BOLD, nameLabel.getFont().getSize() + 2);
        nameLabel.setFont(f.deriveFont(map));
        
        // create descriptionArea
        descriptionArea = new JTextArea();
        descriptionArea.setOpaque(false);
        descriptionArea.setEditable(false);
    }
    
    public void setThumbnailSize(Dimension d) {
    	thumbnailSize = d;
    }
    
	private DefaultListModel makeListModel(List<BookProduct> products) {
		DefaultListModel result = new DefaultListModel();
		
		// Null input is treated as no products rather than failing.
		if (products != null) {
			for (BookProduct product : products) {
				result.addElement(product);
			}
		}
		
		return (result);
	}
	
	/**
	 * Clears the thumbnail by setting a null icon whenever the value is null, is not Thumbnailable
	 * or has no thumbnail image.
	 */
	private void displayThumbnail(Object value) {
		Icon icon = null;
		
		if (value != null) {
			if (value instanceof Thumbnailable) {
				BufferedImage image = ((Thumbnailable)value).getThumbnail();
				if (image != null) {
					icon = new ImageIcon(image);
				}
			}
		}
		
		thumbnailDisplay.setIcon(icon);
	}	

	/**
	 * Handle list selection.
	 * 
	 * @param e the selection event.
	 */
	public void valueChanged(ListSelectionEvent e) {
		try {
			// Skips intermediate events while the selection is still being dragged, and skips a
			// cleared selection, for example after the model is replaced, so the last product
			// stays shown.
			if (!list.getValueIsAdjusting() && list.getSelectedIndex() != -1) {
				selection = (BookProduct)list.getSelectedValue();
				displayThumbnail(selection);
				nameLabel.setText(selection.getName());
				descriptionArea.setText(selection.getDescription());
			}
		} catch (Throwable t) {
			
			// Any failure, for instance an element that is not a BookProduct, is logged at debug
			// level and swallowed, which can leave the displays partly updated.
			ApplicationHost.getInstance().getLogger().debug("Exception thrown in BookProductSelector", t);
		}
	}
	
	public BookProduct getSelection() {
		return (selection);
	}
	
	public void setSelection(BookProduct selection) {
		// Stores the value only; the list highlight, thumbnail and texts are not changed.
		this.selection = selection;
	}

	public JList getList() {
		return (list);
	}
	
	public JLabel getThumbnailDisplay() {
		return (thumbnailDisplay);
	}
	
	public JScrollPane getSctollingList() {
		return (scrollPane);
	}

	public DefaultListModel getListModel() {
		return (model);
	}
	
	public CategoryFilterCombo getFilterCombo() {
		return filterCombo;
	}

	public JLabel getNameLabel() {
		return (nameLabel);
	}
	
	public JTextArea getDescriptionArea() {
		return (descriptionArea);
	}
}
