/*
 * Builds the window for a calendar project on top of WindowFrame, adding calendar menus, asset
 * tabs, a dates toolbar, job XML and metadata, and the wizard entry point. A single MonthCanvas
 * field is at once the drawing pane, the print handler and the source of the template, calendar,
 * user events and current page, so most handlers either call it directly or copy its TemplateDay,
 * show a dialog and apply the result through a command's doIt. The page list holds a cover entry
 * followed by twelve month entries. A selection change there comes back through
 * PageListPanelPropertyChange, which refreshes the thumbnail of the page being left and then calls
 * GoToPage. The constructor must set up the month view before it builds the page list and before
 * it reloads the tool tabs, because both read from the month view's calendar and template.
 */
package com.bridevik.calendar.main;

import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.calendar.BaseApplication;
import com.bridevik.calendar.Wizard;
import com.bridevik.calendar.calendar.Alert;
import com.bridevik.calendar.calendar.CellBorderDialog;
import com.bridevik.calendar.calendar.DaysHeaderDialog;
import com.bridevik.calendar.calendar.DaysLOcationsDialog;
import com.bridevik.calendar.calendar.DaysStyleDialog;
import com.bridevik.calendar.calendar.MiniMonthPrefs;
import com.bridevik.calendar.calendar.NewCalInfo;
import com.bridevik.calendar.commands.Command;
import com.bridevik.calendar.commands.DatesTranparencyCommand;
import com.bridevik.calendar.commands.MiniMonthSettingsCommand;
import com.bridevik.calendar.commands.PrefCommand;
import com.bridevik.calendar.dialogs.CalendarWizard;
import com.bridevik.calendar.dialogs.CalendarWizardInfo;
import com.bridevik.calendar.dialogs.KodakCalendarWizard;
import com.bridevik.calendar.main.toolbars.DatesToolBar;
import com.bridevik.calendar.main.toolbars.MyJToolBar;
import com.bridevik.calendar.main.toolbars.NoneToolBar;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.calendar.template.JCalendarLayoutPanel;
import com.bridevik.calendar.template.JCalendarTemplatePanel;
import com.bridevik.calendar.template.TemplateDay;
import com.bridevik.calendar.ui.SmallSyncMonth;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.menus.MySlider;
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
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;

import org.apache.commons.lang.StringEscapeUtils;

//==================================================================================================
//TYPE: Class declaration	: CalFrame
//==================================================================================================
public class CalFrame extends WindowFrame implements BaseWindow, FrameCommandHandler {
  
  /**
   * Starts as true and is flipped only by the grid lock menu handler; getBaseGridItemLocked
   * reports it. Because of this starting value the constructor labels the menu item with the
   * unlock text.
   */
  private boolean fDateGridLocked = true;

  /**
   * Created on the first BuildPageListPanel call and reused after that, so rebuilding the page
   * list through BuildMonthMenu does not register a second listener.
   */
  private PropertyChangeListener fPageListListener;

  public static final boolean kAllow85x11 = true;
  
  /**
   * Java runs field initializers only after the superclass constructor returns, so any overridden
   * method called from inside super(...) sees this field as null. buildResourcesPanel guards
   * against that case.
   */
  private MonthCanvas    fMonthView = new MonthCanvas();
  
  /**
   * Created only when fSupportExport is true, with a separator on each side.
   */
  JMenuItem                       jMenuFileExportAsTemplate;    

  // ++++++++ PERSONALIZE MENU ++++++++++++
  JMenuItem 		   		  jMenuPersonalSetTemplate;
  JMenuItem 		   		  jMenuPersonalCustomise;
  JMenuItem		            jMenuPersonalInsertEvents;
  JMenuItem		            jMenuPersonalInsertEvent;

  /**
   * Calendar look submenu: the grid lock toggle, a separator, then four dialogs that each edit a
   * copy of the template's TemplateDay.
   */
  JMenu                     jMenuPersonalCalendarlook;
    JMenuItem               jMenuPersonalCalendarlookDateLocked;
    JMenuItem               jMenuPersonalCalendarlookDaysHeader;
    JMenuItem               jMenuPersonalCalendarlookColorsFonts;
    JMenuItem               jMenuPersonalCalendarlookDayContents;
    JMenuItem               jMenuPersonalCalendarlookDayFrameStyle;

  JMenuItem                   jMenuPersonalLocalize;
    
  /**
   * Mini month submenu: one item adds to all pages, then the previous, current and next month
   * items pass the offsets -1, 0 and 1.
   */
  JMenu 					  jMenuPersonalInsertMiniMonth;
      JMenuItem		            jMenuPersonalInsertMiniMonthAll;
      JMenuItem                 jMenuPersonalInsertMiniMonthPrev;
      JMenuItem				    jMenuPersonalInsertMiniMonthThis;
      JMenuItem				    jMenuPersonalInsertMiniMonthNext;
 
  //assets tabs categories
  JCalendarLayoutPanel calLayouts;    ///aka Styles
  /**
   * The asset panels below are created in buildResourcesPanel; calLayouts and calTemplates are
   * reloaded with the template's product ID in updateToolsTabs.
   */
  BrowseSolidBackgroundsPanel backgroundPanel;
  BrowseBordersPanel bordersPanel;
  BrowseBordersPanel shapesPanel;
  BrowseBordersPanel maskPanel;
  JCalendarTemplatePanel calTemplates;

  /* (non-Javadoc)
   * @see com.bridevik.calendar.main.BaseWindow#getType()
   */
  public String getType() {
    // The same string the constructor stores as the file postfix.
    return "cal";
  }

