/*
 * Shows one page image as an asynchronously loaded picture, and for a real, non-empty image adds
 * hover rotation icons, click-to-rotate and dragging. Mouse enter and exit toggle isMouseOver,
 * which paintOver reads to decide whether to draw the icons. A click first goes to intrepertClick,
 * which hit-tests the icon rectangles and may call rotateFime, and then selects this view through
 * PageOrgenizerView. A drag gesture registers this view as the thumbnail provider, clears the
 * selection and transfers a one-element list holding the PaheImage. As a TumbnailProvider it
 * reports drop type 1 with exactly one item.
 */
package com.bridevik.photobook.ui.placepictures;

import com.dordefen.shared.util.MyGeometry;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.platformui.BaseUI;
import com.bridevik.swing.AsynchImageView;
import com.bridevik.swing.imagelist.ListDndFeedback;
import com.bridevik.utils.BridevikUtils;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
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

/**
 * Paints an image in a page image window
 */
public class PageImageView extends AsynchImageView implements TumbnailProvider {
	/**
	 * Both icons are shared by every view, and their pixel sizes set the size and position of the
	 * rotation hit areas.
	 */
	public static final Image rightIcon = Toolkit.getDefaultToolkit().getImage(BridevikUtils.getResourceFile("rotateCW_white.png").getAbsolutePath());
	public static final Image leftIcon = Toolkit.getDefaultToolkit().getImage(BridevikUtils.getResourceFile("rotateCCW_white.png").getAbsolutePath());
	/**
	 * Written only by the mouse listener and read by paintOver, so icons appear only while the
	 * pointer is inside the component.
	 */
	boolean isMouseOver = false;
	/**
	 * May be null; the constructor then shows the empty page file and installs no listeners.
	 */
	PaheImage pageImage; 
	/**
	 * Lets the anonymous listeners pass this view on, since inside them this is the listener
	 * object.
	 */
	PageImageView mySelf = this;
	
	public PageImageView(PaheImage paheImage, Dimension pageSize){
		setOpaque(true);
		pageImage = paheImage;
		// A null page falls back to the shared empty page file, so the view still has something to
		// paint.
		RotatedFile file = paheImage == null ? PaheImage.getEmtyPageFile() : paheImage.getFile();
		setFile(file);
		setPreferredSize(pageSize);
		
		// Null or empty placeholders get no hover, click or drag handling, which is why
		// intrepertClick can dereference pageImage without a null check.
		if (paheImage != null && !paheImage.isEmptyImage()){
			addMouseListener(new MouseAdapter(){
				@Override
				public void mouseEntered(MouseEvent e) {
					isMouseOver = true;
					repaint();
				}
	
				@Override
				public void mouseExited(MouseEvent e) {
					isMouseOver = false;
					repaint();
				}
	
				@Override
				public void mouseClicked(MouseEvent e) {
					// The rotation hit test runs before selection, so a click on an icon both
					// rotates the image and selects this view.
					intrepertClick(e.getPoint());
					PageOrgenizerView.setCurrentSelection(mySelf);
				}			
			});
			
			setDragSource();
		}		
		setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	}

	/**
	 * Check the mouse click location and perform any relevant action 
	 * @param point
	 * @return always 0
	 */
	protected int intrepertClick(Point point) {
		int result = 0;
        // Should we rotate ?
		BufferedImage image = getImage();
		if (image != null && !pageImage.isEmptyImage()){

			// Hit areas are computed from the image's drawn bounds, not from the whole component,
			// so they follow the image when it is letterboxed.
			Rectangle r = getImageBounds(image);
	        // Just the right button is enough
	        Rectangle temp = getRightRotationLocation(r);
	        // grow adds 4 pixels on each side; a 16x16 icon becomes a 24x24 target.
	        temp.grow(4, 4); // cater for miss events
	        if (temp.contains(point)){
	            // The right icon adds 90 degrees; it is tested first and wins wherever the two
	            // targets overlap.
	            rotateFime(90);
	        } else if(!BaseUI.getInstance().useSingleImageRotateButton()){
	            // Should we provide an option to rotate anticlock wise ?
	            temp = getLeftRotationLocation(r);
	            temp.grow(4, 4); // cater for miss events
	            // The left target is checked only in two-button mode and only when the right one
	            // missed; it subtracts 90 degrees.
	            if (temp.contains(point)){
	                rotateFime(-90);
	            }            
	        }			
		}
		
		return result;
	}

	private void rotateFime(int degrees) {
        // The cast holds because the constructor always passes a RotatedFile to setFile.
        RotatedFile file = (RotatedFile)getFile();
        // The new angle is the plain sum; for example, three right clicks starting from 0 set 270.
        file.setRotation( file.getRotation() + degrees);
        // Drops the image drawn at the old angle so the repaint draws it again.
        setImage(null);
        repaint();		
	}
	/**
	 * Return the location at which the right rotation image will be displayed
	 * @param image_r not used
	 */
	public Rectangle getRightRotationLocation(Rectangle image_r){
        // Anchors the icon 4 pixels inside the bottom-right corner: for bounds (10,20,200,150) and
        // a 24x24 icon this gives x=182, y=142.
        Rectangle imageRect = getImageBounds(getImage());
        Rectangle r = new Rectangle(
                        imageRect.x + imageRect.width - rightIcon.getWidth(null) - 4, 
                        imageRect.y + imageRect.height - rightIcon.getHeight(null) - 4, 
                        rightIcon.getWidth(null), 
                        rightIcon.getHeight(null));        
        return r;
	}
	/**
	 * Return the location at which the left rotation image will be displayed
	 * @param image_r not used
	 */
	public Rectangle getLeftRotationLocation(Rectangle image_r){
        // Mirrors the right location at the bottom-left corner, 4 pixels in from the left edge,
        // with width and height taken from rightIcon.
        Rectangle imageRect = getImageBounds(getImage());
        Rectangle r = new Rectangle(
                        imageRect.x + 4, 
                        imageRect.y + imageRect.height - rightIcon.getHeight(null) - 4, 
                        rightIcon.getWidth(null), 
                        rightIcon.getHeight(null));        
        return r;
	}
	
	
	
