/*
 * A three-step dialog for changing a photo book's type: pick a size, pick a cover, then confirm a
 * summary. Each step is an inner panel whose next() narrows the outer bookTypes vector using the
 * outer filter fields and builds the following step. The cover step stores its first match on the
 * ChangeBookWizard as the new type, and the summary compares it with the current one. show()
 * starts at the size step, and close() hands control back through wizard.finish().
 */
package com.bridevik.photobook.wizard;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.framework.dialogs.BaseWizard;
import com.bridevik.framework.dialogs.WizardPanel;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.Messages;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.dao.BookTypesDAO;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.CoverType;
import com.bridevik.photobook.ui.common.ListStruct;
import com.bridevik.photobook.ui.common.RadioButtonBrowsingPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ChangeBookWizardView extends BaseWizard {

    private final boolean DEBUG = false;

    private ChangeBookWizard wizard;

    /**
     * Candidate book types shared by all steps. Each step's constructor or next() replaces it with
     * a newly filtered vector rather than editing it in place.
     */
    private Vector bookTypes = new Vector();

    /**
     * Default step behaviour: there is always a next step but it yields null, the close and resize
     * hooks do nothing, the dialog stays open, and the index is -1. The three concrete steps
     * override only what they need.
     */
    abstract class BookWizardPanel implements WizardPanel {
        private Dimension panelSize;

        public abstract JComponent getPanel();

        public boolean hasNext() {
            return true;
        }

        public WizardPanel next() {
            return null;
        }

        public void aboutToClose() {
            return;
        }

        public void wizrdResized() {
            return;
        }

        public int getClosingStatus() {
            return 1;
        }

        public boolean willDialogClose() {
            return false;
        }

        public int getIndex() {
            return -1;
        }

        /**
         * Stacks the instructions, a blank spacer label and the child in one column, then passes
         * that column to the two-argument form to get the heading.
         */
        public JPanel configurePanel(JPanel child, String heading, String instructions) {
            JPanel parent = new JPanel();
            parent.setLayout(new GridLayout2(0, 1, 0, 0));
            parent.add(JFactory.newJLabel(instructions));
            parent.add(JFactory.newJLabel("    "));
            parent.add(child);
            return configurePanel(parent, heading);
        }

        /**
         * Result is a one-column grid: the bold heading row on top, with the child below,
         * left-aligned and indented 30 pixels by an empty border.
         */
        public JPanel configurePanel(JPanel child, String heading) {
            JPanel parent = new JPanel();

            parent.setLayout(new GridLayout2(0, 1, 0, 0));

            JLabel title = new JLabel(heading);
            parent.add(makeHeading(heading));

            JPanel center = new JPanel();
            center.setLayout(new FlowLayout(FlowLayout.LEFT));
            center.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 0));
            center.add(child);

            parent.add(center);
            return parent;
        }

        /**
         * Sets the minimum, maximum, preferred and current size all to the wizard panel size, so
         * layout managers cannot stretch or shrink the component.
         */
        public void setPanelSizes(JComponent component) {
            component.setSize(getWizardPanelSize());
            component.setMinimumSize(getWizardPanelSize());
            component.setMaximumSize(getWizardPanelSize());
            component.setPreferredSize(getWizardPanelSize());
        }

        /**
         * Label font is the default one, bold and 2 points larger, in a fixed RGB colour. The row
         * is as wide as the wizard panel and at least 64 pixels tall.
         */
        private JPanel makeHeading(String heading) {
            Font defaultFont = null;

            JLabel label = new JLabel(heading);
            defaultFont = label.getFont();
            label.setFont(defaultFont.deriveFont(Font.BOLD, defaultFont.getSize() + 2));
            label.setForeground(new Color(47, 79, 79));
            label.setHorizontalTextPosition(JLabel.LEFT);
            JPanel panel = new JPanel();
            panel.setLayout(new FlowLayout(FlowLayout.LEADING));
            Dimension size = new Dimension(getWizardPanelSize().width, 64);
            panel.setSize(size);
            panel.setMinimumSize(size);
            panel.add(label);
            return panel;
        }
    }

    /**
     * Step 1: lists the sizes available in the current book's orientation and preselects the
     * current size.
     */
    final class SelectBookSizePanel extends BookWizardPanel {

        private JPanel panel = new JPanel();

        private RadioButtonBrowsingPanel listPanel = new RadioButtonBrowsingPanel();

        private BookTypesDAO dao = new BookTypesDAO();

        /**
         * Needs wizard to be set already; show() builds this panel only after the constructor has
         * stored it.
         */
        public SelectBookSizePanel() {
            super();
            // Stored in the outer field so the later steps can filter by the same orientation
            // again.
            bookOrientationFilter = wizard.getBookType().getOrientation();
            bookTypes = BookTypesDAO.filterByOrientation(bookOrientationFilter, dao.retrieveTypes());
            listPanel.setData(makeListData());
            Vector list = listPanel.makePanels();

            // One row more than the option count, because the orientation icon takes the first
            // row.
            panel.setLayout(new GridLayout2(list.size() + 1, 1));

            // Reads the first filtered type, so at least one type of this orientation must exist;
            // an empty vector makes get(0) throw. Orientation 2 picks landscape_type.gif, 1 picks
            // portrait_type.gif, and any other value picks square_type.gif.
            int orientation = ((BookType)bookTypes.get(0)).getOrientation();
            String iconName;

            if (orientation == 2) {
                iconName = "landscape_type.gif";
            } else if (orientation == 1) {
                iconName = "portrait_type.gif";
            } else {
                iconName = "square_type.gif";
            }

            File handle = new File(PhotoBookApp.getResourceDir(), iconName);
            ImageIcon icon = new ImageIcon(handle.getAbsolutePath());
            JLabel iconLabel = JFactory.newJLabel(icon);

            panel.add(iconLabel);

            Iterator panelIterator = list.iterator();
            while (panelIterator.hasNext()) {
                JPanel p = (JPanel)panelIterator.next();
                panel.add(p);
            }

            // Preselects the option whose stored object matches the current book's size, the same
            // pair.size values placed in the list by makeListData.
            listPanel.setSelected(wizard.getBookType().getSizeUnitPair().size);
        }

        /**
         * Builds one radio entry per pair from groupSizes. Each entry holds the pair's size object
         * and shows its localized text.
         */
        private Vector makeListData() {
            Vector model = new Vector();
            Vector sizes = BookTypesDAO.groupSizes(bookTypes);
            Iterator i = sizes.iterator();
            while (i.hasNext()) {
                BookType.SizeUnitPair pair = (BookType.SizeUnitPair)i.next();
                ListStruct struct = new ListStruct();
                struct.setObject(pair.size);
                struct.setText(pair.toLocalizedString());
                model.addElement(struct);
            }

            return model;
        }

        public JComponent getPanel() {
            return configurePanel(panel, Messages.getString("CHANGE_BOOK_WIZ_SELECT_SIZE"));
        }

        public boolean hasNext() {
            return true;
        }

        /**
         * Reads back the size object stored by makeListData as a Rectangle2D.Float, so pair.size
         * must be of that class. It then records width and height in the outer filters before
         * building the cover step.
         */
        public com.bridevik.framework.dialogs.WizardPanel next() {
            ListStruct struct = listPanel.getSelection();
            float width = ((Rectangle2D.Float)struct.getObject()).width;
            float height = ((Rectangle2D.Float)struct.getObject()).height;
            bookWidthFilter = width;
            bookHeightFilter = height;
            // Starts again from the full DAO list, so the result depends only on the current
            // filter values and not on what bookTypes held before.
            bookTypes = BookTypesDAO.filterByOrientation(bookOrientationFilter, dao.retrieveTypes());
            bookTypes = BookTypesDAO.filterByDisplayedSize(bookWidthFilter, bookHeightFilter, bookTypes);
            return new SelectCoverTypePanel();
        }

        public int getIndex() {
            return 1;
        }

    }

    /**
     * Filter values chosen so far. The size and cover steps set them, and each later next()
     * reapplies all of them to a fresh DAO list.
     */
    private int bookOrientationFilter = 0;

    private float bookWidthFilter = 0;

    private float bookHeightFilter = 0;

    private CoverType bookCoverFilter = null;

    /**
     * Step 2: offers the cover types of the book types that match the chosen orientation and size.
     */
    final class SelectCoverTypePanel extends BookWizardPanel {

        private JPanel panel = new JPanel();

        private RadioButtonBrowsingPanel listPanel = new RadioButtonBrowsingPanel();

        private BookTypesDAO dao = new BookTypesDAO();

        public SelectCoverTypePanel() {
            super();
            listPanel.setData(makeListData());
            Vector list = listPanel.makePanels();
            panel.setLayout(new GridLayout(list.size(), 1));
            Iterator i = list.iterator();
            while (i.hasNext()) {
                JPanel p = (JPanel)i.next();
                panel.add(p);
            }
            // Preselects the current book's cover type, if it is among the options.
            listPanel.setSelected(wizard.getBookType().getCoverType());
        }

        /**
         * Adds one entry per BookType in bookTypes, so two remaining types with the same cover
         * would each give an entry.
         */
        private Vector makeListData() {
            Vector list = new Vector();
            Iterator i = bookTypes.iterator();

            while (i.hasNext()) {
                BookType type = (BookType)i.next();
                ListStruct struct = new ListStruct();
                struct.setObject(type.getCoverType());
                struct.setText(type.getCoverType().toLocalizedString());
                struct.setIcon(makeIcon(type.getCoverType().getType()));
                list.add(struct);
            }
            return list;
        }

        /**
         * Maps cover type 0, 1 and 2 to the custom, portrait and landscape closed-book icons,
         * loaded from the resource directory.
         */
        private ImageIcon makeIcon(int coverType) {

            ImageIcon icon = new ImageIcon();
            String iconName = "";

            switch (coverType) {
            case 0:
                iconName = "custom_closed.gif";
                break;
            case 1:
                iconName = "portrait_closed.gif";
                break;
            case 2:
                iconName = "landscape_closed.gif";
                break;
                default:
                    break;
            }

            File file = new File(PhotoBookApp.getResourceDir(), iconName);
            if (file != null) {
                icon = new ImageIcon(file.getAbsolutePath());
            }

            return icon;
        }

        public JComponent getPanel() {
            return configurePanel(panel, Messages.getString("CHANGE_BOOK_WIZ_SELECT_COVER"));
        }

        public boolean hasNext() {
            return true;
        }

        /**
         * Applies all three filters to a fresh list: orientation, then size, then the chosen
         * cover.
         */
        public com.bridevik.framework.dialogs.WizardPanel next() {
            ListStruct struct = listPanel.getSelection();
            bookCoverFilter = (CoverType)struct.getObject();
            bookTypes = BookTypesDAO.filterByOrientation(bookOrientationFilter, dao.retrieveTypes());
            bookTypes = BookTypesDAO.filterByDisplayedSize(bookWidthFilter, bookHeightFilter, bookTypes);
            bookTypes = BookTypesDAO.filterByCoverTypeObject(bookCoverFilter, bookTypes);

            // Needs at least one match; if none is left, elementAt(0) throws
            // ArrayIndexOutOfBoundsException. When the cover type is not 2, the first page type of
            // this BookType is set to 1 before it is handed to the wizard.
            BookType firstType = (BookType)(bookTypes.elementAt(0));
            if (firstType.getCoverType().getType() != 2) {
                firstType.getFirstPageType().setType(1);
            }

            // Keep only first choice in list
            wizard.setNewBookType(firstType);
            return new SummaryPanel();
        }

        public int getIndex() {
            return 2;
        }
    }

    /**
     * Final step: shows old and new values for size and cover and asks for confirmation. Having no
     * next step and returning true from willDialogClose marks it as the last page.
     */
    final class SummaryPanel extends BookWizardPanel {

        public SummaryPanel() {
            super();
        }

        public JComponent getPanel() {
            JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout());
            JPanel summaryPanel = JFactory.newJPanel();
            // Two rows, size and then cover, each wrapped with an 8-pixel inset.
            summaryPanel.setLayout(new GridLayout2(2, 1, 4, 4));
            JLabel sizeSummary = new JLabel();
            sizeSummary.setText(makeSizeSummary());
            JLabel coverSummary = new JLabel();
            coverSummary.setText(makeCoverSummary());
            summaryPanel.add(SwingTools.wrapWithInset(sizeSummary, 8));
            summaryPanel.add(SwingTools.wrapWithInset(coverSummary, 8));

            JPanel messagePanel = new JPanel();
            messagePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            StringBuffer sb = new StringBuffer();
            // Pads the confirmation text with two line breaks before and after.
            sb.append(Environment.NEWLINE).append(Environment.NEWLINE);
            sb.append(Messages.getString("CHANGE_BOOK_WIZ_FINAL_CONFIRM")).append(Environment.NEWLINE)
            .append(Environment.NEWLINE);

            String msg = sb.toString();

            JTextArea ta = JFactory.newStaticJTextArea(msg);
            ta.setColumns(60);
            messagePanel.add(ta);
            panel.add(summaryPanel, BorderLayout.NORTH);
            panel.add(messagePanel, BorderLayout.CENTER);
            return configurePanel(panel, Messages.getString("CHANGE_BOOK_WIZ_SUMMARY"));
        }

        /**
         * Builds "SIZE: " followed by CHANGE_FROM_TO, formatted with the current size as argument
         * 0 and the new size as argument 1. When the wizard reports no size change, CHANGE_NONE
         * follows instead.
         */
        private String makeSizeSummary() {
            StringBuffer sb = new StringBuffer();
            sb.append(Messages.getString("SIZE")).append(": ");

            if (wizard.isSizeChanged()) {
                MessageFormat mf = new MessageFormat(Messages.getString("CHANGE_FROM_TO"));
                Object[] args = new Object[2];
                args[0] = wizard.getBookType().sizeToLocalizedString();
                args[1] = wizard.getNewBookType().sizeToLocalizedString();
                sb.append(mf.format(args));
            } else {
                sb.append(Messages.getString("CHANGE_NONE"));
            }

            return sb.toString();
        }

        /**
         * Same layout as makeSizeSummary, but it compares the localized cover types of the current
         * and new book types.
         */
        private String makeCoverSummary() {
            StringBuffer sb = new StringBuffer();
            sb.append(Messages.getString("COVER")).append(": ");
            if (wizard.isCoverChanged()) {
                MessageFormat mf = new MessageFormat(Messages.getString("CHANGE_FROM_TO"));
                Object[] args = new Object[2];
                args[0] = wizard.getBookType().getCoverType().toLocalizedString();
                args[1] = wizard.getNewBookType().getCoverType().toLocalizedString();
                sb.append(mf.format(args));
            } else {
                sb.append(Messages.getString("CHANGE_NONE"));
            }

            return sb.toString();
        }

        public boolean hasNext() {
            return false;
        }

        public com.bridevik.framework.dialogs.WizardPanel next() {
            return null;
        }

        public int getIndex() {
            return 3;
        }

        public boolean willDialogClose() {
            return true;
        }
    }

    /**
     * The first panel must be built and passed to start() before the dialog is shown.
     */
    public void show() {
        BookWizardPanel panel = new SelectBookSizePanel();
        start(panel);
        super.show();
    }

    /**
     * Lets the base dialog close first, then tells the wizard to finish with its stored state.
     */
    protected void close(int status) {
        super.close(status);
        wizard.finish();
    }

    /**
     * Stores the wizard the step panels read from, and disables resizing because each step is laid
     * out to the fixed wizard panel size.
     */
    public ChangeBookWizardView(Component parent, ChangeBookWizard wizard, boolean standalone) {
        super(parent, Messages.getString("CHANGE_BOOK_WIZ_NAME"), standalone, true);
        dialog.setResizable(false);
        this.wizard = wizard;
    }

    protected void updateButtons() {
        super.updateButtons();
    }

    /**
     * Matches the step indexes 1 to 3 returned by the three concrete panels.
     */
    protected int getNumberOfSteps() {
        return 3;
    }

    /**
     * Taken from the base class's current screen info, and used for the size of each heading row
     * and by setPanelSizes.
     */
    public Dimension getWizardPanelSize() {
        return getCurrentScreenInfoHolder().getSize();
    }
}
