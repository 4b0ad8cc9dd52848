/*
 * Fills the proof pages of the open proof book with the pictures loaded in the bottom image panel,
 * leaving out those the editor reports as non-proof pictures. doIt gathers the pictures and asks
 * ProofBookLayoutBuilder whether the first proof page's grid fits them. If it fits, execute runs
 * at once; if not, a ProofBookGridDialog is shown and stateChanged runs execute with the grid and
 * page count chosen there. execute lays out the pages and hands filling and formatting to a
 * Worker, while Updater drives the status bar progress from the worker's events. The fields set by
 * doIt or stateChanged are read by execute, the worker and checkSpine, and commit clears them.
 */
package com.bridevik.photobook.command;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.builder.BuildableBook;
import com.bridevik.photobook.builder.ProofBookLayoutBuilder;
import com.bridevik.photobook.dao.BookThemeDAO;
import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.domain.Spine;
import com.bridevik.photobook.editor.book.ProofBookEditor;
import com.bridevik.photobook.editor.book.ProofBookEditorPage;
import com.bridevik.photobook.helper.BookFormattingHelper;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.StatusBar;
import com.bridevik.photobook.ui.dialog.ProofBookGridDialog;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.photobook.util.SizeCalculator;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingworker.SwingWorker;

/**
 * Fills a Proof Book with the selected pictures in valid order
 */
public class ProofBookAutofillCommand extends SimpleCommand implements PropertyChangeListener, ChangeListener
{
	protected static final boolean DEBUG = false;
	private static final long serialVersionUID = 1L;
	private ProofBookEditor editor;
	private List<File> pictures;	
	private BuildableBook buildable = null;
	private BookTheme bookTheme = null;
	/**
	 * Maps each PictureImage to the File that undoIt formats it back to.
	 */
	private HashMap savedFrames = null;
	private boolean canUndo = false;
	private int requiredPages = 0;
	private Dimension grid = null;
	/**
	 * Page count minus two, taken before preparePages changes it, so checkSpine can compare the
	 * old spine width with the new one.
	 */
	private int prevNumOfPages;

	public ProofBookAutofillCommand(String name, MainWindow window)
	{
		super(name, window);
	}
	
	/**
	 * Copies references, not contents, so the copy shares the original's picture list, map and
	 * grid. window is set here because the SimpleCommand memento constructor does not copy it.
	 */
	public ProofBookAutofillCommand(ProofBookAutofillCommand begin)
	{
		super(begin);
		this.window = begin.window;
		this.editor = begin.editor;
		this.pictures = begin.pictures;
		this.buildable = begin.buildable;
		this.bookTheme = begin.bookTheme;
		this.savedFrames = begin.savedFrames;
		this.canUndo = begin.canUndo;
		this.requiredPages = begin.requiredPages;
		this.grid = begin.grid;
		this.prevNumOfPages = begin.prevNumOfPages;
	}

	public void actionPerformed(ActionEvent e)
	{
		doIt();
	}

	public void doIt()
	{
		doIt(false);
	}
	
