/*
 * A caption element on a photobook page that opens a text editor on single click and a format
 * dialog on double click, and offers a right-click menu for editing, rotation, stacking order,
 * duplication and deletion. It acts as its own data handler and drag target, so the base text
 * class routes data requests back to this object. Editing state is tracked in editorVisible, which
 * is set when an editor opens and cleared when that editor fires its "EditorClosing" property
 * change. The element expects its parent to be a PageEditPanel that is also a BaseDrawingPanel,
 * and its data to be a Caption.
 */
package com.bridevik.photobook.ui.impl;

import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.framework.uipanel.BaseText;
import com.bridevik.framework.uipanel.DataContainer;
import com.bridevik.framework.uipanel.DataHandler;
import com.bridevik.framework.uipanel.MouseEventOwner;
import com.dordefen.shared.util.StyledText;
import com.bridevik.framework.uipanel.TextDataContainer;
import com.bridevik.framework.uipanel.TextDataHandler;
import com.bridevik.framework.uipanel.commands.RotateCommand;
import com.bridevik.photobook.command.CommandContext;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.PictureBorder;
import com.bridevik.photobook.ui.CursorToolBar;
import com.bridevik.photobook.ui.EditHandler.TextEditHandler;
import com.bridevik.photobook.ui.EditHandler.TextFormatHandler;
import com.bridevik.photobook.ui.PageEditPanel;
import com.bridevik.photobook.ui.common.DragTarget;
import com.bridevik.photobook.util.UIContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

/**
 * Class that implements BaseText, this is a contract for most all Text
 * elements, it supports editing, formatting.
 *
 */
