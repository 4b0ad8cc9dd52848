package com.bridevik.swing.imagebrowse;

import com.dordefen.shared.image.cache.LocalImageCache;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJPanel;
import com.bridevik.Messages;
import com.bridevik.imaging.Imaging;
import com.bridevik.photobook.ui.common.ImageListCellView;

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

/**
 * Renders list cells as image thumbnails; the file shown for a cell is
 * supplied by a ListCellValueProvider, which can be replaced for reuse.
 */
public class ImageListCellRenderer implements ListCellRenderer, ListCellValueProvider {

	/** The screen size. */
	protected Dimension screenSize = new Dimension(72, 72);	
	
	/** The image view. */
	protected ImageListCellView iv = new ImageListCellView();	
	
	/** The cache. */
	protected LocalImageCache cache;	
	
	/** The value provider. */
	protected ListCellValueProvider valueProvider = this;	
	

	/**
	 * Instantiates a new image list cell renderer.
	 */
	public ImageListCellRenderer(){
		
	}


	/**
	 * Instantiates a new image list cell renderer.
	 * 
	 * @param valueProvider the value provider
	 */
	public ImageListCellRenderer(ListCellValueProvider valueProvider){
		// this() keeps the field defaults (72x72 size, self as provider) before the provider is
		// overridden.
		this();
		
		this.valueProvider = valueProvider;
	}
	
	public void setCache (LocalImageCache cache) {
		this.cache = cache;
	}
	
	public Dimension getScreenSize() {
		return screenSize;
	}

	/**
	 * The size the thumbnail of file f is loaded at: the cell's screen size (the image is fitted
	 * inside it).
	 */
	public Dimension getScreenSize(File f) {
		return screenSize;
	}

	/**
	 * The thumbnail of file f (cell index) fitted in size: from the renderer's cache when one was
	 * set, else from the shared image loader.
	 */
	protected BufferedImage getImage(int index, File f, Dimension size) {
		if (cache != null) {
			return cache.loadImage(f, size);
		}
		return com.dordefen.shared.image.MemoryManager.getImageLoader().loadImage(f, size);
	}

	public void setScreenSize(Dimension screenSize) {
		this.screenSize = screenSize;
	}
		
	/* (non-Javadoc)
	 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
	 */
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		
		BufferedImage newImg = null;
		File f = valueProvider.getDisplayFile(value);
		// A null file, including any non-File value with the default provider, shows the untitled
		// label.
		if (f == null) return JFactory.newJLabel(Messages.getString("UNTITLED"));

		// Missing or unsupported files also get the placeholder instead of a thumbnail.
		if ( (!f.exists()) || !(Imaging.isSupportedImageType(f)) )
        	return JFactory.newJLabel(Messages.getString("UNTITLED"));
		

        // setCache must be called before the first cell is rendered. Images are loaded at
        // screenSize.
        newImg = getImage(index, f, getScreenSize(f));
        // One view instance is reused for every cell and holds only the image of the last cell
        // rendered.
        iv.setImage(newImg);
	
	    JPanel jp = new SafeJPanel();
	    jp.setLayout(new BorderLayout());
	    jp.setBorder(new EmptyBorder(4, 4, 4, 4));
	    jp.add(iv,BorderLayout.CENTER);
	    // Unselected cells are always white, not the list's own background.
	    jp.setBackground((isSelected)?list.getSelectionBackground():Color.white);
	    return jp;
	}
	
	
	/**
	 * Sets the value provider.
	 * 
	 * @param valueProvider the new value provider
	 */
	public void setValueProvider(ListCellValueProvider valueProvider) {
		this.valueProvider = valueProvider;
	}

	/* (non-Javadoc)
	 * @see com.bridevik.swing.imagebrowse.ListCellValueProvider#getDisplayFile(java.lang.Object)
	 */
	public File getDisplayFile(Object value) {
		// Any non-File value maps to null.
		if (value != null && value instanceof File) {
			return (File) value;
		}
		return null;
	}
	

}
