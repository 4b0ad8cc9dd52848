/*
 * Receives drag-and-drop events for a calendar window and routes each dropped item to the drawing
 * pane. dragEnter reads the dragged object once from the transferable. When it can find a
 * thumbnail file for that object, it shows a floating picture that dragOver moves with the pointer
 * while asking the frame for the target under it. dragExit and drop hide that picture and the
 * marquee, and drop then dispatches by the object's type: files are either added directly or
 * offered through a popup menu. The static glass pane is shared by all instances, and drop reads
 * its mouse offset after hiding it.
 */
package com.bridevik.calendar.misc;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.calendar.calendar.NewCalendarTemplateDialog;
import com.bridevik.calendar.calendar.TemplateColor;
import com.bridevik.calendar.cards.FrameInfo;
import com.bridevik.calendar.cards.SolidBackground;
import com.bridevik.calendar.commands.AddAndFillCommand;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.CardsCanvas;
import com.bridevik.calendar.main.MonthCanvas;
import com.bridevik.calendar.main.WindowFrame;
import com.bridevik.calendar.template.CalTemplateFile;
import com.bridevik.calendar.template.LayoutInfo;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.calendar.ui.CardUISettings;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.ui.SyncImage;
import com.bridevik.calendar.util.Environment;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.porting.Porting;
import com.bridevik.swing.dlborders.PictureBorder;
import com.bridevik.swing.glassPanes.GlassPaneManager;
import com.bridevik.swing.glassPanes.PictureGlassPane;
import com.bridevik.swing.imagebrowse.ClipArt;
import com.bridevik.utils.imaging.BaseImageTransforms;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class DragListner implements DropTargetListener
{
	TemplateCommands fTemplate;
	BaseFrame fCalFrame;
	
	/**
	 * Set only in dragEnter; dragOver and drop use the object captured there rather than reading
	 * the transferable again.
	 */
	Object draggedObject = null;
	/**
	 * Thumbnail file for the floating picture; null means no picture is shown, and it also stops
	 * dragOver from asking the frame for a target.
	 */
	File displayDragObject = null;
	/**
	 * Result of the frame's last hover hit-test; it is cleared on enter, exit and drop.
	 */
	Drawabale dropTarget = null;
	
	public DragListner(final TemplateCommands theTemplate,final BaseFrame theFrame)
	{
		fTemplate = theTemplate;
		fCalFrame = theFrame;
	}
	
    //the following 4 methods are invoked by the signalling DropTarget
    public void dragEnter(DropTargetDragEvent e)
    {
    	// Both fields are cleared first so that a drag with no usable thumbnail does not keep the
    	// previous drag's picture.
    	dropTarget = null;
    	displayDragObject = null;
    	draggedObject = getDragObject(e);
    	// Only the first file of a list gives the picture, and a border's thumbnail is looked up
    	// by name in the borders folder. Any other type leaves displayDragObject null.
    	if (draggedObject instanceof List && ((List)draggedObject).size()>0 && ((List)draggedObject).get(0) instanceof File)
    		displayDragObject = (File)((List)draggedObject).get(0);
    	else if (draggedObject instanceof File)
    		displayDragObject = (File)draggedObject;
    	else if (draggedObject instanceof FrameInfo)
    		displayDragObject = ((FrameInfo)draggedObject).getThumbnail();
    	else if (draggedObject instanceof LayoutInfo)
    		displayDragObject = ((LayoutInfo)draggedObject).getThumbnail();
    	else if (draggedObject instanceof ClipArt)
    		displayDragObject = ((ClipArt)draggedObject).getTNFile();
    	else if (draggedObject instanceof CalTemplateFile)
    		displayDragObject = ((CalTemplateFile)draggedObject).getTNFile();
    	else if (draggedObject instanceof PictureBorder)
    		displayDragObject = new File(Environment.getBordersFolder(), ((PictureBorder)draggedObject).getThumbnailName());
    	else if (draggedObject instanceof SolidBackground)
    		displayDragObject = ((SolidBackground)draggedObject).getFile();
    	
    	if (displayDragObject!=null)
    		showPictureGlassPane(fCalFrame, displayDragObject);
    }
    
    public void dragOver(DropTargetDragEvent e)
    {
    	if (displayDragObject!=null)
    	{
	    	// The pointer is mapped from frame coordinates into the template canvas so
	    	// handleDragOver can hit-test page objects, while the glass pane is given the raw
	    	// frame location.
	    	Point dropPoint = SwingUtilities.convertPoint(fCalFrame, e.getLocation().x, e.getLocation().y, fTemplate.GetCanvas());
	    	updatePictureGlassPane(fCalFrame, e.getLocation());
	    	dropTarget = fCalFrame.handleDragOver(draggedObject, dropPoint);
    	}
    	// Copy is accepted on every move, even when no thumbnail was found.
    	e.acceptDrag(DnDConstants.ACTION_COPY);
    }
    
    public void dragExit(DropTargetEvent e)
    {
    	hidePictureGlassPane(fCalFrame);
    	fCalFrame.hideMarquee();
    	dropTarget = null;
    }
    
    public void dropActionChanged(DropTargetDragEvent e){}
        
    /**
     * Prefers the in-JVM local object flavor and falls back to the system file list. A file-list
     * result that is neither a non-empty List nor a File becomes null, and any exception is logged
     * and also yields null.
     */
    private Object getDragObject(DropTargetDragEvent event) 
    {
        Object result = null;
        Transferable trans = event.getTransferable();
        try
        {
	        if (trans.isDataFlavorSupported(new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType)))
	        	result = trans.getTransferData(new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType));
	        else if (trans.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) 
	        {
	            result = trans.getTransferData(DataFlavor.javaFileListFlavor);
	            if (!(result instanceof List) || ((List)result).size() <= 0)
	            {
	            	if (!(result instanceof File))
	            		result = null;
	            }
	        } 
        }catch(Exception e)
       {
    	   Debug.debug(e);
       }
        return result;
    }
    
    public void drop(DropTargetDropEvent e)
    {
        List fileList = null;

    	// The picture and marquee are removed before any dialog or popup below is opened.
    	hidePictureGlassPane(fCalFrame);
    	fCalFrame.hideMarquee();
        e.acceptDrop(DnDConstants.ACTION_COPY);
        
        if (draggedObject != null)
        {
         // A single File is wrapped in a Vector so that both file cases share the list handling at
         // the end of the method.
         if (draggedObject instanceof File)
        	{
        		fileList = new Vector();
        		fileList.add(draggedObject);
        	}
        	else if (draggedObject instanceof List) 
            	fileList = (List)draggedObject;
        	else if (draggedObject instanceof CalTemplateFile)
        	{
        		// When calendar colors are supported, a dialog lets the user pick a template and
        		// background color. Status 1 applies them, any other status changes nothing, and
        		// the dialog is disposed either way.
        		if (CardUISettings.getInstance().bSupportsCalendarColors())
        		{
	        		NewCalendarTemplateDialog dialog = new NewCalendarTemplateDialog(fCalFrame, ((CalTemplateFile)draggedObject).getFile(), null, false);
	        		dialog.setVisible(true);
	        		if (dialog.GetStatus()==1)
	        		{
			        	File templateFileName = dialog.getSelectedTemplate();
			        	TemplateColor templateBgColor = dialog.getTemplateBgColor();
			        	((MonthCanvas)((WindowFrame)fCalFrame).getDrawingPane()).TemplateChanged(templateFileName, templateBgColor);
	        		}
	        		dialog.dispose();
        		}
        		else
        			((MonthCanvas)((WindowFrame)fCalFrame).getDrawingPane()).TemplateChanged(((CalTemplateFile)draggedObject).getFile());
        	}
        	else if (draggedObject instanceof FrameInfo)
                	((CardsCanvas)((WindowFrame)fCalFrame).getDrawingPane()).TemplateChanged((FrameInfo)draggedObject);
        	else if (draggedObject instanceof SolidBackground)
        	{
        		// Converted from the frame's window, unlike the dragOver point, so the drawing
        		// pane gets canvas coordinates.
        		Point p = SwingUtilities.convertPoint(fCalFrame.GetFrame(), e.getLocation().x, e.getLocation().y, fTemplate.GetCanvas());
        		((WindowFrame)fCalFrame).getDrawingPane().backgroundDropped((SolidBackground)draggedObject, p);
        	}
        	else if (draggedObject instanceof LayoutInfo)
        	{
        		// The point moves by the glass pane's mouse offset minus a scaled 32-pixel
        		// vertical amount. For example, with a mouse offset of (10, 20) and ScalePoint
        		// returning (0, 32), the point moves by (10, -12).
        		Point p = SwingUtilities.convertPoint(fCalFrame.GetFrame(), e.getLocation().x, e.getLocation().y, fTemplate.GetCanvas());
        		Point offset = ((WindowFrame)fCalFrame).getDrawingPane().ScalePoint(new Point(0,32));
    			if (glassPane!=null)
    				p.translate(glassPane.getMouseOffset().x, glassPane.getMouseOffset().y - offset.y);
                ((MonthCanvas)((WindowFrame)fCalFrame).getDrawingPane()).LayoutDropped((LayoutInfo)draggedObject, p);
        	}
        	else if (draggedObject instanceof ClipArt)
        	{
        		Point p = SwingUtilities.convertPoint(fCalFrame.GetFrame(), e.getLocation().x, e.getLocation().y, fTemplate.GetCanvas());
        		Point offset = ((WindowFrame)fCalFrame).getDrawingPane().ScalePoint(new Point(0,32));
    			if (glassPane!=null)
    				p.translate(glassPane.getMouseOffset().x, glassPane.getMouseOffset().y - offset.y);
                ((WindowFrame)fCalFrame).getDrawingPane().clipArtDropped((ClipArt)draggedObject, p);
        	}
        	else if (draggedObject instanceof PictureBorder)
        	{
        		Point dropPoint = SwingUtilities.convertPoint(fCalFrame, e.getLocation().x, e.getLocation().y, fTemplate.GetCanvas());
        		// The border is applied only if the object under the point is a SyncImage whose
        		// template object is customizable; otherwise the drop does nothing.
        		Drawabale d = ((WindowFrame)fCalFrame).getDrawingPane().GetCurrentPage().GetClickHandler(dropPoint);
        		if (d!=null && d instanceof SyncImage && d.GetTemplateObject().IsCustomizable())
        			((SyncImage)d).applyBorder((PictureBorder)draggedObject);
        	}
        	// Files are handled only when the frame has a command handler.
        	if (fileList!=null && fCalFrame.getCommandHandler()!=null)
            {
            	Point dropPoint = SwingUtilities.convertPoint(fCalFrame, e.getLocation().x, e.getLocation().y, fTemplate.GetCanvas());
            	
            	// Several files, or a point where the page reports an image would be replaced, are
            	// added straight away. A single file dropped elsewhere makes the user choose
            	// through a popup.
            	if (fileList.size()>1 || ((WindowFrame)fCalFrame).getDrawingPane().GetCurrentPage().isReplacingImage(dropPoint))
            	{
                	((WindowFrame)fCalFrame).getDrawingPane().GetCurrentPage().AddImageListActionPerformed(fileList, dropPoint);
                	((WindowFrame)fCalFrame).updateImagePanel();
            	}
            	else
            	{
            		// The popup's first row is a bold header label on the UI's dark color, not a
            		// menu item.
            		JPopupMenu popup = new JPopupMenu();
            		
        			JPanel p = JFactory.newJPanel();
            		p.setOpaque(true);
                	p.setLayout(new GridLayout2(0,1));
                	
                	JLabel l = new JLabel(Messages.getString("HOW_TO_DROP"));
                	l.setOpaque(true);
                	l.setBorder(new EmptyBorder(0,5,2,0));
                	l.setBackground(Porting.getPortingUI().getUISettings().getDarkColor());
                	l.setForeground(Color.black);
                	l.setFont(l.getFont().deriveFont(Font.BOLD));
                	p.add(l);;
                	
                	popup.add(p);
                
                	
            		// Captured for the menu-item listeners, which run after drop has returned.
            		final List finalFileList = fileList;
                	popup.add(JFactory.newJMenuItem(Messages.getString("PICTURE_ADD_AND_FILL"), new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e) 
                        {
                        	AddAndFillCommand command = new AddAndFillCommand(fCalFrame, finalFileList, dropPoint);
                        	command.doIt();                        		
                        }           
                    }));
                	popup.add(JFactory.newJMenuItem(Messages.getString("PICTURE_ADD"), new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e) 
                        {
                        	((WindowFrame)fCalFrame).getDrawingPane().GetCurrentPage().AddImageListActionPerformed(finalFileList,dropPoint);
                        	((WindowFrame)fCalFrame).updateImagePanel();
                        }           
                    }));
                	
                	popup.addSeparator();
                	
                	// Cancel does nothing; choosing it only closes the popup.
                	popup.add(JFactory.newJMenuItem(Messages.getString("CANCEL"), new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e) 
                        {
                        }           
                    }));
                	
                	// Shown 8 pixels up and left of the drop point so the pointer lands inside the
                	// menu.
                	popup.show(this.fCalFrame, e.getLocation().x - 8, e.getLocation().y - 8);
            	}
           }
        }
        
        dropTarget = null;
        // Completion is reported as successful even when the object type matched no branch.
        e.dropComplete(true);
    }
    
	/**
	 * Shared by all listeners. It is replaced only when showPictureGlassPane loads an image and is
	 * not cleared on hide, so drop can still read its mouse offset.
	 */
	static PictureGlassPane glassPane = null;
    public static void showPictureGlassPane(BaseFrame calFrame, Object o)
    {
    	BufferedImage image = null;
    	
    	if (o instanceof File)
    	{
    		// Loads a 72x72 thumbnail and rotates it by the RotatedFile's own rotation or, for
    		// plain files, by the cached metadata rotation. Non-File objects give no image, and
    		// then nothing is shown.
    		image = MemoryManager.getImageLoader().loadImage((File)o, new Dimension(72, 72));
    		int rotattion = (o instanceof RotatedFile ? ((RotatedFile)o).getRotation() : MemoryManager.getImageMetadataCache().getRotation((File)o));
			image = BaseImageTransforms.RotateImage(image, rotattion);
    	}

    	if (image!=null)
    	{
    		glassPane = new PictureGlassPane(image);
    		GlassPaneManager.showGlassPane(calFrame.GetFrame(), glassPane);
    	}
    }
    
    public static void updatePictureGlassPane(BaseFrame calFrame, Point location)
    {
    	// Does nothing before any pane has been shown.
    	if (glassPane!=null)
    		glassPane.update(SwingUtilities.convertPoint(calFrame, location.x, location.y, glassPane));
    }
    
    public static void hidePictureGlassPane(BaseFrame calFrame)
    {
    	GlassPaneManager.hideGlassPane(calFrame.GetFrame());
    }
    
	
}