	/**
	 * silent only hides the no-pictures warning; the log entry and early return still happen.
	 * editor is read before the project check, so it is assigned even when no project is open.
	 */
	public void doIt(boolean silent)
	{
		logStart();
		editor = (ProofBookEditor) window.getUIContext().getBookEditor();
		if (window.getProject() == null)
		{
			return;
		}
		
		pictures = window.getBottomPanel().getImagePanel().getFiles();
		if ((pictures == null) || (pictures.isEmpty()))
		{
			if(!silent)
			{
				StringBuffer sb = new StringBuffer();
				sb.append(Messages.getString("AUTOFILL_NO_PICS"));
				sb.append(Environment.NEWLINE);
				sb.append(Messages.getString("AUTOFILL_LOAD_PICS"));
				SwingTools.showMessageDialog(window, sb.toString(), Messages.getString("CANT_PROCEED"), 3, Environment.getWarningIcon());
			}
			logInfo("No pictures loaded into the project, exiting");
			return;
		}
		else
		{
			// Each removal uses equals and drops only the first match, so a file listed twice in
			// pictures keeps one entry.
			List<File> otherPictures = editor.getNonProofPictures();
			for (File f : otherPictures)
			{
				if (pictures.contains(f))
					pictures.remove(f);
			}
		}
				
		BookType bookType = editor.getBook().getType();
		bookTheme = new BookThemeDAO().retrieveTheme(editor.getBook().getThemeID());
		
		grid = editor.getFirstProofBookPage().getPage().getProofBookGrid();
		
		buildable = BuildableBook.getProofBook(bookType, bookTheme);
		ProofBookLayoutBuilder builder = new ProofBookLayoutBuilder(buildable, pictures);
		
		// -1 means the current grid does not suit these pictures; any other value is the page
		// count execute will prepare.
		requiredPages = builder.isGridSuitable(grid, editor.getUsedNonProofPages().size());
		
		if (requiredPages != -1)
		{
			execute();
		}
		else
		{
			ProofBookGridDialog dialog = new ProofBookGridDialog(window.getWindow());
			// The dialog receives the same book type, theme, pictures and non-proof page count;
			// its result arrives through stateChanged.
			dialog.init(editor.getBook().getType(), new BookThemeDAO().retrieveTheme(editor.getBook().getThemeID()), pictures, editor.getUsedNonProofPages().size(), window);
			dialog.addChangeListener(this);
			dialog.show();
		}
	}

	private void execute()
	{
		prevNumOfPages = editor.getPageCount() - 2;
		editor.preparePages(requiredPages, grid);
		
		ProofBookLayoutBuilder builder = new ProofBookLayoutBuilder(buildable, pictures);
		Map<Integer, PageLayout> pageMap = builder.createBookLayout(requiredPages, grid, false);
		// Layouts are paired with proof pages in the order the map yields its values. The map must
		// hold at least one entry per proof page, or next() throws. A null layout leaves its page
		// as it is.
		Iterator<PageLayout> i = pageMap.values().iterator();
		for (ProofBookEditorPage page : editor.getProofPages())
		{
			PageLayout layout = i.next();
			if (layout != null)
			{
				page.loadLayout(layout);
				page.getPage().setProofBookGrid(grid);
			}
		}
		
		// Updater shows progress from the worker's events, and this command re-fires the same
		// events to its own listeners.
		Worker worker = new Worker();
		worker.setToRegister(this);
		worker.addPropertyChangeListener(new Updater());
		worker.addPropertyChangeListener(this);
		worker.execute();
	}

	public boolean canUndo()
	{
		return canUndo;
	}

	public void setCanUndo(boolean value)
	{
		this.canUndo = value;
	}
	
	/**
	 * Restores each saved picture to its stored file, then rebuilds the book images panel from the
	 * editor's current pictures.
	 */
	public void undoIt()
	{
		if ((savedFrames == null) || (savedFrames.keySet().isEmpty()))
		{
			return;
		}
		Iterator i = savedFrames.keySet().iterator();
		while (i.hasNext())
		{
			PictureImage pic = (PictureImage) i.next();
			pic.formatPicture((File)savedFrames.get(pic));
		} 
		window.getUIContext().getBookImagesPanel().addActiveList(editor.getBookPictures(true));
	}
	
	/**
	 * Reruns layout and filling with the grid and requiredPages kept from the last run; it needs
	 * editor and window, which commit sets to null.
	 */
	public void redoIt()
	{
		execute();
	}

	public SimpleCommand copy()
	{
		return new ProofBookAutofillCommand(this);
	}
	
	/**
	 * The constructor subscribes the worker to the editor, so editor events such as PAGE_LOADED
	 * are re-fired to the worker's listeners. done removes that subscription.
	 */
	class Worker extends SwingWorker implements PropertyChangeListener
	{
		ProofBookAutofillCommand toRegister = null;
		
