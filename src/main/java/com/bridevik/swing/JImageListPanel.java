/*
 * Shows image files as a scrolling list of 72 x 72 thumbnails that the user fills with the Add
 * Picture or Add Folder buttons, by dropping files, or that code fills through addFile, addList
 * and addActiveList. Every file lives in fListModel, and stripUsed rebuilds fOnlyNonUsedListModel
 * from it, leaving out the files of the active list; the Hide used files box picks which of the
 * two models the list shows. The cell renderer draws the loading picture for any file not yet in
 * the cache and calls loadThumbnails. That starts a single low-priority thread, which fills the
 * cache and repaints each cell as its picture arrives. Optional extras are a double-click zoom
 * window, a translucent background and dragging the selected files out as a file list.
 */
package com.bridevik.swing;

import com.dordefen.shared.image.cache.ImageMetadataCache;
import com.dordefen.shared.image.cache.LocalImageCache;
import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJComponent;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyGeometry;
import com.bridevik.framework.utils.ImageTypes;
import com.bridevik.imaging.Imaging;
import com.bridevik.laf.TransparencyLevel;
import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.imaging.BaseImageTransforms;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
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
import java.awt.dnd.DropTarget;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class JImageListPanel extends org.jdesktop.swingx.JXPanel
{
  /**
   * Cell size for every thumbnail: the renderer, the cache lookups, the loader and the cache
   * sizing all use it.
   */
  public static final Dimension screenSize = new Dimension(72, 72);

  /**
   * Every added file, in order of adding, with no duplicates; the source that the not-used model
   * is rebuilt from.
   */
  DefaultListModel fListModel;
  /**
   * Derived from fListModel by stripUsed, so it must be rebuilt after each change to the main
   * model or the active list.
   */
  DefaultListModel fOnlyNonUsedListModel;
  protected JList fDataList;
  protected JToolBar toolBar;
  private JPanel topPanel;
  protected JButton addImage;
  protected JButton addFolder;

  protected JScrollPane scrollingList;
  protected JPanel display;
  protected JLabel message = null;
  /**
   * True while display holds scrollingList and false while it holds the message label; the add and
   * delete methods swap the two and keep this flag in step.
   */
  protected boolean isListDisplayed;
  /**
   * Owner of the file choosers; it is the panel itself until setParentFrame replaces it.
   */
  private Component parent;
  protected boolean autoRotate = false;

  /**
   * Drawn in place of any thumbnail the cache does not hold yet.
   */
  private final File kLoadingImage = new File(new File(BridevikUtils.getAppRootFolder(), "resource"), "loading.jpg");
  public static final boolean kViewAsImages = true;

  /**
   * The choosers pass filter[0] as the selected filter, so any array given to setFileFilter needs
   * at least one entry.
   */
  MyFileFilter[] filter = { ImageTypes.GetDefaultImageFileFilter() };


  private final LocalImageCache cache;
  private final ImageMetadataCache metadataCache;

  /**
   * Files counted as used: they get the check mark and are left out of the not-used model; null
   * means no file is used.
   */
  List fActiveImageList = null;
  /**
   * Stays null when no mark path was given or loading it threw, and then no mark is drawn.
   */
  private Image fCheckboxMark = null;
  /**
   * Like the two add buttons and the toolbar, it stays null unless browsing was enabled.
   */
  protected JCheckBox hideUsed = null;

  public JImageListPanel()
  {
    this(new Vector(), null, false);
  }
  public JImageListPanel(String checkBoxMark)
  {
    this(new Vector(), checkBoxMark, false);
  }
  public JImageListPanel(String checkBoxMark, boolean enableBrowse)
  {
    this(new Vector(), checkBoxMark, enableBrowse);
  }
  public JImageListPanel(List fileList)
  {
    this(fileList, null, false);
  }
  /**
   * Defaults to a horizontally wrapping list with the hide-used box allowed.
   */
  public JImageListPanel(List fileList, String checkBoxMark, boolean enableBrowse)
  {
    this(fileList, checkBoxMark, enableBrowse, true, JList.HORIZONTAL_WRAP); // default to allowHideUsed set to true
  }
  public JImageListPanel(List fileList, String checkBoxMark, boolean enableBrowse, boolean allowHideUsed, int wrapType)
  {
    this(fileList, checkBoxMark, enableBrowse, allowHideUsed, wrapType, true, null);
  }
  /**
   * Main constructor. The models are created before addList so the initial files can go in, but
   * addList runs before fDataList and display exist. That is why addList checks display for null,
   * and why the repaint posted by the loader tolerates a null fDataList.
   */
  public JImageListPanel(List fileList, String checkBoxMark, boolean enableBrowse, boolean allowHideUsed, int wrapType, boolean defaultButtons, JLabel message)
  {
    parent = this;
    this.message = message;

    // Sizes both caches by a byte budget: 72 * 72 * 5 = 25920 per thumbnail, and 50000000 / 25920
    // = 1929 entries in integer division, above the floor of 100.
    int cacheSize = Math.max(100, 50000000 / (screenSize.width * screenSize.height * 5));
    cache = new LocalImageCache(this.getClass().getName(), cacheSize);
    metadataCache = ImageMetadataCache.factoryMethod(this.getClass().getName(), cacheSize);

    // A failed load of the check mark is ignored, and the panel then works without a mark.
    try {
      if(checkBoxMark != null) {
        fCheckboxMark = getToolkit().getImage(checkBoxMark);
      }
    } catch(Exception e) {}

    setMinimumSize(new java.awt.Dimension(72, 72));
    setImagePanelBorder();
    setLayout(new java.awt.BorderLayout());
    fListModel = new DefaultListModel();
    fOnlyNonUsedListModel = new DefaultListModel();

    addList(fileList);


    fDataList = JFactory.newJList();
    // The list background starts as the look and feel's desktop colour; setBackgroundColor can
    // change it later.
    Color c = (Color)UIManager.get("desktop");
    fDataList.setBackground(c);
    fDataList.setModel(fListModel);
    fDataList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);


    fDataList.setLayoutOrientation(wrapType);
    // With a wrapping orientation, a count of -1 makes the list fit as many cells on each line as
    // its width (or height) allows instead of a fixed row count.
    fDataList.setVisibleRowCount(-1);



    // One MyImageView is reused for every cell and set to the cell's file each time; a fresh inset
    // wrapper is returned on each call.
    fDataList.setCellRenderer(new ListCellRenderer()
    {
      private MyImageView iv = new MyImageView();
      public Component getListCellRendererComponent(JList list,
        Object value,
        int index,
        boolean isSelected,
        boolean cellHasFocus)
      {
        if((value != null) && (value instanceof File)) {
          File file = (File)value;

          // A missing or uncached file shows the loading picture and asks for a loader pass. While
          // a loader runs, the call only sets the pending flag, so repeated paints never start a
          // second thread.
          if(!file.exists() || !cache.hasImage(file, screenSize)) {
            file = kLoadingImage;
            loadThumbnails();
          }
          iv.setFile(file);
          JComponent c = SwingTools.wrapWithInset(iv, 2); // want a border around each image
          // Selected cells take the list's selection colour, and all others are white whatever the
          // list background is.
          c.setBackground(isSelected ? list.getSelectionBackground() : Color.white);
          return c;
        } else {
          return JFactory.newJLabel("Untitled");
        }
      }
    });


    fDataList.addKeyListener(new KeyAdapter()
    {
      public void keyReleased(KeyEvent e) {
        // Backspace and Delete both remove every selected file.
        if(e.getKeyCode() == KeyEvent.VK_BACK_SPACE || e.getKeyCode() == KeyEvent.VK_DELETE) {
          deleteSelected();
        }
      }
    });

    // Each click is passed on as a "mouseClicked" property change through thisMouseClicked.
    fDataList.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(java.awt.event.MouseEvent e)
      {
        thisMouseClicked();
      }
    });

    // Fired during construction, this reaches only the listeners registered by this point.
    firePropertyChange("mouseClicked", 0, 1);

    topPanel = JFactory.newJPanel();
    topPanel.setLayout(new java.awt.BorderLayout(0, 0));

    // Without browsing, no buttons, check box or toolbar are built; configureButton and
    // setToolbarOrientation check for those nulls.
    if(enableBrowse) {
      addImage = JFactory.newJButton("Add Picture", new java.awt.event.ActionListener()
      {
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
          addImageButtonActionPerformed(e);
        }
      });
      if(defaultButtons) {
        addImage.setMargin(new Insets(1, 1, 1, 1));
        Porting.getPorting().setButtonBackground(addImage, new Color(240, 240, 240));
        Porting.getPorting().setToolbarButtonsBorder(addImage);
      }
      addFolder = JFactory.newJButton("Add Folder", new java.awt.event.ActionListener()
      {
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
          addFolderButtonActionPerformed(e);
        }
      });
      if(defaultButtons) {
        addFolder.setMargin(new Insets(1, 1, 1, 1));
        Porting.getPorting().setButtonBackground(addFolder, new Color(240, 240, 240));
        Porting.getPorting().setToolbarButtonsBorder(addFolder);
      }
      hideUsed = JFactory.newJCheckBox("Hide used files");
      hideUsed.setSelected(false);
      hideUsed.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
          hideUsedFilesActionPerformed(e);
        }
      });
      hideUsed.setHorizontalAlignment(SwingConstants.CENTER);

      // anything but a horizontal wrap gets the buttons in a toolbar
      boolean isHorizontalWrap = wrapType == JList.HORIZONTAL_WRAP;
      // Vertical layouts get a non-floating toolbar in the north. The check box is created in both
      // layouts, but it is only shown when allowHideUsed is set.
      if(!isHorizontalWrap) {
        toolBar = JFactory.newJToolBar();
        toolBar.setFloatable(false);
        toolBar.add(addImage);
        toolBar.add(addFolder);
        if(allowHideUsed) {
          toolBar.add(hideUsed);
        }
        topPanel.add(toolBar, BorderLayout.NORTH);
      } else {
        JPanel buttonPanel = JFactory.newJPanel();
        buttonPanel.setLayout(new java.awt.BorderLayout(0, 0));
        JPanel t = JFactory.newJPanel();
        t.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0)); // make left aligned
        buttonPanel.add(t, BorderLayout.NORTH);
        t.add(addImage);
        t.add(addFolder);
        if(allowHideUsed) {
        	// Added without a constraint, so it takes the CENTER of the button panel, below the
        	// row of buttons.
        	buttonPanel.add(hideUsed);
        }
        JComponent temp = SwingTools.wrapAtNaturalSize(buttonPanel); // need to do this in order not to get the full width JPanel
        topPanel.add(temp, BorderLayout.NORTH);
      }

    }

    scrollingList = new JScrollPane(fDataList);
    // A horizontal wrap grows downward, so it scrolls vertically; the other orientations grow
    // sideways and scroll horizontally.
    if(wrapType == JList.HORIZONTAL_WRAP) {
      scrollingList.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      scrollingList.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    } else {
      scrollingList.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      scrollingList.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    }

    display = JFactory.newJPanel();
    display.setLayout(new BorderLayout());
    // The message stands in for the list only when one is given and the starting list is empty;
    // addFile and addList swap the list back in.
    if((message != null) && fileList.isEmpty()) {
      display.add(message, BorderLayout.CENTER);
      isListDisplayed = false;
    } else {
      display.add(scrollingList, BorderLayout.CENTER);
      isListDisplayed = true;
    }
    topPanel.add(display);
    add(topPanel);

    // Building the DropTarget attaches it to fDataList. Drags over the list are accepted as copy
    // or move, and drops go to dropAction.
    DropTarget dropTarget = new DropTarget(fDataList, DnDConstants.ACTION_COPY, new java.awt.dnd.DropTargetListener()
    {
      public void dragEnter(java.awt.dnd.DropTargetDragEvent pEvt)
      {
      }

      public void dragOver(java.awt.dnd.DropTargetDragEvent pEvt)
      {
        pEvt.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
      }

      public void dragExit(java.awt.dnd.DropTargetEvent pEvt)
      {
      }

      public void dropActionChanged(java.awt.dnd.DropTargetDragEvent pEvt)
      {
      }

      public void drop(java.awt.dnd.DropTargetDropEvent pEvt)
      {
        dropAction(pEvt);
      }
    });

    DragSource dragSource = DragSource.getDefaultDragSource();
    // Does nothing, but startDrag needs a listener to pass.
    final DragSourceListener dsListener = new DragSourceListener()
    {
      public void dragDropEnd(DragSourceDropEvent add)
      {
      }

      public void dragEnter(DragSourceDragEvent e)
      {
      }

      public void dragExit(DragSourceEvent d)
      {
      }

      public void dragOver(DragSourceDragEvent e)
      {
      }

      public void dropActionChanged(DragSourceDragEvent e)
      {
      }
    };
    // On a drag gesture, the selected values are copied into a new list, which is offered under
    // the file-list flavour only and returned whatever flavour is asked for.
    DragGestureListener dgListener = new DragGestureListener()
    {
      public void dragGestureRecognized(DragGestureEvent dge)
      {
        Object[] values = fDataList.getSelectedValues();
        final List fileList = new Vector();
        for(int i = 0; i < values.length; i++) {
          fileList.add(values[i]);
        }

        final DragSourceListener localdsListener = dsListener;
        dragSource.startDrag(dge, DragSource.DefaultCopyDrop, new Transferable()
        {
          public Object getTransferData(DataFlavor flavor)
          {
            return fileList;
          }

          public DataFlavor[] getTransferDataFlavors()
          {
            DataFlavor[] flavors = null;
            try {
              flavors = new DataFlavor[1];
              flavors[0] = DataFlavor.javaFileListFlavor;
            } catch(Exception e) {
            }
            return flavors;
          }

          public boolean isDataFlavorSupported(DataFlavor flavor)
          {
            boolean result = false;

            DataFlavor[] flavours = getTransferDataFlavors();
            if(flavours != null && flavours.length > 0) {
              result = flavor.equals(flavours[0]);
            }
            return result;
          }
        }, localdsListener);

      }
    };
    // Drags out of the list are recognised only as copies.
    dragSource.createDefaultDragGestureRecognizer(fDataList, DnDConstants.ACTION_COPY, dgListener);

    invalidate();
    repaint();
  }

  /** The transparency the panel's background is painted with. */
  protected TransparencyLevel transparency = TransparencyLevel.NO_TRANSPARENCY;

  public JImageListPanel(List fileList, String checkBoxMark, boolean enableBrowse, boolean allowHideUsed, int wrapType, boolean defaultButtons, JLabel message, boolean supportZoomView)
  {
    // Same as the eight-argument form with no transparency set.
    this(fileList, checkBoxMark, enableBrowse, allowHideUsed, wrapType, defaultButtons, message, supportZoomView, TransparencyLevel.NO_TRANSPARENCY);
  }

  /**
   * @param supportZoomView a double click on a thumbnail shows the picture larger
   * @param transparency how much of what is behind the panel shows through its background
   */
  public JImageListPanel(List fileList, String checkBoxMark, boolean enableBrowse, boolean allowHideUsed, int wrapType, boolean defaultButtons, JLabel message, boolean supportZoomView, TransparencyLevel transparency)
  {
    this(fileList, checkBoxMark, enableBrowse, allowHideUsed, wrapType, defaultButtons, message);
    // A null transparency counts as none.
    this.transparency = transparency == null ? TransparencyLevel.NO_TRANSPARENCY : transparency;
    if (supportZoomView) {
      fDataList.addMouseListener(new MouseAdapter()
      {
        public void mouseClicked(java.awt.event.MouseEvent e)
        {
          // locationToIndex returns the nearest cell even for a point in empty space, so a
          // double-click below the last thumbnail would yield the last index without the bounds
          // check.
          if (e.getClickCount() == 2) {
            int index = fDataList.locationToIndex(e.getPoint());
            if (index >= 0 && fDataList.getCellBounds(index, index).contains(e.getPoint())) {
              showZoomView((File)fDataList.getModel().getElementAt(index), e.getPoint());
            }
          }
        }
      });
    }
    // Every layer is made non-opaque so that the translucent colour painted by this panel shows
    // through them all.
    if (this.transparency != TransparencyLevel.NO_TRANSPARENCY) {
      setOpaque(false);
      topPanel.setOpaque(false);
      display.setOpaque(false);
      scrollingList.setOpaque(false);
      scrollingList.getViewport().setOpaque(false);
      fDataList.setOpaque(false);
      if (toolBar != null) {
        toolBar.setOpaque(false);
      }
    }
    // Runs after the transparency is set, because the painter depends on it.
    setBackroundPainter();
  }

  /** The zoom view window while one is shown. */
  private javax.swing.JWindow zoomWindow = null;

  /**
   * Shows the picture of the file up to 400 x 400 beside the list point; a click on it or
   * leaving it closes it.
   */
  protected void showZoomView(File file, java.awt.Point at)
  {
    // The picture is asked of Imaging at a 400 x 400 bound and turned by its metadata rotation
    // when autoRotate is on; any failure is logged and shows nothing.
    if (file == null || !file.exists()) {
      return;
    }
    // Closes any earlier window first, so at most one zoom window exists.
    hideZoomView();
    BufferedImage image = null;
    try {
      image = Imaging.getBufferedImage(file, new Dimension(400, 400));
      if (autoRotate) {
        int rotation = metadataCache.getRotation(file);
        if (rotation != 0) {
          image = BaseImageTransforms.RotateImage(image, rotation);
        }
      }
    } catch (Exception e) {
      Debug.debug(e);
    }
    if (image == null) {
      return;
    }
    // The window is owned by the panel's window ancestor, which is null when the panel is not in a
    // window.
    java.awt.Window owner = javax.swing.SwingUtilities.getWindowAncestor(this);
    zoomWindow = new javax.swing.JWindow(owner);
    JLabel label = new JLabel(new javax.swing.ImageIcon(image));
    label.setBorder(javax.swing.BorderFactory.createLineBorder(Color.darkGray, 2));
    zoomWindow.getContentPane().add(label);
    zoomWindow.pack();
    java.awt.Point p = new java.awt.Point(at);
    javax.swing.SwingUtilities.convertPointToScreen(p, fDataList);
    // Placed 16 pixels right of the click and centred on it vertically; for a window 300 pixels
    // high, its top sits 150 above the click point.
    zoomWindow.setLocation(p.x + 16, p.y - zoomWindow.getHeight() / 2);
    // A click on the picture or the pointer leaving it disposes the window.
    label.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(java.awt.event.MouseEvent e)
      {
        hideZoomView();
      }
      public void mouseExited(java.awt.event.MouseEvent e)
      {
        hideZoomView();
      }
    });
    zoomWindow.setVisible(true);
  }

  /** Closes the zoom view if one is shown. */
  public void hideZoomView()
  {
    if (zoomWindow != null) {
      zoomWindow.dispose();
      zoomWindow = null;
    }
  }

  /** Sets the panel's border: a lowered bevel. */
  protected void setImagePanelBorder()
  {
    setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
  }

  /**
   * Sets the background painter: with a transparency, the list colour at that level's alpha
   * (without one the panel paints its background as usual).
   */
  protected void setBackroundPainter()
  {
    // The colour is computed once from the list background current at this call, so a later
    // setBackgroundColor does not change the painted colour.
    if (transparency != TransparencyLevel.NO_TRANSPARENCY) {
      final Color c = Porting.getPortingUI().getUISettings().getColorWithTransparency(fDataList.getBackground(), transparency);
      setBackgroundPainter(new org.jdesktop.swingx.painter.Painter()
      {
        public void paint(java.awt.Graphics2D g, Object object, int w, int h)
        {
          g.setColor(c);
          g.fillRect(0, 0, w, h);
        }
      });
    }
  }

  /** The cache the thumbnails are kept in. */
  public LocalImageCache getImageCache()
  {
    return cache;
  }

  /** Whether thumbnails are turned by the rotation in their metadata. */
  public void setAutoRotate(boolean autoRotate)
  {
    // Repaints so every thumbnail is drawn again with or without its rotation.
    this.autoRotate = autoRotate;
    fDataList.repaint();
  }

  /**
   * Gives the add buttons the icons image_add.png and folder_image.png of the resource folder
   * (when there), the text moving to the tool tip.
   */
  public void configureButtons(File resourceDir)
  {
    // Both calls do nothing when browsing was not enabled and the buttons are null.
    configureButton(addImage, new File(resourceDir, "image_add.png"));
    configureButton(addFolder, new File(resourceDir, "folder_image.png"));
  }

  private static void configureButton(JButton button, File icon)
  {
    // The margin is narrowed in all cases; only an existing icon file replaces the text, which
    // moves to the tool tip.
    if (button == null) {
      return;
    }
    button.setMargin(new Insets(1, 2, 1, 2));
    if (icon.exists()) {
      button.setToolTipText(button.getText());
      button.setText("");
      button.setIcon(new javax.swing.ImageIcon(icon.getAbsolutePath()));
    }
  }

  /** Forgets the active (used) list: no file counts as used until addActiveList is called. */
  public void resetActiveList()
  {
    // With no active list, stripUsed puts every file back into the not-used model.
    fActiveImageList = null;
    stripUsed();
    fDataList.repaint();
  }

  /**
   * setParentFrame
   *
   * @param parentFrame Component
   */
  public void setParentFrame(Component parentFrame)
  {
    parent = parentFrame;
  }

  public void setBackgroundColor(Color c)
  {
    fDataList.setBackground(c);
  }
  public void setSelectionModel(int selectionModel)
  {
    fDataList.setSelectionMode(selectionModel);
  }

  /**
   * addImageButtonActionPerformed
   *
   * @param e ActionEvent
   */
  public void addImageButtonActionPerformed(java.awt.event.ActionEvent e)
  {
    // A single file from the chooser is added with an immediate update; cancelling yields null and
    // adds nothing.
    File f = MyJFileChooser.openFile(parent, null, "Select File", filter, filter[0], new ImagePreview());
    if(f != null) {
      addFile(f);
    }
  }

  private void getImageFileList(Vector list, File file)
  {
    // Walks the tree depth first and keeps only files ImageTypes accepts; listFiles gives null for
    // an unreadable folder, which is then skipped.
    if(file.isDirectory()) {
      File[] files = file.listFiles();
      for(int i = 0; files != null && i < files.length; i++) {
        getImageFileList(list, files[i]);
      }
    } else if(ImageTypes.SuportedImageFile(file)) {
      list.add(file);
    }
  }

  /**
   * addFolderButtonActionPerformed
   *
   * @param e ActionEvent
   */
  public void addFolderButtonActionPerformed(java.awt.event.ActionEvent e)
  {
    // Files may be picked too; a picked file stands for its parent folder, whose whole tree is
    // scanned and added in one batch.
    File f = MyJFileChooser.selectFolder(parent, null, "Select Folder", "Load Folder", new ImagePreview(), JFileChooser.FILES_AND_DIRECTORIES);
    if(f != null) {
      if(!f.isDirectory())
        f = f.getParentFile();
      Vector list = new Vector(30, 10);

      getImageFileList(list, f);

      addList(list);
    }
  }

  /**
   * A null check box, as when browsing is off, always restores the full model; JList.setModel
   * clears the selection either way.
   */
  public void hideUsedFilesActionPerformed(java.awt.event.ActionEvent e)
  {
    if((hideUsed != null) && hideUsed.isSelected()) {
      fDataList.setModel(fOnlyNonUsedListModel);
    } else {
      fDataList.setModel(fListModel);
    }
  }

  /**
   * Collects every plain file under a dropped item without filtering by type; addFile(Object,
   * boolean) drops the unsupported ones later.
   */
  private void addFile(Vector dropList, File f)
  {
    if(f.isFile()) {
      dropList.add(f);
    } else if(f.isDirectory()) {
      File[] fileList = f.listFiles();
      for(int i = 0; fileList != null && i < fileList.length; i++) {
        addFile(dropList, fileList[i]);
      }
    }
  }

  /**
   * Accepts the drop as a copy and reads it as a file list; each File entry is expanded
   * recursively. The drop is reported complete only when a list arrived, and addList then adds
   * whatever was collected, even after a failure.
   */
  public void dropAction(java.awt.dnd.DropTargetDropEvent pEvt)
  {
    Vector dropList = new Vector(10);
    try {

      Object obj;
      pEvt.acceptDrop(DnDConstants.ACTION_COPY);
      Transferable trans = pEvt.getTransferable();

      if(trans.isDataFlavorSupported(new DataFlavor("application/x-java-jvm-local-objectref"))) {
        obj = trans.getTransferData(java.awt.datatransfer.DataFlavor.javaFileListFlavor);
      } else {
        obj = trans.getTransferData(java.awt.datatransfer.DataFlavor.javaFileListFlavor);
      }

      if(obj instanceof List) {
        if(((List)obj).size() == 1) {
          obj = ((List)obj).get(0);
          if(obj instanceof File) {
            addFile(dropList, (File)obj);
          }
        } else if(((List)obj).size() > 1) {
          int s = ((List)obj).size();
          for(int i = 0; i < s; i++) {
            Object f = ((List)obj).get(i);
            if(f instanceof File) {
              addFile(dropList, (File)f);
            }
          }
        }
        pEvt.dropComplete(true);
      } else {
        pEvt.dropComplete(false);
      }
    } catch(Throwable e) {
      Debug.debug(this.getClass().getName() + " drop", e);
      pEvt.dropComplete(false);
    }

    addList(dropList);
  }

  /**
   * A fixed 72 x 72 component that paints one thumbnail: the background, the cached image placed
   * by MyGeometry.fit within its bounds, turned by metadata when autoRotate is on, and the check
   * mark for used files.
   */
  private class MyImageView extends SafeJComponent
  {

    private File file = null;
    public MyImageView()
    {
    }
    public MyImageView(File file)
    {
      this.file = file;
    }

    public void setFile(File file)
    {
      this.file = file;
    }

    public Dimension getMinimumSize()
    {
      return screenSize;
    }
    public Dimension getMaximumSize()
    {
      return screenSize;
    }
    public Dimension getPreferredSize()
    {
      return screenSize;
    }

    /**
     * Goes straight to paintComponent, so no border or children are painted.
     */
    public void paint(Graphics g)
    {
        paintComponent(g);
    }
    public void paintComponent(Graphics g)
    {
      final Dimension d = this.getSize();
      g.setColor(getBackground());
      g.fillRect(0, 0, d.width, d.height);
      // Asks the cache for the picture at the thumbnail size; with no image, only the background
      // is drawn.
      final BufferedImage image = cache.loadImage(file, screenSize);
      if(image != null) {
        BufferedImage rotatedImage = image;
        if (autoRotate) {
          int rotation = metadataCache.getRotation(file);
          if(rotation != 0) {
            rotatedImage = BaseImageTransforms.RotateImage(image, rotation);
          }
        }
        final Dimension image_d = new Dimension(rotatedImage.getWidth(), rotatedImage.getHeight());
        final Rectangle image_r = MyGeometry.fit(image_d, new Rectangle(d), false);
        g.drawImage(rotatedImage, image_r.x, image_r.y, image_r.width, image_r.height, null);
        if((fActiveImageList != null) && (fCheckboxMark != null) && fActiveImageList.contains(file)) {
          final Dimension checkBox_d = new Dimension(fCheckboxMark.getWidth(null), fCheckboxMark.getHeight(null));
          // The mark sits in the bottom-right corner of the drawn picture: a picture at x 0, y 9,
          // 72 wide and 54 high with a 16 x 16 mark puts the mark at (56, 47).
          g.drawImage(fCheckboxMark, image_r.x + image_r.width - checkBox_d.width, image_r.y + image_r.height - checkBox_d.height, checkBox_d.width, checkBox_d.height, null);
        }
      }
    }
  }

  /**
   * The object must be a File, since it is cast without a check. Unsupported types and files
   * already in the model (by equals) are ignored. With update set, the not-used model is rebuilt,
   * the loader is started and the message is swapped for the list.
   */
  public void addFile(Object o, boolean update)
  {
    if(Imaging.isSupportedImageType((File)o)) {
      if(!fListModel.contains(o)) {
        fListModel.addElement(o);
        if(update) {
          stripUsed();
          loadThumbnails();
          if(!isListDisplayed && (this.message != null)) {
            display.remove(message);
            display.add(scrollingList);
            isListDisplayed = true;
          }

          revalidate(); // the tray takes the height of its thumbnails at once
          repaint();
        }
      }
    }
  }
  public void addFile(Object o)
  {
    addFile(o, true);
  }
  /**
   * Keeps the given list object itself as the active list, so later changes to it change the check
   * marks. Its files are added too, because only files in the main model are shown.
   */
  public void addActiveList(List fileList)
  {
    fActiveImageList = fileList;
    addList(fileList);
  }
  /**
   * Adds each entry without updating, then rebuilds the not-used model and starts the loader once
   * for the whole batch; a null or empty collection only triggers the revalidate and repaint.
   */
  public void addList(Collection fileList)
  {
    if(fileList != null && fileList.size() > 0) {
      Iterator i  = fileList.iterator();
      while(i.hasNext()) {
        Object o = i.next();
        addFile(o, false);
      }
      stripUsed();
      loadThumbnails();
      if(!isListDisplayed && (this.message != null) && (display != null)) {
        display.remove(message);
        display.add(scrollingList);
        isListDisplayed = true;
      }
    }
    revalidate();
    repaint();

  }

  /**
   * Rebuilds the "not used" model from scratch: every file in the main model that is not in the
   * active list. With no active list set, every file is in this model.
   */
  private void stripUsed(){
    fOnlyNonUsedListModel.removeAllElements();
    Object obj;
    for(int i = 0; i < fListModel.size(); i++) {
      obj = fListModel.elementAt(i);
      if((fActiveImageList == null) || !fActiveImageList.contains(obj)){
        fOnlyNonUsedListModel.addElement(obj);
      }
    }
  }
  /**
   * Returns a new Vector of the main model's files, so changing it does not touch the panel.
   */
  public Vector getList()
  {
    Vector result = new Vector();
    for(int i = 0; i < fListModel.size(); i++) {
      result.add(fListModel.get(i));
    }
    return result;
  }

  /**
   * Guarded by the panel's monitor: non-null while a loader thread runs.
   */
  Thread loadingThread = null;
  /**
   * Set when loading is asked for while a loader runs, so the loader makes one more pass before it
   * stops.
   */
  private boolean thumbnailsPending = false;

  /** Clears the loader field unless loading was asked for during the last pass. */
  private synchronized boolean loaderDone()
  {
    // Returning false sends the loader round for another pass. Clearing the field under the same
    // lock that loadThumbnails holds means a later call sees null and starts a new thread.
    if(thumbnailsPending) {
      thumbnailsPending = false;
      return false;
    }
    loadingThread = null;
    return true;
  }

  private synchronized void loadThumbnails()
  {
    // Only one loader runs at a time. The thread clears this field when it finishes, so the
    // next call can start a new one; a call made while it runs gets another pass.
    if(loadingThread == null) {
      // The loader always walks the full model, so files hidden by the not-used view are loaded
      // too.
      final DefaultListModel list = fListModel;
      final JList dataList = fDataList;
      loadingThread = Debug.newThread(new Runnable() {
        private boolean load()
        {
          boolean result = false;
          Rectangle rect;
          for(int i = 0; i < list.size(); i++) {
            File file = (File)list.get(i);
            // a file that failed to load is not tried again (else the passes never end)
            if(!cache.hasImage(file, screenSize) && file.exists() && !cache.imageBlackListed(file)) {
              cache.loadImage(file, screenSize);
              // the list is laid out on the Swing thread only
              final int index = i;
              javax.swing.SwingUtilities.invokeLater(new Runnable() {
              	public void run() {
              		JList shown = fDataList; // null while the panel is still being built
              		Rectangle cell = (shown != null && index < shown.getModel().getSize()) ? shown.getCellBounds(index, index) : null;
              		if (cell != null) {
              			shown.repaint(cell);
              		}
              	}
              });
              // A pass reports true when it loaded at least one picture; a pass that loads none
              // ends the loop unless a call came in while it ran.
              result = true;
            }
          }
          return result;
        }
        public void run()
        {
          boolean done = false;
          // For example, a pass loads 3 pictures and returns true, so a second pass runs; it loads
          // none, so loaderDone is asked. If the pending flag was set, it is reset and the passes
          // go on; otherwise the field is cleared and done becomes true.
          try {
            while(load() || !(done = loaderDone())) ;
          } catch(Exception e) {
            Debug.debug(e.getMessage());
            Debug.StackTrace(e);
          } finally {
          	// When an exception ends the loop before loaderDone cleared the field, it is cleared
          	// here so that the next call can start a new loader.
          	if(!done) {
          		synchronized(JImageListPanel.this) {
          			loadingThread = null;
          		}
          	}
          }
        }
      });
      // Minimum priority keeps thumbnail loading behind the interface work.
      loadingThread.setPriority(Thread.MIN_PRIORITY);
      loadingThread.start();
    } else {
      thumbnailsPending = true;
    }
  }

  public boolean hasSelection()
  {
    return fDataList.getSelectedIndex() > -1;
  }
  public void deselect()
  {
    fDataList.clearSelection();
  }

  /**
   * The selected values come from whichever model is shown and are removed from the full model by
   * equals. When that empties the list and a message exists, the message takes its place.
   */
  public void deleteSelected()
  {
    Object[] selected = fDataList.getSelectedValues();
    for(int i = 0; i < selected.length; i++) {
      // Removes from the full model; the not-used model is rebuilt from it below.
      fListModel.removeElement(selected[i]);
    }
    stripUsed();

    if(fListModel.isEmpty() && isListDisplayed && (this.message != null)) {
      display.remove(scrollingList);
      display.add(message);
      isListDisplayed = false;
      revalidate();
      repaint();
    }
  }

  public void clearFileList()
  {
    fListModel.removeAllElements();

    // The message replaces the list only when one was given and the list is showing.
    if(isListDisplayed && (this.message != null)) {
      display.remove(scrollingList);
      display.add(message);
      isListDisplayed = false;
      revalidate();
      repaint();
    }
  }

  public void setFileFilter(MyFileFilter[] newFilter)
  {
    filter = newFilter;
  }

  public void thisMouseClicked()
  {
    // The old and new values differ, so every call reaches the registered listeners.
    firePropertyChange("mouseClicked", 0, 1);
  }

  public void setToolbarOrientation(int orientation)
  {
    // Only toolbar layouts can change; horizontal goes to the north and vertical to the west of
    // the top panel.
    if((toolBar != null) && (toolBar.getOrientation() != orientation)) {
      topPanel.remove(toolBar);
      toolBar.setOrientation(orientation);
      if(orientation == SwingConstants.HORIZONTAL) {
        topPanel.add(toolBar, BorderLayout.NORTH);
      } else if(orientation == SwingConstants.VERTICAL) {
        topPanel.add(toolBar, BorderLayout.WEST);
      }
    }
  }

  protected JButton getAddImage()
  {
    return addImage;
  }
  /**
   * These setters only replace the field; the component already placed in the layout stays where
   * it is.
   */
  protected void setAddImage(JButton addImage)
  {
    this.addImage = addImage;
  }
  protected JButton getAddFolder()
  {
    return addFolder;
  }
  protected void setAddFolder(JButton addFolder)
  {
    this.addFolder = addFolder;
  }
  protected JToolBar getToolBar()
  {
    return toolBar;
  }
  protected void setToolBar(JToolBar toolBar)
  {
    this.toolBar = toolBar;
  }

}
