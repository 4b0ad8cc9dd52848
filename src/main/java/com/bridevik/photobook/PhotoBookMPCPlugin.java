/*
 * Exposes photo book projects to a host as project items, each backed by a BookProjectSummary and
 * a thumbnail file. Each operation builds a BookProjectDAO over the TOC file from getBooksTOC and
 * drives a command taken from the main window's command context. The wizard and delete steps run
 * on the Swing thread through SwingTools.safeInvokeAndWait, and their results come back through
 * the runnable's setResult. A window is allocated through ApplicationHost before a book is created
 * or opened. Subclasses change the TOC file, project type, wizard and default name by overriding
 * the protected hooks.
 */
package com.bridevik.photobook;

import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.photobook.command.BookCloseCommand;
import com.bridevik.photobook.command.BookDeleteCommand;
import com.bridevik.photobook.command.BookOpenCommand;
import com.bridevik.photobook.command.InvokeEasyWizardCommand;
import com.bridevik.photobook.command.ProjectExportCommand;
import com.bridevik.photobook.command.ProjectImportCommand;
import com.bridevik.photobook.content.ContentManager;
import com.bridevik.photobook.dao.BookProjectDAO;
import com.bridevik.photobook.dao.BookTypesDAO;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.domain.BookProjectSummary;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.platform.ApplicationDescriptor;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.spi.AbstractProjectItem;
import com.bridevik.spi.ProjectItem;
import com.bridevik.spi.ProjectProviderSPI;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.HTTPUtils;
import com.bridevik.utils.ImportPackageProcessor;
import com.bridevik.utils.imaging.BaseImageTransforms;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.MenuElement;

public class PhotoBookMPCPlugin extends HostedPhotoBookApp implements ProjectProviderSPI {

	protected static final int thumbSize = 200;

	/**
	 * Builds one item per TOC entry, in TOC order, each holding the thumbnail file the DAO gives
	 * for that summary.
	 */
	public List<ProjectItem> getProjectsList() {
		List<ProjectItem> result = new ArrayList<ProjectItem>();

		BookProjectDAO dao = new BookProjectDAO(getBooksTOC());

		List<BookProjectSummary> summaries = dao.retrieveTOC();

		for (BookProjectSummary summary : summaries) {
			BookProjectItem tocItem = new BookProjectItem();

			File tnFile = new File(dao.retrieveProjectThumbnail(summary)
					.getPath());

			tocItem.setThumbnail(tnFile);

			tocItem.setBookSummary(summary);

			result.add(tocItem);
		}

		return result;
	}

	/**
	 * Fills the given item in place and returns it. Names are matched without regard to case, and
	 * when several entries match, the last one wins. With no match, the item comes back unchanged.
	 * The cast throws ClassCastException for any other item class.
	 */
	public ProjectItem retrieveProjectItem(ProjectItem item) {
		BookProjectItem result = (BookProjectItem) item;

		BookProjectDAO dao = new BookProjectDAO(getBooksTOC());

		List<BookProjectSummary> summaries = dao.retrieveTOC();

		for (BookProjectSummary summary : summaries) {
			if (summary.getName().equalsIgnoreCase(item.getName())) {

				File tnFile = new File(dao.retrieveProjectThumbnail(summary)
						.getPath());

				result.setThumbnail(tnFile);

				result.setBookSummary(summary);
			}
		}

		return result;
	}

	/**
	 * The fresh item starts with the default project name; setName replaces it through the summary
	 * before the lookup runs.
	 */
	public ProjectItem retrieveProjectItem(String projectName) {
		AbstractProjectItem item = new BookProjectItem();

		item.setName(projectName);

		return retrieveProjectItem(item);
	}

	/**
	 * True when the book types list has at least one product of this provider's project type.
	 */
	public boolean hasSupportedProjects() {
		BookTypesDAO dao = new BookTypesDAO();

		File f = ContentManager.getInstance().getBookTypesFile();

		// When the content's book types file is missing, the DAO reads the copy in the installed
		// shared folder at booktypes/booktypes.xml. Otherwise the DAO keeps the file it starts
		// with.
		if (!f.exists()) {
			dao.setFile(new File(ApplicationSupport.getInstalledSharedFolder()
					.toString()
					+ File.separator
					+ "booktypes"
					+ File.separator
					+ "booktypes.xml"));
		}

		return !dao.retrieveProducts(getProjectType(), false).isEmpty();
	}

