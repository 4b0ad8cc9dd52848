/*
 * Builds the Swing menus and popup menus of one main window. Items come from two sources. Most are
 * actions of the window's command context, each wrapped in a new JMenuItem by newItem. The filter,
 * fade and rotate entries are ready-made items looked up by string key in the picture controller
 * UI's popup and main-menu maps. The command context is fetched from the window on each call
 * rather than stored, and the popup builders choose their contents by the type of the clicked
 * object while sharing the order, alignment, edit and insert submenu builders.
 */
package com.bridevik.photobook.menu;

import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.photobook.command.CommandContext;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.impl.CaptionText;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.platform.ApplicationSupport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Builds the menus and popup menus of one window from the actions of its command context.
 */
public class MenuFactory {

    /**
     * The factory's only state; every menu it builds draws on this window's command context.
     */
    private MainWindow window;

    public MenuFactory( MainWindow window ) {
        this.window = window;
    }

    /**
     * Fetched again on each use, so menus built later use whatever context the window holds at
     * that moment.
     */
    private CommandContext getContext() {
        return window.getCommandContext();
    }

    /**
     * Items in this map are handed out as the same instances on every call, not copies. A Swing
     * component has one parent, so adding one to a new menu takes it out of the menu that held it
     * before.
     */
    private HashMap getPopupMenuItems() {
        return getContext().getPictureController().getUI().getPopupMenus();
    }

    /**
     * The main-menu counterpart of getPopupMenuItems; the main-menu builders below read the same
     * keys from this map instead.
     */
    private HashMap getMainMenuItems() {
        return getContext().getPictureController().getUI().getMainMenus();
    }

    /**
     * A new popup is built on every call: for a picture, a caption or a page.
     */
    public JPopupMenu getPopup( Object o ) {
        return assemblePopup(o);
    }

    /**
     * The popup of a selection of several items.
     */
    public JPopupMenu getCommonPopup() {
        JPopupMenu popup = new JPopupMenu();
        popup.add( assembleOrderMenu("Order") );
        popup.add( assembleAlignmentMenu("Align") );
        popup.addSeparator();
        popup.add( assemblePictureEditMenu("Edit") );
        return popup;
    }

    /**
     * The first matching type wins; any other object, null included, gets an empty popup.
     */
    private JPopupMenu assemblePopup( Object o ) {
        JPopupMenu popup = new JPopupMenu();

        if ( o instanceof PictureImage ) {
            popup.add( assemblePictureToolbarShowMenu() );
            popup.addSeparator();

            JMenu order = assembleOrderMenu("Order");
            popup.add(order);
            popup.add( assembleAlignmentMenu("Align") );
            
            popup.addSeparator();
            
            // Built inline from the three rotate items of the popup map rather than by a submenu
            // builder.
            JMenu rotate = new JMenu("Rotate");

            // The Vector is raw, so each element is cast back to JMenuItem before it is added.
            for ( Object item : assemblePictureMenuPopupItems() ) {
                rotate.add( (JMenuItem)item );
            }
            popup.add( rotate );

            popup.addSeparator();
            popup.add( assembleFilterPopup("Filter") );
            popup.addSeparator();
            popup.add( assembleFadePopup("Fade"));
            popup.add( newItem(getContext().getPictureFitFrameCommand()) );
            popup.add( newItem(getContext().getDropShadowCommand()) );
            popup.add( newItem(getContext().getShowPositionAndSize()) );

            popup.addSeparator();
            popup.add( assemblePictureEditMenu("Edit") );
            popup.addSeparator();
            popup.add( assembleInsertMenu("Insert") );
        } else if ( o instanceof CaptionText ) {
            // A caption's popup has no rotate, filter or fade entries; it starts with the commands
            // that edit and format its text.
            popup.add( newItem(getContext().getInvokeEditText()) );
            popup.add( newItem(getContext().getFormatSelected()) );
            popup.add( newItem(getContext().getShowPositionAndSize()) );
            popup.addSeparator();
            popup.add( assembleOrderMenu("Order") );
            popup.add( assembleAlignmentMenu("Align") );
            popup.addSeparator();
            popup.add( assemblePictureEditMenu("Edit") );
            popup.addSeparator();
            popup.add( assembleInsertMenu("Insert") );
        } else if ( o instanceof EditorPage ) {
            // The page popup has no order, align or edit submenus, only insert, paste and
            // page-level commands.
            popup.add( assembleInsertMenu("Insert") );
            popup.addSeparator();
            popup.add( newItem(getContext().getItemPasteCommand()) );
            popup.addSeparator();
            popup.add( newItem(getContext().getPageClearCommand()) );
            popup.add( newItem(getContext().getPageDeleteCommand()) );
            popup.add( newItem(getContext().getPageRemoveBackgroundCommand()) );
            popup.add( newItem(getContext().getPageRemoveBackgroundOverlayCommand()) );
            popup.add( newItem(getContext().getPageSaveAsLayoutCommand()) );
        }
        return popup;
    }

