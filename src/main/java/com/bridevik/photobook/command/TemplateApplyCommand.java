/*
 * Applies a book template to the open book on a background SwingWorker while the status bar shows
 * which page is being formatted. actionPerformed asks for confirmation unless silent mode is set,
 * then takes the handler and template from the TemplateApplyEvent. It downloads remote template
 * content when it is not local, clears the undo history and starts a Worker. Page progress travels
 * from the handler to the Worker as PAGE_LOADED events, which the Worker re-fires to both the
 * Updater and this command; the command passes them on to its own listeners. When the worker
 * finishes, done updates the UI on the Swing event thread and releases the handler and template.
 */
package com.bridevik.photobook.command;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.command.event.TemplateApplyEvent;
import com.bridevik.photobook.domain.BookTemplateSummary;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.StatusBar;
import com.bridevik.photobook.ui.common.BookTemplateHandler;
import com.bridevik.photobook.ui.dialog.RemoteContentDialog;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import org.jdesktop.swingworker.SwingWorker;

public class TemplateApplyCommand extends SimpleCommand implements PropertyChangeListener {

	/**
	 * Background task to apply template changes to the book
	 *
	 */
	class Worker extends SwingWorker implements PropertyChangeListener {

		/**
		 * Written on the worker thread and read in done on the event thread, hence volatile; null
		 * means the template was applied without an exception.
		 */
		volatile Throwable failure;

		protected Object doInBackground() throws Exception {

			Vector commands = null;
			try {
				// Active commands are disabled for the whole background run and re-enabled in
				// finally, so they come back even when applying the template throws.
				commands = window.getCommandContext().disableActiveCommands();
				handler.handleBookTemplate(template);
			} catch (Throwable e) {
				PhotoBookApp.getLogger().error("Exception while applying template", e); //$NON-NLS-1$
				failure = e;
			} finally {
				window.getCommandContext().enableCommands(commands);
			}
			return null;
		}

		public void propertyChange(PropertyChangeEvent evt) {
			// Only PAGE_LOADED events from the handler are re-fired; other handler properties do
			// not reach the worker's listeners.
			if ("PAGE_LOADED".equals(evt.getPropertyName())) { //$NON-NLS-1$
				firePropertyChange("PAGE_LOADED", evt.getOldValue(), evt.getNewValue()); //$NON-NLS-1$
			}
		}

