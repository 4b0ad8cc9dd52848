/*
 * A caption text frame on a book page that ties the shared text component to the photo book's
 * editor. A single click hands editing to the window's text format handler. A double click on a
 * selected page opens a text dialog on a trimmed copy of the text; when confirmed, the edit goes
 * through the caption edit command, the frame grows to fit, the text is pushed to mirror captions
 * and the page is asked to validate. The frame keeps its own id, picture id and edit and lock
 * flags, which getAsDataContainer writes into a fresh Caption together with the stored layout
 * values.
 */
package com.bridevik.photobook.ui.impl;

import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.StringUtils;
import com.dordefen.shared.util.StyledText;
import com.bridevik.Messages;
import com.bridevik.framework.dialogs.TextEditDialog;
import com.bridevik.framework.uipanel.DataContainer;
import com.bridevik.photobook.command.CaptionEditCommand;
import com.bridevik.photobook.command.event.TextEditEvent;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.common.DragTarget;
import com.bridevik.swing.dlborders.PictureBorder;
import com.bridevik.swing.text.MyStyledDocument;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;
import javax.swing.text.BadLocationException;

public class CaptionText extends com.bridevik.framework.uipanel.BaseText implements PropertyChangeListener, com.bridevik.framework.uipanel.TextDataHandler, com.bridevik.photobook.ui.common.DragTarget
{
  private static final long serialVersionUID = 1L;
  public static int UNDEFINED = 0;

  /**
   * Trimmed once here, so isDefaultText only has to trim the incoming text.
   */
  public static final String DEFAULT_TEXT = com.bridevik.Messages.getString("DEFAULT_CAPTION_TEXT").trim();

  private Border defaultBorder = BorderFactory.createEmptyBorder();
  private boolean editorVisible = false;
  private boolean isEditable = true;
  private boolean isLocked = false;

  /**
   * Stays UNDEFINED (0) until setID is called; updateMirrors finds other captions by this value.
   */
  private long id = UNDEFINED;
  private long pictureID = UNDEFINED;

  public CaptionText()
  {
    setDataHandler(this);
  }

  public CaptionText(com.bridevik.photobook.domain.Caption caption)
  {
    super(caption);

    setDataHandler(this);

    // The flags are read from the caption at build time; later calls to setEditable and setLocked
    // change only this frame's copies.
    isEditable = caption.isEditable();
    isLocked = caption.isLocked();
  }

  public DragTarget getTarget()
  {
    return this;
  }

  public void accept(Object o, java.awt.Point location)
  {
  }

  public void accept(Object o)
  {
    accept(o, null);
  }

  private void setPictureBorder(PictureBorder pictureBorder)
  {
    setBorder(pictureBorder.getBorder());

    getParent().repaint();
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
    editorVisible = false;

    getMainWindow().getUIContext().getCurrentEditorView().repaint();
  }

  public DataContainer getAsDataContainer()
  {
    // A new Caption whose document is the same object as the stored one, while the ids come from
    // this frame's fields rather than from the stored caption.
    Caption result = new Caption();
    Caption container = (Caption) getData();

    result.setDocument(container.getDocument());

    result.setHeight(container.getHeight());
    result.setOutline(container.getOutline());
    result.setTransparency(container.getTransparency());
    result.setWidth(container.getWidth());
    result.setLayer(container.getLayer());
    result.setEditable(container.isEditable());
    result.setLocked(container.isLocked());

    result.setID(getID());
    result.setPictureID(getPictureID());
    result.setMirrorIDs(getMirrorIDs());

    return result;
  }

  public Object clone()
  {
    try
    {
      CaptionText clone = (CaptionText) super.clone();

      // The copy starts with id 0, so it does not carry the original's id into the mirror matching
      // done by updateMirrors.
      clone.id = 0;

      return clone;
    }
    catch (Exception e)
    {
      throw new InternalError(e.toString());
    }
  }

  public boolean doEdit()
  {
    return handleSingleClick(null);
  }

  public boolean doDoubleClick(java.awt.event.MouseEvent e)
  {
    return handleDoubleClick(e);
  }

  public boolean handleSingleClick(java.awt.event.MouseEvent e)
  {
    MainWindow window = getMainWindow();

    com.bridevik.photobook.editor.handler.TextFormatHandler handler = window.getUIContext().getTextFormatHandler();

    // A handler is built with this caption only when the UI context has none; otherwise the
    // registered one is reused unchanged.
    if(handler == null)
    {
      handler = new com.bridevik.photobook.editor.handler.TextFormatHandler(this, window);
      window.getUIContext().registerTextFormatHandler(handler);
    }

    handler.handleEdit();

    return true;
  }

