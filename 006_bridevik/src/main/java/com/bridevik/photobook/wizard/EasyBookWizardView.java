/*
 * Runs an eight-step Swing wizard that gathers the settings for a new photo book: theme,
 * orientation, size, cover, pictures, picture preview, first-page caption and a closing summary.
 * Each step is an inner panel whose next() reads the user's choice, stores it in the
 * EasyBookWizard or in this view's filter fields, and builds the panel for the following step. The
 * orientation, size and cover steps each rebuild the shared bookTypes vector from the DAO's full
 * list. The cover step takes its first remaining entry as the chosen book type. Later steps read
 * that type and the chosen pictures back from the wizard, so the steps must run in order.
 */
package com.bridevik.photobook.wizard;

import com.dordefen.shared.image.AsynchImageLoader;
import com.dordefen.shared.image.cache.ImageMetadataCache;
import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.framework.dialogs.BaseWizard;
import com.bridevik.framework.dialogs.WizardPanel;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.Messages;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.builder.BookLayoutBuilder;
import com.bridevik.photobook.dao.BookThemeDAO;
import com.bridevik.photobook.dao.BookTypesDAO;
import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.CoverType;
import com.bridevik.photobook.helper.LayoutHelper;
import com.bridevik.photobook.helper.TextHelper;
import com.bridevik.photobook.ui.PicturePreviewPanel;
import com.bridevik.photobook.ui.common.ListStruct;
import com.bridevik.photobook.ui.common.RadioButtonBrowsingPanel;
import com.bridevik.photobook.ui.common.ThumbnailBrowsingPanel;
import com.bridevik.swing.MyFilterJTextField;
import com.bridevik.swing.MyJFileChooser;
import com.bridevik.swing.multifilechooser.JMultiFileChooser;
import com.bridevik.swing.multifilechooser.SelctionImage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

public class EasyBookWizardView extends BaseWizard {

  private EasyBookWizard wizard;

  /**
   * Candidate book types, replaced by the orientation, size and cover steps; the size panel's
   * constructor and both cover-step methods read it, so it must already hold the narrowed list
   * when those run.
   */
  private Vector bookTypes = new Vector();
  /**
   * Filter values are 0 or null until their step's next() sets them, and each later step reapplies
   * all earlier ones.
   */
  private int bookOrientationFilter = 0;
  private float bookWidthFilter = 0;
  private float bookHeightFilter = 0;
  private CoverType bookCoverFilter = null;
  /**
   * Stays -1 until the picture step first computes an estimate; the summary shows the latest
   * value.
   */
  private int estimatedPages = -1;
  /**
   * Both caches are created once per view and shared by the file chooser and the preview window.
   */
  private final AsynchImageLoader cache;
  private final ImageMetadataCache metadataCache;

  public EasyBookWizardView(Component parent, EasyBookWizard wizard, boolean enableHelp) {
    super(parent, Messages.getString("WIZARD_NAME"), enableHelp, true);
    dialog.setResizable(false);
    this.wizard = wizard;

    // Sizes the image cache so that about five screen-sized buffers per item stay under
    // 50,000,000. For a 1920x1080 screen: 2,073,600 pixels, item size 10,368,000, 50,000,000 /
    // 10,368,000 = 4 by integer division, so 4 images and 12 metadata entries.
    int screenSize = SelctionImage.screenSize.width * SelctionImage.screenSize.height;
    int cacheItemSize = 5 * screenSize;
    int cacheCeiling = 50000000;
    // Math.max keeps at least one slot on very large screens; Math.min caps small screens at 300.
    int maxCachedItems = Math.max(1, cacheCeiling / cacheItemSize);
    int imCacheSize = Math.min(300, maxCachedItems);
    cache = new AsynchImageLoader(imCacheSize);
    metadataCache = new ImageMetadataCache(this.getClass().getName(), 3 * imCacheSize);
  }

  /**
   * The theme step is handed to start() before the dialog becomes visible, so the first page is
   * already in place when the dialog opens.
   */
  public void show() {
    BookWizardPanel panel = new SelectBookThemePanel();
    start(panel);

    super.show();
  }

  /**
   * The base dialog closes first and then the wizard is told to finish, whatever the closing
   * status.
   */
  protected void close(int closingStatus) {
    super.close(closingStatus);

    wizard.finish();
  }

  public Dimension getWizardPanelSize() {
    return getCurrentScreenInfoHolder().getSize();
  }