		@Override
		protected void done() {
			// The listener is removed before cleanup nulls handler; swapping these steps would
			// fail on the null reference.
			handler.removePropertyChangeListener(this);
			window.getTopPanel().getBrowseBookPanel().setSelectedPage(0);
			window.getTopPanel().getBrowseBookPanel().ensurePageIsVisible(0);
			if (failure == null) {
				window.markForSave(true);
			} else {
				SwingTools.showMessageDialog(window, Messages.getString("TEMPLATE_APPLY_FAILED"), //$NON-NLS-1$
						Messages.getString("PROBLEM_ENCOUNTERED"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			}
			window.getUIContext().getBookEditor().revalidateBook();
			// After cleanup the command holds no handler or template until the next
			// TemplateApplyEvent sets them again.
			cleanup();
			window.getUIContext().getBookImagesPanel().addActiveList(
					window.getUIContext().getBookEditor().getBookPictures(true));
			logEnd();
		}
	}

	class Updater implements PropertyChangeListener {
		StatusBar status;
		JProgressBar progress;
		int numberOfPages;
		MessageFormat mf = new MessageFormat(Messages.getString("FORMATTING_PAGE")); //$NON-NLS-1$

		Updater() {
			init();
		}

		/**
		 * Runs on the event thread inside actionPerformed, before the worker starts, so the bar is
		 * sized and shown before the first PAGE_LOADED arrives. Its range runs from -1 up to the
		 * page count minus one.
		 */
		private void init() {
			numberOfPages = window.getUIContext().getBookEditor().getPageCount();
			status = window.getUIContext().getStatusBar();
			progress = status.getProgressBar();
			progress.setMinimum(-1);
			progress.setMaximum(numberOfPages - 1);
			progress.setString(MessageFormat.format(Messages.getString("TEMPLATE_FORMATTING"), template.getName())); //$NON-NLS-1$
			status.displayProgressBar();
		}

		public void propertyChange(PropertyChangeEvent evt) {
			if ("PAGE_LOADED".equals(evt.getPropertyName())) { //$NON-NLS-1$
				updateDisplay((Integer) evt.getNewValue());
			} else if("state".equals(evt.getPropertyName()) && evt.getNewValue().equals(SwingWorker.StateValue.DONE)) { //$NON-NLS-1$
				status.hideProgressBar();
			}
		}

		/**
		 * The covers map to progress values 0 and 1, and the spine leaves the value at 0, while
		 * inner pages use their own number. E.g. with a page count of 22, page 5 sets the value to
		 * 5 and formats the message with 5 and 20.
		 */
		public void updateDisplay(int pageNum) {
			try {	// progress display errors are ignored
				int page = 0;
				String display = ""; //$NON-NLS-1$
				switch (pageNum) {
				case 0:	// front cover
					page = 0;
					display = Messages.getString("FORMATTING_FRONT"); //$NON-NLS-1$
					break;
				case 1000:	// back cover
					page = 1;
					display = Messages.getString("FORMATTING_BACK"); //$NON-NLS-1$
					break;
				case 1005:	// spine
					display = Messages.getString("FORMATTING_SPINE"); //$NON-NLS-1$
					break;
				default:
					page = pageNum;
					Object[] args =  {pageNum, numberOfPages - 2};
					display = mf.format(args);
					break;
				}
				progress.setString(display);
				progress.setValue(page);
			} catch (Exception e) {
			}
		}
	}

	private static final long serialVersionUID = 1L;

	BookTemplateHandler handler;
	BookTemplateSummary template;
	private boolean isSilent = false;

	public TemplateApplyCommand(String name, MainWindow window) {
		super(name, window);
	}

	public void actionPerformed(ActionEvent event) {
		if (!(event instanceof TemplateApplyEvent) || !isEnabled()) {
			return;
		}
		logStart();

		// Silent mode, set through setSilent, skips this confirmation and goes straight to
		// applying the template.
		if (!isSilent) {
			// Confirm operation
			StringBuffer sb = new StringBuffer();
			sb.append(Messages.getString("TEMPLATE_APPLY_CONFIRM_1")).append(Environment.NEWLINE); //$NON-NLS-1$
			sb.append(Messages.getString("TEMPLATE_APPLY_CONFIRM_2")).append(Environment.NEWLINE); //$NON-NLS-1$
			sb.append(Messages.getString("CONFIRM_OR_CANCEL")); //$NON-NLS-1$
			Object[] options = { Messages.getString("TEMPLATE_APPLY"), Messages.getString("CANCEL") }; //$NON-NLS-1$ //$NON-NLS-2$
			int choice = SwingTools.showOptionDialog(window, sb.toString(),
					Messages.getString("CONFIRM_OPERATION"), //$NON-NLS-1$
					0,
					3,
					Environment.getWarningIcon(),
					options,
					options[1]);
			// Index 1 is the Cancel option, and -1 is treated as a cancel as well, so only
			// choosing the apply option continues.
			if (choice == 1 || choice == -1) {
				logCancel();
				return;
			}
		}

		TemplateApplyEvent applyEvent = (TemplateApplyEvent) event;
		handler = (BookTemplateHandler)applyEvent.getSource();
		template = applyEvent.getTemplate();

		boolean okayToProceed = false;
		// If the download dialog does not report success, nothing is applied and the undo history
		// is kept.
		if (!(template.isLocalContentAvailable())) {
			okayToProceed = downloadContent();
		} else {
			okayToProceed = true;
		}

		if (okayToProceed) {
			// Undo history is cleared before the worker starts, so no earlier command can be
			// undone once the template is applied.
			window.clearUndo();
			Worker w = new Worker();
			// All listeners are wired before execute, so no early PAGE_LOADED or state event is
			// missed.
			w.addPropertyChangeListener(new Updater());
			w.addPropertyChangeListener(this);
			handler.addPropertyChangeListener(w);
			w.execute();
		}
	}

	private boolean downloadContent(){
		boolean result = true;
		RemoteContentDialog rcd = new RemoteContentDialog(window.getWindow());
		rcd.setFilesToDownload(template.listRemoteContent());
		rcd.show();
		result = rcd.isOkay();
		return result;
	}

	private void cleanup(){
		handler = null;
		template = null;
	}

	public void setSilent(boolean isSilent) {
		this.isSilent = isSilent;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Pass on the worker's events
		firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
	}
}