		Worker()
		{
			editor.addPropertyChangeListener(this);
		}
		
		public void setToRegister(ProofBookAutofillCommand toRegister)
		{
			this.toRegister = toRegister;
		}
		
		protected Object doInBackground() throws Exception
		{
			// A fresh map per run, so undoIt only sees pictures saved during this fill.
			savedFrames = new HashMap();
			Vector commands = null;
			try
			{
				// Other commands are disabled and editor change tracking is off while pages are
				// filled. The finally block restores both, even after an error.
				commands = window.getCommandContext().disableActiveCommands();
				editor.setListeningToChanges(false);

				// pick all the pictures in the Project
				editor.fillProofPages(pictures, null);

				BookFormattingHelper.formatBook(editor.getProofPages(), buildable, bookTheme, null);
			}
			catch (Throwable t)
			{
				// Errors are logged and swallowed, so done still runs and registers the command.
				logError("Autofill: error in execution", t);
				return null;
			}
			finally
			{
				window.getCommandContext().enableCommands(commands);
				editor.setListeningToChanges(true);
				// The pictures panel, the spine and its dialog are changed on the event thread,
				// still ahead of done().
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						window.getUIContext().getBookImagesPanel().addActiveList(editor.getBookPictures(true));
						checkSpine();
					}
				});
			}
			return null;
		}

		public void propertyChange(PropertyChangeEvent evt)
		{
			firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());			
		}
		
		/**
		 * Registers the command for undo, marks the project as changed and revalidates the book
		 * whether or not the fill succeeded.
		 */
		protected void done()
		{
			window.registerCommand(toRegister);
			editor.removePropertyChangeListener(this);
			window.getUIContext().getBookImagesPanel().addActiveList(editor.getBookPictures(true));
			window.markForSave(true);
			editor.revalidateBook();
			logEnd();
		}
	}
	
	/**
	 * Resizes the spine only when the new page count gives a different spine width. If the spine
	 * has content, its items are moved so they stay in the same place relative to the spine.
	 */
	private void checkSpine()
	{
		if (editor.getSpine() == null)
			return;
		Spine spine = window.getBook().getType().getSpine();
		float oldWidth = spine.getSpineWidth(prevNumOfPages);
		float currentWidth = spine.getSpineWidth(editor.getPageCount() - 2);
		
		if (oldWidth != currentWidth)
		{
			int oldSpineWidth = editor.getSpine().getWidth();
			int spineWidth = SizeCalculator.translateToScreen(window.getSizeCalculator().getSpineWidth(editor.getPageCount() - 2));
			int spineHeight = SizeCalculator.translateToScreen(window.getBook().getType().getHeight());
			
			editor.getView().configurePageView(editor.getSpine(), new Dimension(spineWidth, spineHeight), true);
			editor.getView().recalculate();
			editor.getView().refresh();
			if (editor.getSpine().pageHasContent())
			{
				// Half the absolute width change, negative when the spine shrinks. Example: from
				// 40 to 50 pixels gives 10 >> 1 = 5, so items move 5 right; from 50 to 40 they
				// move 5 left.
				int delta = Math.max(spineWidth, oldSpineWidth) - Math.min(spineWidth, oldSpineWidth);
				delta = delta >> 1;
				// shift right, if left, v.v.
				delta = (oldSpineWidth > spineWidth) ? (-delta) : delta;
				// go through all pictures in the spine and update their positions
				for (BaseDrawingPanel component : editor.getSpine().getItems())
				{
					component.setLocation(component.getX() + delta, component.getY());
				}
				
				JOptionPane.showMessageDialog(window, Messages.getString("SPINE_CHANGED_REASON"), Messages.getString("SPINE_CHANGED"), JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}
	
	/**
	 * Created on the event thread in execute, before the worker starts, so the progress bar range
	 * uses the page count after preparePages.
	 */
	class Updater implements PropertyChangeListener
	{
		StatusBar status;
		JProgressBar progress;
		int numberOfPages;
		
		MessageFormat mf = new MessageFormat(Messages.getString("AUTOFILL_LOADING_PAGES"));
		
		Updater()
		{
			init();
		}
		
		private void init()
		{
			numberOfPages = window.getUIContext().getBookEditor().getPageCount();
			status = window.getUIContext().getStatusBar();
			progress = status.getProgressBar();
			progress.setMinimum(-1);
			// The range runs from -1 to the last page index.
			progress.setMaximum(numberOfPages - 1);
			progress.setString(MessageFormat.format(Messages.getString("AUTOFILL_LOADING_PICS"), new Object[] { new Integer(pictures.size()) }));
			status.displayProgressBar();
		}

		public void propertyChange(PropertyChangeEvent evt)
		{
			if ("PAGE_LOADED".equals(evt.getPropertyName()))
			{
				updateDisplay(((Integer) evt.getNewValue()).intValue());
			}
			else if ("state".equals(evt.getPropertyName()))
			{
				if (evt.getNewValue().equals(SwingWorker.StateValue.DONE))
				{
					status.hideProgressBar();
				}
			}
		}
		
		/**
		 * Event 0 puts the bar at the front cover (0). Event 1000 puts it at the back cover (the
		 * last index). Event 1005 leaves the bar at 0 with empty text. Any other value n is shown
		 * as n of the page count minus two; in a 22-page book, event 5 sets the bar to 5 and
		 * formats 5 and 20.
		 */
		public void updateDisplay(int pageNum)
		{
			int page = 0;
			String display = "";
			switch (pageNum)
			{
				// front cover
				case 0:
				{
					page = 0;
					display = Messages.getString("AUTOFILL_LOADING_FRONT");
					break;
				}
				// back cover
				case 1000:
				{
					page = numberOfPages - 1;
					display = Messages.getString("AUTOFILL_LOADING_BACK");
					break;
				}
				case 1005:
				{
					break;
				}
				default:
				{
					page = pageNum;
					Object[] args = new Object[] {new Integer(pageNum), new Integer(numberOfPages - 2)};
					display = mf.format(args);
				}
			}
			progress.setString(display);
			progress.setValue(page);
			// if current edited page is currently displayed - mark it instead
			int startPage = window.getTopPanel().getBrowseBookPanel().getFirstVisiblePage();
			int lastPage = window.getTopPanel().getBrowseBookPanel().getLastVisiblePage();
			// Uses the raw event value, so the back cover code 1000 only selects a page if that
			// number falls in the visible range.
			if ((pageNum >= startPage) && (pageNum <= lastPage))
			{
				window.getTopPanel().getBrowseBookPanel().setSelectedPage(pageNum);
			}
		}
	}

	public void commit() 
	{
		cleanup();
	}
	
	/**
	 * Ends the command's life: execute, redoIt and undoIt no longer work afterwards, as window and
	 * editor are null.
	 */
	private void cleanup()
	{
		window = null;
		editor = null;
		pictures = null;
		savedFrames = null;
		grid = null;
	}
	
	public void propertyChange(PropertyChangeEvent evt)
	{
		// we were listening to the worker's changes - now we are passing them up
		firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
	}

	/**
	 * execute runs while the dialog is still showing; the dialog is hidden and disposed only
	 * afterwards.
	 */
	public void stateChanged(ChangeEvent e)
	{
		if (e.getSource() instanceof ProofBookGridDialog)
		{
			ProofBookGridDialog dialog = (ProofBookGridDialog) e.getSource();
			grid = dialog.getGrid();
			requiredPages = dialog.getNumberOfPages();
			execute();
			dialog.setVisible(false);
			dialog.dispose();
		}
	}

	/**
	 * Sets the list to use in the builder to create the Layout list from
	 * @param pictures the pictures to set
	 */
	public void setPictures(List<File> pictures)
	{
		// doIt overwrites this list, so a value set here only reaches execute on paths that skip
		// doIt, such as redoIt.
		this.pictures = pictures;
	}
}
