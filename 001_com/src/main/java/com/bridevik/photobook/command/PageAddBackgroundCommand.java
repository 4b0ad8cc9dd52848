package com.bridevik.photobook.command;

import com.bridevik.photobook.command.event.PageSetBackgroundEvent;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.PageEditPanel;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.photobook.util.UIContext;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Adds a background to a page or spread.
 * <br>&nbsp;<br>
 * If the page can be spread, the user is asked whether the background should
 * occupy a single page or be spread across two pages.
 * <br>&nbsp;<br>
 * A background applied to the front or back cover always spans both covers;
 * the user is asked to confirm this.
 */
public class PageAddBackgroundCommand extends SimpleCommand {
    private static final long serialVersionUID = 1L;

    /** An indicator if the picture background will span a spread. */
    private boolean isSpread;
    
    /** An indicator if the original background of the page to be covered by the new background spanned the spread. */
    private boolean wasSpread;
    
    /** The main application user interface window. */
    private MainWindow window;
    
    /** A book editor associated with the currently displayed book. Used to manipulate page spreads. */
    private BookEditor bookEditor;
    
    /** Edit panel of the page selected to add a background to. */
    private PageEditPanel panel;
    
    /** A list of page edit panels of the pages affected by this command. */
    private Vector panels;
    
    /** The background image being applied to a page (or two pages in a spread to be created).  */
    private PictureImage background;
    
    /** Backgrounds the affected pages had before this command, used to undo it. */
    private Vector savedBackgrounds;
    
    /**
     * @param name name of the command
     */
    public PageAddBackgroundCommand(String name) {
        super(name);
    }

    /**
     * Copy constructor.  
     * @param command a command to copy from.
     */
    public PageAddBackgroundCommand(PageAddBackgroundCommand command) {
        super(command);
        
        isSpread = command.isSpread;
        wasSpread = command.wasSpread;
        window = command.window;
        bookEditor = command.bookEditor;
        panel = command.panel;
        panels = command.panels;
        background = command.background;
        savedBackgrounds = command.savedBackgrounds;
    }

    /**
     * Handles events of setting background to a page.
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        if(!(e instanceof PageSetBackgroundEvent)){
            return;
        }
        
        isSpread = false;
        window = (MainWindow)UIContext.getInstance().getMainWindow();
        bookEditor = UIContext.getInstance().getBookEditor();
        PageSetBackgroundEvent event = (PageSetBackgroundEvent)e;
        panel = (PageEditPanel)event.getSource();
        int pageNum = panel.getPage().getNumber();
        //if the page is the front or back cover
        if(pageNum == 0 || pageNum == 1000){
            isSpread = true;
            int n = JOptionPane.showConfirmDialog(window, 
                    "The selected background will span front and back covers. \nDo you wish to continue?",
                    "Book cover background", JOptionPane.YES_NO_OPTION);
            if(n != JOptionPane.YES_OPTION){
                return;
            }
        }else if(canBeSpread(pageNum)){
            Object[] options = {"Single page", "Double page", "Cancel"};
            int n = JOptionPane.showOptionDialog(window, 
                    "You may add the background to a single page \nor spread it across two pages. \nWhat kind of the background to add?",
                    "Select background type", 
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null, 
                    options, 
                    options[0]);
            if(n == JOptionPane.CLOSED_OPTION || n == JOptionPane.CANCEL_OPTION){
                return;
            }
            if(n == JOptionPane.NO_OPTION){
                isSpread = true;
            }
        }
        wasSpread = panel.isSpread();
        background = event.getBackground();
        doIt();
    }

    /**
     * Calls the private method to set the background to the page or to two pages
     * in a spread, if the given page can be spread.
     * 
     * @see com.bridevik.photobook.command.Command#doIt()
     */
    public void doIt() {
        if(background != null){
            setBackground();
            window.registerCommand(this);
        }
    }

    /**
     * Applies the provided background image to the page, saving the previous backgrounds.
     * If the background is selected to occupy the spread space, the page and its spread member
     * are made a spread and the background is applied to both pages.
     * If the single page background is selected, the given page is removed from the spread.
     */
    private void setBackground() {
        Cursor defaultCursor = window.getCursor();
        window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        panels = new Vector();
        savedBackgrounds = new Vector();
        
        savedBackgrounds.add(0, panel.copyPictureBackground());
        panel.setSpread(isSpread);
        panel.setPictureBackground(background);
        panels.add(0, panel);
        if(!isSpread){
            bookEditor.breakSpread(panel);
            if(wasSpread){
                PageEditPanel secondPanel = bookEditor.getSpreadMember(panel);
                panels.add(1, secondPanel);
                savedBackgrounds.add(1, secondPanel.copyPictureBackground());
            }
        }else{
            PageEditPanel secondPanel = bookEditor.getSpreadMember(panel);
            savedBackgrounds.add(1, secondPanel.copyPictureBackground());
            bookEditor.makeSpread(panel);
            secondPanel.setPictureBackground(panel.createPictureBackground(background.getImagePath(), null));
            panels.add(1, secondPanel);
        }
        window.setCursor(defaultCursor);
        UIContext.getInstance().getBookImagesPanel().addActiveList(UIContext.getInstance().getBookEditor().getBookPictures(true));
    }

    /**
     * Checks if the given page can be spread.
     * Returns {@code false} for the first page of the book and for the last page of the book.
     * 
     * @param pageNum a page number to check.
     * @return {@code true} if the page may be spread, {@code false} otherwise.
     */
    private boolean canBeSpread(int pageNum) {
        return pageNum != 1 && !bookEditor.isLastPage(pageNum); 
    }

    /**
     * @see com.bridevik.photobook.command.Command#canUndo()
     */
    public boolean canUndo() {
        return true;
    }

    /**
     * Resets pages initial background from the saved backgrounds stored in this command.
     * 
     * @see com.bridevik.photobook.command.Command#undoIt()
     */
    public void undoIt() {
        Cursor defaultCursor = window.getCursor();
        window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        for(Iterator backgrounds = savedBackgrounds.iterator(), i = panels.iterator(); i.hasNext();){
            PageEditPanel p = (PageEditPanel)i.next();
            p.setSpread(wasSpread);
            PictureImage b = (PictureImage)backgrounds.next();
            if(b != null){
                p.setPictureBackground(b);
            }else{
                p.removePictureBackground();
            }
        }
        panel.fireUndoEvent();
        window.setCursor(defaultCursor);
        UIContext.getInstance().getBookImagesPanel().addActiveList(UIContext.getInstance().getBookEditor().getBookPictures(true));
    }

    /**
     * Applies the background to the pages again. 
     * 
     * @see com.bridevik.photobook.command.Command#redoIt()
     */
    public void redoIt() {
        setBackground();
        panel.fireUndoEvent();
    }

    /**
     * Cleans up all references before this command is discarded after action is performed.
     * 
     * @see com.bridevik.photobook.command.SimpleCommand#commit()
     */
    public void commit() {
        super.commit();
        window = null;
        bookEditor = null;
        panel = null;
        panels = null;
        background = null;
        savedBackgrounds = null;
    }

    /**
     * Creates a copy of this command with copies of all the fields to maintain the state of this command.
     * 
     * @see com.bridevik.photobook.command.SimpleCommand#copy()
     */
    public SimpleCommand copy() {
        return new PageAddBackgroundCommand(this);
    }

}
