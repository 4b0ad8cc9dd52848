package com.bridevik.calendar.commands;

import com.bridevik.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.main.MonthCanvas;
import com.bridevik.calendar.template.LayoutInfo;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.ui.SyncImage;
import com.bridevik.calendar.util.Environment;
import com.bridevik.framework.uipanel.feedback.Effect;
import com.bridevik.framework.uipanel.feedback.MoveEffect;
import com.bridevik.framework.uipanel.feedback.SuppoertEffects;
import com.bridevik.framework.uipanel.feedback.effcetNotifier;
import com.bridevik.utils.BridevikConstants;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Replaces the movable photos on the template with the items of a new layout and animates them
 * into place. Undo and redo swap whole snapshots of the template list.
 */
public class CalLayoutChangedCommand extends Command {

	DrawingPane fTheCanvas;
	TemplateObjectVector fTheTemplateList;

	TemplateObjectVector fNewTemplateObject = null;
	TemplateObjectVector fOldTemplateObject = null;
	File[] fImagePath = null;
	LayoutInfo fLayoutInfo;
	Point fLocation;
	Dimension pageSize;
	int pagesPerSheet;
	int pageIndex;
	newItemsPair[] itemsPairs = null;


	public CalLayoutChangedCommand(BaseWindow theWindow,
			DrawingPane theCanvas, TemplateObjectVector theTemplateList,
			LayoutInfo layoutInfo, Point location, Dimension pageSize,
			int pagesPerSheet, int pageIndex) {

		super(theWindow);

		fTheCanvas = theCanvas;

		fTheTemplateList = theTemplateList;
		fLocation = location;
		fLayoutInfo = layoutInfo;
		this.pageSize = pageSize;
		this.pagesPerSheet = pagesPerSheet;
		this.pageIndex = pageIndex;
		fCommandName = Messages.getString("LAYOUTS"); //$NON-NLS-1$

	}

	// helper method for creating a template image object and autoenhance all
	// the relevant enabled
	// flags
	public TemplateImage CreateTemplateObject(Vector images, int index) {
		// create a template image object
		File imagePath = null;
		imagePath=Environment.getDefaultImage();
		// An index past the end of the list, or a non-image entry, leaves the default image path
		// in place.
		if (index < images.size()) {

			Object to = images.get(index);
			if (to instanceof TemplateImage) {
				imagePath=((TemplateImage)to).GetImagePath();
			}
		}
        TemplateImage to = new TemplateImage(imagePath);
        // The internal flag follows Environment.owns for whichever path was chosen, including the
        // default image.
        to.setInternalImage(Environment.owns(imagePath));
		to.autoEnhance();
		return to;
	}

	/**
	 * Get the new item location, the location is relative to the page. Accorrding
	 * to the page size and the location when the layout is changed, the actual
	 * location of the item is calculated.
	 */
	private Rectangle getItemLocation(int index)
	{
		Rectangle r = fLayoutInfo.getItemLocation(index);
		Dimension baseSize = fLayoutInfo.getBaseSize();
		//When there is only one page per sheet, the pose size equals the sheet size,
		//when there are two pages per sheet, the cslPageSize is the page size.
		//The layout is in the top of the page.

		Dimension cslPageSize = new Dimension(pageSize.width, pageSize.height/2);
		//When there are toe page per sheet, the layout is on the top.
		float scaleX = (float)cslPageSize.width/baseSize.width;
		float scaleY = (float)cslPageSize.height/baseSize.height;
		// The int casts truncate, so scaled edges can land up to one unit short.
		r.setBounds((int)(r.x*scaleX), (int)(r.y*scaleY), (int)(r.width*scaleX), (int)(r.height*scaleY));
		// A negative pageIndex means the layout was dropped at fLocation, so the vertical
		// placement follows the drop point.
		if(pageIndex<0){
			if(pagesPerSheet==1){
				//Shift down by the drop point, at most half a sheet
				r.translate(0,
						Math.min(cslPageSize.height, fTheCanvas.ReverseScalePoint(
								fLocation).y));
			}
			else
			{
				//If there are two page, if at the buttom
				if(fTheCanvas.ReverseScalePoint(fLocation).y>cslPageSize.height)
					r.translate(0, cslPageSize.height);
			}
		}
		else
		{
			if(fTheCanvas.GetTemplate().getProductID()== BridevikConstants.kProduct_12x18_Calendar.getProductID() || fTheCanvas.GetTemplate().getProductID()== BridevikConstants.kProduct_8_5x11_Calendar_Small.getProductID())
			{
				//Fixed vertical offset for these products
				r.translate(0,16);
			}

		}
		return r;
	}

