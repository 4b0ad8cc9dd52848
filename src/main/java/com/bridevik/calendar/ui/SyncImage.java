/*
 * Shows one picture from a Blob on the page inside a frame rectangle (fLocation) and keeps a
 * second rectangle, fImageLocation, for where the picture sits inside that frame. Menu items,
 * dialogs, clicks on control icons and drags are each turned into a command object that is built
 * here and run with doIt; the commands then change the template object and this drawable.
 * paintComponent does the drawing: it paints any drop shadow, clips to the border, applies the
 * file's rotation, and then draws the picture. Printing, or a canvas that forces images, draws
 * from the file through the ImageDrawer; the screen path draws an asynchronously loaded scaled
 * copy. Afterwards it restores the clip, transform and composite. The class also answers
 * PDF-export queries about the image file and can encode a BufferedImage as JPEG bytes.
 */
package com.bridevik.calendar.ui;

import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.SwingValidator;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyGeometry;
import com.bridevik.Messages;
import com.bridevik.calendar.calendar.CropDialog;
import com.bridevik.calendar.calendar.FadeDilaog;
import com.bridevik.calendar.calendar.SettingDialog;
import com.bridevik.calendar.commands.AddImageBorderCommand;
import com.bridevik.calendar.commands.CalSwitchDragCommand;
import com.bridevik.calendar.commands.Command;
import com.bridevik.calendar.commands.CropCommand;
import com.bridevik.calendar.commands.EnhanceImageCommand;
import com.bridevik.calendar.commands.FadeCommand;
import com.bridevik.calendar.commands.FrameSettingsCommand;
import com.bridevik.calendar.commands.ImageResizeCommand;
import com.bridevik.calendar.commands.InternalDragCommand;
import com.bridevik.calendar.commands.InternalImageResizeCommand;
import com.bridevik.calendar.commands.LoadImageCommand;
import com.bridevik.calendar.commands.ResizeCommand;
import com.bridevik.calendar.commands.RotateImageCommand;
import com.bridevik.calendar.controllers.ExporrtUtils;
import com.bridevik.calendar.dialogs.ClipArtChooserDialog;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.main.JPopupFactory;
import com.bridevik.calendar.main.WindowFrame;
import com.bridevik.calendar.misc.Blob;
import com.bridevik.calendar.misc.ImagingGlue;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.calendar.template.TemplateDay;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.MouseHandler;
import com.bridevik.calendar.util.MyFormats;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.uipanel.ImageDrawer;
import com.bridevik.framework.uipanel.SupportsImageEffects;
import com.bridevik.framework.uipanel.feedback.ImagEffect;
import com.bridevik.framework.utils.GeometricTransforms;
import com.bridevik.framework.utils.ImageTypes;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.output.PDFImageInfo;
import com.bridevik.output.PDFInfo;
import com.bridevik.platformui.BaseUI;
import com.bridevik.porting.Porting;
import com.bridevik.swing.ImagePreview;
import com.bridevik.swing.ImageView;
import com.bridevik.swing.dlborders.DLBorder;
import com.bridevik.swing.dlborders.LinesBorder;
import com.bridevik.swing.dlborders.PictureBorder;
import com.bridevik.swing.dlborders.ShapeBorder;
import com.bridevik.utils.imaging.ImageUtils;
import com.bridevik.utils.imaging.imagemasks.ImageMask;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public final class SyncImage extends Drawabale implements PDFInfo, SupportsImageEffects{
	
	
	
    /**
     * Read once when the class loads. ResizeItemActionPerformed adds this margin on every side of
     * the area it fills, so the picture runs past the page edge.
     */
    public static final int kPrintBleed = PrivateLabelManager.getBleedValue();
    
	int fScale;
	/**
	 * When true, the next paintComponent places the picture by GetDrawingLocation (aspect fit plus
	 * justification) instead of the plain frame. It then copies that rectangle into fLocation and
	 * clears the flag, so the adjustment happens only once.
	 */
	boolean fSetSizeSet=false;
	/**
	 * The source of the pixels, the pixel size, the file name, the rotation and the fade and
	 * enhance state. Every load, DPI figure and size calculation in this class goes through it.
	 */
	Blob fImageBlob = null;
    
	
	/**
	 * Stays null only until the constructor ends. ContainResize rescales it, and LoadImage(true)
	 * uses its size as the size to request.
	 */
	Rectangle fImageLocation=null;
	
	/**
	 * When set, the pan tool is not offered and GetSelectionRect keeps only the selection handles
	 * of types 1 to 4.
	 */
	boolean isClipArt = false;

	
	
	

	/**
	 * Created once from the blob's file name. It does both the screen and the PDF drawing and
	 * carries the current mask that setMask hands it.
	 */
	ImageDrawer imageDrawer;
	/**
	 * Taken from the current DLBorder in setMask and cleared when the border is null.
	 */
	ImageMask fImageMask;
	
	// fImageLocation is relative to fLocation
    // fLocation is in unscaled paper coordinates
	
	
	public SyncImage(Blob imageBlob, Rectangle frameLocation,
			   		 int vJust, int hJust, int scale,double rotation,DrawingPane theCanvas,TemplateObject theTemplateObject)
	{
	    // Delegates to the full constructor with no image rectangle, no frame, a white frame
	    // colour and zero frame width and corner. The image rectangle is therefore always derived
	    // from the template object.
	    this(imageBlob,null,frameLocation,false,Color.white,0,0,vJust,hJust,scale,rotation,theCanvas,theTemplateObject);
	}
	
	/**
	 * Frame, justification, rotation and frame settings go to Drawabale, with the background flag
	 * fixed to false and white. imageBlob must be non-null, because its file name is read straight
	 * away to pick the ImageDrawer.
	 */
	public SyncImage(Blob imageBlob,
					 Rectangle imageLocation,
					 Rectangle frameLocation, boolean doFrame,
					 Color frameColor, int frameWidth, int fFrameCorner,
					 int vJust, int hJust, int scale,double rotation, DrawingPane theCanvas,TemplateObject theTemplateObject)
	{
		super(frameLocation,vJust,hJust,theCanvas,doFrame,frameColor,frameWidth,fFrameCorner,
		      false,Color.white, rotation,theTemplateObject);
		       
		fImageBlob = imageBlob;

		imageDrawer = ImageDrawer.factoryMethod(imageBlob.GetFileName(),false);
		fScale=scale;
		
		fImageLocation=imageLocation;
		
		// With no explicit rectangle, setImageLocation reads it from fTheTemplateObject. If that
		// is null or of another kind, it falls back to a 72 by 72 rectangle at the origin.
		if(fImageLocation==null){
		    setImageLocation();
		}
		
	}
	
	
	
	// Caller is responsible for caching
	public BufferedImage LoadOriginalImageSynch()
	{
		// Blocking, full-resolution load straight from the blob. getImage, and through it the
		// drop-shadow silhouette, use this path.
		return fImageBlob.LoadImage();
	}
	
	public void CleanUp()
	{
		new SwingValidator().validate(this);
		
		super.CleanUp();
	}
	
	/**
	 * Resizes that drag a corner (anchors 1 to 4) are handled here so the frame keeps the given
	 * aspect ratio. Any other anchor goes to the superclass. In both cases the inner image
	 * rectangle is then rescaled to match.
	 */
	public Rectangle ContainResize(Rectangle oldRect, Rectangle newRect, float aspectRatio, int ancor)
	{
		Rectangle newResult;
		if(ancor==1 || ancor==2 ||
		   ancor==3 || ancor==4)
		{
			// Fits the old frame's proportions into the new rectangle, then resets the width from
			// the height and aspectRatio. Example: old 200x100 and new 300x300 give width ratio
			// 1.5 against height ratio 3; width is the tighter limit, so the size is 300x150; with
			// aspectRatio 2.0 the width is reset to 300.
			Dimension imageSize=GetImageDrawingSize(0,newRect,oldRect.getSize());
			imageSize.width=(int)(imageSize.height*aspectRatio);
			// Taken before fLocation is changed below, so the corners used in the switch belong to
			// the frame as it was before the drag.
			Rectangle current=GetLocation();
			Rectangle newLoc=new Rectangle(imageSize);
			// Each anchor pins one corner of the old frame. 1 keeps top-left, 2 keeps top-right, 3
			// keeps bottom-left and 4 keeps bottom-right, by moving the new rectangle back by its
			// own width and/or height.
			switch(ancor)
			{
				case 1: 
					newLoc.translate(current.x,current.y);
					break;
				case 2:
					newLoc.translate(current.x, current.y);
					newLoc.translate(current.width, 0);
					newLoc.translate(-imageSize.width, 0);
					break;
				case 3:
					newLoc.translate(current.x, current.y);
					newLoc.translate(0, current.height);
					newLoc.translate(0, -imageSize.height);
					break;
				case 4:
					newLoc.translate(current.x, current.y);
					newLoc.translate(current.width, current.height);
					newLoc.translate(-imageSize.width, -imageSize.height);
					break;
			}
			fLocation.setBounds(newLoc);
			
			newResult= newLoc;
		}
		else
		{
			newResult=super.ContainResize(oldRect, newRect, aspectRatio, ancor);
		}
		
		// The smaller of the two growth ratios, so the picture never grows more than the frame did
		// on either axis. Example: 200x100 resized to 300x150 gives 1.5.
		float scale=Math.min((float)newResult.width/oldRect.width, (float)newResult.height/oldRect.height);
		Rectangle loc=new Rectangle(fImageLocation);
		loc.setSize((int)(loc.width*scale), (int)(loc.height*scale));
		// Converts to page coordinates and unions with the frame, so the picture area covers at
		// least the whole frame. The blob's pixel proportions are then fitted to that area before
		// it is shifted back to frame-relative coordinates.
		loc.translate(fLocation.x, fLocation.y);
		loc.add(fLocation);
		Dimension d=fImageBlob.GetImageSize();
		
		loc=GeometricTransforms.fit(d, loc, true);
		loc.translate(-fLocation.x, -fLocation.y);
		
		fImageLocation=loc;
		
		return newResult;
	}
	
    /**
     * Copies the current image rectangle into the template object so the model matches what is
     * drawn, then marks the drawable for repaint. The template object must be a TemplateImage when
     * present.
     */
    public void Resized()
    {
    	fImageLocation.getSize();
        if (fTheTemplateObject != null)
        {
            ((TemplateImage)fTheTemplateObject).setImageLocation(fImageLocation);
        }

        Invalidate();
    }
 
    
    
  
    
    /**
     * Offers this drawable as a drop target only when the point counts as a click on it. The
     * dragged item must be a PictureBorder, a File, or a non-empty List whose first item is a
     * File; anything else, or null, returns null.
     */
    public Drawabale getDropTarget(Object draggedObject,Point location){
    	Drawabale result=null;
    	
    	if(isClickHandler(location) && draggedObject!=null){
    		if(draggedObject instanceof PictureBorder)
    			result=this;
    		else if(draggedObject instanceof File)
    			result=this;
    		else if(draggedObject instanceof List && ((List)draggedObject).size()>0 && ((List)draggedObject).get(0) instanceof File)
    			result=this;
    			
    	}
    	
    	return result;
    }
    
    
    public void DoDoubleClick() {
    }
	
	
	/**
	 * The two rotate icons are tested before the general click handling. Counter-clockwise
	 * (control 58) is tested first, so it wins if the icons overlap. Each runs the superclass
	 * click with fromToolbar forced true, then rotates the picture content by 90 degrees and
	 * returns. Any other point goes to the superclass with the caller's flag.
	 */
	public void DoSingleClick(boolean fromToolbar, MouseEvent e)
	{
		Point pt = e.getPoint();

		// Check rotate counterclockwise
		Rectangle r = getControlRect(58);
		if (r != null  && this.PointInRect(r, pt))
		{
			super.DoSingleClick(true, e);
			this.PerformRotateImageCommand(-90);
			return;
		}

		// Check rotate clockwise
		r = getControlRect(57);
		if (r != null  && this.PointInRect(r, pt))
		{
			super.DoSingleClick(true, e);
			this.PerformRotateImageCommand(90);
			return;
		}

		super.DoSingleClick(fromToolbar, e);
	}
	
	  public String getResolutionToolTiop(){
	    	String result ="";
	    	// No warning for the default placeholder, for non-customizable objects or for clip
	    	// art. The cast assumes the template object is a TemplateImage.
	    	if(!fImageBlob.isDefaultImage() && GetTemplateObject().IsCustomizable() && !((TemplateImage)GetTemplateObject()).isClipArt()){
	    		int dpi=this.GetDPI();
	        	
	    		if(dpi<PrivateLabelManager.getLowResolutionThreashhold())
	    			result=Messages.getString("RESOLUTION_WARNING", new Integer(dpi));
	    	}
	    	return result;
	    }
	   
	  
	  
	  
	  public boolean DoMouseMoved(MouseEvent e) throws Exception{
	    	return super.DoMouseMoved(e);
	    }
	  
	  /**
	   * Sections run in this order: stacking order, rotation, filters, drop shadow, image
	   * corrections, cut/copy/paste, and removing the border, with a separator between groups.
	   * Paste is enabled from whether the window clipboard has content.
	   */
	  public JPopupMenu BuildPopUp(){
		  JPopupFactory popup=new JPopupFactory();
		  popup.addOrderSet(this.GetCurrentPage());
		  popup.addSeperator();
		  popup.addRotateCommands(this.GetWindow(), this.getDrawingPane(), this);
		  popup.addSeperator();
		  popup.addFilterCommands(this.GetWindow(), this.getDrawingPane(), this);
		  popup.addSeperator();
		  popup.addDropShadowCommands(this.GetWindow(), this.getDrawingPane(), this);
		  popup.addSeperator();
		  popup.addImageCorections(this.GetWindow(), this.getDrawingPane(), this);
		  popup.addSeperator();
		  popup.addCutCopySet(this.GetCurrentPage(),true, this.GetWindow().GetClipboard().hasContent());
		  popup.addDeleteBorder(this.GetWindow(), this.getDrawingPane(), this);
		  return popup.getPopup();
	  }
	  
	
	
	/**
	 * Shows the modal clip-art chooser over a dialog. It returns the chosen file only when the
	 * dialog status is 1, and null otherwise. The dialog is disposed in both cases before the
	 * short pause.
	 */
	public static File GetClipArtChooser(JDialog frame)
	{
		File result = null;
		ClipArtChooserDialog dialog= new ClipArtChooserDialog(frame,Environment.getClipArtFolder());
    	dialog.setVisible(true);
    	if(dialog.GetStatus()==1)
    	{
    		result = dialog.getSelectedFile();
    	}
    	dialog.dispose();
    	Utils.brief_pause();
    	return result;
	}
	
	
	/**
	 * Same as the JDialog overload except for the owner type.
	 */
	public static File GetClipArtChooser(JFrame frame)
	{
		File result = null;
		ClipArtChooserDialog dialog= new ClipArtChooserDialog(frame,Environment.getClipArtFolder());
    	dialog.setVisible(true);
    	if(dialog.GetStatus()==1)
    	{
    		result = dialog.getSelectedFile();
    	}
    	dialog.dispose();
    	Utils.brief_pause();
    	return result;
	}
	
	/**
	 * Opens a file chooser limited to the default image types, with an image preview beside the
	 * list.
	 */
	public static File GetImageChooser(java.awt.Component frame)
	{
	  	MyFileFilter filter=ImageTypes.GetDefaultImageFileFilter();
	  	return MyFormats.openFile2(frame,filter, new ImagePreview());
	}
		
	/**
	 * A null file is ignored, so a cancelled chooser does nothing. After the load command runs,
	 * the image panel is refreshed; this requires the window to be a WindowFrame.
	 */
	public void LoadImage(File theFile)
	{
        if (theFile != null)
        {
            BaseWindow window = GetWindow();
            LoadImageCommand command = new LoadImageCommand (window,fTheCanvas, fTheTemplateObject, theFile );
            command.doIt();
            ((WindowFrame)window).updateImagePanel();
        }
	}

	

	public void LoadImageActionPerformed(ActionEvent e) {
		File theFile = GetImageChooser(GetFrame());
        this.LoadImage(theFile);
	}	
	
	 
	/**
	 * The dialog starts from the current frame flag, width, corner, colour, bounds and rotation.
	 * On status 1, the command receives each current value paired with the dialog's new one.
	 */
	public void FrameSettingsActionPerformed(ActionEvent e)
	{
		// Show the dialog that asks for the settings.
   	    SettingDialog dialog = new SettingDialog(fTheCanvas.GetFrame(), this,fFrame,
   	    										 fFrameWidth, fFrameCorner, fFrameColor,this.getBounds(), fRotation);

		dialog.setVisible(true);

		// Check the status
		if (dialog.GetStatus() == 1)
		{
            // The new frame width is clamped between 0 and half the frame's smaller side minus
            // one. Example: a 100x60 frame allows min(49, 29) = 29, so a request of 40 becomes 29
            // and a request of -5 becomes 0.
            FrameSettingsCommand command = new FrameSettingsCommand(GetWindow(),
            													  fTheCanvas,
            													  fTheTemplateObject,
            													  fFrame,
            													  fFrameWidth,
            													  fFrameCorner,
            													  fFrameColor,
            													  dialog.HasFrame(),
						                                          Math.max(0,Math.min(dialog.GetFrameWidth(),
						                                          					  Math.min((fLocation.width-2)/2, (fLocation.height-2)/2))),
						                                          dialog.GetCornerDegree(),
	                                                              dialog.GetFrameColor(),
						                                          this.fLocation,
						                                          dialog.GetNewLocation(),
														          fRotation,
														          dialog.GetRotation());
            command.doIt();
		}

		dialog.dispose();
		Utils.brief_pause();
	}

	/**
	 * Gives the inherited resize handling an image-specific command, so resizes also adjust the
	 * picture inside the frame.
	 */
	protected ResizeCommand getResizeCommand(int opType, TemplateObjectVector tov)
    {
        return new ImageResizeCommand(GetWindow(),fTheCanvas, this, fTheTemplateObject,tov, opType);
    }
	
	
    public boolean isClickHandler(Point p)
    {
        // A card-frame image stops taking clicks while the template's background is locked.
        return (super.isClickHandler(p)  && !(this.GetTemplate().isBackgroundLocked() && ((TemplateImage)this.GetTemplateObject()).isCardFrameImage()) );
    }

	
	/**
	 * Picks the drag behaviour from where the drag started. The pan icon comes first and moves the
	 * picture inside its frame. Next is the switch-drag icon (control 56), used only when that
	 * feature is enabled and its icon exists. Anywhere else the superclass moves the whole
	 * drawable.
	 */
	protected Command getDraggCommand(Vector selectedDrawbales, Vector selectedTemplteObjects, Point prevMouse)
    {
        Command result = null;


        Rectangle panIcon = getPanToolLocation();
        if((panIcon!=null) && this.PointInRect(panIcon, prevMouse))
        {
        	result = new InternalDragCommand(this.GetWindow(), this.fTheCanvas, this, (TemplateImage)fTheTemplateObject, prevMouse);
        }else{
        	Rectangle swithDragLocation =getControlRect(56);
        	if(BaseUI.getInstance().enableImageSwitchDrag()&&dragSwitchmage!=null && swithDragLocation!=null && this.PointInRect(swithDragLocation, prevMouse)){
            	result = new CalSwitchDragCommand(this.GetWindow(), this.fTheCanvas, this, (TemplateImage)fTheTemplateObject, prevMouse);
            	
            }else{
              result= super.getDraggCommand(selectedDrawbales,selectedTemplteObjects,prevMouse);
            }
        	
        }
        return result;
    }

	/**
	 * Shrinks or grows the picture rectangle's proportions to fit inside the current frame while
	 * keeping its aspect ratio. The command is built with no template list and operation 0.
	 */
	public void ResizeItemToFit()
	{
        ImageResizeCommand command = (ImageResizeCommand)getResizeCommand(0,null);
        Rectangle newSize = new Rectangle(fLocation);
        
	    Rectangle imageBounds = this.getImageLocation();
	    
	    Rectangle newBounds = MyGeometry.scaleToFit(imageBounds.getSize(), newSize, true);

	    command.ResizeToFit(newBounds);
	    command.doIt();

    }

	
	/**
	 * Makes the picture fill the page, or a transparent hole in a template overlay, or one half of
	 * a two-up sheet. The picture is scaled to cover the area plus bleed while keeping its aspect
	 * ratio, then centred and run as a resize command.
	 */
	public void ResizeItemActionPerformed(ActionEvent e)
	{
		TemplateObjectVector tov = GetTemplate().GetPageTemplates(this.getDrawingPane().GetCurrentPage().GetPageIndex());
        ResizeCommand command = getResizeCommand(0,tov);


        Rectangle target = null;
        int resizeBleed=kPrintBleed;
        

        // Check if we have a predefined template
        int myIndex = tov.indexOf(this.GetTemplateObject());
        for (int i = 0; i < tov.size(); ++i)
        {
        	TemplateObject to = (TemplateObject)tov.get(i);
        	if (to instanceof TemplateImage)
        		if (((TemplateImage)to).isPredefinedTemplateBackground())
        			if (myIndex < i)
        			{
        				// A predefined template over us. Resize to fill transparent area
        				target = ImageUtils.GetTranparancyBounds(((TemplateImage)to).GetImagePath(), GetCurrentPage().GetCanvas().GetRaelSize());
        				
        				// Resize and position the image into the transparent area
        		        Dimension imageSize = MyGeometry.scaleToFill(GetLocation().getSize(),target.getSize() );
        		        Rectangle imageLoc = MyGeometry.centerOn(imageSize, target);
        		        // Adds bleed around the area found in the overlay; the target size below
        		        // adds bleed again.
        		        imageLoc.grow(this.kPrintBleed,this.kPrintBleed);
        		        target.setBounds(imageLoc);
        		        break;
        			}
        }
        // With no overlay, the target is the whole canvas at its real size.
        if (target == null) target = new Rectangle(GetCurrentPage().GetCanvas().GetRaelSize());

        boolean topHalf = false;
        boolean bottomHalf = false;

        // On multi-page sheets the target becomes the half the picture lies in only when it
        // touches that half and not the other. The top half gets one extra unit for odd heights.
        // Example: height 801 gives top 0..401 and bottom from 400 with height 400. A picture that
        // spans both halves keeps the full target.
        if (GetTemplate().GetPagesPerSheet() != 1)
        {
             Rectangle loc = GetDrawingLocation(null);
             Rectangle top    = new Rectangle(target.x, target.y       , target.width, target.height / 2 + 1);
             Rectangle bottom = new Rectangle(target.x, target.y + target.height / 2, target.width, target.height / 2);
             topHalf    = loc.intersects(top)    && ! loc.intersects(bottom);
             bottomHalf = ! loc.intersects(top) && loc.intersects(bottom);
             if (topHalf) target = top;
             else
             if (bottomHalf) target = bottom;
        }
        // Captured after the half is chosen, so on a split sheet this is the half's height.
        int pageHighet =target.height;

        Dimension targetSize;
        int degree=this.GetRotationDegree();
		// At 90 or 270 degrees the picture is drawn turned, so the target's width and height are
		// swapped before fitting.
		if(degree==90 || degree==270){
		  targetSize= new Dimension(target.height + resizeBleed + resizeBleed,
                    target.width  + resizeBleed + resizeBleed);
		}else
		targetSize = new Dimension(target.width  + resizeBleed + resizeBleed,
                                   target.height + resizeBleed + resizeBleed);

        Dimension imageSize = GetImageDrawingSize(0);

        // Retain aspect ratio
        float factor = Math.max((float)targetSize.width  / (float)imageSize.width,
        		(float)targetSize.height / (float)imageSize.height);
        Rectangle newSize = new Rectangle((int)(factor * (float)imageSize.width),
                                          (int)(factor * (float)imageSize.height));

        
        // Center it and fill it out
        newSize = MyGeometry.centerOn(newSize.getSize(), target);
        // In the top half the picture is pushed down so its bottom edge sits at the half's height
        // plus bleed minus 2; both rotation branches compute the same value. In the bottom half
        // its top is set from the target width when turned, or from the half height minus bleed
        // otherwise.
        if(topHalf){
        	
        	
                if(degree==90 || degree==270){
                    newSize.y = pageHighet - newSize.height-2+resizeBleed;
        		}else
        		newSize.y = pageHighet - newSize.height-2+resizeBleed;
        	
        }else if(bottomHalf){
        	
        	if(degree==90 ||degree==270){
        		newSize.y = target.width;
        	}else
        	newSize.y = pageHighet-resizeBleed;
        	
        }
        
        
        // determine if clendars
        if(this.GetTemplate() instanceof CalTemplate){
        	CalTemplate template = (CalTemplate)this.GetTemplate();
        	if(template.GetCalendar()!=null){
        		command.setMoveToBaclLayer(0);
        	}
        }
		
		
		command.ResizeTo(newSize);
		command.doIt();
	}

	
	
	/**
	 * Opens the fade dialog for this template image and, on status 1, runs a fade command with the
	 * chosen value. The dialog is disposed whether or not it was accepted.
	 */
	public void FadeItemActionPerformed(ActionEvent e) {
   	    FadeDilaog dialog = new FadeDilaog(fTheCanvas.GetFrame(), (TemplateImage)fTheTemplateObject);

		dialog.setVisible(true);

		// Check the status
		if (dialog.GetStatus() == 1)
		{
		  
			int newFadeValue = dialog.GetFadeValue();
            
            

            // Now, perform the command
            FadeCommand command = new FadeCommand(GetWindow(),fTheCanvas, (TemplateImage)fTheTemplateObject, newFadeValue );
            command.doIt();
		}
		
		dialog.dispose();
		Utils.brief_pause();
	}

	
	
	public void EnhanceImageActionPerformed(ActionEvent e) {
		
		// Passes the opposite of the blob's current enhanced state, so each call toggles
		// enhancement.
		EnhanceImageCommand command = new EnhanceImageCommand(GetWindow(),fTheCanvas, (TemplateImage)fTheTemplateObject,!fImageBlob.isEnhanced() );
        command.doIt();
	}
	
	/**
	 * Returns a fade command tied to this drawable without running it; the slider's caller decides
	 * when to run it.
	 */
	public Command FadeSliderPressed()
	{
		 return new FadeCommand(GetWindow(),fTheCanvas, (TemplateImage)fTheTemplateObject, this );
	}

	
	/**
	 * Like FadeSliderPressed, builds but does not run the zoom command for the given zoom value.
	 */
	public Command ZoomPressed(int zoom)
    {

        return new InternalImageResizeCommand(GetWindow(),fTheCanvas, this, (TemplateImage)fTheTemplateObject,zoom );
    }
	
	/**
	 * Records the fade on the blob first, then loads the canvas-scaled copy and passes it through
	 * the blob's filter with the same value.
	 */
	public BufferedImage FadeImage(int fadeValue)
	{
		BufferedImage bi = null;

		// Get a fading image
		fImageBlob.SetFading(fadeValue);
		bi = LoadImage(true);
		bi = fImageBlob.GetFilteredImage(bi, fadeValue);

		return bi;
	}
	
	
	public void applyBorder(PictureBorder border){
		AddImageBorderCommand command=new AddImageBorderCommand(GetWindow(),fTheCanvas,this,border);
		command.doIt();
        
        
	}
	
	/**
	 * Only a null border or a DLBorder updates the mask. Setting any other Border type leaves the
	 * previous mask in place.
	 */
	public void setBorder(Border border){
		super.setBorder(border);
        if((border==null) || (border instanceof DLBorder)){
        	setMask(border);
        }
	}
	
	
    protected void setMask(Border border){
    	
    	// A non-null border must be a DLBorder at this point. The mask is also handed to the
    	// drawer so the next paint uses it.
    	fImageMask=(border!=null) ? ((DLBorder)border).getMask():null;
    	if(imageDrawer!=null){
    		imageDrawer.setImageMask(fImageMask);
    	}
    }
	
	public ImageMask getImageMask(){
		return null;
	}
	
	/**
	 * Converts a crop rectangle given in view pixels into the blob's pixel coordinates, scaling
	 * each axis by its own ratio and truncating. Example: a 2000x1000 image shown at 400x200 gives
	 * ratio 5 on both axes, so a crop of (10,20,100,50) becomes (50,100,500,250).
	 */
	public void CroImageActionPerformed(java.awt.Rectangle imageRect,java.awt.Rectangle cropRect)
	{
		Dimension imageSize = fImageBlob.GetImageSize();
		float xRatio = (float)imageSize.width/(float)imageRect.width;
		float yRatio = (float)imageSize.height/(float)imageRect.height;
		Rectangle actualCrop=new Rectangle((int)(cropRect.x*xRatio),(int)(cropRect. y*yRatio),(int)(cropRect.width*xRatio),(int)(cropRect.height*yRatio)) ;
		CropCommand command = new CropCommand(GetWindow(),fTheCanvas, (TemplateImage)fTheTemplateObject,actualCrop );
		command.doIt();
		
	}
	
	/**
	 * The dialog's crop rectangle goes to the command without scaling, so it must already be in
	 * the coordinates CropCommand expects.
	 */
	public void CropItemActionPerformed(ActionEvent e)
	{
   	    CropDialog dialog = new CropDialog(fTheCanvas.GetFrame(), (TemplateImage)fTheTemplateObject);

		dialog.setVisible(true);

		// Check the status
		if (dialog.GetStatus() == 1)
		{
		  
			Rectangle cropRect = dialog.GetCropRect();

            // Now, perform the command
		
            CropCommand command = new CropCommand(GetWindow(),fTheCanvas, (TemplateImage)fTheTemplateObject,cropRect );
            command.doIt();
		}
		
		dialog.dispose();
		Utils.brief_pause();
	}
	
	/**
	 * Shows an in-place crop popup over the image and keeps the crop button disabled until the
	 * popup hides. The crop is applied when the popup is about to become invisible, so every way
	 * of closing it, including a double-click, commits the current crop rectangle.
	 */
	public JPopupMenu CropImageToolSelected(final JButton cropButton)
    {
       cropButton.setEnabled(false);
       
       // Margin in screen pixels around the scaled frame. The popup area is then limited to the
       // drawing pane.
       final int offset=6;

       Rectangle loc=fTheCanvas.ScaleRect(GetLocation());
       Rectangle popupSize =new Rectangle(loc);
       popupSize.grow(offset,offset);
       popupSize=(Rectangle)popupSize.createIntersection(getDrawingPane().getBounds());
       
       
	   // Shows the canvas-scaled image at exactly the frame's on-screen size, so view pixels line
	   // up with the crop panel laid over it.
	   ImageView imageView=new ImageView(loc.getSize());
	   
	   
	   imageView.SetImage(this.LoadImage(true));
	   imageView.setPreferredSize(loc.getSize());
	   imageView.setMaximumSize(loc.getSize());
       imageView.setMinimumSize(loc.getSize());

	   
	   // A transparent panel that marks the crop area and is registered with MouseHandler for
	   // interaction. It starts covering the whole image, so closing without changes crops to the
	   // full picture.
	   final JPanel cropRect=JFactory.newJPanel();
	   cropRect.setOpaque(false);
	   cropRect.setBorder(MouseHandler.getBorder());
	   cropRect.setBounds(0,0,loc.width, loc.height);
	   MouseHandler.factoryMethod().add(cropRect);
	   imageView.setHighlightArea(cropRect);
	   
	   cropRect.setToolTipText(Messages.getString("SyncImage.CROP_TEXT"));
	   
	   JPanel anotherImagePanel=JFactory.newJPanel();
       // Null layout keeps both children at absolute positions. The crop panel is added first,
       // which puts it above the image view in Swing's z-order.
       anotherImagePanel.setLayout(null);
       anotherImagePanel.setPreferredSize(loc.getSize());
       anotherImagePanel.setMaximumSize(loc.getSize());
       anotherImagePanel.setMinimumSize(loc.getSize());
       anotherImagePanel.add(cropRect);
       anotherImagePanel.add(imageView);
       
       JPanel imagePanel=JFactory.newJPanel();
       imagePanel.setLayout(new GridLayout(1,1));
       imagePanel.setPreferredSize(popupSize.getSize());
       imagePanel.setMaximumSize(popupSize.getSize());
       imagePanel.setMinimumSize(popupSize.getSize());
       imagePanel.add(anotherImagePanel);
       
       

       
       
       final JPopupMenu popup =JFactory.newJPopupMenu();
       popup.setLayout(null);
       popup.setPreferredSize(popupSize.getSize());
       popup.setMaximumSize(popupSize.getSize());
       popup.setMinimumSize(popupSize.getSize());
       popup.add(anotherImagePanel);
       
       final JButton localCropButton =cropButton;
       final JPopupMenu loclaPopup=popup;
       

       popup.addMouseListener(new java.awt.event.MouseAdapter(){
    	  
			public void mouseClicked(MouseEvent event)
			{
				// Handle a double-click on the list
				if (event.getClickCount() == 2)
				{
					// Double-click from the mouse equivalent to
					// clicking the OK button
					loclaPopup.setVisible(false);
				}
			}
    		
    	   
       });
       
       
       javax.swing.event.PopupMenuListener pmListener= new javax.swing.event.PopupMenuListener(){
       	
	
           public void popupMenuCanceled(javax.swing.event.PopupMenuEvent e) { }
       
           public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent e) { 
           	// Intersecting with the view keeps the crop inside the image even if the panel was
           	// moved past its edges.
           	Rectangle2D cRect =imageView.getBounds().createIntersection(cropRect.getBounds());
           	CroImageActionPerformed(imageView.getBounds(), cRect.getBounds());
           	localCropButton.setEnabled(true);
           }
       
           public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent e) { }
       
       };

       
       popup.addPopupMenuListener(pmListener);
       
       // Displays the popup at the top-left corner of the enlarged area.
       this.fTheCanvas.DispalyPopUpMenu(popup, popupSize.x,popupSize.y);

       return popup;

    }
	
	
	/**
	 * Rotates through the inherited PerformRotateCommand, unlike the on-picture rotate icons,
	 * which use PerformRotateImageCommand.
	 */
	public void RotateRightActionPerformed(ActionEvent e) {
        PerformRotateCommand(90);
    }

   	public void RotaetLeftActionPerformed(ActionEvent e) {
        PerformRotateCommand(-90);
    }
	
	/**
	 * Rotates the picture content by the given degrees, plus or minus 90 from the callers in this
	 * class, through a RotateImageCommand.
	 */
	public void PerformRotateImageCommand(int rotation)
	{
		  RotateImageCommand command = new RotateImageCommand(GetWindow(),fTheCanvas, (TemplateImage)fTheTemplateObject, this,rotation);
		  command.doIt();

	}
	
	/**
	 * Returns -1 when the blob has no known pixel size; otherwise the DPI comes from the pixel
	 * size against the given drawing size.
	 */
	public int CalculateDPI(Dimension drawingSize)
	{
		int dpi = -1;
		Dimension imageSize = fImageBlob.GetImageSize();

		if (imageSize != null) dpi = ImagingGlue.GetDPI(imageSize, drawingSize);
		return dpi;
	}
	
	public int GetDPI()
	{
		// Uses the template object's image rectangle rather than fImageLocation.
		return CalculateDPI(((TemplateImage)GetTemplateObject()).getImageLocation().getSize());
	}
	/**
	 * Draws the pan icon centred at the control's size, then two dashed rounded outlines: one in
	 * the mid colour and one inset by a pixel in the lightest background colour. The colour and
	 * stroke are put back afterwards. The caller's rectangle is shrunk by one on each side.
	 */
	public void drawInternalDragSelectionControl(Graphics g, Rectangle location,Image image){
    	
    		if(location!=null && image!=null){
    		  
    			Dimension controlSize = getControlRect(-1, new Dimension(paneImage.getWidth(null),paneImage.getHeight(null))).getSize();
            	
            	Rectangle imageLoc=MyGeometry.centerOn(controlSize, location);
            	g.drawImage(image, imageLoc.x, imageLoc.y, imageLoc.width, imageLoc.height,null);
            	
    			
    		  
    			Color svColor=g.getColor();
       		 	Stroke svStroke = ((Graphics2D)g).getStroke();
       		 	g.setColor(Porting.getPortingUI().getUISettings().getMidColor());
       	    	
       	    	// Dashes of 5 units on and 5 off, starting 5 units into the pattern. Corner arcs
       	    	// are at least 32 or a quarter of the side, whichever is larger.
       	    	float dash1[] = { 5.0f };
       	    	       	    	    
       	    	Stroke  s= new BasicStroke(1.0f,
       	    			                         BasicStroke.CAP_BUTT,
       	    			                         BasicStroke.JOIN_MITER,
       	    			                         10.0f, dash1, 5.0f);
       	    	((Graphics2D)g).setStroke(s);
       	    	
    			g.drawRoundRect(location.x, location.y, location.width, location.height,Math.max(32,location.width/4),Math.max(32,location.height/4));
    			g.setColor(Porting.getPortingUI().getUISettings().getLightestBgColor());
    			location.grow(-1, -1);
    			g.drawRoundRect(location.x, location.y, location.width, location.height,Math.max(32,location.width/4),Math.max(32,location.height/4));
    			
    			((Graphics2D)g).setStroke(svStroke);
    			g.setColor(svColor);
    			
    		}
    }
	
	
	
	  private Rectangle getPanToolLocation(){
		  Rectangle result=null;
		  // No pan tool when the pane icon is missing, for the default placeholder, or for clip
		  // art. Returning null makes getDraggCommand skip the internal drag.
		  if(paneImage!=null && !fImageBlob.isDefaultImage() && !isClipArt)
		     result=getControlRect(53);
		  
		  return result;
	  }
	  
	  public Rectangle GetSelectionRect(int type){
		  
		  // The condition reduces to: clip art and a type outside 1 to 4 returns null. Example:
		  // type 5 on clip art gives no handle; type 2 on clip art, or any type on a normal image,
		  // goes to the superclass.
		  if(this.isClipArt() && (!this.isClipArt() || (
				  !(type==1 || type==2 || type==3 || type==4)))) 
				     return null;
		  
		  return super.GetSelectionRect(type);
	  } 
	  

	/**
	 * Builds an ARGB silhouette for the drop shadow. A decorative DLBorder (not a lines or shape
	 * border) paints itself at the size enlarged by its insets. A gif, png or svg file draws the
	 * picture so its transparency shapes the shadow. Any other file gives a solid black rectangle
	 * of the frame's size.
	 */
	private BufferedImage getImageForDropShadow(){
   	  Dimension size = getSize();
   	  Rectangle imageLocation=this.getImageLocation();

   	  BufferedImage result  = 
 	 new BufferedImage(size.width, size.height,
 	 BufferedImage.TYPE_INT_ARGB);
   	  
   	  Graphics2D g2d=result.createGraphics();
   	  
   	 
		

   	 String fileName=fImageBlob.GetFileName().getName();
	    // The type is the text after the last dot; a name with no dot uses the whole name.
	    String fileType=fileName.substring(fileName.lastIndexOf(".")+1);
	    boolean tranparentImage=(fileType.equalsIgnoreCase("gif") || fileType.equalsIgnoreCase("png") || fileType.equalsIgnoreCase("svg") );

   	  Border border=getBorder();
   	  if(border instanceof DLBorder && !(border instanceof LinesBorder) && !(border instanceof ShapeBorder)){
   		Insets insets = border.getBorderInsets(this);
		Rectangle r = new Rectangle(this.getSize());
		// Only the width and height of this rectangle are used, so the shadow image is as large as
		// the drawable plus the border insets.
		r.setBounds(r.x-insets.left, r.y-insets.top, r.width+insets.left+insets.right, r.height+insets.top+insets.bottom);
   		 result  =
   		 new BufferedImage((int)r.getWidth(), (int)r.getHeight(), BufferedImage.TYPE_INT_ARGB);
   		  g2d=result.createGraphics();

   		  
   		 ((DLBorder)border).paintBorder(this, g2d, 0, 0, (int)r.getWidth(), (int)r.getHeight());
   		 
   		  
   	  }else if (tranparentImage){
   		  
   		  
   		  
   		BufferedImage bi = getImage();
   		// Scales the full-resolution picture into its frame-relative rectangle inside the
   		// silhouette.
   		g2d.drawImage(bi,imageLocation.x,imageLocation.y,imageLocation.x+imageLocation.width,imageLocation.y+imageLocation.height,0,0,bi.getWidth(),bi.getHeight(),null);
   		  
   	  }else{
   		Shape shape=new Rectangle(this.GetLocation().getSize());
	    g2d.setColor(Color.BLACK);
	    g2d.fill(shape);
   	  }
		
   	g2d.dispose();
   	return result;
	  }
    
	  
	  
	  /**
	   * Draws the shadow under the drawable's own clip instead of the current clip, then puts the
	   * current clip back. The shadow is offset by its distance and grown by its size around the
	   * frame.
	   */
	  public void paintDropShadow(Graphics g, Shape savedClip, boolean isPrinting){
		  if(hasDropShadow()){
			  
			 
			  
			  Shape clip = g.getClip();
			  g.setClip(savedClip);
			  // The silhouette is built only when the shadow has none yet, so it is not rebuilt on
			  // each paint.
			  if(! dropShadow.hasDropShadow()){
				  dropShadow.setSubject(getImageForDropShadow());
			  }
			  
			  BufferedImage bi = dropShadow.getShadow();
			 
			  // to get hihger res when printing
			  if(isPrinting){
				  
				  try{
			            // Printing draws from a bicubically doubled copy, four times the pixels.
			            // If memory runs out, the error is logged and the screen-resolution shadow
			            // is kept.
			            BufferedImage pbi = new BufferedImage( bi.getWidth()*2,bi.getHeight()*2,
			                    BufferedImage.TYPE_INT_ARGB);
			            Graphics2D g2d = pbi.createGraphics(); 
			            
			            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

			            // Now, draw from the source image to the scaled image
			            g2d.drawImage(bi, 0, 0, pbi.getWidth(),pbi.getHeight(), 0, 0, bi.getWidth(), bi.getHeight(), null);
			            g2d.dispose();
			            bi=pbi;
			        }catch(OutOfMemoryError ex){
			            // can't generate high-res shadow, so keep the low-res shadow
			            Debug.debug("failed to create high-res drop shadow, recovered");
			            Debug.debug(ex);
			        }
			  }
			  
			  
			        
			  Rectangle location=new Rectangle(this.GetLocation());
			  
			  // Clip only for picture borders that have a shape
			  Border border=this.getBorder();
			  // Only picture borders that have a shape limit the shadow to the border's crop.
			  if( (border instanceof DLBorder ) && (border instanceof PictureBorder )){
			  if(((PictureBorder)border).hasShape()){
				clipBorder(g, location);
			  }
			  }
			  
			  
			  location.translate(dropShadow.getShadowDistance().x, dropShadow.getShadowDistance().y);
			  location.grow(dropShadow.getShadowSize(), dropShadow.getShadowSize());
			 
			  
			  ImageView.DrawDropShadowImage(g, bi, location,true);
			  g.setClip(clip);
	      }
	  }

	
	/**
	 * Draws the on-image controls. The low-resolution warning shows only for a real, customizable,
	 * non-clip-art, non-card-frame image whose DPI is known (above 0) and below the threshold. The
	 * other controls appear only while the image is hovered or selected and is not a card-frame
	 * image. The superclass tools are drawn last, so they sit on top.
	 */
	public void paintTools(Graphics g)
	{
		
//		 Draw the controls we need
		if(!fImageBlob.isDefaultImage() && this.GetTemplateObject() instanceof TemplateImage && this.GetTemplateObject().IsCustomizable() && !((TemplateImage)this.GetTemplateObject()).isClipArt() &&  !((TemplateImage)this.GetTemplateObject()).isCardFrameImage() ){
     		int dpi=this.GetDPI();
     	  		
     	  	if(dpi<PrivateLabelManager.getLowResolutionThreashhold() && dpi>0)	
     	  		drawControl(g,getControlRect(99),resolutionWarning);
        }
		
		if (this.GetTemplateObject() instanceof TemplateImage && !( ((TemplateImage)this.GetTemplateObject()).isCardFrameImage())  && (this.isMouseOver() || IsSelected()) )
		{
			if(BaseUI.getInstance().isShowImagePaneTool()){
				Rectangle panLocation=this.getPanToolLocation();
				drawInternalDragSelectionControl(g,panLocation,paneImage);
			}
			// When the UI uses a single rotate button, only the clockwise icon below is shown.
			if(!BaseUI.getInstance().useSingleImageRotateButton())
				drawControl(g,getControlRect(58),cCWotateCImage);
			
			// While hovering, the pan area is washed with 15 percent white and outlined the same
			// way as the pan icon. The composite, stroke and colour are restored after.
			if(isMouseOver() && BaseUI.getInstance().isShowImagePaneArea()){
				Rectangle location = getControlRect(53);
				Color svColor=g.getColor();
				Composite svComposite = ((Graphics2D)g).getComposite() ;
    			
    		    	
       	    	
       	    	((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.15f) );
       	    	g.setColor(Color.white);
       	    	g.fillRoundRect(location.x, location.y, location.width, location.height,Math.max(32,location.width/4),Math.max(32,location.height/4));
       	        
      	    	
      	    	Stroke svStroke = ((Graphics2D)g).getStroke();
	    		g.setColor(Porting.getPortingUI().getUISettings().getMidColor());
    	    	
    	    	float dash1[] = { 5.0f };
    	    	    	    	    
    	    	Stroke  s= new BasicStroke(1.0f,
    	    			                         BasicStroke.CAP_BUTT,
    	    			                         BasicStroke.JOIN_MITER,
    	    			                         10.0f, dash1, 5.0f);
    	    	((Graphics2D)g).setStroke(s);
    	    	
	 			g.drawRoundRect(location.x, location.y, location.width, location.height,Math.max(32,location.width/4),Math.max(32,location.height/4));
	 			g.setColor(Porting.getPortingUI().getUISettings().getLightestBgColor());
	 			location.grow(-1, -1);
	 			g.drawRoundRect(location.x, location.y, location.width, location.height,Math.max(32,location.width/4),Math.max(32,location.height/4));
	 			
				((Graphics2D)g).setStroke(svStroke);
    			
				    			
    			((Graphics2D)g).setComposite(svComposite);
				g.setColor(svColor);
			}
			
			
			
			drawControl(g,getControlRect(57),cWotateCImage);
			
			if(BaseUI.getInstance().enableImageSwitchDrag())
			    drawControl(g,getControlRect(56),dragSwitchmage);
			super.paintTools(g);
		}
	}
	
	
	public Dimension GetImageSize()
	{
		return fImageBlob.GetImageSize();
	}
	
	/**
	 * Uses the blob's pixel size fitted into the current frame.
	 */
	public Dimension GetImageDrawingSize(int frameWidth)
	{
		return GetImageDrawingSize(frameWidth,fLocation);
	}
	
	public Dimension GetImageDrawingSize(int frameWidth, Rectangle location)
	{
		return GetImageDrawingSize(frameWidth, location,fImageBlob.GetImageSize());
	}
	/**
	 * Fits imageSize into location while keeping the aspect ratio, scaling by whichever axis is
	 * tighter, then subtracts frameWidth. Example: a 400x300 location and an 800x400 image give
	 * ratios 0.5 and 0.75, so width is tighter and the size is 400x200; with frameWidth 10 the
	 * result is 395x190.
	 */
	public static Dimension GetImageDrawingSize(int frameWidth, Rectangle location, Dimension imageSize)
	{
		Dimension newSize;
		float ScaleRatio = 1;

		try
		{

			// Float division by a zero image side gives Infinity or NaN rather than an exception.
			// A null imageSize does throw, and the catch then returns the location's size.
			if (((float)(location.width) / imageSize.width) <
			    ((float)(location.height) / imageSize.height))
			{
				// The width is the tighter constraint, so fit the width
				ScaleRatio = (float) (location.width) / imageSize.width;

				// Scale the projection
				newSize = new Dimension( (int) (imageSize.width * ScaleRatio - (frameWidth * ScaleRatio)),
										 (int) (imageSize.height * ScaleRatio - frameWidth));
			}
			else
			{
				// Fit the height
				ScaleRatio = (float) (location.height) / imageSize.height;

				// Scale the projection
				newSize = new Dimension( (int) (imageSize.width * ScaleRatio - frameWidth),
										 (int) (imageSize.height * ScaleRatio - (frameWidth * ScaleRatio)));
			}
		}
		catch (Exception e)
		{
			Debug.debug(e);
			newSize = location.getSize();
		}

		return newSize;
	}
	
	
	/**
	 * A TemplateImage recomputes its rectangle and this copies the result, and a TemplateDay
	 * supplies its day image rectangle. A null or other template object gets 72 by 72 at the
	 * origin.
	 */
	public void setImageLocation()

	{
	    if (fTheTemplateObject != null)
        {
            if(fTheTemplateObject instanceof TemplateImage)
            {
                ((TemplateImage)fTheTemplateObject).setImageLocation();
                fImageLocation=((TemplateImage)fTheTemplateObject).getImageLocation();
            }
            else if(fTheTemplateObject instanceof TemplateDay)
                fImageLocation=((TemplateDay)fTheTemplateObject).GetDayImageRect();
            else
                fImageLocation=new Rectangle(72,72);
	     }
	    else
	        fImageLocation=new Rectangle(72,72);
	}
	
	/**
	 * Stores the given rectangle itself, so later changes to it by the caller show up here.
	 */
	public void setImageLocation(Rectangle loc){
		fImageLocation=loc;
	}
	
	public Rectangle getImageLocation(){
		return fImageLocation;
	}
	
	
	/**
	 * Places the aspect-fitted picture inside the frame. Horizontal values are 1 left, 2 centre
	 * and 3 right; vertical values are 4 top, 2 centre and 5 bottom. Any other value keeps the
	 * frame's x or y. Example: frame x 100, width 400, fitted width 300 and hJust 2 give x = 150.
	 */
	public Rectangle GetDrawingLocation(Image theImage){
		Dimension drawingSize = GetImageDrawingSize(0);
		
		int x = fLocation.x, y = fLocation.y;

		switch (fhJust)
		{
			case 1:
				x = fLocation.x;
				break;
			case 2:
				x = fLocation.x + (fLocation.width - drawingSize.width) / 2;
				break;
			case 3:
				x = fLocation.x + (fLocation.width - drawingSize.width);
				break;
		}

		// Handle the vertical justification
		switch (fvJust)
		{
			case 4:
				y = fLocation.y;
				break;
			case 2:
				y = fLocation.y + (fLocation.height - drawingSize.height) / 2;
				break;
			case 5:
				y = fLocation.y + (fLocation.height - drawingSize.height);
				break;
		}
		return new Rectangle(x,y,drawingSize.width, drawingSize.height);
	}
	
	public BufferedImage LoadPartialImage(Rectangle imageRect)
	{
		return fImageBlob.LoadPartialImage(imageRect);
	}
	
	/**
	 * With doScale, the requested size is the image rectangle converted to canvas scale. Without
	 * it, the size passed is null.
	 */
	public BufferedImage LoadImage(boolean doScale)
	{
		java.awt.Dimension drawingSize = null;
		if (doScale)
		{
			drawingSize = fImageLocation.getSize(); 
 		   drawingSize = fTheCanvas.ScaleDimension(drawingSize);
		}
		// Every status update from the loader schedules a canvas repaint on the Swing event
		// thread, so a later paint can draw the result of the background load.
		return fImageBlob.LoadImageAsynch(drawingSize, new LoaderNotifier(){
			public void setBusy(boolean isBusy){}

			public void updateImage(int status, String msg, File file) {
				SwingUtilities.invokeLater(new Runnable() {
		        	public void run() {
		        		fTheCanvas.repaint();
		            }
		        });
			}});
		
	}
	
	private boolean imageNeedMasking(Rectangle location, Rectangle maskRect)
	{
		return false;
	}
	
	
	/**
	 * When masking applies, the overlap of the mask and the frame, and the mask rectangle itself,
	 * are both mapped from page units into image pixels and united. The union is turned by the
	 * negative rotation about the image centre and handed to the fade helper at the given level.
	 */
	private BufferedImage maskImage(BufferedImage image, Rectangle location, Rectangle maskRect,int maslLevel)
	{
		BufferedImage result = image;

		boolean imageNeedMasking =imageNeedMasking(location,maskRect);
		
		
		if (imageNeedMasking)
		{
			Rectangle intersection = maskRect.intersection(location);
			intersection.translate(-location.x, -location.y);

			float xRatio = ((float)image.getWidth() /(float) location.width);
			float yRatio = ((float)image.getHeight() /(float) location.height);

			// Set the clip for fading.
			Rectangle fadeRect = new Rectangle((int)(intersection.x * xRatio),
											   (int)(intersection.y * yRatio),
											   (int)(intersection.width * xRatio),
											   (int)(intersection.height * yRatio));
			Area fadeArae =new Area(fadeRect);
			Rectangle mloc=new Rectangle(maskRect);
			mloc.translate(-location.x, -location.y);
			
			mloc=new Rectangle(
							   (int)(mloc.x * xRatio),
							   (int)(mloc.y * yRatio),
							   (int)(mloc.width * xRatio),
							   (int)(mloc.height * yRatio)
					);

			fadeArae.add(new Area(mloc));
			AffineTransform rotatiobTransform=AffineTransform.getRotateInstance(-(GetRotation()),image.getWidth()/2,image.getHeight()/2);
			fadeArae.transform(rotatiobTransform);
			
			result = FadeDilaog.getFadedImage(image, fadeArae,maslLevel);
		}
		return result;
	}
	
	
	
	/**
	 * Passed to the drawer only on the screen path of paintComponent; printing does not use it.
	 */
	ImagEffect theEffect=null;
	public void setEffect(ImagEffect theEffect){
		this.theEffect=theEffect;
	}
	
	
	public BufferedImage getScreenImage()
	{
		return LoadImage(true);
	}
	
	public void repaintFromTop() {
		this.getDrawingPane().repaint();
	}
	
	/**
	 * Intersects the current clip with the border's crop shape for rectangle r. With no DLBorder,
	 * the clip is left unchanged.
	 */
	public void clipBorder(Graphics g,Rectangle r){
		
		  Border border=getBorder();
     if((border!=null) && ((border instanceof DLBorder))){
  	      Shape clip =((DLBorder)border).getCrop(g,this,r.x,r.y,r.width,r.height);
  	      ((Graphics2D)g).clip(clip);
      }

	}
        
        /**
         * A DLBorder prints through its print method when printing and through the normal Swing
         * paint otherwise. Other border types are not drawn here.
         */
        public void paintBorder(Graphics g,Rectangle r, boolean isPrinting){
	
        	 
        	  Border border=getBorder();
        	 
        	  if((border!=null) && ((border instanceof DLBorder))){
        	   if(isPrinting)
                      ((DLBorder)border).printBorder(this,g,r.x,r.y,r.width,r.height);
          	   else
                      border.paintBorder(this,g,r.x,r.y,r.width,r.height);
        	  }
		  
		
	}
   

	
	/**
	 * Moves the graphics origin to the rectangle's corner and adds a rotation for 90, 180 or 270
	 * degrees. It returns an origin-based rectangle to draw into, with sides swapped for 90 and
	 * 270. Example: a 200x100 box at 90 degrees returns 100x200 and shifts 200 right before
	 * turning. Other angles only translate. The caller must restore the transform.
	 */
	protected Rectangle rotateForFilebasedRotation(Graphics g,Rectangle location, int rotation){
		 g.translate(location.x, location.y);
		
		 Rectangle useLocation=new Rectangle(location.getSize());
		 
		
			
			if(rotation==270){
				   
				   useLocation.setSize(location.height,location.width);
				   ((Graphics2D)g).translate(0, location.height);
				   ((Graphics2D)g).rotate(-MyGeometry.Degree2Radian(90));
				   
				   
			   }else if(rotation==180){
				   ((Graphics2D)g).translate(useLocation.width, useLocation.height);
				   ((Graphics2D)g).rotate(MyGeometry.Degree2Radian(180));
			   }else if(rotation==90){
				   useLocation.setSize(location.height,location.width);
				   ((Graphics2D)g).translate(useLocation.height,0);
				   ((Graphics2D)g).rotate(-MyGeometry.Degree2Radian(270));
			   }
			
			
			return useLocation;

	}

	 /**
	  * Draws the picture with shadow, border clip, file rotation and border, and restores the
	  * graphics state in all cases.
	  */
	 @Override
	public void paintComponent(Graphics g, boolean isPrinting,Rectangle maskRect,int maskLevel)
	{
		 
		 BufferedImage drawImage = null;
		 
		 boolean stateSet=false;

		
		 // Special PNG export punches a transparent hole over the frame and records its location
		 // in the export map instead of drawing. It returns before any setup, so there is nothing
		 // to reset.
		 if(ExporrtUtils.isSpecialPNGExport()){
			 Composite c= ((Graphics2D)g).getComposite();
			 ((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR, 0.0f));
			 ((Graphics2D)g).fill(fLocation);
			 ((Graphics2D)g).setComposite(c);
			 MySettings picttinfo=MySettings.factoryMethod();
			 picttinfo.put("location", ExporrtUtils.getRect(fLocation));
			 ExporrtUtils.getExportMap().put("picttinfo", picttinfo);
			 return;
		 }
		 
		 Composite fSaveComposite = null;
		 AffineTransform svTranform = null;
		 try
		 {
			 // The clip returned by setup is the one the drop shadow draws under.
			 Shape savedClip = SetUpDrawabale(g);
			fSaveComposite = ((Graphics2D)g).getComposite();
			svTranform = ((Graphics2D)g).getTransform();
		 
		 if (fTheCanvas != null)
		 {
			drawImage = null;
			
			paintDropShadow(g, savedClip, isPrinting);
			// Marks that setup already ran, so the error path does not run it a second time.
			stateSet=true;
			
			
			// Uses the justified aspect-fit rectangle only while fSetSizeSet is on; otherwise the
			// plain frame.
			Rectangle newFlocation= fSetSizeSet ?GetDrawingLocation(drawImage):this.GetLocation();
			
			
			int topLeftX = newFlocation.x;
			int topLeftY = newFlocation.y;
			int botRightX = newFlocation.x + newFlocation.width;
			int botRightY = newFlocation.y + newFlocation.height;

			
			Rectangle mr =new Rectangle(topLeftX,topLeftY,botRightX-topLeftX,botRightY-topLeftY);

			
			boolean imageNeedMasking =imageNeedMasking(mr,maskRect);
			
			if (imageNeedMasking)
			{
			    // Only a masked image is loaded here. With drawImage still null, the print path
			    // below draws from the file instead.
			    drawImage =LoadImage(!isPrinting);
			    drawImage = maskImage(drawImage,mr,maskRect,maskLevel);
			}

			// Create a rectangle with the real dimensions of the image
			Rectangle r = new Rectangle(topLeftX + fImageLocation.x,
										topLeftY + fImageLocation.y,fImageLocation.width,fImageLocation.height );

			// Create a rotated rectangle
			Rectangle useLocation = r;

			// Saved before the border clip and the rotation so both can be undone before the
			// border itself is painted.
			Shape borderSvClip_1 = ((Graphics2D)g).getClip();
			
			clipBorder(g, newFlocation);
			  AffineTransform lTranform =((Graphics2D)g).getTransform();
			  
			 // From here on, coordinates are in the rotated space, starting at the image
			 // rectangle's corner.
			 useLocation=rotateForFilebasedRotation(g, r,fImageBlob.getRotation());
			
			 
			 Border border=getBorder();
			
		
			 Shape borderSvClip_2 = null;
			 // For DLBorders other than LinesBorder, the clip is narrowed by the border insets and
			 // then widened by 3 to 12 units per axis, so the picture runs a little under the
			 // border. Example: insets of 20 give 20/2-4 = 6, a net inset of 14; insets of 4 give
			 // the minimum 3, a net of 1; insets of 40 are capped at 12, a net of 28.
			 if((border!=null) &&  ((border instanceof DLBorder)) && (!(border instanceof LinesBorder))){
			
				 Insets insets = border.getBorderInsets(this);
		    	if (insets != null){
		    		borderSvClip_2=((Graphics2D)g).getClip();
		    		
		    	
		    		  Rectangle clipBounds=borderSvClip_2.getBounds();
		    		  clipBounds.setBounds(
		    				           clipBounds.x + insets.left, 
					                   clipBounds.y + insets.top,
						               clipBounds.width - insets.left - insets.right,
						               clipBounds.height - insets.top - insets.bottom);
		    		  
		    		  
		    		  
		    		  int x=9;
		    		  int y=9;
		    		  
		    		  x=Math.min(12,Math.max(3,Math.min(insets.left, insets.right)/2-4));
		    		  y=Math.min(12,Math.max(3,Math.min(insets.top, insets.bottom)/2-4));
		    		clipBounds.grow(x,y);
		    		
		    		((Graphics2D)g).clip(clipBounds);
			    	 } 
			 }
			
			 // The mask is re-fitted on each paint to the current image rectangle, frame size and
			 // file rotation.
			 ImageMask mask=imageDrawer.getImageMask();
			 if (mask!=null){
				 
				 mask.normalizeMask(
					 fImageLocation,
			         fLocation.getSize(), fImageBlob.getRotation());
			 }
			 
		    // Print output, or a canvas that forces images, draws from the file with the blob's
		    // image operations, or from the masked image when one was made. The screen path draws
		    // the canvas-scaled asynchronous load with the current effect.
		    if(isPrinting || fTheCanvas.DoForceImages()){
		        if(drawImage==null){
		                imageDrawer.pdfDrawImage(g,fImageBlob.GetFileName(),useLocation,1f, 0,
		                		fImageBlob.getInageOps());
		        }else
		            imageDrawer.pdfDrawImage(g,drawImage,useLocation,1f, 0,null,null);
	        }else{
	            

	            drawImage =LoadImage(!isPrinting);
	            
	            imageDrawer.drawImage(g,drawImage,useLocation,1f,
	            		0,
	            		null,
	            		theEffect
	            		);
	            
	        }
			
			
			// The inner border clip, the rotation and the outer border clip are undone in reverse
			// order. The border is then painted in unrotated frame coordinates without the picture
			// clip.
			if(borderSvClip_2!=null)
			  ((Graphics2D)g).setClip(borderSvClip_2);

			((Graphics2D)g).setTransform(lTranform); 
			((Graphics2D)g).setClip(borderSvClip_1);
			
			paintBorder(g,newFlocation, isPrinting);
			// Commits the justified rectangle to fLocation once, right after the paint that used
			// it.
			if(fSetSizeSet)
			{
		        fLocation.setBounds(newFlocation);
		        fSetSizeSet=false;
			}
			super.paintComponent(g, isPrinting);
        }
		}catch (java.lang.Throwable e)
        {
        	 Debug.debug(e);
        	 if(!stateSet)
        	  SetUpDrawabale(g);
             super.paintComponent(g, false);
        	 paintX(g,Messages.getString("SyncImage.ERROR_LOADING"));
        }
		finally
		{
			((Graphics2D)g).setTransform(svTranform);
			((Graphics2D)g).setComposite(fSaveComposite);
			// Runs after both the normal and the error path, restoring the transform and composite
			// saved at the start and then resetting the drawable's graphics state.
			ResetDrawabale(g);
		}
	}
	
	 
	public File getPDFImageName()
	{
		return fImageBlob.GetFileName();
	}
	
	public BufferedImage getImage()
	{
		return LoadOriginalImageSynch();
	}
	
	/**
	 * Always fully opaque and never tiled for PDF output; the tile resolution below is a fixed
	 * 300.
	 */
	public float getTranparency()
	{
		return 1.0f;
	}
	
	public boolean isTile()
	{
		return false;
	}
	
	protected boolean supportsInternalDrag()
    {
        return true;
    }
	
	protected boolean supportsDragSwitch(){
    	return true;
    }
	
	public int getTileResolution()
	{
	    return 300;
	}
	
	/**
	 * The blob type includes the leading dot and is matched without regard to case. Example:
	 * ".JPG" and ".png" pass, ".tif" does not.
	 */
	public boolean PDFSupportsImage()
	{
		
	    String type=fImageBlob.GetType();
	    return (type.equalsIgnoreCase(".jpg") || type.equalsIgnoreCase(".jpeg") || type.equalsIgnoreCase(".png") ||type.equalsIgnoreCase(".gif") );
	    
	}
	
	/**
     * Convert a BufferedImage to a JPEG
     * 
     * @param bi - the buffered image
     * @return jpegBuffered byte array of jpeg Image
     */
    public byte[] BufferedImage2Jpeg(BufferedImage bi)
    {
        // Encodes with the first JPEG writer for the image's type at quality 0.8 into a growable
        // memory buffer. The writer and stream are released in the finally block even if writing
        // fails. Any exception, including there being no writer, is logged and gives null.
        try {
            // Make an JPEG image output stream
            ByteArrayOutputStream output = new ByteArrayOutputStream(16384);

            // Get a writer for JPEG encoding
            ImageTypeSpecifier imageType = ImageTypeSpecifier.createFromRenderedImage(bi);
            Iterator writers  = ImageIO.getImageWriters(imageType, "jpeg");
            ImageWriter imageWriter = (ImageWriter) writers.next();
            ImageOutputStream ios = ImageIO.createImageOutputStream(output);
            imageWriter.setOutput(ios);
            try {

            JPEGImageWriteParam wparam = new JPEGImageWriteParam(Locale.getDefault());

            // We need to set the compression quality
            wparam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            wparam.setCompressionQuality(0.8f);
            wparam.setDestinationType(imageType);
            imageWriter.getDefaultImageMetadata(imageType,wparam);

            // Make the JPEG
            imageWriter.write(null, new IIOImage(bi, null, null), wparam);

            // Close
            ios.flush();
            } finally {
            imageWriter.dispose();
            ios.close();
            }
            return output.toByteArray();
        } catch (Exception e) {
            Debug.debug(e);
        }
        return null;
    }   

	/**
	 * Hands the target size to the blob, which prepares the image data for PDF output.
	 */
	public PDFImageInfo getPDFReadyImage(Dimension d){
		return
		fImageBlob.GetPDFReadyImage(d);
	}

	public boolean isClipArt() {
		return isClipArt;
	}

	/**
	 * Set from outside this class; it controls the pan tool and the handles that GetSelectionRect
	 * allows.
	 */
	public void setClipArt(boolean isClipArt) {
		this.isClipArt = isClipArt;
	}
}
