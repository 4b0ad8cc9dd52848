/*
 * Edits picture items through a floating palette frame that holds an ImageAttributesPanel. The
 * frame is placed just above the picture, or inside the page's corner for a background image.
 * Filter, rotate and zoom events from the panel become image commands on the currently selected
 * picture. Book item selection events retarget the open palette to whichever picture is selected
 * and disable the panel when anything else is selected. Closing the frame marks it to be rebuilt
 * on the next setup.
 */
package com.bridevik.photobook.ui.EditHandler;

import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.framework.uipanel.MouseEventOwner;
import com.bridevik.framework.uipanel.commands.ImageOpsCommand;
import com.bridevik.framework.uipanel.commands.RotateCommand;
import com.bridevik.framework.uipanel.commands.ZoomImageCommand;
import com.bridevik.photobook.ui.PageEditPanel;
import com.bridevik.photobook.ui.event.BookItemEvent;
import com.bridevik.photobook.ui.event.PictureItemListener;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.photobook.util.UIContext;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

public class PictureEditHandler extends EditHandler implements PictureItemListener{
	
	ImageAttributesPanel commandPanel;
	
	/**
	 * Only index 0 is read or replaced; it holds the picture being edited, or null after a
	 * non-picture selection.
	 */
	PictureImage[] image;

	JInternalFrame commandFrame;
	
	boolean isBackground;
	
	/**
	 * Set once the frame is built and cleared when the frame closes, so each setup after a close
	 * creates a new frame and panel.
	 */
	private boolean initialized = false;
	
	/**
	 * Registers with the book editor so that later selection changes retarget this handler.
	 */
	public PictureEditHandler(PictureImage image[]){		
		super(image[0]);
		this.image = image;
		UIContext.getInstance().getBookEditor().addBookItemListener(this);
	}
	
	public PictureEditHandler(PictureImage image){
		super(image);
		this.image = new PictureImage[1];
		this.image[0] = image;
		UIContext.getInstance().getBookEditor().addBookItemListener(this);
	}
	
	@Override
	protected GlassListener getGlassListener() {
		return new GlassListener(image[0], this);
	}

	@Override
	protected void setupComponents() {
		// Computed before the panel is built so that the panel's initial enabled state matches it.
		isBackground = checkIfBackground();
		layers = UIContext.getInstance().getLayeredPane();
		
		/* Create an Internal Frame if not initailized	 */
		if(!initialized){
			commandPanel = new ImageAttributesPanel(isBackground);
			commandFrame = new JInternalFrame();
			commandFrame.getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
			commandFrame.getContentPane().add(commandPanel);
			commandFrame.setClosable(true);
			commandFrame.putClientProperty("JInternalFrame.isLightweight", Boolean.TRUE);
			commandFrame.putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);
			UIContext.getInstance().getLayeredPane().add(commandFrame, JLayeredPane.PALETTE_LAYER);
			
			// The single propertyChange method receives the frame's closing and the panel's three
			// events, and tells them apart by property name.
			commandFrame.addPropertyChangeListener("closed", this);
			commandPanel.addPropertyChangeListener("filter",this);
			commandPanel.addPropertyChangeListener("rotate",this);
			commandPanel.addPropertyChangeListener("zoom",this);
			
			commandFrame.setSize(commandPanel.getPreferredSize().width, commandPanel.getPreferredSize().height+12);
			commandFrame.validate();
		}		
		initialized = true;
		
		Point p;
		PageEditPanel container;
		// A background picture has no parent, so its owner serves as the page; otherwise the page
		// comes from the parent's drawing panel.
		if (isBackground){
			container = (PageEditPanel)image[0].getOwner();
		}
		else{
			PageEditPanel drawingPanel =  (PageEditPanel)image[0].getParent();
			container = (PageEditPanel)drawingPanel.getDrawingPanel(); 
		}
		p = container.getLocation();
		
		if(!isBackground){
			Rectangle r = getScreenBoundingBox(container);
			p= r.getLocation();	
			// Places the frame 37 pixels above the picture's top edge, in layered-pane
			// coordinates.
			p.translate(0,-37);
		}
		else{
			// For a background, the frame sits 4 pixels inside the page's top-left corner, mapped
			// into the layered pane.
			p = new Point(0,0);
			p = SwingUtilities.convertPoint(container, p, layers);

			p.translate(4,4);
		}
			