  /**
   * Order matters here: the menu items go in at fixed indices, the month view is initialised from
   * calInfo, then the page list, image panel and toolbars are built, and updateToolsTabs runs
   * last, once a template exists.
   */
  public CalFrame(NewCalInfo calInfo,
                  BaseApplication theApplication)
  {
    // The second argument is passed through unchanged to WindowFrame.
    super(theApplication, 0);
 
    // The static GetFileFilter reads fFilePosix, so this field is static, and assigning it here
    // sets the postfix for every frame and for the static filter.
    fFilePosix = "cal";

    if (fSupportExport) {
      jMenuFile.add(JFactory.newJSeparator());
      jMenuFileExportAsTemplate=JFactory.newJMenuItem(Messages.getString("CalFrame.EXPORT_AS_TEMPLATE"),null, new ActionListener(){public void actionPerformed(ActionEvent ae){CalFrame.this.jMenuFileExportAsTemplateActionPerformed(ae);}});
      jMenuFile.add(jMenuFileExportAsTemplate);
      jMenuFile.add(JFactory.newJSeparator());
    }

    //Insert Personalize, Localize, Events (which is a sub menu)
    jMenuPersonalSetTemplate=JFactory.newJMenuItem(Messages.getString("CalFrame.SELECT_TEMPLATE"),Messages.getString("CalFrame.SELECT_TEMPLATE_TEXT"),new ActionListener(){public void actionPerformed(ActionEvent ae){CalFrame.this.jMenuPersonalSetTemplateActionPerformed(ae);}});
    // The explicit indices 0 to 6 put these items ahead of whatever the superclass already placed
    // in the Personal menu. Each index assumes the previous items were inserted in this order.
    jMenuPersonal.add(jMenuPersonalSetTemplate, 0);

    jMenuPersonalCustomise=JFactory.newJMenuItem(Messages.getString("CalFrame.CALENDAR_HOLIDAYS"),Messages.getString("CalFrame.CALENDAR_HOLIDAYS_TEXT"),new ActionListener(){public void actionPerformed(ActionEvent ae){CalFrame.this.jMenuPersonalCustomiseActionPerformed(ae);}});
    jMenuPersonal.add(jMenuPersonalCustomise, 1);

    // Events submenu. Its two items are the same JMenuItem objects that getToolsMenus also hands
    // out.
    JMenu jMenuEvenets=JFactory.newJMenu(Messages.getString("CalFrame.EVENTS"));
    jMenuPersonal.add(jMenuEvenets, 2);
      // This item calls jMenuPersonalMangeEventsActionPerformed, which opens ManageEvents(false);
      // the insert item below opens ManageEvents(true).
      jMenuPersonalInsertEvents=JFactory.newJMenuItem(Messages.getString("CalFrame.MANAGE_EVENTS"),Messages.getString("CalFrame.MANAGE_EVENTS_TEXT"),new ActionListener(){public void actionPerformed(ActionEvent ae){CalFrame.this.jMenuPersonalMangeEventsActionPerformed(ae);}});
      jMenuEvenets.add(jMenuPersonalInsertEvents);
      jMenuPersonalInsertEvent=JFactory.newJMenuItem(Messages.getString("CalFrame.INSERT_EVENT"),Messages.getString("CalFrame.INSERT_EVENT_TEXT"),new ActionListener(){public void actionPerformed(ActionEvent ae){CalFrame.this.jMenuPersonalInsertEventActionPerformed(ae);}});
      jMenuEvenets.add(jMenuPersonalInsertEvent);

    jMenuPersonalInsertMiniMonth=JFactory.newJMenu(Messages.getString("CalFrame.INSERT_THUMBNAIL"));
    jMenuPersonal.add(jMenuPersonalInsertMiniMonth, 3);
      // Calls the no-argument AddMiniMonthActionPerformed on the current page, unlike the three
      // offset items.
      jMenuPersonalInsertMiniMonthAll=JFactory.newJMenuItem(Messages.getString("CalFrame.ADD_TO_ALL"),null,new ActionListener(){public void actionPerformed(ActionEvent ae){CalFrame.this.jMenuPersonalInsertMiniMonthAllActionPerformed();}});
      jMenuPersonalInsertMiniMonth.add(jMenuPersonalInsertMiniMonthAll);
      jMenuPersonalInsertMiniMonth.add(JFactory.newJSeparator());
      // The offset is relative to the current page: -1 for the previous month, 0 for this one, 1
      // for the next.
      jMenuPersonalInsertMiniMonthPrev=JFactory.newJMenuItem(Messages.getString("CalFrame.PREV_MONTH"),null,new ActionListener(){public void actionPerformed(ActionEvent ae){CalFrame.this.jMenuPersonalInsertMiniMonthActionPerformed(-1);}});
      jMenuPersonalInsertMiniMonth.add(jMenuPersonalInsertMiniMonthPrev);
      jMenuPersonalInsertMiniMonthThis=JFactory.newJMenuItem(Messages.getString("CalFrame.CURRENT_MONTH"),null,new ActionListener(){public void actionPerformed(ActionEvent ae){CalFrame.this.jMenuPersonalInsertMiniMonthActionPerformed(0);}});
      jMenuPersonalInsertMiniMonth.add(jMenuPersonalInsertMiniMonthThis);
      jMenuPersonalInsertMiniMonthNext=JFactory.newJMenuItem(Messages.getString("CalFrame.NEXT_MONTH"),null,new ActionListener(){public void actionPerformed(ActionEvent ae){CalFrame.this.jMenuPersonalInsertMiniMonthActionPerformed(1);}});
      jMenuPersonalInsertMiniMonth.add(jMenuPersonalInsertMiniMonthNext);

    //calendar look is just another name for "calendar style"
    jMenuPersonalCalendarlook = JFactory.newJMenu(Messages.getString("CalFrame.CALENDAR_LOOK"));
    jMenuPersonal.add(jMenuPersonalCalendarlook, 4);
      // The label starts as the unlock text to match fDateGridLocked being true. Any Throwable
      // from the toggle is logged and not passed on.
      jMenuPersonalCalendarlookDateLocked=JFactory.newJMenuItem(Messages.getString("CalFrame.UNLOCK_GRID"),null, new ActionListener(){public void actionPerformed(ActionEvent ae){
        try{CalFrame.this.jMenuPersonalCalendarlookDateLockedActionPerformed(ae);}catch(Throwable e){Debug.debug(e);}
      }});
      jMenuPersonalCalendarlook.add(jMenuPersonalCalendarlookDateLocked);
      jMenuPersonalCalendarlook.add(JFactory.newJSeparator());
      jMenuPersonalCalendarlookDaysHeader=JFactory.newJMenuItem(Messages.getString("CalFrame.DATE_HEADER"),null,new ActionListener(){public void actionPerformed(ActionEvent ae){CalFrame.this.jMenuPersonalCalendarlookDaysHeaderActionPerformed(ae);}});
      jMenuPersonalCalendarlook.add(jMenuPersonalCalendarlookDaysHeader);
      jMenuPersonalCalendarlookColorsFonts=JFactory.newJMenuItem(Messages.getString("CalFrame.COLOR_FONTS"),null,new ActionListener(){public void actionPerformed(ActionEvent ae){CalFrame.this.jMenuPersonalCalendarlookColorsFontsActionPerformed(ae);}});
      jMenuPersonalCalendarlook.add(jMenuPersonalCalendarlookColorsFonts);
      jMenuPersonalCalendarlookDayContents=JFactory.newJMenuItem(Messages.getString("CalFrame.DAY_CONTENTS"),null,new ActionListener(){public void actionPerformed(ActionEvent ae){CalFrame.this.jMenuPersonalCalendarlookDayContentsActionPerformed(ae);}});
      jMenuPersonalCalendarlook.add(jMenuPersonalCalendarlookDayContents);
      jMenuPersonalCalendarlookDayFrameStyle=JFactory.newJMenuItem(Messages.getString("CalFrame.DAY_STYLE"),null,new ActionListener(){public void actionPerformed(ActionEvent ae){CalFrame.this.jMenuPersonalCalendarlookDayFrameStyleActionPerformed(ae);}});
      jMenuPersonalCalendarlook.add(jMenuPersonalCalendarlookDayFrameStyle);

    // Runs the localization dialog; on success the page list names and the view are refreshed.
    jMenuPersonalLocalize = JFactory.newJMenuItem(Messages.getString("CalFrame.LOACALOZE"),Messages.getString("CalFrame.LOACALIZE_TEXT"),new ActionListener(){public void actionPerformed(ActionEvent ae){CalFrame.this.jMenuPersonalLocalizeActionPerformed(ae);}});
    jMenuPersonal.add(jMenuPersonalLocalize, 5);

    // The separator at index 6 divides the calendar items from the items that follow them in the
    // menu.
    jMenuPersonal.add(JFactory.newJSeparator(), 6);
    
    
    // Must run before BuildPageListPanel, which reads month names and years from
    // fMonthView.GetCalendar(), and before updateToolsTabs, which needs the template.
    fMonthView.initCalendar( this,calInfo);
    fMonthView.setVisible(true);
    fMonthView.setLocation(new java.awt.Point(0,0));

    Messages.getString("CalFrame.FRONT_COVER");
    int bindex=-1;
    // Fills the page list with the cover and twelve month entries.
    BuildPageListPanel();

    SetupImagePanel();
    
    //=== Build ToolBars ===
    MyJToolBar datesPanel = new DatesToolBar(this);
    // The dates toolbar is registered under key 4; daysTranparencySliderChanged fetches it again
    // with getToolBar(4).
    fControlsPanel.addControls(4, SwingTools.wrapAtNaturalSize(datesPanel), datesPanel);
    
    MyJToolBar nonePanel = new NoneToolBar( this);
    
    // The none toolbar becomes both the default control and the default toolbar; updateMenus asks
    // it to update its tools.
    fControlsPanel.setDefault(nonePanel);
    fControlsPanel.setDefaultToolbar(nonePanel);



    // updateToolsTabs follows and dereferences calLayouts and calTemplates, so buildResourcesPanel
    // must already have created them.
    initComponentsCompleted();
    updateToolsTabs();
  }
  
