/*
 * A one-row, horizontally scrolling strip of page thumbnails built on a JList. Each insertPages
 * call rebuilds the list from a PageItem array, keeps the previous selection clamped to the new
 * range, and wires a renderer that pairs each thumbnail with its name set vertically. Thumbnails
 * come from the window frame through PageItem.getImage, keyed by page value. The panel listens to
 * the frame for "pageupdatetn" events to repaint the strip, and it re-fires settled selection
 * changes as "PageListPanelSelectionChanged". fLabelInfo is the array behind the list, and most
 * accessors index into it directly, so insertPages must run before they are called.
 */
package com.bridevik.calendar.main;

import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.main.TransparentBackground;
import com.bridevik.framework.utils.GeometricTransforms;
import com.bridevik.imaging.ImageUtils3;
import com.bridevik.imaging.Imaging;
import com.bridevik.laf.TransparencyLevel;
import com.bridevik.porting.Porting;
import com.bridevik.swing.VerticalItems.VTextIcon;
import com.bridevik.utils.BridevikUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JPageListPanel extends TransparentBackground implements PropertyChangeListener
{
	/**
	 * Property name matched case-insensitively in propertyChange; the event's new value carries
	 * the page number.
	 */
	public static final String kUpdatePageTN = "pageupdatetn";
	public static final int kPageIconSize = 212;
	/**
	 * Width in pixels of the blank page image.
	 */
	public static final int kDispalaySize = 72;
	
	WindowFrame windowFrame;
	/**
	 * Null until insertPages; getIndex, getValue, getName, setName and the image accessors fail
	 * with a NullPointerException before then.
	 */
	PageItem  fLabelInfo[] = null;
	JList		fPageList;
	/**
	 * Holds -99 before any list exists; after insertPages it tracks the list's selected index and
	 * supplies the "old" value for selection events.
	 */
	int fOldSelection = -99;
	boolean fixedCellWidth = true;
	
	public JPageListPanel(WindowFrame windowFrame, boolean fixedCellWidth)
	{
		super();
		this.windowFrame = windowFrame;
		setLayout( new BorderLayout(0, 0 ) );

		setOpaque(false);
		this.fixedCellWidth = fixedCellWidth;
		// Registers with the frame so its property events reach propertyChange.
		windowFrame.addPropertyChangeListener(this);
	}
	
	public static BufferedImage getEmptyPageImage(Dimension ratio)
	{
		final int w = kDispalaySize;
		// Height keeps the ratio with integer division: a 4:3 ratio gives 72 * 3 / 4 = 54; a zero
		// ratio width throws ArithmeticException.
		final int h = kDispalaySize * ratio.height / ratio.width;
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D big = bi.createGraphics();
		big.setBackground( Color.white);
		big.fillRect(0, 0, w, h);
		big.setColor( Color.black );
		// The outline is drawn at w-1 by h-1 so the one-pixel border stays inside the image.
		big.drawRect(0, 0, w - 1, h - 1 );
		return bi;
	}
	
	public void insertPages(final PageItem [] labels)
	{
		insertPages(labels, TransparencyLevel.NO_TRANSPARENCY);
	}

	public void insertPages(final PageItem [] labels, TransparencyLevel transparencyLevel)
	{
		// Remembers the old list's selection, or -1 when there is none, so it survives the
		// rebuild.
		int index = -1;
		if( fPageList != null )
		{
			index = fPageList.getSelectedIndex();
		}
		
		fLabelInfo = labels;
		
		// Drops the previous scroll pane and list, along with the list's selection listener.
		removeAll();
	    
	    fPageList = JFactory.newJList(labels);
	    // Clamps into range: a previous index of 7 with 5 labels selects 4, and -1 selects 0; on
	    // an empty array the call selects nothing.
	    fPageList.setSelectedIndex(Math.max(0, Math.min(labels.length - 1, index)));

	    
	    fPageList.setOpaque(true);
	    // Background is the panel colour adjusted for the requested transparency level.
	    fPageList.setBackground(Porting.getPortingUI().getUISettings().getColorWithTransparency(BridevikUtils.getUISettings().getPanelBGColor(), transparencyLevel));
	    fPageList.setBorder(BorderFactory.createLineBorder(BridevikUtils.getUISettings().getPanelBGColor()));
	    
	 // Add a listener to track changes to the list selection
	    fPageList.addListSelectionListener(new ListSelectionListener() {
	      public void valueChanged(ListSelectionEvent e) {
	        listSelectionChanged(e);
	      }
	    });
	    fPageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION );
	    
	    // Lay the cells out in a single horizontal row.
	    fPageList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
	    fPageList.setVisibleRowCount(1);
	    
	    // Both modes use 98-pixel-tall cells (84 plus 14); the wide mode doubles the width to 168,
	    // and a null prototype leaves the fixed sizes in charge.
	    if (fixedCellWidth) {
	    	fPageList.setFixedCellHeight(84+14);
		    fPageList.setFixedCellWidth(84);
		    fPageList.setPrototypeCellValue(null);
	    } else {
	    	fPageList.setFixedCellHeight(84+14);
		    fPageList.setFixedCellWidth(84+84);
		    fPageList.setPrototypeCellValue(null);
	    }

	    fPageList.setCellRenderer(new ListCellRenderer(){
	        public Component getListCellRendererComponent(JList list,
	            Object value, int index, boolean isSelected, boolean cellHasFocus)
	        {
	          PageItem info = (PageItem)value;
	          BufferedImage image = info.getImage();
	          // PageItem.getImage asks the frame by page value; when that yields null, the
	          // renderer asks the frame by list position instead.
	          if( image == null )
	          {
	            image = windowFrame.getPageThumbnail(index);
	            image = info.getOldImage() != null ? info.getOldImage() : image;
	            info.setImage(image);
	          }
	          
	          try {
		          if (fixedCellWidth) {
		        	  // Fixed-width cells scale with a target of 56; wide cells are sized by
		        	  // getRatioSize against a 144 by 72 box.
		        	  image = Imaging.scaleImage(image, 56);
		        	  info.setImage(image);
		          } else {
		        	  Dimension imageSize = new Dimension(image.getWidth(), image.getHeight());
		        	  Dimension d = GeometricTransforms.getRatioSize(imageSize, new Dimension(144, 72));
		        	  image = Imaging.scaleImage(image, d); 
		        	  info.setImage(image);
		          }
	          } catch (Exception e) {
	        	  // A scaling failure is logged and the unscaled image is shown.
	        	  Debug.debug(e);
	          }
	          
	          ImageIcon icon = new ImageIcon(image);
	          JLabel label = new JLabel(icon);
	          Porting.getPorting().reconfigureFont(label);
	          Font f = label.getFont();
	          // Keeps the label's font family and style at 7 points for the vertical page name.
	          label.setFont(new Font(f.getName(), f.getStyle(), 7));
	          // The page name is drawn vertically with a leading space, to the left of the
	          // thumbnail.
	          VTextIcon vtext = new VTextIcon(label, " " + info.getName(), 2);
	          JLabel textIcon = new JLabel(vtext);
	          textIcon.setVerticalAlignment(SwingConstants.BOTTOM);
	          textIcon.setHorizontalAlignment(SwingConstants.RIGHT);
	          textIcon.setForeground(BridevikUtils.getUISettings().getPanelFGColor());
	          JComponent result = new JPanel();
	          result.setLayout(new BorderLayout(0, 0));
	          result.add(textIcon, BorderLayout.CENTER);
	          result.add(label, BorderLayout.EAST);
	          if( isSelected )
	          {
	            // Selected cells wrap the 2-pixel padding in the highlight border; unselected
	            // cells get the padding alone.
	            result.setBorder( new CompoundBorder(BridevikUtils.getUISettings().getHighlightBorder(), BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) ) );
	          }
	          else
	          {
	            result.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );
	          }
	          
	          result.setEnabled(list.isEnabled());
	          
	          textIcon.setOpaque(true);
	          
	          return result;
	        }} 
	    );

		JScrollPane scrollingList = new JScrollPane(fPageList);
		
		scrollingList.setOpaque(false);
		scrollingList.setBackground(BridevikUtils.getUISettings().getPanelBGColor());
		scrollingList.getViewport().setOpaque(false);
		scrollingList.setBorder(null);
		
		add(scrollingList, BorderLayout.CENTER);

		// A single row needs only horizontal scrolling, so the vertical bar is suppressed.
		scrollingList.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		scrollingList.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

	    // Synced so the first selection event after a rebuild reports the restored selection as
	    // its old value.
	    fOldSelection = fPageList.getSelectedIndex();
		
	    // The children were swapped, so layout is refreshed before the next paint.
	    invalidate();
	    validate();
	    revalidate();
	}

	class SolidJComponent extends JComponent
	{
		Color bgColor;
		public SolidJComponent(Color bg)
		{
			super();
			bgColor = bg;
		}
		protected void paintComponent(Graphics g)
		{
			g.setColor(bgColor);
			Dimension size = getSize();
			g.fillRect(0, 0, size.width, size.height);
		}
	}

	/**
	 *@return the number of elements
	 */
	public int ellemntCount()
	{
		return fLabelInfo == null ? 0 : fLabelInfo.length;
	}

	/**
   * Returns a zero based position where the given element is,
   * or -1 if there is none.

	 *@param value - a value of an element that we need to know the index for
	 *@return an index of the element
	 */
	public int getIndex(int value)
	{
		int result = -1;
		// Linear scan returning the first match; -1 when no page has that value.
		for( int i = 0; i < fLabelInfo.length; i++ )
		{
			if( fLabelInfo[i].getValue() == value )
			{
				result = i;
				break;
			}
		}
		
		return result;
	}

	/**
	 * Returns a value for the property at a given zero based position
	 *@param index - the zero based position
	 *@return the value from the given index
	 */
	public int getValue( int index )
	{
		// Clamps the index: -1 reads the first item and anything past the end reads the last; an
		// empty array makes the index -1 and throws.
		return fLabelInfo[Math.max(0, Math.min(index, fLabelInfo.length - 1))].getValue();
	}

	/**
   * Returns a value for the currently selected property

	 *@return the value for the current selection
	 */
	public int getValue()
	{
		// With no selection the index is -1, which the clamp turns into the first item's value.
		return getValue( fPageList.getSelectedIndex() );
	}

	/**
   * Sets the current selection from the given index

	 *@param index
	 */
	public void setValue( int index )
	{
    fOldSelection = fPageList.getSelectedIndex();
		// The entry selected and scrolled into view is one past the given index.
		fPageList.setSelectedIndex( index + 1 );
		
		fPageList.ensureIndexIsVisible(index + 1);
	}
	
	/**
   * Programatically update the name of a property, at the given zero
   * based index
   * 
	 * @param index --> position index/ not adding 1 for page 0
	 * @param text - a name to set
	 */
	public void setName(int index, String text)
	{
		// No bounds check, and the list is not repainted here.
		fLabelInfo[index].setName(text );
	}
	
  /**
   * Returns the property name for the given zero
   * based index position.

	 *@param index - on element index oposed to property value
	 */
	public String getName(int index)
	{
		return fLabelInfo[index].getName();
	}

	public void invalidateImage(int index)
	{
		fLabelInfo[index].setImage(null);
	}

	public void setImage(int index, Icon icon)
	{
		if (icon instanceof ImageIcon){
			// Only ImageIcon instances are converted; any other Icon is ignored.
			BufferedImage image = ImageUtils3.imageToBufferdImage(((ImageIcon)icon).getImage());
			setImage(image, index);
		}
	}
	public BufferedImage getImage(int index) {
		return fLabelInfo[index].getImage();
	}

	public void setImage(BufferedImage image, int index){
		fLabelInfo[index].setImage(image);
		// Validates at once and defers the repaint to the event queue.
		fPageList.validate();
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				repaint();
			}
		});
	}

	public void listSelectionChanged(ListSelectionEvent e)
	{
		// Only react once the selection has settled on an entry; a cleared selection changes no
		// page.
		if (!e.getValueIsAdjusting() && fPageList.getSelectedIndex() >= 0)
		{
			// The old value is -1 when nothing was selected before; otherwise it is that item's
			// page value.
			int oldV = fOldSelection < 0 ? -1 : fLabelInfo[fOldSelection].getValue();
			int newV = fPageList.getSelectedIndex() == 0 ? -1 : fLabelInfo[fPageList.getSelectedIndex()].getValue();
			fOldSelection = fPageList.getSelectedIndex(); 
			// Listeners receive the previous page value as the old value and the constant -999 as
			// the new one.
			firePropertyChange("PageListPanelSelectionChanged", oldV, -999);
		}
	}
	
	
	public Vector<String> getPrototypeValues()
	{
		Vector<String> v = new Vector<String>();
		for( int i = 0; i < fLabelInfo.length; i++ )
		{
			// Each name is padded with one space on each side.
			v.add(" " + getName( i ) + " ");
		}
		
		return v;
	}

	
	public static class PageItem
	{
		String name;
		BufferedImage image, oldImage;
		int value;
		WindowFrame windowFrame;
		
		public PageItem(WindowFrame wf, String s, BufferedImage img, int v)
		{
			name = s;
			image = img;
			value = v;
			windowFrame = wf;
		}

		public String getName()
		{
			return name;
		}

		public void setName(String s)
		{
			name = s;
		}

		public BufferedImage getOldImage()
		{
			return getImage();
		}
		
		public BufferedImage getImage()
		{
			// Fetched from the frame on every call by page value, not list index, so a repaint
			// always shows the frame's current thumbnail.
			return windowFrame.getPageThumbnail(value);
		}

		public void setImage(BufferedImage i)
		{
		}

		public int getValue()
		{
			return value;
		}
	}

	public JList getPageList()
	{
		return fPageList;
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		if (evt.getPropertyName().equalsIgnoreCase(kUpdatePageTN))
		{
			// The event value must be an Integer; it is clamped only at the top, so page 12 with
			// 10 items becomes index 9, while a negative value is not clamped.
			invalidateImage(Math.min((Integer)evt.getNewValue(), fLabelInfo.length - 1));
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					// Repaint is deferred to the event queue.
					fPageList.repaint();
				}
			});
		}
	}

	public void setSelected(int index){
		fPageList.setSelectedIndex(index);
	}
	public int getSelected(){
		return  fPageList.getSelectedIndex();
	}
	
	public int getPageCount(){
		// Read from the list model, which matches the label array passed to insertPages.
		return fPageList.getModel().getSize();
	}
}