		commandFrame.setLocation(p);
		commandFrame.setVisible(true);

	}
	
	/**
	 * Get the Screen Clipping of the Drawingpanel(image) w.r.t to a container
	 */
	private Rectangle getScreenBoundingBox(PageEditPanel container){
		Dimension size = image[0].getSize(); 
		Rectangle r;
		// Each of the four picture corners goes through the parent's localToGlobal and then into
		// layered-pane coordinates, and Rectangle.add grows the box to include each one; for
		// example, corners (10,20), (10,80), (110,20) and (110,80) give x 10, y 20, width 100 and
		// height 60.
		Point p = new Point(((BaseDrawingPanel)image[0].getParent()).localToGlobal(new Point(0,0)));
		p = SwingUtilities.convertPoint(container, p, layers);
		r = new Rectangle(p);		
		p = new Point(((BaseDrawingPanel)image[0].getParent()).localToGlobal(new Point(0,size.height)));
		p = SwingUtilities.convertPoint(container, p, layers);		
		r.add(p);
		
		p = new Point(((BaseDrawingPanel)image[0].getParent()).localToGlobal(new Point(size.width,0)));		
		p = SwingUtilities.convertPoint(container, p, layers);				
		r.add(p);

		p = new Point(((BaseDrawingPanel)image[0].getParent()).localToGlobal(new Point(size.width, size.height)));		
		p = SwingUtilities.convertPoint(container, p, layers);				
		r.add(p);
		
		return r;		
	}
	
	@Override
	protected void syncEditor() {
		// Do nothing
	}

	@Override
	protected void syncCommandPanel() {
		commandPanel.update(image[0], isBackground);
	}
	

	@Override
	protected void syncBackEditor() {
		// Do nothing
	}		

	@Override
	protected void deactivateEditors() {
		// Only hides the frame; it stays in the layered pane and is shown again by the next setup
		// while initialized is true.
		commandFrame.setVisible(false);
	}
	
	@Override
	protected void activateGlassPane(){
		// Do nothing
	}
	
	@Override
	protected void deactivateGlassPane(){
		// Do nothing
	}


	public void itemStateChanged(BookItemEvent event) {
		if(event.getState() == BookItemEvent.SELECTED){
			// instanceof already rejects null; any other selection clears the target and disables
			// the panel, so later panel events are ignored.
			if(event.getItem() != null && event.getItem() instanceof PictureImage){
				image[0] = (PictureImage)event.getItem();
				isBackground =checkIfBackground();
				// enable() comes before the sync, whose update call then sets rotate and zoom
				// according to the background flag.
				commandPanel.enable();
				syncCommandPanel();
			}
			else{
				image[0] = null;
				commandPanel.disable();
			}
		}
		
	}

	public void propertyChange(PropertyChangeEvent event) {
		String property = event.getPropertyName();
		// A frame closing resets initialized even when no picture is selected.
		if(property.equalsIgnoreCase("closed")){
			initialized = false;
			return;
		}
		if(image[0] == null)
			return;
		if (event.getPropertyName().equalsIgnoreCase("filter")){
			// The old value carries the filter code and the new value carries the fade, matching
			// how the panel fires them.
			performFilterCommand(((Integer)event.getOldValue()).intValue(),
						((Integer)event.getNewValue()).intValue());
		}
		else if (event.getPropertyName().equalsIgnoreCase("rotate")){
			performRotateCommand(((Integer)event.getNewValue()).intValue());
		}			
		else if (event.getPropertyName().equalsIgnoreCase("zoom")){
			performZoomCommand(((Integer)event.getNewValue()).intValue());
		}
	}

	private void performFilterCommand(int filter, int fade){
		CommandHandler window = UIContext.getInstance().getMainWindow();
		Component parent = UIContext.getInstance().getBookEditor().getCurrentPage();
		// A fresh ImageOpsCommand is built against the current page, loaded with filter and fade
		// through feedback, then run.
		ImageOpsCommand cmd = new ImageOpsCommand(window, image[0], parent);
		
		cmd.feedback(filter, fade);
		cmd.doIt();
	}
	
	private void performRotateCommand(int rotate){
		// Wraps the picture's parent drawing panel as the mouse event owner, then hands the
		// command the new rotation value.
		RotateCommand cmd = new RotateCommand(
						UIContext.getInstance().getMainWindow(),
						new MouseEventOwner((BaseDrawingPanel)image[0].getParent()));
		cmd.setNewRotation(rotate);
	}

	private void performZoomCommand(int zoomValue){
		// Positive values zoom in and negative values zoom out, by 5 or 1 per click as the panel
		// decides.
		ZoomImageCommand zoomCmd = new ZoomImageCommand(
								UIContext.getInstance().getMainWindow(), image[0], zoomValue);
		zoomCmd.doIt();
	}

	private boolean checkIfBackground(){
		// A picture with no parent counts as the page background.
		if (image[0].getParent() == null)
			return true;
		else
			return false;
	}

}
