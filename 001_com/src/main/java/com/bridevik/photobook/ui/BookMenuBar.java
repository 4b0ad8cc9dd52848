package com.bridevik.photobook.ui;

import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJMenuBar;
import com.bridevik.framework.uipanel.Grid;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.SplashWindow;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.keys.SoftwareRegistration;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.command.CommandContext;
import com.bridevik.photobook.command.PageSaveAsLayoutCommand;
import com.bridevik.photobook.command.action.SwitchBookDisplay;
import com.bridevik.photobook.menu.MenuFactory;
import com.bridevik.photobook.output.PrinterPrintManager;
import com.bridevik.photobook.util.UIContext;
import com.bridevik.porting.Porting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

/**
 * Menu bar for the photo book window. The menus are built in init() rather than the constructor,
 * and updateMenus() recomputes which items are enabled from the current book and selection.
 */
public class BookMenuBar extends SafeJMenuBar 
{
	private static final long serialVersionUID = 1L;
	
	JMenuItem				bookPreflight;
	JMenuItem				cut, copy, paste, selectAll;
	JMenu					backgroundMenu;
	JCheckBoxMenuItem			colorOp, bwOp, sepiaOp;
	JMenu					fadeBackgroundMenu;
	JCheckBoxMenuItem			fadeNoneOp, fade33Op, fade50Op, fade66Op, fade75Op, fadeFreeOp;
	JMenuItem				textEdit;
	JMenuItem				textFormat;
	JMenuItem				fitFrameToImage;
	JMenu					order;
	JMenu					rotate;
	JMenuItem				setupGrid;
	JCheckBoxMenuItem		showGrid;
	JCheckBoxMenuItem		snapGrid;
	
	public BookMenuBar()
	{
		super();
	}

