/*
 * Handles an image file dropped onto a page by chaining up to three commands. A PictureAddCommand
 * adds a placeholder at the drop point, and an ImageAddCommand loads the file into the page's new
 * component. When the action command is "layoutPicture", a PageLayoutCommand also applies a layout
 * chosen by BookLayoutBuilder from the page's pictures. The window registers the chain as one
 * command. undoIt undoes the steps in reverse order, and redoIt replays them in forward order.
 */
package com.bridevik.photobook.command;

import com.bridevik.Messages;
import com.bridevik.photobook.builder.BookLayoutBuilder;
import com.bridevik.photobook.command.event.DraggedImageAddEvent;
import com.bridevik.photobook.command.event.ImageAddEvent;
import com.bridevik.photobook.command.event.PageLayoutEvent;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.swing.JImageListPanel;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Action;

public class PageAddDraggedImageCommand extends SimpleCommand {

    private static final long   serialVersionUID   = 1L;

    private EditorPage          panel;
    private File                file;
    private String              action;
    private Point               location;

    /**
     * The sub-commands are kept only so that undo and redo can delegate to them. pageLayoutCommand
     * stays null when no layout step ran.
     */
    private PictureAddCommand   placeHolderCommand = null;
    private ImageAddCommand     addImageCommand    = null;
    private PageLayoutCommand   pageLayoutCommand  = null;

    public PageAddDraggedImageCommand(String name, MainWindow window) {
        super(name, window);
    }

    public PageAddDraggedImageCommand(PageAddDraggedImageCommand command) {
        super(command);
        window = command.window;
        panel = command.panel;
        file = command.file;
        action = command.action;
        location = command.location;
        placeHolderCommand = command.placeHolderCommand;
        addImageCommand = command.addImageCommand;
        pageLayoutCommand = command.pageLayoutCommand;
    }

    public void actionPerformed(ActionEvent e) {
        logStart();
        DraggedImageAddEvent event = (DraggedImageAddEvent) e;
        // fills the fields
        panel = (EditorPage) event.getSource();
        file = event.getImage();
        action = event.getActionCommand();
        location = event.getLocation();
        doIt();
        logEnd();
    }

    public void doIt() {
        // Commands stay disabled while the nested actionPerformed calls run, and are enabled again
        // before this command is registered.
        window.disbaleCommands();
        // The command's name starts as the add label and becomes the layout label only if the
        // layout step runs, so the registered name matches the last step taken.
        this.putValue(Action.NAME, Messages.getString("PICTURE_ADD"));
        placeHolderCommand = new PictureAddCommand("", calcDropImageRectangle(), window);
        // The placeholder command gets its rectangle through its constructor, so it is run with no
        // event.
        placeHolderCommand.actionPerformed(null);
        // The page's new component, read right after the placeholder is added, supplies the
        // PictureImage that receives the dropped file.
        EditorPage imagePanel = panel.getNewComponent();
        ImageAddEvent imageAddEvent = new ImageAddEvent((PictureImage)imagePanel.getItsComponent(), file,false);
        addImageCommand = new ImageAddCommand("", window);
        addImageCommand.actionPerformed(imageAddEvent);
        if (action.equalsIgnoreCase("layoutPicture")) {
            this.putValue(Action.NAME, Messages.getString("PICTURE_LAYOUT"));
            // Gathers the image paths of the pictures the page holds at this point, to be passed
            // to the layout chooser.
            Vector picFiles = new Vector();
            for (Iterator j = panel.getPictures().iterator(); j.hasNext();) {
                PictureImage pic = (PictureImage) j.next();
                picFiles.add(pic.getImagePath());
            }
            PageLayout newLayout = BookLayoutBuilder.getLayout(window.getUIContext().getBookEditor().getBook().getType(),
                picFiles, panel.getCaptions().size());
            // When no layout matches the book type, picture paths and caption count, the layout
            // step is skipped and pageLayoutCommand stays null.
            if (newLayout != null) {
                PageLayoutEvent pageLayoutEvent = new PageLayoutEvent(panel, newLayout);
                pageLayoutCommand = new PageLayoutCommand("", window);
                pageLayoutCommand.actionPerformed(pageLayoutEvent);
            }
        }
        window.enableCommands();
        window.registerCommand(this);
    }

    /**
     * Places the rectangle's top-left corner at the drop location and takes its size from the
     * image the cache returns for a 72 by 72 request. For example, a drop at (100, 40) with a 72
     * by 54 image gives Rectangle(100, 40, 72, 54).
     */
    private Rectangle calcDropImageRectangle() {
        Rectangle result = new Rectangle(location);
        BufferedImage image = null;
        JImageListPanel imagePanel = window.getUIContext().getBookImagesPanel();
        image = imagePanel.getImageCache().loadImage(file, new Dimension(72,72));
        result.width = image.getWidth();
        result.height = image.getHeight();
        return result;
    }

    public boolean canUndo() {
        return true;
    }

    public void undoIt() {
        logUndo();
        if (pageLayoutCommand != null) {
            pageLayoutCommand.undoIt();
        }
        addImageCommand.undoIt();
        placeHolderCommand.undoIt();
        panel.fireUndoEvent();
    }

    public void redoIt() {
        logRedo();
        // Redoing the placeholder creates a fresh component, so the image command is handed that
        // component's PictureImage rather than the one it held before.
        placeHolderCommand.redoIt();
        EditorPage imagePanel = panel.getNewComponent();
        this.addImageCommand.redoIt((PictureImage)imagePanel.getItsComponent());
        if (pageLayoutCommand != null) {
            pageLayoutCommand.redoIt();
        }
        panel.fireUndoEvent();
    }
    
    public void commit() {
        super.commit();
        window = null;
        panel = null;
        file= null;
        placeHolderCommand = null;
        addImageCommand = null;
        pageLayoutCommand = null;
    }
    
    public SimpleCommand copy() {
        return new PageAddDraggedImageCommand(this);
    }

}
