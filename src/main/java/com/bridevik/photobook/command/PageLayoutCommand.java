/*
 * Applies the page layout chosen through a PageLayoutEvent to the event's source page and
 * registers the change as one undoable step. actionPerformed resolves the page and the layout.
 * layoutPage records the page's current layout in savedLayout before it applies the new one, and
 * undoIt applies savedLayout back. Each apply or undo refreshes the book images panel's active
 * list from the editor's pictures.
 */
package com.bridevik.photobook.command;

import com.dordefen.shared.util.Debug;
import com.bridevik.photobook.command.event.PageLayoutEvent;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.helper.LayoutHelper;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.editor.book.EditorPage;

import java.awt.event.ActionEvent;

/**
 * Applies a layout to a page, adjusted for the gutter.
 */
public class PageLayoutCommand extends SimpleCommand {
    private static final long serialVersionUID = 1L;

    private EditorPage panel;
    private PageLayout savedLayout;
    private PageLayout layout;
    

    /**
     * @param name name of the command
     */
    public PageLayoutCommand(String name, MainWindow window) {
        super(name, window);
    }

    /**
     * Copy constructor.  
     * @param command a command to copy from.
     */
    public PageLayoutCommand(PageLayoutCommand command) {
        super(command);
        
        window = command.window;
        panel = command.panel;
        savedLayout = command.savedLayout;
        layout = command.layout;
    }

    public void actionPerformed(ActionEvent e) {
        if(!(e instanceof PageLayoutEvent)){
            return;
        }

        PageLayoutEvent event = (PageLayoutEvent)e;
        panel = (EditorPage)event.getSource();
        // The page number is passed with the event's layout to LayoutHelper, and the returned
        // layout, not the event's own, is what doIt and redoIt apply.
        layout = LayoutHelper.adjustLayoutForGutter(event.getLayout(), panel.getPage().getNumber());
        Debug.debug("%%%%%%%%%%% Layout: " + layout.getName() + " Thumbnail: "+layout.getThumbnailName());
        doIt();
    }

    public void doIt() {
        layoutPage();
        window.registerCommand(this);
    }

    private void layoutPage() {
        // Must be read before layoutPage runs; reading it afterwards would save the new layout,
        // and undo would change nothing.
        savedLayout = panel.getPageLayout();
        panel.layoutPage(layout);
        window.getUIContext().getBookImagesPanel().addActiveList(window.getUIContext().getBookEditor().getBookPictures(true));
    }

    public boolean canUndo() {
        return true;
    }

    public void undoIt() {
        panel.layoutPage(savedLayout);
        panel.fireUndoEvent();
        window.getUIContext().getBookImagesPanel().addActiveList(window.getUIContext().getBookEditor().getBookPictures(true));
    }
    
    public void redoIt() {
        // commit sets panel to null, so a redo after commit does nothing.
        if(panel != null){
            layoutPage();
            panel.fireUndoEvent();
        }
    }

    public void commit() {
        super.commit();
        window = null;
        savedLayout = null;
        panel = null;
        layout = null;
    }

    public SimpleCommand copy() {
        return new PageLayoutCommand(this);
    }

}
