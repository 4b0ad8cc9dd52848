/*
 * Deletes the pair of facing pages around the current page and asks the user to confirm first. It
 * refuses a cover, and it refuses when the book is already at its minimum size. The two removed
 * page panels are kept in savedPages, so undoIt can add them back and redoIt can remove them
 * again. leftPage, rightPage and pageNum are set once in doIt and reused by both. The command is
 * registered only after the pages are removed, so a refusal or a cancel leaves no undo entry.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.Environment;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.PageEditPanel;
import com.bridevik.photobook.util.UIContext;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Removes two pages from the current book. 
 */
public class PageDeleteCommand extends SimpleCommand {

    private static final long serialVersionUID = 1L;

    private MainWindow window;
    
    private int pageIncrement;
    private int pageNum;
    /**
     * leftPage is always the even number and rightPage the odd number just below it.
     */
    private int leftPage;
    private int rightPage;
    private Vector savedPages;
    
    /**
     * @param name name of the command
     */
    public PageDeleteCommand(String name) {
        super(name);
    }

    /**
     * Copy constructor.  
     * @param command a command to copy from.
     */
    public PageDeleteCommand(PageDeleteCommand command) {
        super(command);
        
        window = command.window;
        pageNum = command.pageNum;
        pageIncrement = command.pageIncrement;
        leftPage = command.leftPage;
        rightPage = command.rightPage;
        savedPages = command.savedPages;
    }

    public void actionPerformed(ActionEvent e) {
        doIt();
    }

    public void doIt() {
        window = (MainWindow)UIContext.getInstance().getMainWindow();
        pageNum = UIContext.getInstance().getBookEditor().getCurrentPageNumber();
        String s = null;
        // Page numbers 0 and 1000 are the covers and are refused below; every other page goes
        // through the minimum-size check.
        switch(pageNum){
            case 0: s = new String("Front");break;
            case 1000: s = new String("Back");break;
            default:
                int minNumOfPages = window.getBook().getType().getMinPages();
                // Refused when the page count minus 2 equals the type's minimum, e.g. a minimum of
                // 20 with 22 pages counted.
                if(UIContext.getInstance().getBookEditor().getPageCount() - 2 == minNumOfPages){
                    JOptionPane.showMessageDialog(window, 
                            "This book should have at least "+minNumOfPages+" pages.\n" +
                            "You can not delete this page.", 
                            "Page deletion prohibited",
                            JOptionPane.QUESTION_MESSAGE,
                            Environment.getWarningIcon());
                    return;
                }
        }
        if(s != null){
            JOptionPane.showMessageDialog(window, 
                    s + " cover can not be deleted.", 
                    "Cover deletion prohibited",
                    JOptionPane.QUESTION_MESSAGE,
                    Environment.getWarningIcon());
            return;
        }
        // Example: current page 6 gives pages 5 and 6; current page 7 gives pages 7 and 8.
        if(pageNum%2 == 0){
            leftPage = pageNum;
            rightPage = pageNum - 1;
        }else{
            leftPage = pageNum + 1;
            rightPage = pageNum;
        }
        Object[] options = {"Remove pages", "Cancel"};
        int n = JOptionPane.showOptionDialog(window, 
                "Pages "+rightPage+" and "+leftPage+" will be deleted. \n"
                +"Please confirm the deletion or cancel.", 
                "Confirm deletion", 
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                Environment.getWarningIcon(), 
                options, 
                options[1]);
        // Index 1 is Cancel, the default button; closing the dialog also cancels.
        if(n == 1 || n == JOptionPane.CLOSED_OPTION){
            return;
        }
        removePages();
        window.registerCommand(this);
        // Example: with an increment of 4 and 24 pages counted after removal, (24-2) % 4 is 2, so
        // the user is told to remove 2 more pages; an increment of 2 never warns.
        int pageIncrement = window.getBook().getType().getPageIncrement();
        if(pageIncrement != 2 && (UIContext.getInstance().getBookEditor().getPageCount()-2)%pageIncrement != 0){
            JOptionPane.showMessageDialog(window, 
                    "Pages removed. Please note that the number of pages in this " +
                    "book should be a multiple of "+pageIncrement+".\n" +
                    "You will have to remove "+ (pageIncrement-2) + " pages before printing.", 
                    "",
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    private void removePages() {
        savedPages = new Vector(2);
        // leftPage, the higher number, is removed first; savedPages then holds rightPage's panel
        // first, so undo adds the lower page back first.
        PageEditPanel firstPage = UIContext.getInstance().getBookEditor().removePage(leftPage);
        PageEditPanel secondPage = UIContext.getInstance().getBookEditor().removePage(rightPage);
        savedPages.add(secondPage);
        savedPages.add(firstPage);
        // If the old current page number is now past the end, the selection moves back two, e.g.
        // pageNum 9 with last page 8 selects 7.
        int i = (UIContext.getInstance().getBookEditor().getLastPageNumber() < pageNum) ? 2 : 0;
        window.getTopPanel().getBrowseBookPanel().setSelectedPage( pageNum - i);
        UIContext.getInstance().getBookImagesPanel().addActiveList(UIContext.getInstance().getBookEditor().getBookPictures(true));
    }

    public boolean canUndo() {
        return true;
    }

    public void undoIt() {
        if(!savedPages.isEmpty()){
            for(Iterator i = savedPages.iterator(); i.hasNext();){
                UIContext.getInstance().getBookEditor().addPage((PageEditPanel)i.next());
            }
        }
        savedPages.clear();
        window.getTopPanel().getBrowseBookPanel().setSelectedPage(leftPage);
        UIContext.getInstance().getBookImagesPanel().addActiveList(UIContext.getInstance().getBookEditor().getBookPictures(true));
    }

    public void redoIt() {
        removePages();
    }

    /**
     * The page numbers survive commit, but undoIt and redoIt both need window and savedPages,
     * which are cleared here.
     */
    public void commit() {
        super.commit();
        window = null;
        savedPages = null;
    }
    
    public SimpleCommand copy() {
        return new PageDeleteCommand(this);
    }

}