	/**
	 * Returns null when the wizard yields no project. Otherwise it returns an item whose summary
	 * is the full BookProject.
	 */
	public ProjectItem newProjectItem() {
		BookProjectItem result = null;

		SwingRunnable runnable = new SwingRunnable() {

			public void run() {
				InvokeEasyWizardCommand command = getInvokeWizardCommand();

				command.actionPerformed(new ActionEvent(this,
						ActionEvent.ACTION_FIRST, ""));

				// setResult carries the project out of the Swing thread to the waiting caller.
				setResult(command.getProject());
			}
		};
		SwingTools.safeInvokeAndWait(runnable);

		BookProject book = (BookProject) runnable.getResult();

		if (book != null) {
			result = new BookProjectItem();

			result.setBookSummary(book);

			// A new book has no saved thumbnail yet, so the item points at the default cover
			// image.
			result.setThumbnail(new File(ApplicationSupport.getResourceFolder(),
					"book_def_cover.png"));
			
			ApplicationHost.getInstance().allocateApplicationWindow(getDescriptor().getID());
		}

		return result;
	}

	public boolean openProjectItem(final ProjectItem item) {
		if (!(item instanceof BookProjectItem)) {
			throw new RuntimeException(
					"PhotoBookMPCPlugin expects instance of BookProjectItem to be passed.");
		}
		boolean result = false;
		
		// The host window is allocated first. The book is then loaded from the TOC by its summary
		// and handed to the open command.
		ApplicationHost.getInstance().allocateApplicationWindow(getDescriptor().getID());
		
		BookOpenCommand open = ((MainWindow)this.app.getMainWindow()).getCommandContext().getBookOpenCommand();

		open.setWindow((MainWindow) this.getUI());

		BookProjectDAO bookDao = new BookProjectDAO(getBooksTOC());

		open.setDao(bookDao);

		BookProject project = bookDao.retrieveProject(((BookProjectItem) item)
				.getBookSummary());

		open.setProject(project);

		open.openBook(true);

		// The result is true whenever openBook returns without throwing.
		result = true;

		return result;
	}

	/**
	 * The delete command runs on the Swing thread, and its completion flag becomes the result.
	 */
	public boolean deleteProjectItem(final ProjectItem item) {
		if (!(item instanceof BookProjectItem)) {
			throw new RuntimeException(
					"PhotoBookMPCPlugin expects instance of BookProjectItem to be passed.");
		}
		boolean result = false;

		SwingRunnable runnable = new SwingRunnable() {
			public void run() {
				BookDeleteCommand delete = ((MainWindow)app.getMainWindow())
						.getCommandContext().getBookDeleteCommand();

				delete.setWindow((MainWindow) getUI());

				delete.setProjectSummary(((BookProjectItem) item)
						.getBookSummary());

				delete.doIt();

				setResult(delete.isCompletionSuccess());
			}
		};
		SwingTools.safeInvokeAndWait(runnable);

		// This unboxing relies on run having stored a Boolean through setResult.
		result = ((Boolean) runnable.getResult()).booleanValue();

		return result;
	}

	/**
	 * The item hears property changes from the save, save-as and change commands.
	 * removeProjectItemListener undoes exactly these three registrations.
	 */
	public void addProjectItemListener(ProjectItem item) {
		((MainWindow)app.getMainWindow()).getCommandContext().getBookSaveCommand()
				.addPropertyChangeListener(item);
		((MainWindow)app.getMainWindow()).getCommandContext().getBookSaveAsCommand()
				.addPropertyChangeListener(item);
		((MainWindow)app.getMainWindow()).getCommandContext().getBookChangeCommand()
				.addPropertyChangeListener(item);
	}

