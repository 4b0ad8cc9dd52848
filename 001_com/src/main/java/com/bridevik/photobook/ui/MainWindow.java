package com.bridevik.photobook.ui;

import com.dordefen.shared.swing.safe.SafeJPanel;
import com.bridevik.framework.main.AppFrame;
import com.bridevik.framework.utils.AutoUpdate;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.photobook.command.CommandContext;
import com.bridevik.photobook.command.SimpleCommand;
import com.bridevik.photobook.dao.BookProjectDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.editor.PictureEditor;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.util.SizeCalculator;
import com.bridevik.photobook.util.UIContext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Main frame. It listens to the book editor view and refreshes the menus when the "selection"
 * property changes.
 */
public class MainWindow extends AppFrame implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;
	private BookProject project = null;
	private Book internalBook = null;
	BookProjectDAO dao = new BookProjectDAO();

	// north panel
	private TopPanel topPanel = new TopPanel(this);

	// panel registered for the editors
	private JPanel editorsPanel = new SafeJPanel();

	// south panel
	private BottomPanel bottomPanel = new BottomPanel(this);

	private BookMenuBar menuBar = new BookMenuBar();


	public void setApplicationTitle() {
		String title = UIManager.getDefaults()
				.getString("APPLICATION_NAME");
		setTitle(title);
	}

	public void init() {

		// Initialize Window Size And Properties from SizeCalculator
		setApplicationTitle();
		// Closing is left to the exit command, which is added as the window listener on the next
		// line.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(CommandContext.getInstance().getExitCommand());

		setSize(SizeCalculator.getInstance().getComponentSize("MainWindow"));
		setMinimumSize(SizeCalculator.getInstance().getMinComponentSize(
				"MainWindow"));

		// register Layered Pane in UI Context
		JLayeredPane layers = getLayeredPane();
		UIContext.getInstance().registerLayeredPane(layers);
		
		// register the editors Panel in UI Context
		UIContext.getInstance().registerEditorsPanel(editorsPanel);

		// set UndoHandler in CommandContext
		CommandContext.getInstance().setUndoHandler(fUndoManager);

		// Initialize Picture Editor
		PictureEditor pictureEditor = new PictureEditor();

		pictureEditor.init();
		UIContext.getInstance().registerPictureEditor(pictureEditor);

		// Initialize BookEditor
		BookEditor bookEditor = new BookEditor(this);

		UIContext.getInstance().registerBookEditor(bookEditor);
		
		// make Picture Editor listen to what BookEditor does
		 bookEditor.addBookItemListener(pictureEditor);

		// set internal Menu Bar using BookMenuBar facility
		menuBar.init();
		this.setJMenuBar(menuBar);

		// initialize all Layout Components
		layoutComponents();

		// listener is used to update the menus on selection changes
		bookEditor.getView().addPropertyChangeListener(this);

		// pack() sizes the frame from getPreferredSize, which is overridden to return the same
		// SizeCalculator size set above.
		pack();

		// Must follow pack() because it reads the final width and height. For example, a 1920x1080
		// screen and a 1000x700 frame give location (460, 190).
		center();

		// show the Main Window
		setVisible(true);

		// show Startup Dialog ask user to open new book or to load an
		// existing one
		StartupDialog ask = new StartupDialog(this);
		// showOptionDialog is modal, so this call blocks until the user chooses. The resize
		// listener below is added only after that.
		ask.show();

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// Lays out the content pane again after every resize.
				getContentPane().validate();
			}
		});

	}

	private void layoutComponents() {
		Container contentPane = this.getContentPane();
		// The "desktop" entry must be a Color, or the cast throws.
		contentPane.setBackground((Color) (PrivateLabelManager
				.getPreferedColors().get("desktop")));

		// add in the main layout components
		contentPane.add(topPanel, BorderLayout.NORTH);
		// Only north and south are filled here. editorsPanel is registered in UIContext but not
		// added to the content pane.
		contentPane.add(bottomPanel, BorderLayout.SOUTH);
	}

	// ===========================================
	// clear loaded project
	// ===========================================
	public void clearProject() {

		// The book editor stops listening before the list is reset, so the selection changes
		// caused by the reset never reach it.
		UIContext.getInstance().getBookEditor().clearBook();

		// clear the image checkbox list selection listener
		topPanel.getBrowseBookPanel().getList().removeListSelectionListener(UIContext.getInstance().getBookEditor());
		// clear the list
		topPanel.getBrowseBookPanel().resetList();
		// clear the list data and selection
		topPanel.resetBrowser();

		// clear the image panel
		bottomPanel.getImagePanel().resetList();
		// clear the already loaded project
		setProject(null);

		// clear the already loaded book
		this.setInternalBook(null);
	}

	private void updateLaF() {
		try {
			UIManager.setLookAndFeel("com.birosoft.liquid.LiquidLookAndFeel");
		}
		catch (Exception ex) {
		}

		SwingUtilities.updateComponentTreeUI(this);

		pack();
	}

	// centers on screen
	private void center() {

		Dimension ds = Toolkit.getDefaultToolkit().getScreenSize();
		this.setLocation((ds.width - this.getWidth()) / 2,
				(ds.height - this.getHeight()) / 2);
	}

	public void UpdateMenus() {
		updateMenus();
	}

	public void SetUndoMenu() {
	}

	@Override
	public String getFilePostfix() {
		return null;
	}

	public File ActualSave(File aFile) {
		return null;
	}

	@Override
	public File saveFile(Component c) {
		return null;
	}

	@Override
	protected AutoUpdate getAutoUpdate() {
		return null;
	}

	/**
	 * The undo stack stores sc.copy(), not sc itself. Then the document is marked unsaved and the
	 * menus are refreshed to show the new entry.
	 */
	public void registerCommand(SimpleCommand sc) {
 		// add a copy of the command to the Undo stack
		fUndoManager.registerCommand(sc.copy());
		
		// mark the document as needing save
		this.markForSave(kNeedSave);
		// update Menu items' text
		this.updateMenus();

	}

	@Override
	public void updateMenus() {

		CommandContext.getInstance().getUndoCommand().refresh();
		CommandContext.getInstance().getRedoCommand().refresh();

		menuBar.updateMenus();

	}

	public void propertyChange(PropertyChangeEvent evt) {

		// Property names are compared ignoring case. Any other property is ignored.
		if (evt.getPropertyName().equalsIgnoreCase("selection"))
			updateMenus();

	}

	public void clearUndo() {
		// Nothing happens when there is no undo manager.
		if (fUndoManager != null) {
			fUndoManager.reset();
			(menuBar).updateMenus();
		}
	}

	@Override
	public void setUndoMenu() {
	}

	@Override
	public File actualSave(File aFile) {
		return null;
	}

	/**
	 * @return Returns the book of the project.
	 */
	public Book getBook() {

		// Requires a loaded project. clearProject() sets it to null.
		return project.getBook();

	}

	/**
	 * @return Returns the project.
	 */
	public BookProject getProject() {
		return project;
	}

	/**
	 * @param project
	 *            The project to set.
	 */
	public void setProject(BookProject project) {
		this.project = project;
	}

	/**
	 * @return Returns the internalBook.
	 */
	public Book getInternalBook() {
		return internalBook;
	}

	/**
	 * @param internalBook
	 *            The internalBook to set.
	 */
	public void setInternalBook(Book internalBook) {
		this.internalBook = internalBook;
	}

	/**
	 * @return Returns the topPanel.
	 */
	public TopPanel getTopPanel() {
		return topPanel;
	}

	
	/**
	 * @return the bottomPanel
	 */
	public BottomPanel getBottomPanel() {
		return bottomPanel;
	}

	/**
	 * The size overrides below make layout and pack() use the SizeCalculator sizes for
	 * "MainWindow".
	 */
	@Override
	public Dimension getMinimumSize() {
		return SizeCalculator.getInstance().getMinComponentSize("MainWindow");
	}

	@Override
	public Dimension getPreferredSize() {
		return SizeCalculator.getInstance().getComponentSize("MainWindow");
	}

	@Override
	public Dimension getMaximumSize() {
		return SizeCalculator.getInstance().getMaxComponentSize("MainWindow");
	}

}