	/**
	 * Paints the rotation icons while the mouse is over the image
	 */
    @Override
    protected void paintOver(Graphics g, BufferedImage image){
        // If there is no mouse over, we don't care
        if (isMouseOver && pageImage != null && !pageImage.isEmptyImage()){
            // The fitted rectangle is handed to the location methods, which compute their own
            // bounds from getImage.
            Dimension image_d = new Dimension(image.getWidth(), image.getHeight());
            Rectangle image_r = MyGeometry.fit(image_d, new Rectangle(getSize()), false);
            
            // Add the icons
            if(!BaseUI.getInstance().useSingleImageRotateButton()){
                // Drawn only in two-button mode, matching the condition intrepertClick uses for
                // the left hit area.
                Rectangle leftotationLocation = this.getLeftRotationLocation(image_r);
                g.drawImage(leftIcon, leftotationLocation.x , leftotationLocation.y, null);            
            }
            Rectangle rightRotationLocation = this.getRightRotationLocation(image_r);
            g.drawImage(rightIcon, rightRotationLocation.x , rightRotationLocation.y, null);            
        }        
    }	
	
	/**
	 * Sets a drag gesture recognizer on this object 
	 */
	protected void setDragSource(){
		// All views share the platform's default drag source; each view gets its own recognizer.
		DragSource dragSource = DragSource.getDefaultDragSource();
		DragSourceListener dsListener = new DragSourceListener() {
			public void dragDropEnd(DragSourceDropEvent dsde) {
				// Ends the list drop feedback when the drag finishes, whether or not the drop
				// succeeded.
				ListDndFeedback.endFeedback();
			}

			public void dragEnter(DragSourceDragEvent dsde) {
				// The hand cursor is set again on enter, over and action change, so the platform
				// default cursor never replaces it mid-drag.
				dsde.getDragSourceContext().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}

			public void dragExit(DragSourceEvent dse) {
			}

			public void dragOver(DragSourceDragEvent dsde) {
				dsde.getDragSourceContext().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}

			public void dropActionChanged(DragSourceDragEvent dsde) {
				dsde.getDragSourceContext().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
		};
		
		DragGestureListener dgListener = new DragGestureListener() {
			public void dragGestureRecognized(DragGestureEvent dge) {
				// We are syncronizing the selection and drag operations
				// so that a drag operation will work even if the selection events are missed
				List<PaheImage> fileList = new Vector<PaheImage>();
				// The payload always holds exactly this view's PaheImage, even when several items
				// are selected.
				fileList.add(pageImage);
				final List<PaheImage> ffFiles = fileList;
				DragSourceListener localdsListener = dsListener;
				// Registered before startDrag so drop targets can fetch this view's thumbnail
				// while the drag runs.
				PageOrgenizerView.setDndThumbnailProvider(mySelf);
				// Since we performed this sync operation, deselect so that we do not get 
				// a double drag event.
				PageOrgenizerView.setCurrentSelection(null);
				dragSource.startDrag(dge, DragSource.DefaultCopyDrop, new Transferable() {

					public Object getTransferData(DataFlavor flavor) {
						// Returns the same list whatever flavor is asked for.
						return ffFiles;
					}

					public DataFlavor[] getTransferDataFlavors() {
						DataFlavor[] flavors = null;
						try {
							flavors = new DataFlavor[1];
							// javaFileListFlavor is the only advertised flavor, although the list
							// contains PaheImage objects rather than files.
							flavors[0] = DataFlavor.javaFileListFlavor;
						} catch (Exception cnfe) {
						}
						return flavors;
					}

					public boolean isDataFlavorSupported(DataFlavor flavor) {
						boolean result = false;
						DataFlavor[] flavours = getTransferDataFlavors();
						if (flavours != null && flavours.length > 0) {
							// Only an exact match with that single flavor counts as supported.
							result = flavor.equals(flavours[0]);
						}
						return result;
					}
				}, localdsListener);				
				
			}
		};
		
		// Copy is the only action offered, and the drag starts on the platform's default drag
		// gesture.
		dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY,
				dgListener);		
	}	
	
	public BufferedImage getTumbnail() {
		return getImage();
	}

	/**
	 * Type 1 marks a single image; PageEnclosingPanel reports 2 for a whole page.
	 */
	public int getDropType() {
		return 1;
	}

	public Object getDroppedItem() {
		return getPageImage();
	}

	public int getDroppedItemsCount() {
		return 1;
	}

	public boolean acceptsDrop() {
		return true;
	}

	public PaheImage getPageImage() {
		return pageImage;
	}
	
	@Override
	public void setSelected(boolean val) {
		// Empty images are never highlighted, even when selected; deselecting clears the frame
		// colour.
		if (val && !pageImage.isEmptyImage()){
			setFrameColor(BridevikUtils.getUISettings().getHighlightColor());
		} else {
			setFrameColor(null);
		}
		repaint();		
	}
}
