/*
 * Declares what a calendar window offers the panels and desktops around it. It refreshes its month
 * menu, tool tabs, image and page panels and menus, and manages cursors. It exposes its clipboard,
 * frames, scroll pane and command handler, and takes undo/redo commands, with a flag to stop
 * registering them. It also supplies the default font, colour, justification and frame styling for
 * new elements, shows and hides a marquee, and renders page thumbnails by page number.
 */
package com.bridevik.calendar.main;

import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.framework.commands.CommandUndoRedo;
import com.bridevik.framework.main.AppFrame;
import com.bridevik.framework.utils.BaseClipboard;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

public interface BaseWindow 
{
    void BuildMonthMenu();
    void updateMonthChoice(int selection);

    void updateToolsTabs();
    void updateImagePanel();
    void updatePagesPanel();
    
    Dimension GetScrollerSize();
    JScrollPane GetScrolPane();
    
    void updateMenus();

    
    //cursors management 
    void setCursor(Cursor c);
    /**
     * Cursor control: restore the default cursor, read it back, and report the current cursor
     * state as an int.
     */
    void SetDefaultCursor();
    Cursor getDeafultCursor();
    int getCursorStateType();

    
    BaseClipboard GetClipboard();
    AppFrame GeApptFrame ();
    
    JFrame GetFrame();
    
    FrameCommandHandler getCommandHandler();
    
    void ThingsChanged();
    
    //register commands management
    void stopRregisteringCommands(boolean flag);
    void registerCommand(CommandUndoRedo c);
    
    void PopupClenaup();
    
    //defaults get/load
    Font        getDefaultFont();
    Color       getDefaultColor();
    int         getDefaultJust();
    Color       getDefaultFrameColor();
    Color       getDefaultFrameFillColor();
    int         getDefaultFrameFillWidth();
    
    Drawabale showMarquee(Object owner, Point sLocation);
    void hideMarquee();
    BufferedImage getPageThumbnail(int page);
}
