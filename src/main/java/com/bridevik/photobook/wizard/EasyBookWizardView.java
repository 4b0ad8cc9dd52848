/*
 * Runs a step-by-step dialog for making a photo book. show() decides whether a product-family step
 * is needed, setScreens() registers one panel per step under a string key with a 1-based step
 * number, and getFirstScreen() picks the entry panel. Each panel's next() copies the user's choice
 * (family, product, theme, pictures, caption) into the shared EasyBookWizard, then calls init() on
 * the next screen from the screens map and returns it, so later screens always read choices made
 * earlier. The picture, preview, caption and summary panels build their Swing content in
 * getPanel() from whatever the wizard holds at that moment. close() switches the bottom area to
 * the progress card and passes control to wizard.finish(); the ProgressReporter methods feed text
 * to that progress panel, and finish() closes the dialog.
 */
package com.bridevik.photobook.wizard;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.framework.dialogs.BaseWizard;
import com.bridevik.framework.dialogs.WizardPanel;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.builder.BookLayoutBuilder;
import com.bridevik.photobook.builder.BuildableBook;
import com.bridevik.photobook.dao.BookThemeDAO;
import com.bridevik.photobook.dao.BookTypesDAO;
import com.bridevik.photobook.dao.ProductFamilyDAO;
import com.bridevik.photobook.domain.BookProduct;
import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.CoverType;
import com.bridevik.photobook.domain.ProductFamily;
import com.bridevik.photobook.helper.LayoutHelper;
import com.bridevik.photobook.ui.BookProductSelector;
import com.bridevik.photobook.ui.PicturePreviewPanel;
import com.bridevik.photobook.ui.ThemeSelector;
import com.bridevik.photobook.ui.common.ListStruct;
import com.bridevik.photobook.ui.common.RadioButtonBrowsingPanel;
import com.bridevik.porting.Porting;
import com.bridevik.swing.AsynchImageView;
import com.bridevik.swing.MyFilterJTextField;
import com.bridevik.swing.MyJFileChooser;
import com.bridevik.swing.ProgressReporter;
import com.bridevik.swing.multifilechooser.JMultiFileChooser;
import com.bridevik.ui.FilterCategories;
import com.bridevik.ui.FilterableDisplay;
import com.bridevik.utils.TextHelper;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Uses inherited BaseWizard state (dialog, bottomPanel, progressPanel, currentScreenInfoHolder,
 * curentWizardPanel, wSize) and implements ProgressReporter, so the book-building work can report
 * into the same dialog that collected the choices.
 */
public class EasyBookWizardView extends BaseWizard implements ProgressReporter
{
    protected final boolean DEBUG = false;

    /**
     * Keys shared by screens and screenNumbers, so that each panel's next() and getIndex() look up
     * exactly the entries setScreens registered; a key that was never registered returns null from
     * both maps.
     */
    protected static final String FAMILY_PANEL = "families";
    protected static final String ORIENTATION_PANEL = "orientation";
    protected static final String SIZE_PANEL = "size";
    protected static final String COVER_PANEL = "cover";
    protected static final String PRODUCT_PANEL = "product";
    protected static final String THEME_PANEL = "theme";
    protected static final String PICTURE_PANEL = "picture";
    protected static final String PREVIEW_PANEL = "preview";
    protected static final String CAPTION_PANEL = "caption";
    protected static final String SUMMARY_PANEL = "summary";

    /**
     * Shared state for the whole flow: each step writes its selection here and later steps read it
     * back. The order of screens therefore matters; for example, the theme and picture screens
     * need the product to be set already.
     */
    protected EasyBookWizard wizard;

    /**
     * Shared by the product screen to load products, build the filter entries and apply a chosen
     * filter.
     */
    protected BookTypesDAO dao = new BookTypesDAO();
    protected Vector<BookType> bookTypes = new Vector<BookType>();

    protected int bookOrientationFilter = 0;
    protected float bookWidthFilter = 0.0f;
    protected float bookHeightFilter = 0.0f;
    protected CoverType bookCoverFilter = null;

    /**
     * Panel instances keyed by the *_PANEL names. setScreens fills them once per show(), and they
     * are reused, so moving back and forward reaches the same objects and their fields.
     */
    protected HashMap<String, BookWizardPanel> screens = new HashMap<String, BookWizardPanel>();
    /**
     * 1-based step numbers that each panel returns from getIndex(); the map's size is the step
     * count. Example: with families defined, family=1, product=2 and so on up to summary=7;
     * without them, product=1 and so on up to summary=6.
     */
    protected HashMap<String, Integer> screenNumbers = new HashMap<String, Integer>();

    /**
     * True when a family step must be shown: the DAO reports that families exist and no family was
     * chosen on the wizard in advance.
     */
    protected boolean familiesDefined = false;

    /**
     * Last page count from BookLayoutBuilder. The picture screen writes it each time it builds an
     * estimate message, and the summary shows it; it is -1 until the first estimate.
     */
    protected int estimatedPages = -1;

    protected boolean skipScreens = PrivateLabelManager.getSkipWizardScreens();

    /**
     * Passes an empty title to the base constructor and sets the real one from getWizardName()
     * afterwards. The dialog is made non-resizable, which fits the fixed sizes the panels take
     * from getWizardPanelSize().
     */
    public EasyBookWizardView(Component parent, EasyBookWizard wizard, boolean standalone)
    {
        super(parent, "", standalone, true);
        // Removes the holder's border, so screen content can fill the whole holder area.
        currentScreenInfoHolder.setBorder(new EmptyBorder(0, 0, 0, 0));

        // _bgText is inherited. Because the value comes from an overridable method, a subclass
        // changes it by overriding getBGText().
        _bgText = getBGText();

        this.dialog.setResizable(false);
        this.dialog.setTitle(getWizardName());

        this.wizard = wizard;
    }

    /**
     * Category passed to the DAOs when loading families, products and themes. It is 0 here, and
     * subclasses override it; the theme lookup treats 1 the same as 0.
     */
    protected int getBookTypeCategory()
    {
        return 0;
    }

    public void show()
    {
        // The family screen is registered by setScreens only when families are defined, so this
        // is settled before the screens are made (getFirstScreen then picks the same way).
        familiesDefined = (new ProductFamilyDAO().isFamilyDefined() && wizard.getProductFamily() == null);
        setScreens();

        // getFirstScreen reads from the map, so it must run after setScreens. The first panel is
        // init()ed here by hand, because no earlier next() exists to do it.
        BookWizardPanel panel = getFirstScreen();
        panel.init();
        start(panel);

        // The base show() is called only after the first screen has been started, so the dialog
        // opens with its content already in place.
        super.show();
    }

    /**
     * Replaces the base close: the dialog stays open, the bottom CardLayout flips to its
     * "progress" card, and wizard.finish() takes over. The dialog itself is closed later through
     * finish(), which calls super.close(1).
     */
    protected void close(int status)
    {
        CardLayout cl = (CardLayout) bottomPanel.getLayout();
        cl.show(bottomPanel, "progress");

        wizard.finish();
    }

