/*
 * Builds and switches the editor's Swing controls: a main toolbar holding the cursor tools, four
 * context toolbars, and main and popup menu items keyed by command name. assembleUI must run once
 * after construction with a map from command names to Action objects. It fills the toolbars from
 * that map, from the window's command context and from the editor's text controller. Each
 * updateState call picks a state from the editor's current items and swaps the desktop's context
 * toolbar only when that state changes. It then syncs the fade, filter, enhancement and
 * drop-shadow controls with the selected picture, while the nested PresetFader keeps the
 * fade-level radio menu items in step.
 */
package com.bridevik.photobook.editor;

import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.CursorToolBar;
import com.bridevik.photobook.ui.common.AlignmentControl;
import com.bridevik.photobook.ui.common.FadeSlider;
import com.bridevik.photobook.ui.common.ImageEnhancementControl;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;
import com.bridevik.utils.imaging.ImageOps.FadeOp;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

public class PictureEditorControllerUI implements PictureEditorConstants
{
    /**
     * State codes returned by selectState and kept in currentState; updateToolbar installs one
     * context toolbar per code, except NO_ITEMS_STATE, which leaves the desktop toolbar empty
     * after its reset; hideUI stores -1 to mean no state installed.
     */
    private static final int NO_ITEMS_STATE         = 0;
    private static final int COMMON_ITEMS_STATE     = 1;
    private static final int IMAGE_ITEMS_STATE      = 2;
    private static final int TEXT_ITEMS_STATE       = 3;
    private static final int PAGE_BACKGROUND_STATE  = 4;

    public static final String COMMON_TOOLBAR   = "commonToolbar";
    public static final String IMAGE_TOOLBAR    = "imageToolbar";
    public static final String TEXT_TOOLBAR     = "textToolbar";

    /**
     * Starting at NO_ITEMS_STATE means a first updateState with nothing on the page neither resets
     * nor installs a toolbar.
     */
    private int currentState = NO_ITEMS_STATE;

    /**
     * Set by showUI and hideUI; showUI calls updateState only when this goes from false to true.
     */
    boolean visible = false;
    PictureEditor editor;

    JInternalFrame commandFrame;

    // main toolbar
    JToolBar controls = new JToolBar();

    // cursor control
    private CursorToolBar cursors;

    //
    // the "popup" menu
    //
    private HashMap popupMenus;

    //
    // the mainmenu 
    //
    private HashMap mainMenus;

    //
    // fade control
    //
    private FadeSlider fadeSlider;
    /**
     * Slider built for the short image toolbar; kept apart from fadeSlider because both are
     * refreshed separately in updateState.
     */
    private FadeSlider shortFadeSlider;
    /**
     * Holds one PresetFader per menu built (main and popup), so updateState can move the fade
     * radio selection in both menus together.
     */
    private Vector faders = new Vector();

    //
    // Colour, BW, Sepia
    //
    AbstractButton colorButton = null;
    /**
     * These three fields hold the buttons from the last assembly only: assembleShortImageControls
     * runs after assembleImageControls and replaces what it stored.
     */
    AbstractButton sepiaButton = null;
    AbstractButton bwButton = null;
    /**
     * Each entry is {color, bw, sepia} in that order, one per image toolbar; updateState relies on
     * indices 0, 1 and 2 matching filter types 1, 2 and 3.
     */
    private Vector<AbstractButton[]> filterButtons = new Vector<AbstractButton[]>();

    //
    // image enhancement controls
    //
    ImageEnhancementControl imageEnhancement = null;
    /**
     * One enhancement control per image toolbar (full and short); updateState refreshes each of
     * them from the current pictures.
     */
    private Vector<ImageEnhancementControl> imageEnhancements = new Vector<ImageEnhancementControl>();

    //
    // DropShadow
    //
    AbstractButton dropShadowButton = null;
    /**
     * Gets one toggle per call of assembleCommonControls, which runs once each for the common,
     * image and text toolbars, so all their toggles are refreshed together.
     */
    private Vector<AbstractButton> dropShadowButtons = new Vector<AbstractButton>();

    //
    // alignment controls
    //
    AlignmentControl alignmentControl = null;

