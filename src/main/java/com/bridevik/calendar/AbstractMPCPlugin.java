/*
 * Adapts the calendar and cards editor to the host's project-provider contract. Each project the
 * host sees is an inner project item that pairs a table-of-contents entry (file, name, date,
 * thumbnail) with the editor window showing it, or null while the project is closed. Creating or
 * opening a project opens a frame, takes the application's last window as its UI and registers a
 * host window under this plugin's ID. Closing, saving and renaming then go back through that
 * stored window. Listing, importing, retrieving and deleting go through the shared table of
 * contents, which is reloaded before reads. The family given to the constructor selects the listed
 * products, the plugin ID and the project type passed to the host, import and export.
 */
package com.bridevik.calendar;

import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.bridevik.analytics.GoogleAnalytics;
import com.bridevik.calendar.cards.CardInfo;
import com.bridevik.calendar.cards.CardsTemplate;
import com.bridevik.calendar.main.CalFrame;
import com.bridevik.calendar.main.CalTocItem;
import com.bridevik.calendar.main.CardsCanvas;
import com.bridevik.calendar.main.CardsFrame;
import com.bridevik.calendar.main.MonthCanvas;
import com.bridevik.calendar.main.ProjectsToc;
import com.bridevik.calendar.main.WindowFrame;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.platform.ApplicationDescriptor;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.spi.AbstractProjectItem;
import com.bridevik.spi.ProjectItem;
import com.bridevik.spi.ProjectProviderSPI;
import com.bridevik.utils.BaseExportProject;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.HTTPUtils;
import com.bridevik.utils.ImportPackageProcessor;
import com.bridevik.utils.imaging.BaseImageTransforms;
import com.bridevik.utils.imaging.ImageUtils;

import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JMenuBar;

import org.apache.log4j.Logger;

/**
 * Base class of the calendars and cards plugins.<br>
 * It implements 1 very important interface:
 * <li>ProjectProviderSPI - standard interface required to build a Project Provider plugin.
 *
 */
public abstract class AbstractMPCPlugin extends HostedCalendarApplication implements ProjectProviderSPI

{
	/**
	 * Family codes given to the constructor; getProjectType maps each one to the host's project
	 * type, and getCalTocItems uses it to filter the table of contents.
	 */
	public final static int kCalendar = 1;
	public final static int kCard = 2;
	public final static int kPlayingCard = 3;
	public final static int kTradingCard = 4;
	public final static int kPoster = 5;
	public final static int kBuinessCard = 6;

	/**
	 * Pixel size passed to the shadowed-thumbnail routine for project types other than 6, 7, 8 and
	 * 9, which get 100 instead.
	 */
	protected static final int thumbSize = 200;

	private static Logger _logger = Logger.getLogger(AbstractMPCPlugin.class);

	/**
	 * Set once in the constructor; read at call time by the descriptor, the listing and the
	 * project-type mapping.
	 */
	protected int family;

	public AbstractMPCPlugin(int family)
	{
		this.family = family;
		// hosted by the all-in-one program, which stays open when an editor closes
		app.setExitOnLastClose(false);
	}

	protected ProjectsToc getToc()
	{
		return Application.getToc();
	}

	private int getMappedProjectType()
	{
		return getProjectType();
	}

	/**
	 * Maps the product family to the project type.
	 */
	private int getProjectType()
	{
		// For example, kCard (2) gives 6 and kPoster (5) gives 14; a family outside the six
		// constants matches no case and keeps the initial kCalendar value, 1.
		int type = kCalendar;
		switch (family)
		{
		case kCalendar:
			type = 5;
			break;
		case kCard:
			type = 6;
			break;
		case kBuinessCard:
			type = 8;
			break;
		case kPlayingCard:
			type = 7;
			break;
		case kTradingCard:
			type = 9;
			break;
		case kPoster:
			type = 14;
		}
		return type;
	}

	public void rebuildToc()
	{
		Application.getToc().rebuildToc();
	}

