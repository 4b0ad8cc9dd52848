/*
 * Swing wizard screens for a template book: an optional product family screen, then product,
 * template, pictures and summary. Each panel's next() stores its choice on the wizard and calls
 * init() on the following screen before returning it, so a screen loads its data only after the
 * previous choice is recorded. The chosen BookTemplateSummary becomes the wizard's book formatting
 * source.
 */
package com.bridevik.photobook.wizard;

import com.bridevik.Messages;
import com.bridevik.framework.dialogs.WizardPanel;
import com.bridevik.photobook.builder.BookFormattingSource;
import com.bridevik.photobook.builder.BuildableBook;
import com.bridevik.photobook.dao.BookTemplateDAO;
import com.bridevik.photobook.domain.BookProduct;
import com.bridevik.photobook.domain.BookTemplateSummary;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.ui.TemplateSelector;
import com.bridevik.photobook.ui.ThemeSelector;
import com.bridevik.ui.FilterableDisplay;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JComponent;

public class TemplateBookWizardView extends EasyBookWizardView {

	protected static final String TEMPLATE_PANEL = "template";

	public TemplateBookWizardView(Component parent, EasyBookWizard wizard) {
		super(parent, wizard, false);
	}

	/* (non-Javadoc)
	 * @see com.bridevik.photobook.wizard.EasyBookWizardView#setScreens()
	 */
	@Override
	protected void setScreens() {
		// Numbers start at 1 and follow insertion order: with families defined, families=1,
		// product=2, template=3, picture=4, summary=5; without them, product=1 through summary=4.
		int page = 0;
		HashMap<String, Integer> screenNumbers = this.screenNumbers;
		
		if (familiesDefined) {
			screens.put("families", new SelectProductFamilyPanel());
			screenNumbers.put("families", ++page);
		}
		screens.put("product", new SelectBookProductPanel());
		screenNumbers.put("product", ++page);
		screens.put(TEMPLATE_PANEL, new SelectBookTemplatePanel());
		screenNumbers.put(TEMPLATE_PANEL, ++page);
		screens.put("picture", new SelectPicturesPanel());
		screenNumbers.put("picture", ++page);

		screens.put("summary", new SummaryPanel());
		screenNumbers.put("summary", ++page);
	}

	/**
	 * 
	 * Template for selecting a book product
	 *
	 */
	protected class SelectBookProductPanel extends EasyBookWizardView.SelectBookProductPanel
			implements FilterableDisplay {

		public SelectBookProductPanel () {
			super();
		}
		
		@Override
		public WizardPanel next() {
			BookWizardPanel screen = screens.get(TEMPLATE_PANEL);

			// The product must be stored before screen.init(), because the template screen's
			// getTemplates reads wizard.getBookProduct() to load that product's templates.
			wizard.setMakeEmptyBook(false);
			BookProduct product = selector.getSelection();
			wizard.setBookProduct(product);
			screen.init();
			setShowSkipButton(false);
			dialog.setTitle(getWizardName());
			return screen;
		}
	}

	/**
	 * 
	 * Panel for selecting a template
	 *
	 */
	protected class SelectBookTemplatePanel extends BookWizardPanel implements PropertyChangeListener {
		protected ThemeSelector panel = null;
		protected Vector<BookTemplateSummary> templates = null;
		BookTemplateDAO dao = new BookTemplateDAO();

		/**
		 * Constructor
		 */
		public SelectBookTemplatePanel () {
			super();
			setHeader(getTemplatesTitle());
			dialog.setTitle(getWizardName());
		}

		@Override
		public void init () {
			// A fresh selector and template list are built on every init, so returning here after
			// changing the product shows the new product's templates.
			panel = new TemplateSelector();
			templates = getTemplates();
			panel.addPropertyChangeListener("selection", this);
			panel.setListData(templates);
			panel.setup();
			panel.setOpaque(false);
			// Next starts enabled only if the selector already has a selection; later changes
			// arrive through the "selection" listener.
			TemplateBookWizardView.this.getNextButton().setEnabled(panel.getSelection() != null);
		}
		
		/**
		 * Get the template summaries for the selected book product
		 * @return Vector of BookTemplateSummary
		 */
		protected Vector<BookTemplateSummary> getTemplates () {
			Vector<BookTemplateSummary> result = null;

			// Thumbnails are requested at 435 by 345 pixels before the table of contents is
			// retrieved for the current product.
			dao.setThumbnailSize(new Dimension(435, 345));
			result = dao.retrieveTOC(wizard.getBookProduct());
			return result;
		}
		
		@Override
		public JComponent getPanel() {
			return panel;
		}

		@Override
		public boolean hasNext() {
			return true;
		}

		@Override
		public WizardPanel next() {
			// The selection is cast to BookTemplateSummary and stored as the formatting source,
			// which TemplateBookWizard.getBookTemplate later casts back.
			BookTemplateSummary summary = (BookTemplateSummary) panel.getSelection();
			
			wizard.setBookFormattingSource(summary);
			BookWizardPanel screen = screens.get("picture");
			screen.init();
			return screen;
		}
		
		@Override
		public void aboutTogoBack() {
			// The skip button reappears only if the wizard offers an empty book;
			// TemplateBookWizard returns false, so there it stays hidden.
			if (wizard.isEmptyBookOptionAvailable()) {
				setShowSkipButton(true);
			}
		}

		@Override
		public int getIndex() {
			return screenNumbers.get(TEMPLATE_PANEL);
		}

		/* (non-Javadoc)
		 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			// The event's new value is read as a Boolean and directly sets whether Next is
			// enabled.
			TemplateBookWizardView.this.getNextButton().setEnabled((Boolean) evt.getNewValue());
		}
	}

	/**
	 * Panel for selecting the photos
	 *
	 */
	protected class SelectPicturesPanel extends EasyBookWizardView.SelectPicturesPanel {

		public SelectPicturesPanel() {
			super();
		}

		protected BuildableBook getBuildableBook(BookType bookType, BookFormattingSource bookTemplate) {
			return BuildableBook.getBook(bookType, bookTemplate);
		}

		protected int getPageEstimation (int numOfPics) {
			// The estimate ignores numOfPics and uses the product's fixed page count, also saved
			// in estimatedPages; for example, a 40-page product estimates 40 for any number of
			// photos.
			estimatedPages = wizard.getBookProduct().getNumOfPages();
			return estimatedPages;
		}

		public WizardPanel next() {
			BookWizardPanel screen = screens.get("summary");

			screen.init();
			return screen;
		}
	}

	/* (non-Javadoc)
	 * Template content is installed with the application, so it is always local.
	 */
	protected boolean isLocalContentAvailable() {
		return true;
	}

	/**
	 * Get the title for templates tab.
	 * @return
	 */
	protected String getTemplatesTitle() {
		return Messages.getString("PHOTOALBUM_WIZARD_SELECT_THEME");
	}

}
