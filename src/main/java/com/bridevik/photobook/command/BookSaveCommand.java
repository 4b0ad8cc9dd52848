package com.bridevik.photobook.command;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.laf.BrideVikLookAndFeel;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.dao.BookProjectDAO;
import com.bridevik.photobook.dao.ProductFamilyDAO;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.domain.ProductFamily;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.dialog.DialogHelper;
import com.bridevik.photobook.ui.dialog.ErrorReportDialog;
import com.bridevik.utils.FileHelper;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.sanselan.util.Debug;

/**
 * Performs the save operation for a book
 *
 */
public class BookSaveCommand extends SimpleCommand {

    private static final long serialVersionUID = 1L;
    private BookProject project;
    private File booksTOC;
    /**
     * Set to true when a run saved; execute clears it before each run.
     */
    private boolean performed;
    //flag to specify is the project saved is the one loaded in window
    private boolean projectLoaded = false;
    /**
     * Constructor
     *
     * @param text
     *            the text to display for this command
     * @param window
     *            reference to the main window
     */
    public BookSaveCommand(String text, MainWindow window) {
        super(text, window);
    }

    /**
     * Catch the event when save was chosen
     *
     * @param e
     *            the action event
     */
    public void actionPerformed(ActionEvent e) {
        doIt();
    }

    /**
     * Perform the command
     */
    public void doIt() {
        logStart();

//		If project is not specified programatically, then get project from MainWindow
        if (project == null) {
            // With no project given through setProject, the window's project is saved.
            // setProject sets projectLoaded back to false.
            project = window.getProject();
            projectLoaded = true; 	//this is the project loaded in MainWindow
        }

        // Nothing to save: returns before logEnd and leaves performed unchanged.
        if (project == null) {
            return;
        }

        // getBooksTOC reads project's category when no booksTOC was set, so project must be
        // resolved first.
        BookProjectDAO dao = new BookProjectDAO(getBooksTOC());

        // The prompt appears only for an unnamed project or one still carrying the default name,
        // compared without case.
        if ((project.getName() == null)
                || BookProjectDAO.getDefaultProjectName(project).equalsIgnoreCase(project.getName())) {
            StringBuffer sb = new StringBuffer();
            sb.append(Messages.getString("BOOK_GIVE_NAME"));
            sb.append(Environment.NEWLINE);
            sb.append(MessageFormat.format(Messages.getString("ILLEGAL_CHARS_ADVICE"), FileHelper.getIllegalChars()));

            String name = (String) SwingTools.showInputDialog(window, sb.toString(),
                    Messages.getString("BOOK_SAVE_NEW"), JOptionPane.QUESTION_MESSAGE, null, null, "");
            if (name == null) {
                logCancel();
                project = null;
                return;
            }

            name = name.trim();
            boolean runagain = false;

            // Checks run in order: empty, illegal characters, then an existing name. There is no
            // same-as-current check here.
            if (name.length() <= 0) {
                SwingTools.showMessageDialog(window, Messages.getString("BOOK_NAME_EMPTY"),
                        Messages.getString("BOOK_NAME_ILLEGAL"), JOptionPane.ERROR_MESSAGE);
                name = null;
                runagain = true;
            } else if (!FileHelper.isValidFileName(name)) {
                SwingTools.showMessageDialog(window,
                        MessageFormat.format(Messages.getString("ILLEGAL_CHARS_ADVICE"), FileHelper.getIllegalChars()),
                        Messages.getString("NAME_ILLEGAL_CHARS"), JOptionPane.ERROR_MESSAGE);
                name = null;
                runagain = true;
            } else if (dao.getSummariesAsMap(true).containsKey(name.toLowerCase())) {
                Object[] options = { Messages.getString("OVERWRITE"), Messages.getString("NEW_NAME") };
                sb = new StringBuffer();
                sb.append(MessageFormat.format(Messages.getString("BOOK_NAME_EXISTS"), name));
                sb.append(Environment.NEWLINE);
                sb.append(Messages.getString("WANT_TO_REPLACE"));
                int n = SwingTools.showOptionDialog(window, sb.toString(), Messages.getString("BOOK_EXISTS"),
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, Environment.getWarningIcon(),
                        options, options[1]);

                // Index 1 is "New name", 0 is "Overwrite" and keeps the name, and -1 (dialog
                // closed) cancels.
                if (n == 1) {
                    // Ask for a new name
                    name = null;
                    runagain = true;
                } else if (n == -1) {
                    logCancel();
                    project = null;
                    return;
                }
            }

            if (runagain) {
                // project stays set and still has the default name, so the recursive call prompts
                // again.
                doIt();
                return;
            } else {
                project.setName(name);
                //Take the default setting for drawing on the inner covers
                //from the book type and update the default for the project
                project.setBooksDrawasOnInnerCovers(window.getBook().getType().getBookStart() == 1);

                logInfo("Book name - " + name);
            }

        }

        // Check whether we have an odd number of pages here - only when saving loaded project
        if (projectLoaded && !window.getUIContext().getBookEditor().isNumberOfPagesValid()) {
            // Only the window's project is checked. An odd count blocks the save and leaves
            // performed false.
            logError("Number of pages is invalid (odd number): "
                    + (window.getUIContext().getBookEditor().getPageCount() - 2));
            SwingTools.showMessageDialog(window, DialogHelper.makeReportInstructionsOddPageCount(window),
                    Messages.getString("BOOK_CANT_SAVE"), JOptionPane.QUESTION_MESSAGE, Environment.getWarningIcon());

            ErrorReportDialog dialog = new ErrorReportDialog(window.GetFrame(), DialogHelper
                    .makeReportReasonOddPageCount(window));
            dialog.setReason("Number of pages is invalid (odd number): "
                            + (window.getUIContext().getBookEditor().getPageCount() - 2));
            dialog.show();
            project = null;

//			If the book has 0 pages, do not save the book.
        } else if(window != null && window.getUIContext().getBookEditor().getPageCount() <= 2){
        	// Two or fewer editor pages means the book itself has none. It returns without saving
        	// or calling logEnd.
        	logError("THIS BOOK HAS 0 PAges. Do not save !!!");
            ErrorReportDialog dialog = new ErrorReportDialog(window.GetFrame(), DialogHelper
                    .makeReportReasonOddPageCount(window));
            dialog.setReason("TError in saving book. The book has no pages. Book will not be saved");
            dialog.show();
            project = null;
            return;
        } else {

            // window may be null here, so the cursor is only swapped when it exists. It is
            // restored once the save ends.
            Cursor defaultCursor = null;
            if (window != null) {
                defaultCursor = window.getCursor();
                window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }

            try {
            if (projectLoaded) {
                //Update book in MainWindow.
                window.getBook().setPages(window.getUIContext().getBookEditor().extractPages());
                window.getBook().setSpine(window.getUIContext().getBookEditor().extractSpine());
                //Update project Object
                Vector images = window.getBottomPanel().getImagePanel().getFiles();
                project.setImages(images);
                project.setLocation(dao.getProjectDirectory().toString());
                // The creation date is overwritten with today's date on every save.
                project.setCreationDate(DateFormat.getDateInstance().format(new Long(System.currentTimeMillis())));
                project.setDescription(window.getProject().getBook().getType().getShortDescription());
            }
            //PERSIST BOOK !!!!
            dao.save(project);

            if (projectLoaded) {
                setWindowTitle();
                window.clearUndo();
                window.markForSave(false);
            }

            performed = true;
            firePropertyChange("save", "", project.getName());

            // Cleared so a later run without setProject picks up the window's current project.
            project = null;

            logEnd();

            } finally {
                if (window != null) {
                    window.setCursor(defaultCursor);
                }
            }

        }

    }


