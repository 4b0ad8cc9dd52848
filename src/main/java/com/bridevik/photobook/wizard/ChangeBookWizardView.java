/*
 * A three-step dialog that lets the user pick a new size and cover for the book's product and then
 * confirms the change. The steps are inner panels in a fixed chain: size, then cover, then
 * summary, each created by the previous panel's next(). They share the outer class's filter fields
 * and bookTypes list: every next() refilters the wizard's full product list with all filters
 * chosen so far, and the cover step stores the first remaining product in the ChangeBookWizard.
 * close(), whatever its status, also calls the wizard's finish().
 */
package com.bridevik.photobook.wizard;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.framework.dialogs.BaseWizard;
import com.bridevik.framework.dialogs.WizardPanel;
import com.bridevik.photobook.Environment;
import com.bridevik.Messages;
import com.bridevik.platform.ApplicationSupport;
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
import javax.swing.SwingConstants;

public class ChangeBookWizardView extends BaseWizard {
	private final boolean DEBUG = false;
	/**
	 * Supplies the current product and the product list, and receives the product chosen in the
	 * cover step.
	 */
	private ChangeBookWizard wizard;
    
    // Wizard data objects
	private Vector bookTypes = new Vector();

    // Book filter objects -- these are used for sequential filtering of values
    // as they are selected by the user
    private int bookOrientationFilter = 0;
    /**
     * Set by the size step from the selected size; zero until then.
     */
    private float bookWidthFilter = 0;
    private float bookHeightFilter = 0;
    /**
     * Set by the cover step; null until the user leaves that step.
     */
    private CoverType bookCoverFilter = null;

    
	
	public ChangeBookWizardView(Component parent, ChangeBookWizard wizard, 
            boolean standalone) {
		super(parent, Messages.getString("CHANGE_BOOK_WIZ_NAME"), standalone, true);
        // dialog is inherited from BaseWizard, so the super constructor must have created it
        // before this line.
        dialog.setResizable(false);
        this.wizard = wizard;
	}
	
	
	/**
	 * Implementation of the BaseWizard.show template method. Creates and starts 
	 * the first panel.
	 */
	public void show() {
        // Each show() starts again from a new size panel, which reads the current product when it
        // is constructed.
        WizardPanel panel = new SelectBookSizePanel(); 
		this.start(panel);
		super.show();
	}
	
    /**
     * Override the default closing logic to shutdown all (parent) views when 
     * the user decides to close.
     */
    protected void close(int status) {
        // The base close runs first, then the wizard finishes; ChangeBookWizard.finish calls its
        // callback, so setCallback must have been called before the dialog closes.
        super.close(status);
        wizard.finish();
    }
	
	/**
	 * This method returns the usable size available within the framework frame area.
	 */
	public Dimension getWizardPanelSize()
	{
        // Every size used by the panels in this view derives from the base wizard's current screen
        // info holder.
        return this.getCurrentScreenInfoHolder().getSize();
	}
	
	
    protected void updateButtons() {
        super.updateButtons();
    }

    /**
     * This returns the number of pages in the wizard. This number is used in 
     * screen painting and resource allocation.
     * 
     * @return int Number of pages. 
     */
    protected int getNumberOfSteps() {
        // Matches the indices 1 to 3 that the three concrete panels return.
        return 3;
    }

	
	
	/**
	 * Base for the three steps: it supplies default answers to the wizard template and layout
	 * helpers that add a heading above a step's content.
	 */
	abstract class BookWizardPanel extends WizardPanel {
        private Dimension panelSize;
		
        
		public abstract JComponent getPanel();

		public boolean hasNext() { return true; }

		public WizardPanel next() { return null; }

        public void aboutToClose() { }
        
        public void wizrdResized() { }
        
        public int getClosingStatus() { return 1; }
        
        /**
         * Only the summary step overrides this to true, which lets the wizard template close the
         * dialog after it.
         */
        public boolean willDialogClose() { return false; }
        
