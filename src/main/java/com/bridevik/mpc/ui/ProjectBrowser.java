package com.bridevik.mpc.ui;

import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.analytics.GoogleAnalytics;
import com.bridevik.browser.NewsPanel;
import com.bridevik.calendar.AbstractMPCPlugin;
import com.bridevik.calendar.CardsMPCPlugin;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.mpc.main.MPCApp;
import com.bridevik.mpc.main.ScreenTracker;
import com.bridevik.mpc.ui.actions.NewProjectAction;
import com.bridevik.mpc.ui.common.StandardProjectEntryScreen;
import com.bridevik.mpc.utils.misc.Projects;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.plugins.galleryWrap.GalleryWrapApplicationDescriptor;
import com.bridevik.plugins.labprints.main.LabPrintsApplicationDescriptor;
import com.bridevik.plugins.labprints.main.LabProofsApplicationDescriptor;
import com.bridevik.plugins.webgalleries.GalleryApplicationDescriptor;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;
import com.bridevik.spi.ProjectProviderSPI;
import com.bridevik.swing.AbstractMinimizingButton;
import com.bridevik.swing.JMinimizingButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import org.jdesktop.swingx.JXPanel;

/**
 * The panel that is displayed as the "home page" for the MPC
 * application.
 */
public class ProjectBrowser extends JXPanel
        implements MouseListener {

    // minimizing help
    public final static boolean FULL_DISPLAY = true;
    public final static boolean MINIMIZED_DISPLAY = false;
    private boolean currentDispalyType = FULL_DISPLAY;
    
    // number of buttons displayed that aren't product buttons
    private final static int kNonProductButtons = 1;
    
    // the buttons that will be added to the panel
    ArrayList<AbstractMinimizingButton> buttons = new ArrayList<AbstractMinimizingButton>();

    // porting info
    protected static PortingUI pui = Porting.getPortingUI();
    /**
     * Static fields start in textual order, so pui must stay declared above us, which reads its
     * settings.
     */
    protected static PortingUI.UISettings us = pui.getUISettings();

    // grouping for all buttons (prevents multiple selections)
    ButtonGroup buttonGroup = new ButtonGroup();

    // the logo that is displayed in the home screen
    JLabel logo;

    /**
     * Inside init this field is shadowed by the local per-button array of the same name.
     */
    Color[] colors =  PrivateLabelManager.getAllInOneDesktopColor();

    Color buttonsStartColor = pui.getProjectPanelSettings().getTopButtonColor();

    Color buttonsEndColor = pui.getProjectPanelSettings().getBottomButtonColor();
    /**
     * Field initializers run top to bottom, so finalColor must come after buttonsEndColor and ca1
     * after finalColor, or ca1 would hold null.
     */
    Color finalColor = buttonsEndColor;

    float [] dist = new float[] { 0.66f,  1.0f };
    /**
     * ca1 holds the Color references taken at construction; reassigning finalColor in init later
     * does not change this array. dist and ca1 stay the same length, one fraction per color.
     */
    Color [] ca1  = new Color[] { finalColor, buttonsStartColor };

    // the singleton browser screen
    NewsPanel browserScreen = null;

    /**
     * Default constructor
     */
    public ProjectBrowser() {
        // configure layout
        setOpaque(true);
        // The panel is opaque because paintComponent fills every pixel with the gradient and never
        // calls the superclass painter.
        setLayout(new BorderLayout());
        
        // build default view
        init();
    }

    /**
     * Builds the display
     */
    private void init() {
        // get the logo icon
        Icon icon = getLogo(FULL_DISPLAY);

        // create and initialize logo
        logo = JFactory.newJLabel(icon);
        logo.setBorder(BorderFactory.createEmptyBorder());
        logo.setBackground(buttonsStartColor);
        logo.setOpaque(false);
        logo.setHorizontalAlignment(SwingConstants.LEFT);

        // panel to hold logo and some space on either sides
        JComponent panel = new SolidJComponent(buttonsStartColor);
        panel.setLayout(new BorderLayout());
        panel.add(logo, BorderLayout.CENTER);
        add(panel, BorderLayout.NORTH);
        
        // panel to hold all buttons (buttons + pad)
        JPanel buttonsPanel = JFactory.newJPanel();
        buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.Y_AXIS));
        
        // create new buttons
        buildButtons();

        // calculate number of colors between min and max buttons colors
        int numColors = (buttons.size() > kNonProductButtons)? buttons.size()-kNonProductButtons: kNonProductButtons;
        // iterator always equals i in the loop below, so buttons.get(iterator) is buttons.get(i).
        int iterator = 0;

        Color colors[] = new Color[buttons.size()];

        for (int i = 0; i < buttons.size(); i++) {
            colors[i] = getButtonColor(i, numColors);
        }

        // set button color based on number of buttons
        for (int i = 0; i < buttons.size(); i++) {
            Color color = colors[i];

            finalColor = color;
            Color textColor = us.getLightestGrayColor();
            
            // Only the first button gets true here. The middle color is shared by all buttons; for
            // 6 buttons it is colors[3].
            buttons.get(iterator).setLook(false, finalColor, textColor, (i == 0),  colors[(colors.length/2)]);
            
            iterator++;
            
            // glue before the last button
            if (i == buttons.size()-1) {
                buttonsPanel.add(Box.createVerticalGlue());                
            }
            buttonsPanel.add(buttons.get(i));
            
        }

        // reset the look of the last button
        buttons.get(iterator-1).setLook(false, getButtonColor(iterator-2, numColors), us.getLightestGrayColor(), true, colors[(colors.length > 2)? colors.length-3: 0]);

        // The listener is on the panel, not on the buttons.
        addMouseListener(this);
        
        // add buttons panel to screen
        add(buttonsPanel, BorderLayout.CENTER);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Dimension size = this.getSize();

        Graphics2D g2 = (Graphics2D)g;

        int h = (int)size.getHeight();
        int w = (int)size.getWidth();

        Point2D start = new Point2D.Float(0, 0);
        Point2D end = new Point2D.Float(w, h);
        // The gradient runs diagonally from the top-left corner to the bottom-right corner of the
        // current size.
        Paint p = Porting.getPortingVM().getGradientPaint(start, end,  dist, ca1);

        g2.setPaint(p);
        g2.fillRect(0, 0,  w, h);
    }

    //----- MouseListener Methods ------------------------------------------------------------------
    
    public void mouseClicked(MouseEvent e) {
    }

    Timer timer = null;
    public void mouseEntered(MouseEvent e) {
        // Only one pending timer at a time; timer is reset to null when it fires or the mouse
        // leaves.
        if (timer == null) {
        	// If the first button already reports full view, expansion is immediate; otherwise the
        	// pointer must rest one second.
        	int delay = (buttons != null&&buttons.size()>0&&buttons.get(0).isFullView())?0:1000;

            timer = new Timer(delay, new ActionListener(){
                public void actionPerformed(ActionEvent evt)
                {
                	// adjustDisplay overwrites currentDispalyType. Restoring it keeps the saved
                	// state, so mouseExited can return to the display type from before the hover.
                	boolean svCurrentDispalyType = currentDispalyType;
                    adjustDisplay(FULL_DISPLAY);
                    // MainWindow always gets the opposite of this panel's display type.
                    MainWindow.adjustDisplay(MINIMIZED_DISPLAY);                    
                	currentDispalyType = svCurrentDispalyType;
                    revalidate();
                    repaint();
                    timer = null;
                }
            });
            timer.setRepeats(false);
            timer.start();
        }
    }

    public void mouseExited(MouseEvent e)   {
    	// Moving onto a child button also fires an exit on this panel, so exits to points still
    	// inside its bounds are ignored. A null event forces the collapse.
    	if(e==null||!(new Rectangle(getSize())).contains(e.getPoint())){
            // Stopping the timer keeps a delayed expansion from firing after the pointer has left.
            if (timer != null) {
                    timer.stop();
            }
            timer = null;
    	    adjustDisplay(currentDispalyType);
    	    MainWindow.adjustDisplay(!currentDispalyType);
    	}
    }
    public void mousePressed(MouseEvent e)  { }
    public void mouseReleased(MouseEvent e) { }
    
    /**
     * Returns the color for a button depending on where it is vertically on the screen.
     * This algorithm provides for a smooth gradient across all buttons.
     *
     * @param buttonNumber the number, 0-n of the button being displayed
     * @param numColors the number of color steps between the first and the last button
     * @return the appropriate color for that button
     */
    private Color getButtonColor(int buttonNumber, int numColors) {
        // The per-channel step uses integer division and truncates toward zero. For start 240 and
        // end 40 with numColors 5, the step is -40 and button 5 gets 40. With numColors 6 the step
        // is -33 and button 6 gets 42, not 40.
        return new Color(
                buttonsStartColor.getRed() + buttonNumber * ((buttonsEndColor.getRed() - buttonsStartColor.getRed()) / numColors),
                buttonsStartColor.getGreen() + buttonNumber * ((buttonsEndColor.getGreen() - buttonsStartColor.getGreen()) / numColors),
                buttonsStartColor.getBlue() + buttonNumber * ((buttonsEndColor.getBlue() - buttonsStartColor.getBlue()) / numColors));
    }

    /**
     * Returns the icon instance for the application's logo depending on the <code>fullSize</code> parameter.
     *
     * @param fullSize <code>true</code> for the full size version.
     *                 <code>false</code> for the minimized version.
     * @return the appropriate icon
     */
    private Icon getLogo(boolean fullSize) {
        File file = null;

        // The minimized logo is always blank.png. The full logo falls back to blank.png when the
        // private-label file does not exist.
        if (!fullSize) {
            file = new File(ApplicationSupport.getResourceFolder(), "blank.png");
        } else {
        	file = ApplicationSupport.getFileFromEitherPLFolder("homeLogoTop.png");
        	     if (!file.exists()) { file = new File(ApplicationSupport.getResourceFolder(), "blank.png" ); }
        }

        
        return new ImageIcon(file.getPath());
    }

    /**
     * Simulates selecting the first button
     */
    public void openDefault() {
        // The first button is always the home button built first in buildButtons.
        buttons.get(0).performButtonSelected();
    }
    
    public AbstractMinimizingButton getSelectedButton() {
        // The result is null when no button is selected.
        AbstractMinimizingButton selectedButton = null;
        for (AbstractMinimizingButton button : buttons) {
            if (button.isSelected()) {
                selectedButton = button;
            }
        }
        return selectedButton;
    }

    /**
     * Build a button, panel and add to MPC.
     * @param projectPluginId project plugin id
     * @param projBannerFileName banner name
     * @param projBannerPLFileName banner text name for the private label
     * @param theProduct banner text name for the product
     * @param buttonFileName image file name for the button
     * @param sbuttonFileName image file name for the mouse-over state, or null to reuse the button image
     * @param theMenuName text for menu item
     * @param overideproductName button text replacing the project type name, or null
     */
    private void buildButton(String projectPluginId, String projBannerFileName, String projBannerPLFileName,
        String theProduct, String buttonFileName, String sbuttonFileName, String theMenuName, String overideproductName) {

        // The id must name a plugin implementing ProjectProviderSPI; the cast and the next call
        // assume it.
        final ProjectProviderSPI projProvider = (ProjectProviderSPI) ApplicationHost.getInstance().getPlugin(projectPluginId);

        // Providers without supported projects get neither a button nor a menu item, so the button
        // count and the gradient steps vary.
        if (projProvider.hasSupportedProjects()) {

            // create panel contents for this button
            final StandardProjectEntryScreen projPanel = new StandardProjectEntryScreen(
                projProvider, projBannerFileName, projBannerPLFileName, theProduct, projProvider.getProjectTypeName());

            // init runs before getProjectItemList is handed to the menu action.
            projPanel.init();

            // build button and add to MPC
            
            JMinimizingButton button = addButton(
                (overideproductName != null)?overideproductName:projProvider.getProjectTypeName(),
                new File(ApplicationSupport.getResourceFolder(), buttonFileName),
                new File(ApplicationSupport.getResourceFolder(), (sbuttonFileName == null)?buttonFileName : sbuttonFileName),
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        Debug.debug("Project button pressed: " + projProvider.getProjectTypeName());
                        GoogleAnalytics.GATrack ("Area: " + projProvider.getProjectTypeName());
                        // entryScreenAboutToShow comes before the UI is swapped and
                        // entryScreenShown after it.
                        ScreenTracker.getInstance().entryScreenAboutToShow();
                        // The item list is reloaded on every press, not only when the panel was
                        // built.
                        projPanel.loadProjectItemList();
                        MainWindow.setProjectUI(projPanel);
                        ScreenTracker.getInstance().showProgressIndicator(false);
                        ScreenTracker.getInstance().entryScreenShown(projProvider.getProjectTypeName());
                    }
                });

            // add menu item to MPC
            MPCApp.getMenus().addToNewMenu(new NewProjectAction(projProvider, projPanel.getProjectItemList()), theMenuName, button);
        }
    }

    /**
     * Shows the browser screen, creating it on first use
     * @param webAddress the address to show
     */
    public void openBrowser(String webAddress) {
    	// webAddress is used only when the screen is first created; later calls reuse the panel
    	// and ignore the argument.
    	if(browserScreen==null){
            final NewsPanel panel = new NewsPanel(webAddress,Projects.buildDefaultSubjectPanel());
            browserScreen = panel;
          }
          
        ScreenTracker.getInstance().entryScreenAboutToShow();
        MainWindow.setProjectUI(browserScreen);
        ScreenTracker.getInstance().entryScreenShown();
    }
    
    /**
     * Close external web access if up
     */
    private void closeBrowser() {
        if(browserScreen!=null){
            //remove the old browser
            browserScreen.closeBrowser();
            // After closing, the next openBrowser builds a fresh panel.
            browserScreen=null;
          }
    }

    /**
     * Creates and initializes all buttons for use in the home page.  The buttons are kept in an
     * array list to aid in the display of different minimizing states for the control.  The buttons
     * are get controlled by a single <code>ButtonGroup</code>
     */
    private void buildButtons() {
        Debug.debug("Building project buttons for project browser");

        // first button is generic MPC home button. Create button that plugins do not control
        File homeMPCFile = new File(ApplicationSupport.getResourceFolder(), "productHome.png");
        File homeMPCFileMO=new File(ApplicationSupport.getResourceFolder(), "productHomeS.png");
        File homeMPCFileMinimized =new File(ApplicationSupport.getResourceFolder(), "productHomeS.png");
        // Private-label images replace the defaults only when the file exists. homeLogoBottom.png
        // serves as both the normal and the mouse-over image.
        File homeMPCFileP=ApplicationSupport.getFileFromEitherPLFolder("homeLogoBottom.png");
        File homeMPCFileMinimizedP=ApplicationSupport.getFileFromEitherPLFolder("homeLogoMinimized.png");
        if (homeMPCFileP.exists()) {homeMPCFile=homeMPCFileP;}
        if (homeMPCFileP.exists()) {homeMPCFileMO=homeMPCFileP;}
        if (homeMPCFileMinimizedP.exists()) {homeMPCFileMinimized=homeMPCFileMinimizedP;}
        addButton(Messages.getString("BUTTON_HOME"), homeMPCFile, homeMPCFileMO, homeMPCFileMinimized, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	openBrowser(null);
            }
        });
        
        /* We are storing the parameters for the buttons*/
        ArrayList<ButtonInfo> buttonsInfo = new ArrayList<ButtonInfo>(15);

        
        // The list order is the default top-to-bottom order below the home button, before
        // reorderButtons applies.
        buttonsInfo.add(new ButtonInfo("PhotoBook","topBannerPhotoBook","topBannerPhotoBookTextPL","topBannerPhotoBookTextProduct","photobooks.png","photobooksS.png",Messages.getString("MENU_NEW_PHOTOBOOK")));

        buttonsInfo.add(new ButtonInfo("PhotoAlbum","topBannerPhotoAlbum","topBannerPhotoAlbumTextPL","topBannerPhotoAlbumTextProduct","albums.png","albumsS.png",Messages.getString("MENU_NEW_PHOTOALBUM")));

        buttonsInfo.add(new ButtonInfo("ProofBook","topBannerProofBook","topBannerProofBookTextPL","topBannerProofBookTextProduct","proofbooks.png","proofbooksS.png",Messages.getString("MENU_NEW_PROOFBOOK")));
        
        buttonsInfo.add(new ButtonInfo(AbstractMPCPlugin.getPlaginID(1),"topBannerCalendar","topBannerCalendarTextPL","topBannerCalendarTextProduct","calendars.png","calendarsS.png",Messages.getString("MENU_NEW_CALENDAR")));
        
        buttonsInfo.add(new ButtonInfo(AbstractMPCPlugin.getPlaginID(2),"topBannerGreetingCards","topBannerGreetingCardsTextPL","topBannerGreetingCardsTextProduct","greetingcards.png","greetingcardsS.png",Messages.getString("MENU_NEW_GREETINGCARD")));
        
        buttonsInfo.add(new ButtonInfo(new GalleryApplicationDescriptor().getID(),"topBannerWebGallery","topBannerWebGalleryTextPL","topBannerWebGalleryTextProduct","webgalleries.png","webgalleriesS.png",Messages.getString("MENU_NEW_WEBGALLERIE")));
        
        buttonsInfo.add(new ButtonInfo(new LabPrintsApplicationDescriptor().getID(),"topBannerPrint","topBannerPrintTextPL","topBannerPrintTextProduct","prints.png","printsS.png",Messages.getString("MENU_NEW_PRINT")));

        buttonsInfo.add(new ButtonInfo(new LabProofsApplicationDescriptor().getID(),"topBannerPrintProofs","topBannerPrintProofsTextPL","topBannerPrintProofsTextProduct","proofPrints.png","proofPrintsS.png",Messages.getString("MENU_NEW_PROOF")));

        buttonsInfo.add(new ButtonInfo(new GalleryWrapApplicationDescriptor().getID(),"topBannerGalleryWrap","topBannerGalleryWrapTextPL","topBannerGalleryWrapTextProduct","wraps.png","wrapsS.png",Messages.getString("MENU_NEW_GALLERyWRAP")));
        
        buttonsInfo.add(new ButtonInfo(AbstractMPCPlugin.getPlaginID(3),"topBannerPlayingCards","topBannerPlayingCardsTextPL","topBannerPlayingCardsTextProduct","playingcards.png","playingcardsS.png",Messages.getString("MENU_NEW_PLAYINGCARD")));
        
        buttonsInfo.add(new ButtonInfo(AbstractMPCPlugin.getPlaginID(6),"topBannerBusinessCards","topBannerBusinessCardsTextPL","topBannerBusinessCardsTextProduct","businesscards.png","businesscardsS.png",Messages.getString("MENU_NEW_BUSINESSCARD")));

        buttonsInfo.add(new ButtonInfo(AbstractMPCPlugin.getPlaginID(4),"topBannerTraderCards","topBannerTraderCardsTextPL","topBannerTraderCardsTextProduct","tradercards.png","tradercardsS.png",Messages.getString("MENU_NEW_TRADERCARD")));
        
        { 
            // This plugin must also be a CardsMPCPlugin. The cast below runs only when
            // hasSupportedProjects is true.
            ProjectProviderSPI projProvider = (ProjectProviderSPI) ApplicationHost.getInstance().getPlugin(AbstractMPCPlugin.getPlaginID(5));
            String menuName = Messages.getString("MENU_NEW_POSTER");
            if (projProvider.hasSupportedProjects() && ((CardsMPCPlugin)projProvider).hasSupportedGiftsProjects()) {
            	menuName = Messages.getString("MENU_NEW_PHOTOGIFT"); 
            	}
            buttonsInfo.add(new ButtonInfo(AbstractMPCPlugin.getPlaginID(5),"topBannerPoster","topBannerPosterTextPL","topBannerPosterTextProduct","posters.png","postersS.png",menuName));
        }
        
        // reorderButtons may remove entries from buttonsInfo, so use only the returned list
        // afterwards.
        ArrayList<ButtonInfo> newButtonsorder = reorderButtons(buttonsInfo);
        
        for (ButtonInfo oneButtonInfo:newButtonsorder) {
        	buildButton(oneButtonInfo.getPluginID(),oneButtonInfo.getBannerName(),oneButtonInfo.getBannerTextPLName(),oneButtonInfo.getBannerTextProductName(),oneButtonInfo.getButtonIcon(),oneButtonInfo.getButtonSicon(),oneButtonInfo.getNewMenuName(),oneButtonInfo.getOverideproductName());
        }
        

        // last button is generic MPC open button. Create button that plugins do not control

        JMinimizingOpenProjectButton openProject =  new JMinimizingOpenProjectButton();
        // The open-project button goes into buttons but not into buttonGroup. It must stay last,
        // because init places the glue and resets the look by position.
        openProject.setOpaque(false);
        buttons.add(openProject);
    }

    ArrayList<ButtonInfo> reorderButtons (ArrayList<ButtonInfo> buttonsInfo) {
        ArrayList<ButtonInfo> newButtonsInfo = buttonsInfo;
        Map buttonsOrder = PrivateLabelManager.getButtonsOrder();

        // Without an order map the input list is returned as is. Otherwise entries listed as P1,
        // P2, … come first, and the rest are appended in their original relative order.
        if (buttonsOrder != null) {
            newButtonsInfo = new ArrayList<ButtonInfo>(buttonsInfo.size());
            Map KeyPlugin = null;
            int i = 1;

            // Keys must be consecutive. A gap such as P1, P3 stops the scan at P2. An id matching
            // no entry is skipped, and a repeated id finds nothing the second time because its
            // entry was already moved.
            while ((KeyPlugin = (Map)buttonsOrder.get("P" + i)) != null) {
                i ++;
                String keyFilename = (String)KeyPlugin.get("id");
                // find plugin
                for (ButtonInfo oneButtonInfo:buttonsInfo) {
                	// Plugin ids are compared ignoring case. For example, P1 "PhotoAlbum" and P2
                	// "photobook" put PhotoAlbum then PhotoBook first.
                	if (keyFilename != null && oneButtonInfo.getPluginID().equalsIgnoreCase(keyFilename)) {
                		String newName = (String)KeyPlugin.get("newname");
                		if (newName != null) {
                			// newname replaces both the menu text and the button text.
                			oneButtonInfo.setNewMenuName(newName);
                			oneButtonInfo.setOverideproductName(newName);

                		}
                		// Removing during the for-each is safe only because of the immediate
                		// break.
                		buttonsInfo.remove(oneButtonInfo);
                		newButtonsInfo.add(oneButtonInfo);
                		break;
                	}
                }
            }

            // append the rest to end
            newButtonsInfo.addAll(buttonsInfo);
        }
        return newButtonsInfo;
    }

    /*
     * This class was made to store the parameters for the buttons.
     */
    private class ButtonInfo {
    	/**
    	 * Holds the arguments for one buildButton call. overideproductName stays null unless an
    	 * order entry supplies newname, and then the provider's type name is used as button text.
    	 */
    	String pluginID;
    	String bannerName;
      String bannerTextPLName;
      String bannerTextProductName; 
      String buttonIcon;
      String buttonSicon;
      String newMenuName;
      String overideproductName = null;
      
    	public ButtonInfo(String pluginID, String bannerName, String bannerTextPLName,String bannerTextProductName, String buttonIcon, String buttonSicon, String newMenuName) {
    		this.pluginID = pluginID;
    		this.bannerName = bannerName;
            this.bannerTextPLName = bannerTextPLName;
            this.bannerTextProductName = bannerTextProductName;
            this.buttonIcon = buttonIcon;
            this.buttonSicon = buttonSicon;
            this.newMenuName = newMenuName;
		}
    	public String getBannerName() {
			return bannerName;
		}
		public void setBannerName(String bannerName) {
			this.bannerName = bannerName;
		}
		public String getBannerTextPLName() {
			return bannerTextPLName;
		}
		public void setBannerTextPLName(String bannerTextPLName) {
			this.bannerTextPLName = bannerTextPLName;
		}
		public String getBannerTextProductName() {
			return bannerTextProductName;
		}
		public void setBannerTextProductName(String bannerTextProductName) {
			this.bannerTextProductName = bannerTextProductName;
		}
		public String getButtonIcon() {
			return buttonIcon;
		}
		public void setButtonIcon(String buttonIcon) {
			this.buttonIcon = buttonIcon;
		}
		public String getButtonSicon() {
			return buttonSicon;
		}
		public void setButtonSicon(String buttonSicon) {
			this.buttonSicon = buttonSicon;
		}
		public String getNewMenuName() {
			return newMenuName;
		}
		public void setNewMenuName(String newMenuName) {
			this.newMenuName = newMenuName;
		}
		public String getPluginID() {
			return pluginID;
		}
		public void setPluginID(String pluginID) {
			this.pluginID = pluginID;
		}
		public String getOverideproductName() {
			return overideproductName;
		}
		public void setOverideproductName(String overideproductName) {
			this.overideproductName = overideproductName;
		}
    	
    }

    /**
     * Switches the panel between the full and the minimized display.
     */
    public void adjustDisplay(boolean type) {
        // This records type as the current display type. The hover timer restores the previous
        // value afterwards.
        currentDispalyType = type;
        logo.setIcon(getLogo(type));
        for (AbstractMinimizingButton button : buttons) {
            button.setDisplayType(type);
        }
        revalidate();
        repaint();
    }

    /**
     * Deselects all buttons in the <code>ButtonGroup</code>.
     */
    public void deselectAll() {
        for (AbstractMinimizingButton jb : buttons) {
            jb.setSelected(false);
        }
    }

    /**
     * Adds a button to the display with a normal and mouse-over state.
     *
     * @param name the name of the menu item
     * @param iconName the icon for the page
     * @param actionListener what happens when the button is pressed
     */
    private JMinimizingButton addButton(String name, File iconName, ActionListener actionListener) {
        return addButton(name, iconName, null, actionListener);
    }

    /**
     * Adds a button to the display with a normal and mouse-over state.
     *
     * @param name the name of the menu item
     * @param iconName the icon for the page
     * @param mouseOverName the icon to display when the mouse is over the button
     * @param actionListener what happens when the button is pressed
     */
    private JMinimizingButton addButton(String name, File iconName, File mouseOverName, ActionListener actionListener) {
        return addButton(name, iconName, mouseOverName, null, actionListener);
    }

    private JMinimizingButton addButton(String name, File iconName, File mouseOverName, File imageNameMinimize, ActionListener actionListener) {
        // create the image displayed by the button
        ImageIcon i = new ImageIcon(iconName.getPath());
        // A null mouse-over or minimized file falls back to the normal icon.
        ImageIcon mo = new ImageIcon( mouseOverName == null ? iconName.getPath() : mouseOverName.getPath());
        ImageIcon mn = new ImageIcon( imageNameMinimize == null ? iconName.getPath() : imageNameMinimize.getPath());

        JMinimizingButton button = new JMinimizingButton(name, i, mo, mn, actionListener);
        button.setOpaque(false);

        // add button to list and group
        buttons.add(button);
        // Every button added here joins both the buttons list and buttonGroup.
        buttonGroup.add(button);

        return button;
    }

    class SolidJComponent extends JComponent {
        Color bgColor;
        public SolidJComponent(Color color) {
            bgColor = color;

        }
        /**
         * Fills its full bounds with bgColor. The logo label is not opaque, so this strip supplies
         * the color behind it.
         */
        protected void paintComponent(Graphics g) {
            g.setColor(bgColor);
            Dimension size = getSize();
            g.fillRect(0, 0,size.width, size.height);
        }
    }

}