  /**
   * Forces Next on for every step except picture selection, where SelectPicturesPanel enables it
   * only once pictures exist; the base class then applies its own button rules.
   */
  protected void updateButtons() {
    if (curentWizardPanel != null && !(curentWizardPanel instanceof SelectPicturesPanel)) {
      getNextButton().setEnabled(true);
    }
    super.updateButtons();
  }

  /**
   * Matches the highest getIndex value, 8, used by SummaryPanel.
   */
  protected int getNumberOfSteps() {
    return 8;
  }

  /**
   * Shared defaults for the steps: a step reports index -1 and has no successor unless it
   * overrides these. It also provides the layout helpers that wrap each step's content under a
   * heading.
   */
  abstract class BookWizardPanel implements WizardPanel {

    public abstract JComponent getPanel();

    public boolean hasNext() {return true;}

    public WizardPanel next() {return null;}

    public void aboutToClose() {}

    public void wizrdResized() {}

    public int getClosingStatus() {return 1;}

    public boolean willDialogClose() {return false;}

    public int getIndex() {return -1;}

    /**
     * Stacks the description, a blank spacer label and the content in one column. The wrapped
     * panel then goes to the two-argument overload to receive the heading.
     */
    public JPanel configurePanel(JPanel panel, String heading, String description) {
      JPanel superPanel = new JPanel();
      superPanel.setLayout(new GridLayout2(0, 1, 0, 0));
      JLabel desc = JFactory.newJLabel(description);
      superPanel.add(desc);
      JLabel emptyLabel = JFactory.newJLabel("    ");
      superPanel.add(emptyLabel);
      superPanel.add(panel);
      panel = superPanel;
      return configurePanel(panel, heading);
    }

    /**
     * Configures panel to be of NorthWest alignment and with a heading.
     */
    public JPanel configurePanel(JPanel panel, String heading) {
      // Delegates with scrolling switched off.
      return configurePanel(panel, heading, false);
    }