    /**
     * Recomputes familiesDefined with the same test as show() and returns the family panel if it
     * is true, otherwise the product panel.
     */
    protected BookWizardPanel getFirstScreen()
    {
        ProductFamilyDAO pfd = new ProductFamilyDAO();

        familiesDefined = (pfd.isFamilyDefined() && wizard.getProductFamily() == null);

        return familiesDefined ? screens.get(FAMILY_PANEL) : screens
                .get(PRODUCT_PANEL);
    }

    /**
     * Each panel is numbered with a pre-incremented counter, so numbers start at 1 and have no
     * gaps in flow order. Navigation itself follows each panel's next(); these numbers only feed
     * getIndex() and the step count.
     */
    protected void setScreens()
    {
        int start = 0;
        if (familiesDefined)
        {
            screens.put(FAMILY_PANEL, new SelectProductFamilyPanel());
            screenNumbers.put(FAMILY_PANEL, ++start);
        }
        screens.put(PRODUCT_PANEL, new SelectBookProductPanel());
        screenNumbers.put(PRODUCT_PANEL, ++start);
        screens.put(THEME_PANEL, new SelectBookThemePanel());
        screenNumbers.put(THEME_PANEL, ++start);
        screens.put(PICTURE_PANEL, new SelectPicturesPanel());
        screenNumbers.put(PICTURE_PANEL, ++start);
        screens.put(PREVIEW_PANEL, new PreviewPicturesPanel());
        screenNumbers.put(PREVIEW_PANEL, ++start);
        screens.put(CAPTION_PANEL, new FirstPageCaptionPanel());
        screenNumbers.put(CAPTION_PANEL, ++start);
        screens.put(SUMMARY_PANEL, new SummaryPanel());
        screenNumbers.put(SUMMARY_PANEL, ++start);
    }

    /**
     * Current size of the area holding the screen, read at call time. Before the dialog is laid
     * out, Swing usually reports 0x0 here, so setPanelSizes and makeHeading depend on when they
     * are called.
     */
    public Dimension getWizardPanelSize()
    {
        return this.getCurrentScreenInfoHolder().getSize();
    }

    /**
     * Turns Next on for every screen except the picture screen, which sets Next itself from
     * whether pictures have been chosen. The base updateButtons then runs with the header.
     */
    protected void updateButtons(String header)
    {
        if (curentWizardPanel != null)
        {
            if (!(curentWizardPanel instanceof SelectPicturesPanel))
            { // this decoupling is not correct - must be a different way what to do here
                getNextButton().setEnabled(true);
            }
        }
        super.updateButtons(header);
    }

    /**
     * Returns -1 while no screen is numbered (before show() calls setScreens); otherwise returns
     * the registered count, which is 6 or 7 depending on the family step.
     */
    protected int getNumberOfSteps()
    {
        int result = -1;
        if (screenNumbers != null && !screenNumbers.isEmpty())
        {
            result = screenNumbers.size();
        }
        return result;
    }

    /**
     * Each title and instruction comes from a protected method that the panels call when they are
     * constructed or built, so a subclass can override one to change that text.
     */
    protected String getWizardName()
    {
        return Messages.getString("WIZARD_NAME");
    }

    protected String getOrientationsTitle()
    {
        return Messages.getString("WIZARD_SELECT_ORIENTATION");
    }

    protected String getSizeTitle()
    {
        return Messages.getString("WIZARD_SELECT_SIZE");
    }

    protected String getCoverTitle()
    {
        return Messages.getString("WIZARD_SELECT_COVER");
    }

    protected String getStartEmptyBookMessage()
    {
        return Messages.getString("WIZARD_START_EMPTY_BOOK");
    }

    protected String getProductSelectionTitle()
    {
        return Messages.getString("WIZARD_SELECT_PRODUCT");
    }

    protected String getThemesTitle()
    {
        return Messages.getString("WIZARD_SELECT_THEME1");
    }

    protected String getSelectPicturesTitle()
    {
        return Messages.getString("WIZARD_SELECT_PICS2");
    }

    protected String getPreviewPicturesTitle()
    {
        return Messages.getString("WIZARD_PREVIEW_PICS2");
    }

    protected String getSummaryTitle()
    {
        return Messages.getString("WIZARD_SUMMARY");
    }

    protected String getSummaryInstr1()
    {
        return Messages.getString("WIZARD_SUMMARY1");
    }

    protected String getSummaryInstr2()
    {
        return Messages.getString("WIZARD_SUMMARY2");
    }

    protected String getFinalInstr1()
    {
        return Messages.getString("WIZARD_FINAL_INST1");
    }

    /**
     * Returns the INST3 key because INST2 needs a send-to argument and is formatted directly in
     * SummaryPanel.
     */
    protected String getFinalInstr2()
    {
        return Messages.getString("WIZARD_FINAL_INST3");
    }

    protected String getBGText()
    {
        return Messages.getString("PHOTO_BOOKS");
    }

    /**
     * ----------------------------------------------------------------------------------------- INNER CLASSES
     * -----------------------------------------------------------------------------------------
     */

    protected abstract class BookWizardPanel extends WizardPanel
    {
        /**
         * Returns this screen's Swing content. Several subclasses build a new component tree on
         * every call, from the wizard's state at that moment.
         */
        public abstract JComponent getPanel();

        public boolean enableNext()
        {
            return true;
        }

        public boolean hasNext()
        {
            return true;
        }

        /**
         * The default has no following screen. Each concrete step overrides next() to store its
         * choice and to init() the screen it returns.
         */
        public WizardPanel next()
        {
            return null;
        }

        public void aboutToClose()
        {

        }

        public void wizrdResized()
        {
        }

        /**
         * Returns status 1, the same value that finish() passes to super.close.
         */
        public int getClosingStatus()
        {
            return 1;
        }

        /**
         * Only the summary screen overrides this to true, marking it as the step that ends the
         * dialog.
         */
        public boolean willDialogClose()
        {
            return false;
        }

        /**
         * -1 means not numbered; each concrete screen returns its entry from screenNumbers
         * instead.
         */
        public int getIndex()
        {
            return -1;
        }

        /**
         * Called before the screen is shown: by show() for the first screen, and by the previous
         * screen's next() for every other one.
         */
        public abstract void init();

        /**
         * Outlines comp, every nested JComponent and the screen holder in red to show layout
         * bounds. Children that are not JComponents, and anything inside them, are not outlined.
         */
        public void debugPanel(JComponent comp)
        {
            getCurrentScreenInfoHolder().setBorder(BorderFactory.createLineBorder(Color.RED));
            if (comp != null)
            {
                comp.setBorder(BorderFactory.createLineBorder(Color.RED));
                Component compList[] = comp.getComponents();
                if (compList != null)
                {
                    for (int i = 0; i < compList.length; i++)
                    {
                        if (compList[i] != null && compList[i] instanceof JComponent)
                        {
                            debugPanel((JComponent) compList[i]);
                        }
                    }
                }
            }
        }

