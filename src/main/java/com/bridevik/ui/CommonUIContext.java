/*
 * Holds one content tabs instance and one cursor, navigation and zoom controller each, so an
 * editor's parts reach the same controls; MainToolbar reads the last three when it is built, so
 * they must be registered before that, and a controller left null just leaves its controls out of
 * the toolbar.
 */
package com.bridevik.ui;

/**
 * The controls an editor window shares between its parts: content tabs, cursor, page navigation
 * and page zoom.
 */
public class CommonUIContext
{
    private ContentTabs fContentTabs;
    private CursorController fCursorController;
    private NavigationController fNavigationController;
    private PageZoomController fPageZoomController;

    public void registerContentTabs(ContentTabs tabs)
    {
        fContentTabs = tabs;
    }

    public void registerCursorController(CursorController controller)
    {
        fCursorController = controller;
    }

    /**
     * Null until registerCursorController runs; a later register call replaces the earlier
     * controller.
     */
    public CursorController getCursorController()
    {
        return fCursorController;
    }

    public void registerNavigationController(NavigationController controller)
    {
        fNavigationController = controller;
    }

    public NavigationController getNavigationController()
    {
        return fNavigationController;
    }

    public void registerPageZoomController(PageZoomController controller)
    {
        fPageZoomController = controller;
    }

    public PageZoomController getPageZoomController()
    {
        return fPageZoomController;
    }
}