	/**
	 * return unique ID
	 */
	public static final String getPlaginID(int family)
	{
		// For example, family 2 gives "Calendar_2"; the descriptor returns this ID, and the host
		// windows are registered under it.
		return "Calendar_" + family;
	}

	public ApplicationDescriptor getDescriptor()
	{
		// The anonymous descriptor reads family and the mapped project type from the enclosing
		// plugin each time it is asked.
		return new CalendarApplicationDescriptor()
		{

			public String getID()
			{
				return getPlaginID(family);
			}

			public String getName()
			{
				return "My Photo Calendars & Cards";
			}

			public int getProjectType()
			{
				return getMappedProjectType();
			}
		};
	}

	protected JMenuBar getMenuBar()
	{
		// Assumes the application's most recent window is a WindowFrame; menu bar 2 is also what
		// openProjectItem passes to getMainMenus.
		return ((WindowFrame) Application.getApplication().getLastWindow()).getMenuBar(2);
	}

	public String getProjectPrice(ProjectItem item)

	{
		// Only items built by this plugin can be passed here; any other item fails the cast.
		return ((CalendarProjectItem) item).getProjectPrice();
	}

	private List<CalTocItem> getCalTocItems()
	{
		// Reloads the table of contents before filtering by family, so products saved since the
		// last read are listed.
		getToc().reload();
		return getToc().getProducts(family);
	}

	public List<ProjectItem> getProjectsList()
	{
		ArrayList<ProjectItem> result = new ArrayList<ProjectItem>();

		List<CalTocItem> items = getCalTocItems();
		// Each entry is wrapped without a window, so listed items start closed until
		// openProjectItem attaches one.
		for (CalTocItem item : items)
		{
			result.add(new CalendarProjectItem(item));
		}
		return result;
	}

	protected abstract String getDefaultTNName();

	public ProjectItem newProjectItem()
	{
		// The type string defaults to the family number, e.g. "1" for calendars.
		return newProjectItem(Integer.toString(family));
	}

	public ProjectItem newProjectItem(String type)
	{
		// Records a usage event naming the project type before anything is opened.
		GoogleAnalytics.GATrack("New project: " + getProjectTypeName());
		ProjectItem result = null;

		// When no frame opens, nothing is registered and null is returned.
		boolean opened = getApplication().newFrame(null, type);
		if (opened)
		{
			// default thumbnail
			File tn = new File(BridevikUtils.getResourceDir(), getDefaultTNName());
			// After the host window is registered, the item wraps the newly opened last window
			// with an entry that has no file, the window title, the current date, the default
			// thumbnail and 0.
			ApplicationHost.getInstance().allocateApplicationWindow(getDescriptor().getID());

			result = new CalendarProjectItem(new CalTocItem(null, ((WindowFrame) getApplication().getLastWindow()).getWindowTitle(), new Date(), tn, 0),
					(WindowFrame) getApplication().getLastWindow());
			result.setProjectProvider(this);
		}
		return result;
	}

	public boolean openProjectItem(ProjectItem item)
	{
		GoogleAnalytics.GATrack("Opened: " + getProjectTypeName());
		// Opens the file stored in the item's table-of-contents entry; both casts require an item
		// made by this plugin.
		boolean opened = getApplication().newFrameFromFile(((CalTocItem) ((CalendarProjectItem) item).getDomainObject()).getFile());
		if (opened)
		{
			// The window opened by newFrameFromFile is taken as the last window, so this must run
			// straight after that call.
			WindowFrame ui = (WindowFrame) getApplication().getLastWindow();
			((CalendarProjectItem) item).setUI(ui);

			// allocate the host window with JComponent
			ApplicationHost.getInstance().allocateApplicationWindow(getDescriptor().getID(), ui, getMainMenus(ui.getMenuBar(2)), getToolsMenus(),
					getMenuBarActions(ui));
		}
		return opened;
	}