    /**
     * Configures panel to be of NorthWest alignment and with a heading.
     */
    public JPanel configurePanel(JPanel panel, String heading, boolean makeScrollable) {
      // start with empty panel
      JPanel newPanel = new JPanel();
      newPanel.setLayout(new GridLayout2(0, 1, 0, 0));

      // make a heading and add it
      JLabel l = new JLabel(heading);
      newPanel.add(makeHeading(heading));

      // add core panel in the middle of it but aligned left
      JPanel tmpPanel = new JPanel();
      tmpPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      // The 30-pixel left inset indents the step content below its heading.
      tmpPanel.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 0));
      tmpPanel.add(panel);
      // When scrolling is requested, only vertical overflow scrolls; horizontal scrolling is
      // disabled and the scroll pane border is removed so it blends in.
      if (makeScrollable) {
        JScrollPane scrollPane = new JScrollPane(tmpPanel);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(null);
        newPanel.add(scrollPane);
      } else {
        newPanel.add(tmpPanel);
      }
      return newPanel;
    }

    /**
     * Pins the current, minimum, maximum and preferred sizes to the wizard's panel size so layout
     * managers cannot stretch or shrink the component.
     */
    public void setPanelSizes(JComponent panel) {
      panel.setSize(EasyBookWizardView.this.getWizardPanelSize());
      panel.setMinimumSize(EasyBookWizardView.this.getWizardPanelSize());
      panel.setMaximumSize(EasyBookWizardView.this.getWizardPanelSize());
      panel.setPreferredSize(EasyBookWizardView.this.getWizardPanelSize());
    }

    /**
     * Bold text two points larger than the default font, in a dark slate colour. It sits in a
     * panel as wide as the wizard and at least 64 pixels tall.
     */
    private JPanel makeHeading(String headingText) {
      JLabel heading = new JLabel(headingText);
      heading.setFont(heading.getFont().deriveFont(Font.BOLD, heading.getFont().getSize() + 2));
      heading.setForeground(new Color(47, 79, 79));
      heading.setHorizontalTextPosition(SwingConstants.LEFT);
      JPanel headingPanel = new JPanel();
      headingPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
      Dimension size = new Dimension(
          EasyBookWizardView.this.getWizardPanelSize().width,
          64);
      headingPanel.setSize(size);
      headingPanel.setMinimumSize(size);
      headingPanel.add(heading);
      return headingPanel;
    }
  }

  // select Book Theme
  final class SelectBookThemePanel extends BookWizardPanel {
    private ThumbnailBrowsingPanel panel;

    /**
     * Themes are loaded once, when the step is built, with thumbnails requested at 435x345.
     */
    public SelectBookThemePanel() {
      super();
      panel = new ThumbnailBrowsingPanel();
      BookThemeDAO dao = new BookThemeDAO();
      Dimension desiredThumbnailSize = new Dimension(435, 345);
      dao.setThumbnailSize(desiredThumbnailSize);
      Vector data = dao.retrieveThemes();
      panel.setListData(data);
      panel.setup();
    }

    public JComponent getPanel() {
      return configurePanel(panel, Messages.getString("WIZARD_SELECT_THEME1"), Messages.getString("WIZARD_SELECT_THEME2"));
    }

    public boolean hasNext() {
      return true;
    }

    /**
     * Stores the selected theme in the wizard before building the orientation step.
     */
    public WizardPanel next() {
      EasyBookWizardView.this.wizard.setBookTheme((BookTheme) panel.getSelection());
      return new SelectBookOrientationPanel();
    }

    public int getIndex() {return 1;}
  }

  // select Book Orientation
  final class SelectBookOrientationPanel extends BookWizardPanel {
    private JPanel panel;
    private RadioButtonBrowsingPanel listPanel;
    private BookTypesDAO dao;

    /**
     * One radio row per available orientation, placed in a one-column grid with as many rows as
     * there are options.
     */
    public SelectBookOrientationPanel() {
      super();
      panel = new JPanel();
      listPanel = new RadioButtonBrowsingPanel();
      dao = new BookTypesDAO();
      listPanel.setData(makeListData());
      Vector data = listPanel.makePanels();
      panel.setLayout(new GridLayout2(data.size(), 1));
      Iterator it = data.iterator();
      while (it.hasNext()) {
        JPanel tmp = (JPanel) it.next();
        panel.add(tmp);
      }

    }

    /**
     * Lists only orientations present in the DAO's set, in the fixed order landscape (2), portrait
     * (1), square (3). An empty set gives an empty list.
     */
    private Vector makeListData() {
      Vector list = new Vector();
      Set orientations = dao.getOrientations();
      // 2 = landscape
      if (orientations.contains(new Integer(2))) {
        ListStruct ls = new ListStruct();
        ls.setObject(new Integer(2));
        ls.setText(Messages.getString("LANDSCAPE"));
        ls.setIcon(makeIcon("landscape_type.gif"));
        list.add(ls);
      }
      // 1 = portrait
      if (orientations.contains(new Integer(1))) {
        ListStruct ls = new ListStruct();
        ls.setObject(new Integer(1));
        ls.setText(Messages.getString("PORTRAIT"));
        ls.setIcon(makeIcon("portrait_type.gif"));
        list.add(ls);
      }
      // 3 = square
      if (orientations.contains(new Integer(3))) {
        ListStruct ls = new ListStruct();
        ls.setObject(new Integer(3));
        ls.setText(Messages.getString("SQUARE"));
        ls.setIcon(makeIcon("square_type.gif"));
        list.add(ls);
      }
      return list;
    }

    /**
     * Resolves the icon name against the application's resource directory and loads the image from
     * its absolute path.
     */
    private ImageIcon makeIcon(String iconName) {
      ImageIcon icon = new ImageIcon();
      File theDir = PhotoBookApp.getResourceDir();
      File file = new File(theDir, iconName);
      if (file != null) {
        icon = new ImageIcon(file.getAbsolutePath());
      }
      return icon;
    }

    public JComponent getPanel() {
      return configurePanel(panel, Messages.getString("WIZARD_SELECT_ORIENTATION"));
    }

    public boolean hasNext() {
      return true;
    }

    /**
     * Keeps the chosen orientation code and resets bookTypes to every type with that orientation.
     * SelectBookSizePanel's constructor reads bookTypes.get(0), so at least one type must match.
     */
    public WizardPanel next() {
      ListStruct selection = (ListStruct) listPanel.getSelection();
      int bookOrientation = ((Integer) selection.getObject()).intValue();
      bookOrientationFilter = bookOrientation;
      bookTypes = BookTypesDAO.filterByOrientation(bookOrientationFilter, dao.retrieveTypes());
      return new SelectBookSizePanel();
    }

    public int getIndex() {return 2;}

  }

  // select Book Size
  final class SelectBookSizePanel extends BookWizardPanel {
    private JPanel panel;
    private RadioButtonBrowsingPanel listPanel;
    private BookTypesDAO dao;

    /**
     * The grid has one extra row, which holds an orientation icon above the size options.
     */
    public SelectBookSizePanel() {
      super();
      panel = new JPanel();
      listPanel = new RadioButtonBrowsingPanel();
      dao = new BookTypesDAO();
      listPanel.setData(makeListData());
      Vector data = listPanel.makePanels();
      panel.setLayout(new GridLayout2(data.size() + 1, 1));

      // The icon follows the orientation of the first remaining type: 2 gives landscape, 1 gives
      // portrait and any other code gives square.
      int bookOrientation = ((BookType) bookTypes.get(0)).getOrientation();
      String iconFileName = "";
      if (bookOrientation == 2) {
        iconFileName = "landscape_type.gif";
      } else if (bookOrientation == 1) {
        iconFileName = "portrait_type.gif";
      } else {
        iconFileName = "square_type.gif";
      }

      ImageIcon icon = new ImageIcon((new File(PhotoBookApp.getResourceDir(), iconFileName)).getAbsolutePath());
      JLabel iconLabel = JFactory.newJLabel(icon);
      panel.add(iconLabel);

      Iterator it = data.iterator();
      while (it.hasNext()) {
        JPanel tmp = (JPanel) it.next();
        panel.add(tmp);
      }
    }

    /**
     * Each option's object is a distinct size from groupSizes; next() reads it back as a
     * Rectangle2D.Float.
     */
    private Vector makeListData() {
      Vector model = new Vector();
      Vector theSizes = BookTypesDAO.groupSizes(bookTypes);
      Iterator it = theSizes.iterator();
      while(it.hasNext()) {
        BookType.SizeUnitPair theSize = (BookType.SizeUnitPair)it.next();
        ListStruct ls = new ListStruct();
        ls.setObject(theSize.size);
        ls.setText(theSize.toLocalizedString());
        model.addElement(ls);
      }
      return model;
    }

    public JComponent getPanel() {
      return configurePanel(panel, Messages.getString("WIZARD_SELECT_SIZE"));
    }

    public boolean hasNext() {
      return true;
    }

    /**
     * Rebuilds from the full type list, by orientation and then by displayed size, rather than
     * narrowing the current vector. The result therefore depends only on the stored filters.
     */
    public WizardPanel next() {
      ListStruct selection = (ListStruct) listPanel.getSelection();
      float width = ((Rectangle2D.Float) selection.getObject()).width;
      float height = ((Rectangle2D.Float) selection.getObject()).height;
      bookWidthFilter = width;
      bookHeightFilter = height;
      bookTypes = BookTypesDAO.filterByOrientation(bookOrientationFilter, dao.retrieveTypes());
      bookTypes = BookTypesDAO.filterByDisplayedSize(bookWidthFilter, bookHeightFilter, bookTypes);
      return new SelectCoverTypePanel();
    }

    public int getIndex() {return 3;}
  }

  final class SelectCoverTypePanel extends BookWizardPanel {
    private JPanel panel;
    private RadioButtonBrowsingPanel listPanel;
    private BookTypesDAO dao;

    /**
     * Each remaining book type becomes one cover option, shown in a one-column
     * java.awt.GridLayout.
     */
    public SelectCoverTypePanel() {
      super();
      panel = new JPanel();
      listPanel = new RadioButtonBrowsingPanel();
      dao = new BookTypesDAO();
      listPanel.setData(makeListData());
      Vector data = listPanel.makePanels();
      panel.setLayout(new GridLayout(data.size(), 1));

      Iterator it = data.iterator();
      while (it.hasNext()) {
        JPanel tmp = (JPanel) it.next();
        panel.add(tmp);
      }
    }

    /**
     * One entry per remaining type, in bookTypes order, with the type's cover type as the option's
     * object.
     */
    private Vector makeListData() {
      Vector list = new Vector();
      Iterator it = bookTypes.iterator();
      while (it.hasNext()) {
        BookType bt = (BookType) it.next();

        ListStruct ls = new ListStruct();
        ls.setObject(bt.getCoverType());
        ls.setText(bt.getCoverType().toLocalizedString());
        ls.setIcon(makeIcon(bt.getCoverType().getType()));
        list.add(ls);
      }
      return list;
    }

    /**
     * Cover type 0 maps to the custom icon, 1 to portrait and 2 to landscape. Any other value
     * leaves the name empty, so the File refers to the resource directory itself.
     */
    private ImageIcon makeIcon(int coverType) {
      ImageIcon icon = new ImageIcon();
      File theDir = PhotoBookApp.getResourceDir();
      String fileName = "";
      switch (coverType) {
        case 0:
          fileName = "custom_closed.gif";
          break;
        case 1:
          fileName = "portrait_closed.gif";
          break;
        case 2:
          fileName = "landscape_closed.gif";
          break;
      }
      File file = new File(theDir, fileName);
      if (file != null) {
        icon = new ImageIcon(file.getAbsolutePath());
      }
      return icon;
    }

    /**
     * With more than three cover options the content is wrapped in a vertical scroll pane.
     */
    public JComponent getPanel() {
      JComponent comp = null;
      if(listPanel.getListSize() > 3) {
        comp = configurePanel(panel, Messages.getString("WIZARD_SELECT_COVER"), true);
      } else {
        comp = configurePanel(panel, Messages.getString("WIZARD_SELECT_COVER"));
      }
      return comp;
    }

    public boolean hasNext() {
      return true;
    }

    /**
     * Applies all three filters to the full list. At least one type must remain, because its first
     * element becomes the book type stored in the wizard.
     */
    public WizardPanel next() {
      ListStruct selection = (ListStruct) listPanel.getSelection();
      bookCoverFilter = (CoverType) selection.getObject();
      bookTypes = BookTypesDAO.filterByOrientation(bookOrientationFilter, dao.retrieveTypes());
      bookTypes = BookTypesDAO.filterByDisplayedSize(bookWidthFilter, bookHeightFilter, bookTypes);
      bookTypes = BookTypesDAO.filterByCoverType(bookCoverFilter, bookTypes);

      // the remaining book type is the one selected, so let's make sure the first page is set correctly
      BookType selectedBt = (BookType) bookTypes.elementAt(0);
      CoverType ct = selectedBt.getCoverType();
      // Any cover other than type 2 sets the first page type to 1 on the chosen BookType.
      // PreviewPicturesPanel.next() checks for type 1 when it sets the holder orientation.
      if (ct.getType() != 2) {
        selectedBt.getFirstPageType().setType(1);
      }
      wizard.setBookType(selectedBt);

      return new SelectPicturesPanel();
    }

    public int getIndex() {return 4;}
  }

  // select Pictures 
  final class SelectPicturesPanel extends BookWizardPanel {
    /**
     * Both limits stay -1 until getPanel reads them for the chosen book type; the chooser and the
     * limits message use them.
     */
    private int minPictures = -1;
    private int maxPictures = -1;

    /**
     * Both labels are fields so showPictureSelector can refresh them after a selection, without
     * rebuilding the panel.
     */
    JLabel infoMessage = new JLabel();
    JLabel pageEstimation = new JLabel();

    /**
     * Next starts enabled only if pictures were already chosen, for example when returning to this
     * step. updateButtons skips this panel, so this setting is not overridden there.
     */
    public JComponent getPanel() {
      minPictures = BookLayoutBuilder.getMinAllowedPics(wizard.getBookType());
      maxPictures = BookLayoutBuilder.getMaxAllowedPics(wizard.getBookType());

      boolean nextEnabled = wizard.getPictures() != null;
      EasyBookWizardView.this.getNextButton().setEnabled(nextEnabled);

      JPanel mainPanel = JFactory.newJPanel();
      mainPanel.setLayout(new BorderLayout());

      // top selector button
      JPanel selector = JFactory.newJPanel();
      selector.setLayout(new BoxLayout(selector, BoxLayout.Y_AXIS));

      JLabel bLine = new JLabel();
      bLine.setText(getSelectorMessage());
      JButton sb = new JButton(Messages.getString("WIZARD_SELECT_PICS1"));
      sb.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          showPictureSelector();
        }
      });
      selector.add(bLine);
      selector.add(Box.createRigidArea(new Dimension(0, 20)));
      selector.add(sb);
      selector.add(Box.createRigidArea(new Dimension(0, 20)));

      // selector info
      JPanel selectorInfo = JFactory.newJPanel();
      selectorInfo.setLayout(new FlowLayout(FlowLayout.LEFT));
      infoMessage.setText(getInfoMessage());
      selectorInfo.add(infoMessage);

      // page estimation info
      JPanel estimationPanel = JFactory.newJPanel();
      estimationPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      // Computing the estimate here also sets estimatedPages, even when no pictures are chosen.
      if (wizard.getPictures() != null) {
        pageEstimation.setText(getEstimationMessage(wizard.getPictures().size()));
      } else {
        pageEstimation.setText(getEstimationMessage(0));
      }
      estimationPanel.add(pageEstimation);

      mainPanel.add(selector, BorderLayout.NORTH);
      mainPanel.add(selectorInfo, BorderLayout.CENTER);
      mainPanel.add(estimationPanel, BorderLayout.SOUTH);
      return configurePanel(mainPanel, Messages.getString("WIZARD_SELECT_PICS2"));
    }

    /**
     * The chooser opens in the folder of the first previously chosen picture, or in the default
     * directory. The view's parent is passed as owner only if it is a Frame. The min and max
     * limits from getPanel are passed to the chooser.
     */
    private void showPictureSelector() {
      File startingDir = null;

      if (wizard.getPictures() != null && wizard.getPictures().size() > 0) {
        startingDir = (File) wizard.getPictures().get(0);
        if (startingDir != null) {
          startingDir = startingDir.getParentFile();
        }
      }

      Frame f = (wizard.getView().getParent() instanceof Frame) ?
         (Frame) wizard.getView().getParent() : null;

      File autoInfo[] = JMultiFileChooser.selectFiles(f,
          Messages.getString("WIZARD_SELECT_PICS3"),
          startingDir != null ? startingDir : MyJFileChooser.getDefautDirectory(),
          -1,
          minPictures,
          maxPictures,
          cache, metadataCache);

      // A null or empty result, as from cancelling, leaves the earlier pictures, labels and Next
      // button unchanged. Otherwise the files are copied into a Vector in the chooser's order.
      if (autoInfo != null && autoInfo.length != 0) {
        Vector v = new Vector();
        Iterator it = Arrays.asList(autoInfo).iterator();
        while (it.hasNext()) {
          File f2 = (File) it.next();
          v.add(f2);
        }

        wizard.setPictures(v);
        infoMessage.setText(getInfoMessage());
        pageEstimation.setText(getEstimationMessage(wizard.getPictures().size()));
        EasyBookWizardView.this.getNextButton().setEnabled(true);
      }
    }

    /**
     * Has a side effect: each call overwrites estimatedPages, so the summary shows the estimate
     * from the last message built.
     */
    private int getPageEstimation(int selectedPics) {
      BookLayoutBuilder blb = new BookLayoutBuilder();
      int numOfPages = blb.estimateNumberOfPages(wizard.getBookType(), selectedPics);
      estimatedPages = numOfPages;
      return numOfPages;
    }

    private String getSelectorMessage() {
      Object args[] = new Object[]{
          minPictures,
          maxPictures
      };
      return MessageFormat.format(Messages.getString("WIZARD_SELECT_PICS_LIMITS"), args);
    }

    /**
     * Reports 0 when no pictures have been chosen yet.
     */
    private String getInfoMessage() {
      int picsCount = 0;
      if (wizard.getPictures() != null) {
        picsCount = wizard.getPictures().size();
      }
      return MessageFormat.format(Messages.getString("WIZARD_SELECTED_PICS"), new Object[]{new Integer(picsCount)});
    }

    /**
     * With no pictures the plain page-count text is used, otherwise the estimated-count text; both
     * are filled with the estimated page number.
     */
    private String getEstimationMessage(int numberOfPics) {
      int numberOfPages = getPageEstimation(numberOfPics);
      String fmt = (numberOfPics != 0) ? Messages.getString("WIZARD_PAGE_COUNT_EST") : Messages.getString("WIZARD_PAGE_COUNT");
      return MessageFormat.format(fmt, new Object[]{new Integer(numberOfPages)});
    }

    public boolean hasNext() {
      return true;
    }

    public WizardPanel next() {
      return new PreviewPicturesPanel();
    }

    public int getIndex() {return 5;}

  }

  // preview Pictures 
  final class PreviewPicturesPanel extends BookWizardPanel {
    JLabel infoMessage = new JLabel();

    public JComponent getPanel() {
      JPanel mainPanel = JFactory.newJPanel();
      mainPanel.setLayout(new BorderLayout());

      // top preview button
      JPanel selector = JFactory.newJPanel();
      selector.setLayout(new BoxLayout(selector, BoxLayout.Y_AXIS));

      JLabel bLine = new JLabel();
      bLine.setText(getInfoMessage());
      JButton sb = new JButton(Messages.getString("WIZARD_PREVIEW_PICS1"));
      sb.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          showPicturePreview();
        }
      });
      selector.add(bLine);
      selector.add(Box.createRigidArea(new Dimension(0, 20)));
      selector.add(sb);

      mainPanel.add(selector, BorderLayout.NORTH);
      return configurePanel(mainPanel, Messages.getString("WIZARD_PREVIEW_PICS2"));
    }

    /**
     * Does nothing without pictures. Otherwise it opens a preview window that shares this view's
     * caches and has the wizard set as its receiver.
     */
    private void showPicturePreview() {
      if (wizard.getPictures() == null || wizard.getPictures().size() == 0) {
        return;
      }

      PicturePreviewPanel pp = new PicturePreviewPanel(wizard.getPictures(), cache, metadataCache);
      pp.init(true);
      pp.setReceiver(wizard);
      pp.displayFrame();
    }

    /**
     * Returns the localized preview instructions unchanged.
     */
    private String getInfoMessage() {
      StringBuffer sb = new StringBuffer();
      sb.append(Messages.getString("WIZARD_PREVIEW_PICS3"));
      return sb.toString();
    }

    public boolean hasNext() {
      return true;
    }

    /**
     * Replaces each plain File with a RotatedFile carrying the rotation stored in the metadata
     * cache. Files that are already RotatedFile are kept as they are, so passing through this step
     * again does not wrap them twice.
     */
    public WizardPanel next() {
      Vector thePics = wizard.getPictures();
      if (thePics != null && thePics.size() > 0) {
        Iterator it = thePics.iterator();
        Vector newPics = new Vector(thePics.size());
        while (it.hasNext()) {
          File f = (File) it.next();
          File rotatedFile = f instanceof RotatedFile ? f : new RotatedFile(f, metadataCache.getRotation(f));
          newPics.add(rotatedFile);
        }
        wizard.setPictures(newPics);
      }
      // Only when the cover step set first page type 1 is the holder orientation taken from the
      // first picture.
      if (wizard.getPictures() != null && wizard.getPictures().size() != 0 && wizard.getBookType().getFirstPageType().getType() == 1) {
        int holderOrientation = LayoutHelper.determineOrientation((File) wizard.getPictures().elementAt(0));
        wizard.getBookType().getFirstPageType().setHolderOrientation(holderOrientation);
      }
      return new FirstPageCaptionPanel();
    }

    public int getIndex() {return 6;}
  }

  final class FirstPageCaptionPanel extends BookWizardPanel {
    JLabel infoMessage = new JLabel();
    JTextArea caption = null;
    /**
     * The same limit sets the text area's maximum length, its column width and the number shown in
     * the instructions.
     */
    private static final int CHAR_LIMIT = 30;

    /**
     * Every call builds a new caption area and assigns it to the field; next() reads whichever
     * area was created last.
     */
    public JComponent getPanel() {
      JPanel mainPanel = JFactory.newJPanel();
      mainPanel.setLayout(new BorderLayout());

      // caption instructions and input
      JPanel selector = JFactory.newJPanel();
      selector.setLayout(new BorderLayout());

      String msg = getInfoMessage();
      JTextArea ta = JFactory.newStaticJTextArea(msg);
      ta.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
      ta.setColumns(40);
      // The limited area is given a black line border and made opaque so the caption box stands
      // out on the panel.
      caption = MyFilterJTextField.getLimitedLenthTextArea(CHAR_LIMIT);
      caption.setColumns(CHAR_LIMIT);
      caption.setOpaque(true);
      caption.setBorder(BorderFactory.createLineBorder(Color.BLACK));
      
      selector.add(ta, BorderLayout.NORTH);
      selector.add(SwingTools.wrapAtNaturalSize(caption), BorderLayout.WEST);

      mainPanel.add(selector, BorderLayout.NORTH);
      return configurePanel(mainPanel, Messages.getString("WIZARD_INCL_CAPTION1"));
    }

    /**
     * The instructions, two line breaks, then the limit message filled with CHAR_LIMIT (30).
     */
    private String getInfoMessage() {
      StringBuffer sb = new StringBuffer();
      sb.append(Messages.getString("WIZARD_INCL_CAPTION2"));
      sb.append(Environment.NEWLINE).append(Environment.NEWLINE);
      sb.append(MessageFormat.format(Messages.getString("WIZARD_CAPTION_LIMIT"), new Object[]{new Integer(CHAR_LIMIT)}));
      return sb.toString();
    }

    public boolean hasNext() {
      return true;
    }

    public WizardPanel next() {
      String s = caption.getText();

      // Only a non-empty caption is stored. An empty one clears any caption and hasCaption flag set
      // on an earlier pass.
      if (s != null && s.length() != 0) {
        wizard.setCaption(s);
        wizard.getBookType().getFirstPageType().setHasCaption(true);
      } else {
        wizard.setCaption(null);
        wizard.getBookType().getFirstPageType().setHasCaption(false);
      }

      return new SummaryPanel();
    }

    public int getIndex() {return 7;}
  }

  final class SummaryPanel extends BookWizardPanel {

    public SummaryPanel() {
      super();
    }

    /**
     * Two summary lines (book, then pictures and pages), followed by the final instructions
     * wrapped at 65 characters. The second instruction is filled with the private-label send-to
     * text.
     */
    public JComponent getPanel() {
      JPanel mainPanel = new JPanel();
      mainPanel.setLayout(new BorderLayout());

      JPanel summaryPanel = JFactory.newJPanel();
      summaryPanel.setLayout(new GridLayout2(2, 1, 4, 4));
      JLabel bookSummary = new JLabel();
      bookSummary.setText(getBookSummaryText());
      JLabel picSummary = new JLabel();
      picSummary.setText(getPicturesPagesSummaryText());
      summaryPanel.add(SwingTools.wrapWithInset(bookSummary, 8));
      summaryPanel.add(SwingTools.wrapWithInset(picSummary, 8));

      // info message panel
      JPanel messagePanel = new JPanel();
      messagePanel.setLayout(new FlowLayout(FlowLayout.LEFT));

      StringBuffer sb = new StringBuffer();
      sb.append(TextHelper.wrapLine(Messages.getString("WIZARD_FINAL_INST1"), 65));
      sb.append(Environment.NEWLINE);
      sb.append(Environment.NEWLINE);
      sb.append(TextHelper.wrapLine(MessageFormat.format(Messages.getString("WIZARD_FINAL_INST2"), PrivateLabelManager.getSendToText()), 65));
      sb.append(Environment.NEWLINE);
      sb.append(Environment.NEWLINE);
      sb.append(Messages.getString("WIZARD_FINAL_INST3"));
      sb.append(Environment.NEWLINE);
      sb.append(Environment.NEWLINE);
      String msg = sb.toString();
      JTextArea ta = JFactory.newStaticJTextArea(msg);
      ta.setColumns(60);
      messagePanel.add(ta);

      mainPanel.add(summaryPanel, BorderLayout.NORTH);
      mainPanel.add(messagePanel, BorderLayout.CENTER);

      return configurePanel(mainPanel, Messages.getString("WIZARD_SUMMARY"));
    }

    /**
     * Last step: it has no successor, and willDialogClose returns true so the dialog closes from
     * here.
     */
    public boolean hasNext() {
      return false;
    }

    public WizardPanel next() {
      return null;
    }

    public int getIndex() {return 8;}

    public boolean willDialogClose() {return true;}

    /**
     * Maps orientation 1, 2 and 3 to the portrait, landscape and square names; any other code
     * gives an empty name. The size text then comes from the book type.
     */
    private String getBookSummaryText() {
      String text = "";
      switch (wizard.getBookType().getOrientation()) {
        case 1:
          text = Messages.getString("PORTRAIT");
          break;
        case 2:
          text = Messages.getString("LANDSCAPE");
          break;
        case 3:
          text = Messages.getString("SQUARE");
          break;
      }

      Object params[] = new Object[]{
          text,
          wizard.getBookType().sizeToLocalizedString()
      };

      return MessageFormat.format(Messages.getString("WIZARD_SUMMARY1"), params);
    }

    /**
     * Relies on pictures having been set in the picture step. It shows estimatedPages as last
     * computed there.
     */
    private String getPicturesPagesSummaryText() {
      Object params[] = new Object[]{
          new Integer(wizard.getPictures().size()),
          new Integer(estimatedPages)
      };

      return MessageFormat.format(Messages.getString("WIZARD_SUMMARY2"), params);
    }

  }
}