	public void removeProjectItemListener(ProjectItem item) {
		((MainWindow)app.getMainWindow()).getCommandContext().getBookSaveCommand()
				.removePropertyChangeListener(item);
		((MainWindow)app.getMainWindow()).getCommandContext().getBookSaveAsCommand()
				.removePropertyChangeListener(item);
		((MainWindow)app.getMainWindow()).getCommandContext().getBookChangeCommand()
				.removePropertyChangeListener(item);
	}

	/**
	 * The item is not consulted; the close command acts on the window's current book, and its
	 * result is returned.
	 */
	public boolean closeProjectItem(ProjectItem item) {
		BookCloseCommand close = ((MainWindow)app.getMainWindow()).getCommandContext()
				.getBookCloseCommand();

		return close.execute();
	}

	/**
	 * The project to export is identified by the item's name and this provider's type. The result
	 * is true once doIt returns.
	 */
	public boolean exportProjectItem(ProjectItem item) {
		if (!(item instanceof BookProjectItem)) {
			throw new RuntimeException(
					"PhotoBookMPCPlugin expects instance of BookProjectItem to be passed.");
		}
		boolean result = false;

		ProjectExportCommand export = ((MainWindow)app.getMainWindow())
				.getCommandContext().getProjectExportCommand();

		export.setWindow((MainWindow) getUI());

		export.setProjectName(item.getName());

		export.setProjectType(this.getProjectType());

		export.doIt();

		result = true;

		return result;
	}

	/**
	 * Builds the item from the project the import command produced. When the user asked to open it
	 * after import, the window is allocated and the book opened as openProjectItem does, and the
	 * item is marked open.
	 */
	public ProjectItem importProjectItem() {
		BookProjectItem result = new BookProjectItem();

		ProjectImportCommand importer = ((MainWindow)app.getMainWindow())
				.getCommandContext().getProjectImportCommand();

		importer.setProjectType(this.getProjectType());

		importer.doIt();

		BookProject project = importer.getProject();

		BookProjectDAO dao = new BookProjectDAO(getBooksTOC());

		result.setThumbnail(dao.retrieveProjectThumbnail(project));

		result.setBookSummary(project);

		if (importer.isOpenAfterImport()) {
			ApplicationHost.getInstance().allocateApplicationWindow(getDescriptor().getID());

			BookOpenCommand open = ((MainWindow)this.app.getMainWindow()).getCommandContext()
					.getBookOpenCommand();

			open.setWindow((MainWindow) this.getUI());

			open.setDao(dao);

			open.setProject(project);

			open.openBook(true);

			result.setIsOpen(true);
		}

		return result;
	}

	public String getProjectTypeName() {
		return Messages.getString("PHOTO_BOOKS");
	}

	/**
	 * The flag is ignored, so deletion always goes through the delete command.
	 */
	public boolean deleteProjectItem(ProjectItem item, boolean delete) {
		return deleteProjectItem(item);
	}

	/**
	 * The import command has already saved the imported book into this provider's TOC; the TOC
	 * is checked against the project files.
	 */
	public void addProject(ImportPackageProcessor importer) {
		rebuildToc();
	}

	/**
	 * Saves the book of the window when it is the item's project.
	 */
	public void saveProjectItem(ProjectItem item) {
		MainWindow window = (MainWindow) app.getMainWindow();
		// The names are compared without regard to case. With no open project or no name, nothing
		// is saved.
		if (window.getProject() != null && window.getProject().getName() != null
				&& window.getProject().getName().equalsIgnoreCase(item.getName())) {
			window.getCommandContext().getBookSaveCommand().doIt();
		}
	}

	/**
	 * The price of the item's product, as the order server gives it. A new item holds its project
	 * itself, before it is first saved; the book open in the window is priced as it is now.
	 */
	public String getProjectPrice(ProjectItem item) {
		// Returns an empty string for other item classes, or when no product is found.
		String result = "";
		if (item instanceof BookProjectItem) {
			BookProjectSummary summary = ((BookProjectItem) item).getBookSummary();
			BookProject open = ((MainWindow) app.getMainWindow()).getProject();
			// The project is chosen in this order: the summary itself when it is a full
			// BookProject, as newProjectItem sets it; else the window's open book when the names
			// match without regard to case; else the book loaded from the TOC.
			BookProject project = summary instanceof BookProject ? (BookProject) summary
					: open != null && item.getName().equalsIgnoreCase(open.getName()) ? open : new BookProjectDAO(getBooksTOC()).retrieveProject(summary);
			if (project != null && project.getBook() != null && project.getBook().getProduct() != null) {
				// The price is asked for a quantity of 1.
				result = new HTTPUtils().getProductPrice(project.getBook().getProduct().getProductID(), 1);
			}
		}
		return result;
	}

