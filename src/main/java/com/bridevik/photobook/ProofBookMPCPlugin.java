/*
 * A proof book variant of the photo book provider, with the same project operations over the proof
 * book TOC and project type 2. init registers a proof book editor with the main window. New books
 * come from a proof book wizard limited to the proof book product family, which is built in memory
 * when the content defines none.
 */
package com.bridevik.photobook;

import com.bridevik.Messages;
import com.bridevik.photobook.command.InvokeEasyWizardCommand;
import com.bridevik.photobook.command.InvokeProofBookWizardCommand;
import com.bridevik.photobook.dao.BookTypesDAO;
import com.bridevik.photobook.dao.ProductFamilyDAO;
import com.bridevik.photobook.domain.BookProduct;
import com.bridevik.photobook.domain.ProductFamily;
import com.bridevik.photobook.editor.book.ProofBookEditor;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.wizard.EasyBookWizard;
import com.bridevik.photobook.wizard.ProofBookWizard;
import com.bridevik.platform.ApplicationDescriptor;

import java.io.File;
import java.util.Vector;

public class ProofBookMPCPlugin extends PhotoBookMPCPlugin {

	/**
	 * The proof book window edits its books in the proof book editor (proof grid, proof autofill).
	 */
	@Override
	public void init() {
		// super.init runs first. Then the proof editor is registered with the main window, and the
		// window listens for the editor view's property changes.
		super.init();
		MainWindow window = (MainWindow) app.getMainWindow();
		ProofBookEditor editor = new ProofBookEditor(window);
		window.getUIContext().registerBookEditor(editor);
		editor.getView().addPropertyChangeListener(window);
	}

	@Override
	protected File getBooksTOC() {
		return PhotoBookApp.getProofBooksTOC();
	}

	/**
	 * The proof book wizard, offering the proof book products only: those of the proof book
	 * family where the content defines one, else every product of the proof book category.
	 */
	@Override
	protected InvokeEasyWizardCommand getInvokeWizardCommand() {
		// The family is computed once and captured by the anonymous command, so the wizard and the
		// command share the same instance.
		final ProductFamily family = getProofBookFamily();
		InvokeEasyWizardCommand command = new InvokeProofBookWizardCommand("", (MainWindow)app.getMainWindow()) {
			private static final long serialVersionUID = 1L;

			protected EasyBookWizard makeWizard() {
				return new ProofBookWizard(family, window);
			}
		};
		command.setProductFamily(family);
		return command;
	}

	/**
	 * When no family exists for this type, builds one in memory named after the type name, listing
	 * each product ID of the type once, in the order the DAO returns them.
	 */
	private ProductFamily getProofBookFamily() {
		ProductFamily family = new ProductFamilyDAO().retrieveFamily(getProjectType());
		if (family == null) {
			family = new ProductFamily();
			family.setType(getProjectType());
			family.setName(getProjectTypeName());
			Vector<String> refs = new Vector<String>();
			for (BookProduct product : new BookTypesDAO().retrieveProducts(getProjectType())) {
				if (!refs.contains(product.getId())) {
					refs.add(product.getId());
				}
			}
			family.setBookTypeRefs(refs);
		}
		return family;
	}

	@Override
	protected String getDefaultProjectName() {
		return Messages.getString("WIZARD_PROOFBOOK_DEFAULT_PROJECT_NAME");
	}

	@Override
	public ApplicationDescriptor getDescriptor() {
		return new ProofBookAppDescriptor();
	}
	
	@Override
	public String getProjectTypeName() {
		return Messages.getString("PROOF_BOOKS");
	}

	@Override
	protected int getProjectType() {
		// Type 2 selects the proof book family and products in the DAO lookups, and sets the
		// category of the entries rebuildToc adds.
		return 2;
	}

}