        /**
         * a convenience method to tweak any wizard panel.
         * 
         * @param child
         * @param instructions
         * @return
         */
        public JPanel configurePanel(JPanel child, String instructions)
        {
            // Builds a one-column GridLayout2 stack with the instruction label first, then a
            // spacer, then the child; the whole stack then goes through configurePanel(JPanel)
            // like any other screen.
            JPanel parent = new JPanel();
            parent.setOpaque(false);
            parent.setLayout(new GridLayout2(0, 1, 0, 4));
            parent.add(JFactory.newJLabel(instructions));
            // A label of spaces adds a blank row between the instructions and the child.
            parent.add(JFactory.newJLabel("    "));
            parent.add(child);

            return configurePanel(parent);
        }

        /**
         * wrap a given panel in a new panel that keeps the look and feel of the wizard.
         * 
         * @param child
         * @return JPanel the new panel
         */
        public JPanel configurePanel(JPanel child)
        {
            return configurePanel(child, false);
        }

        /**
         * @param addScroll
         *            if true, wrap inside JScrollPane when added.
         */
        public JPanel configurePanel(JPanel child, boolean addScroll)
        {
            // Result is a vertical box holding one row, either the indented center panel itself or
            // a scroll pane around it.
            JPanel parent = new JPanel();
            parent.setOpaque(false);
            parent.setLayout(new BoxLayout(parent, BoxLayout.PAGE_AXIS));
            JPanel center = new JPanel();
            center.setOpaque(false);
            center.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
            // A 30-pixel left inset, together with the left-aligned FlowLayout that has no gaps,
            // indents every wrapped screen by the same amount.
            center.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 0));
            // The child is made non-opaque so the wizard background shows through; any opacity the
            // caller set is overwritten.
            child.setOpaque(false);
            center.add(child);

            // In scroll mode only the vertical bar can appear; content that is too wide gets no
            // horizontal scroll bar.
            if (addScroll)
            {
                JScrollPane scroller = new JScrollPane(center);
                scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
                scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                scroller.setBorder(null);
                scroller.setOpaque(false);
                parent.add(scroller);
            }
            else
            {
                parent.add(center);
            }