  /**
   * Returns one action whose handler runs the select-template command with a null event; that
   * handler never reads its event.
   */
  public List<Action> getProjectSpecificSpecialCommands(){
    ArrayList<Action> menuActions=new ArrayList<Action>();
    
    Action testAction = new AbstractAction(Messages.getString("CalFrame.SELECT_TEMPLATE")) {
      public void actionPerformed(ActionEvent e) {
        jMenuPersonalSetTemplateActionPerformed(null);
    
      }
    };
    menuActions.add(testAction);
    
    return menuActions;
    
  }
  

  /**
   * Starts from the superclass list and appends the manage-events and insert-event items, the same
   * objects that sit in the Events submenu.
   */
  public List<MenuElement> getToolsMenus() {
    List<MenuElement> toolsMenu = super.getToolsMenus();
    toolsMenu.add(jMenuPersonalInsertEvents);
    toolsMenu.add(jMenuPersonalInsertEvent);

    return toolsMenu;
  }
  
  /* (non-Javadoc)
   * @see com.bridevik.calendar.main.WindowFrame#newPageListPanel()
   */
  protected JPageListPanel newPageListPanel(){
    // Builds the page list panel for this frame; the boolean is passed as given.
    return new JPageListPanel(this,true);
  }
  
  /* (non-Javadoc)
   * @see com.bridevik.calendar.main.WindowFrame#buildResourcesPanel(com.bridevik.swing.JImageListPanel)
   */
  protected ContentTabs buildResourcesPanel(JImageListPanel imageListPanel){
    
    //the month view may not have been created yet at this point
    if(fMonthView==null)fMonthView = new MonthCanvas();
    
    // The superclass builds the base tabs first, and the calendar panels below are added to that
    // same ContentTabs.
    ContentTabs tab = super.buildResourcesPanel(imageListPanel);
    // Every panel below receives this orientation: 2 when the UI combines the image and asset
    // tabs, otherwise 1.
    int oreintation = BaseUI.getInstance().combineImageAndAssetsTabs() ? 2 : 1;
    
    // Each addTab call gives its panel a fixed key: 0, 1, 2, 9, 11, 5 and 7.
    calLayouts = new JCalendarLayoutPanel(54, oreintation);
    tab.addTab(0, calLayouts );
    backgroundPanel =new BrowseSolidBackgroundsPanel();
    tab.addTab(1, backgroundPanel );   
    // The borders, shapes and mask panels each get their own PictureBorderDAO on the same borders
    // folder and differ only in the category list they load.
    bordersPanel = new BrowseBordersPanel(new PictureBorderDAO(Environment.getBordersFolder()),oreintation);
    bordersPanel.loadBorders(PictureBorderDAO.getNonShapeCategories());
    tab.addTab(2, bordersPanel);
    shapesPanel = new BrowseBordersPanel(new PictureBorderDAO(Environment.getBordersFolder()),oreintation);
    shapesPanel.loadBorders(PictureBorderDAO.getShapeCategories());
    tab.addTab(9, shapesPanel);
    maskPanel = new BrowseBordersPanel(new PictureBorderDAO(Environment.getBordersFolder()),oreintation);
    // The mask panel is built and loaded either way, but it becomes a tab only when
    // PrivateLabelManager.supportImageMasks() is true.
    maskPanel.loadBorders(PictureBorderDAO.getSMaskCategories());
    if (PrivateLabelManager.supportImageMasks())
      tab.addTab(11, maskPanel);
    BrowseClipartPanel clipArt = new BrowseClipartPanel(oreintation);
    // The directory must be set before loadClipart reads from it.
    clipArt.setClipartDirectory(Environment.getClipArtFolder());
    clipArt.loadClipart();
    tab.addTab(5, clipArt);
    calTemplates = new JCalendarTemplatePanel(54, oreintation, true);
    tab.addTab(7, calTemplates);
    
    return tab;
  }