	protected CalCardsExport getExporter(ProjectItem item)
	{
		// Exporter and importer both get the mapped project type rather than the raw family, plus
		// the host application's UI.
		return new CalCardsExport(item, getProjectType(), ApplicationHost.getInstance().getApplication().getUI());
	}

	protected CalCardImport getImporter()
	{
		return new CalCardImport(getProjectType(), ApplicationHost.getInstance().getApplication().getUI());
	}

	public boolean exportProjectItem(ProjectItem item)
	{
		// A null item exports nothing and reports false.
		if (item != null)
		{
			BaseExportProject exporter = getExporter(item);
			return exporter.doExport();
		}
		return false;
	}

	public void addProject(ImportPackageProcessor importer)
	{
		CalendarProjectItem result = null;
		// The importer must be a CalCardImport; a null imported file leaves the table of contents
		// untouched.
		File projectFile = ((CalCardImport) importer).getImportedProjectFile();
		if (projectFile != null)
		{
			// The product ID read from the file is stored with it, and the entry is then looked up
			// by that same file.
			int pid = ((CalCardImport) importer).getProductID(projectFile);
			getToc().updateTOC(projectFile, pid);
			CalTocItem calTocItem = getToc().getItem(projectFile);
			result = new CalendarProjectItem(calTocItem);
		}

	}

	public ProjectItem importProjectItem()
	{
		CalendarProjectItem result = null;
		boolean oldTypeFile = false;
		if (!oldTypeFile)
		{
			CalCardImport importer = getImporter();
			if (importer != null)
			{
				// doImport gives the imported project file; when it is null, the method returns
				// null.
				File projectFile = importer.doImport();
				if (projectFile != null)
				{
					int pid = importer.getProductID(projectFile);
					getToc().updateTOC(projectFile, pid);
					CalTocItem calTocItem = getToc().getItem(projectFile);
					result = new CalendarProjectItem(calTocItem);
					// The item is opened only when the importer asks for it, and it is marked open
					// only if opening succeeded.
					if (importer.isOpenWhenDone())
					{
						if (openProjectItem(result))
							result.setIsOpen(true);
					}
				}
			}
		}

		return result;

	}

	public boolean closeProjectItem(ProjectItem item)
	{
		WindowFrame ui = ((CalendarProjectItem) item).getUI();
		// An item without a window counts as closed; otherwise the owning application decides, and
		// the window is dropped only when the close succeeds.
		boolean closed = ui == null ? true : ui.getApplication().CloseFrame(ui);
		if (closed)
			((CalendarProjectItem) item).setUI(null);
		return closed;
	}

	public void saveProjectItem(ProjectItem item)
	{
		// Saving an item with no open window does nothing.
		WindowFrame ui = ((CalendarProjectItem) item).getUI();
		if (ui != null)
			ui.getApplication().save(ui);
	}

	private void cleanProject(File projectFile, File tnFolder)
	{
		new MyFileSystem();
		// The project file is deleted first; the thumbnail folder is deleted only if its canonical
		// path, compared case-insensitively, lies under the user's application root folder.
		MyFileSystem.deleetFile(projectFile);
		try
		{
			// only delete thumbnails that live inside the user's application folder
			if (tnFolder.getCanonicalPath().toLowerCase().startsWith(ApplicationSupport.getUserAppRootFolder().getCanonicalPath().toLowerCase()))
			{
				MyFileSystem.delete(tnFolder);
			}
		}
		catch (IOException ioE)
		{
			// If path resolution fails, the error is logged and the folder is kept, although the
			// project file is already gone.
			_logger.error(ioE.getMessage());
		}
	}

	public boolean deleteProjectItem(ProjectItem item)
	{
		return deleteProjectItem(item, false);
	}

	public boolean deleteProjectItem(ProjectItem item, boolean silent)
	{
		// The entry is removed from a freshly reloaded table of contents, then its file and the
		// folder holding its thumbnail are deleted; true is returned once these steps finish.
		CalTocItem calTocItem = (CalTocItem) ((CalendarProjectItem) item).getDomainObject();
		getToc().reload();
		getToc().removeFile(calTocItem.getFile());

		cleanProject(calTocItem.getFile(), calTocItem.getTn().getParentFile());
		return true;
	}