public class CaptionText extends BaseText implements PropertyChangeListener,
                                                     TextDataHandler, DragTarget {
   private static final long serialVersionUID      = 1L;
   /**
    * Placeholder caption text; isDefaultText compares against it without regard to case.
    */
   public static final String       defaultText          = "Type picture caption here";
   private Border           defaultBorder        = BorderFactory
                                                       .createEmptyBorder();
   /**
    * True from the moment handleSingleClick opens a TextEditHandler until that editor reports
    * "EditorClosing" to propertyChange.
    */
   private boolean          editorVisible        = false;

   public CaptionText() {
      // Registering this object as the data handler lets the base class call back into
      // getAsDataContainer and the other handler methods on this same instance.
      super();
      setDataHandler(this);
   }

   public CaptionText(Caption text) {
      super(text);
      setDataHandler(this);
   }

   /**
    * Get this to an implementation of DragTarget handler.
    * 
    * @return DragTarget
    */
   public DragTarget getTarget() {
      return this;
   }

   /**
    * Does nothing; caption text does not take dropped objects.
    * 
    * @param dro
    *            Drag and Drop Object
    */
   public void accept(Object dro) {
   }

   private void setPictureBorder(PictureBorder border) {
      this.setBorder(border.getBorder());
      this.getParent().repaint();
   }

   /**
    * Reuses the TextFormatHandler already held by UIContext; one bound to this caption is created
    * and registered only when UIContext holds none, so the first caption to be double-clicked
    * supplies the handler that later calls use as is. Always reports the click as handled.
    */
   public boolean handleDoubleClick(MouseEvent ev) {
      // double click in text
      TextFormatHandler formatter = UIContext.getInstance()
                                             .getTextFormatHandler();
      if (formatter == null) {
         formatter = new TextFormatHandler(this);
         // set the text format handler so selection will work correctly
         UIContext.getInstance().registerTextFormatHandler(formatter);
      }

      formatter.handleEdit();
      return true;
   }

   // PropertyChangeListener interface
   public void propertyChange(PropertyChangeEvent ev) {
      // Any change event from the editor is treated as a close, whatever the property name; the
      // whole book view is repainted so the edited text is redrawn.
      editorVisible = false;
      UIContext.getInstance().getBookEditor().getView().repaint();
   }

   /**
    * Builds a fresh Caption from eight style and size properties of the current data rather than
    * handing out the live object. getData() must return a Caption, or the cast throws
    * ClassCastException.
    */
   public DataContainer getAsDataContainer() {
      Caption text = new Caption();
      Caption data = (Caption)this.getData();

      text.setColor(data.getColor());
      text.setFont(data.getFont());
      text.setHeight(data.getHeight());
      text.setJust(data.getJust());
      text.setOutline(data.getOutline());
      text.setText(data.getText());
      text.setTransparency(data.getTransparency());
      text.setWidth(data.getWidth());

      return text;
   }

   public Object clone() {
      // The shallow copy from super.clone() is returned as is; a failure there is turned into an
      // InternalError carrying the exception text.
      try {
         CaptionText cloned = (CaptionText)super.clone();

         return cloned;
      } catch (Exception ex) {
         throw new InternalError(ex.toString());
      }
   }

   /**
    * The mouse event is not read in handleSingleClick, so passing null here is allowed.
    */
   public boolean doEdit() {
      return handleSingleClick(null);
   }

   public boolean doDoubleClick(MouseEvent ev) {
      return handleDoubleClick(ev);
   }

   /**
    * Opens the text editor only when the parent PageEditPanel is selected; on an unselected page
    * nothing happens, yet the click is still reported as handled so it is not passed on. The
    * parent must be a PageEditPanel or the cast throws ClassCastException.
    */
   public boolean handleSingleClick(MouseEvent ev) {
      Debug.debug("^^^^^^^^^^^^^^^ handleSingleClick");
      if (((PageEditPanel)this.getParent()).isSelected()) {
         Debug.debug("^^^^^^^^^^^^^^^ handleSingleClick: selected");
         TextEditHandler textEditor = new TextEditHandler(this);
         // Listening for "EditorClosing" is what later clears editorVisible through
         // propertyChange.
         textEditor.addPropertyChangeListener("EditorClosing",
                                              this);
         textEditor.handleEdit();
         editorVisible = true;
      }
      return true;
   }

   public TextDataContainer getTextDataObject(StyledText text, int justification) {
      return null;
   }

   protected boolean isDefaultText(String text) {
      boolean result = false;
      // The text must not be null, since equalsIgnoreCase is called on it; for example "TYPE
      // PICTURE CAPTION HERE" counts as the default.
      result = text.equalsIgnoreCase(defaultText);
      return result;
   }

	/**
	 * Captions never take dropped objects, which matches the empty accept method.
	 */
	public boolean accepts(Object dro) {
		return false;
	}
	
	/**
	 * Builds a new menu on each call; the anonymous listeners reach this caption through the final
	 * local current.
	 */
	public JPopupMenu getPopupMenu()
	   {
	      // store the current object
	      final CaptionText current = this;
	      JPopupMenu contextMenu = new JPopupMenu();
	      final PageEditPanel builder = (PageEditPanel)((BaseDrawingPanel)this.getParent()).getDrawingPanel();
	      
	      contextMenu.add(JFactory.newJMenuItem("Edit Text...",
	                                            new ActionListener()
	      {
	         public void actionPerformed(ActionEvent obj)
	         {
	            // Same path as a single click, so the editor opens only if the page is selected.
	            current.handleSingleClick(null);
	         }
	      }));
	      contextMenu.add(JFactory.newJMenuItem("Format Text...",
	                                            new ActionListener()
	      {
	         public void actionPerformed(ActionEvent obj)
	         {
	            current.doDoubleClick(null);
	         }
	      }));
	      
	      contextMenu.add(JFactory.newJSeparator());
	      
	      JMenu submenu = JFactory.newJMenu("Rotate");
	      contextMenu.add(submenu);
	      
	      submenu.add(JFactory.newJMenuItem("Rotate Clockwise",
	                                        new ActionListener()
	      {
	         public void actionPerformed(ActionEvent obj)
	         {
	            // Each rotate item builds its command around a MouseEventOwner for the parent
	            // drawing panel and sets an absolute angle: 90 for clockwise, -90 for counter
	            // clockwise, and 0 for back to original.
	            RotateCommand rotate = new RotateCommand(UIContext.getInstance().getMainWindow(),
	                                                     new MouseEventOwner((BaseDrawingPanel)current.getParent()));
	            rotate.setNewRotation(90);
	         }
	      }));
	      submenu.add(JFactory.newJMenuItem("Rotate Counter Clockwise",
	                                        new ActionListener()
	      {
	         public void actionPerformed(ActionEvent obj)
	         {
	            RotateCommand rotate = new RotateCommand(UIContext.getInstance().getMainWindow(),
	            new MouseEventOwner((BaseDrawingPanel)current.getParent()));
	            rotate.setNewRotation(-90);
	         }
	      }));
	      submenu.add(JFactory.newJMenuItem("Free Rotate",
	                                        new ActionListener()
	      {
	         public void actionPerformed(ActionEvent obj)
	         {
	             // need to set cursor here
	            UIContext.getInstance().getCursors();
	            // Unlike the other rotate items, Free Rotate issues no command; it only selects
	            // tool cursor id 2 on the CursorToolBar.
	            CursorToolBar.setSelectedToolCursorID(2);
	         }
	      }));
	      submenu.add(JFactory.newJMenuItem("Back to Original",
	                                        new ActionListener()
	      {
	         public void actionPerformed(ActionEvent obj)
	         {
	            RotateCommand rotate = new RotateCommand(UIContext.getInstance().getMainWindow(),
	                                                     new MouseEventOwner((BaseDrawingPanel)current.getParent()));
	            rotate.setNewRotation(0);
	         }
	      }));
	      
	      // Order menu items
	      submenu = JFactory.newJMenu("Order");
	      contextMenu.add(submenu);
	      submenu.add(JFactory.newJMenuItem("Bring to Front",
	                                        new ActionListener()
	      {
	         public void actionPerformed(ActionEvent obj)
	         {
	            // The stacking-order items pass null events to shared commands from
	            // CommandContext, which act on whatever those commands treat as the current object
	            // rather than on this caption directly.
	            CommandContext.getInstance().getPictureMoveBTFCommand().actionPerformed(null);
	         }
	      }));
	      
	      submenu.add(JFactory.newJMenuItem("Move Forward",
	                                        new ActionListener()
	      {
	         public void actionPerformed(ActionEvent obj)
	         {
	            CommandContext.getInstance().getPictureMoveBFCommand().actionPerformed(null);
	         }
	      }));
	      
	      // move to background
	      submenu.add(JFactory.newJMenuItem("Move Backward",
	                                        new ActionListener()
	      {
	         public void actionPerformed(ActionEvent obj)
	         {
	            CommandContext.getInstance().getPictureMoveSBCommand().actionPerformed(null);
	         }
	      }));
	      
	      // send to back
	      submenu.add(JFactory.newJMenuItem("Send to back",
	                                        new ActionListener()
	      {
	         public void actionPerformed(ActionEvent obj)
	         {
	            CommandContext.getInstance().getPictureMoveSTBCommand().actionPerformed(null);
	         }
	      }));
	      contextMenu.add(JFactory.newJSeparator());
	      
	      // Edit menu items
	      submenu = JFactory.newJMenu("Edit");
	      contextMenu.add(submenu);
	      JMenuItem temp;
	      
	      submenu.add(temp = JFactory.newJMenuItem("Cut",
	                                               new ActionListener()
	      {
	      
	         public void actionPerformed(ActionEvent obj)
	         {
	         }
	      }));
	      // Cut, Copy and Paste are added disabled, with listeners that do nothing.
	      temp.setEnabled(false);
	      submenu.add(temp = JFactory.newJMenuItem("Copy",
	                                               new ActionListener()
	      {
	      
	         public void actionPerformed(ActionEvent obj)
	         {
	         }
	      }));
	      temp.setEnabled(false);
	      submenu.add(temp = JFactory.newJMenuItem("Paste",
	                                               new ActionListener()
	      {
	      
	         public void actionPerformed(ActionEvent obj)
	         {
	         }
	      }));
	      temp.setEnabled(false);
	      submenu.add(JFactory.newJMenuItem("Duplicate",
	                                        new ActionListener()
	      {
	         public void actionPerformed(ActionEvent obj)
	         {
	            // Duplicate and Delete also go through shared CommandContext commands with a null
	            // event.
	            CommandContext.getInstance().getDuplicateObjectCommand().actionPerformed(null);
	         }
	      }));
	      submenu.add(JFactory.newJSeparator());
	      submenu.add(JFactory.newJMenuItem("Delete",
	                                        new ActionListener()
	      {	
	         public void actionPerformed(ActionEvent obj)
	         {
	            CommandContext.getInstance().getPictureRemoveCommand().actionPerformed(null);
	         }
	      }));
	      
	      return contextMenu;
	   }
	
	protected DataContainer requestNewDataContainer() {
		// A new container is produced by cloning the current one, so later edits to the copy do
		// not go through fDataContainer itself, as far as that container's clone copies its
		// fields.
		return (DataContainer) ((DataContainer)fDataContainer).clone();
	}
	
	protected com.bridevik.framework.uipanel.DataHandler requestNewDataHandler() {
		// The handler is not copied: every request returns this same instance.
		return (DataHandler)this;
	}
}
