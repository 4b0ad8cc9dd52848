/*
 * Saves the open book under a new name as a new project. actionPerformed records the window's
 * current project in oldProject and then calls doIt. doIt asks for a name and checks it, asking
 * again on a bad answer. It then rejects an invalid page count, or builds a new BookProject from
 * the editor's pages and spine and the image panel's files. The new project becomes the window's
 * project and is saved through a BookProjectDAO whose directory getBooksTOC picks from oldProject.
 */
package com.bridevik.photobook.command;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.laf.BrideVikLookAndFeel;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.dao.BookProjectDAO;
import com.bridevik.photobook.dao.ProductFamilyDAO;
import com.bridevik.photobook.domain.Book;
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
 * Performs the "save as" operation for a book and creates a new BookProject out of it and stores it
 * 
 */
public class BookSaveAsCommand extends SimpleCommand {

	private static final long serialVersionUID = 1L;
	/**
	 * The project open when the command started; doIt and getBooksTOC read it, so it must be set
	 * before either runs.
	 */
	private BookProject oldProject;

	/**
	 * Constructor
	 * 
	 * @param text
	 *            the text to display for this command
	 * @param window
	 *            reference to the main window
	 */
	public BookSaveAsCommand(String text, MainWindow window) {
		super(text, window);
	}

	/**
	 * Catch the event when save as was chosen
	 * 
	 * @param e
	 *            the action event
	 */
	public void actionPerformed(ActionEvent e) {
		oldProject = window.getProject();

		// With nothing open there is nothing to copy, so the command ends without logging a start.
		if (oldProject == null) {
			return;
		}

		doIt();
	}

