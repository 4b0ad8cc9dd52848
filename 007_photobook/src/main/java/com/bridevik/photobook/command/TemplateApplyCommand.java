/*
 * Applies a book template once the user confirms. The triggering TemplateApplyEvent supplies the
 * handler, as its source, and the template. The undo history is then cleared, and a SwingWorker
 * runs handleBookTemplate off the event thread while the window's active commands are disabled.
 * The worker listens to the handler and re-fires its PAGE_LOADED events, which an Updater turns
 * into status-bar progress and browse-panel selection. When the run ends, done() selects the first
 * page, then either marks the project for saving or reports the failure, revalidates the book and
 * refreshes its picture list.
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

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import org.jdesktop.swingworker.SwingWorker;

public class TemplateApplyCommand extends SimpleCommand {
    private static final long serialVersionUID = 1L;

    /**
     * Set in actionPerformed before the Worker and Updater are built, read by both inner classes,
     * and cleared at the end of done().
     */
    BookTemplateHandler handler;
    BookTemplateSummary template;

    public TemplateApplyCommand(String name, MainWindow mainApp) {
        super(name, mainApp);
    }

    public void actionPerformed(ActionEvent e) {
        // Events of other types, and any event while the action is disabled, are ignored.
        if ((e instanceof TemplateApplyEvent) && this.isEnabled()) {

            logStart();

            // Display a message asking for confirmation to apply the template
            StringBuffer sb = new StringBuffer();
            sb.append(Messages.getString("TEMPLATE_APPLY_CONFIRM_1")); //$NON-NLS-1$
            sb.append(Environment.NEWLINE);
            sb.append(Messages.getString("TEMPLATE_APPLY_CONFIRM_2")); //$NON-NLS-1$
            sb.append(Environment.NEWLINE);
            sb.append(Messages.getString("CONFIRM_OR_CANCEL"));

            Object options[] = { Messages.getString("TEMPLATE_APPLY"), Messages.getString("CANCEL") }; //$NON-NLS-1$ //$NON-NLS-2$

            // n is read as an index into options: 0 is Apply and 1 is Cancel, which is also the
            // initial choice.
            int n = SwingTools.showOptionDialog(window, sb.toString(), Messages.getString("CONFIRM_OPERATION"), //$NON-NLS-1$
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, Environment.getWarningIcon(), options, options[1]);

            // Cancelling or closing the dialog ends the command here, before anything has changed.
            if (n == 1 || n == JOptionPane.CLOSED_OPTION) {
                logCancel();
                return;
            }

            TemplateApplyEvent event = (TemplateApplyEvent) e;

            // These must be assigned before new Worker(), whose constructor registers on handler,
            // and before new Updater(), whose init reads the template's name.
            handler = (BookTemplateHandler) event.getSource();
            template = event.getTemplate();

            // Earlier undo steps are discarded before the book is changed, and this command
            // reports canUndo false.
            window.clearUndo();

            Worker worker = new Worker();
            // The Updater is attached before execute() so it receives the first PAGE_LOADED event
            // and the final change of state to DONE.
            worker.addPropertyChangeListener(new Updater());
            worker.execute();
        }
    }

    class Worker extends SwingWorker implements PropertyChangeListener {
        Throwable failure;

        Worker() {
            handler.addPropertyChangeListener(this);
        }

        protected Object doInBackground() throws Exception {

            Vector commands = null;
            try {
                // Disable UI commands
                commands = window.getCommandContext().disableActiveCommands();

                handler.handleBookTemplate(template);

            } catch (Throwable t) {
                // Any Throwable is logged and kept in failure instead of propagating. done() then
                // chooses between marking the project for save and showing an error dialog.
                PhotoBookApp.getLogger().error("Exception while applying template", t); //$NON-NLS-1$
                failure = t;
            } finally {
                window.getCommandContext().enableCommands(commands);
            }

            return null;
        }

        public void propertyChange(PropertyChangeEvent evt) {
            if ("PAGE_LOADED".equals(evt.getPropertyName())) {
                // SwingWorker notifies its own listeners on the event dispatch thread, so relaying
                // the handler's events through the worker runs the Updater's UI changes on that
                // thread.
                firePropertyChange("PAGE_LOADED", evt.getOldValue(), evt.getNewValue());
            }
        }

        @Override
        protected void done() {
            handler.removePropertyChangeListener(this);

            // Selection returns to the first page whether the run succeeded or failed;
            // revalidation and the picture-list refresh below also run in both cases.
            window.getTopPanel().getBrowseBookPanel().setSelectedPage(0);
            window.getTopPanel().getBrowseBookPanel().ensurePageIsVisible(0);

            if (failure == null) {
                window.markForSave(true);
            } else {
                SwingTools.showMessageDialog(window, Messages.getString("TEMPLATE_APPLY_FAILED"), //$NON-NLS-1$
                        Messages.getString("PROBLEM_ENCOUNTERED"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            }

            window.getUIContext().getBookEditor().revalidateBook();

            window.getUIContext().getBookImagesPanel().addActiveList(window.getUIContext().getBookEditor().getBookPictures(true));

            // Releases handler and template once the run completes.
            cleanup();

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

        private void init() {
            numberOfPages = window.getUIContext().getBookEditor().getPageCount();

            status = window.getUIContext().getStatusBar();
            progress = status.getProgressBar();
            // With minimum -1 and maximum numberOfPages - 1, the front cover at value 0 already
            // shows one step. For 12 pages the range is -1 to 11.
            progress.setMinimum(-1);
            progress.setMaximum(numberOfPages - 1);
            progress.setString(MessageFormat.format(Messages.getString("TEMPLATE_FORMATTING"), template.getName())); //$NON-NLS-1$
            status.displayProgressBar();
        }

        public void propertyChange(PropertyChangeEvent evt) {
            if ("PAGE_LOADED".equals(evt.getPropertyName())) {
                // The page number arrives as an Integer in the event's new value. The worker's
                // state change to DONE hides the bar.
                updateDisplay((Integer) evt.getNewValue());
            } else if ("state".equals(evt.getPropertyName()) && evt.getNewValue().equals(SwingWorker.StateValue.DONE)) {
                status.hideProgressBar();
            }
        }

        public void updateDisplay(int pageNum) {
            // Any exception raised while updating the display is caught and discarded.
            try {
                int page = 0;
                String display = ""; //$NON-NLS-1$
                // 0 is the front cover, and 1000 is the back cover, shown at browse position 1.
                // Any other number is an inner page, counted against numberOfPages - 2: with 12
                // pages, page 3 is formatted with arguments 3 and 10.
                switch (pageNum) {
                case 0:
                    page = 0;
                    display = Messages.getString("FORMATTING_FRONT");
                    break;
                case 1000:
                    page = 1;
                    display = Messages.getString("FORMATTING_BACK");
                    break;
                default:
                    page = pageNum;
                    Object[] args = { pageNum, numberOfPages - 2 };
                    display = mf.format(args);
                }

                progress.setString(display);
                progress.setValue(page);

                // Change selected page in browse panel
                window.getTopPanel().getBrowseBookPanel().setSelectedPage(page);
                window.getTopPanel().getBrowseBookPanel().ensurePageIsVisible(page);
            } catch (Exception e) {

            }

        }
    }

    private void cleanup() {
        handler = null;
        template = null;
    }

}