	public void addProjectItemListener(ProjectItem item)
	{
	}

	public void removeProjectItemListener(ProjectItem item)
	{
	}

	public boolean allowsMultipleProjects()
	{
		return true;
	}

	/**
	 * refresh updates the file, name and thumbnail from the open window, then the same item is
	 * returned.
	 */
	public ProjectItem retrieveProjectItem(ProjectItem item)
	{
		((CalendarProjectItem) item).refresh();
		return item;
	}

	/**
	 * Should return the string that is used to extend the project
	 */
	protected abstract String getProjectFileExtention();

	/**
	 * Retrieve the project using it's name
	 *
	 * @param projectName
	 */
	public ProjectItem retrieveProjectItem(String projectName)
	{
		ProjectItem result = null;
		getToc().reload();
		// The file is the given name plus the subclass's extension, placed in the projects folder.
		File projectFile = new File(ProjectsToc.getProjectsFolder(), projectName + getProjectFileExtention());
		CalTocItem calTocItem = getToc().getItem(projectFile);
		// An unknown file is first added to the table of contents with family as its product ID
		// and then read back, so both branches wrap an entry taken from the table.
		if (calTocItem == null)
		{
			getToc().updateTOC(projectFile, family);
			calTocItem = getToc().getItem(projectFile);

			result = new CalendarProjectItem(calTocItem);
		}
		else
		{
			result = new CalendarProjectItem(calTocItem);
		}
		return result;
	}

	/**
	 * Pairs one table-of-contents entry with the window that edits it; setUI keeps this item a
	 * property listener on the current window only.
	 */
	@SuppressWarnings("unused")
	class CalendarProjectItem extends AbstractProjectItem
	{
		CalTocItem item;
		WindowFrame ui;

		public CalendarProjectItem(CalTocItem item, WindowFrame ui)
		{
			super();
			this.item = item;
			// Uses setUI rather than a plain assignment so that the listener gets registered.
			setUI(ui);
		}

		public CalendarProjectItem(CalTocItem item)
		{
			this(item, null);
		}

		public void setupItem(AbstractProjectItem item)
		{
			// Copies only the other item's window reference; listeners are left as they are.
			ui = ((CalendarProjectItem) item).getUI();
		}

		public void refresh()
		{
			// A closed item keeps its stored entry unchanged.
			if (ui == null)
				return;

			File f = ui.getAssociatedFile();

			// Reloads before the thumbnail lookup, so a file newly saved from the window is found.
			getToc().reload();
			if (f != null)
			{
				item.setFile(f);
				item.setName(ImageUtils.getFileName(f));
			}

			if (f != null)
			{
				File tn = getToc().getProjectTN(f);
				if (tn != null)
					item.setTnBase(tn);
			}
		}

		public Object getDomainObject()
		{
			return item;
		}

		@Override
		public String getName()
		{
			// A single space stands in when there is no entry.
			return item != null ? item.getName() : " ";
		}

		public BufferedImage getThumbnailImage(LoaderNotifier notifier)
		{

			BufferedImage result = null;
			try{
				// Types 6, 7, 8 and 9 get 100 pixels; any other type, e.g. 14 for posters, gets
				// thumbSize, 200.
				result = BaseImageTransforms.getShadowedImage((AbstractMPCPlugin.this.getProjectType() == 8 || AbstractMPCPlugin.this.getProjectType() == 6 || AbstractMPCPlugin.this.getProjectType() == 7 || AbstractMPCPlugin.this.getProjectType() == 9) ? 100 : AbstractMPCPlugin.thumbSize, getThumbnail(), -1, -1, 7,
						-1.0f, notifier);

			}catch(Throwable ex){
				// Any Throwable is logged and null is returned; on OutOfMemoryError, memory is
				// also freed through MemoryManager.
				_logger.error(ex.getMessage());
				if(ex instanceof OutOfMemoryError)
				{
					result = null;
					MemoryManager.cleanSomeMemory();
				}
			}
			return result;
		}