	/**
	 * Makes the TOC list exactly the project files in its folder: entries whose file is gone are
	 * dropped, project files without an entry are added.
	 */
	public void rebuildToc() {
		BookProjectDAO dao = new BookProjectDAO(getBooksTOC());
		Vector<BookProjectSummary> result = new Vector<BookProjectSummary>();
		for (Object o : dao.retrieveTOC()) {
			BookProjectSummary summary = (BookProjectSummary) o;
			// An entry is kept only if its project file exists; for example, location /books and
			// name Trip need /books/Trip.phb.
			if (new File(summary.getLocation(), summary.getName() + ".phb").exists()) {
				result.add(summary);
			}
		}
		// Scans the folder that holds the TOC file. listFiles returns null when that folder is
		// missing or unreadable, and then no files are added.
		File[] files = getBooksTOC().getParentFile().listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && f.getName().endsWith(".phb")) {
					// Dropping the four characters of ".phb" turns Trip.phb into the name Trip.
					// The project type is set on the summary before the duplicate check.
					BookProjectSummary summary = new BookProjectSummary(f.getParent(), f.getName().substring(0, f.getName().length() - 4));
					summary.setCategory(getProjectType());
					// Vector.contains compares with BookProjectSummary.equals, so the result
					// depends on how that method defines a duplicate.
					if (!result.contains(summary)) {
						result.add(summary);
					}
				}
			}
		}
		// The DAO's summaries are replaced first, then written to the TOC file.
		dao.setSummaries(result);
		dao.saveTOC();
	}

	public boolean allowsMultipleProjects() {
		return false;
	}

	@Override
	public List<MenuElement> getMainMenus() {
		List<MenuElement> result = new Vector<MenuElement>();

		boolean fullMenuSet = false;

		// Passing false asks for the reduced menu bar of this project type. Each top-level element
		// is cast to JMenu, so any other element type throws ClassCastException.
		MenuElement[] menus = app.getMenuBar(fullMenuSet, getProjectType())
				.getSubElements();

		for (int i = 0; i < menus.length; i++) {
			result.add((JMenu) menus[i]);
		}

		return result;
	}

	@Override
	public ApplicationDescriptor getDescriptor() {
		// A new descriptor is created on each call.
		return new PhotoBookAppDescriptor();
	}

	protected File getBooksTOC() {
		// The proof book plugin overrides this to use its own TOC.
		return PhotoBookApp.getBooksTOC();
	}

	/**
	 * The wizard offers the products of this entry's product family (the photo books here), so
	 * the user is not asked for the kind of book; with no such family, the user chooses one.
	 */
	protected InvokeEasyWizardCommand getInvokeWizardCommand() {
		InvokeEasyWizardCommand command = new InvokeEasyWizardCommand("", (MainWindow)app.getMainWindow());
		command.setProductFamily(new com.bridevik.photobook.dao.ProductFamilyDAO().retrieveFamily(getProjectType()));
		return command;
	}

	protected String getDefaultProjectName() {
		return Messages.getString("WIZARD_DEFAULT_PROJECT_NAME");
	}

	/**
	 * Name and description read and write straight through the summary, so setName renames the
	 * summary itself.
	 */
	class BookProjectItem extends AbstractProjectItem {

		private File tnFile = null;
		private BookProjectSummary summary = null;

		public BookProjectItem() {
			super();
			summary = new BookProjectSummary();
			// The name comes from the outer plugin's hook, so proof book items start with the
			// proof book default name.
			summary.setName(PhotoBookMPCPlugin.this.getDefaultProjectName());
		}

		public String getDate() {
			return summary.getCreationDate();
		}

		/**
		 * When the project file was last saved.
		 */
		public long getLongDate() {
			// File.lastModified gives 0 when the project file does not exist.
			return new File(summary.getLocation(), summary.getName() + ".phb").lastModified();
		}

		public BufferedImage getThumbnailImage(LoaderNotifier loaderNotifier) {
			// The notifier is ignored, and the image loads synchronously.
			return getThumbnailImage();
		}

		public String getName() {
			return summary.getName();
		}

		/**
		 * Display as: <br>
		 * thumbnail cover/page<br>
		 * with overlay - book (portrait, landscape, square)<br>
		 * pre-calculated and loaded from saved thumbnail.
		 */
		public BufferedImage getThumbnailImage() {
			// Returns null when no thumbnail file is set, when the saved image
			// <location>/<name>_tn/1.jpg is missing, or when any step throws. The tnFile field
			// only gates the work; the image is read from the _tn folder.
			BufferedImage result = null;

			try {
				if (this.getThumbnail() != null) {
					File tnFile = new File(new File(this.getBookSummary()
							.getLocation(), this.getBookSummary().getName()
							+ "_tn"), "1.jpg");
					if (tnFile.exists()) {
						BufferedImage tn = MemoryManager.getImageLoader()
								.loadImage(tnFile);

						// The frame is picked by aspect ratio: a wider thumbnail gets book_l.png,
						// a taller one book_p.png, and a square one book_s.png. For example,
						// 300x200 picks book_l.png.
						BufferedImage frame = MemoryManager
								.getImageLoader()
								.loadImage(
										new File(
												BridevikUtils.getResourceDir(),
												(tn.getWidth() > tn.getHeight() ? "book_l.png"
														: tn.getWidth() < tn
																.getHeight() ? "book_p.png"
																: "book_s.png")));

						// The canvas is the frame's size, so r equals the frame bounds and the
						// offsets (r.width - frame.getWidth()) are zero.
						result = new BufferedImage(frame.getWidth(), frame
								.getHeight(), BufferedImage.TYPE_INT_ARGB);

						Graphics2D g = result.createGraphics();

						g.setBackground(Color.white);

						Rectangle r = new Rectangle(result.getWidth(), result
								.getHeight());

						int margin = 3;

						// Fills a rectangle inset by the 3-pixel margin on each side; a 200x150
						// frame gives one at (3,3) sized 194x144.
						g.fillRect(r.x + (r.width - frame.getWidth()) + margin,
								r.y + (r.height - frame.getHeight()) + margin,
								frame.getWidth() - (2 * margin), frame
										.getHeight()
										- (2 * margin));

						// Scales the thumbnail into the right half of the frame. For a 200x150
						// frame it spans x 97 to 197 and y 3 to 147.
						g.drawImage(tn, r.x + r.width - frame.getWidth() / 2
								- margin, r.y + r.height - frame.getHeight()
								+ margin, r.x + r.width - margin, r.y
								+ r.height - margin, 0, 0, tn.getWidth(), tn
								.getHeight(), null);

						// The frame is drawn last, so its artwork lies over the thumbnail.
						g.drawImage(frame, r.x + r.width - frame.getWidth(),
								r.y + r.height - frame.getHeight(), r.x
										+ r.width, r.y + r.height, 0, 0, frame
										.getWidth(), frame.getHeight(), null);

						g.dispose();

						result = BaseImageTransforms.getShadowedImage(0, result,
								-1, -1, 5, .5f);
					}
				}
			} catch (Exception e) {
				result = null;
			}

			return result;
		}

		public File getThumbnail() {
			return tnFile;
		}

		public void setThumbnail(File tnFile) {
			this.tnFile = tnFile;
		}

		public void setBookSummary(BookProjectSummary summary) {
			this.summary = summary;
		}

		public BookProjectSummary getBookSummary() {
			return this.summary;
		}

		public String getDescription() {
			return summary.getDescription();
		}

		public void setDescription(String description) {
			summary.setDescription(description);
		}

		@Override
		public void setName(String name) {
			summary.setName(name);
		}

		public void setupItem(AbstractProjectItem item) {

		}
	}

	@Override
	protected int getProjectType() {
		return 0;
	}
}