    //
    // context toolbars
    //
    private JToolBar commonToolbar = new JToolBar();
    private JToolBar imageToolbar = new JToolBar();
    /**
     * Installed for PAGE_BACKGROUND_STATE; it has zoom, filter, fade and enhancement controls but
     * none of the common item controls.
     */
    private JToolBar shortImageToolbar = new JToolBar();
    private JToolBar textToolbar  = new JToolBar();

    //
    // ui construction
    //
    public PictureEditorControllerUI(PictureEditor editor)
    {
        // Only stores the editor; no component is built until assembleUI, so menus, toolbars and
        // sliders are null or empty before then.
        this.editor = editor;
    }

    /**
     * Must be called once before updateState or any menu getter; the menu maps stay null until
     * assembleMainMenu and assemblePopupMenu run here.
     */
    public void assembleUI(HashMap commands)
    {
        controls.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 0));
        controls.setOrientation(JToolBar.HORIZONTAL);
        controls.setFloatable(true);
        controls.setRollover(true);
        controls.setOpaque(true);
        controls.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

        // The cursor toolbar goes first on the main toolbar, followed by a 2x20 separator;
        // activateCursors later re-adds the same instance.
        cursors = createCursors();
        controls.add(cursors);
        controls.addSeparator(new Dimension(2,20));

        // Toolbars are built before the menus; both menu builders copy the command map, so their
        // removal of fade keys never reaches the toolbars or the caller's map.
        assembleControls(commands);
        assembleMainMenu(commands);
        assemblePopupMenu(commands);
    }

    /**
     * Every toolbar gets freshly built components from its own assemble call, since a Swing
     * component can sit in only one container; common controls are therefore built three times.
     */
    private void assembleControls(HashMap commands)
    {
        commonToolbar.setFloatable(false);
        for(Component c:assembleCommonControls(commands))
        {
            commonToolbar.add(c);
        }

        imageToolbar.setFloatable(false);
        for(Component c:assembleCommonControls(commands))
        {
            imageToolbar.add(c);
        }

        // The image toolbar is the common controls followed by the image-only ones, in that order.
        for(Component c:assembleImageControls(commands))
        {
            imageToolbar.add(c);
        }

        shortImageToolbar.setFloatable(false);
        for(Component c:assembleShortImageControls(commands))
        {
            shortImageToolbar.add(c);
        }

        // The text toolbar is the common controls followed by the font, style, alignment and
        // colour controls from the text controller.
        textToolbar.setFloatable(false);
        for(Component c:assembleCommonControls(commands))
        {
            textToolbar.add(c);
        }
        for(Component c:assembleTextControls())
        {
            textToolbar.add(c);
        }
    }

    /**
     * Returns alignment, align-to-page, stacking order, rotate and drop-shadow controls with
     * separators between groups; each call replaces alignmentControl and dropShadowButton, so
     * after assembleControls those fields refer to the text toolbar's instances.
     */
    private Vector<Component> assembleCommonControls(HashMap commands)
    {
        Vector<Component> result = new Vector<Component>();
        AbstractButton button = null;

        //-----------------------------------------------------------------//
        // alignment
        alignmentControl = new AlignmentControl(editor.getWindow());
        result.add(alignmentControl.getButtonControl());

        //-----------------------------------------------------------------//
        // separator
        JToolBar.Separator s = new JToolBar.Separator(new Dimension(2, 20));
        result.add(s);

        //-----------------------------------------------------------------//
        // align to page
        button = PortingUI.makeToolbarButton(editor.window.getCommandContext().getItemAlignToPageCenterCommand());
        result.add(button);
        button = PortingUI.makeToolbarButton(editor.window.getCommandContext().getItemAlignToPageHCenterCommand());
        result.add(button);
        button = PortingUI.makeToolbarButton(editor.window.getCommandContext().getItemAlignToPageVCenterCommand());
        result.add(button);

        // separator
        s = new JToolBar.Separator(new Dimension(2, 20));
        result.add(s);

        //-----------------------------------------------------------------//
        // order
        button = PortingUI.makeToolbarButton(editor.window.getCommandContext().getPictureMoveBFCommand());
        result.add(button);
        button = PortingUI.makeToolbarButton(editor.window.getCommandContext().getPictureMoveBTFCommand());
        result.add(button);
        button = PortingUI.makeToolbarButton(editor.window.getCommandContext().getPictureMoveSBCommand());
        result.add(button);
        button = PortingUI.makeToolbarButton(editor.window.getCommandContext().getPictureMoveSTBCommand());
        result.add(button);

        // separator
        s = new JToolBar.Separator(new Dimension(2, 20));
        result.add(s);

        //-----------------------------------------------------------------//
        // rotate
        button = PortingUI.makeToolbarButton((Action)commands.get("rotateCW"));
        result.add(button);
        button = PortingUI.makeToolbarButton((Action)commands.get("rotateCCW"));
        result.add(button);
        button = PortingUI.makeToolbarButton((Action)commands.get("rotateCancel"));
        result.add(button);

        // separator
        s = new JToolBar.Separator(new Dimension(2, 20));
        result.add(s);

        //-----------------------------------------------------------------//
        // drop shadow
        dropShadowButton = PortingUI.makeToolbarToggleButton((Action)commands.get("dropShadow"));
        dropShadowButtons.add(dropShadowButton);
        result.add(dropShadowButton);

        // separator
        s = new JToolBar.Separator(new Dimension(2, 20));
        result.add(s);

        return result;
    }

    /**
     * Builds the image-only tail of the image toolbar: zoom and fit, the exclusive colour/bw/sepia
     * toggles, the fade slider button and the enhancement buttons.
     */
    private Vector<Component> assembleImageControls(HashMap commands)
    {

        Vector<Component> result = new Vector<Component>();
        AbstractButton button = null;

        //-----------------------------------------------------------------//
        // pan and zoom
        button = PortingUI.makeToolbarButton((Action)commands.get("zoomIn"));
        result.add(button);
        button = PortingUI.makeToolbarButton((Action)commands.get("zoomOut"));
        result.add(button);
        button = PortingUI.makeToolbarButton((Action)commands.get("fitFrame"));
        result.add(button);

        // separator
        JToolBar.Separator s = new JToolBar.Separator(new Dimension(2, 20));
        result.add(s);

        //-----------------------------------------------------------------//
        // colour / bw / sepia
        ButtonGroup filters = new ButtonGroup();

        colorButton = PortingUI.makeToolbarToggleButton((Action)commands.get("filterColor"));
        filters.add(colorButton);
        result.add(colorButton);
        bwButton = PortingUI.makeToolbarToggleButton((Action)commands.get("filterBW"));
        filters.add(bwButton);
        result.add(bwButton);
        sepiaButton = PortingUI.makeToolbarToggleButton((Action)commands.get("filterSepia"));
        filters.add(sepiaButton);
        result.add(sepiaButton);

        // separator
        s = new JToolBar.Separator(new Dimension(2, 20));
        result.add(s);

        //-----------------------------------------------------------------//
        // fade control popup
        filterButtons.add(new AbstractButton[] {colorButton, bwButton, sepiaButton});
        // makeFadeSlider stores its slider in fadeSlider, which is why the short toolbar has its
        // own makeShortFadeSlider writing to shortFadeSlider.
        AbstractButton fadeButton = makeFadeSlider((AbstractAction)commands.get("filterFade"));
        Porting.getPorting().setToolbarButtonsRollOver(fadeButton);
        result.add(fadeButton);

        // separator
        s = new JToolBar.Separator(new Dimension(2, 20));
        result.add(s);

        //-----------------------------------------------------------------//
        // image enhancement control popup
        imageEnhancement = new ImageEnhancementControl((AbstractAction)commands.get("imageEnhancement"), editor.window);
        imageEnhancements.add(imageEnhancement);
        result.add(imageEnhancement.getMainButton());
        result.add(imageEnhancement.getPopupButton());
        Porting.getPorting().setToolbarButtonsRollOver(imageEnhancement.getMainButton());
        Porting.getPorting().setToolbarButtonsRollOver(imageEnhancement.getPopupButton());

        // separator
        s = new JToolBar.Separator(new Dimension(2, 20));
        result.add(s);

        return result;
    }

    /**
     * Same as assembleImageControls without the fit-frame button; used for the page-background
     * toolbar and its own fade slider.
     */
    private Vector<Component> assembleShortImageControls(HashMap commands)
    {

        Vector<Component> result = new Vector<Component>();
        AbstractButton button = null;

        //-----------------------------------------------------------------//
        // pan and zoom
        button = PortingUI.makeToolbarButton((Action)commands.get("zoomIn"));
        result.add(button);
        button = PortingUI.makeToolbarButton((Action)commands.get("zoomOut"));
        result.add(button);

        // separator
        JToolBar.Separator s = new JToolBar.Separator(new Dimension(2, 20));
        result.add(s);

        //-----------------------------------------------------------------//
        // colour / bw / sepia
        ButtonGroup filters = new ButtonGroup();

        colorButton = PortingUI.makeToolbarToggleButton((Action)commands.get("filterColor"));
        filters.add(colorButton);
        result.add(colorButton);
        bwButton = PortingUI.makeToolbarToggleButton((Action)commands.get("filterBW"));
        filters.add(bwButton);
        result.add(bwButton);
        sepiaButton = PortingUI.makeToolbarToggleButton((Action)commands.get("filterSepia"));
        filters.add(sepiaButton);
        result.add(sepiaButton);

        // separator
        s = new JToolBar.Separator(new Dimension(2, 20));
        result.add(s);

        //-----------------------------------------------------------------//
        // fade control popup
        filterButtons.add(new AbstractButton[] {colorButton, bwButton, sepiaButton});
        AbstractButton fadeButton = makeShortFadeSlider((AbstractAction)commands.get("filterFade"));
        Porting.getPorting().setToolbarButtonsRollOver(fadeButton);
        result.add(fadeButton);

        // separator
        s = new JToolBar.Separator(new Dimension(2, 20));
        result.add(s);

        //-----------------------------------------------------------------//
        // image enhancement control popup
        imageEnhancement = new ImageEnhancementControl((AbstractAction)commands.get("imageEnhancement"), editor.window);
        imageEnhancements.add(imageEnhancement);
        result.add(imageEnhancement.getMainButton());
        result.add(imageEnhancement.getPopupButton());
        Porting.getPorting().setToolbarButtonsRollOver(imageEnhancement.getMainButton());
        Porting.getPorting().setToolbarButtonsRollOver(imageEnhancement.getPopupButton());

        // separator
        s = new JToolBar.Separator(new Dimension(2, 20));
        result.add(s);

        return result;
    }

    /**
     * Takes its controls from the editor's text controller; it runs once, so those components end
     * up only on the text toolbar.
     */
    private Vector<Component> assembleTextControls()
    {
        Vector<Component> result = new Vector<Component>();

        //-----------------------------------------------------------------//
        // font and size
        result.add(editor.getTextController().getFontControl());
        result.add(editor.getTextController().getFontSizeControl());

        //-----------------------------------------------------------------//
        // spacer
        result.add(Box.createRigidArea(new Dimension(3, 20)));

        //-----------------------------------------------------------------//
        // separator
        JToolBar.Separator s = new JToolBar.Separator(new Dimension(2, 20));
        result.add(s);

        for (JComponent c:editor.getTextController().getFontStyleControls())
            result.add(c);

        //-----------------------------------------------------------------//
        // separator
        s = new JToolBar.Separator(new Dimension(2, 20));
        result.add(s);

        for (JComponent c:editor.getTextController().getTextAlignmentControls())
            result.add(c);

        //-----------------------------------------------------------------//
        // separator
        s = new JToolBar.Separator(new Dimension(2, 20));
        result.add(s);

        for (JComponent c:editor.getTextController().getFontColorControls())
            result.add(c);

        return result;
    }

    //
    // cursors
    //
    private CursorToolBar createCursors()
    {
        // init is called before the toolbar is returned so it is ready when added to the main
        // toolbar.
        CursorToolBar ctb = new CursorToolBar();
        ctb.init();
        return ctb;
    }

    /**
     * Resets the cursor first, then registers the toolbar with the window's UI context; if cursors
     * is already in controls, Swing removes it before adding, so it ends up last rather than
     * twice.
     */
    public void activateCursors()
    {
        CursorToolBar.resetCursor();
        editor.window.getUIContext().registerCursors(cursors);
        controls.add(cursors);
    }

    public void deactivateCursors()
    {
        // cursors is null until assembleUI has run, so this guard lets deactivation happen before
        // assembly.
        if (cursors != null) controls.remove(cursors);
    }

    private AbstractButton makeFadeSlider(AbstractAction action)
    {
        // The slider is primed with the editor's pictures at build time; later values come from
        // updateState.
        fadeSlider = new FadeSlider(editor.getWindow());
        fadeSlider.setAction(action);
        fadeSlider.init(editor.getAsPictureArray());
        return fadeSlider.getButtonControl();
    }
    private AbstractButton makeShortFadeSlider(AbstractAction action)
    {
        shortFadeSlider = new FadeSlider(editor.getWindow());
        shortFadeSlider.setAction(action);
        shortFadeSlider.init(editor.getAsPictureArray());
        return shortFadeSlider.getButtonControl();
    }

    /**
     * Works on a copy of the command map: PresetFader.init removes the six fade keys from the
     * copy, those become radio items, and every remaining command becomes a plain JMenuItem, so
     * each key maps to exactly one item.
     */
    private void assemblePopupMenu(HashMap commands)
    {
        popupMenus = new HashMap(commands.size());

        HashMap localCommands = new HashMap(commands);

        // organize fade button group
        PresetFader fader = new PresetFader();
        // All six fade keys, filterFade0 to filterFadeOther, must be present, because addMenuItem
        // reads values from each action it is given.
        fader.init(localCommands);
        faders.add(fader);

        // add fader buttons to menu
        HashMap buttons = fader.getButtons();
        Iterator buttonKeys = buttons.keySet().iterator();
        while(buttonKeys.hasNext())
        {
            String key = (String)buttonKeys.next();
            // These keys come from the actions' ActionCommandKey values, not from the command map,
            // since RadioButtonGroup files buttons that way.
            popupMenus.put(key, (JRadioButtonMenuItem)buttons.get(key));
        }

        // remaining commands become plain menu items
        Iterator commandKeys = localCommands.keySet().iterator();
        while(commandKeys.hasNext())
        {
            String key = (String)commandKeys.next();
            popupMenus.put(key, makeMenuItem((Action)localCommands.get(key)));
        }
    }

    /**
     * Built like the popup menu but with its own PresetFader, giving the main menu separate radio
     * items and group, as one menu item can sit in only one menu.
     */
    private void assembleMainMenu(HashMap commands)
    {
        mainMenus = new HashMap(commands.size());

        HashMap localCommands = new HashMap(commands);

        // organize fade button group
        PresetFader fader = new PresetFader();
        fader.init(localCommands);
        faders.add(fader);

        // add fader buttons to menu
        HashMap buttons = fader.getButtons();
        Iterator buttonKeys = buttons.keySet().iterator();
        while(buttonKeys.hasNext())
        {
            String key = (String)buttonKeys.next();
            mainMenus.put(key, (JRadioButtonMenuItem)buttons.get(key));
        }

        // remaining commands become plain menu items
        Iterator commandKeys = localCommands.keySet().iterator();
        while(commandKeys.hasNext())
        {
            String key = (String)commandKeys.next();
            // Keys come from the reduced copy, so fade keys are skipped, while the action is read
            // from the original map, which holds the same Action object.
            mainMenus.put(key, makeMenuItem((Action)commands.get(key)));
        }
    }

    /**
     * Returns null until assembleUI has run.
     */
    public HashMap getPopupMenus()
    {
        return popupMenus;
    }
    public HashMap getMainMenus()
    {
        return mainMenus;
    }
    
    /**
     * For a fade preset this returns the JRadioButtonMenuItem, which is a JMenuItem; an unknown
     * command yields null.
     */
    public JMenuItem getMenuItem(String command)
    {
        return (JMenuItem)mainMenus.get(command);
    }

    public JMenuItem getPopupMenuItem(String command)
    {
        return (JMenuItem)popupMenus.get(command);
    }

    private JButton makeButton(Action command)
    {
        return makeButton(command, true);
    }

    /**
     * Centred horizontally for vertical layouts; text handling, disabled icon and margin are
     * shared with toggles through configureButton.
     */
    private JButton makeButton(Action command, boolean iconOnly)
    {
        JButton button = new JButton(command);
        button.setAlignmentX(Component.CENTER_ALIGNMENT);
        configureButton(command, iconOnly, button);
        return button;
    }

    private JToggleButton makeToggleButton(Action command)
    {
        return makeToggleButton(command, true);
    }

    /**
     * The anonymous subclass overrides setText, so with iconOnly any text set later, for example
     * from the Action's name, is replaced by null.
     */
    private JToggleButton makeToggleButton(Action command, final boolean iconOnly)
    {
        JToggleButton button = new JToggleButton(command)
        {
            public void setText(String s)
            {
                if (iconOnly) super.setText(null);
            }
        };
        button.setAlignmentX(Component.CENTER_ALIGNMENT);
        configureButton(command, iconOnly, button);
        return button;
    }

    /**
     * The disabled icon is read from the Action under "disabledIcon" and cast, so that value must
     * be an ImageIcon or null; margins are 2 pixels on every side.
     */
    private void configureButton(Action command, boolean iconOnly, AbstractButton button)
    {
        if (iconOnly) button.setText(null);
        button.setDisabledIcon((ImageIcon)command.getValue("disabledIcon"));
        button.setMargin(new Insets(2, 2, 2, 2));
    }

    /**
     * Menu items keep their text and take the same "disabledIcon" value as buttons.
     */
    private JMenuItem makeMenuItem(Action command)
    {
        JMenuItem menu = new JMenuItem(command);
        menu.setDisabledIcon((ImageIcon)command.getValue("disabledIcon"));
        return menu;
    }

    private JRadioButtonMenuItem makeRadioMenuItem(Action command)
    {
        JRadioButtonMenuItem menu = new JRadioButtonMenuItem(command);
        menu.setDisabledIcon((ImageIcon)command.getValue("disabledIcon"));
        return menu;
    }

    // update the status of the main toolbars
    public void updateState()
    {
        //
        // assemble the appropriate toolbar
        //
        updateToolbar(selectState());

        //
        // update the fade controls
        //
        if (fadeSlider != null && editor.hasActiveItems())
        {
            // Runs only when the editor has active items; refreshes the slider from all current
            // pictures, then moves every fade menu group to the single picture's fade level.
            fadeSlider.updateState(editor.getAsPictureArray());

            Iterator faders = this.faders.iterator();
            while(faders.hasNext())
                ((PresetFader)faders.next()).updateState(editor.getSinglePicture());
        }

        if (shortFadeSlider != null && editor.hasActiveItems())
        {
            // The short slider is refreshed the same way, and the fade menus are updated again
            // from the same picture, leaving the same selection.
            shortFadeSlider.updateState(editor.getAsPictureArray());

            Iterator faders = this.faders.iterator();
            while(faders.hasNext())
                ((PresetFader)faders.next()).updateState(editor.getSinglePicture());
        }
        
        // update filter selection
        if (editor.hasActiveItems() && editor.isEventHandler() && editor.getSinglePicture() != null)
        {
            // Filter type 1, 2 and 3 select the color, bw and sepia toggles (indices 0, 1, 2) in
            // every image toolbar; for example type 2 selects bw in both toolbars, which deselects
            // the others through each ButtonGroup.
            int filterType = editor.getSinglePicture().getFilterType();

            for (AbstractButton[] b : filterButtons)
            {
                b[0].setSelected(filterType == 1);
                b[2].setSelected(filterType == 3);
                b[1].setSelected(filterType == 2);
            }
        }
        
        // update image enhancement
        for (ImageEnhancementControl ie : imageEnhancements)
            ie.updateState(editor.getAsPictureArray());
        
        // update drop shadow toggle button
        for (AbstractButton b : dropShadowButtons)
            if (b.getAction().getValue("ActionCommandKey").equals("dropShadowRemove"))
                b.setSelected(true);
            else
                b.setSelected(false);
    }

    /**
     * With page items: if they are all of one kind, pictures that have an image give IMAGE, text
     * gives TEXT and anything else COMMON; mixed items give COMMON. Without page items, a
     * background gives PAGE_BACKGROUND, otherwise NO_ITEMS.
     */
    private synchronized int selectState()
    {
        int result = -1;
        if (editor.hasPageItems())
        {
            if (editor.hasHomogeneousItems())
                if (editor.hasPictures() && editor.hasImage()) 
                    result = IMAGE_ITEMS_STATE;
                else if (editor.hasText()) 
                    result = TEXT_ITEMS_STATE;
                else result = COMMON_ITEMS_STATE;
            else result = COMMON_ITEMS_STATE;
        }
        else if (editor.hasBackground())
            result = PAGE_BACKGROUND_STATE;
        else
            result = NO_ITEMS_STATE;

        return result;
    }

    /**
     * Does nothing when the state is unchanged or -1, so repeated updates for the same selection
     * keep the installed toolbar; otherwise it resets the desktop toolbar and installs the one for
     * the new state.
     */
    private synchronized void updateToolbar(int state)
    {
        if (currentState != state && state != -1)
        {
            editor.window.getUIContext().getDesktop().resetToolbar();

            switch(state)
            {
                case NO_ITEMS_STATE:
                    break;
                case COMMON_ITEMS_STATE:
                    editor.window.getUIContext().getDesktop().setToolbar(commonToolbar);
                    break;
                case IMAGE_ITEMS_STATE:
                    editor.window.getUIContext().getDesktop().setToolbar(imageToolbar);
                    break;
                case TEXT_ITEMS_STATE:
                    editor.window.getUIContext().getDesktop().setToolbar(textToolbar);
                    break;
                case PAGE_BACKGROUND_STATE:
                    editor.window.getUIContext().getDesktop().setToolbar(shortImageToolbar);
                    break;
                default: 
            }

            // Recorded only after a switch, so for example selecting one text item and then
            // another gives state 3 twice and the second call leaves the toolbar alone.
            currentState = state;
        }
    }

    // radio group of menu items keyed by action command
    class RadioButtonGroup extends ButtonGroup
    {
        /**
         * Buttons are keyed by each Action's ActionCommandKey value; PresetFader.setSelected looks
         * up "filterFadeOther" here, so that action's command key must be that name.
         */
        HashMap buttons = new HashMap();

        /**
         * Adding the item to this group keeps at most one fade item selected within this menu.
         */
        void addMenuItem(Action command)
        {
            JRadioButtonMenuItem rbmi = makeRadioMenuItem(command);
            add(rbmi);
            buttons.put(command.getValue("ActionCommandKey"), rbmi);
        }

        /**
         * An unknown command key leaves the selection as it was.
         */
        void setSelected(String actionCommand)
        {
            AbstractButton button = (AbstractButton)buttons.get(actionCommand);

            if (button != null)
                button.setSelected(true);
        }

        HashMap getButtons()
        {
            return buttons;
        }
    }

    // class used to show fade levels
    class PresetFader extends RadioButtonGroup
    {
        /**
         * Maps the six preset command names to their actions; setSelected(int) walks these to
         * compare fade values.
         */
        HashMap commands = new HashMap();

        /**
         * Moves each fade action out of the caller's map into this group: it builds a radio item,
         * remembers the action, then removes the key.
         */
        void init(HashMap localCommands)
        {
            Action action = (Action)localCommands.get("filterFade0");
            addMenuItem(action);
            commands.put("filterFade0", action);
            localCommands.remove("filterFade0");

            action = (Action)localCommands.get("filterFade33");
            addMenuItem(action);
            commands.put("filterFade33", action);
            localCommands.remove("filterFade33");

            action = (Action)localCommands.get("filterFade50");
            addMenuItem(action);
            commands.put("filterFade50", action);
            localCommands.remove("filterFade50");

            action = (Action)localCommands.get("filterFade66");
            addMenuItem(action);
            commands.put("filterFade66", action);
            localCommands.remove("filterFade66");

            action = (Action)localCommands.get("filterFade75");
            addMenuItem(action);
            commands.put("filterFade75", action);
            localCommands.remove("filterFade75");

            action = (Action)localCommands.get("filterFadeOther");
            addMenuItem(action);
            commands.put("filterFadeOther", action);
            localCommands.remove("filterFadeOther");
        }

        /**
         * For each action whose fadeValue differs it selects the Other item; on a match it selects
         * that item and stops. The end result is the matching item if any, else Other. Example: 50
         * ends on the action with fadeValue 50, and 40, matching none, ends on Other.
         */
        void setSelected(int selectedValue)
        {
            Iterator i = commands.values().iterator();
            while(i.hasNext())
            {
                Action action = (Action)i.next();

                // Each of the six actions, Other included, needs an Integer under "fadeValue" for
                // this read to work.
                int fadeValue = ((Integer)action.getValue("fadeValue")).intValue();
                if (fadeValue != selectedValue)
                {
                    AbstractButton b = (AbstractButton)buttons.get("filterFadeOther");
                    b.setSelected(true);
                }
                else
                {
                    AbstractButton b = (AbstractButton)buttons.get(action.getValue("ActionCommandKey"));
                    if (b != null)
                    {
                        b.setSelected(true);
                        break;
                    }
                }
            }
        }

        /**
         * Reads the fade from the picture's FadeOp; a null picture, a placeholder, no colour ops
         * or no FadeOp all select the 0 level.
         */
        public void updateState(PictureImage picture)
        {
            if (picture != null && !picture.isDefaultPlaceHolder())
            {
                ImageColorOpsVector ops = picture.getColorOps();
                if (ops != null)
                {
                    if (ops.getImageOp("FadeOp") != null)
                    {
                        setSelected(new Integer(((FadeOp)ops.getImageOp("FadeOp")).GetFade()).intValue());
                    }
                    else setSelected(0);
                }
                else setSelected(0);
            }
            else setSelected(0);
        }
    }

    //
    // OTHER
    //
    public void showUI()
    {
        // The refresh happens only on the hidden-to-visible step, so calling showUI again while
        // visible does nothing extra.
        if (!visible) updateState();
        visible = true;
    }
    public void hideUI()
    {
        // Removes the context toolbar and clears currentState so the next update installs it again.
        editor.window.getUIContext().getDesktop().resetToolbar();
        // -1 matches no state, so the next updateState always resets and reinstalls the toolbar
        // chosen by selectState.
        currentState = -1;
        visible = false;
    }

    public boolean isVisible()
    {
        return visible;
    }

    /**
     * Maps each corner of the page through localToGlobal and then into layered-pane coordinates;
     * Rectangle.add grows the box to hold each point, giving the smallest rectangle around all
     * four corners whatever their order.
     */
    private Rectangle getScreenBoundingBox(EditorPage container)
    {
        Dimension size = container.getSize();
        // localToGlobal's result is wrapped in a new Point before conversion.
        Point p = new Point(container.localToGlobal(new Point(0, 0)));
        p = SwingUtilities.convertPoint(container, p, editor.window.getUIContext().getLayeredPane());

        Rectangle r = new Rectangle(p);

        p = new Point(container.localToGlobal(new Point(0, size.height)));
        p = SwingUtilities.convertPoint(container, p, editor.window.getUIContext().getLayeredPane());
        r.add(p);

        p = new Point(container.localToGlobal(new Point(size.width, 0)));
        p = SwingUtilities.convertPoint(container, p, editor.window.getUIContext().getLayeredPane());
        r.add(p);

        p = new Point(container.localToGlobal(new Point(size.width, size.height)));
        p = SwingUtilities.convertPoint(container, p, editor.window.getUIContext().getLayeredPane());
        r.add(p);

        return r;
    }


    /**
     * Returns the main toolbar with the cursor tools; the context toolbars are placed on the
     * desktop separately by updateToolbar.
     */
    public JToolBar getControls()
    {
        return controls;
    }
}