    private File getBooksTOC() {
        // A TOC given through setBooksTOC takes precedence and is kept across runs.
        File result = booksTOC ;

        if (booksTOC == null) {
            int familyType = 0;
//			1) Extract Book from MainWindow
//			2) Extract product from book
//			3) Extract the product family code from the product
//			4) Use the DAO to extract product family type from code and then type tell if book or album
//			5) If productFamily is null or type 0 save the project in books, otherwise save in albums
            if (window.getBook().getType().getProductFamily() != null) {
                window.getBook();
                window.getBook().getType().getProductFamily();
                ProductFamilyDAO pfd = new ProductFamilyDAO();
                ProductFamily family = pfd.retrieveFamily(window.getBook().getType().getProductFamily());
                try{
                    // A null family from retrieveFamily ends up here through the exception and
                    // falls back to books.
                    familyType = family.getType();
                }catch(Exception e){
                    Debug.debug("Exception retiving product family info in getBooksTOC(). Use defaukt not to fail");
                    Debug.debug("Error: " + e.getMessage());
                    Debug.debug(e);
                    familyType = 0;
                }
            }

            // Category 2 goes to proof books. Otherwise family type 0 means books and any other
            // type means albums.
            result = (project.getCategory() == 2) ? PhotoBookApp.getProofBooksTOC()
                    : ((familyType == 0) ? PhotoBookApp.getBooksTOC() : PhotoBookApp.getAlbumsTOC());
        }
        return result;
    }

    private void setWindowTitle() {
        StringBuffer sb = new StringBuffer();
        // The name comes from the saved project, while the description comes from the window's
        // project.
        sb.append(project.getName());
        sb.append(" - ");
        sb.append(window.getProject().getBook().getType().getShortDescription());
        window.setWindowTitle(sb.toString());
    }

    /**
     * Perform the command and return true if book was saved
     */
    public boolean execute() {
        // Returns false when the user cancelled or validation stopped the save.
        performed = false;
        doIt();
        return performed;
    }

    /**
     * Set the project to be saved
     *
     * @param project
     */
    public void setProject(BookProject project) {
        // A project set here skips the editor sync and the odd-page check.
        this.project = project;
        this.projectLoaded = false;
    }

    /**
     * Set the books table of contents
     *
     * @param booksTOC
     */
    public void setBooksTOC(File booksTOC) {
        this.booksTOC = booksTOC;
    }

    /**
     * Allow Look & Feel to modify the button looks. Correctly depict the transparent text button
     *
     * @param b
     */
    public void prepareButtonLooks(JButton b) {
        ((BrideVikLookAndFeel) UIManager.getLookAndFeel()).getUISettings().prepareTransparentTextButton(b);
    }
}
