/*
 * PageImagesView is a transparent, left-flowing panel for one page's images that limits how many
 * images a drop may bring; its nested PageEnclosingPanel wraps it as a selectable, draggable whole
 * page. acceptsDrop adds the page's current image count to the incoming count and compares the sum
 * with dropMaxImages. Dragging the enclosing panel registers it as thumbnail provider, clears the
 * selection and transfers a one-element list holding the PageImages. getTumbnail paints the panel
 * into an off-screen image with a white fill and a border.
 */
package com.bridevik.photobook.ui.placepictures;

import com.bridevik.swing.imagelist.ListDndFeedback;
import com.bridevik.ui.MyCursor;
import com.bridevik.utils.BridevikUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Display all images in a page
 */
public class PageImagesView extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Default cap; the constructor always replaces it with its maxDropImages argument.
	 */
	public static final int MAX_IMAGES = 8;  
	
	int dropMaxImages = MAX_IMAGES;
	PageImages pageImags;
	/**
	 * Also read once by PageEnclosingPanel's constructor to decide whether to install click and
	 * drag handling; changing it later does not add or remove those listeners.
	 */
	boolean acceptDrop = true;
	
	public PageImagesView(PageImages pageImags_, int maxDropImages){
		setLayout(new FlowLayout(FlowLayout.LEFT));
		setOpaque(false);
		pageImags = pageImags_;
		dropMaxImages = maxDropImages;
		setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		
		
	}
	
	public boolean acceptsDrop(int images) {
		// Example with a cap of 8: a page holding 5 images accepts 3 more (8 <= 8) and rejects 4
		// (9 > 8).
		return acceptDrop && pageImags.getImageCount() + images <= dropMaxImages ;
	}

	public void setAcceptsDrop(boolean val) {
		acceptDrop = val;
	}

	public PageImages getPageImags() {
		return pageImags;
	}
	
	
	/**
	 * A Panel that wraps the PageImagesView
	 */
	public static class PageEnclosingPanel extends JPanel implements TumbnailProvider{
		/**
		 * Lets the anonymous listeners pass this panel on, since inside them this is the listener
		 * object.
		 */
		PageEnclosingPanel mySelf = this;
		
		PageImagesView pageImagesView;
		public PageEnclosingPanel(final PageImagesView pageImags){
			pageImagesView = pageImags;
			setLayout(new BorderLayout(4,4));
			setOpaque(false);
			
			// Panels built while drops are refused stay inert: no selection on click and no drag.
			if (pageImags.acceptDrop){
				addMouseListener(new MouseAdapter(){
					@Override
					public void mouseClicked(MouseEvent e) {
						PageOrgenizerView.setCurrentSelection(mySelf);
					}			
				});
				
				setDragSource();
			}	
		}

		/**
		 * The panel must already have a non-zero size, because BufferedImage rejects a zero width
		 * or height.
		 */
		public BufferedImage getTumbnail() {
			BufferedImage image = new BufferedImage(getWidth(),
					getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics g = image.createGraphics();
			g.setColor(Color.white);
			g.fillRect(0,0,getWidth(),getHeight());
			g.setColor(BridevikUtils.getUISettings().getDefaultElementBorderColor());
			// The panel is opaque only while painting, so its background lands in the snapshot,
			// and it turns transparent again afterwards.
			setOpaque(true);
			this.paint(g);
			setOpaque(false);
			// The rectangle is inset by one pixel so the right and bottom edges fall inside the
			// image.
			g.drawRect(0,0,getWidth()-1,getHeight()-1);
			g.dispose();
			return image;			
		}

		public int getDropType() {
			// Type 2 marks a whole page as the dragged item.
			return 2;
		}

		public Object getDroppedItem() {
			return getPageImags();
		}
		public PageImages getPageImags() {
			return pageImagesView.getPageImags();
		}
		public int getDroppedItemsCount() {
			return pageImagesView.getPageImags().getImageCount();
		}

		public boolean acceptsDrop() {
			// Passes the page's own image count as the incoming count: a page with 3 images and a
			// cap of 8 passes, because 3 + 3 <= 8.
			return pageImagesView.acceptsDrop(getDroppedItemsCount());
		}		

		public void setAcceptsDrop(boolean val) {
			pageImagesView.setAcceptsDrop(val);
		}
		
		public void setSelected(boolean val) {
			if (val){
				setBorder(BorderFactory.createLineBorder(BridevikUtils.getUISettings().getHighlightColor()));
			} else {
				// The default line border is also one pixel wide, so switching selection does not
				// shift the layout.
				setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
			}			
			repaint();
		}		
		
		/**
		 * Sets a drag gesture recognizer on this object 
		 */
		protected void setDragSource(){
			DragSource dragSource = DragSource.getDefaultDragSource();
			DragSourceListener dsListener = new DragSourceListener() {
				public void dragDropEnd(DragSourceDropEvent dsde) {
					ListDndFeedback.endFeedback();
				}

				public void dragEnter(DragSourceDragEvent dsde) {
					// The drag cursor comes from MyCursor.getCursor(12) and is set again on enter,
					// over and action change.
					dsde.getDragSourceContext().setCursor(MyCursor.getCursor(12).getCursor());
				}

				public void dragExit(DragSourceEvent dse) {
				}

				public void dragOver(DragSourceDragEvent dsde) {
					dsde.getDragSourceContext().setCursor(MyCursor.getCursor(12).getCursor());
				}

				public void dropActionChanged(DragSourceDragEvent dsde) {
					dsde.getDragSourceContext().setCursor(MyCursor.getCursor(12).getCursor());
				}
			};
					
			DragGestureListener dgListener = new DragGestureListener() {
				public void dragGestureRecognized(DragGestureEvent dge) {
					// We are syncronizing the selection and drag operations
					// so that a drag operation will work even if the selection events are missed
					List<PageImages> fileList = new Vector<PageImages>();
					// The payload is the wrapped view's PageImages, as a one-element list.
					fileList.add(pageImagesView.getPageImags());
					final List<PageImages> ffFiles = fileList;
					DragSourceListener localdsListener = dsListener;
					PageOrgenizerView.setDndThumbnailProvider(mySelf);
					// Since we performed this sync operation, deselect so that we do not get 
					// a double drag event.
					PageOrgenizerView.setCurrentSelection(null);
					dragSource.startDrag(dge, DragSource.DefaultCopyDrop, new Transferable() {

						public Object getTransferData(DataFlavor flavor) {
							// Returns the same list whatever flavor is asked for;
							// javaFileListFlavor is the only flavor advertised.
							return ffFiles;
						}

						public DataFlavor[] getTransferDataFlavors() {
							DataFlavor[] flavors = null;
							try {
								flavors = new DataFlavor[1];
								flavors[0] = DataFlavor.javaFileListFlavor;
							} catch (Exception cnfe) {
							}
							return flavors;
						}

						public boolean isDataFlavorSupported(DataFlavor flavor) {
							boolean result = false;
							DataFlavor[] flavours = getTransferDataFlavors();
							if (flavours != null && flavours.length > 0) {
								result = flavor.equals(flavours[0]);
							}
							return result;
						}
					}, localdsListener);				
					
				}
			};
					
					
			// The recognizer offers only the copy action and starts on the platform's default drag
			// gesture.
			dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY,
					dgListener);		
		}

	}
	
}
