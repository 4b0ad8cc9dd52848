/*
 * A card and poster editing window that wraps one CardsCanvas as its drawing pane, print pane and
 * page source, and adds card-specific menu items, a toolbar, resource tabs and a list of card
 * sides around it. The constructor builds the menus, initializes the canvas for the product type,
 * picks a poster or cards toolbar, then builds the side list and loads the frames panel from the
 * canvas template. Choosing a side, from the list or through SwitchCardSide, moves the canvas to
 * it, refreshes the thumbnail of the side being left and, when a frames panel exists, switches its
 * frames. The shared flag fBlockStateChangedCommands stops these page changes from re-entering
 * each other. ThingsChanged is the common refresh path, and getXML and getMetaData describe the
 * current template for a print job.
 */
package com.bridevik.calendar.main;

import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.calendar.BaseApplication;
import com.bridevik.calendar.calendar.Alert;
import com.bridevik.calendar.cards.CardInfo;
import com.bridevik.calendar.cards.CardsTemplate;
import com.bridevik.calendar.cards.JCardFramePanel;
import com.bridevik.calendar.dialogs.CardsWizard;
import com.bridevik.calendar.dialogs.CardsWizardInfo;
import com.bridevik.calendar.dialogs.KodakCardsWizard;
import com.bridevik.calendar.main.toolbars.CardsToolBar;
import com.bridevik.calendar.main.toolbars.MyJToolBar;
import com.bridevik.calendar.main.toolbars.PhotoGiftsToolBar;
import com.bridevik.calendar.ui.CardUISettings;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.imaging.ImagingAdapter2;
import com.bridevik.laf.BrideVikLookAndFeel;
import com.bridevik.laf.TransparencyLevel;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.platformui.BaseUI;
import com.bridevik.swing.JImageListPanel;
import com.bridevik.ui.BrowseBordersPanel;
import com.bridevik.ui.BrowseClipartPanel;
import com.bridevik.ui.ContentTabs;
import com.bridevik.photobook.dao.PictureBorderDAO;
import com.bridevik.utils.BridevikConstants;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.UIManager;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Window type for cards and posters; the product type passed at construction decides the toolbar,
 * the menu items and which resource tabs are built.
 */
public class CardsFrame extends WindowFrame implements com.bridevik.calendar.main.BaseWindow
{
	@Override
	public String getType()
	{
		// Same suffix that the constructor stores in fFilePosix.
		return "cld";
	}

	/**
	 * Created for every product, but added to the personal menu and the tools menu only when the
	 * product is not a poster.
	 */
	JMenuItem jMenuPersonalRotate;
	JMenuItem jMenuPersonalCardSizeType;
	/**
	 * Null when the product shows no frames, and set back to null when the frames tab is removed
	 * for posters or for opened files; every use checks for null first.
	 */
	JCardFramePanel cardsFrames;
	/**
	 * These three panels are created only for products other than the trading cards box.
	 */
	BrowseBordersPanel bordersPanel;
	BrowseBordersPanel shapesPanel;
	BrowseBordersPanel maskPanel;

	/**
	 * Single canvas that getDrawingPane, getPrintHandlerPane and GetCurrentPage all return.
	 */
	private CardsCanvas fCardsView = new CardsCanvas();

	ContentTabs contentTab;

	/**
	 * Kept so that BuildPageListPanel registers its listener only the first time it runs.
	 */
	private PropertyChangeListener fPageListListener;

