package com.bridevik.photobook.menu;

import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.command.CommandContext;
import com.bridevik.photobook.ui.impl.PictureImage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class MenuFactory {

    private static JMenu pictureMenu;
    private static JMenu fadeMenu;
    private static JMenu filterMenu;
    private static JMenu insertMenu;

    /**
     * A new popup is built on every call.
     */
    public static JPopupMenu getPopup( Object o ) {
        return assemblePopup(o);
    }


    public static JMenu getPictureMenu() {
        return pictureMenu;
    }

    public static JMenu getFadeMenu() {
        return fadeMenu;
    }

    public static JMenu getFilterMenu() {
        return filterMenu;
    }

    public static JMenu getInsertMenu() {
        return insertMenu;
    }

    private static JPopupMenu assemblePopup( Object o ) {
        JPopupMenu popup = new JPopupMenu();

        // Only a PictureImage gets entries. For any other object, including null, the popup is
        // empty.
        if ( o instanceof PictureImage ) {
            popup.add( assemblePictureToolbarShowMenu() );
            popup.addSeparator();

            JMenu order = assembleOrderMenu("Order");
            popup.add(order);
            
            popup.addSeparator();
            
            JMenu rotate = new JMenu("Rotate");

            // The rotate submenu takes its items from the popup map, so the single-parent rule
            // noted for the filter submenu applies here too.
            Iterator i = assemblePictureMenuPopupItems().iterator();
            while ( i.hasNext() ) {
                rotate.add( (JMenuItem)i.next() );
            }
            popup.add( rotate );

            popup.addSeparator();
            popup.add( assembleFilterPopup("Filter") );
            popup.addSeparator();
            popup.add( assembleFadePopup("Fade"));

            popup.addSeparator();
            popup.add( assemblePictureEditMenu("Edit") );
            popup.addSeparator();
            popup.add( assembleInsertMenu("Insert") );
        }
        return popup;
    }

    public static JMenu assembleFilterPopup( String name ) {
        JMenu menu = new JMenu(name);
        // Items come from the popup map, not the main-menu map. A Swing component has only one
        // parent, so adding an item here moves it out of any menu that held it. Separate maps keep
        // the menu bar intact, while each new popup takes the shared popup items from the previous
        // one.
        HashMap menuItems = CommandContext.getInstance().getPictureController().getUI().getPopupMenus();
        // Each key must be present in the map; a missing key hands null to add.
        menu.add((JMenuItem)menuItems.get("filterColor"));
        menu.add((JMenuItem)menuItems.get("filterBW"));
        menu.add((JMenuItem)menuItems.get("filterSepia"));
        return menu;
    }

    public static JMenu assembleFadePopup( String name ) {
        JMenu menu = new JMenu(name);
        HashMap menuItems = CommandContext.getInstance().getPictureController().getUI().getPopupMenus();
        menu.add((JMenuItem)menuItems.get("filterFade0"));
        menu.add((JMenuItem)menuItems.get("filterFade33"));
        menu.add((JMenuItem)menuItems.get("filterFade50"));
        menu.add((JMenuItem)menuItems.get("filterFade66"));
        menu.add((JMenuItem)menuItems.get("filterFade75"));
        menu.add((JMenuItem)menuItems.get("filterFadeOther"));
        return menu;
    }

    public static Vector assemblePictureMenuPopupItems() {
        Vector menu = new Vector();
        HashMap menuItems = CommandContext.getInstance().getPictureController().getUI().getPopupMenus();
        menu.add( (JMenuItem)menuItems.get("rotateCW"));
        menu.add( (JMenuItem)menuItems.get("rotateCCW"));
        menu.add( (JMenuItem)menuItems.get("rotateCancel"));
        return menu;
    }


    public static JMenu assembleFilterMenu( String name ) {
        JMenu menu = new JMenu(name);
        // This is the main-menu counterpart of assembleFilterPopup. The two must read different
        // maps because each item can have only one parent.
        HashMap menuItems = CommandContext.getInstance().getPictureController().getUI().getMainMenus();
        JMenuItem item = (JMenuItem)menuItems.get("filterColor");
        menu.add(item);
        menu.add((JMenuItem)menuItems.get("filterBW"));
        menu.add((JMenuItem)menuItems.get("filterSepia"));
        return menu;
    }

    public static JMenu assembleFadeMenu( String name ) {
        JMenu menu = new JMenu(name);
        HashMap menuItems = CommandContext.getInstance().getPictureController().getUI().getMainMenus();
        menu.add((JMenuItem)menuItems.get("filterFade0"));
        menu.add((JMenuItem)menuItems.get("filterFade33"));
        menu.add((JMenuItem)menuItems.get("filterFade50"));
        menu.add((JMenuItem)menuItems.get("filterFade66"));
        menu.add((JMenuItem)menuItems.get("filterFade75"));
        menu.add((JMenuItem)menuItems.get("filterFadeOther"));
        return menu;
    }


    public static Vector assemblePictureMenuItems() {
        Vector menu = new Vector();
        HashMap menuItems = CommandContext.getInstance().getPictureController().getUI().getMainMenus();
        menu.add( (JMenuItem)menuItems.get("rotateCW"));
        menu.add( (JMenuItem)menuItems.get("rotateCCW"));
        menu.add( (JMenuItem)menuItems.get("rotateCancel"));
        return menu;
    }

    /**
     * Unlike the filter, fade and rotate menus, these items are created fresh on each call and
     * share only the command Actions. They can sit in several menus at once and follow each
     * Action's enabled state.
     */
    public static JMenu assembleInsertMenu( String name ) {
        //root
        JMenu insertMenu = JFactory.newJMenu(name);
        //sub menu - insert new page here
        JMenuItem insertNew = JFactory.newJMenuItem();
        insertNew.setAction(CommandContext.getInstance().getPageInsertCommand());
        insertMenu.add(insertNew);

        JMenuItem appendNew = JFactory.newJMenuItem();
        appendNew.setAction(CommandContext.getInstance().getPageAppendCommand());
        insertMenu.add(appendNew);

        insertMenu.add(JFactory.newJSeparator());

        JMenuItem newCaption = JFactory.newJMenuItem();
        newCaption.setAction(CommandContext.getInstance().getCaptionAddCommand());
        insertMenu.add(newCaption);

        JMenuItem newHorizontalPicture = JFactory.newJMenuItem();
        newHorizontalPicture.setAction(CommandContext.getInstance().getPictureAddHorizontalCommand());
        insertMenu.add(newHorizontalPicture);

        JMenuItem newVerticalPicture = JFactory.newJMenuItem();
        newVerticalPicture.setAction(CommandContext.getInstance().getPictureAddVerticalCommand());
        insertMenu.add(newVerticalPicture);

        return insertMenu;
    }


    public static JMenu assemblePictureEditMenu( String name ) {
        JMenu editMenu = JFactory.newJMenu(name);
        JMenuItem duplicate = JFactory.newJMenuItem();
        duplicate.setAction(CommandContext.getInstance().getDuplicateObjectCommand());
        editMenu.add(duplicate);

        JMenuItem deleteFrame = JFactory.newJMenuItem();
        deleteFrame.setAction(CommandContext.getInstance().getPictureRemoveCommand());
        editMenu.add(deleteFrame);

        JMenuItem removeImage = JFactory.newJMenuItem();
        removeImage.setAction(CommandContext.getInstance().getImageRemoveCommand());
        editMenu.add(removeImage);

        JMenuItem removeBorder = JFactory.newJMenuItem(); 
        removeBorder.setAction(CommandContext.getInstance().getPictureRemoveBorderCommand());
        editMenu.add(removeBorder);
        return editMenu;
    }

    public static JMenu assembleOrderMenu( String name ) {
        JMenu order = JFactory.newJMenu(name);
        JMenuItem movePictureBTF = JFactory.newJMenuItem(); 
        movePictureBTF.setAction(CommandContext.getInstance().getPictureMoveBTFCommand());
        order.add(movePictureBTF);
        // A missing icon file gives an icon with no image rather than an exception.
        ImageIcon icon = new ImageIcon( new File(PhotoBookApp.getResourceDir(),
        "shape_move_front.png").getAbsolutePath());
        // The icon is set after setAction because setAction copies the Action's properties, icon
        // included, and would overwrite an earlier setIcon.
        movePictureBTF.setIcon(icon);

        JMenuItem movePictureSTB = JFactory.newJMenuItem();
        movePictureSTB.setAction(CommandContext.getInstance().getPictureMoveSTBCommand());
        order.add(movePictureSTB);
        icon = new ImageIcon( new File(PhotoBookApp.getResourceDir(),
        "shape_move_back.png").getAbsolutePath());
        movePictureSTB.setIcon(icon);

        JMenuItem movePictureBF = JFactory.newJMenuItem(); 
        movePictureBF.setAction(CommandContext.getInstance().getPictureMoveBFCommand());
        order.add(movePictureBF);
        icon = new ImageIcon( new File(PhotoBookApp.getResourceDir(),
        "shape_move_forwards.png").getAbsolutePath());
        movePictureBF.setIcon(icon);

        JMenuItem movePictureSB = JFactory.newJMenuItem();
        movePictureSB.setAction(CommandContext.getInstance().getPictureMoveSBCommand());
        order.add(movePictureSB);
        icon = new ImageIcon( new File(PhotoBookApp.getResourceDir(),
        "shape_move_backwards.png").getAbsolutePath());
        movePictureSB.setIcon(icon);

        return order;
    }

    public static JMenuItem assemblePictureToolbarShowMenu() {
        // This item uses a plain listener rather than a command Action, so no command ties its
        // enabled state to anything here.
        JMenuItem item = JFactory.newJMenuItem("Show Picture Toolbar", new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                CommandContext.getInstance().getPictureController().showControls();
            }
        });
        ImageIcon icon = new ImageIcon( new File(PhotoBookApp.getResourceDir(),
        "picture_edit.png").getAbsolutePath());
        item.setIcon(icon);
        // An explicit disabled icon replaces the greyed version Swing would otherwise derive from
        // the enabled icon.
        ImageIcon dis_icon = new ImageIcon( new File(PhotoBookApp.getResourceDir(),
        "picture_edit_dis.png").getAbsolutePath());
        item.setDisabledIcon(dis_icon);
        return item;
    }

    public static Vector getMenus( Object o ) {
        Vector result = new Vector();

        return result;
    }


}
