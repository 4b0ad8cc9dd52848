/*
 * Proof book variant of the wizard view: it inserts a grid-layout screen between picture preview
 * and summary, estimates pages with the proof layout builder, and supplies proof book message keys
 * and project category 2. The grid screen is rebuilt from the wizard's product, theme and pictures
 * each time preview advances to it, and its choice is written back to the ProofBookWizard before
 * the summary is initialised.
 */
package com.bridevik.photobook.wizard;

import com.bridevik.Messages;
import com.bridevik.framework.dialogs.WizardPanel;
import com.bridevik.photobook.builder.BuildableBook;
import com.bridevik.photobook.builder.ProofBookLayoutBuilder;
import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.ui.ProofBookGridSelector;

import java.awt.Component;

import javax.swing.JComponent;

public class ProofBookWizardView extends EasyBookWizardView {

	protected static final String GRID_PANEL = "grid";	
	
	public ProofBookWizardView(Component parent, ProofBookWizard wizard){
		super(parent, wizard, false);
	}
	

	@Override
	protected int getBookTypeCategory(){
		return 2;
	}
	
	@Override
	protected void setScreens()
	{
		// Screen numbers start at 1 and rise in insertion order, with the family screen only when
		// families are defined: with families, families=1, grid=6, summary=7; without, product=1,
		// grid=5, summary=6.
		int start = 0;
		if(familiesDefined){
			screens.put("families", new SelectProductFamilyPanel());
			screenNumbers.put("families", ++start);
		}
			
		screens.put("product", new SelectBookProductPanel());
		screenNumbers.put("product", ++start);
			
		screens.put("theme", new SelectBookThemePanel());
		screenNumbers.put("theme", ++start);
			
		screens.put("picture", new SelectPicturesPanel());
		screenNumbers.put("picture", ++start);
			
		screens.put("preview", new PreviewPicturesPanel());
		screenNumbers.put("preview", ++start);

		screens.put(GRID_PANEL, new SelectGridPanel());
		screenNumbers.put(GRID_PANEL, ++start);
		
		screens.put("summary", new SummaryPanel());
		screenNumbers.put("summary", ++start);
	}

	@Override
	protected String getWizardName() {
		return Messages.getString("PROOFBOOK_WIZARD_NAME");
	}

	@Override
	protected String getOrientationsTitle() {
		return Messages.getString("PROOFBOOK_WIZARD_SELECT_ORIENTATION");
	}

	@Override
	protected String getSizeTitle() {		
		return Messages.getString("PROOFBOOK_WIZARD_SELECT_SIZE");
	}

	@Override
	protected String getCoverTitle() {
		return Messages.getString("PROOFBOOK_WIZARD_SELECT_COVER");
	}

	@Override
	protected String getProductSelectionTitle() {
		return Messages.getString("PROOFBOOK_WIZARD_SELECT_PRODUCT");
	}

	@Override
	protected String getThemesTitle() {
		return Messages.getString("PROOFBOOK_WIZARD_SELECT_THEME");
	}

	@Override
	protected String getSelectPicturesTitle() {
		return Messages.getString("PROOFBOOK_WIZARD_SELECT_PICS");
	}

	@Override
	protected String getPreviewPicturesTitle() {
		return Messages.getString("PROOFBOOK_WIZARD_PREVIEW_PICS");
	}

	@Override
	protected String getSummaryTitle() {	
		return Messages.getString("PROOFBOOK_WIZARD_SUMMARY");
	}

	@Override
	protected String getSummaryInstr1() {
		return Messages.getString("PROOFBOOK_WIZARD_SUMMARY1");
	}

	@Override
	protected String getSummaryInstr2() {
		return Messages.getString("PROOFBOOK_WIZARD_SUMMARY2");
	}

	@Override
	protected String getFinalInstr1() {
		return Messages.getString("PROOFBOOK_WIZARD_FINAL_INST1");
	}

	@Override
	protected String getFinalInstr2() {
		return Messages.getString("PROOFBOOK_WIZARD_FINAL_INST2");
	}

	@Override
	protected String getBGText() {
		return Messages.getString("PROOF_BOOKS");
	}


	protected class SelectPicturesPanel extends EasyBookWizardView.SelectPicturesPanel {	

		public SelectPicturesPanel(){
			super();
		}
		
		@Override
		protected BuildableBook getBuildableBook(BookType bookType, BookTheme bookTheme){
			// Pictures are laid out as a proof book for the chosen type and theme.
			return BuildableBook.getProofBook(bookType, bookTheme);
		}
		
		@Override
		protected int getPageEstimation(int numOfPics){
			// The estimate depends on the product and the picture count and is also kept in
			// estimatedPages, which the grid screen later replaces with the chosen page count.
			ProofBookLayoutBuilder blb = new ProofBookLayoutBuilder();
			estimatedPages = blb.estimateNumberOfPages(wizard.getBookProduct(), numOfPics);
			return estimatedPages;
		}
	}

	protected class PreviewPicturesPanel extends EasyBookWizardView.PreviewPicturesPanel
	{
		public PreviewPicturesPanel()
		{
			super();
		}

		@Override
		protected WizardPanel getNextPanel()
		{
			// Preview always leads to the grid screen; init runs on every visit, so the selector
			// reflects the current product, theme and pictures.
			BookWizardPanel screen = screens.get(GRID_PANEL);
			screen.init();
			return screen;
		}
	}
	
	protected class SelectGridPanel extends BookWizardPanel{
		/**
		 * Created only by init, so getPanel and next need init to have run first.
		 */
		private ProofBookGridSelector panel = null;
		
		public SelectGridPanel(){			
			super();
		}
		public void init(){
			panel = new ProofBookGridSelector();		
			panel.init(wizard.getBookProduct(), wizard.getBookTheme(), wizard.getPictures(), -1);			
		}
		
		public JComponent getPanel(){
			return configurePanel(panel, Messages.getString("PROOFBOOK_WIZARD_SELECT_LAYOUT"));
		}
		
		public boolean hasNext(){
			return true;
		}
		
		public WizardPanel next(){
			// The chosen option sets page count and grid on the wizard, where getBookBuilder reads
			// them, and replaces the picture-based estimate before the summary is initialised; the
			// cast relies on this view being constructed with a ProofBookWizard.
			ProofBookGridSelector.PageGridOption option = panel.getSelection();
			((ProofBookWizard)wizard).setNumOfPages(option.numOfPages);
			((ProofBookWizard)wizard).setGrid(option.grid);
			estimatedPages = option.numOfPages;
			BookWizardPanel screen = screens.get("summary");
			screen.init();
			return screen;
		}
		public int getIndex(){
			// The grid screen's position as numbered in setScreens.
			return screenNumbers.get(GRID_PANEL);
		}
	}
}