    /**
     * setAction takes the item's text, icon, enabled state and click handling from the action and
     * keeps listening to it. Disabling a command therefore greys out every item made from it.
     */
    private JMenuItem newItem( Action action ) {
        JMenuItem item = JFactory.newJMenuItem();
        item.setAction(action);
        return item;
    }

    /**
     * Uses the same three keys as assembleFilterMenu, read from the popup map instead of the
     * main-menu map.
     */
    public JMenu assembleFilterPopup( String name ) {
        JMenu menu = new JMenu(name);
        HashMap menuItems = getPopupMenuItems();
        menu.add((JMenuItem)menuItems.get("filterColor"));
        menu.add((JMenuItem)menuItems.get("filterBW"));
        menu.add((JMenuItem)menuItems.get("filterSepia"));
        return menu;
    }

    /**
     * Six fade items in a fixed key order, ending with filterFadeOther; assembleFadeMenu is the
     * main-menu twin.
     */
    public JMenu assembleFadePopup( String name ) {
        JMenu menu = new JMenu(name);
        HashMap menuItems = getPopupMenuItems();
        menu.add((JMenuItem)menuItems.get("filterFade0"));
        menu.add((JMenuItem)menuItems.get("filterFade33"));
        menu.add((JMenuItem)menuItems.get("filterFade50"));
        menu.add((JMenuItem)menuItems.get("filterFade66"));
        menu.add((JMenuItem)menuItems.get("filterFade75"));
        menu.add((JMenuItem)menuItems.get("filterFadeOther"));
        return menu;
    }

    /**
     * Returns a raw Vector of items rather than a menu, so the caller decides where they go;
     * assemblePopup puts them under Rotate.
     */
    public Vector assemblePictureMenuPopupItems() {
        Vector menu = new Vector();
        HashMap menuItems = getPopupMenuItems();
        menu.add( (JMenuItem)menuItems.get("rotateCW"));
        menu.add( (JMenuItem)menuItems.get("rotateCCW"));
        menu.add( (JMenuItem)menuItems.get("rotateCancel"));
        return menu;
    }


    /**
     * The main-menu twin of assembleFilterPopup, taking its shared items from the main-menu map.
     */
    public JMenu assembleFilterMenu( String name ) {
        JMenu menu = new JMenu(name);
        HashMap menuItems = getMainMenuItems();
        JMenuItem item = (JMenuItem)menuItems.get("filterColor");
        menu.add(item);
        menu.add((JMenuItem)menuItems.get("filterBW"));
        menu.add((JMenuItem)menuItems.get("filterSepia"));
        return menu;
    }

    public JMenu assembleFadeMenu( String name ) {
        JMenu menu = new JMenu(name);
        HashMap menuItems = getMainMenuItems();
        menu.add((JMenuItem)menuItems.get("filterFade0"));
        menu.add((JMenuItem)menuItems.get("filterFade33"));
        menu.add((JMenuItem)menuItems.get("filterFade50"));
        menu.add((JMenuItem)menuItems.get("filterFade66"));
        menu.add((JMenuItem)menuItems.get("filterFade75"));
        menu.add((JMenuItem)menuItems.get("filterFadeOther"));
        return menu;
    }


    /**
     * The main-menu twin of assemblePictureMenuPopupItems; the caller places the returned items.
     */
    public Vector assemblePictureMenuItems() {
        Vector menu = new Vector();
        HashMap menuItems = getMainMenuItems();
        menu.add( (JMenuItem)menuItems.get("rotateCW"));
        menu.add( (JMenuItem)menuItems.get("rotateCCW"));
        menu.add( (JMenuItem)menuItems.get("rotateCancel"));
        return menu;
    }

    /**
     * Page insert and append come first, then a separator, then the commands that add a caption or
     * a horizontal or vertical picture. Every item is new, since newItem makes one per call.
     */
    public JMenu assembleInsertMenu( String name ) {
        //root
        JMenu insertMenu = JFactory.newJMenu(name);
        //sub menu - insert new page here
        insertMenu.add(newItem(getContext().getPageInsertCommand()));
        insertMenu.add(newItem(getContext().getPageAppendCommand()));

        insertMenu.add(JFactory.newJSeparator());

        insertMenu.add(newItem(getContext().getCaptionAddCommand()));
        insertMenu.add(newItem(getContext().getPictureAddHorizontalCommand()));
        insertMenu.add(newItem(getContext().getPictureAddVerticalCommand()));

        return insertMenu;
    }


