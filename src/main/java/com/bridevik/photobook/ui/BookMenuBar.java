/*
 * Builds the photo book window's menu bar (File, Edit, Insert, Format, Layout, View, Help) from
 * the actions of the window's command context, its menu factory and its UI context. The
 * fullMenuSet flag, the project type and the private label's switches for printing, ordering,
 * sharing, buying and web upload decide which items appear. Most items only carry a shared action;
 * a few add listeners that prepare a command before it runs (delete, import, layout delete), or
 * that drive the grid controller, the bleed setting or the help pages. init must run after the
 * window's command context, menu factory and UI context exist, because it reads all three.
 */
package com.bridevik.photobook.ui;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJMenuBar;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.SplashWindow;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.keys.SoftwareRegistration;
import com.bridevik.Messages;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.command.CommandContext;
import com.bridevik.photobook.command.event.PageLayoutEvent;
import com.bridevik.photobook.dao.BookProjectDAO;
import com.bridevik.photobook.domain.BookProjectSummary;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.editor.layout.LayoutBrowserController;
import com.bridevik.photobook.menu.MenuFactory;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.porting.Porting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;

/**
 * Menu bar for the photo book window. The menus are built in init() rather than the constructor.
 * The items share the actions of the window's command context, so the commands' enabled states
 * are the items' states.
 */