	public CardsFrame(BaseApplication theApplication, int cType)
	{
		super(theApplication, cType);

		// GetFileFilter is static and reads fFilePosix, so the field is static and this assignment
		// sets the suffix that every user of the field sees.
		fFilePosix = "cld";

		// Inserted at position 1 of the personal menu; the wrapper catches any Throwable, so a
		// failure in the handler is only logged.
		jMenuPersonalCardSizeType = JFactory.newJMenuItem(
			Messages.getString("CardsFrame.CHANGE_CARD"),
			Messages.getString("CardsFrame.CHANGE_CARD_TEXT"),
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						jMenuPersonalCardSizeTypeActionPerformed(e);
					}
                    catch (Throwable t)
					{
						Debug.debug(t);
					}
				}
			});
		jMenuPersonal.add(jMenuPersonalCardSizeType, 1);

		jMenuPersonalRotate = JFactory.newJMenuItem(
			Messages.getString("CardsFrame.ROTATE_CARD"),
			Messages.getString("CardsFrame.ROTATE_CARD_TEXT"),
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						jMenuPersonalRotateActionPerformed(e);
					}
                    catch (Throwable t)
					{
						Debug.debug(t);
					}
				}
			});
		// The rotate item is left out of the personal menu for poster products.
		if (!isPoster(cType))
		{
			jMenuPersonal.add(jMenuPersonalRotate, 2);
		}

		jMenuPersonal.add(JFactory.newJSeparator(), 3);

		// The canvas must be initialized before the side list is built, because BuildPageListPanel
		// reads its template's side count and current page.
		fCardsView.initCards(this, cType);
		fCardsView.setVisible(true);
		fCardsView.setLocation(new Point(0, 0));

		// Poster products get the photo gifts toolbar and all other products get the cards
		// toolbar; updateMenus only manages the rotate button when the toolbar is a CardsToolBar.
		MyJToolBar nonePanel = isPoster(cType) ? (MyJToolBar) new PhotoGiftsToolBar(this) : (MyJToolBar) new CardsToolBar(this);
		fControlsPanel.setDefault(SwingTools.wrapAtNaturalSize(nonePanel));
		fControlsPanel.setDefaultToolbar(nonePanel);

		initComponentsCompleted();

		BuildPageListPanel();

		SetupImagePanel();

		// The list is zero-based while this page index is one-based here, so page index 2 selects
		// list entry 1.
		fPageListPanel.setValue(GetCurrentPage().GetPageIndex() - 1);

		// load frames
		if (cardsFrames != null)
		{
			// Loads the frames that match the template the canvas has just created.
			cardsFrames.reload((CardsTemplate) fCardsView.GetTemplate());
			cardsFrames.validate();
		}

	}

	public void newProdutLoaded()
	{
		// With no frames panel the product is treated as a poster, so the toolbar is replaced with
		// the poster toolbar and the rotate item gets the generic rotate label.
		if (cardsFrames == null) // might be poster not cards
		{
			MyJToolBar nonePanel = (MyJToolBar) new PhotoGiftsToolBar(this);
			fControlsPanel.setDefault(SwingTools.wrapAtNaturalSize(nonePanel));
			fControlsPanel.setDefaultToolbar(nonePanel);
			jMenuPersonalRotate.setText(Messages.getString("RotateCommand.Rotate"));
		}

		mainToolbar.hideNavigationControls(showNextPrevButtons());
	}
    
    /* (non-Javadoc)
     * @see com.bridevik.calendar.main.WindowFrame#getProjectSpecificSpecialCommands()
     */
	public List<Action> getProjectSpecificSpecialCommands()
	{
		// Returns a new list holding one action, which runs the change-card handler with a null
		// event.
		ArrayList<Action> menuActions = new ArrayList<Action>();
		
    	Action testAction = new AbstractAction(Messages.getString("CardsFrame.CHANGE_CARD"))
    	{

			public void actionPerformed(ActionEvent e)
			{
				jMenuPersonalCardSizeTypeActionPerformed(null);
			}
    		
    	};
    	menuActions.add(testAction);
        return menuActions;
	}
	
	public List<MenuElement> getToolsMenus()
	{
		// Appends to the list returned by the superclass, with rotate only for non-poster
		// products.
		List<MenuElement> toolsMenu = super.getToolsMenus();

		if (!isPoster())
		{
			toolsMenu.add(jMenuPersonalRotate);
		}
		toolsMenu.add(jMenuPersonalCardSizeType);
		return toolsMenu;
	}

	public File getCurentCardFrameBase()
	{
		return (cardsFrames != null) ? cardsFrames.getBaseFolder() : null;
	}

	protected ContentTabs buildResourcesPanel(JImageListPanel imageListPanel)
	{
		if (fCardsView == null)
			fCardsView = new CardsCanvas();
		contentTab =  super.buildResourcesPanel(imageListPanel);
		// Passed to every panel built below: 2 when images and assets share one tab, otherwise 1.
		int oreintation = BaseUI.getInstance().combineImageAndAssetsTabs() ? 2 : 1;

		int cardType = cType;
		CardsTemplate template = (CardsTemplate) fCardsView.GetTemplate();
		CardInfo cardInfo = CardsTemplate.getCardInfo(cType);

		// The trading cards box gets frames from its own template folder, with no postcard back
		// folder, and none of the border, shape, mask or clip art tabs further down.
		if (cardType == BridevikConstants.kProduct_Card_TradingCardsBox.getProductID())
		{
			cardsFrames = new JCardFramePanel(Environment.getTraderCardsTemplateFolder(), 1, oreintation, false);
			contentTab.addTab(8, cardsFrames);
	    }
		else if (cardInfo.shouldShowFrames())
			{
			cardsFrames =
				new JCardFramePanel(Environment.getCardsTemplateFolder(),
                Environment.getPostcardBackFolder(), 1, oreintation, true);
			contentTab.addTab(8, cardsFrames);
		}

		if (cardType != BridevikConstants.kProduct_Card_TradingCardsBox.getProductID())
		{
			// Each border-style panel is built and loaded even when its tab is hidden by the UI
			// settings.
			bordersPanel = new BrowseBordersPanel(new PictureBorderDAO(Environment.getBordersFolder()), oreintation);
			bordersPanel.loadBorders(PictureBorderDAO.getNonShapeCategories());
			if (CardUISettings.getInstance().bDisplayTab(2))
				contentTab.addTab(2, bordersPanel);

			shapesPanel = new BrowseBordersPanel(new PictureBorderDAO(Environment.getBordersFolder()), oreintation);
			shapesPanel.loadBorders(PictureBorderDAO.getShapeCategories());
			if (CardUISettings.getInstance().bDisplayTab(9))
				contentTab.addTab(9, shapesPanel);

			maskPanel = new BrowseBordersPanel(new PictureBorderDAO(Environment.getBordersFolder()), oreintation);
			maskPanel.loadBorders(PictureBorderDAO.getSMaskCategories());
			// The mask tab also needs image mask support from the private label settings.
			if (CardUISettings.getInstance().bDisplayTab(11) && PrivateLabelManager.supportImageMasks())
				contentTab.addTab(11, maskPanel);

			BrowseClipartPanel clipArt =
				new BrowseClipartPanel(BaseUI.getInstance().combineImageAndAssetsTabs() ? 2 : 1);
			clipArt.setClipartDirectory(Environment.getClipArtFolder());
			clipArt.loadClipart();
			contentTab.addTab(5, clipArt);
		}

		return contentTab;
	}

	public void updateMenus()
	{
		super.updateMenus();

		// JPEG export is always turned off for this window.
		jMenuFileExportasJPEG.setEnabled(false);

		int cardType = ((CardsTemplate) getDrawingPane().GetTemplate()).getCardType();
		// Hides the side list for products with a single side.
		fPageListPanel.setVisible(fPageListPanel.ellemntCount() > 1);

		// card types 68 and 69 cannot be rotated or resized
		MyJToolBar tb = fControlsPanel.getDefaultToolbar();
		// With the poster toolbar this block is skipped, so the rotate menu item keeps whatever
		// enabled state it already had.
		if (tb instanceof CardsToolBar)
		{
			JButton button = ((CardsToolBar) tb).getRotateCardButton();
			button.setEnabled(cardType != 68 && cardType != 69);
			jMenuPersonalRotate.setEnabled(button.isEnabled());
		}
		jMenuPersonalCardSizeType.setEnabled(
			cardType != 68 && cardType != 69);
	}

	public boolean isBackgroundLocked()
	{
		return fCardsView.isBackgroundLocked();
	}

	public void BackgroundLockedActionPerformed(boolean locked)
	{
		fCardsView.backgroundLocked(locked);
	}

	public void preFill(CardsWizardInfo wizardInfo)
	{
		// Rebuilds the canvas from the wizard's choices, then reloads frames, marks the project as
		// needing a save and refreshes the views.
		fCardsView.initCards(this, wizardInfo);
		SetupImagePanel();

		if (cardsFrames != null)
		{
			cardsFrames.reload((CardsTemplate) fCardsView.GetTemplate());
		}

		markForSave(true);
		fCardsView.GetWindow().ThingsChanged();
		fCardsView.DoUpdate();
	}

	public void preFill()
	{
		// Goes through the template-change handler, which does nothing while BlockAllActions is
		// true; the refresh steps below run either way.
		jMenuPersonalCardTemplateActionPerformed(null);
		SetupImagePanel();
		markForSave(true);
		fCardsView.GetWindow().ThingsChanged();
		fCardsView.DoUpdate();
	}

	public Desktop CreateDesktop()
	{
		return new CardsDesktop(this, getDrawingPane());
	}

	public void refreshForFileOpened()
	{
		BuildPageListPanel();

		CardInfo cardInfo = ((CardsTemplate) fCardsView.GetTemplate()).getCardInfo();
		// When the opened card shows no frames, tab 8 is removed and the panel dropped, so later
		// calls skip every frames step.
		if (!cardInfo.shouldShowFrames())
		{
			contentTab.removeTab(8);
			cardsFrames = null;
		}

	}

	public void BuildPageListPanel()
	{
		// The absolute value of the template doc type is used as the number of sides, and one list
		// entry is built per side.
		int sides = Math.abs(getDrawingPane().GetTemplate().GetTemplateDocType());

		JPageListPanel.PageItem[] labels =
			new JPageListPanel.PageItem[sides];

		int pageIndex = 0;
		BufferedImage image = null;

		if (sides == 1)
		{
			labels[0] = new JPageListPanel.PageItem(this, " ", image, 0);
			pageIndex = -1;
		}
		else if (sides == 2)
		{
			labels[0] = new JPageListPanel.PageItem(this, Messages.getString("CardsFrame.FRONT"), image, 0);
			labels[1] = new JPageListPanel.PageItem(this, Messages.getString("CardsFrame.BACK"), image, 1);
			pageIndex = Math.max(0, Math.min(GetCurrentPage().GetPageIndex() - 1, 1));
		}
		else // sides == 3
			{
			labels[0] = new JPageListPanel.PageItem(this, Messages.getString("CardsFrame.FRONT"), image, 0);
			labels[1] = new JPageListPanel.PageItem(this, Messages.getString("CardsFrame.INSIDE"), image, 1);
			labels[2] = new JPageListPanel.PageItem(this, Messages.getString("CardsFrame.BACK"), image, 2);
			pageIndex = Math.max(0, Math.min(GetCurrentPage().GetPageIndex(), 2));
		}

		try
		{

			// Inserts the entries on the Swing event thread and waits; if that call itself throws,
			// the catch below inserts them on the calling thread instead.
			SwingTools.safeInvokeAndWait(new Runnable()
			{
				public void run()
				{
					try
					{

						fPageListPanel.insertPages(labels, TransparencyLevel.MEDIUM_TRANSPARENCY);
						setNavigationControlerInfo();

					}
                    catch (Exception e)
					{
						Debug.debug(e);
					}
				}
			});
		}
        catch (Exception e)
		{
			Debug.debug(e);
			fPageListPanel.insertPages(labels, TransparencyLevel.MEDIUM_TRANSPARENCY);
			setNavigationControlerInfo();

		}

		// The page list listener is registered only once, however often this is called.
		if (fPageListListener == null)
		{
			fPageListListener = new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent evt)
				{
					PageListPanelPropertyChange(evt);
				}
			};
			fPageListPanel.addPropertyChangeListener(fPageListListener);
		}
	}

    /* (non-Javadoc)
     * @see com.bridevik.calendar.main.WindowFrame#newPageListPanel()
     */
	protected JPageListPanel newPageListPanel()
	{
		return new JPageListPanel(this, false);
	}

	public void PageListPanelPropertyChange(PropertyChangeEvent evt)
	{
		// Ignores the event while a page change is already in progress, and ignores any property
		// other than the selection change (matched ignoring case).
		if (!fBlockStateChangedCommands &&
			evt.getPropertyName().equalsIgnoreCase("PageListPanelSelectionChanged"))
		{

			int side = fPageListPanel.getValue();
			// Read before GoToPage so that the thumbnail of the side being left can be refreshed.
			int oldSide = fCardsView.GetYear().GetVisibalePage();
			int visible = fCardsView.GoToPage(side);

			// Blocks further selection events while the old thumbnail is refreshed and the frames
			// are switched; it is cleared before ThingsChanged runs.
			fBlockStateChangedCommands = true;

			aboutToChnagePages(oldSide);
		
			if (cardsFrames != null)
			{
				// 0 means front, 1 means the last list entry of a postcard, and 2 means any other
				// side. For a two-entry postcard showing side 1, 2 minus 1 equals 1, so the value
				// is 1; for a three-sided non-postcard showing side 1 it is 2.
				int sideType = 0;
				// check for cards with one side, front and back, where everything after the image is consider the back.
				if (((CardsTemplate) fCardsView.GetTemplate()).isPostCard() && fPageListPanel.getPageList().getModel().getSize() - 1 == visible)
				{
					sideType = 1;
				}
				else if (visible != 0)
				{
					sideType = 2;
				}
				cardsFrames.switchFrames(isLandscape(), sideType);
			}

			fBlockStateChangedCommands = false;
			ThingsChanged();
		}
	}

	public void dispose()
	{
		// Lets the canvas release its resources before the superclass disposes of the window.
		fCardsView.CleanUp();
		super.dispose();
	}

	public DrawingPane getDrawingPane()
	{
		return fCardsView;
	}

	public PrintingView getPrintHandlerPane()
	{
		return fCardsView;
	}

	public Page GetCurrentPage()
	{
		return fCardsView.GetCurrentPage();
	}

	// ----------------- CALLBACKS ----------------
    public int getFrameType()
    {
    	return 2;
    }


	public void PrevButtonMouseReleased(MouseEvent e)
	{
		// Both navigation handlers only check BlockAllActions and do nothing more.
		if (BlockAllActions())
			return;

	}

	public void NextButtonMouseReleased(MouseEvent e)
	{
		if (BlockAllActions())
			return;

	}

	public static MyFileFilter GetFileFilter()
	{
		return new MyFileFilter(fFilePosix, Messages.getString("CardsFrame.CARD_FILE"));
	}

	public MyFileFilter GetMyFileFilter()
	{
		return GetFileFilter();
	}

	public String getFilePostfix()
	{
		return fFilePosix;
	}

	public void UpdateMenus()
	{
		updateMenus();
	}

	public void ThingsChanged()
	{
		super.ThingsChanged();
		// Runs before the reload below because it may set cardsFrames to null, which then skips
		// the reload for posters.
		hideFramesIfPoster();
		fCardsView.ThingsChanged();

		// notify frames
		if (cardsFrames != null)
		{
			cardsFrames.reload((CardsTemplate) fCardsView.GetTemplate());
		}
		repaint();
		// Asks for keyboard focus after each refresh.
		requestFocus();
	}


	
	
	/**
	 * Plain case-sensitive suffix match against the dot and the postfix.
	 */
	public boolean accept(File dir, String name)
	{
		return name.endsWith("." + getFilePostfix());
	}

	// ----------------- MENU CALLBACKS ----------------
	public void jMenuFilePageSetupActionPerformed(ActionEvent e)
	{
		super.jMenuFilePageSetupActionPerformed(e);
	}
	
	/* (non-Javadoc)
	 * @see com.bridevik.calendar.main.BaseWindow#getJobPrefix()
	 */
	public String getJobPrefix() 
	{
		return "Cards"; 
	}
	
	public Number getJobTypeID()
	{
		return new Integer(7);
	}
	
	/**
	 * Determines whether the loaded template is a poster.
	 * @return true if poster
	 */
	public boolean isPoster()
	{
		// Family type 5 is what this class treats as a poster, both here and in the int overload.
		return ((CardsTemplate)fCardsView.GetTemplate()).getCardInfo().getFamilyType() == 5;
	}
	
	public boolean isPoster(int cartType)
	{
		CardInfo info = CardInfo.getCardInfo(cartType); // null for -1: a card not saved yet
		return info != null && info.getFamilyType() == 5;
	}
	
	public void hideFramesIfPoster()
	{
		if (cardsFrames != null)
		{
			// The card type is read back from the associated file, so this reloads the whole file
			// on each ThingsChanged. With no file the type is -1, isPoster returns false and the
			// frames are kept.
			if (isPoster(getCTypeFromFile()))
			{
				// Removes the panel straight from its Swing parent instead of going through the
				// content tabs.
				cardsFrames.getParent().remove(cardsFrames);
				cardsFrames = null;
			}
		}

	}
	
	
	 /**
     * Get the card type from the cards file.
     * @return the product id, or -1 if it cannot be read
     */
    protected int getCTypeFromFile()
    {
    	File file = getAssociatedFile();
    	if (file == null)
    		return -1;
            
    	int retVal = -1;
    	try
    	{
        // The file is loaded as settings and its "Cards" entry is cast to a canvas; a missing
        // entry, or any exception while loading or casting (which is logged), leaves the result at
        // -1.
        MySettings props = MySettings.factoryMethod();
        props.load(file);

        CardsCanvas cards = (CardsCanvas) props.get("Cards");
		if (cards != null)
		{
			CardsTemplate template = (CardsTemplate) cards.GetTemplate();
			retVal = template.getCardInfo().getProductID();
		}
    	}
    	catch ( Exception e)
    	{
    		Debug.debug(e.getMessage());
    		Debug.debug(e);
    	}

    	return retVal;
    }

    public int getProductFamily()
    {
        // Family type 5 maps to 15, family type 3 maps to 14, and any other family type maps to 9.
        int result = 9;
        
        int cardFamilyType = ((CardsTemplate)fCardsView.GetTemplate()).getCardInfo().getFamilyType();
        if (cardFamilyType == 5)            
        {
            result =  15;
        }
        else if (cardFamilyType == 3)
        {
            result = 14;
        }
        
        return result;
    }
    
    public boolean drawMarksInProof()
    {
    	return true;
    }
    
    public Number getProductID()
    {
        return fCardsView.GetTemplate().getProductID();
    }

    public boolean isLandscape()
    {
        return ((CardsTemplate)fCardsView.GetTemplate()).isLandscape();
    }

  /**
     * Check to see if the product has the fold feature
	 */
    public boolean isFolded()
    {
        // Looks up the card info by the template's product id rather than using the template's own
        // card info.
        CardInfo info = CardInfo.getCardInfo(fCardsView.GetTemplate().getProductID().intValue());        
        return info.isFolded();
    }

    public String getXML()
    {
        // When vendor tags are off, the result is only the XML declaration followed by a
        // Preferences element with no enclosing root; when on, that element is wrapped in a vendor
        // root element together with a vendor job section.
        boolean useKodakXmlTags = PrivateLabelManager.useKodakXMLTags();
        String result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        // Single-sided cards report 1 page and all others report 2; the same count goes into the
        // vendor counters below.
        int pagesInJob = ((CardsTemplate) getDrawingPane().GetTemplate()).getCardInfo().isSingleSide() ? 1 : 2;

        if (useKodakXmlTags)
        {
            result = result
                + "<jobinfo:PDF_xmlFile xmlns:jobinfo=\"http://schema.printvendor.example/schema/v1/JobInfo\" xmlns:kodak=\"http://schema.printvendor.example/schema/v1/VendorJobInfoExtension\" xmlns=\"http://schema.printvendor.example/schema/v1/JobInfo\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">";
        }

        UserPrefs prefs = ApplicationEnvironment.getUserPreferences();
        String referedID = prefs.getUserRefrenceID();
        String transparencyPages = fCardsView.GetTemplate().getTransparencyPagesList().trim();

        // The project title, product name and reference ID are XML-escaped. The other values are inserted as they are. The
        // trailing space inside ProductName, RefID and TransparencyPages is part of the emitted
        // text.
        result = result
            + "<Preferences use_content_not_value=\"true\"><Price Type=\"String\">0</Price><PagesInJob Type=\"Integer\">"
            + pagesInJob + "</PagesInJob><AppID Type=\"Integer\">1</AppID><PageType Type=\"String\">"
            + fCardsView.GetTemplate().GetPageTypeCode() + "</PageType><CouponID Type=\"String\">"
            + fApplication.getPartnerID() + "</CouponID><ChannelID Type=\"Integer\">"
            + PrivateLabelManager.getJobChannelID().intValue() + "</ChannelID><PrintType Type=\"String\">"
            + (getProductFamily() == 15 ? "Poster" : "Cards") + "</PrintType><Project Type=\"String\">"
            + StringEscapeUtils.escapeXml(getWindowTitle())
            + "</Project><OutputType Type=\"String\">pdf</OutputType><Bleed Type=\"Integer\">"
            + PrivateLabelManager.getBleedValue() + "</Bleed><IsFoldingCard Type=\"Integer\">"
            + (isFolded() ? 1 : 0) + "</IsFoldingCard><AppVersion Type=\"String\">"
            + ApplicationEnvironment.getStrVersion() + "</AppVersion><ProductName Type=\"String\">"
            + StringEscapeUtils.escapeXml(fCardsView.GetTemplate().GetProductName()) + " </ProductName><Orientation Type=\"String\">"
            + (isLandscape() ? "Landscape" : "Portrait") + "</Orientation><OrderDate Type=\"Long\">"
            + System.currentTimeMillis() + "</OrderDate><ProductID Type=\"String\">"
            + fCardsView.GetTemplate().getProductID().intValue() + "</ProductID>"
            + (referedID != null && referedID.length() > 0 ? "<RefID Type=\"String\">" + StringEscapeUtils.escapeXml(referedID) + " </RefID>" : "")
            + (transparencyPages != null && transparencyPages.length() > 0
                ? "<TransparencyPages Type=\"String\">" + transparencyPages + " </TransparencyPages>" : "")
            + "</Preferences>";

        if (useKodakXmlTags)
        {
            result = result + "<vendorJobInfo><kodak:ApplicationID>1</kodak:ApplicationID><kodak:ApplicationVersion>"
                + ApplicationEnvironment.getIntVersion() + "</kodak:ApplicationVersion><kodak:ChannelID>"
                + PrivateLabelManager.getJobChannelID().intValue() + "</kodak:ChannelID><kodak:Language>"
                + ApplicationEnvironment.getLocale().toString()
                + "</kodak:Language><kodak:PrintType>Cards</kodak:PrintType><kodak:ProductID>"
                + fCardsView.GetTemplate().getProductID().intValue() + "</kodak:ProductID><kodak:ProductName>"
                + StringEscapeUtils.escapeXml(fCardsView.GetTemplate().GetProductName()) + "</kodak:ProductName><kodak:ProductOrientation>"
                + (isLandscape() ? "Landscape" : "Portrait")
                + "</kodak:ProductOrientation><kodak:Counters counterType=\"pagesInJob\">"
                + Utils.Num2String(pagesInJob) + "</kodak:Counters>";
            // Project info is appended inside the vendor section, before it and the root are
            // closed.
            result = result + getProjectInfoData();
            result = result + "</vendorJobInfo>";
            result = result + "</jobinfo:PDF_xmlFile>";
        }

        return result;
    }

    public Map getMetaData()
    {
        // Adds to the map from the superclass, replacing any values it already held under these
        // keys.
        Map metadata = super.getMetaData();
        metadata.put("PagesInJob", new Integer(1));
        metadata.put("PageType", fCardsView.GetTemplate().GetPageTypeCode());
        metadata.put("PrintType", "Cards");
        metadata.put("ProductName", fCardsView.GetTemplate().GetProductName());
        metadata.put("product_id", fCardsView.GetTemplate().getProductID());
        return metadata;
    }

    public void explainAboutCard()
    {
        // Shows the explanation only for the playing cards box product; any other product gets
        // nothing.
        if (((CardsTemplate) getDrawingPane().GetTemplate()).getCardInfo().getProductID()
            == BridevikConstants.kProduct_Card_PlayingCardsBox.getProductID())
        {
            String msg = Messages.getWrappedString("CardsFrame.PLAYING_CARD_TEXT_1") + "\n\n"
                + Messages.getWrappedString("CardsFrame.PLAYING_CARD_TEXT_2") + "\n\n";
            SwingTools.showMessageDialog(this, msg);
        }
    }

    public void SwitchCardSide(int side)
    {
        // Returns early while another page change is running, so calls made during a switch are
        // dropped.
        if (BlockAllActions() || fBlockStateChangedCommands)
            return;

        try
        {
            // Set before setValue so that a selection event fired by the list is ignored by
            // PageListPanelPropertyChange.
            fBlockStateChangedCommands = true;
            // Runs while the old side is still current, so its thumbnail is the one refreshed.
            aboutToChnagePages();
            // The side is one-based here: side 2 selects list entry 1.
            fPageListPanel.setValue(side - 1);
            fCardsView.GoToPage(side);
            ThingsChanged();
        }
        catch (Exception e)
        {
            // Any failure ends the switch silently; the finally block still clears the flag.
            return;
        }
        finally
        {
            fBlockStateChangedCommands = false;
        }
    }

	public static final boolean FastTrackButtonActionPerformed(JFrame f, BaseApplication app, boolean exitOnClose)
	{
		// A family of -1 is passed on to the wizard.
		return FastTrackButtonActionPerformed(f, app, exitOnClose,-1);
	}

	public static final boolean FastTrackButtonActionPerformed(JFrame f, BaseApplication app, boolean exitOnClose, int family)
	{
		boolean result = false;
		
		// The look-and-feel's UI settings choose between the default wizard and the alternative
		// one; the cast needs the application's own look-and-feel to be installed.
		CardsWizard wizard =  ((BrideVikLookAndFeel)UIManager.getLookAndFeel()).getUISettings().bUseDefaultWizard() ?
				(new CardsWizard(f, null, exitOnClose, family)) : 
					new KodakCardsWizard(f, null, exitOnClose,family);
		
			wizard.show();

			// 10: finished and send to print, 11: finished and open
			int status = wizard.getStatus();
			// Returns true whenever a frame was opened for these statuses, even when openFrame
			// returns null and printing is skipped.
			if (status == 10 || status == 11)
			{
				CardsFrame frame = (CardsFrame) app.openFrame(wizard.getWizardInfo());
				if (frame != null && status == 10)
					frame.jMenuFileSendToPrintActionPerformed(null);
				result = true;
			}
		
		return result;
	}


    public String getProductName()
    {
        return Messages.getString("CardsFrame.67");
    }

    
    protected void notSupportedSizeMessage()
    {
		String partnerName = PrivateLabelManager.getPartnerName();
        String msg = Messages.getString("CardsFrame.PRINTING_WARNING", partnerName);
        boolean canBuy = PrivateLabelManager.canBuy();
		
        int sel = 0;
        // Buyers get a third option; since the default option is index 1, change card is
        // preselected in both dialogs.
        if (canBuy)
        {
	        String[] options = { Messages.getString("CAL_CANCEL"), Messages.getString("CardsFrame.CHANGE_CARD"), Messages.getString("CardsFrame.PRINT_AT_HOME")};
	 
        	sel = SwingTools.showOptionDialog(this,
	                msg,
	                Messages.getString("CardsFrame.PRINT_AT", partnerName),
	                1, -1,
	                null, options, options[1]);
        }
        else
        {
      	 String[] options = { Messages.getString("CAL_CANCEL"), Messages.getString("CardsFrame.CHANGE_CARD")};
                
       	sel = SwingTools.showOptionDialog(this,
                msg,
                Messages.getString("CardsFrame.PRINT_AT", partnerName),
                0, -1,
                null, options, options[1]);
        	
        }	
        // Selection 1 opens the card change and selection 2 prints at home; 2 only occurs in the
        // three-option dialog, and cancel or closing the dialog does nothing.
        if (sel == 1)
        {
        	jMenuPersonalCardSizeTypeActionPerformed(null);
        }
        else if (sel == 2)
        {
        	jMenuFilePrintActionPerformed(null);
        }
    }

    public boolean canPrint()
    {
		boolean result = getDrawingPane().GetTemplate().CanPrintAtBrideVik();

		// Warns the user with an alert when the template can't be printed at the partner, but
		// returns the result either way.
		if (!result)
        {
			new Alert(this,
				Messages.getWrappedString("CardsFrame.SIZE_WARINING_1", PrivateLabelManager.getPartnerName()) + "\n\n" +
					Messages.getWrappedString("CardsFrame.SIZE_WARINING_2"));
        }
        
        return result;
    }
    
	public void fDeleteTemplateButtonActionPerformed(
		java.awt.event.ActionEvent e)
	{
		fCardsView.removeTemplate();
	}

	public void fAddPostcardBackButtonActionPerformed(
		java.awt.event.ActionEvent e)
	{
		fCardsView.AddPostcardBack();
	}


	public void jMenuPersonalRotateActionPerformed(java.awt.event.ActionEvent e)
	{
		int sides;

		// The template rotates its pages first, and the frames are reloaded to match the new
		// orientation before the views refresh.
		getDrawingPane().GetTemplate().RotatePage();

		// notify frames
		if (cardsFrames != null)
		{
			cardsFrames.reload((CardsTemplate) fCardsView.GetTemplate());
		}

		ThingsChanged();
		sides = Math.abs(getDrawingPane().GetTemplate().GetTemplateDocType());

		// Asks for a fresh thumbnail of each side, from 0 up to the side count minus 1.
		for (int i = 0; i < sides; i++)
		{
			UpdatePageThumbnail(i);
		}

	}

	public void jMenuEditShowHideHelpEdgeActionPerformed(
		java.awt.event.ActionEvent e)
	{
		String message = Messages.getWrappedString("CardsFrame.BLEED_WARNING_1") + "\n\n" + Messages.getWrappedString("CardsFrame.BLEED_WARNING_2") + "\n\n"
			+ Messages.getWrappedString("CardsFrame.BLEED_WARNING_6")  + "\n\n";
		SwingTools.showMessageDialog(this, message);
	}

	// ----------------- MENU CALLBACKS END ----------------

	public void jMenuPersonalCardTemplateActionPerformed(
		java.awt.event.ActionEvent e)
	{

		if (BlockAllActions())
			return;

		fCardsView.TemplateChanged();

	}

	public void jMenuPersonalCardSizeTypeActionPerformed(ActionEvent evt)
	{
		if (BlockAllActions())
		{
			return;
		}

		// Hands the card size and type change to the canvas unless BlockAllActions is true.
		fCardsView.PrefChanged();
	}

	public int getVisibalePageIndex()
	{
		return GetCurrentPage().GetPageIndex();
	}

	public void aboutToChnagePages()
	{
		aboutToChnagePages(getVisibalePageIndex());
	}

	public void aboutToChnagePages(int side)
	{
		// Drops the cached thumbnail stored under this side's Integer key, then requests a new one
		// at that side's position in the list.
		thumbnailMap.remove(new Integer(side));
		UpdatePageThumbnail(fPageListPanel.getIndex(side));

	}


	public void FastTrackButtonActionPerformed(ActionEvent evt)
	{
		FastTrackButtonActionPerformed(GetFrame(), fApplication, false);
	}

	public void UpdatePageThumbnail(int index)
	{
		// The fixed old value 100 makes the two values differ for every index except 100;
		// Component.firePropertyChange sends nothing when they are equal.
		firePropertyChange("pageupdatetn", 100, index);
	}

	public BufferedImage getPageTN(int pageIndex)
	{
		BufferedImage bi = null;

		try
		{
			// Renders a copy of the print pane at 212 by 212 and converts the image to ARGB; any
			// Throwable is logged and null is returned.
			PrintingView lView = this.getPrintHandlerPane().makeCopy();
			ImageIcon icon = lView.getAsIcon(new Dimension(212, 212), pageIndex, true);
			bi = ImagingAdapter2.Image2BufferedImage(icon.getImage(), BufferedImage.TYPE_INT_ARGB);	   
		}
        catch (Throwable t)
		{
		   Debug.debug(t);
		}
        
		
		return bi;
	}
	
	


	public void updateMonthChoice(int index)
	{
		// Selects the list entry at this index.
		fPageListPanel.setSelected(index);
	}
}