    /**
     * Clipboard and duplicate commands come first, then removal of the item, its image, both
     * borders and its shape. All items are built fresh, so this menu can appear in several popups
     * at once.
     */
    public JMenu assemblePictureEditMenu( String name ) {
        JMenu editMenu = JFactory.newJMenu(name);
        editMenu.add(newItem(getContext().getItemCutCommand()));
        editMenu.add(newItem(getContext().getItemCopyCommand()));
        editMenu.add(newItem(getContext().getItemPasteCommand()));
        editMenu.add(newItem(getContext().getDuplicateObjectCommand()));
        editMenu.add(newItem(getContext().getItemRemoveCommand()));
        editMenu.add(newItem(getContext().getImageRemoveCommand()));
        editMenu.add(newItem(getContext().getPictureRemoveBorderCommand()));
        editMenu.add(newItem(getContext().getPictureRemoveOuterBorderCommand()));
        editMenu.add(newItem(getContext().getPictureRemoveShapeCommand()));
        return editMenu;
    }

    /**
     * Each icon is set after newItem has bound the action, so it replaces any icon the action
     * supplies. The image file is located in the application's resource folder by absolute path
     * and loaded anew on every call.
     */
    public JMenu assembleOrderMenu( String name ) {
        JMenu order = JFactory.newJMenu(name);
        JMenuItem movePictureBTF = newItem(getContext().getPictureMoveBTFCommand());
        order.add(movePictureBTF);
        ImageIcon icon = new ImageIcon( new File(ApplicationSupport.getResourceFolder(),
        "shape_move_front.png").getAbsolutePath());
        movePictureBTF.setIcon(icon);

        JMenuItem movePictureSTB = newItem(getContext().getPictureMoveSTBCommand());
        order.add(movePictureSTB);
        icon = new ImageIcon( new File(ApplicationSupport.getResourceFolder(),
        "shape_move_back.png").getAbsolutePath());
        movePictureSTB.setIcon(icon);

        JMenuItem movePictureBF = newItem(getContext().getPictureMoveBFCommand());
        order.add(movePictureBF);
        icon = new ImageIcon( new File(ApplicationSupport.getResourceFolder(),
        "shape_move_forwards.png").getAbsolutePath());
        movePictureBF.setIcon(icon);

        JMenuItem movePictureSB = newItem(getContext().getPictureMoveSBCommand());
        order.add(movePictureSB);
        icon = new ImageIcon( new File(ApplicationSupport.getResourceFolder(),
        "shape_move_backwards.png").getAbsolutePath());
        movePictureSB.setIcon(icon);

        return order;
    }

    /**
     * Aligning the selected items to each other, then to the page.
     */
    public JMenu assembleAlignmentMenu( String name ) {
        // Both groups consist of fresh items, so this menu can sit in the common popup and a
        // picture or caption popup without taking items from either.
        JMenu align = JFactory.newJMenu(name);
        for ( JMenuItem item : assembleShortAlignmentMenu() ) {
            align.add(item);
        }
        align.addSeparator();
        align.add(newItem(getContext().getItemAlignToPageCenterCommand()));
        align.add(newItem(getContext().getItemAlignToPageHCenterCommand()));
        align.add(newItem(getContext().getItemAlignToPageVCenterCommand()));
        return align;
    }

    /**
     * The items that align the selected items to each other, new on each call.
     */
    public Vector<JMenuItem> assembleShortAlignmentMenu() {
        Vector<JMenuItem> result = new Vector<JMenuItem>();
        result.add(newItem(getContext().getItemAlignLCommand()));
        result.add(newItem(getContext().getItemAlignHCCommand()));
        result.add(newItem(getContext().getItemAlignRCommand()));
        result.add(newItem(getContext().getItemAlignTCommand()));
        result.add(newItem(getContext().getItemAlignVCCommand()));
        result.add(newItem(getContext().getItemAlignBCommand()));
        return result;
    }

    public JMenuItem assemblePictureToolbarShowMenu() {
        // This item is not backed by a command of the context. The listener fetches the context
        // only when the item is clicked, then shows the picture controller's controls.
        JMenuItem item = JFactory.newJMenuItem("Show Picture Toolbar", new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                getContext().getPictureController().showControls();
            }
        });
        ImageIcon icon = new ImageIcon( new File(ApplicationSupport.getResourceFolder(),
        "picture_edit.png").getAbsolutePath());
        item.setIcon(icon);
        // Swing shows this second icon whenever the item is disabled, in place of the normal one.
        ImageIcon dis_icon = new ImageIcon( new File(ApplicationSupport.getResourceFolder(),
        "picture_edit_dis.png").getAbsolutePath());
        item.setDisabledIcon(dis_icon);
        return item;
    }
}