  //===UI Stuff=================================================================================
  //============================================================================================
  //Method: PreFill
  //PURPOSE: pass in calendar information from the wizard
  //--------------------------------------------------------------------------------------------
  public void preFill(CalendarWizardInfo wizardInfo) {
    // Reloads the calendar from the wizard's year, starting month and week start. Year files for
    // year N and N+1 are both passed, since CalendarYear is asked per month and months can fall in
    // the following year.
    fMonthView.GetCalendar().Reload(wizardInfo.getYear(), wizardInfo.getStartingMonth(), wizardInfo.getWeekStartsOn(), Wizard.GetYearFileName(wizardInfo.getYear()), Wizard.GetYearFileName(wizardInfo.getYear() + 1));

    // Rebuilds the page list so its labels match the reloaded months and years.
    fMonthView.GetWindow().BuildMonthMenu();

    // Builds a new template from the wizard's template file, background colour, images folder and
    // product ID, bound to this month view.
    CalTemplate template = CalTemplate.factoryMethod(wizardInfo.getTemplateFileName(), wizardInfo.getTemplateBgColor(), Environment.getImagesFolder(), wizardInfo.getProductID(), fMonthView);
    fMonthView.SetTemplate(template);
    
    fMonthView.GetCalendar().SetShowLoacals(wizardInfo.getVisibaleLocals()); //must come after the template is set
    
    // Places the wizard's images and captions into the template; the second argument is passed as
    // null.
    template.SetContent(wizardInfo.getImageFiles(), null, wizardInfo.getCaptionVector());
    
    //handle auto add if indicated
    if (wizardInfo.getShowMiniMonth()) 
      template.AutoAdd();
    
    // Replaces any existing user events with the events collected by the wizard.
    fMonthView.GetUserInfo().ReplaceUserEvents(wizardInfo.getCalendarEevents());

      // Rebuilds the image panel; the wizard's files are added only when the list is non-null, and
      // the no-argument update runs in both cases.
      SetupImagePanel();
    if(wizardInfo.getImageFiles()!=null)updateImagePanel(wizardInfo.getImageFiles());

    updateImagePanel();
          
    // Marks the new content as unsaved, then notifies the window and redraws the month view.
    markForSave(true);
    fMonthView.GetWindow().ThingsChanged();
    
    fMonthView.DoUpdate();
  }
  
  //============================================================================================
  //Method: CreateDesktop
  //--------------------------------------------------------------------------------------------
  public Desktop CreateDesktop()
  {
    // The desktop wraps this frame together with the month view as its drawing pane.
    return new CalendarDesktop(this, getDrawingPane());
  }

  //---Base UI Methods ---------------------------------------------------------------------------

  //============================================================================================
  //Method: dispose
  //--------------------------------------------------------------------------------------------
  public void dispose()
  {
    // The month view is cleaned up before the superclass disposes the window.
    fMonthView.CleanUp();

    super.dispose();
  }

 
  /**
   * DrawingPane controls the content being shown on the screen.
   */
  public DrawingPane getDrawingPane() 
  {
    // The same MonthCanvas serves as drawing pane, print handler and month view.
    return fMonthView;
  }//getDrawingPane
  
  /**
   * The print handler is the month view as well.
   */
  public PrintingView getPrintHandlerPane() 
  {
    return fMonthView;
  }//getPrintHandlerPane

  public DrawingPane GetMonthView() 
  {
    return (getDrawingPane());
  }//GetMonthView

  public Page GetCurrentPage() 
  {
    // Delegates to the month view, which tracks which page is shown.
    return (fMonthView.GetCurrentPage());
  }//GetCurrentPage
  
  //---Base UI Methods ------------------------------------------------------------------------------
  
  /* (non-Javadoc)
   * @see com.bridevik.calendar.main.BaseWindow#getFrameType()
   */
  public int getFrameType() {
    // A fixed type code for this frame class.
    return 1;
  }
  
  //============================================================================================
  //Method: BuildMonthMenu
  //--------------------------------------------------------------------------------------------
  public void BuildMonthMenu()
  {  
    // Month menus here are the page list, so rebuilding one means rebuilding the other; preFill
    // reaches this through fMonthView.GetWindow().
    BuildPageListPanel();
  }

  public void BuildPageListPanel()
  {
    // 13 entries: entry 0 is the cover with page value -1, and entries 1 to 12 hold months with
    // values 0 to 11, so a list position is month + 1.
    JPageListPanel.PageItem[]labels = new JPageListPanel.PageItem[13];
    BufferedImage image=null;
    
    labels[0] = new  JPageListPanel.PageItem( this,Messages.getString("CalFrame.COVER_PAGE"),image,-1);
    
    for (int i = 0; i < 12; i++) {
      String name1 = fMonthView.GetCalendar().GetPrimeryMonthName(i);
      // Keeps at most three characters: "September" becomes "Sep" and a two-letter name stays
      // whole. The label is then "Sep   <year>  ", with the year taken per month.
      int len = (name1.length() < 3) ? name1.length() : 3;
      String monthNMame =""+ name1.subSequence(0,len) + "   " + fMonthView.GetCalendar().CalendarYear(i) + "  ";
      labels[i+1] = new  JPageListPanel.PageItem( this,monthNMame,image,i);
    }


    try
    {
        // Inserts on the event thread and waits. Exceptions thrown inside the runnable are
        // logged. Only a failure of the invoke itself reaches the catch below, which repeats
        // the insert on the calling thread.
        SwingTools.safeInvokeAndWait(new Runnable(){public void run(){try{
          fPageListPanel.insertPages(labels, TransparencyLevel.MEDIUM_TRANSPARENCY);
          setNavigationControlerInfo();
        }catch(Exception e){ Debug.debug(e); }}});
    }
    catch(Exception e){
      Debug.debug(e);
      fPageListPanel.insertPages(labels, TransparencyLevel.MEDIUM_TRANSPARENCY);
      setNavigationControlerInfo();
    }
    
    // Registered once; later rebuilds reuse the existing listener.
    if (fPageListListener == null) {
      fPageListListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {PageListPanelPropertyChange(evt);}
      };
      fPageListPanel.addPropertyChangeListener(fPageListListener);
    }
    // Selects the month the view is currently showing, so the list matches the page after a
    // rebuild.
    fPageListPanel.setValue(fMonthView.GetVisibaleMonth());
  }

  public void updateCurrentPageThumbnail(){
     // Takes the current page's index and passes it to UpdatePageThumbnail, which fires
     // "pageupdatetn" with index + 1.
     UpdatePageThumbnail(getDrawingPane().GetCurrentPage().GetPageIndex());
  }
  
  //============================================================================================
  //Method: BackoverButtonActionPreformed
  //PURPOSE: informs the user that a calendar has no back cover
  //--------------------------------------------------------------------------------------------
  public void BackoverButtonActionPreformed()
  {
    // Shown because a calendar has a cover but no back cover page.
    String msg=Messages.getWrappedString("CalFrame.BACK_COVER_WARNING");
    SwingTools.showMessageDialog(GetFrame(), msg);
  }


  
  //============================================================================================
  //Method: UpdateToolsTabs
  //--------------------------------------------------------------------------------------------
  public void updateToolsTabs()
  {
    // Both tabs reload with the template's product ID; the cast requires the drawing pane's
    // template to be a CalTemplate. calTemplates takes the int value.
    calLayouts.reload(((CalTemplate)getDrawingPane().GetTemplate()).getProductID());
    calTemplates.reload(((CalTemplate)getDrawingPane().GetTemplate()).getProductID().intValue());
  }

  public int getFirstPageIndex(){
    // -1 is the page value given to the cover entry in BuildPageListPanel.
    return -1;
  }
  

  /* (non-Javadoc)
   * @see com.bridevik.base.ViewableInterface#aboutToChnagePages()
   */
  public void aboutToChnagePages(){
    // Drops the cached thumbnail for the visible month, keyed by its month value, then asks for a
    // fresh one at that month's list position. This runs before a page change so the page being
    // left shows its latest edits.
    thumbnailMap.remove(new Integer(fMonthView.GetVisibaleMonth())); 
    UpdatePageThumbnail(fPageListPanel.getIndex(fMonthView.GetVisibaleMonth()));
  }
  
  /* (non-Javadoc)
   * @see com.bridevik.base.ViewableInterface#getVisibalePageIndex()
   */
  public int getVisibalePageIndex(){
    // The visible month value; the cover is -1 and the months are 0 to 11.
    return fMonthView.GetVisibaleMonth();
  }
  
  
  //===Events =========================================================================================
  //============================================================================================
  //Method: PageListPanelPropertyChange
  //--------------------------------------------------------------------------------------------
  public void PageListPanelPropertyChange(java.beans.PropertyChangeEvent evt)
  {
    // Reacts only when commands are not blocked, the property name matches ignoring case, and the
    // old value is the month now shown; an event whose old value names another page is ignored.
    // The old value must be a non-null Integer.
    if(!fBlockStateChangedCommands && evt.getPropertyName().equalsIgnoreCase("PageListPanelSelectionChanged") && fMonthView.GetVisibaleMonth() ==  ((Integer)evt.getOldValue()).intValue()){
      // The thumbnail of the page being left is refreshed before the list value is read and the
      // view moves.
      aboutToChnagePages();
      int page = fPageListPanel.getValue();
       
      fMonthView.GoToPage(page);
    }

  }
  
  //============================================================================================
  //Method: jMenuPersonalSetTemplateActionPerformed
  //--------------------------------------------------------------------------------------------
  public void jMenuPersonalSetTemplateActionPerformed(ActionEvent ae)
  {
    // Does nothing while BlockAllActions() reports that actions are blocked.
    if(!BlockAllActions()){
      fMonthView.TemplateChanged();
    }
  }

  //============================================================================================
  //Method: jMenuPersonalCustomiseActionPerformed
  //--------------------------------------------------------------------------------------------
  public void jMenuPersonalCustomiseActionPerformed(ActionEvent ae)
  {
    if(!BlockAllActions()){
      // Opens the holiday and calendar preferences through the month view, again only when actions
      // are not blocked.
      fMonthView.PrefChanged();
    }
  }

  public void jMenuPersonalInsertEventsActionPerformed(ActionEvent ae)
  {
    // Opens ManageEvents(true), the same call jMenuPersonalInsertEventActionPerformed makes.
    if(!BlockAllActions()){
      fMonthView.ManageEvents(true);
    }
  }
  
  