	public void init()
	{
		JMenu fileMenu = JFactory.newJMenu("File");
		add(fileMenu);
		JMenuItem m = JFactory.newJMenuItem();
		m.setAction(CommandContext.getInstance().getBookNewCommand());
        Porting.getPorting().initJMenuItem(m, KeyEvent.VK_N);
		fileMenu.add(m);
		m = JFactory.newJMenuItem();
        m.setAction(CommandContext.getInstance().getBookOpenCommand());
        Porting.getPorting().initJMenuItem(m, KeyEvent.VK_O);
		fileMenu.add(m);
		m = JFactory.newJMenuItem();
		m.setAction(CommandContext.getInstance().getBookCloseCommand());
		fileMenu.add(m);
		m = JFactory.newJMenuItem();
		m.setAction(CommandContext.getInstance().getBookDeleteCommand());
		fileMenu.add(m);
		fileMenu.addSeparator();
		m = JFactory.newJMenuItem();
		m.setAction(CommandContext.getInstance().getBookSaveCommand());
        Porting.getPorting().initJMenuItem(m, KeyEvent.VK_S);
		m.setDisabledIcon(new ImageIcon(new File(PhotoBookApp.getResourceDir(), "save_dis.png").getAbsolutePath()));
		fileMenu.add(m);
		m = JFactory.newJMenuItem("Save As...");
		m.setAction(CommandContext.getInstance().getBookSaveAsCommand());
		fileMenu.add(m);
		
		fileMenu.addSeparator();

		// Print-related items are always created and disabled when printing is not allowed, but
		// they are only added to the menu when it is.
		boolean canPrint = PrivateLabelManager.canPrint();
		m = JFactory.newJMenuItem("Page Setup", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				PrinterPrintManager.pageSetup();
			}
		});
		m.setEnabled(canPrint);
		if(canPrint)
		{
			fileMenu.add(m);
		}

		m = JFactory.newJMenuItem();
		m.setAction(CommandContext.getInstance().getBookPrintCommand());
		m.setDisabledIcon(new ImageIcon(new File(
				PhotoBookApp.getResourceDir(), "printer_dis.png").getAbsolutePath()));
		m.setEnabled(canPrint);
		if(canPrint)
			fileMenu.add(m);
		
		
		m = JFactory.newJMenuItem();
		m.setAction(CommandContext.getInstance().getBookExportAsPDFCommand());
		m.setEnabled(canPrint);
		if(canPrint)
			fileMenu.add(m);

		m.setEnabled(canPrint);
		if(canPrint)
			fileMenu.add(m);
		
		// The separator is added only when print items were shown, so two separators never end up
		// next to each other.
		if(canPrint)
		{
				fileMenu.addSeparator();
		}

		// Kept in a field so updateMenus() can enable it only while a book is open.
		bookPreflight = JFactory.newJMenuItem("Preflight...", "Check for problems in book", new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
				BookMenuBarActions.bookPreflight();
			}
		});
		fileMenu.add(bookPreflight);
		
		m = JFactory.newJMenuItem(PrivateLabelManager.getSendToText());
		m.setAction(CommandContext.getInstance().getBookSendToPrintCommand());
		fileMenu.add(m);
		
		// The exit item and its separator are left out on platforms where the porting layer hides
		// it.
		if(!Porting.getPorting().hideExitMenuItem())
		{
            fileMenu.addSeparator();
            m = JFactory.newJMenuItem();
            m.setAction(CommandContext.getInstance().getExitCommand());
            fileMenu.add(m);
		}
		
		JMenu editMenu = JFactory.newJMenu("Edit");
		add(editMenu);

		m = JFactory.newJMenuItem();
		m.setAction(CommandContext.getInstance().getUndoCommand());
        Porting.getPorting().initJMenuItem(m, KeyEvent.VK_Z);
		editMenu.add(m);
		m = JFactory.newJMenuItem();
		m.setAction(CommandContext.getInstance().getRedoCommand());
        Porting.getPorting().initJMenuItem(m, KeyEvent.VK_R);
		editMenu.add(m);
			
		
		editMenu.addSeparator();
		m = JFactory.newJMenuItem();
		m.setAction(CommandContext.getInstance().getPictureRemoveCommand());
		editMenu.add(m);
		// Cut, copy and paste start disabled. updateMenus() does not change them.
		cut = JFactory.newJMenuItem("Cut");
		cut.setEnabled(false);
        Porting.getPorting().initJMenuItem(cut, KeyEvent.VK_X);
		editMenu.add(cut);
		copy = JFactory.newJMenuItem("Copy");
		copy.setEnabled(false);
        Porting.getPorting().initJMenuItem(copy, KeyEvent.VK_C);
		editMenu.add(copy);
		paste = JFactory.newJMenuItem("Paste");
		paste.setEnabled(false);
        Porting.getPorting().initJMenuItem(paste, KeyEvent.VK_V);
		editMenu.add(paste);
        m = JFactory.newJMenuItem("Duplicate");
        m.setAction(CommandContext.getInstance().getDuplicateObjectCommand());
        Porting.getPorting().initJMenuItem(m, KeyEvent.VK_D);
		editMenu.add(m);
		editMenu.addSeparator();
		m = JFactory.newJMenuItem();
		m.setAction(CommandContext.getInstance().getPageDeleteCommand());
		editMenu.add(m);
		m = JFactory.newJMenuItem();
		m.setAction(CommandContext.getInstance().getPageClearCommand());
		editMenu.add(m);
		m = JFactory.newJMenuItem();
		m.setAction(CommandContext.getInstance().getPageRemoveBackgroundCommand());
		editMenu.add(m);
		
		editMenu.addSeparator();
		m = JFactory.newJMenuItem();
		m.setAction(CommandContext.getInstance().getImageRemoveCommand());
		editMenu.add(m);
		m = JFactory.newJMenuItem();
		m.setAction(CommandContext.getInstance().getPictureRemoveBorderCommand());		
		editMenu.add(m);
		
		JMenu insertMenu = JFactory.newJMenu("Insert");
		add(insertMenu);
		m = JFactory.newJMenuItem();
		m.setAction(CommandContext.getInstance().getPageInsertCommand());
        Porting.getPorting().initJMenuItem(m, KeyEvent.VK_I);
		insertMenu.add(m);
		m = JFactory.newJMenuItem();
		m.setAction(CommandContext.getInstance().getPageAppendCommand());
		insertMenu.add(m);
		
		insertMenu.addSeparator();
		m = JFactory.newJMenuItem();
		m.setAction(CommandContext.getInstance().getCaptionAddCommand());
		insertMenu.add(m);
		JMenu insertPicture = JFactory.newJMenu("New Picture");
		JMenuItem p = JFactory.newJMenuItem();
		p.setAction(CommandContext.getInstance().getPictureAddHorizontalCommand());
		insertPicture.add(p);		
		p = JFactory.newJMenuItem();
		p.setAction(CommandContext.getInstance().getPictureAddVerticalCommand());		
		insertPicture.add(p);		
		insertMenu.add(insertPicture);
		
		JMenu formatMenu = JFactory.newJMenu("Format");
		add(formatMenu);
		
		// The filter and fade submenus are built by MenuFactory, and these fields keep references
		// to them.
		backgroundMenu = MenuFactory.assembleFilterMenu("Filter");
		formatMenu.add(backgroundMenu);
		fadeBackgroundMenu = MenuFactory.assembleFadeMenu("Fade");
		formatMenu.add(fadeBackgroundMenu);
		formatMenu.addSeparator();
		textEdit = JFactory.newJMenuItem("Edit Selected Text", new ActionListener() 
        { 
            public void actionPerformed(ActionEvent e) 
            {  
            	BookMenuBarActions.editSelectedObjects();
            }
        });
		formatMenu.add(textEdit);
		
		textFormat = JFactory.newJMenuItem("Format Selected Item", new ActionListener() 
        { 
            public void actionPerformed(ActionEvent e) 
            {  
            	BookMenuBarActions.formatSelectedObjects();
            }
        });
		formatMenu.add(textFormat);
		
		// Kept in a field so updateMenus() can enable it only for an image selection.
		fitFrameToImage = JFactory.newJMenuItem();
		fitFrameToImage.setAction(CommandContext.getInstance().getPictureFitFrameCommand());
		formatMenu.add(fitFrameToImage);
			
		JMenu layoutMenu = JFactory.newJMenu("Layout");
		add(layoutMenu);
		m = JFactory.newJMenuItem();
		m.setAction(CommandContext.getInstance().getBookAutofillCommand());
		layoutMenu.add(m);
		layoutMenu.addSeparator();
		// Enabled in updateMenus() only while something is selected, the same as Rotate.
		order = MenuFactory.assembleOrderMenu("Order");
		layoutMenu.add(order);
		
		layoutMenu.addSeparator();
		rotate = JFactory.newJMenu("Rotate");
		layoutMenu.add(rotate);

		// rotate items are shared with the picture editor's main menus
		HashMap rm = UIContext.getInstance().getPictureEditor().getController().getUI().getMainMenus();
		// Items are looked up by key in a raw HashMap and cast. The keys must match the ones the
		// picture editor registers.
		rotate.add((JMenuItem)rm.get("rotateCW"));
		rotate.add((JMenuItem)rm.get("rotateCCW"));		
		rotate.add((JMenuItem)rm.get("rotateCancel"));		

		JMenu viewMenu = JFactory.newJMenu("View");
		add(viewMenu);
		ButtonGroup viewGroup = new ButtonGroup();//grouper for radio buttons
		
		// display types: 1 = facing pages, 0 = single page
		JRadioButtonMenuItem spreadView = new JRadioButtonMenuItem("Facing Pages");
		spreadView.setAction(new SwitchBookDisplay("Facing Pages"));
		// The action command carries the numeric display type, using the same 1/0 values that are
		// read back from preferences below.
		spreadView.setActionCommand(String.valueOf(1));
		viewGroup.add(spreadView);
		viewMenu.add(spreadView);
		spreadView.setEnabled(true);
	
		JRadioButtonMenuItem pageView = new JRadioButtonMenuItem("Single Page");
		pageView.setAction(new SwitchBookDisplay("Single Page"));
		// Single page is display type 0.
		pageView.setActionCommand(String.valueOf(0));
		viewGroup.add(pageView);
		viewMenu.add(pageView);
		pageView.setEnabled(true);

		//restore user preferences
		UserPrefs prefs = Environment.getUserPreferences();
		int viewType = prefs.getBookDisplayType();

		// Only 0 and 1 are handled. Any other stored value leaves both radio items unselected.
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
		// After the setup dialog, both check boxes are re-read from the current grid so they
		// reflect whatever the dialog changed.
		setupGrid.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            { 
            	BookMenuBarActions.setupGrid();
            	
            	showGrid.setSelected(BookMenuBarActions.getCurentGrid().getShowGrid());
            	snapGrid.setSelected(BookMenuBarActions.getCurentGrid().getSnapToGrid());
            }
        });
		viewMenu.add(setupGrid);

		// The new state is taken from the grid itself, not from the check box, which Swing has
		// already toggled on click. The check box is then set to match, so the two stay in step
		// even if they had drifted apart.
		showGrid.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {  
            	boolean current = BookMenuBarActions.getCurentGrid().getShowGrid();
            	BookMenuBarActions.showGrid(!current);
            	showGrid.setSelected(!current);
           }
        });
		viewMenu.add(showGrid);
		// Toggles the same way as Show Grid: the grid's snap setting decides, and the check box
		// follows it.
		snapGrid.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {  
            	boolean current = BookMenuBarActions.getCurentGrid().getSnapToGrid();
            	BookMenuBarActions.snapToGrid(!current);            	
            	snapGrid.setSelected(!current);
            }
        });
		viewMenu.add(snapGrid);

		// Help Menu
		JMenu helpMenu = JFactory.newJMenu("Help");
		add(helpMenu);
        JMenuItem guide = JFactory.newJMenuItem("User Guide", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				Porting.getPorting().openURL("http://www.photobook-help.example/userguides/photobooks/userguide.htm");
			}
		});
        helpMenu.add(guide);

        JMenuItem faq = JFactory.newJMenuItem("Online FAQ", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				Porting.getPorting().openURL(PrivateLabelManager.getFAQUrl());
			}
		});
        helpMenu.add(faq);

        // The upload item is always built, but it only appears when the private label enables web
        // upload on failure.
        JMenuItem uploadPackage = JFactory.newJMenuItem("Upload " + PrivateLabelManager.getPartnerName() + " / Acme Package (dgl)", null, new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				String url = PrivateLabelManager.getWebUploadURL();
				Porting.getPorting().openURL(url);
			}
		});
		if(PrivateLabelManager.getUseWebUploadOnFail())
		{
	        helpMenu.add(uploadPackage);
		}

		helpMenu.addSeparator();
		
		JMenuItem buy = JFactory.newJMenuItem("Buy Full Version", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				SoftwareRegistration.handleRegistration(
			    		UIContext.getInstance().getMainWindow(),
			    		"My Photobook",
			    		3);
			}
		});
		// The buy item and its separator are added together. Without them, the earlier separator
		// sits directly above About.
		if(PrivateLabelManager.canBuy())
		{
			helpMenu.add(buy);
			helpMenu.addSeparator();
		}

        JMenuItem about = JFactory.newJMenuItem("About My Photo Books", new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				SplashWindow sp= SplashWindow.factoryMethod(UIContext.getInstance().getMainWindow(), Environment.kStringVersion);
				sp.updateSplashScreen();
			}
		});
        helpMenu.add(about);
        
        // Extra menu for non-release builds
        if (Environment.kReleseBuild == false)
        {
            JMenu internalMenu = JFactory.newJMenu("Internal");
            add(internalMenu);

            m = JFactory.newJMenuItem();
            m.setAction(new PageSaveAsLayoutCommand("Save Page As Layout"));
            internalMenu.add(m);
		}
	}
	
	/**
	 * Each flag depends on the one before it: a book needs activity enabled, a target needs a
	 * book, and a selection needs a target. So when activity is disabled, every command below is
	 * disabled too. This must only run after init(), because it uses fields that init() assigns.
	 */
	public void updateMenus()
	{
		// The command objects are shared with their menu items, so enabling a command here also
		// updates its item.
		boolean isActivityEnabled = CommandContext.getInstance().isActivityEnabled();
		boolean hasBook = isActivityEnabled && BookMenuBarActions.haveBook();
		boolean hasTarget = isActivityEnabled && hasBook && BookMenuBarActions.hasEventTarget();
		boolean hasSelection = hasTarget && BookMenuBarActions.hasSelection();
		boolean selectionIsText = hasSelection && BookMenuBarActions.isSelectionIext();
		boolean selectionIsImage = hasSelection && BookMenuBarActions.isSelectionImage();
		boolean hasBackground = hasTarget && BookMenuBarActions.hasBackround();

		bookPreflight.setEnabled(hasBook);
		CommandContext.getInstance().getBookDeleteCommand().setEnabled(hasBook);
		CommandContext.getInstance().getDuplicateObjectCommand().setEnabled(hasSelection);
		CommandContext.getInstance().getPageRemoveBackgroundCommand().setEnabled(hasBackground);

		CommandContext.getInstance().getPictureRemoveCommand().setEnabled(hasSelection);
		CommandContext.getInstance().getImageRemoveCommand().setEnabled(selectionIsImage);
		CommandContext.getInstance().getPictureRemoveBorderCommand().setEnabled(selectionIsImage);
		// the editor's page count includes two pages that are not counted against the book type's limits
		int currebtPages = !hasBook ? 0 : UIContext.getInstance().getBookEditor().getPageCount() - 2;
		// The limits are only read when a book is open, otherwise they are 0. The main window must
		// be a MainWindow for the cast to succeed.
		int maxPages = !hasBook ? 0 : ((MainWindow)UIContext.getInstance().getMainWindow()).getProject().getBook().getType().getMaxPages();
		int minPages = !hasBook ? 0 : ((MainWindow)UIContext.getInstance().getMainWindow()).getProject().getBook().getType().getMinPages();
		// Insert and append stay enabled only while the counted pages are below the book type's
		// maximum. For example, an editor count of 22 gives 20 counted pages, so with a maximum of
		// 20 both are disabled.
		CommandContext.getInstance().getPageInsertCommand().setEnabled(hasBook && currebtPages < maxPages);
		CommandContext.getInstance().getPageAppendCommand().setEnabled(hasBook && currebtPages < maxPages);
		// Delete needs more counted pages than the minimum. With a minimum of 20, the editor must
		// report at least 23 pages.
		CommandContext.getInstance().getPageDeleteCommand().setEnabled(hasBook && currebtPages > minPages);
		CommandContext.getInstance().getPageClearCommand().setEnabled(hasTarget);
		CommandContext.getInstance().getCaptionAddCommand().setEnabled(hasTarget);
		CommandContext.getInstance().getPictureAddHorizontalCommand().setEnabled(hasTarget);
		CommandContext.getInstance().getPictureAddVerticalCommand().setEnabled(hasTarget);
		
		
		setupGrid.setEnabled(hasBook);
		showGrid.setEnabled(hasBook);
		snapGrid.setEnabled(hasBook);

		// The grid is only queried when a book is open.
		if (hasBook)
		{
			Grid grid = BookMenuBarActions.getCurentGrid();
			showGrid.setSelected(hasBook && grid.getShowGrid());
			snapGrid.setSelected(hasBook && grid.getSnapToGrid());
		}
		

		// Formatting works for any selection, while editing needs text and fit-to-frame needs an
		// image.
		textFormat.setEnabled(hasSelection);
		textEdit.setEnabled(selectionIsText);
		fitFrameToImage.setEnabled(selectionIsImage);
		
		
		order.setEnabled(hasSelection);
		rotate.setEnabled(hasSelection);
    }

	private void setMenuIcons(JMenuItem menu, String iconName)
	{
		if(iconName != null && iconName.length() > 0)
		{
			ImageIcon icon = new ImageIcon(new File(
					PhotoBookApp.getResourceDir(), iconName).getAbsolutePath());
			menu.setIcon(icon);
		}
	}

}