        // Default values
        public int getIndex() { return -1; } // Here we dont keep an index. 
		                           
		
		// APIs for descendant classes which only provide data
		public JPanel configurePanel(JPanel child, String heading, String instructions)
		{
			// Instructions, a blank spacer label and the child are stacked in one column, which
			// the two-argument overload then wraps with the heading.
			JPanel parent = new JPanel();
			
			parent.setLayout(new GridLayout2(0, 1, 0, 0));
			
			parent.add(JFactory.newJLabel(instructions));
			parent.add(JFactory.newJLabel("    "));
			parent.add(child);
			
			return configurePanel(parent, heading);
		}
		
		
		public JPanel configurePanel(JPanel child, String heading)
		{
			// One column: the heading row on top, then the child left-aligned in a row indented by
			// 30 pixels.
			JPanel parent = new JPanel();
			
			parent.setLayout(new GridLayout2(0, 1, 0, 0));
			
			JLabel l = new JLabel(heading);
			parent.add(makeHeading(heading));
			
			JPanel center = new JPanel();
			center.setLayout(new FlowLayout(FlowLayout.LEFT));
			center.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 0));
			
			center.add(child);
			
			parent.add(center);
			
			return parent;
		}

		/**
		 * Current, minimum, maximum and preferred sizes are all pinned to the wizard panel size,
		 * so layouts can neither grow nor shrink the component.
		 */
		public void setPanelSizes(JComponent component)
		{
			component.setSize(getWizardPanelSize());
			component.setMinimumSize(getWizardPanelSize());
			component.setMaximumSize(getWizardPanelSize());
			
			component.setPreferredSize(getWizardPanelSize());
		}
		
		// Special panels	
		private JPanel makeHeading(String heading)
		{
			
			JLabel label = new JLabel(heading);
			// The heading uses the label's own font, made bold and 2 points larger.
			label.setFont(label.getFont().deriveFont(Font.BOLD, 
			        	label.getFont().getSize() + 2));
			label.setForeground(new Color(47, 79, 79));
			label.setHorizontalTextPosition(SwingConstants.LEFT);
			JPanel panel = new JPanel();
			panel.setLayout(new FlowLayout(FlowLayout.LEADING));
			
		
			// The heading row spans the full wizard width at a fixed 64-pixel height.
			Dimension size = new Dimension(getWizardPanelSize().width, 64);
			
			panel.setSize(size);
			panel.setMinimumSize(size);
			
			
			panel.add(label);
			
			return panel;
		}

	}
	
	
    /**
     * Step 1 offers the sizes available for the current product's orientation.
     */
    final class SelectBookSizePanel extends BookWizardPanel 
    {
		
        private JPanel panel;
		private RadioButtonBrowsingPanel listPanel = new RadioButtonBrowsingPanel();
		private BookTypesDAO dao = new BookTypesDAO();

		
		
        /**
         * Constructor for the class.
         */
		public SelectBookSizePanel() {
            super();
        
			panel = new JPanel();

            // The orientation filter comes from the current product and is reused by both later
            // next() calls.
            bookOrientationFilter = wizard.getBookType().getOrientation();
			// Create filtered data set
			bookTypes = BookTypesDAO.filterByOrientation(bookOrientationFilter, 
                    wizard.getProducts());
			
			// makeListData reads bookTypes, so the filtered list has to be assigned first.
			listPanel.setData(makeListData());
			Vector list = listPanel.makePanels();
			// One row more than the size entries, for the orientation icon that is added first.
			panel.setLayout(new GridLayout2(list.size() + 1, 1));

			// This uses the first book type to key the icon type
			int orientation = ((BookType)bookTypes.get(0)).getOrientation();
			String iconName = "";
			if (orientation == 2) {
				iconName = "landscape_type.png";
			} else if (orientation == 1) {
				iconName = "portrait_type.png";
			} else {
				iconName = "square_type.png";
			}
			
			// Icon files are looked up by name in the application's resource folder.
			ImageIcon icon = new ImageIcon(new File(ApplicationSupport.getResourceFolder(), iconName).getAbsolutePath());
			JLabel iconLabel = JFactory.newJLabel(icon);
			panel.add(iconLabel);

			// Create iterator for panels & fill them.
			Iterator panelIterator = list.iterator();
			while (panelIterator.hasNext()) {
				JPanel p = (JPanel)panelIterator.next();
				panel.add(p);
			}
	
			// Preselects the current product's size, matching it against the size objects that
			// makeListData stored.
			listPanel.setSelected(wizard.getBookType().getSizeUnitPair().size);
		}

	    /**
	     * Helper function to create the internal data for the list box.
	     * We only return a list containing the sizes available in our 
	     * list (one entry for each size).
	     */
	    private Vector makeListData()
	    {
	        Vector model = new Vector();
	        
	        Vector sizes = BookTypesDAO.groupSizes(bookTypes);
	        Iterator i = sizes.iterator();
	        while (i.hasNext()) {
	            BookType.SizeUnitPair pair = (BookType.SizeUnitPair)i.next();
	            ListStruct struct = new ListStruct();
	            // The size itself is the selection object; next() casts it back to
	            // Rectangle2D.Float to read width and height.
	            struct.setObject(pair.size);
	            struct.setText(pair.toLocalizedString());
	            
	            model.addElement(struct);
	        }
	        
	        return model;
	    }


	    public JComponent getPanel() 
        {
			JComponent panelToReturn = panel;
			
			panelToReturn = configurePanel(panel, 
            		Messages.getString("CHANGE_BOOK_WIZ_SELECT_SIZE"));
			return panelToReturn;
		}
		
	
		public boolean hasNext() {
			return true;
		}
		/**
		 * Filter the book types by the selected size and move on to the cover
		 * type selection.
		 */
		public WizardPanel next() {
            // The selection is used without a null check, so an entry must be selected when next()
            // runs.
            ListStruct struct = listPanel.getSelection();
            float width = ((Rectangle2D.Float)struct.getObject()).width;
            float height = ((Rectangle2D.Float)struct.getObject()).height;            
            
            bookWidthFilter = width;
            bookHeightFilter = height;
            // Refiltering from the full product list makes the result depend only on the filters,
            // not on what bookTypes held before.
            bookTypes = BookTypesDAO.filterByOrientation(bookOrientationFilter, 
                    wizard.getProducts());
            bookTypes = BookTypesDAO.filterByDisplayedSize(bookWidthFilter, 
                    bookHeightFilter, bookTypes);
            
            // Pass the next view the filtered list.
			return new SelectCoverTypePanel();
		}

        // return the index in wizard order.
        public int getIndex() { return 1; }
	
    }


	/**
	 * Step 2 lists one entry per product left after the size filter, each showing its cover type
	 * and an icon.
	 */
	final class SelectCoverTypePanel extends BookWizardPanel 
	{
		
		private JPanel panel;
		private RadioButtonBrowsingPanel listPanel = new RadioButtonBrowsingPanel();
		private BookTypesDAO dao = new BookTypesDAO();

		
		
	
		public SelectCoverTypePanel() 
		{
			panel = new JPanel();

			listPanel.setData(makeListData());
			Vector list = listPanel.makePanels();
			// A plain GridLayout with exactly one row per entry; unlike step 1 there is no icon
			// row.
			panel.setLayout(new GridLayout(list.size(), 1));

			// Create iterator for panels & fill them.
			Iterator i = list.iterator();
			while (i.hasNext()) {
				JPanel p = (JPanel)i.next();
				panel.add(p);
			}
	
			// Preselects the current product's cover type object.
			listPanel.setSelected(wizard.getBookType().getCoverType());
		}

	
	    private Vector makeListData()
	    {
			Vector list = new Vector();
			
			Iterator i = bookTypes.iterator();
	        while (i.hasNext()) {
	            BookType type = (BookType)i.next();
				
				ListStruct struct = new ListStruct();
				
	            // Override the object to be the cover type
				struct.setObject(type.getCoverType());
				struct.setText(type.getCoverType().toLocalizedString());
				struct.setIcon(makeIcon(type));
				
				list.add(struct);
			}
			
			return list;
	    }
	
        private ImageIcon makeIcon(BookType bt)
        {

            // The name is a cover-type prefix followed by an orientation file name, so a fixed
            // cover on a landscape product gives fixed_landscape.png. An unknown cover type leaves
            // out the prefix and an unknown orientation leaves out the file part.
            ImageIcon result = new ImageIcon();
            StringBuffer iconName = new StringBuffer();
            
            int coverType = bt.getCoverType().getType();
            switch (coverType) {
            	case CoverType.COVER_TYPE_CUSTOM:
            		iconName.append("custom_");
            		break;
            		
            	case CoverType.COVER_TYPE_FIXED:
            		iconName.append("fixed_");
            		break;
            		
            	case CoverType.COVER_TYPE_PUNCHOUT:
            		iconName.append("punchout_");
            		break;
            }
            
            int orientation = bt.getOrientation();
            switch (orientation) {
                case 1:
                    iconName.append("portrait.png");
                    break;
                    
                case 2:
                    iconName.append("landscape.png");
                    break;
                    
                case 3:
                    iconName.append("square.png");
                    break;
            }
            
            File file = new File(ApplicationSupport.getResourceFolder(), 
                    iconName.toString());

            if (file != null) {
                result = new ImageIcon(file.getAbsolutePath());
            }
            
            return result;
        }
		

	    public JComponent getPanel() 
        {
			JComponent panelToReturn = panel;
			
        	panelToReturn = configurePanel(panel, 
        			Messages.getString("CHANGE_BOOK_WIZ_SELECT_COVER"));
			return panelToReturn;
		}
		
	
		public boolean hasNext() {
			return true;
		}
		/**
		 * Filter the book types by the selected cover, store the resulting new
		 * book type and move on to the summary.
		 */
		public WizardPanel next() {
            ListStruct struct = listPanel.getSelection();
            // The selection object is the CoverType that makeListData stored.
            bookCoverFilter = (CoverType)struct.getObject();
            
            bookTypes = BookTypesDAO.filterByOrientation(bookOrientationFilter, 
                    wizard.getProducts());
            bookTypes = BookTypesDAO.filterByDisplayedSize(bookWidthFilter, 
                    bookHeightFilter, bookTypes);
            // All three filters are applied again to the full product list, in the order
            // orientation, size, cover.
            bookTypes = BookTypesDAO.filterByCoverTypeObject(bookCoverFilter, 
                    bookTypes);
            
            // By the time we get here, we have a selection, so let's set the 
            // new book type and move on.
            BookType nbt = (BookType)bookTypes.elementAt(0);
            // The first remaining product is taken, and an empty result makes elementAt(0) throw.
            // For any cover except punch-out, that product object's first page type is set to 1
            // before it is stored.
            if (nbt.getCoverType().getType() != CoverType.COVER_TYPE_PUNCHOUT) {
                nbt.getFirstPageType().setType(1);
            }
            // Stored in the ChangeBookWizard, where isSizeChanged and isCoverChanged compare it
            // with the current product.
            wizard.setNewBookType(nbt);
            
			return new SummaryPanel();
		}
        
        // return the index in wizard order.
        public int getIndex() { return 2; }
        
	}



	/**
	 * Step 3 shows from-to lines for size and cover plus a confirmation text; it is the last step.
	 */
	final class SummaryPanel extends BookWizardPanel {
        public SummaryPanel() {
            super();
        }
        

		public JComponent getPanel() 
	    {
	        // The summary rows sit on top and the confirmation text below, and configurePanel adds
	        // the heading to both.
	        JPanel panel = new JPanel();
	        panel.setLayout(new BorderLayout());
	        
	        JPanel summaryPanel = JFactory.newJPanel();
	        summaryPanel.setLayout(new GridLayout2(2, 1, 4, 4));
	        
	        JLabel sizeSummary = new JLabel();
	        sizeSummary.setText(makeSizeSummary());
	        JLabel coverSummary = new JLabel();
	        coverSummary.setText(makeCoverSummary());
	        
	        summaryPanel.add(SwingTools.wrapWithInset(sizeSummary, 8));
	        summaryPanel.add(SwingTools.wrapWithInset(coverSummary, 8));
            
            JPanel messagePanel = new JPanel();
            messagePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            
	        // Blank lines before and after the text separate it from the summary rows.
	        StringBuffer sb = new StringBuffer();
	        sb.append(Environment.NEWLINE);
	        sb.append(Environment.NEWLINE);
	        sb.append(Messages.getString("CHANGE_BOOK_WIZ_FINAL_CONFIRM"));
            sb.append(Environment.NEWLINE);
            sb.append(Environment.NEWLINE);
            
	        String msg = sb.toString();
	        			
	        JTextArea ta = JFactory.newStaticJTextArea(msg);
	        ta.setColumns(60);
            messagePanel.add(ta);
	        
	        panel.add(summaryPanel, BorderLayout.NORTH);
            panel.add(messagePanel, BorderLayout.CENTER);
	        
	        return configurePanel(panel, 
	        		Messages.getString("CHANGE_BOOK_WIZ_SUMMARY"));
	    }
	    
	    private String makeSizeSummary()
	    {
	        StringBuffer sb = new StringBuffer();
	        sb.append(Messages.getString("SIZE"));
	        sb.append(": ");
	        // When the size changed, CHANGE_FROM_TO gets the old size as argument 0 and the new
	        // one as argument 1; otherwise the line shows the no-change text after the SIZE label.
	        if (wizard.isSizeChanged()) {
                MessageFormat mf = new MessageFormat(
                        Messages.getString("CHANGE_FROM_TO"));

                Object[] args = {
                    wizard.getBookType().sizeToLocalizedString(),
                    wizard.getNewBookType().sizeToLocalizedString()
                };
                
                sb.append(mf.format(args));
	        } else {
	            sb.append(Messages.getString("CHANGE_NONE"));
	        }
	        
	        return sb.toString();
	    }
	    
        private String makeCoverSummary()
        {
            StringBuffer sb = new StringBuffer();
            sb.append(Messages.getString("COVER"));
                sb.append(": ");
            // Follows the same pattern for cover types; with no new product chosen, isCoverChanged
            // is false and the no-change text is shown.
            if (wizard.isCoverChanged()) {
                MessageFormat mf = new MessageFormat(
                        Messages.getString("CHANGE_FROM_TO"));

                Object[] args = {
                    wizard.getBookType().getCoverType().toLocalizedString(),
                    wizard.getNewBookType().getCoverType().toLocalizedString()
                };
                
                sb.append(mf.format(args));
            } else {
                sb.append(Messages.getString("CHANGE_NONE"));
            }
            
            return sb.toString();
        }
        
        /**
         * Overwrite the default implementation because we have nothing left to do
         * once the user hits the Finish button.
         */
        public boolean hasNext() {
            return false;
        }
        /**
         * Implementation of next() for this leaf node -- as it is the last one
         * it must be null.
         */
        public WizardPanel next() {
            return null;
        }
        
        // return the index in wizard order.
        public int getIndex() { return 3; }
	    
        // Indicate to the wizard template that the parent should dispose itself
        public boolean willDialogClose() { return true; }

	}
	
}
