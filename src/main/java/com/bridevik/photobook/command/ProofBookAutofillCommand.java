/*
 * Autofills a proof book's proof pages with the pictures loaded in the image panel, leaving out
 * pictures already placed on non-proof pages. doIt asks ProofBookLayoutBuilder whether the first
 * proof page's grid fits. If it does, doIt adds or removes proof pages to the required count and
 * loads the generated layouts, then execute() starts a SwingWorker that fills and formats the
 * pages. The worker relays the editor's property changes to an Updater and to the command, which
 * re-fires them. Undo reformats pictures from savedFrames, and redo starts a new worker on the
 * last run's state.
 */
package com.bridevik.photobook.command;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.builder.BuildableBook;
import com.bridevik.photobook.builder.ProofBookLayoutBuilder;
import com.bridevik.photobook.dao.BookThemeDAO;
import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.editor.book.ProofBookEditor;
import com.bridevik.photobook.editor.book.ProofBookEditorPage;
import com.bridevik.photobook.helper.BookFormattingHelper;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.StatusBar;
import com.bridevik.photobook.ui.impl.PictureImage;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import org.jdesktop.swingworker.SwingWorker;

public class ProofBookAutofillCommand extends SimpleCommand implements PropertyChangeListener {
    private static final long serialVersionUID = 1L;
    private ProofBookEditor editor;
    private List<File> pictures;
    private BuildableBook buildable = null;
    private BookTheme bookTheme = null;
    /**
     * Maps each PictureImage to the File that undo reformats it with. It is replaced by a new map
     * at the start of every background run and nulled by commit.
     */
    private HashMap savedFrames = null;
    /**
     * False until setCanUndo(true) is called; canUndo reports this value.
     */
    private boolean canUndo = false;

    public ProofBookAutofillCommand(String name, MainWindow mainApp) {
        super(name, mainApp);
    }

    public ProofBookAutofillCommand(ProofBookAutofillCommand command) {
        super(command);
        // The base copy constructor does not carry window over, so it is copied here. The other
        // fields are copied by reference, so the copy shares the same picture list, savedFrames
        // map and editor.
        this.window = command.window;
        this.editor = command.editor;
        this.pictures = command.pictures;
        this.buildable = command.buildable;
        this.bookTheme = command.bookTheme;
        this.savedFrames = command.savedFrames;
        this.canUndo = command.canUndo;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Triggered from the UI, the command runs non-silently, so the missing-pictures dialog can
        // appear.
        doIt();
    }

    @Override
    public void doIt() {
        doIt(false);
    }

    /**
     * silent suppresses only the no-pictures dialog; the log entry is written either way.
     */
    public void doIt(boolean silent) {
        logStart();

        editor = (ProofBookEditor) window.getUIContext().getBookEditor();

        // Without a project nothing is done, and no end is logged.
        if (window.getProject() == null) {
            return;
        }

        // Get files
        pictures = window.getBottomPanel().getImagePanel().getFiles();
        if (pictures == null || pictures.isEmpty()) {
            // No pics loaded, do nothing
            if (!silent) {
                StringBuffer sb = new StringBuffer();
                sb.append(Messages.getString("AUTOFILL_NO_PICS")); //$NON-NLS-1$
                sb.append(Environment.NEWLINE);
                sb.append(Messages.getString("AUTOFILL_LOAD_PICS")); //$NON-NLS-1$
                SwingTools.showMessageDialog(window, sb.toString(), Messages.getString("CANT_PROCEED"),
                        JOptionPane.QUESTION_MESSAGE, Environment.getWarningIcon());

            }

            logInfo("No pictures loaded into the project, exiting"); //$NON-NLS-1$

            return;
        }

        List<File> otherPictures = editor.getNonProofPictures();
        for (File f : otherPictures) {
            // List.remove(Object) drops only the first match, so a file listed twice in pictures
            // keeps one copy.
            if (pictures.contains(f)) {
                pictures.remove(f);
            }
        }

        // Get book type
        BookType bookType = editor.getBook().getType();

        // Get book theme
        bookTheme = new BookThemeDAO().retrieveTheme(editor.getBook().getThemeID());

        // Determine grid
        Dimension grid = editor.getFirstProofBookPage().getPage().getProofBookGrid();

        // Create a buildable book
        buildable = BuildableBook.getProofBook(bookType, bookTheme);

        // Create the builder
        ProofBookLayoutBuilder builder = new ProofBookLayoutBuilder(buildable, pictures);

        // The builder returns how many proof pages the pictures need on this grid, or -1 if the
        // grid is unsuitable. In that case the method ends without a message.
        int requiredPages = builder.isGridSuitable(grid, editor.getNonProofPages().size());

        // Check if the in-use grid is suitable
        if (requiredPages != -1) {
            // Grid is suitable. Add/remove pages as required
            preparePages(requiredPages, grid);

            // Create the layouts
            HashMap<Integer, PageLayout> pageMap = builder.createBookLayout(requiredPages, grid, false);

            // Apply layouts to editor pages
            Iterator<PageLayout> i = pageMap.values().iterator();
            PageLayout layout;
            for (ProofBookEditorPage page : editor.getProofPages()) {
                // One layout is taken per proof page, in the map's iteration order. The map must
                // hold at least as many entries as there are proof pages, or next() throws
                // NoSuchElementException. A null layout leaves that page and its grid unchanged.
                layout = i.next();
                if (layout != null) {
                    page.loadLayout(layout);
                    page.getPage().setProofBookGrid(grid);
                }
            }
            // Preparing pages and loading layouts happen on the calling thread; only filling and
            // formatting run in the worker.
            execute();
        }
    }