	/**
	 * Perform the command
	 */
	public void doIt() {
		logStart();

		// The DAO works in the directory chosen from the old project's category and the book's
		// product family.
		BookProjectDAO dao = new BookProjectDAO(getBooksTOC());

		StringBuffer sb = new StringBuffer();
		sb.append(Messages.getString("BOOK_NEW_NAME"));
		sb.append(Environment.NEWLINE);
		sb.append(MessageFormat.format(Messages.getString("ILLEGAL_CHARS_ADVICE"), FileHelper.getIllegalChars()));
		String name = (String) SwingTools.showInputDialog(window, sb.toString(),
				Messages.getString("PROJECT_SAVE_AS_NEW"), JOptionPane.QUESTION_MESSAGE, null, null, "");
		// A null answer means the input dialog was cancelled.
		if (name == null) {
			logCancel();
			return;
		}

		name = name.trim();
		boolean runagain = false;

		// Validate the new name; ask again when it is empty, illegal or the same as the current one
		if (name.length() > 0) {
			if (!FileHelper.isValidFileName(name)) {
				SwingTools.showMessageDialog(window,
						MessageFormat.format(Messages.getString("ILLEGAL_CHARS_ADVICE"), FileHelper.getIllegalChars()),
						Messages.getString("NAME_ILLEGAL_CHARS"), JOptionPane.ERROR_MESSAGE);
				name = null;
				runagain = true;
			} else if (name.equalsIgnoreCase(oldProject.getName())) {
				// The match ignores case, so renaming "Trip" to "trip" is refused.
				SwingTools.showMessageDialog(window, Messages.getString("BOOK_NAME_SAME"),
						Messages.getString("BOOK_NAME_ILLEGAL"), JOptionPane.ERROR_MESSAGE);
				name = null;
				runagain = true;
			} else if (dao.getSummariesAsMap(true).containsKey(name.toLowerCase())) {
				// Option 0 overwrites and option 1 asks for a new name; option 1 is also the
				// default button.
				Object[] options = { Messages.getString("OVERWRITE"), Messages.getString("NEW_NAME") };
				sb = new StringBuffer();
				sb.append(MessageFormat.format(Messages.getString("BOOK_NAME_EXISTS"), name));
				sb.append(Environment.NEWLINE);
				sb.append(Messages.getString("WANT_TO_REPLACE"));
				int n = SwingTools.showOptionDialog(window, sb.toString(), Messages.getString("BOOK_EXISTS"),
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, Environment.getWarningIcon(),
						options, options[1]);
				// Choosing 0 (overwrite) leaves runagain false, so the save goes ahead and
				// replaces the existing project of that name.
				if (n == 1) {
					// Ask for a new name
					name = null;
					runagain = true;
				} else if (n == -1) {
					logCancel();
					return;
				}
			}
		} else {
			SwingTools.showMessageDialog(window, Messages.getString("BOOK_NAME_EMPTY"),
					Messages.getString("BOOK_NAME_ILLEGAL"), JOptionPane.ERROR_MESSAGE);
			name = null;
			runagain = true;
		}

		if (runagain) {
			// Each retry is a fresh doIt call, with its own logStart and name prompt, and this
			// call does nothing more afterwards.
			doIt();
		} else {
			// Check whether we have an odd number of pages here
			if (!window.getUIContext().getBookEditor().isNumberOfPagesValid()) {
				// The editor holds two pages more than the book, so an editor count of 23 is
				// logged as 21. Nothing is saved and the window keeps its old project.
				logError("Number of pages is invalid (odd number): "
						+ (window.getUIContext().getBookEditor().getPageCount() - 2));
				SwingTools.showMessageDialog(window, DialogHelper.makeReportInstructionsOddPageCount(window),
						Messages.getString("BOOK_CANT_SAVE"), JOptionPane.QUESTION_MESSAGE, Environment
								.getWarningIcon());

				ErrorReportDialog dialog = new ErrorReportDialog(window.GetFrame(), DialogHelper
						.makeReportReasonOddPageCount(window));
				dialog.setReason("Number of pages is invalid (odd number): "
						+ (window.getUIContext().getBookEditor().getPageCount() - 2));
				dialog.show();

			} else {
				// The wait cursor stays until the new project is saved, and the previous cursor is
				// then put back.
				Cursor defaultCursor = window.getCursor();
				window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// Create new project out of the current book
				BookProject project = new BookProject();
				project.setName(name);
				// The creation date is today's date in the default locale's date format.
				project.setCreationDate(DateFormat.getDateInstance().format(new Long(System.currentTimeMillis())));
				project.setCategory(oldProject.getCategory());

				Book book = new Book();

				// Only the product comes from the old book; pages and spine are taken from the
				// editor as they are now.
				book.setProduct(oldProject.getBook().getProduct());

				book.setPages(window.getUIContext().getBookEditor().extractPages());
				book.setSpine(window.getUIContext().getBookEditor().extractSpine());
				
				project.setBook(book);
				project.setDescription(book.getType().getShortDescription());
				Vector images = window.getBottomPanel().getImagePanel().getFiles();
				project.setImages(images);

				// The window switches to the new project before saving, so setWindowTitle below
				// shows the new name.
				window.setProject(project);

				project.setLocation(dao.getProjectDirectory().toString());
				dao.save(project);
				setWindowTitle();
				// The undo history is cleared and the window is marked as needing no save, since
				// the new project now matches the editor.
				window.clearUndo();
				window.markForSave(false);
				// Listeners get "saveas" with an empty old value and the new project name.
				firePropertyChange("saveas", "", project.getName());
				window.setCursor(defaultCursor);
				logInfo("New book name - " + name);
				logEnd();
			}
		}

	}

	private File getBooksTOC() {
		// 0 selects the books directory; any failure while looking up the family also falls back
		// to 0.
		int familyType = 0;
		try {
			if (window.getBook().getType().getProductFamily() != null) {
				ProductFamilyDAO pfd = new ProductFamilyDAO();
				ProductFamily family = pfd.retrieveFamily(window.getBook().getType().getProductFamily());
				familyType = family.getType();
			}
		} catch (Exception e) {
			familyType = 0;
			Debug.debug("Handled caught Exception. " + e.getMessage());
			Debug.debug(e);
		}

		// Category 2 always goes to proof books; otherwise family type 0 goes to books and any
		// other type goes to albums.
		return (oldProject.getCategory() == 2) ? PhotoBookApp.getProofBooksTOC()
				: ((familyType == 0) ? PhotoBookApp.getBooksTOC() : PhotoBookApp.getAlbumsTOC());
	}

	/**
	 * Builds the title as "name - short description" from the window's current project.
	 */
	private void setWindowTitle() {
		StringBuffer sb = new StringBuffer();
		sb.append(window.getProject().getName());
		sb.append(" - ");
		sb.append(window.getProject().getBook().getType().getShortDescription());
		window.setWindowTitle(sb.toString());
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