  public boolean handleDoubleClick(java.awt.event.MouseEvent e)
  {
    // Nothing happens unless the parent page is selected, and the parent must be an EditorPage or
    // the cast fails.
    if(((EditorPage) getParent()).isSelected())
    {
      MyStyledDocument tempDoc = new MyStyledDocument(getData().getDocument());
      try
      {
        // Trailing content is trimmed on the copy only; a failure is logged and editing goes on
        // with the copy as it stands.
        tempDoc.trimTrailings();
      }
      catch (BadLocationException be)
      {
        Debug.debug(be);
      }

      // Line breaks are removed and the text trimmed before the case-insensitive match, so the
      // stock caption text split over several lines still counts as a placeholder.
      boolean placeHolder = StringUtils.removeLineBreaks(tempDoc.getPlainText()).trim().equalsIgnoreCase(Messages.getString("DEFAULT_CAPTION_TEXT"));

      TextEditDialog editor = new TextEditDialog(getMainWindow().GetFrame(), tempDoc, placeHolder, Color.white);

      editor.setVisible(true);

      int status = editor.getStatus();

      // Only status 1 from the dialog applies the edit; any other status leaves the caption as it
      // was.
      if(status == 1)
      {
        TextEditEvent event = new TextEditEvent(this, editor.getTextEditingPanel().getTextPane(), (MyStyledDocument) editor.getDocument());
        CaptionEditCommand command = getMainWindow().getCommandContext().getCaptionEditCommand();
        command.actionPerformed(event);
        // Order matters: the command stores the new text first, so the size check and the mirror
        // copies both read the edited document.
        enlargeTextArea();
        updateMirrors();

        EditorPage container = (EditorPage) ((EditorPage) getParent()).getDrawingPanel();
        container.fireValidationEvent();
      }
    }

    return true;
  }

  public com.bridevik.framework.uipanel.TextDataContainer getTextDataObject(StyledText t, int just)
  {
    return null;
  }

  protected boolean isDefaultText(String text)
  {
    return text.trim().equalsIgnoreCase(DEFAULT_TEXT);
  }

  public JPopupMenu getPopupMenu()
  {
    return getMainWindow().getMenuFactory().getPopup(this);
  }

  protected JPopupMenu getCommonPopupMenu()
  {
    return getMainWindow().getMenuFactory().getCommonPopup();
  }

  protected com.bridevik.framework.uipanel.DataContainer requestNewDataContainer()
  {
        return (DataContainer) fDataContainer.clone();
  }

  protected com.bridevik.framework.uipanel.DataHandler requestNewDataHandler()
  {
    return this;
  }

  public boolean accepts(Object o)
  {
    return false;
  }

  public boolean isEditable()
  {
    return isEditable;
  }

  public boolean canEdit()
  {
    return isEditable();
  }

  public void setEditable(boolean isEditable)
  {
    this.isEditable = isEditable;
  }

  public boolean isLocked()
  {
    return isLocked;
  }

  public void setLocked(boolean isLocked)
  {
    this.isLocked = isLocked;
  }

  public long getID()
  {
    return id;
  }

  /**
   * Derives the id from hashCode, an int widened to long.
   */
  public void setID()
  {
    id = hashCode();
  }

  public void setID(long id)
  {
    this.id = id;
  }

  public long getPictureID()
  {
    return pictureID;
  }

  public void setPictureID(long pictureID)
  {
    this.pictureID = pictureID;
  }

  /**
   * The ids of the captions that show the same text as this one (e.g. on both sides of a spread).
   */
  public java.util.Vector<Long> getMirrorIDs()
  {
    return ((Caption) getData()).getMirrorIDs();
  }

  /**
   * Gives the mirror captions of the book this caption's text.
   */
  public void updateMirrors()
  {
    // Without mirror ids the scan over the book's pages is skipped.
    java.util.Vector<Long> mirrors = getMirrorIDs();
    if (mirrors == null || mirrors.isEmpty())
      return;
    for (EditorPage page : getMainWindow().getUIContext().getBookEditor().getPagesAsVector())
    {
      for (CaptionText caption : page.getCaptions())
      {
        // The caption itself is skipped even if its own id appears in the list; each match gets a
        // new MyStyledDocument built from this caption's text and is repainted.
        if (caption != this && mirrors.contains(caption.getID()))
        {
          caption.getData().setDocument(new MyStyledDocument(getData().getDocument()));
          caption.repaint();
        }
      }
    }
  }

  /**
   * Makes the caption's frame tall enough for its whole text, at the frame's width.
   */
  public void enlargeTextArea()
  {
    // Lays the text out in an off-screen pane as wide as this frame and of unbounded height, to
    // read the height the text needs.
    javax.swing.JTextPane pane = new javax.swing.JTextPane(new MyStyledDocument(getData().getDocument()));
    pane.setSize(getWidth(), Short.MAX_VALUE);
    int needed = pane.getPreferredSize().height;
    // Only grows, and only the parent: a frame of height 100 whose text needs 130 makes the parent
    // 30 pixels taller, while a need of 80 changes nothing.
    if (needed > getHeight() && getParent() != null)
    {
      getParent().setSize(new java.awt.Dimension(getParent().getWidth(), getParent().getHeight() + needed - getHeight()));
      getParent().repaint();
    }
  }

  private MainWindow getMainWindow()
  {
    return ((EditorPage) getDrawingPanel()).getWindow();
  }
}