    /**
     * This method adds and removes pages as needed.
     * 
     * @param numOfProofPages
     *            Number of pages required for the proof book
     */
    private List<EditorPage> preparePages(int numOfProofPages, Dimension grid) {
        List<EditorPage> result = null;

        // diff compares the required count with the current proof pages. With 7 required and 5
        // present it is 2, so two pages are added.
        int diff = numOfProofPages - editor.getProofPages().size();

        if (diff > 0) {
            // Pages need to be added to the book
            result = new ArrayList<EditorPage>(diff);

            int insertionIndex = 0;
            insertionIndex = editor.getLastPageNumber();

            Page page;
            // Loop through the number of pages to add and add a page
            for (int i = 1; i <= diff; i++) {
                page = new Page();
                // New pages are numbered after the editor's last page number: with last page 8 and
                // diff 2 they become 9 and 10.
                page.setNumber(insertionIndex + i);
                page.setProofBookGrid(grid);
                result.add(editor.addPage(page));
            }
        } else if (diff < 0) {
            // Pages need to be removed
            diff = Math.abs(diff);
            List<ProofBookEditorPage> pages = editor.getProofPages();
            // Removes the first |diff| proof pages, highest index first. With 5 present and 3
            // required, index 1 and then index 0 are removed. Counting down keeps the lower
            // indices pointing at the same pages if the list shrinks as pages go.
            for (int i = diff - 1; i >= 0; i--) {
                editor.removePage(pages.get(i));
            }
        }

        // The added pages, or null when no page was added.
        return result;
    }

    private void execute() {
        // A new Worker is built on every call because a SwingWorker executes only once; this lets
        // redoIt run the fill again.
        Worker worker = new Worker();

        // The worker passes this command to the window's registerCommand in done().
        worker.setToRegister(this);
        worker.addPropertyChangeListener(new Updater());
        // The command listens to the worker as well as the Updater, so the worker's state and page
        // events are re-fired to the action's own listeners.
        worker.addPropertyChangeListener(this);
        worker.execute();
    }

    @Override
    public boolean canUndo() {
        return canUndo;
    }

    public void setCanUndo(boolean value) {
        this.canUndo = value;
    }

    @Override
    public void undoIt() {
        // A null or empty map does nothing, not even the picture-list refresh.
        if (savedFrames != null && !savedFrames.keySet().isEmpty()) {
            Iterator i = savedFrames.keySet().iterator();
            PictureImage pic;
            while (i.hasNext()) {
                pic = (PictureImage) i.next();
                pic.formatPicture((File) savedFrames.get(pic));
            }
            window.getUIContext().getBookImagesPanel().addActiveList(editor.getBookPictures(true));
        }
    }

    @Override
    public void redoIt() {
        // Redo reuses pictures, buildable and bookTheme from the last doIt, without preparing
        // pages or loading layouts again.
        execute();
    }

    /**
     * @see com.bridevik.photobook.command.SimpleCommand#copy()
     */
    @Override
    public SimpleCommand copy() {
        return new ProofBookAutofillCommand(this);
    }

    /**
     * 
     * Class <code>Worker</code> fills the proof pages with the pictures and formats them in the background.
     * 
     */
    class Worker extends SwingWorker implements PropertyChangeListener {
        ProofBookAutofillCommand toRegister = null;
        private volatile Throwable failure;

        Worker() {
            // editor must already be set, which doIt does before it calls execute.
            ProofBookAutofillCommand.this.editor.addPropertyChangeListener(this);
        }

        public void setToRegister(ProofBookAutofillCommand command) {
            this.toRegister = command;
        }