	/**
	 * Decide if the new items exist in the old template object, if not, create them.
	 * it is call by doIt, three templateObjects should be created: fNewTemplateObject, fOldTemplateObject
	 * and itemsPairs, the old one is for undo, the new one is for template and redo,
	 * the itemsPairs is for display preview effect.
	 */
	private void createTemplateObjects() {
		fOldTemplateObject = fTheTemplateList.duplicate();
		fNewTemplateObject = fTheTemplateList.duplicate();
		java.util.Vector images = fNewTemplateObject.GetEllemnts(2);
		//Don't delete the background, internal images and ClipArt
		Vector<TemplateImage> nImages = new Vector<TemplateImage>();
		for(int i=0;i<images.size();i++)
		{
			TemplateImage ti = (TemplateImage)images.get(i);
			// Default images are always candidates for removal, even when they are also clip art,
			// internal or background.
			if(ti.isDefaultImage())
				nImages.add(ti);
			else if(!ti.isClipArt && ! ti.isInternalImage() && !ti.isBackground())
				nImages.add(ti);
		}
		images = nImages;
		//If there are two pages per sheet, select the item according to the drop point.
		if(pagesPerSheet==2 && pageIndex<0)
		{
			// A drop point exactly on the half-page line counts as the bottom layout.
			boolean topLayout = fTheCanvas.ReverseScalePoint(fLocation).y < pageSize.height/2;//Is it a top layout?
			Vector temp = new Vector();
			for(int i=0;i<images.size();i++)
			{
				TemplateImage to = (TemplateImage)images.get(i);
				boolean ontop =  to.GetLocation().y < pageSize.height/2;
				if(topLayout && ontop || !topLayout &&!ontop)
					temp.add(to);
			}
			images = temp;
		}
		// Only the new snapshot loses these images. fOldTemplateObject still holds them for undo.
		fNewTemplateObject.removeAll(images);
		//Reuse an existing photo
		itemsPairs = new newItemsPair[fLayoutInfo.getItemCount()];
		int imageIndex = 0;
		for (int i = 0; i < fLayoutInfo.getItemCount(); i++) {

			Rectangle r = getItemLocation(i);
			int degree = fLayoutInfo.getItemRotation(i);
			int type = fLayoutInfo.getItemType(i);
			// Only type 1 items create an image and fill itemsPairs[i].
			if (type == 1) {
				// Skip default images so that real photos are reused first.
				while (imageIndex < images.size()
						&& images.get(imageIndex) instanceof TemplateImage
						&& ((TemplateImage)images.get(imageIndex)).GetImagePath().equals(Environment.getDefaultImage())) {
					++imageIndex;
				}
				// Once the real photos run out, CreateTemplateObject falls back to the default
				// image.
				TemplateImage to = CreateTemplateObject(images, imageIndex++);
				to.SetRotationInfo(degree);
				Point tempLoc = fTheCanvas.ReverseScalePoint(fLocation);
				Rectangle tempRect = new Rectangle(tempLoc.x,tempLoc.y,16,16);
				// The animation starts from the removed image at the same position i. If there are
				// fewer images, it starts from a 16x16 box at the drop point.
				if (images.size() > i) {
					tempRect = ((TemplateObject) images.get(i)).GetLocation();
				}
				to.SetLocation(tempRect);
				fNewTemplateObject.add(to);
				// fOldItem is null when there are fewer removed images than layout items.
				itemsPairs[i] = new newItemsPair((TemplateImage)(images.size() > i?images.get(i):null), to, r);
			}
		}
		Vector<newItemsPair> pairs = new Vector<newItemsPair>();
		for (newItemsPair p : itemsPairs) if (p != null) pairs.add(p);
		itemsPairs = pairs.toArray(new newItemsPair[pairs.size()]);
	}