            return parent;
        }

        /**
         * Pins size, minimum, maximum and preferred size to the holder's current size, so layouts
         * can neither grow nor shrink the component. The size is read at call time.
         */
        public void setPanelSizes(JComponent component)
        {
            component.setSize(getWizardPanelSize());
            component.setMinimumSize(getWizardPanelSize());
            component.setMaximumSize(getWizardPanelSize());
            component.setPreferredSize(getWizardPanelSize());
        }

        /**
         * Also sets the step header as a side effect. Returns a strip as wide as the holder and 32
         * pixels high, holding a bold label two points larger than its default font and coloured
         * with the porting UI's dark colour.
         */
        protected JComponent makeHeading(String heading)
        {
            setHeader(heading);
            JLabel label = new JLabel(heading);
            label.setFont(label.getFont().deriveFont(Font.BOLD, label.getFont().getSize() + 2));
            label.setForeground(Porting.getPortingUI().getUISettings().getDarkColor());
            label.setHorizontalTextPosition(SwingConstants.LEFT);

            JPanel panel = new JPanel();
            panel.setBorder(new EmptyBorder(0, 0, 4, 0));
            panel.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
            Dimension size = new Dimension(getWizardPanelSize().width, 32);
            panel.setSize(size);
            panel.setMinimumSize(size);
            panel.setPreferredSize(size);
            panel.setMaximumSize(size);
            panel.add(label);

            return panel;
        }
    }

    /**
     * Family step, shown only when familiesDefined is true. It offers one radio entry per family
     * that has products in this wizard's category, and its next() stores the chosen family before
     * the product screen loads.
     */
    protected class SelectProductFamilyPanel extends BookWizardPanel
    {
        private JPanel panel = null;

        private RadioButtonBrowsingPanel listPanel = null;

        private ProductFamilyDAO pfd = new ProductFamilyDAO();

        public SelectProductFamilyPanel()
        {
            super();
            setHeader(Messages.getString("WIZARD_SELECT_FAMILY"));
        }

        public void init()
        {
            panel = new JPanel();
            panel.setOpaque(false);

            listPanel = new RadioButtonBrowsingPanel();
            listPanel.setOrientation(SwingConstants.VERTICAL);
            // only the families that hold products of this wizard's category can be made here
            Vector<ListStruct> families = pfd.getAsListStructs();
            // Walks the list with an explicit Iterator so that remove() can drop entries during
            // the loop. loadBookProducts fills each family's product list for the current category
            // before the test, so a family whose list is null or empty is dropped.
            for (Iterator<ListStruct> i = families.iterator(); i.hasNext();)
            {
                ProductFamily family = (ProductFamily) i.next().getObject();
                pfd.loadBookProducts(family, getBookTypeCategory());
                if (family.getProducts() == null || family.getProducts().isEmpty())
                    i.remove();
            }
            listPanel.setData(families);

            // One panel per remaining family; the GridLayout2 is created with exactly that many
            // rows and one column.
            Vector<JPanel> list = listPanel.makePanels();

            panel.setLayout(new GridLayout2(list.size(), 1, 0, 20));

            for (JPanel p : list)
            {
                panel.add(p);
            }
        }

        /**
         * Wraps the panel that init() built, so init() must have run before this is called.
         */
        public JComponent getPanel()
        {
            return configurePanel(panel);
        }

        public boolean hasNext()
        {
            return true;
        }

        /**
         * Stores the chosen family on the wizard before calling the product screen's init(),
         * because that init() calls getProducts, which loads its list from the wizard's family.
         */
        public WizardPanel next()
        {
            ListStruct struct = listPanel.getSelection();

            wizard.setProductFamily((ProductFamily) struct.getObject());

            BookWizardPanel screen = screens.get(PRODUCT_PANEL);
            screen.init();

            return screen;
        }

        /**
         * Valid only when the family step was registered. Without families, the product screen is
         * step 1 and this panel is never created.
         */
        public int getIndex()
        {
            return screenNumbers.get(FAMILY_PANEL);
        }
    }

    /**
     * Product step. One BookProductSelector supplies a thumbnail, name and description on the left
     * and a filter combo over a scrolling product list on the right. The panel implements
     * FilterableDisplay so that the combo can hand it the chosen filter through filter(Object).
     */
    public class SelectBookProductPanel extends BookWizardPanel implements FilterableDisplay
    {
        protected JPanel panel = null;
        protected BookProductSelector selector = null;

        /**
         * Full sorted list for the current family or category. Every filter starts from this list,
         * so choosing the "all" entry brings back every product.
         */
        protected List<BookProduct> allProducts = null;

        public SelectBookProductPanel()
        {
            super();
            setHeader(getProductSelectionTitle());
        }

        public void init()
        {
            // Everything is rebuilt on each init(), so coming back after choosing another family
            // shows that family's products.
            panel = new JPanel();
            panel.setLayout(new BorderLayout());
            panel.setBorder(new EmptyBorder(0, 0, 10, 0));
            panel.setPreferredSize(wSize);
            panel.setSize(wSize);
            panel.setOpaque(false);

            selector = new BookProductSelector();

            JPanel thumbsPanel = new JPanel(new BorderLayout());
            thumbsPanel.setBorder(new EmptyBorder(33, 0, 0, 0));
            thumbsPanel.setOpaque(false);

            JPanel titlePanel = new JPanel(new BorderLayout());
            titlePanel.setBorder(new EmptyBorder(0, 0, 0, 0));
            titlePanel.setOpaque(false);

            JPanel descPanel = new JPanel(new BorderLayout());
            descPanel.setBorder(new EmptyBorder(0, 20, 50, 0));
            descPanel.setOpaque(false);

            JPanel comboPanel = new JPanel(new BorderLayout());
            comboPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
            comboPanel.setOpaque(false);

            JPanel listPanel = new JPanel(new BorderLayout());
            listPanel.setBorder(new EmptyBorder(12, 0, 77, 0));
            listPanel.setOpaque(false);

            thumbsPanel.add(selector.getThumbnailDisplay(), "West");
            titlePanel.add(selector.getNameLabel(), "West");
            descPanel.add(selector.getDescriptionArea(), "West");

            // The panel is registered on the combo before initFilters inserts and selects items,
            // and allProducts is assigned before initFilters runs, so any filtering those calls
            // trigger already sees the full list.
            selector.getFilterCombo().setFilterable(this);
            JComboBox cb = selector.getFilterCombo();
            // The combo and the list each take a third of the wizard width, and the list gets the
            // full height. Setting 24 visible rows lets the drop-down show many filters before it
            // needs to scroll.
            cb.setPreferredSize(new Dimension(wSize.width / 3, cb.getPreferredSize().height));
            cb.setSize(new Dimension(wSize.width / 3, cb.getPreferredSize().height));
            cb.setMaximumRowCount(24);
            comboPanel.add(cb, "West");

            JScrollPane sp = selector.getSctollingList();
            sp.setPreferredSize(new Dimension(wSize.width / 3, wSize.height));
            sp.setSize(new Dimension(wSize.width / 3, wSize.height));
            listPanel.add(sp, "West");

            Box leftPanel = Box.createVerticalBox();
            leftPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);

            leftPanel.add(thumbsPanel);
            leftPanel.add(titlePanel);
            leftPanel.add(descPanel);

            leftPanel.validate();

            JPanel rightPanel = new JPanel();
            rightPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
            rightPanel.setOpaque(false);
            rightPanel.setLayout(new BorderLayout());

            rightPanel.add(comboPanel, "North");
            rightPanel.add(listPanel, "Center");

            JPanel mainPanel = new JPanel();
            mainPanel.setOpaque(false);
            mainPanel.setLayout(new BorderLayout());

            panel.add(leftPanel, "West");
            panel.add(rightPanel, "East");

            // Products must be loaded before initFilters, which builds the filter entries from
            // allProducts and resets the list through the combo selection.
            allProducts = getProducts();

            selector.setListData(allProducts);

            initFilters();

            // Next starts enabled only if the selector already has a selection after the filter
            // reset.
            getNextButton().setEnabled(selector.getSelection() != null);

            // When an empty book is allowed, the Skip button is relabelled and enabled by the same
            // selection test as Next. skipToEnd then records the selected product with
            // makeEmptyBook set.
            if (wizard.isEmptyBookOptionAvailable())
            {
                setShowSkipButton(true);
                getSkipButton().setEnabled(selector.getSelection() != null);
                getSkipButton().setText(getStartEmptyBookMessage());
            }
        }

        /**
         * With a family chosen, loads that family's products for this category into the family
         * object and returns its list. Otherwise it asks the DAO for every product of the
         * category. The result of sortProducts is not used, so it sorts the list passed to it.
         */
        protected List<BookProduct> getProducts()
        {
            List<BookProduct> result = new ArrayList<BookProduct>();

            if (wizard.getProductFamily() != null)
            {
                ProductFamilyDAO pfd = new ProductFamilyDAO();
                pfd.loadBookProducts(wizard.getProductFamily(), getBookTypeCategory());

                result = wizard.getProductFamily().getProducts();
            }
            else
            {
                result = dao.retrieveProducts(getBookTypeCategory());
            }

            BookTypesDAO.sortProducts(result);

            return result;
        }

        /**
         * Index 0 is a plain "all" string, and the filter entries follow from index 1 in the order
         * makeFilters returns them. Selecting index 0 last resets the view to the full list,
         * because filter(Object) treats anything that is not a BookProductFilter, including this
         * string, as "show all".
         */
        private void initFilters()
        {
            // insert the filters
            selector.getFilterCombo().insertItemAt(Messages.getString("CATEGORY_ALL"), 0);

            List<BookTypesDAO.BookProductFilter> filters = dao.getFilters().makeFilters(allProducts);

            int i = 1;
            for (BookTypesDAO.BookProductFilter filter : filters)
            {
                selector.getFilterCombo().insertItemAt(filter, i++);
            }

            selector.getFilterCombo().setSelectedIndex(0);
        }

        public JComponent getPanel()
        {
            return panel;
        }

        public boolean hasNext()
        {
            return true;
        }

        /**
         * Clears makeEmptyBook so that a normal pass never builds an empty book, stores the chosen
         * product, and inits the theme screen, which reads that product. The Skip button is hidden
         * for the later screens; the theme screen's aboutTogoBack shows it again on the way back.
         */
        public WizardPanel next()
        {
            wizard.setMakeEmptyBook(false);

            BookProduct product = selector.getSelection();
            wizard.setBookProduct(product);

            BookWizardPanel screen = screens.get(THEME_PANEL);
            screen.init();

            setShowSkipButton(false);

            return screen;
        }

        /**
         * Returns null instead of a screen, so the step flow ends with makeEmptyBook true and the
         * selected product stored on the wizard.
         */
        public WizardPanel skipToEnd()
        {
            wizard.setMakeEmptyBook(true);

            BookProduct product = selector.getSelection();
            wizard.setBookProduct(product);

            return null;
        }

        public int getIndex()
        {
            return screenNumbers.get(PRODUCT_PANEL);
        }

        /**
         * These FilterableDisplay methods, and the getters below, do nothing or return defaults
         * here; this screen's filtering goes through filter(Object).
         */
        public void filter(Vector<FilterCategories.FilterCategory> catagories)
        {

        }

        public void filter(FilterCategories.FilterCategory category)
        {

        }

        /**
         * Refills the list model with either allProducts or the DAO's subset for the chosen
         * filter.
         */
        public void filter(Object filter)
        {
            List<? extends BookType> products = allProducts;

            if (filter instanceof BookTypesDAO.BookProductFilter)
            {
                products = dao.getFilters().filter((BookTypesDAO.BookProductFilter) filter, allProducts);
            }

            // valueIsAdjusting is raised around clear() and the refill, so selection listeners can
            // tell the intermediate changes apart from the final one.
            selector.getList().setValueIsAdjusting(true);
            selector.getListModel().clear();

            if (products != null)
            {
                for (BookType product : products)
                {
                    selector.getListModel().addElement(product);
                }

                selector.getList().setValueIsAdjusting(false);
                // Selects the first product after refilling, so the thumbnail, description and
                // Next follow a real entry. If the filter leaves the list empty, JList ignores
                // index 0 and nothing is selected.
                selector.getList().setSelectedIndex(0);
            }

            selector.getList().setValueIsAdjusting(false);
        }

        public void filter(String categoryName)
        {

        }

        public FilterCategories getFilters()
        {
            return null;
        }

        public int getMode()
        {
            return 0;
        }

        public int getVisibleRowCount()
        {
            return 0;
        }

        public void setCategoryNameDisplay(String categoryName)
        {
        }
    }

    /**
     * SELECT THEME
     */
    protected class SelectBookThemePanel extends BookWizardPanel implements PropertyChangeListener
    {
        protected ThemeSelector panel = null;

        protected Vector<BookTheme> themes = null;

        public SelectBookThemePanel()
        {
            super();
            setHeader(getThemesTitle());
        }

        /**
         * The selector's "selection" listener is added before setListData and setup, so selections
         * made while loading already drive Next; the explicit call afterwards makes Next match the
         * current selection.
         */
        public void init()
        {
            panel = new ThemeSelector();
            themes = getThemes();

            panel.addPropertyChangeListener("selection", this);
            panel.setListData(themes);
            panel.setup();
            panel.setOpaque(false);

            getNextButton().setEnabled(panel.getSelection() != null);
        }

        /**
         * A product that carries a "theme" attribute is locked to that single theme, loaded by the
         * attribute's value. Any other product loads every theme of the category. In both cases
         * thumbnails are requested at 435x345.
         */
        protected Vector<BookTheme> getThemes()
        {
            Vector<BookTheme> result = null;

            BookThemeDAO dao = new BookThemeDAO();

            dao.setThumbnailSize(new Dimension(435, 345));

            if (wizard.getBookProduct().contains("theme"))
            {
                result = new Vector<BookTheme>(1);
                result.add(dao.retrieveTheme((String) wizard.getBookProduct().getAttribute("theme").getValue()));
            }
            else
            {
                int category = getBookTypeCategory();
                // category 1 shares the themes of category 0
                category = category == 1 ? 0 : category;
                result = dao.retrieveThemes(category);
            }

            return result;
        }

        public JComponent getPanel()
        {
            return panel;
        }

        public boolean hasNext()
        {
            return true;
        }

        public WizardPanel next()
        {
            BookTheme theme = (BookTheme) panel.getSelection();

            wizard.setBookTheme(theme);

            BookWizardPanel screen = screens.get(PICTURE_PANEL);
            screen.init();

            return screen;
        }

        /**
         * Shows the empty-book Skip button again when stepping back to the product screen, undoing
         * the hide in SelectBookProductPanel.next().
         */
        public void aboutTogoBack()
        {
            if (wizard.isEmptyBookOptionAvailable())
            {
                setShowSkipButton(true);
            }
        }

        public int getIndex()
        {
            return screenNumbers.get(THEME_PANEL);
        }

        /**
         * The event's new value is cast to Boolean and used directly as Next's enabled state.
         */
        public void propertyChange(PropertyChangeEvent evt)
        {
            getNextButton().setEnabled((Boolean) (evt.getNewValue()));
        }
    }

    /**
     * SELECT PICTURES
     */
    protected class SelectPicturesPanel extends BookWizardPanel
    {
        /**
         * Picture limits of the chosen product and theme. They stay -1 until getPanel reads them,
         * and showPictureSelector and getSelectorMessage depend on them.
         */
        protected int minPictures = -1;
        protected int maxPictures = -1;

        /**
         * Kept as fields so showPictureSelector can update their text after files are chosen,
         * without rebuilding the screen.
         */
        protected JLabel infoMessage = new JLabel();
        protected JLabel pageEstimation = new JLabel();

        public SelectPicturesPanel()
        {
            super();

            setHeader(getSelectPicturesTitle());
        }

        /**
         * Empty, because getPanel builds everything from the wizard's current product, theme and
         * pictures each time it is called.
         */
        public void init()
        {
        }

        /**
         * Reads the limits from the BuildableBook for the chosen product and theme before any
         * message is built.
         */
        public JComponent getPanel()
        {
            BuildableBook buildable = getBuildableBook(wizard.getBookProduct(), wizard.getBookTheme());

            minPictures = buildable.getMinAllowedPictures();
            maxPictures = buildable.getMaxAllowedPictures();

            // Next starts enabled only when pictures are already stored, for example when
            // returning to this screen.
            boolean nextEnabled = (wizard.getPictures() != null);

            getNextButton().setEnabled(nextEnabled);

            JPanel panel = JFactory.newJPanel();
            panel.setOpaque(false);

            panel.setLayout(new BorderLayout());
            panel.setBorder(BorderFactory.createEmptyBorder(30, 0, 0, 0));

            JPanel selectorPanel = JFactory.newJPanel();
            selectorPanel.setOpaque(false);
            selectorPanel.setLayout(new BoxLayout(selectorPanel, BoxLayout.Y_AXIS));

            JLabel selectorMessage = new JLabel();
            selectorMessage.setText(getSelectorMessage());

            JButton button = new JButton(Messages.getString("WIZARD_SELECT_PICS1"));
            button.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    showPictureSelector();
                }
            });

            selectorPanel.add(selectorMessage);
            selectorPanel.add(Box.createRigidArea(new Dimension(0, 20)));
            selectorPanel.add(button);
            selectorPanel.add(Box.createRigidArea(new Dimension(0, 20)));

            JPanel infoPanel = JFactory.newJPanel();
            infoPanel.setOpaque(false);
            infoPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

            infoMessage.setText(getInfoMessage());
            infoPanel.add(infoMessage);

            JPanel estimationPanel = JFactory.newJPanel();
            estimationPanel.setOpaque(false);
            estimationPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

            // Even with 0 pictures the builder is asked, so an estimate line can appear before any
            // file is chosen. Each call also updates the outer estimatedPages.
            if (wizard.getPictures() != null)
            {
                pageEstimation.setText(getEstimationMessage(wizard.getPictures().size()));
            }
            else
            {
                pageEstimation.setText(getEstimationMessage(0));
            }
            estimationPanel.add(pageEstimation);

            panel.add(selectorPanel, BorderLayout.NORTH);
            panel.add(infoPanel, BorderLayout.CENTER);
            panel.add(estimationPanel, BorderLayout.SOUTH);

            return configurePanel(panel);
        }

        protected BuildableBook getBuildableBook(BookType bookType, BookTheme bookTheme)
        {
            return BuildableBook.getBook(bookType, bookTheme);
        }

        /**
         * Preselects the stored pictures and opens the chooser in the folder of the first one, or
         * in the default folder when none are stored. A null or empty result leaves the stored
         * pictures, the labels and Next unchanged. Example: after picking 12 files, the wizard
         * holds a 12-element Vector, the info label shows 12, and the estimate is recomputed for
         * 12.
         */
        private void showPictureSelector()
        {
            File dir = null;
            File files[] = null;

            if (wizard.getPictures() != null && wizard.getPictures().size() > 0)
            {
                dir = wizard.getPictures().get(0);
                if (dir != null)
                {
                    dir = dir.getParentFile();
                }

                int index = 0;
                files = new File[wizard.getPictures().size()];
                for (Iterator i = wizard.getPictures().iterator(); i.hasNext();)
                {
                    files[index++] = (File) i.next();
                }
            }

            // The parent frame is passed only when the view's parent is a Frame; otherwise the
            // chooser gets null.
            Frame frame = wizard.getView().getParent() instanceof Frame ? (Frame) wizard.getView().getParent() : null;
            files = JMultiFileChooser.selectFiles(frame, Messages.getString("WIZARD_SELECT_PICS3"),
                    dir != null ? dir : MyJFileChooser.getDefautDirectory(),
                    -1, minPictures, maxPictures, files);

            if (files != null && files.length != 0)
            {
                Vector v = new Vector();
                for (Iterator i = Arrays.asList(files).iterator(); i.hasNext();)
                {
                    File f = (File) i.next();
                    v.add(f);
                }

                wizard.setPictures(v);

                infoMessage.setText(getInfoMessage());
                pageEstimation.setText(getEstimationMessage(wizard.getPictures().size()));

                getNextButton().setEnabled(true);
            }

        }

        /**
         * Also stores the estimate in the outer estimatedPages, which the summary shows; -1 makes
         * getEstimationMessage produce an empty string.
         */
        protected int getPageEstimation(int numOfPics)
        {
            BookLayoutBuilder blb = new BookLayoutBuilder();
            estimatedPages = blb.estimateNumberOfPages(wizard.getBookProduct(), numOfPics);

            return estimatedPages;
        }

        /**
         * Fills {0} and {1} of the limits message with minPictures and maxPictures, so it must run
         * after getPanel has set them.
         */
        private String getSelectorMessage()
        {
            Object args[] = { minPictures, maxPictures };
            return MessageFormat.format(Messages.getString("WIZARD_SELECT_PICS_LIMITS"), args);
        }

        private String getInfoMessage()
        {
            int pics = 0;

            if (wizard.getPictures() != null)
            {
                pics = wizard.getPictures().size();
            }

            return MessageFormat.format(Messages.getString("WIZARD_SELECTED_PICS"), pics);
        }

        /**
         * Maps the estimate to text: -1 gives an empty string, 0 uses WIZARD_PAGE_COUNT, and any
         * other value uses WIZARD_PAGE_COUNT_EST. Example: an estimate of 24 yields
         * WIZARD_PAGE_COUNT_EST formatted with 24.
         */
        private String getEstimationMessage(int numOfPics)
        {
            String result = "";
            int estimation = getPageEstimation(numOfPics);
            switch (estimation)
            {
                case -1:
                    break;
                case 0:
                    result = MessageFormat.format(Messages.getString("WIZARD_PAGE_COUNT"), estimation);
                    break;
                default:
                    result = MessageFormat.format(Messages.getString("WIZARD_PAGE_COUNT_EST"), estimation);
            }

            return result;
        }

        public boolean hasNext()
        {
            return true;
        }

        /**
         * Pictures are not checked here; Next is enabled only once the wizard holds pictures.
         */
        public WizardPanel next()
        {
            BookWizardPanel screen = screens.get(PREVIEW_PANEL);
            screen.init();

            return screen;
        }

        public int getIndex()
        {
            return screenNumbers.get(PICTURE_PANEL);
        }
    }

    /**
     * PREVIEW PICTURES
     */
    protected class PreviewPicturesPanel extends BookWizardPanel implements PictureReceiver
    {
        JLabel infoMessage = new JLabel();
        /**
         * Created only by makeFirstPicturePreview, so it stays null unless a custom or punch-out
         * cover screen has been built.
         */
        AsynchImageView firstPicPreview = null;

        public PreviewPicturesPanel()
        {
            super();

            setHeader(getPreviewPicturesTitle());
        }

        public void init()
        {
        }

        /**
         * Rebuilt on every call from the wizard's current product and pictures.
         */
        public JComponent getPanel()
        {
            JPanel panel = JFactory.newJPanel();
            panel.setOpaque(false);

            panel.setLayout(new BorderLayout());
            panel.setBorder(BorderFactory.createEmptyBorder(30, 0, 0, 0));

            JPanel selectorPanel = JFactory.newJPanel();
            selectorPanel.setOpaque(false);
            selectorPanel.setLayout(new BoxLayout(selectorPanel, BoxLayout.Y_AXIS));

            JLabel selectorMessage = new JLabel();
            selectorMessage.setText(getInfoMessage());

            JButton button = new JButton(Messages.getString("WIZARD_PREVIEW_PICS1"));
            button.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    showPicturePreview();
                }
            });

            selectorPanel.add(selectorMessage);
            selectorPanel.add(Box.createRigidArea(new Dimension(0, 20)));
            selectorPanel.add(button);

            panel.add(selectorPanel, BorderLayout.NORTH);

            // add additional area to preview the cover and add cover picture

            if (wizard.getBookProduct().getCoverType().getType() == CoverType.COVER_TYPE_CUSTOM || wizard.getBookProduct().getCoverType().getType() == CoverType.COVER_TYPE_PUNCHOUT)
            {

                // Only custom and punch-out cover types add the first-picture preview below the
                // button.
                panel.add(makeFirstPicturePreview(), BorderLayout.CENTER);
            }

            return configurePanel(panel);
        }

        /**
         * A gray top rule separates this area, and the thumbnail is fixed at 128x128 showing the
         * first stored picture.
         */
        private JComponent makeFirstPicturePreview()
        {
            JPanel result = new JPanel();
            result.setOpaque(false);
            result.setLayout(new BorderLayout());
            result.setBorder(
                    BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(20, 0, 20, 0), BorderFactory
                            .createMatteBorder(1, 0, 0, 0, Color.GRAY)));

            JPanel msgs = new JPanel();
            msgs.setOpaque(false);
            msgs.setLayout(new BorderLayout());
            msgs.setBorder(new EmptyBorder(20, 0, 20, 0));

            msgs.add(new JLabel(Messages.getString("WIZARD_COVER_PIC_PREVIEW")), BorderLayout.NORTH);
            // The instruction is formatted with the preview button's own label, so the text refers
            // to that button by name.
            msgs.add(new JLabel(MessageFormat.format(Messages.getString("WIZARD_COVER_PIC_INSTR"),
                    Messages.getString("WIZARD_PREVIEW_PICS1"))), BorderLayout.SOUTH);

            result.add(msgs, BorderLayout.NORTH);

            firstPicPreview = new AsynchImageView();
            Dimension d = new Dimension(128, 128);
            firstPicPreview.setPreferredSize(d);
            firstPicPreview.setMaximumSize(d);
            firstPicPreview.setMinimumSize(d);
            firstPicPreview.setSize(d);
            firstPicPreview.setOpaque(true);

            if (wizard.getPictures() != null && wizard.getPictures().size() != 0)
            {
                firstPicPreview.setFile(wizard.getPictures().elementAt(0));
            }

            result.add(firstPicPreview, BorderLayout.CENTER);

            return result;
        }

        /**
         * Does nothing when no pictures are stored. Otherwise it opens a PicturePreviewPanel over
         * the stored list with this panel as receiver, so changes made there come back through
         * setPictures.
         */
        private void showPicturePreview()
        {
            if (wizard.getPictures() == null || wizard.getPictures().size() == 0)
            {
                return;
            }

            PicturePreviewPanel p = new PicturePreviewPanel(wizard.getPictures());
            p.init(true);
            p.setReceiver(this);
            p.displayFrame();
        }

        private String getInfoMessage()
        {
            StringBuffer sb = new StringBuffer();
            sb.append(Messages.getString("WIZARD_PREVIEW_PICS3"));

            return sb.toString();
        }

        public boolean hasNext()
        {
            return true;
        }

        public WizardPanel next()
        {
            // always the first pass through will make rotated pictures

            Vector thePics = wizard.getPictures();

            // Builds a new Vector of the same size and order, in which every entry is a
            // RotatedFile.
            if (thePics != null && thePics.size() > 0)
            {
                Iterator it = thePics.iterator();
                Vector newPics = new Vector(thePics.size());

                while (it.hasNext())
                {
                    File file = (File) it.next();

                    // Files already wrapped as RotatedFile are kept, so passing through again does
                    // not wrap them twice. Other files get their rotation from the image metadata
                    // cache.
                    File newFile = file instanceof RotatedFile ? file : new RotatedFile(file, MemoryManager
                            .getImageMetadataCache().getRotation(file));

                    newPics.add(newFile);
                }

                wizard.setPictures(newPics);
            }

            // set the probable orientation of the cover pic
            if (wizard.getPictures() != null && wizard.getPictures().size() != 0
                    && wizard.getBookProduct().getFirstPageType().getType() == 1)
            {
                // Only when the first-page type is 1: the holder orientation comes from the first
                // picture, which is a RotatedFile by now. It is set on the product's own
                // first-page type object, so the chosen product keeps the value.
                int holderOrientation = LayoutHelper.determineOrientation(wizard.getPictures().elementAt(0));

                wizard.getBookProduct().getFirstPageType().setHolderOrientation(holderOrientation);
            }

            return getNextPanel();
        }

        /**
         * A subclass can override this to return another screen. By the time it runs, next() has
         * already wrapped the pictures and set the holder orientation.
         */
        protected WizardPanel getNextPanel()
        {
            BookWizardPanel screen = screens.get(CAPTION_PANEL);
            screen.init();

            return screen;
        }

        public int getIndex()
        {
            return screenNumbers.get(PREVIEW_PANEL);
        }

        /**
         * Receiver callback from the preview window. It stores the new list and refreshes the
         * cover thumbnail only when a thumbnail exists and its file differs from the new first
         * picture.
         */
        public void setPictures(Vector<File> pictures)
        {
            wizard.setPictures(pictures);

            if (firstPicPreview != null && !firstPicPreview.getFile().equals(pictures.elementAt(0)))
            {
                firstPicPreview.setFile(pictures.elementAt(0));
            }
        }
    }

    /**
     * Caption step. It collects up to CHAR_LIMIT characters and, for custom covers, lets the user
     * put the caption on the front cover or on the first page.
     */
    protected class FirstPageCaptionPanel extends BookWizardPanel implements ActionListener
    {
        JLabel infoMessage = new JLabel();
        JTextArea caption = null;

        /**
         * Maximum caption length. It is used for the limited text area, for the area's width in
         * columns, and for the limit shown in the info message.
         */
        private static final int CHAR_LIMIT = 30;

        /**
         * Placement codes are kept as strings so they can serve as radio-button action commands
         * and be parsed back to ints: 0 for the front cover button, 1 for the first page button.
         */
        private final String coverPlacement = String.valueOf(0);
        private final String firstPagePlacement = String.valueOf(1);
        /**
         * Reset by makePlacementSelector on every getPanel, then changed by the radio buttons.
         */
        private int captionPlacement = 1;
        private ButtonGroup placementSelection = null;

        public FirstPageCaptionPanel()
        {
            super();
        }

        /**
         * Only sets the header; custom covers get a different header key here and a different info
         * text in getInfoMessage.
         */
        public void init()
        {
            String s = wizard.getBookProduct().getCoverType().getType() != CoverType.COVER_TYPE_CUSTOM ? "WIZARD_INCL_CAPTION1"
                    : "WIZARD_INCL_CAPTION3";
            setHeader(Messages.getString(s));
        }

        /**
         * A new caption area is created on each call, so text typed on an earlier visit is not
         * carried over.
         */
        public JComponent getPanel()
        {
            JPanel panel = JFactory.newJPanel();

            panel.setLayout(new BorderLayout());
            panel.setBorder(BorderFactory.createEmptyBorder(30, 0, 0, 0));
            panel.setOpaque(false);

            JPanel selectorPanel = JFactory.newJPanel();
            selectorPanel.setOpaque(false);
            selectorPanel.setLayout(new BorderLayout());

            String msg = getInfoMessage();
            JTextArea ta = JFactory.newStaticJTextArea(msg);
            ta.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
            ta.setColumns(40);

            // The area itself enforces CHAR_LIMIT characters, and its column count is set to the
            // same number so its width fits the limit.
            caption = MyFilterJTextField.getLimitedLenthTextArea(CHAR_LIMIT);
            caption.setColumns(CHAR_LIMIT);
            caption.setOpaque(true);
            caption.setBorder(BorderFactory.createLineBorder(Porting.getPortingUI().getUISettings().getDarkestGrayColor()));

            selectorPanel.add(ta, BorderLayout.NORTH);
            selectorPanel.add(SwingTools.wrapAtNaturalSize(caption), BorderLayout.WEST);
            selectorPanel.setBorder(new EmptyBorder(0, 0, 10, 0));

            panel.add(selectorPanel, BorderLayout.NORTH);

            // Resets captionPlacement for the current cover type each time the screen is built,
            // and adds the radio group only for custom covers.
            makePlacementSelector(panel);

            return configurePanel(panel);
        }

        /**
         * Example: with CHAR_LIMIT 30, the last line is WIZARD_CAPTION_LIMIT formatted with 30,
         * below the cover-dependent text and a blank line.
         */
        private String getInfoMessage()
        {
            StringBuffer sb = new StringBuffer();
            String s = wizard.getBookProduct().getCoverType().getType() != CoverType.COVER_TYPE_CUSTOM ? "WIZARD_INCL_CAPTION2"
                    : "WIZARD_INCL_CAPTION4";
            sb.append(Messages.getString(s));
            sb.append(Environment.NEWLINE);
            sb.append(Environment.NEWLINE);
            sb.append(MessageFormat.format(Messages.getString("WIZARD_CAPTION_LIMIT"), CHAR_LIMIT));
            return sb.toString();
        }

        public boolean hasNext()
        {
            return true;
        }

        /**
         * An empty caption clears any caption stored on an earlier pass.
         */
        public WizardPanel next()
        {
            String s = caption.getText();
            if (s != null && s.length() != 0)
            {
                // CaptionDef is an inner class of the wizard, hence the wizard.new form. It pairs
                // the text with the placement chosen by the radio buttons or fixed by
                // makePlacementSelector.
                wizard.setCaption(wizard.new CaptionDef(s, captionPlacement));
            }
            else
            {
                wizard.setCaption(null);
            }

            BookWizardPanel screen = screens.get(SUMMARY_PANEL);
            screen.init();

            return screen;
        }

        public int getIndex()
        {
            return screenNumbers.get(CAPTION_PANEL);
        }

        /**
         * The placement choice is offered only for cover type 0. Otherwise captionPlacement is set
         * to the first page.
         */
        private void makePlacementSelector(JPanel parent)
        {

            if (wizard.getBookProduct().getCoverType().getType() != CoverType.COVER_TYPE_CUSTOM)
            {
                captionPlacement = (Integer.parseInt(firstPagePlacement));
                return;
            }

            // For custom covers the default is the front cover, matching the preselected radio
            // button. Each button's action command goes to actionPerformed.
            captionPlacement = (Integer.parseInt(coverPlacement));

            placementSelection = new ButtonGroup();

            JRadioButton cover = new JRadioButton(Messages.getString("FRONT_COVER"));
            cover.setActionCommand(coverPlacement);
            cover.addActionListener(this);
            cover.setSelected(true);
            cover.setOpaque(false);
            placementSelection.add(cover);

            JRadioButton first = new JRadioButton(Messages.getString("FIRST_PAGE"));
            first.setActionCommand(firstPagePlacement);
            first.addActionListener(this);
            first.setSelected(false);
            first.setOpaque(false);
            placementSelection.add(first);

            JPanel p = JFactory.newJPanel();
            p.setOpaque(false);
            p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
            p.add(cover);
            p.add(first);

            // The radio column is inset by 8 and framed by a titled border, and it sits in the
            // CENTER below the caption area.
            parent.add(SwingTools.wrapWithBorder(SwingTools.wrapWithInset(p, 8), BorderFactory.createTitledBorder(
                    Messages.getString("CAPTION_LOCATION"))), BorderLayout.CENTER);
        }

        /**
         * Parses the clicked button's command, "0" or "1", into captionPlacement.
         */
        public void actionPerformed(ActionEvent e)
        {
            captionPlacement = Integer.parseInt(e.getActionCommand());
        }
    }

    /**
     * SUMMARY
     */
    protected class SummaryPanel extends BookWizardPanel
    {
        public SummaryPanel()
        {
            super();

            setHeader(getSummaryTitle());
        }

        public void init()
        {
        }

        /**
         * Built each time it is shown, from the wizard's product and pictures and the
         * estimatedPages left by the picture screen.
         */
        public JComponent getPanel()
        {
            JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout());
            panel.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));
            panel.setOpaque(false);

            JPanel summaryPanel = JFactory.newJPanel();
            summaryPanel.setOpaque(false);
            summaryPanel.setLayout(new GridLayout2(2, 1, 4, 4));

            // The book text is wrapped at 46 and the picture text at 50, while the text area is 50
            // columns wide.
            JTextArea bookSummary = JFactory.newStaticJTextArea(TextHelper.wrapLine(getBookSummaryText(), 46));
            bookSummary.setColumns(50);

            JLabel picSummary = new JLabel();
            picSummary.setText(TextHelper.wrapLine(getPicturesPagesSummaryText(), 50));

            summaryPanel.add(SwingTools.wrapWithInset(bookSummary, 8));
            summaryPanel.add(SwingTools.wrapWithInset(picSummary, 8));

            JPanel messagePanel = new JPanel();
            messagePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            messagePanel.setOpaque(false);
            // Final instructions: the first instruction, then WIZARD_FINAL_INST2 with
            // PrivateLabelManager's send-to text filled in, then getFinalInstr2(), each followed
            // by a blank line.
            StringBuffer sb = new StringBuffer();
            sb.append(TextHelper.wrapLine(getFinalInstr1(), 60));
            sb.append(Environment.NEWLINE);
            sb.append(Environment.NEWLINE);
            sb.append(TextHelper.wrapLine(
                    MessageFormat.format(Messages.getString("WIZARD_FINAL_INST2"), PrivateLabelManager.getSendToText()),
                    60));
            sb.append(Environment.NEWLINE);
            sb.append(Environment.NEWLINE);
            sb.append(getFinalInstr2());
            sb.append(Environment.NEWLINE);
            sb.append(Environment.NEWLINE);

            String msg = sb.toString();
            JTextArea ta = JFactory.newStaticJTextArea(msg);
            ta.setColumns(60);

            messagePanel.add(ta);

            panel.add(summaryPanel, BorderLayout.NORTH);
            panel.add(messagePanel, BorderLayout.CENTER);

            return configurePanel(panel);
        }

        /**
         * There is no following screen; together with willDialogClose returning true, this marks
         * the summary as the last step.
         */
        public boolean hasNext()
        {
            return false;
        }

        public WizardPanel next()
        {
            return null;
        }

        public int getIndex()
        {
            return screenNumbers.get(SUMMARY_PANEL);
        }

        public boolean willDialogClose()
        {
            return true;
        }

        private String getBookSummaryText()
        {
            String type = "";
            // Orientations 1, 2 and 3 map to portrait, landscape and square; any other value
            // leaves the type empty. Example: orientation 2 gives the arguments {landscape text,
            // localized size} for getSummaryInstr1().
            switch (wizard.getBookProduct().getOrientation())
            {
                case 1:
                    type = Messages.getString("PORTRAIT");
                    break;
                case 2:
                    type = Messages.getString("LANDSCAPE");
                    break;
                case 3:
                    type = Messages.getString("SQUARE");
                    break;
                default:
                    break;
            }

            Object args[] = { type, wizard.getBookProduct().sizeToLocalizedString() };
            return MessageFormat.format(getSummaryInstr1(), args);
        }

        private String getPicturesPagesSummaryText()
        {
            // Pairs the picture count with the value getPageEstimation stored last, which can be
            // -1.
            Object args[] = { wizard.getPictures().size(), estimatedPages };
            return MessageFormat.format(getSummaryInstr2(), args);
        }

    }

    /**
     * Calls the base close with status 1 directly, not this class's close(int), which would flip
     * to the progress card and call wizard.finish() again.
     */
    public void finish()
    {
        super.close(1);
    }

    /**
     * ProgressReporter hook that sends progress text to the panel that close() made visible.
     */
    public void setMessage(String message)
    {
        this.progressPanel.setMessage(message);
    }

    /**
     * This ProgressReporter method and finish(boolean) below do nothing in this view.
     */
    public void setMessageDuration(long time)
    {

    }

    public void finish(boolean transferred)
    {

    }
}