        protected Object doInBackground() throws Exception {

            // A fresh map replaces the previous run's saved frames; this runs on the worker
            // thread.
            savedFrames = new HashMap();

            Vector commands = null;
            try {
                // Disable UI commands
                commands = window.getCommandContext().disableActiveCommands();

                // Disable firing of change events on the book
                editor.setListeningToChanges(false);
                // Change events stay off during both filling and formatting. The finally block
                // turns them back on and re-enables the commands even if either step throws.
                editor.fillProofPages(pictures, null);

                BookFormattingHelper.formatBook(editor.getProofPages(), buildable, bookTheme, null);
            } catch (Throwable t) {
                // The failure is logged and kept. done() shows the error dialog only after it has
                // refreshed the pictures and revalidated the book.
                logError("Autofill: error in execution", t); //$NON-NLS-1$
                failure = t;
            } finally {
                window.getCommandContext().enableCommands(commands);
                editor.setListeningToChanges(true);
            }

            return null;
        }

        public void propertyChange(PropertyChangeEvent evt) {
            // Every editor property change is relayed without filtering; SwingWorker delivers them
            // to its listeners on the event dispatch thread.
            firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
        }

        @Override
        protected void done() {
            // Registration, save marking and revalidation happen even when the run failed.
            window.registerCommand(toRegister);
            editor.removePropertyChangeListener(this);

            window.getUIContext().getBookImagesPanel().addActiveList(editor.getBookPictures(true));
            window.markForSave(true);
            editor.revalidateBook();
            if (failure != null) {
                SwingTools.showMessageDialog(window, Messages.getString("AUTOFILL_FAILED"), //$NON-NLS-1$
                        Messages.getString("PROBLEM_ENCOUNTERED"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            }

            logEnd();
        }

    }

    class Updater implements PropertyChangeListener {
        StatusBar status;
        JProgressBar progress;
        int numberOfPages;

        MessageFormat mf = new MessageFormat(Messages.getString("AUTOFILL_LOADING_PAGES")); //$NON-NLS-1$

        Updater() {
            init();
        }

        private void init() {
            numberOfPages = window.getUIContext().getBookEditor().getPageCount();

            status = window.getUIContext().getStatusBar();
            progress = status.getProgressBar();
            progress.setMinimum(-1);
            // The range -1 to numberOfPages - 1 makes the front cover, at value 0, count as the
            // first step. pictures must be non-null here, since its size goes into the label.
            progress.setMaximum(numberOfPages - 1);
            progress.setString(MessageFormat.format(Messages.getString("AUTOFILL_LOADING_PICS"), //$NON-NLS-1$
                    pictures.size()));
            status.displayProgressBar();
        }

        public void propertyChange(PropertyChangeEvent evt) {
            if ("PAGE_LOADED".equals(evt.getPropertyName())) {
                updateDisplay((Integer) evt.getNewValue());
            } else if ("state".equals(evt.getPropertyName()) && evt.getNewValue().equals(SwingWorker.StateValue.DONE)) {
                status.hideProgressBar();
            }
        }

        public void updateDisplay(int pageNum) {
            int page = 0;
            String display = ""; //$NON-NLS-1$
            // 0 is the front cover, and 1000 is the back cover, which fills the bar to its
            // maximum. Other numbers are inner pages counted against numberOfPages - 2, so page 4
            // of a 12-page book uses arguments 4 and 10.
            switch (pageNum) {
            case 0:
                page = 0;
                display = Messages.getString("AUTOFILL_LOADING_FRONT");
                break;
            case 1000:
                page = numberOfPages - 1;
                display = Messages.getString("AUTOFILL_LOADING_BACK");
                break;
            default:
                page = pageNum;
                Object[] args = { pageNum, numberOfPages - 2 };
                display = mf.format(args);
            }

            progress.setString(display);
            progress.setValue(page);

            // The browse panel is not scrolled; a page is selected only if it is already visible.
            // The raw pageNum is tested, so the back-cover marker 1000 is compared as is.
            int startPage = window.getTopPanel().getBrowseBookPanel().getFirstVisiblePage();
            int lastPage = window.getTopPanel().getBrowseBookPanel().getLastVisiblePage();

            // If the browse panel is displaying the page being loaded, highlight it
            if (pageNum >= startPage && pageNum <= lastPage) {
                window.getTopPanel().getBrowseBookPanel().setSelectedPage(pageNum);
            }
        }
    }

    /**
     * @see com.bridevik.photobook.command.SimpleCommand#commit()
     */
    @Override
    public void commit() {
        // This replaces the base commit, so the listeners stay registered. Only window, editor,
        // pictures and savedFrames are released, after which undoIt does nothing.
        cleanup();
    }

    private void cleanup() {
        window = null;
        editor = null;
        pictures = null;
        savedFrames = null;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // AbstractAction.firePropertyChange passes the worker's events on to this action's
        // property change listeners.
        firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
    }
}