	/**
	 * After commit all references are gone, so undoIt and redoIt can no longer be used.
	 */
	public void commit() {
		// Release the references held by this command
		fTheCanvas = null;
		fTheTemplateList = null;
		fNewTemplateObject = null;
		fOldTemplateObject = null;
		fImagePath = null;
		fLocation = null;
		itemsPairs = null;
		super.commit();
	}

	private void update()
	{

		// Each item gets one move from its start rectangle to its layout rectangle. The rotation
		// is kept unchanged during the move.
		MoveEffect[] effects = new MoveEffect[itemsPairs.length];
		for(int i=0;i<itemsPairs.length;i++)
		{
			//while doing,  the current page should not change, otherwise, there will be mess
			Drawabale obj = ((MonthCanvas)fTheCanvas).GetCurrentPage().GetDrawabaleObject(itemsPairs[i].fNewItem);
			effects[i] = new MoveEffect(new updateItem((SyncImage)obj),itemsPairs[i].fNewItem.GetLocation(),itemsPairs[i].fNewLocation,0,itemsPairs[i].fNewItem.GetRotation());
		}
		//perform the visual feedback
		Effect effect = Effect.factoryMethod(effects, fTheCanvas, new effcetNotifier(){
			public void visualeFeedbackCompleted() {
				finishDoIt();
			}
		});
		effect.setMaxDuration(1000);
		effect.perform();
	}

	/**
	 * The snapshots must be taken before the list is cleared. BuildPage must run before update so
	 * the canvas has drawable objects for the new items.
	 */
	public void doIt() {
			createTemplateObjects();
			fTheTemplateList.clear();
			fTheTemplateList.addAll(fNewTemplateObject);
			fTheCanvas.GetYear().BuildPage();
			update();
	}

	/**
	 * Runs when the animation completes. It snaps each item to its exact target in case the
	 * animation stopped short, and only then registers the command.
	 */
	public void finishDoIt()
	{
		for(int i=0;i<itemsPairs.length;i++)
		{
			itemsPairs[i].fNewItem.SetLocation(itemsPairs[i].fNewLocation);
			itemsPairs[i].fNewItem.setImageLocation();
		}
		fTheCanvas.DoUpdate();
		fTheCanvas.DoVisualUpdate();
		super.doIt();
	}

	public void undoIt() {
			fTheTemplateList.clear();
			fTheTemplateList.addAll(fOldTemplateObject);
			fTheCanvas.DoUpdate();
		super.undoIt();
	}

	public void redoIt() {
			fTheTemplateList.clear();
			fTheTemplateList.addAll(fNewTemplateObject);
			fTheCanvas.DoUpdate();
		super.redoIt();
	}
	/**
	 * Links a removed photo, which may be null, to the image that replaces it and its target
	 * rectangle.
	 */
	class newItemsPair{
		public TemplateImage fOldItem;
		public TemplateImage fNewItem;
		public Rectangle fNewLocation;
		public newItemsPair(TemplateImage oldItem, TemplateImage newItem, Rectangle newLocation)
		{
			fOldItem = oldItem;
			fNewItem = newItem;
			fNewLocation = newLocation;
		}
	}

	/**
	 * Lets the move effect drive a SyncImage. Failures while resizing are ignored, and repaints
	 * are queued on the Swing event thread.
	 */
	class updateItem implements SuppoertEffects{
		SyncImage theImage;
		public updateItem(SyncImage image)
		{
			theImage = image;
		}
		public void setRotation(int degree) {
			theImage.SetRotation(degree);
		}
		public void repaint() {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					fTheCanvas.DoVisualUpdate();
				}
			});
		}
		public void setLocation(Point pt) {
			Rectangle  r = theImage.GetLocation();
			r.setLocation(pt);
			setBounds(r);
		}
		public void setSize(int width, int height) {
			Rectangle  r = theImage.GetLocation();
			r.setSize(width,height);
			setBounds(r);
		}
		public void setBounds(Rectangle r) {
			try
			{
				if(r!=null)
				{
					Rectangle oldRect = theImage.GetLocation();
					theImage.Resize(r);
					theImage.ContainResize(oldRect, r, 1.0f, 1);
					repaint();
				}
			}
			catch(Exception e){}
		}
	}
}