		public void setThumbnail(File f)
		{
			// Wraps the given path in a RotatedFile and stores it as the thumbnail base.
			item.setTnBase(new RotatedFile(f.getPath()));
		}

		public File getThumbnail()
		{
			// Falls back to the default thumbnail in the resource folder when there is no entry or
			// its thumbnail file is missing.
			return item != null && item.getTn().exists() ? item.getTn() : new File(BridevikUtils.getResourceDir(), getDefaultTNName());
		}

		public String getDate()
		{
			return item != null ? item.getDate() : " ";
		}

		public long getLongDate()
		{
			return item != null ? item.getLongDate() : 0;
		}

		public String getProjectPrice()
		{
			// Prices the open window's product ID, or else the product ID stored in the entry.
			return new HTTPUtils().getProductPrice(ui != null ? ui.getProductID() : new Integer(item.getProductID()), 1);
		}

		protected String getProductDescriptionByCType()
		{
			String productDesc = "";
			try
			{
				// Used when no file is known: a cards window reads its card type's info, and a
				// calendar window reads its month view's template; any exception is logged and ""
				// is returned.
				if (ui instanceof CardsFrame)
				{
					CardInfo info = CardsTemplate.getCardInfo(ui.getCType());
					productDesc = info.getProductName();
				}

				if (ui instanceof CalFrame)
				{
					MonthCanvas calendar = ((CalFrame) ui).getMonthView();
					CalTemplate template = (CalTemplate) calendar.GetTemplate();
					productDesc = template.GetProductName();
				}
			}
			catch (Exception e)
			{
				Debug.debug(e.getMessage());
				Debug.debug(e);
			}

			return productDesc;
		}

		protected String getProductDescription()
		{
			// Prefers the open window's file over the file stored in the entry.
			File file = getUI() != null ? getUI().getAssociatedFile() : (item != null ? item.getFile() : null);

			if (file == null)
				return getProductDescriptionByCType();

			String productDesc = "";
			try
			{
				MySettings props = MySettings.factoryMethod();;
				// Loads the saved settings and checks "Cards" before "Calendar"; if neither is
				// present, the description stays empty.
				props.load(file);


				CardsCanvas cards = (CardsCanvas) props.get("Cards");
				if (cards != null)
				{
					CardsTemplate template = (CardsTemplate) cards.GetTemplate();
					productDesc = template.getCardInfo().getProductName();
				}
				else
				{
					MonthCanvas calednar = (MonthCanvas) props.get("Calendar");
					if (calednar != null)
					{
						CalTemplate template = (CalTemplate) calednar.GetTemplate();
						productDesc = template.GetProductName();
					}

				}

			}
			catch (Exception e)
			{
				Debug.debug(e.getMessage());
				Debug.debug(e);
			}

			return productDesc;
		}

		public String getDescription()
		{
			return getProductDescription();

		}

		/**
		 * Descriptions are always derived from the project's template, so a given value is not
		 * kept.
		 */
		public void setDescription(String description)
		{
		}

		public void setName(String name)
		{
			// With an open window that has a file, refresh then replaces this name with that
			// file's name.
			item.setName(name);
			refresh();
		}

		public WindowFrame getUI()
		{
			return ui;
		}

		public void propertyChange(PropertyChangeEvent evt)
		{
			super.propertyChange(evt);
		}

		public void setUI(WindowFrame ui)
		{
			// Detaches from the previous window before attaching, so the item listens to only one
			// window and re-setting the same window does not add it twice.
			if (this.ui != null)
				this.ui.removePropertyChangeListener(this);
			this.ui = ui;
			if (ui != null)
				ui.addPropertyChangeListener(this);
		}

	}
}