//===File stuff===============================================================================
  //------------File I/O Stuff----------------------------------------------------------------

  public static MyFileFilter GetFileFilter() {
    // A new filter on each call, matching the "cal" postfix, with a localized description.
    return new MyFileFilter(fFilePosix, (Messages.getString("CalFrame.CAL_FILE")));
  }
  
  public MyFileFilter GetMyFileFilter()
  {
      return GetFileFilter();
  }

  public String getFilePostfix() {
    return fFilePosix;
  }
  
  //====== Events clean up ======
  //============================================================================================
  //Method: updateMenus
  //--------------------------------------------------------------------------------------------
  public void updateMenus()
  {
    // The default toolbar is told to update with a null selection and 0 before the superclass
    // updates the menus.
    MyJToolBar tb=fControlsPanel.getDefaultToolbar();
    tb.updateTools(null, 0);
    
    super.updateMenus();

  }
  
  public void ThingsChanged()
  {
    // The superclass is notified first, then the month view, and focus returns to this frame.
    super.ThingsChanged();
    fMonthView.ThingsChanged();
    requestFocus();
  }
  
  //---------------------------------------------------------------------------------------------------------
  //  Purpose: filters files by their extension
  //--------------------------------------------------------------------------------------------
  public boolean accept(File dir, String name)
  {
    // Compares the end of the name against the dot and the postfix.
    return name.endsWith("." + getFilePostfix());
  }




  //===Forms =========================================================================================
  //------------override for page set up Stuff--------------------------------------------------------------
  /**
   *  warns the user before showing the page setup
   */
  public void jMenuFilePageSetupActionPerformed(ActionEvent ae)
  {
    // Five localized paragraphs joined with blank lines into one warning.
    String message = 
      Messages.getWrappedString("CalFrame.PAGE_SETUP_WRNING_1")+"\n\n"+
            Messages.getWrappedString("CalFrame.PAGE_SETUP_WRNING_2")+"\n\n"+
            Messages.getWrappedString("CalFrame.PAGE_SETUP_WRNING_3")+"\n\n"+
            Messages.getWrappedString("CalFrame.PAGE_SETUP_WRNING_4")+"\n\n"+
            Messages.getWrappedString("CalFrame.PAGE_SETUP_WRNING_5");
    
    // Only a result of 0 goes on to the superclass page setup; any other answer closes without it.
    int option = SwingTools.showConfirmDialog(this, message, "", 0);
   
    if (option == 0)
      super.jMenuFilePageSetupActionPerformed(ae);
  } 

  
  
  //------------override for order and export to xml Stuff--------------------------------------------------------------
  public String getJobPrefix(){
    // Prefix, job type ID and product family are fixed values for calendar jobs.
    return "Job";
  }
  public Number getJobTypeID(){
    return new Integer(3);
  }

  public int getProductFamily(){
    return 3;
  }

  /**
   * get the job data as XML
   */
  public String getXML()
  {
     // Picks between two layouts: with vendor tags the output is wrapped in a namespaced root
     // element and gains a vendorJobInfo block; without them it is the XML declaration followed by
     // a bare Preferences element.
     boolean useKodakXmlTags=PrivateLabelManager.useKodakXMLTags();
    
    String result =("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
       
    // Opened only in vendor mode; the matching close tag is written in the same mode at the end.
    if(useKodakXmlTags) result=result+("<jobinfo:PDF_xmlFile xmlns:jobinfo=\"http://namespace.kdfs.kodak.com/schema/v1/JobInfo\" xmlns:kodak=\"http://namespace.kdfs.kodak.com/schema/v1/KodakJobInfoExtension\" xmlns=\"http://namespace.kdfs.kodak.com/schema/v1/JobInfo\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");  
      
    UserPrefs prefs = ApplicationEnvironment.getUserPreferences();
    // A reference ID is written as RefID only when it is non-null and non-empty, and it is
    // XML-escaped.
    String referedID = prefs.getUserRefrenceID();

    String transparencyPages = fMonthView.GetTemplate().getTransparencyPagesList();
    // Trimmed so that a list of only spaces is treated as empty and adds no TransparencyPages
    // element.
    transparencyPages = transparencyPages.trim();
    
    // PagesInJob is the drawing pane's page count times pages per sheet, for example 7 × 2 = 14.
    // The window title and product name are escaped with escapeXml, and OrderDate is the current
    // time in milliseconds.
    result=result + ("<Preferences use_content_not_value=\"true\"><Price Type=\"String\">0</Price><PagesInJob Type=\"Integer\">"
            + Utils.Num2String(getDrawingPane().PagesInJob()*fMonthView.GetTemplate().GetPagesPerSheet())+ "</PagesInJob>"
            +"<AppID Type=\"Integer\">1</AppID><PageType Type=\"String\">"
        + fMonthView.GetTemplate().GetPageTypeCode() 
        + "</PageType>"
        +"<CouponID Type=\"String\">" + fApplication.getPartnerID() + "</CouponID>"
        +"<Project Type=\"String\">" + StringEscapeUtils.escapeXml(getWindowTitle()) + "</Project>"
        +"<ChannelID Type=\"Integer\">" + PrivateLabelManager.getJobChannelID().intValue() + "</ChannelID>"
        +"<OutputType Type=\"String\">pdf</OutputType>"
        +"<PrintType Type=\"String\">Calendar</PrintType>"       
        +"<Bleed Type=\"Integer\">"+ PrivateLabelManager.getBleedValue() + "</Bleed>"
        +"<AppVersion Type=\"String\">" + ApplicationEnvironment.getStrVersion() + "</AppVersion>"
        +"<ProductName Type=\"String\">" + StringEscapeUtils.escapeXml(fMonthView.GetTemplate().GetProductName()) + " </ProductName>"
        +"<OrderDate Type=\"Long\">"+System.currentTimeMillis()+"</OrderDate>" 
        +"<ProductID Type=\"String\">" + fMonthView.GetTemplate().getProductID().intValue()+"</ProductID>"
        + ((referedID != null) && (referedID.length() > 0) ? "<RefID Type=\"String\">" + StringEscapeUtils.escapeXml(referedID) + " </RefID>" : "")
        + ((transparencyPages != null) && (transparencyPages.length() > 0) ? "<TransparencyPages Type=\"String\">" + transparencyPages + " </TransparencyPages>" : "")
        +"</Preferences>");

    if(useKodakXmlTags){
      // Repeats the product ID, name, channel and the same page count inside vendor tags, and adds
      // the locale's toString as the language.
      result=result + ("<vendorJobInfo><kodak:ApplicationID>1</kodak:ApplicationID><kodak:ApplicationVersion>" + ApplicationEnvironment.getIntVersion() + "</kodak:ApplicationVersion><kodak:ChannelID>" +PrivateLabelManager.getJobChannelID().intValue()+  "</kodak:ChannelID><kodak:Language>" + ApplicationEnvironment.getLocale().toString() + "</kodak:Language><kodak:PrintType>Calendar</kodak:PrintType><kodak:ProductID>" + fMonthView.GetTemplate().getProductID().intValue() + "</kodak:ProductID><kodak:ProductName>" + StringEscapeUtils.escapeXml(fMonthView.GetTemplate().GetProductName()) + "</kodak:ProductName><kodak:Counters counterType=\"pagesInJob\">" + Utils.Num2String(getDrawingPane().PagesInJob()*fMonthView.GetTemplate().GetPagesPerSheet()) + "</kodak:Counters>");
      
      // The project info data is appended before vendorJobInfo and then the root element are
      // closed.
      result=result+getProjectInfoData();

      result=result+("</vendorJobInfo>");
      result=result+("</jobinfo:PDF_xmlFile>");
    }
    return result;
  }

  
  //per project specifics xml code is associated with this project type
  protected String getSpecificProjectInfoData(){
    // Returns a UsedContent element with the template file's last path part, for example
    // "<name>.xml" from a full path. Any exception, including a failed CalTemplate cast, yields an
    // empty string so the XML can still be built.
    String info = "";
    try{
      CalTemplate template = (CalTemplate)getDrawingPane().GetTemplate();
      info = "<kodak:UsedContent contentType=\"CalendarTemplateName\">"+template.GetFileName().getName()+ "</kodak:UsedContent>";
    }catch(Exception e){info = "";}
    return info;
  }
  
  public Map getMetaData(){
    // Adds five calendar entries to the superclass map. PagesInJob here is the raw page count, not
    // multiplied by pages per sheet as it is in getXML.
    Map metadata = super.getMetaData();
    
    metadata.put("PagesInJob", new Integer(Utils.Num2String(getDrawingPane().PagesInJob())));
    metadata.put("PageType", fMonthView.GetTemplate().GetPageTypeCode());
    metadata.put("PrintType", "Calendar");
    metadata.put("ProductName", fMonthView.GetTemplate().GetProductName());
    metadata.put("product_id", fMonthView.GetTemplate().getProductID());
      
    return metadata;
  }
  


  
  //----File Export Tags-------------------------
  public void jMenuFileExportAsTemplateActionPerformed(ActionEvent ae)
  {
    // The template handles the export and receives this frame.
    fMonthView.GetTemplate().ExportTemplate(this);
  }//jMenuFileExportAsTemplateActionPerformed  
  
  //------------Properties----------------------------------------------------------------

  public String getProductName() {
    // Localized name used wherever the product is shown to the user.
    return Messages.getString("CalFrame.CALENDAR");
  }
  
  protected void notSupportedSizeMessage(){
    // The partner name is filled into both the message and the dialog title.
    String partnerName = PrivateLabelManager.getPartnerName();
    String msg = Messages.getWrappedString("CalFrame.CAL_SIZE_WARINING", partnerName);
    
    boolean canBuy = PrivateLabelManager.canBuy();
    
    int sel = 0;
    
    // When buying is allowed a third option, print at home, is offered. The option type argument
    // is 1 with three buttons and 0 with two, and the template switch is the default either way.
    if(canBuy){
      String[] options = {Messages.getString("CAL_CANCEL"), Messages.getString("CalFrame.SWITCH_TEMPLATE"), Messages.getString("CalFrame.PRINT_AT_HOME")};
      sel = SwingTools.showOptionDialog(this, msg, Messages.getString("CalFrame.PRINT_AT", partnerName), 1, -1, null, options, options[1]);
    }else{
      String[] options = {Messages.getString("CAL_CANCEL"), Messages.getString("CalFrame.SWITCH_TEMPLATE")};
      sel = SwingTools.showOptionDialog(this, msg, Messages.getString("CalFrame.PRINT_AT", partnerName), 0, -1, null, options, options[1]);
    }
    
    // 1 switches template, 2 prints (only offered when canBuy is true), and 0 or any other result
    // does nothing.
    if(sel == 1)
      jMenuPersonalSetTemplateActionPerformed(null);
    else if(sel == 2)
      jMenuFilePrintActionPerformed(null);
  }
  
  /**
   * When CanPrintAtBrideVik fails, an alert is shown and false is returned.
   */
  public boolean canPrint(){
    // When the template cannot be printed, a two-paragraph Alert naming the partner is shown and
    // false is returned.
    boolean result = getDrawingPane().GetTemplate().CanPrintAtBrideVik();
    if(!result)
      new Alert(this,Messages.getWrappedString("CalFrame.CAL_SIZE_PRINT_MESSAGE_1", PrivateLabelManager.getPartnerName())+"\n\n"+Messages.getWrappedString("CalFrame.CAL_SIZE_PRINT_MESSAGE_2"));
    
    return result;
  }
  
  //------------Personalize Menu ----------------------------------------------------------------
  
  
  //============================================================================================
  //Method: jMenuPersonalLocalizeActionPerformed
  //--------------------------------------------------------------------------------------------
  public void jMenuPersonalLocalizeActionPerformed(ActionEvent ae)
  {
    // The page list is renamed only when LocalizeCalendar returns true.
    if(getDrawingPane().GetTranslationTable().LocalizeCalendar(GetFrame()))
    {
      fPageListPanel.setName(0, Messages.getString("CalFrame.COVER_PAGE"));
      for (int i = 0; i < 12; i++) {
        // Unlike the short labels from BuildPageListPanel, these use the full month name and the
        // year in parentheses, for example "March (<year>)".
        String monthNMame= fMonthView.GetCalendar().GetPrimeryMonthName(i)+" ("+fMonthView.GetCalendar().CalendarYear(i)+")";
        fPageListPanel.setName(i+1,monthNMame);
      }
      fMonthView.DoUpdate();
      WarnForChange();
    }
  } 

  //------------Calendar Style Menu -------------------------------------------------------
  
  //============================================================================================
  //Method: jMenuPersonalCalendarlookDateLockedActionPerformed
  //--------------------------------------------------------------------------------------------
  public void jMenuPersonalCalendarlookDateLockedActionPerformed(ActionEvent ae)
  {
    // The label always names the next action: while locked it offers unlock, and after unlocking
    // it offers lock.
    fDateGridLocked = !fDateGridLocked;
    jMenuPersonalCalendarlookDateLocked.setText(
      fDateGridLocked 
        ? 
          Messages.getString("CalFrame.UNLOCK_GRID")
        : 
          Messages.getString("CalFrame.LOCK_GRID"));
  }  

  public boolean getBaseGridItemLocked()
  {
    return fDateGridLocked;
  }


  //============================================================================================
  //Method: jMenuPersonalCalendarlookDaysHeaderActionPerformed
  //--------------------------------------------------------------------------------------------
  public void jMenuPersonalCalendarlookDaysHeaderActionPerformed(ActionEvent ae)
  {
    // The dialog edits a clone of the template's TemplateDay, so a cancelled dialog leaves the
    // template untouched. Only status 1 applies the edited copy through a PrefCommand.
    DaysHeaderDialog dialog = new DaysHeaderDialog(this, (TemplateDay) fMonthView.GetTemplate().GetDayInfo().clone());

    dialog.setVisible(true);

    if (dialog.GetStatus() == 1) {
      PrefCommand command = new PrefCommand(this, fMonthView, dialog.GetTemplateDay(), fMonthView.GetTemplate());
      command.doIt();
    }
    // The dialog is disposed whatever its status, then a brief pause follows.
    dialog.dispose();

    Utils.brief_pause(); 
  }
  //============================================================================================
  //Method: jMenuPersonalCalendarlookColorsFontsActionPerformed
  //--------------------------------------------------------------------------------------------
  public void jMenuPersonalCalendarlookColorsFontsActionPerformed(ActionEvent ae)
  {
    // Same clone, dialog and command pattern as the header dialog. After an accepted change the
    // user is also asked whether to open the day contents dialog.
    DaysStyleDialog dialog = new DaysStyleDialog(this, (TemplateDay) fMonthView.GetTemplate().GetDayInfo().clone());

    dialog.setVisible(true);

    if (dialog.GetStatus() == 1) {
      PrefCommand command = new PrefCommand(this, fMonthView, dialog.GetTemplateDay(), fMonthView.GetTemplate());
      command.doIt();

      WarnForChange();
    }
    dialog.dispose();

    Utils.brief_pause();
  }


  //============================================================================================
  //Method: jMenuPersonalCalendarlookDayContentsActionPerformed
  //--------------------------------------------------------------------------------------------
  public void jMenuPersonalCalendarlookDayContentsActionPerformed(ActionEvent ae)
  {
    // Same pattern, but the dialog's parent is GetFrame() rather than this frame.
    DaysLOcationsDialog dialog = new DaysLOcationsDialog(GetFrame(), (TemplateDay) fMonthView.GetTemplate().GetDayInfo().clone());
    dialog.setVisible(true);

    if (dialog.GetStatus() == 1) {
      PrefCommand command = new PrefCommand(this, fMonthView, dialog.GetTemplateDay(), fMonthView.GetTemplate());
      command.doIt();
    }
    dialog.dispose();  

    Utils.brief_pause();
  }

  //command kept while the dates transparency slider is being dragged
  Command tempCommand = null;

  public void daysTranparencySliderPressed(MouseEvent e)
  {   
    // Pressing the slider creates the command with the current window, template and pane. Changes
    // are previewed while it exists and committed when the slider is released.
    tempCommand = new DatesTranparencyCommand(fMonthView.GetWindow(), fMonthView.GetTemplate(), getDrawingPane());
  }

  public void daysTranparencySliderReleased(MouseEvent e)
  {    
    // Commits the drag as one command and clears it; a release without a press does nothing.
    if (tempCommand != null)
      tempCommand.doIt(); 
      
    tempCommand = null;
  }

  public void daysTranparencySliderChanged(ChangeEvent e)
  {    
    // Slider changes without a pending command, such as those not begun by a press, are ignored.
    if (tempCommand != null)
    {
      DatesToolBar dtb = (DatesToolBar) fControlsPanel.getToolBar(4);

      // Sends the slider's current value as preview feedback and repaints; nothing is committed
      // until release.
      tempCommand.mouseFeedback(((MySlider) e.getSource()).getValue());
      repaint();
    }
  }

  private final void WarnForChange()
  {    
    String msg=Messages.getWrappedString("CalFrame.CELL_WARNING_1")+"\n\n"+
          Messages.getWrappedString("CalFrame.CELL_WARNING_2")+"\n\n";
    // A result of 0 opens the day contents dialog. Localize, colors and fonts, and frame style all
    // call this after a change.
    int option = SwingTools.showConfirmDialog(this, msg, "", 0);
   
    if (option == 0) {
      jMenuPersonalCalendarlookDayContentsActionPerformed(null);
    }
  }

  
  //============================================================================================
  //Method: jMenuPersonalCalendarlookDayFrameStyleActionPerformed
  //--------------------------------------------------------------------------------------------
  public void jMenuPersonalCalendarlookDayFrameStyleActionPerformed(ActionEvent ae)
  {
    // Same clone, dialog and command pattern as the other look dialogs.
    CellBorderDialog dialog = new CellBorderDialog(GetFrame(), (TemplateDay) fMonthView.GetTemplate().GetDayInfo().clone());

    dialog.setVisible(true);

    if (dialog.GetStatus() == 1) {
      PrefCommand command = new PrefCommand(this, fMonthView, dialog.GetTemplateDay(), fMonthView.GetTemplate());
      command.doIt();
      
      // The frame type is read after the command has run, so it is the new value; types 4 and 5
      // trigger the follow-up warning.
      int framType = fMonthView.GetTemplate().GetDayInfo().GetFrameType();
      if( framType== 4 || framType==5 ){
        WarnForChange();    
      }
        
    }
    dialog.dispose();
    
    Utils.brief_pause();
  }
  
  
  
  //------------Insert Mini Month ----------------------------------------------------------------

  //============================================================================================
  //Method: MiniMonthPrefsSettingActionPerformed
  //REMARKS: a null thumbnail means the settings apply to mini months added automatically
  //--------------------------------------------------------------------------------------------
  public void MiniMonthPrefsSettingActionPerformed(SmallSyncMonth thumbnail)
  {
    // A null thumbnail passes null as the template object, which makes the dialog and command
    // apply to mini months added automatically.
    MiniMonthPrefs dialog = new MiniMonthPrefs(getDrawingPane(), (thumbnail != null) ? thumbnail.GetTemplateObject() : null, (CalTemplate) getDrawingPane().GetTemplate());
    
    dialog.setVisible(true);
        
    // Only status 1 applies. For the automatic case, AutoAdd first receives the dialog's previous,
    // current and next flags.
    if (dialog.GetStatus() == 1) {
      if (thumbnail == null) {
        ((CalTemplate) getDrawingPane().GetTemplate()).AutoAdd(dialog.doAddPrev(), dialog.doAddCurrent(), dialog.doAddNext());
      }
      // Carries every dialog setting, including whether the change is global, into one command
      // applied by doIt.
      MiniMonthSettingsCommand command = new MiniMonthSettingsCommand(this, getDrawingPane(), (thumbnail != null) ? thumbnail.GetTemplateObject() : null, (CalTemplate) getDrawingPane().GetTemplate(), dialog.GetFont(), dialog.GetColor(), dialog.GetUseHolidayColor(), dialog.GetMonth(), dialog.GetShowMonthName(), dialog.GetShowDayNames(), dialog.GetJust(), dialog.IsGlocalChange(), dialog.GetBoldDayNames());

      command.doIt();
    }
    dialog.dispose();
    
    Utils.brief_pause();
  }  


  //------------Events ----------------------------------------------------------------
  
  public void jMenuPersonalMangeEventsActionPerformed(ActionEvent ae)
  {
    if (!BlockAllActions()) {
      // Opens ManageEvents(false) when actions are not blocked; the insert handlers pass true
      // instead.
      fMonthView.ManageEvents(false);
    }  
  }

  public void jMenuPersonalInsertEventActionPerformed(ActionEvent ae)
  {
    if (!BlockAllActions()) {
      fMonthView.ManageEvents(true);
    }
  }
  
  public void jMenuPersonalInsertMiniMonthAllActionPerformed()
  {
    // Adds mini months to the current page through its no-argument method, as the add-to-all item.
    getDrawingPane().GetCurrentPage().AddMiniMonthActionPerformed();
  }  


  public void jMenuPersonalInsertMiniMonthActionPerformed(int monthOffset)
  {
    // monthOffset is -1, 0 or 1 from the submenu and is passed on unchanged to the current page.
    getDrawingPane().GetCurrentPage().AddMiniMonthActionPerformed(monthOffset);
  } 
  

  //============================================
  public Number getProductID(){
    // Delegates to the month view.
    return fMonthView.getProductID();
  }

  public void FastTrackButtonActionPerformed(ActionEvent e) 
  {
    // The instance form uses this window and application and does not exit when the wizard closes.
    FastTrackButtonActionPerformed( GetFrame(), fApplication, false );
  }

  /** Runs the calendar wizard and opens the resulting calendar */
  public static final boolean FastTrackButtonActionPerformed(JFrame f, BaseApplication app, boolean exitOnClose) {

    // Stays false unless the wizard ends with status 10 or 11.
    boolean result = false;

    // Requires the installed look and feel to be a BrideVikLookAndFeel; any other makes this cast
    // throw ClassCastException. Its UI settings choose which wizard class runs.
    CalendarWizard wizard = ((BrideVikLookAndFeel) UIManager.getLookAndFeel()).getUISettings().bUseDefaultWizard()
            ? new CalendarWizard(f, null,exitOnClose) : new KodakCalendarWizard(f, null,exitOnClose);
    // The status is read once show returns, and it decides what happens next.
    wizard.show();

    int status = wizard.getStatus();
    
    // Both statuses open a frame from the wizard info; status 10 also sends the new frame to print
    // when openFrame returned one.
    if (status == 10 || status == 11 ) {
      // The opened frame is cast to CalFrame so its print handler can be called.
      CalFrame frame = (CalFrame)app.openFrame(wizard.getWizardInfo());
    
      if (frame != null && status == 10)
        frame.jMenuFileSendToPrintActionPerformed(null);
      result=true;
    }
    return result;
  }

  /**
   * Fires "pageupdatetn" with old value 100 and new value index + 1, for example index 0 gives 1.
   */
  public void UpdatePageThumbnail(int index) 
    { firePropertyChange("pageupdatetn", 100, index+1);}

  public BufferedImage getPageTN(int pageIndex) {
   
    BufferedImage bi=null;
    
    try{
      // Renders a copy of the print view, not the live one, into a 212 by 212 icon for the given
      // page.
      PrintingView lView = getPrintHandlerPane().makeCopy();
      ImageIcon icon = lView.getAsIcon(new Dimension(212,212), pageIndex, true);
      // Converted to an ARGB BufferedImage. Any Throwable is logged and null is returned.
      bi = ImagingAdapter2.Image2BufferedImage(icon.getImage(), BufferedImage.TYPE_INT_ARGB);
    }catch(  java.lang.Throwable t){
      Debug.debug(t);
    }

    return bi;
  }
  public void updateMonthChoice(int index){
    // Adds 1 because list position 0 is the cover, so month index 0 selects position 1.
    fPageListPanel.setSelected(index+1);
  }

  public MonthCanvas getMonthView() {
    // Returns the concrete MonthCanvas, unlike GetMonthView, which returns it typed as a
    // DrawingPane.
    return fMonthView;
  }

  
  }
//----------------------------------------------------------------------------
//END class CalFrame
//----------------------------------------------------------------------------
