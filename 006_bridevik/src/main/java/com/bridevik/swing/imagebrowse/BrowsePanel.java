/*
 * Shows image files as a wrapping list of thumbnails that the user can select, delete by key and
 * drag out as a local Java object. The constructor runs init, which builds the list and model,
 * installs the cached thumbnail renderer and wraps the list in a transparent scroll pane.
 * loadImages then fills the model by walking a file or folder tree. Drag support and key deletion
 * are opt-in: a caller invokes setupDnD or enableDelete after construction. The toolbar is built
 * in init but stays off screen until showToolBar adds it on the west edge.
 */
package com.bridevik.swing.imagebrowse;

import com.dordefen.shared.image.cache.LocalImageCache;
import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.swing.safe.SafeJPanel;
import com.bridevik.framework.utils.ImageTypes;
import com.bridevik.imaging.Imaging;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class BrowsePanel extends SafeJPanel {

  private static final long serialVersionUID = 1L;
  /* Simulate 1 inch screen size for 72 res images */
  public static final Dimension screenSize = new Dimension(72, 72);

  public static final boolean kViewAsImages = true;
  protected JToolBar toolBar;
  protected JList dataList;
  protected DefaultListModel listModel;
  private int defaultListselectionModel = ListSelectionModel.SINGLE_SELECTION;
  protected List fActiveImageList = null;
  private Image fCheckboxMark = null;
  protected JCheckBox hideUsed = null;
  protected MyFileFilter[] filter = new MyFileFilter[] { ImageTypes.GetDefaultImageFileFilter() };
  /**
   * Handed to the renderer that setRenderer() installs, which loads every thumbnail through it.
   */
  private final LocalImageCache cache = new LocalImageCache(this.getClass().getName(), 250);

  // For Drag & Drop
  protected DragSource dragSource;

  protected DragGestureListener dgListener;

  protected DragSourceListener dsListener;

  public BrowsePanel() {
    super();
    init();
  }

  /**
   * Walks the tree depth first: a folder recurses into each entry, a file is appended when Imaging
   * accepts its type, and anything else is skipped. Nothing is cleared or deduplicated, so loading
   * the same folder twice lists each image twice; call resetList first to replace the contents.
   */
  public void loadImages(File file) {
    if (file.isDirectory() == true) {
      File[] files = file.listFiles();
      // listFiles gives null when the folder can't be read, and files.length would then throw.
      if (files == null) {
        return;
      }
      for (int i = 0; i < files.length; i++) {
        loadImages(files[i]);
      }
    } else if (Imaging.isSupportedImageType(file) == true) {
      listModel.addElement(file);
    }
  }

  /**
   * Order matters: setRenderer needs the list that setList creates, and the scroll pane must wrap
   * that same list.
   */
  public void init() {
    formatAppearance();
    setList();
    setRenderer();

    JScrollPane scrollingList = new JScrollPane(dataList);
    scrollingList.setOpaque(false);
    scrollingList.getViewport().setOpaque(false);
    this.add(scrollingList);

    // Built here but not added; showToolBar places it, and addButton or addButtons can fill it
    // before or after that.
    toolBar = new JToolBar(SwingConstants.VERTICAL);
    toolBar.setFloatable(false);
  }

  private void formatAppearance() {
    setMinimumSize(new Dimension(72, 72));
    setBorder(BorderFactory.createEmptyBorder());
    setLayout(new BorderLayout());
  }

  private void setList() {
    listModel = new DefaultListModel();
    dataList = new JList();
    dataList.setModel(listModel);
    dataList.setSelectionMode(defaultListselectionModel);
    // With VERTICAL_WRAP and a visible row count of -1, Swing fills each column as far down as the
    // viewport height allows, then starts the next column to the right.
    dataList.setLayoutOrientation(JList.VERTICAL_WRAP);
    dataList.setVisibleRowCount(-1);
    dataList.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(final MouseEvent e) {
        thisMouseClicked(e);
      }
    });
  }

  public void thisMouseClicked(final MouseEvent e) {
    if (e.getClickCount() > 1) {
      Container window = this.getTopLevelAncestor();
      if (window != null && window instanceof JFrame) {
        Point p = e.getPoint();
        p.translate(16, -16);
        SwingUtilities.convertPointToScreen(p, this);
      }
    }
  }

  public void resetList() {
    listModel.clear();
  }

  private void setRenderer() {
    ImageListCellRenderer renderer = new ImageListCellRenderer();
    renderer.setCache(cache);
    renderer.setScreenSize(screenSize);
    dataList.setCellRenderer(renderer);
  }

  protected void setRenderer(ListCellRenderer renderer) {
    dataList.setCellRenderer(renderer);
  }

  public void setSelectionModel(final int model) {
    dataList.setSelectionMode(model);
  }

  /**
   * Must run after init, because the recognizer is bound to the current dataList; a list swapped
   * in later through setList(JList) gets no drag support.
   */
  public void setupDnD() {
    // Set up drag and drop support
    dragSource = DragSource.getDefaultDragSource();
    dgListener = new DGestureListener();
    dsListener = new DSourceListener();
    // Only copy gestures are recognized; DGestureListener then starts the drag with a
    // TransferableList and the hand-cursor DSourceListener.
    dragSource.createDefaultDragGestureRecognizer(dataList, DnDConstants.ACTION_COPY, dgListener);
  }

  public void enableDelete() {
    dataList.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE
            || e.getKeyCode() == KeyEvent.VK_DELETE) {
          deleteSelected();
        }
      }
    });
  }

  public void deleteSelected() {
    // getSelectedValues returns a separate array, so removing entries from the model inside the
    // loop doesn't disturb the iteration; removeElement drops the first equal entry.
    Object[] selected = dataList.getSelectedValues();
    for (int i = 0; i < selected.length; i++) {
      listModel.removeElement(selected[i]);
    }
  }

  public void setFileFilter(MyFileFilter[] newFilter) {
    filter = newFilter;
  }

  //
  // Drag n drop stuff
  //

  class DSourceListener implements DragSourceListener {

    public void dragDropEnd(DragSourceDropEvent dsde) {
    }

    public void dragEnter(DragSourceDragEvent dsde) {
      dsde.getDragSourceContext().setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    public void dragExit(DragSourceEvent dse) {
    }

    public void dragOver(DragSourceDragEvent dsde) {
      dsde.getDragSourceContext().setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    public void dropActionChanged(DragSourceDragEvent dsde) {
    }
  }

  class DGestureListener implements DragGestureListener {

    public void dragGestureRecognized(DragGestureEvent e) {
      Transferable transferable = new TransferableList();
      dragSource.startDrag(e, DragSource.DefaultCopyDrop, transferable, dsListener);
    }
  }

  /**
   * The selection is offered only as a JVM-local object flavor, so only drop targets in the same
   * JVM can receive it.
   */
  class TransferableList implements Transferable {
    public DataFlavor[] getTransferDataFlavors() {
      DataFlavor[] flavors = null;
      try {
        flavors = new DataFlavor[1];
        flavors[0] = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType);
      } catch (Exception ex) {
      }
      return flavors;
    }

    /**
     * DataFlavor equality compares MIME type and representation class, so a freshly built flavor
     * still matches the one offered when the drag started.
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
      boolean result = false;
      DataFlavor[] flavours = getTransferDataFlavors();
      if (flavours != null && flavours.length > 0) {
        result = flavor.equals(flavours[0]);
      }
      return result;
    }

    /**
     * The flavor argument is not checked. Only the first selected value is returned, even when
     * several are selected, and an empty selection fails with IOException.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
      Object[] values = dataList.getSelectedValues();
      if (values.length == 0) {
        throw new IOException("No selected value to transfer");
      }
      Object value = values[0];
      return value;
    }
  }

  public JList getList() {
    return dataList;
  }

  public void setList(JList list) {
    dataList = list;
  }

  public DefaultListModel getData() {
    return listModel;
  }

  public void setData(DefaultListModel list) {
    dataList.setModel(list);
    listModel = list;
  }

  /**
   * Copies the model's entries into a new Vector, so later changes to the list don't alter the
   * returned collection; the elements are the same objects.
   */
  public Vector getFiles() {
    Vector v = new Vector();
    Enumeration e = listModel.elements();
    while (e.hasMoreElements())
      v.add(e.nextElement());
    return v;
  }

  public JToolBar getToolBar() {
    return toolBar;
  }

  /**
   * revalidate lays the panel out again with the toolbar; a second call re-adds the same toolbar,
   * which Swing moves rather than duplicates.
   */
  public void showToolBar() {
    add(toolBar, BorderLayout.WEST);
    revalidate();
  }

  public void addButtons(Vector<AbstractButton> buttons) {
    for (Iterator it = buttons.iterator(); it.hasNext();)
      toolBar.add((AbstractButton) it.next());
  }

  public void addButton(AbstractButton button) {
    toolBar.add(button);
  }
}
