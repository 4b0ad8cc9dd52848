/*
 * Shows one print order item as an on-screen thumbnail: a LabImageView placed inside a
 * JPrintViewHolder frame, both sized to the print's proportions. Edits made in the view or holder
 * (quantity, product, options, rotation, zoom/pan, filter, red-eye, enhancement, crop, border) are
 * written back into the PrintOrderItem and then re-fired as property changes from this panel. The
 * control registers itself as the item's change listener, so product changes lead to a new layout.
 * Clicks become selection events for a single SelectionListener, a popup offers border removal,
 * and drag-over feedback swaps in a marquee border. Layout is null, so all positioning happens in
 * setBounds, and a crop can only be applied once the view has a nonzero size.
 */
package com.bridevik.plugins.labprints.ui;

import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.MyGeometry;
import com.bridevik.Messages;
import com.bridevik.framework.uipanel.SupportsColorOps;
import com.bridevik.imaging.Imaging;
import com.bridevik.plugins.labprints.mainpanel.PrintProduct;
import com.bridevik.plugins.labprints.mainpanel.printOption;
import com.bridevik.plugins.labprints.printorder.PrintOrderItem;
import com.bridevik.plugins.labprints.printview.LabImageView;
import com.bridevik.porting.Porting;
import com.bridevik.swing.dlborders.BaseMarqueeBorder;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PrintControl extends JPanel implements ChangeListener, SupportsColorOps
{

	/**
	 * Pixel margin on each side of the image inside the holder; setBounds subtracts it twice from
	 * the square side and grows the frame by it.
	 */
	public static final int kFrameWidth = 18;
	public static final int kFrameAngle = 25;

	/**
	 * Fraction of the displayed image width used per zoom step, before the screen scale is
	 * applied.
	 */
	public static final float kZoomstep = 0.05F;
	private PrintOrderItem printOrderItem = null;

	JPrintViewHolder labImageViewHolder = null;
	LabImageView labImageView = null;

	boolean selected = false;

	Dimension prefSize = new Dimension(144, 144);
	LabPrintsBorderPanel borderPanel = null;

	public PrintControl()
	{
		setOpaque(false);

		// With no layout manager, children are positioned only by the setBounds override.
		setLayout(null);
		// reserve the same insets the marquee border uses so the layout does not shift while dragging
		Insets insets = new BaseMarqueeBorder().getBorderInsets(this);
		setBorder(BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right));
	}

	/**
	 * Order matters: setPrint must run before initLabImageView, which reads printOrderItem, and
	 * the view must exist before the holder that wraps it.
	 */
	public PrintControl(OrderDisplayList parent, PrintOrderItem print)
	{

		this();
		setPrint(print);

		labImageView = new LabImageView(true);
		initLabImageView();
		labImageViewHolder = new JPrintViewHolder(parent, labImageView, printOrderItem);

		 labImageViewHolder.addMouseListener(new MouseAdapter()
		 {
			 public void mouseClicked(MouseEvent e)
			 {
				 thisMouseClicked(e);
			 }
		 });

		
		labImageView.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				thisMouseClicked(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				thisMouseReleased(e);
			}
		});

		labImageView.addMouseWheelListener(new MouseWheelListener()
		{
			@Override
			public void mouseWheelMoved(MouseWheelEvent e)
			{
				// A wheel turn on the view only reports a plain selection from this control.
				selectionChanged(SelectionEvent.SELECT);
			}
		});

		labImageViewHolder.addPropertyChangeListener(new PropertyChangeListener()
		{

			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				// Names are matched ignoring case, and every event, matched or not, is re-fired
				// below.
				if(evt.getPropertyName().equalsIgnoreCase("orderitemqtychanged"))
				{
					printOrderItem.setQuantity((Integer) evt.getNewValue());
				}
				else if(evt.getPropertyName().equalsIgnoreCase("printproductchange"))
				{
					PrintProduct selectedProduct = (PrintProduct) evt.getNewValue();
					printOrderItem.setPrintProduct(selectedProduct);
				}
				else if(evt.getPropertyName().equalsIgnoreCase("printproductoptionchange"))
				{
					@SuppressWarnings("unchecked")
					ArrayList<printOption> options = (ArrayList<printOption>) evt.getNewValue();
					printOrderItem.setOptions(options);
				}
				else if(evt.getPropertyName().equalsIgnoreCase("rotateprint"))
				{
					rotatePrint();
				}else if(evt.getPropertyName().equalsIgnoreCase("rotatepimage"))
				{
					rotateImage((Integer) evt.getNewValue());
				}
				// Old and new values are fixed at 0 and 1 so they differ; Swing's
				// firePropertyChange drops events whose non-null old and new values are equal.
				firePropertyChange(evt.getPropertyName(), 0, 1);
			}

		});

		labImageView.addPropertyChangeListener(new PropertyChangeListener()
		{

			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				// The name is matched as spelled; on this event the item gets a snapshot of every
				// view setting, not just the crop.
				if(evt.getPropertyName().equalsIgnoreCase("zoompanchamge"))
				{
					printOrderItem.setFilterType(labImageView.getFilterType());
					printOrderItem.setHasRedEyeReduction(labImageView.hasRedEyeCorection());
					printOrderItem.setHasImageEnhancment(labImageView.hasImageEnhancment());
					printOrderItem.setPerfectlyClearParamBlock(labImageView.getEnhancmentParams());
					printOrderItem.setCrop(labImageView.getNormalizedCrop());
					LabPrintsBorderPanel.LabBorder border = labImageView.getLabBorder();
					// The border is stored by file name, or null when none; initLabImageView looks
					// it up again by that name.
					printOrderItem.setBorderName(border == null ? null:border.getFile().getName());
				}
				// Forwarded with the original values, so an event whose old and new values are
				// equal and non-null is dropped by Swing.
				firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
			}

		});
		labImageViewHolder.add(labImageView);
		add(labImageViewHolder);
		productChanged(print.getPrintProductObject());
	}

	/**
	 * Restores the item's saved settings into the view; a filter type other than 1 is reapplied,
	 * and red-eye, enhancement and border are applied only when set.
	 */
	private void initLabImageView()
	{
		labImageView.setFile(printOrderItem.getFile());
		setCrop();
		if(printOrderItem.getFilterType() != 1)
		{
			setFilter(printOrderItem.getFilterType());
		}

		if(printOrderItem.isHasRedEyeReduction())
		{
			setRedEyeReduction(printOrderItem.isHasRedEyeReduction());
		}

		if(printOrderItem.isHasImageEnhancment())
		{
			setImageEnhancment(printOrderItem.isHasImageEnhancment(), printOrderItem.getPerfectlyClearParamBlock());
		}

		if(printOrderItem.getBorderName() != null)
			applyBordeer(LabPrintsBorderPanel.getLabPrintsBorder(printOrderItem.getBorderName()));
	}

	/**
	 * Does nothing while the view has zero width or height, so it is called again after every
	 * layout; with no saved crop the image is placed fresh.
	 */
	private void setCrop()
	{

		if(labImageView != null && labImageView.getSize().width > 0 && labImageView.getSize().height > 0)
		{
			if(printOrderItem.getCrop() != null)
			{
				labImageView.setImageLocationFromNormalizedCrop(printOrderItem.getCrop());
			}
			else
			{
				labImageView.placeImage();
			}

			// Print width divided by 72, so a 432-unit width gives 6 inches.
			labImageView.setProductWidthInch(printOrderItem.getPrintSize().width/72f);
		}
	}

	/**
	 * Fits the print inside a square of the smaller side minus both frame margins, e.g. a 200x160
	 * panel gives a 124x124 square, grows that by 18 per side for the holder, centres it, then
	 * centres the view inside the holder at the 18-pixel inset.
	 */
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
		Dimension imageSize = printOrderItem.getPrintSize();
		Rectangle imageBounds = MyGeometry.fitInsideRect(imageSize, new Rectangle(0, 0, Math.min(width, height) - kFrameWidth - kFrameWidth,
																																							Math.min(width, height) - kFrameWidth - kFrameWidth), true);

		Rectangle frameBounds = new Rectangle(imageBounds.x, imageBounds.y, imageBounds.width, imageBounds.height);
		frameBounds.grow(kFrameWidth, kFrameWidth);
		labImageViewHolder.setBounds(MyGeometry.centerOn(frameBounds, new Rectangle(width, height)));
		imageBounds.setLocation(kFrameWidth, kFrameWidth);
		labImageView.setBounds(MyGeometry.centerOn(imageBounds, new Rectangle(labImageViewHolder.getSize())));
		// The view's size may have just changed, so the crop or placement is reapplied.
		setCrop();
	}

	/**
	 * Adding 360 before the modulo keeps the rotation in 0..359 for degrees down to -360, e.g. 0
	 * with -90 gives 270; the crop is cleared because it describes the old orientation.
	 */
	public void rotateImage(int degree)
	{
		printOrderItem.getFile().setRotation((printOrderItem.getFile().getRotation() + degree + 360) % 360);

		printOrderItem.setCrop(null);
		labImageView.setFile(printOrderItem.getFile());
		setCrop();
		setBounds(getBounds());
		repaint();
	}
	
	public void rotatePrint()
	{
		rotatePrint(90);
	}

	/**
	 * Swaps the print's width and height and lays out for that, then rotates the file, clears the
	 * crop and reinitialises the view so filter, red-eye, enhancement and border are reapplied
	 * before a second layout.
	 */
	public void rotatePrint(int degree)
	{
		Dimension imageSize = printOrderItem.getPrintSize();
		printOrderItem.setPrintSize(new Dimension(imageSize.height, imageSize.width));
		setBounds(getBounds());
		
		printOrderItem.getFile().setRotation((printOrderItem.getFile().getRotation() + degree + 360) % 360);

		printOrderItem.setCrop(null);
		initLabImageView();
		setBounds(getBounds());
		repaint();

	}

	/**
	 * Called through the item's change listener; builds a PrintProduct from the item's current
	 * product.
	 */
	public void stateChanged(ChangeEvent e)
	{
		productChanged(new PrintProduct(printOrderItem.getPrintProduct()));
		setCrop();
	}

	public void productChanged(PrintProduct item)
	{
		// Skipped while the panel has no size, so the call at the end of the constructor has no
		// effect before the first layout.
		if (this.getSize().width > 0 && this.getSize().height > 0)
		{
			labImageView.productChanged(item);
			Rectangle r = getBounds();
			// Re-running setBounds with unchanged bounds recomputes the frame for the new
			// product's proportions.
			setBounds(r.x, r.y, r.width, r.height);
			labImageView.invalidate();
			labImageView.validate();
			repaint();

			
		}
	}

	public void resetZoom()
	{
		labImageView.placeImage();
		repaint();
	}

	/**
	 * Grows the displayed image by a pixel amount scaled to its display size, e.g. view width 400
	 * and image width 2560 give scale 0.15625, 400*0.05*0.15625 = 3.125, truncated to 3, so step 5
	 * grows by 15 while step 1 is raised to the 8-pixel minimum.
	 */
	public void zoom(int step)
	{
		Dimension imageSize;
		try
		{
			imageSize = Imaging.getImageSize(printOrderItem.getFile());
		}
		catch (Exception e)
		{
			// Fallback size used when the image size cannot be read, so zooming still works.
			imageSize = new Dimension(2560, 1920);
		}
		Dimension imageView = labImageView.getImageLocation().getSize();
		float screenScale = ((float) imageView.getWidth()) / imageSize.width;
		int growBy = step * (int) ((float) imageView.getWidth() * kZoomstep * screenScale);
		growBy = step > 0 ? Math.max(8, growBy) : Math.min(-8, growBy);
		labImageView.grow(growBy);
	}

	public void setFilter(int fType)
	{
		labImageView.filterImage(fType);
	}

	public int getFilter()
	{
		return labImageView.getFilterType();
	}

	public void setImageEnhancment(boolean hasEnhancment, PerfectlyClearParamBlock params)
	{
		labImageView.enhanceImage(hasEnhancment, params);
	}

	public boolean hasImageEnhancment()
	{
		return labImageView.hasImageEnhancment();
	}

	public PerfectlyClearParamBlock getEnhancmentParams()
	{
		return labImageView.getEnhancmentParams();
	}
	
	public boolean hasRedEyeReduction()
	{
		return labImageView.hasRedEyeCorection();
	}

	public void setRedEyeReduction(boolean correctRedEye)
	{
		labImageView.correctRedEyeImage(correctRedEye);
	}

	public ImageColorOpsVector getColorOps()
	{
		return labImageView.getImageOps();
	}

	public void setColorOps(ImageColorOpsVector ops)
	{
		labImageView.setImageOps(ops);
	}

	/**
	 * After the border is changed, zoom(5) grows the image; this happens for a null border too.
	 */
	public void applyBordeer(LabPrintsBorderPanel.LabBorder labPrintsBorder)
	{
		labImageView.applyBordeer(labPrintsBorder);
		zoom(5);

	}

	public LabPrintsBorderPanel.LabBorder getLabBorder()
	{
		return labImageView.getLabBorder();
	}

	/**
	 * Marquee shown while a drag hovers over this control; null when not running.
	 */
	BaseMarqueeBorder border = null;

	/**
	 * Border saved by startMarqee and put back by stopMarqee.
	 */
	Border svBorder = null;

	public void dragOverFeedback(Point location)
	{
		// The location is tested against getBounds, which is in the parent's coordinates, so the
		// caller must pass a point in that space; the marquee starts only once and stops only if
		// running.
		if (location != null && getBounds().contains(location.x, location.y))
		{
			if (border == null)
				startMarqee();
		}
		else if (border != null)
			stopMarqee();
	}

	public void startMarqee()
	{
		svBorder = getBorder();
		this.border = new BaseMarqueeBorder();
		this.setBorder(border);
		border.startMarquee();
		repaint();

	}

	public void stopMarqee()
	{
		if (border != null)
		{
			border.stopMarquee();
			border = null;
			setBorder(svBorder);
			repaint();
		}

	}

	public int getDPI()
	{
		return labImageView.getDPI();
	}

	public PrintOrderItem getPrint()
	{
		return printOrderItem;
	}

	public void setPrint(PrintOrderItem print)
	{
		// Detaches from the previous item so it no longer calls stateChanged on this control.
		if(printOrderItem != null)
			{
				printOrderItem.setChangeListener(null);
			}
		printOrderItem = print;
		printOrderItem.setChangeListener(this);
	}
	
	private void thisMouseReleased(MouseEvent e)
	{
		// The popup trigger is tested on release through the Porting layer.
		if(Porting.getPorting().isPopupEvent(e))
		{
			JPopupMenu rightClickMenu = getRightClickMenu();
			if(rightClickMenu != null)
				rightClickMenu.show(e.getComponent(), e.getX(), e.getY());
		}
		
	}
	
	/**
	 * Built anew for each popup so it reflects whether the item currently has a border.
	 */
	private JPopupMenu getRightClickMenu()
	{

		JPopupMenu rightClickMenu = null;
		rightClickMenu = new JPopupMenu();
		rightClickMenu.setLightWeightPopupEnabled(false);
		rightClickMenu.setLayout(new BorderLayout());
		JMenuItem removeBorder = null;

		// only offer border removal when the print has a border
		if(printOrderItem.isHasBorder()){
			removeBorder = JFactory.newJMenuItem(Messages.getString("MENU_EDIT_DELETE_BORDER"), deleteBorderAction());
			rightClickMenu.add(removeBorder);
		}
		
		return rightClickMenu;
	}
	
	private Action deleteBorderAction()
	{
		// Removing the border passes null to applyBordeer.
		return new AbstractAction() { public void actionPerformed(ActionEvent e) { applyBordeer(null);}	};
		
	}

	private void thisMouseClicked(MouseEvent e)
	{
		// Shift wins when both Shift and Ctrl are held.
		if (e.isShiftDown())
			selectionChanged(SelectionEvent.SHIFT_SELECT);
		else if (e.isControlDown())
			selectionChanged(SelectionEvent.CTRL_SELECT);
		else
			selectionChanged(SelectionEvent.SELECT);

	}

	private SelectionListener selectionListener = null;

	private void selectionChanged(int selectionType)
	{
		// The event's source is this control, and nothing is sent when no listener is set.
		if (selectionListener != null)
			selectionListener.selectionChanged(new SelectionEvent(PrintControl.this, selectionType));
	}

	public void aboutToDelete()
	{
		// Detaches from the item so a removed control is no longer updated by item changes.
		if(printOrderItem != null)
		{
			printOrderItem.setChangeListener(null);
		}	
	}
	
	public void removeSelectionListener()
	{
		this.selectionListener = null;
	}

	public void setSelectionListener(SelectionListener selectionListenerl)
	{
		this.selectionListener = selectionListenerl;
	}

	/**
	 * Carries the selection type as the new value of a "selection" property, with -1 as the old
	 * value.
	 */
	public class SelectionEvent extends java.beans.PropertyChangeEvent
	{
		public static final int SELECT = 0;
		public static final int SHIFT_SELECT = 1;
		public static final int CTRL_SELECT = 2;

		public SelectionEvent(Object module, int which)
		{
			super(module, "selection", -1, which);
		}
	}

	public interface SelectionListener
	{
		public void selectionChanged(SelectionEvent e);
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		// The holder is told first, then the flag is recorded and the panel repainted.
		labImageViewHolder.setSelected(selected);
		this.selected = selected;
		repaint();
	}
	
}
