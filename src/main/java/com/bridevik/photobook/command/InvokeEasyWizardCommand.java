package com.bridevik.photobook.command;

import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.domain.ProductFamily;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.wizard.EasyBookWizard;
import com.bridevik.photobook.wizard.TemplateBookWizard;
import com.bridevik.platform.SharedMenuBar;

import java.awt.event.ActionEvent;

/**
 * Starts the Fast Track wizard. The open book is closed first (the user may save it or cancel);
 * the wizard then builds a book from the user's choices and opens it. getProject answers the
 * project the last run built, null when the wizard was cancelled.
 */
public class InvokeEasyWizardCommand extends SimpleCommand {
	private static final long serialVersionUID = 1L;

	protected BookProject project = null;
	/**
	 * The product family the wizard offers, null to let the user choose one.
	 */
	protected ProductFamily productFamily = null;

	public InvokeEasyWizardCommand(String name, MainWindow window) {
		super(name, window);
	}

	public void actionPerformed(ActionEvent e) {
		doIt();
	}

	public void doIt() {
		logStart();
		project = null;
		boolean closing = window.getProject() != null;
		if (closing && !window.getCommandContext().getBookCloseCommand().execute()) {
			logCancel();
			return;
		}
		EasyBookWizard wizard = makeWizard();
		wizard.display();
		project = wizard.getProject();
		// In the host a book closed here and not replaced is closed as the host closes its
		// projects, by the Close of its menu bar, so that it becomes a closed project there.
		if (closing && project == null && window.getCurrentMenuBar() instanceof SharedMenuBar) {
			((SharedMenuBar) window.getCurrentMenuBar()).performClose();
		}
		fireStateChanged(this);
		logEnd();
	}

	/**
	 * The wizard this command runs: the template book wizard where the private label offers
	 * template books (or template albums, for an album family), else the Fast Track wizard.
	 */
	protected EasyBookWizard makeWizard() {
		boolean albums = productFamily != null && productFamily.getType() != 0;
		if (albums ? PrivateLabelManager.hasTemplateAlbums() : PrivateLabelManager.hasTemplateBooks()) {
			return new TemplateBookWizard(productFamily, window);
		}
		return new EasyBookWizard(productFamily, window);
	}

	public void setProductFamily(ProductFamily productFamily) {
		this.productFamily = productFamily;
	}

	public BookProject getProject() {
		return project;
	}
}