public class BookMenuBar extends SafeJMenuBar 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Source of the command context, menu factory, UI context and frame; the listeners read it
	 * again at click time rather than caching what init saw.
	 */
	private MainWindow window;
	/**
	 * The grid and bleed items are package-visible fields assigned only in init, so they are null
	 * until init has run.
	 */
	JMenuItem				setupGrid;
	JCheckBoxMenuItem		showGrid;
	JCheckBoxMenuItem		snapGrid;
	JCheckBoxMenuItem		showBleed;
	
	/**
	 * Only stores the window; no menu exists until init is called.
	 */
	public BookMenuBar(MainWindow window)
	{
		super();
		this.window = window;
	}

	/**
	 * setAction binds the item to the action, so the item takes the action's name and icon and
	 * follows its enabled state from then on.
	 */
	private JMenuItem newItem(Action action)
	{
		JMenuItem m = JFactory.newJMenuItem();
		m.setAction(action);
		return m;
	}

	/**
	 * The full set is for a window of its own; the host of several products (fullMenuSet false)
	 * creates, opens, closes, deletes, imports and exports projects itself, and quits. The
	 * project type (0 books, 1 albums, 2 proof books) picks the wizard and the proof book items.
	 */
	public void init(boolean fullMenuSet, int projectType)
	{
		CommandContext context = window.getCommandContext();
		MenuFactory factory = window.getMenuFactory();

		JMenu fileMenu = JFactory.newJMenu("File");
		add(fileMenu);
		JMenuItem m;
		if (fullMenuSet)
		{
			// Proof books (type 2) get no New item, and the next line gives them the proof book
			// wizard in place of the easy wizard.
			if (projectType != 2)
			{
				m = newItem(context.getBookNewCommand());
				Porting.getPorting().initJMenuItem(m, KeyEvent.VK_N);
				fileMenu.add(m);
			}
			fileMenu.add(newItem(projectType == 2 ? context.getProofBookWizardCommand() : context.getEasyWizardCommand()));
			m = newItem(context.getBookOpenCommand());
			Porting.getPorting().initJMenuItem(m, KeyEvent.VK_O);
			fileMenu.add(m);
			fileMenu.add(newItem(context.getBookCloseCommand()));
			// The delete command deletes the book its summary names (the host sets it), so here
			// the item asks which saved book of this kind goes.
			final int type = projectType;
			// The item copies only the delete command's name and is not bound to the action, so
			// the command's enabled state does not carry over; a click runs the listener below
			// instead.
			m = JFactory.newJMenuItem((String) context.getBookDeleteCommand().getValue(Action.NAME));
			m.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The DAO is built on each click from the table of contents for the type (1
					// albums, 2 proof books, any other value books), so the list shows the
					// projects saved at that moment.
					BookProjectDAO dao = new BookProjectDAO(type == 1 ? PhotoBookApp.getAlbumsTOC()
							: type == 2 ? PhotoBookApp.getProofBooksTOC() : PhotoBookApp.getBooksTOC());
					HashMap summaries = dao.getSummariesAsMap();
					Object[] names = summaries.keySet().toArray();
					if (names.length == 0)
					{
						SwingTools.showMessageDialog(window, Messages.getString("BOOKS_NO_SAVED"));
						return;
					}
					// The names are sorted in natural order so the dialog lists them in order with
					// the first one preselected.
					Arrays.sort(names);
					Object name = JOptionPane.showInputDialog(window, Messages.getString("BOOK_SELECT_TO_DELETE"),
							Messages.getString("BOOK_DELETE"), JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
					// The dialog returns null when the user cancels, and then nothing is deleted.
					if (name != null)
					{
						// The summary has to be set before doIt, because the command deletes
						// whichever project its summary names.
						window.getCommandContext().getBookDeleteCommand().setProjectSummary((BookProjectSummary) summaries.get(name));
						window.getCommandContext().getBookDeleteCommand().doIt();
					}
				}
			});
			fileMenu.add(m);
			fileMenu.addSeparator();
		}
		m = newItem(context.getBookSaveCommand());
		Porting.getPorting().initJMenuItem(m, KeyEvent.VK_S);
		// This icon from the resource folder is shown while the save command is disabled.
		m.setDisabledIcon(new ImageIcon(new File(ApplicationSupport.getResourceFolder(), "save_dis.png").getAbsolutePath()));
		fileMenu.add(m);
		fileMenu.add(newItem(context.getBookSaveAsCommand()));
		// Saving as a template is offered only when the private label supports it.
		if (PrivateLabelManager.supportSaveAsTemplates())
		{
			fileMenu.add(newItem(context.getTemplateSaveCommand()));
		}
		fileMenu.addSeparator();
		fileMenu.add(newItem(context.getBookChangeCommand()));
		if (fullMenuSet)
		{
			fileMenu.addSeparator();
			JMenuItem importItem = newItem(context.getProjectImportCommand());
			// The import wizard asks which kind of project it reads: the one of this window.
			final int type = projectType;
			// This listener sits beside the import action and hands the import command this
			// window's project type, e.g. 1 for an album window.
			importItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					window.getCommandContext().getProjectImportCommand().setProjectType(type);
				}
			});
			fileMenu.add(importItem);
			fileMenu.add(newItem(context.getProjectExportCommand()));
		}
		
		fileMenu.addSeparator();

		// Print-related items are only added to the menu when printing is allowed.
		boolean canPrint = PrivateLabelManager.canPrint();
		if(canPrint)
		{
			fileMenu.add(newItem(context.getPageSetup()));
			m = newItem(context.getBookPrintCommand());
			m.setDisabledIcon(new ImageIcon(new File(
					ApplicationSupport.getResourceFolder(), "printer_dis.png").getAbsolutePath()));
			fileMenu.add(m);
			fileMenu.add(newItem(context.getBookExportAsPDFCommand()));
			fileMenu.add(newItem(context.getBookExportAsJPEGCommand()));
			fileMenu.addSeparator();
		}

		fileMenu.add(newItem(context.getValidateBookAction()));
		// Send to print appears when either ordering mode is on; its text comes from the private
		// label and replaces the action's name.
		if (PrivateLabelManager.hasOfflineOrdering() || PrivateLabelManager.hasOnlineOrdering())
		{
			m = newItem(context.getBookSendToPrintCommand());
			m.setText(PrivateLabelManager.getSendToText());
			fileMenu.add(m);
		}
		if (PrivateLabelManager.canShare())
		{
			fileMenu.add(newItem(context.getBookShareCommand()));
		}
		
		// Exit needs both the full menu set and a porting layer that does not hide the item.
		if(fullMenuSet && !Porting.getPorting().hideExitMenuItem())
		{
            fileMenu.addSeparator();
            fileMenu.add(newItem(context.getExitCommand()));
		}
		
		JMenu editMenu = JFactory.newJMenu("Edit");
		add(editMenu);

		m = newItem(context.getUndoCommand());
        Porting.getPorting().initJMenuItem(m, KeyEvent.VK_Z);
		editMenu.add(m);
		m = newItem(context.getRedoCommand());
        Porting.getPorting().initJMenuItem(m, KeyEvent.VK_R);
		editMenu.add(m);
		
		editMenu.addSeparator();
		m = newItem(context.getItemCutCommand());
        Porting.getPorting().initJMenuItem(m, KeyEvent.VK_X);
		editMenu.add(m);
		m = newItem(context.getItemCopyCommand());
        Porting.getPorting().initJMenuItem(m, KeyEvent.VK_C);
		editMenu.add(m);
		m = newItem(context.getItemPasteCommand());
        Porting.getPorting().initJMenuItem(m, KeyEvent.VK_V);
		editMenu.add(m);
        m = newItem(context.getDuplicateObjectCommand());
        Porting.getPorting().initJMenuItem(m, KeyEvent.VK_D);
		editMenu.add(m);
		editMenu.add(newItem(context.getItemRemoveCommand()));
		editMenu.addSeparator();
		editMenu.add(newItem(context.getPageDeleteCommand()));
		editMenu.add(newItem(context.getPageClearCommand()));
		editMenu.add(newItem(context.getPageRemoveBackgroundCommand()));
		editMenu.add(newItem(context.getPageRemoveBackgroundOverlayCommand()));
		
		editMenu.addSeparator();
		editMenu.add(newItem(context.getImageRemoveCommand()));
		editMenu.add(newItem(context.getPictureRemoveBorderCommand()));
		editMenu.add(newItem(context.getPictureRemoveOuterBorderCommand()));
		editMenu.add(newItem(context.getPictureRemoveShapeCommand()));
		
		JMenu insertMenu = JFactory.newJMenu("Insert");
		add(insertMenu);
		m = newItem(context.getPageInsertCommand());
        Porting.getPorting().initJMenuItem(m, KeyEvent.VK_I);
		insertMenu.add(m);
		insertMenu.add(newItem(context.getPageAppendCommand()));
		
		insertMenu.addSeparator();
		insertMenu.add(newItem(context.getCaptionAddCommand()));
		JMenu insertPicture = JFactory.newJMenu("New Picture");
		insertPicture.add(newItem(context.getPictureAddHorizontalCommand()));
		insertPicture.add(newItem(context.getPictureAddVerticalCommand()));
		insertMenu.add(insertPicture);
		
		JMenu formatMenu = JFactory.newJMenu("Format");
		add(formatMenu);
		
		formatMenu.add(factory.assembleFilterMenu("Filter"));
		formatMenu.add(factory.assembleFadeMenu("Fade"));
		// The enhancement submenu is the picture UI's own menu object stored under the key
		// imageEnhancement; a Swing component has one parent, so adding it here removes it from
		// any container that held it before.
		HashMap pictureMenus = context.getPictureController().getUI().getMainMenus();
		formatMenu.add((JMenuItem) pictureMenus.get("imageEnhancement"));
		formatMenu.add(newItem(context.getEnhanceAllImages()));
		formatMenu.add(newItem(context.getEnhanceRemoveAllImages()));
		formatMenu.addSeparator();
		formatMenu.add(newItem(context.getInvokeEditText()));
		formatMenu.add(newItem(context.getFormatSelected()));
		formatMenu.addSeparator();
		formatMenu.add(newItem(context.getPictureFitFrameCommand()));
		formatMenu.add(newItem(context.getDropShadowCommand()));
		formatMenu.add(newItem(context.getShowPositionAndSize()));
			
		JMenu layoutMenu = JFactory.newJMenu("Layout");
		add(layoutMenu);
		layoutMenu.add(newItem(context.getBookAutofillCommand()));
		// The proof book grid dialog exists only for project type 2.
		if (projectType == 2)
		{
			layoutMenu.add(newItem(context.getShowProofBookGridDialog()));
		}
		layoutMenu.add(newItem(context.getShowBookThemeDialog()));
		layoutMenu.addSeparator();
		layoutMenu.add(factory.assembleOrderMenu("Order"));
		layoutMenu.add(factory.assembleAlignmentMenu("Align"));
		
		JMenu rotate = JFactory.newJMenu("Rotate");
		// rotate items are shared with the picture editor's main menus
		for (Object item : factory.assemblePictureMenuItems())
		{
			// Each element from the factory is cast to JMenuItem, so any other kind of element
			// fails here with a ClassCastException.
			rotate.add((JMenuItem) item);
		}
		layoutMenu.add(rotate);

		layoutMenu.addSeparator();
		layoutMenu.add(newItem(context.getPageSaveAsLayoutCommand()));
		// The controller's edit, editCopy, save and delete actions back the Layout Editor items;
		// each setText replaces the action's own name.
		final LayoutBrowserController layouts = window.getUIContext().getLayoutsPanel().getController();
		JMenu layoutEditMenu = JFactory.newJMenu("Layout Editor");
		m = newItem(layouts.edit);
		m.setText("Edit Layout");
		layoutEditMenu.add(m);
		m = newItem(layouts.editCopy);
		m.setText("Edit Copy of Layout");
		layoutEditMenu.add(m);
		m = newItem(layouts.save);
		m.setText("Save Layout");
		layoutEditMenu.add(m);
		// The delete command takes the layout from a page layout event, so the item builds one
		// for the layout selected in the layouts panel.
		// The item keeps the action, and with it the action's enabled state; the action itself
		// ignores the item's plain event.
		m = newItem(layouts.delete);
		m.setText("Delete Layout");
		m.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The selection is read at click time, so an empty selection does nothing;
				// otherwise the event pairs the current page with the selected layout.
				PageLayout layout = (PageLayout) window.getUIContext().getLayoutsPanel().getList().getSelectedValue();
				if (layout != null)
				{
					layouts.delete.actionPerformed(new PageLayoutEvent(
							window.getUIContext().getPageContainer().getCurrentPage(), layout));
				}
			}
		});
		layoutEditMenu.add(m);
		layoutMenu.add(layoutEditMenu);

		JMenu viewMenu = JFactory.newJMenu("View");
		add(viewMenu);
		// The group keeps at most one of the two display items selected.
		ButtonGroup viewGroup = new ButtonGroup();//grouper for radio buttons
		
		// display types: 1 = facing pages, 0 = single page; the actions carry them as their
		// command keys
		JRadioButtonMenuItem spreadView = new JRadioButtonMenuItem(context.getSpreadPageDisplay());
		viewGroup.add(spreadView);
		viewMenu.add(spreadView);
	
		JRadioButtonMenuItem pageView = new JRadioButtonMenuItem(context.getSinglePageDisplay());
		viewGroup.add(pageView);
		viewMenu.add(pageView);

		//restore user preferences
		UserPrefs prefs = Environment.getUserPreferences();
		int viewType = prefs.getBookDisplayType();

		// The stored display type picks the radio item, e.g. 1 selects the facing pages view; any
		// value other than 0 or 1 leaves both unselected.
		switch (viewType)
		{
			case 0:
				pageView.setSelected(true);
				break;
				
			case 1:
				spreadView.setSelected(true);			
				break;
		}
		viewMenu.addSeparator();
		setupGrid = JFactory.newJMenuItem("Setup Grid");
		showGrid = JFactory.newJCheckBoxMenuItem("Show Grid", null, null);
		snapGrid = JFactory.newJCheckBoxMenuItem("Snap to Grid", null, null);
		// Final so the listeners can reach it; both check boxes start from the grid's current
		// settings.
		final GridController grids = window.getUIContext().getGridController();
		showGrid.setSelected(grids.getGrid().getShowGrid());
		snapGrid.setSelected(grids.getGrid().getSnapToGrid());
		// After the setup dialog, both check boxes are re-read from the grid so they reflect
		// whatever the dialog changed.
		setupGrid.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            { 
            	// Runs the grid setup through the controller before the check boxes are read back.
            	grids.setupGrid();
            	showGrid.setSelected(grids.getGrid().getShowGrid());
            	snapGrid.setSelected(grids.getGrid().getSnapToGrid());
            }
        });
		viewMenu.add(setupGrid);

		showGrid.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {  
            	// Swing has already toggled the box when the listener runs, so unchecking it calls
            	// showGrid(false).
            	grids.showGrid(showGrid.isSelected());
           }
        });
		viewMenu.add(showGrid);
		snapGrid.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {  
            	// Passes the new state straight to the controller, e.g. checking the box calls
            	// snapToGrid(true).
            	grids.snapToGrid(snapGrid.isSelected());
            }
        });
		viewMenu.add(snapGrid);

		viewMenu.addSeparator();
		showBleed = JFactory.newJCheckBoxMenuItem("Show Bleed", null, null);
		// The starting state is the UI context's current bleed setting.
		showBleed.setSelected(window.getUIContext().isShowBleed());
		showBleed.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The choice is kept in the user preferences, which the book view reads on start.
				window.getUIContext().setShowBleed(showBleed.isSelected());
				Environment.getUserPreferences().setShowBleed(showBleed.isSelected());
				// The view is repainted so the change shows at once; the null check covers the
				// case where no editor view is open.
				if (window.getUIContext().getCurrentEditorView() != null)
				{
					window.getUIContext().getCurrentEditorView().repaint();
				}
			}
		});
		viewMenu.add(showBleed);

		// Help Menu
		JMenu helpMenu = JFactory.newJMenu("Help");
		add(helpMenu);
        JMenuItem guide = JFactory.newJMenuItem("User Guide", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// The user guide address is fixed, and the porting layer opens it.
				Porting.getPorting().openURL("http://www.photobook-help.example/userguides/photobooks/userguide.htm");
			}
		});
        helpMenu.add(guide);

        JMenuItem faq = JFactory.newJMenuItem("Online FAQ", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// The FAQ address comes from the private label at click time, not when the menu is
				// built.
				Porting.getPorting().openURL(PrivateLabelManager.getFAQUrl());
			}
		});
        helpMenu.add(faq);

        // The upload item only appears when the private label enables web upload on failure.
		if(PrivateLabelManager.getUseWebUploadOnFail())
		{
	        // The item's text includes the partner name, and the upload address is read from the
	        // private label only when the item is clicked.
	        JMenuItem uploadPackage = JFactory.newJMenuItem("Upload " + PrivateLabelManager.getPartnerName() + " / Acme Package (dgl)", null, new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					String url = PrivateLabelManager.getWebUploadURL();
					Porting.getPorting().openURL(url);
				}
			});
	        helpMenu.add(uploadPackage);
		}

		helpMenu.addSeparator();
		
		// The Buy item and the separator after it appear only when the private label allows
		// buying.
		if(PrivateLabelManager.canBuy())
		{
			JMenuItem buy = JFactory.newJMenuItem("Buy Full Version", new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					// Registration is handled with the window's frame as the dialog owner, along
					// with a product name and a number passed through as they stand.
					SoftwareRegistration.handleRegistration(
				    		window.GetFrame(),
				    		"My Photobook",
				    		3);
				}
			});
			helpMenu.add(buy);
			helpMenu.addSeparator();
		}

        JMenuItem about = JFactory.newJMenuItem("About My Photo Books", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// The splash window factory builds the about screen mode for the frame with the
				// version string, and then updateSplashScreen is called on it.
				SplashWindow sp= SplashWindow.factoryMethod(window.GetFrame(), Environment.kStringVersion, SplashWindow.kSAboutScreenMode);
				sp.updateSplashScreen();
			}
		});
        helpMenu.add(about);
	}
}
