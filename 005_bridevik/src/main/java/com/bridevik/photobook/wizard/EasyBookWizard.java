/*
 * Collects the choices made in the wizard view (theme, type, pictures, caption) through its
 * setters, then turns them into a saved book and opens it. finish() builds the project with
 * BookBuilder, names it after the books already in the table of contents, saves it beside that
 * table and hands it to the shared open command for the main window. The wizard registers itself
 * as a listener on that command; when the command reports a change, stateChanged shows the
 * ordering hint, runs autofill and schedules its own removal as a listener. The view receives this
 * object at construction, and finish() reads whatever the setters last stored, so they need to run
 * before it.
 */
package com.bridevik.photobook.wizard;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.Messages;
import com.bridevik.photobook.builder.BookBuilder;
import com.bridevik.photobook.command.BookAutofillCommand;
import com.bridevik.photobook.command.BookOpenCommand;
import com.bridevik.photobook.command.CommandContext;
import com.bridevik.photobook.dao.BookProjectDAO;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.domain.BookProjectSummary;
import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.helper.TextHelper;
import com.bridevik.photobook.ui.BookToolBar;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.util.UIContext;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.io.File;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class provides the public API for the Easy Book Wizard. When an
 * instance of this class is displayed, it queues up an instance of 
 * EasyBookWizardView and displays it. When the user completes the wizard,
 * any and all data collected is returned to this class so that the process of 
 * book creation can begin via a call to the finish() method.
 */

public class EasyBookWizard implements ChangeListener, PictureReceiver
{
	
	////////////////////////////////////////////////
	// Class constants
	//

	public static final String DEFAULT_PROJECT_NAME = 
	    Messages.getString("WIZARD_DEFAULT_PROJECT_NAME");
    
	
	////////////////////////////////////////////////////////
	// Data and views
	//
	
	private BookTheme bookTheme;
	private BookType bookType;
	
	/**
	 * Null until setPictures is called; the same Vector reference is passed both to the builder
	 * and to project.setImages.
	 */
	private Vector pictures = null;
	/**
	 * Applied to the builder only when non-null.
	 */
	private String caption = null;
	
    /**
     * Set in finish() to the shared open command and kept so the runner can later detach this
     * listener from it.
     */
    BookOpenCommand open = null;
    /**
     * Non-null only after finish() has registered this wizard; the runner checks it before
     * removing the listener.
     */
    private ChangeListener openListener = null;
	
    private EasyBookWizardView view;
    
	////////////////////////////////////////////////////////////////////
	// Public API
	//
	
	public EasyBookWizard() {
        // Without arguments the view gets a new, unshown JFrame as its parent and is not
        // standalone.
        view = new EasyBookWizardView(new JFrame(), this, false);
    }
    
    public EasyBookWizard(boolean standalone) {
        // A standalone wizard gets a frame of its own; otherwise it is parented to the main
        // window, which must already be set in UIContext.
        Component parent = standalone?
            new JFrame(): UIContext.getInstance().getMainWindow();
		
        view = new EasyBookWizardView(parent, this, standalone);
    }
    
    public void display() {
        view.show();
    }

    public EasyBookWizardView getView() {
        return view;
    }
    
    /**
     * Build a book out from the collection of parameters, save it and open it.
     */
	public void finish() 
    {
		BookProject project = null;
    	BookBuilder builder = new BookBuilder(bookTheme, bookType, pictures);
    	if (caption != null) {
    		builder.setCaption(caption);
    	}
    	// makeBook may return null; then nothing is saved or opened and the method just returns.
    	project = builder.makeBook();
    	
    	if (project != null) {
            // The name is computed before saving, from the books already listed in the table of
            // contents, so the new book is not among them.
            project.setName(getNewBookName());
            project.setImages(pictures);

			// Retrieve the project directory
    		File userDir = 
    				Porting.getPorting().getUserPrefsFolder("PhotoBook", 
                    new File(".PhotoBook"));
            // The table of contents sits in the user preferences folder, with .PhotoBook as the
            // fallback folder; getNewBookName builds the same path again.
            File toc = new File(userDir.toString() + 
    				File.separator + "books.toc");

    		BookProjectDAO bookDao = new BookProjectDAO(toc);
    		// The location is set before save so that the project is written into the DAO's
    		// project directory.
    		project.setLocation(bookDao.getProjectDirectory().toString());
    		bookDao.save(project);
    	
        	// The cast requires UIContext to hold a MainWindow; the window is displayed before the
        	// open command is pointed at it.
        	MainWindow window = (MainWindow)UIContext.getInstance().getMainWindow();
        	window.display();

            open = CommandContext.getInstance().getBookOpenCommand();
            // Registering before openBook lets stateChanged receive the changes the command fires
            // while opening.
            open.addChangeListener(this);
            openListener = this;
            
            open.setWindow(window);
        	open.setDao(bookDao);
        	open.setProject(project);
        	open.openBook(true);
    	}
    }
    
    
    public void stateChanged(ChangeEvent e)
    {
        // Only events whose source is the open command are handled; all others are ignored.
        if (e.getSource() instanceof BookOpenCommand) {
        	// The order is: the hint first, then the shared autofill command, then the scheduling
        	// of this listener's removal.
        	showFinalMessage();
            
            BookAutofillCommand autoFill = CommandContext.getInstance().getBookAutofillCommand();
            autoFill.doIt(true);
            
        	stopListening();
        }
    }

    /**
     * Schedule the runner.
     */
    public void stopListening()
    {
        // invokeLater puts the removal on the Swing event queue, so the listener list is not
        // changed while the current notification is still running.
        SwingUtilities.invokeLater(runner);
    }
    
        
    /**
     * One runnable is shared by every stopListening call; it reads the fields when it runs, not
     * when it is scheduled.
     */
    final Runnable runner =
        new Runnable() {
        	public void run()
        	{
		        // Both checks are needed because stopListening can run before finish() has set
		        // either field.
		        if ((open != null) && (openListener != null)) {
		        	open.removeChangeListener(openListener);
		        }
        	}
        };
        
    //
    // Helpers
    //

	private void showFinalMessage()
	{
		// The hint appears only when the private label offers offline or online ordering;
		// otherwise the method does nothing.
		if (PrivateLabelManager.hasOfflineOrdering() || PrivateLabelManager.hasOnlineOrdering()) {
			JInternalFrame messageFrame = new JInternalFrame();
			// pack() below recomputes the size, so only the 380, 30 position remains from these
			// bounds.
			messageFrame.setBounds(380, 30, 400, 140);
			messageFrame.setClosable(true);
			messageFrame.getContentPane().setLayout(new BorderLayout());		
            messageFrame.putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);

			JPanel panel = JFactory.newJPanel();
			panel.setLayout(new BorderLayout());

			JTextArea text = JFactory.newJTextArea();
			text.setColumns(34);
			text.setEditable(false);

            // The first two paragraphs wrap at 60 characters and the third, which embeds the
            // send-to text, at 64; a blank line follows each one.
            StringBuffer sb = new StringBuffer();
            sb.append(TextHelper.wrapLine(Messages.getString("WIZARD_POST_INSTR1"), 60));
            sb.append(Environment.NEWLINE);
            sb.append(Environment.NEWLINE);
            sb.append(TextHelper.wrapLine(Messages.getString("WIZARD_POST_INSTR2"), 60));
            sb.append(Environment.NEWLINE);
            sb.append(Environment.NEWLINE);
            sb.append(TextHelper.wrapLine(MessageFormat.format(Messages.getString("WIZARD_POST_INSTR3"), 
                    PrivateLabelManager.getSendToText()), 64));
            sb.append(Environment.NEWLINE);
            sb.append(Environment.NEWLINE);
			String msg = sb.toString();
			
			text.setText(msg);
			panel.add(SwingTools.wrapAtNaturalSize(text), BorderLayout.CENTER);

			// The button runs the shared send-to-print command and is labelled with the same
			// send-to text that the third paragraph names.
			JButton button = 
				BookToolBar.createTextButton(
						CommandContext.getInstance().getBookSendToPrintCommand(), PrivateLabelManager.getSendToText());
            
    		button.setToolTipText(MessageFormat.format(
                    Messages.getString("SEND_TO_PRINT_TOOLTIP"), 
                    PrivateLabelManager.getPartnerName()));
			button.setMargin(new Insets(4, 6, 4, 6));
			button.setForeground(new Color(39, 64, 139));
			panel.add(SwingTools.wrapAtNaturalSize(button), BorderLayout.SOUTH);
					
			JComponent tempComponent = SwingTools.wrapWithInset(panel, 5);
			messageFrame.getContentPane().add(tempComponent, BorderLayout.CENTER);
			// Layer 1 is above JLayeredPane's default layer 0, so the frame floats over normal
			// content.
			UIContext.getInstance().getLayeredPane().add(messageFrame, new Integer(1));
			
			messageFrame.pack();
			messageFrame.setVisible(true);
			
			// setSelected throws PropertyVetoException when a listener vetoes; the frame then
			// stays visible but unselected.
			try {
				messageFrame.setSelected(true);
			} catch (Exception e) {
				// do nothing
			}
		}
	}

    /**
     * We need to query the TOC to see if there are multiple copies of the 
     * wizard default names and then find the maximum value so we can auto-
     * increment the new book name.
     */
    private String getNewBookName()
    {
        String result = DEFAULT_PROJECT_NAME;
		
        // In-store systems always use the plain default name and never read the table of contents.
        if (!PrivateLabelManager.inStoreSystem()) {
            File userDir = 
                    Porting.getPorting().getUserPrefsFolder("PhotoBook", 
                    new File(".PhotoBook"));
            File toc = new File(userDir.toString() + 
                    File.separator + "books.toc");
            BookProjectDAO bookDao = new BookProjectDAO(toc);
            
            Vector projects = bookDao.retrieveTOC();
    
            if (projects != null && !projects.isEmpty()) {
                
                Vector matchingNames = new Vector();
                
                Iterator i = projects.iterator();
                while (i.hasNext()) {
                    BookProjectSummary project = (BookProjectSummary)i.next();
                    
                    // The prefix match is case-sensitive, but the equality check with the default
                    // name below ignores case.
                    if (project.getName().startsWith(DEFAULT_PROJECT_NAME)){
                        matchingNames.add(project.getName());
                        
                    	// do we have a set of existing matching names?
                    	if (!matchingNames.isEmpty()) {
                            // We have existing matches; need to find maximum value
                            // Loop through and get the values.
                            TreeSet numbers = new TreeSet();
                            // The number set is rebuilt from all matches so far each time a new
                            // match is found, so after the outer loop it covers every matching
                            // name.
                            Iterator nameIterator = matchingNames.iterator();
                            while (nameIterator.hasNext()) {
                                String name = (String)nameIterator.next();
                                // A name equal to the default counts as 0; otherwise the text
                                // after the default name plus one separator character is parsed,
                                // so "D 7" gives 7, while "D copy" fails to parse and is skipped.
                                if (name.equalsIgnoreCase(DEFAULT_PROJECT_NAME)) {
                                    numbers.add(new Integer(0));
                                } else {
                                    String number = name.substring(DEFAULT_PROJECT_NAME.length() + 1);
                                    try {
                                    	numbers.add(new Integer(Integer.parseInt(number)));
                                    } catch (Exception e) {
                                        // we eat any errors for this, don't care.
                                    }
                                }
                            }
                            
                            // Use the highest number found so far
                            if (!numbers.isEmpty()) {
                                // Example with default name D: names "D", "D 2" and "Other" give
                                // numbers {0, 2}; TreeSet.last() is 2, so the result is "D 3". If
                                // the only match is "D 3x", nothing parses, the set stays empty
                                // and the plain default is kept.
                                result = DEFAULT_PROJECT_NAME + " " + 
                                (((Integer)numbers.last()).intValue() + 1);
                            }
                    	}
                    }
                }
            }
		}
        
        return result;
    }
    
	////////////////////////////////////////////////////////////////////////
	// Simple accessors
	//
	
	public Vector getPictures() {
		return pictures;
	}
	
	public void setPictures(Vector pictures) {
		this.pictures = pictures;
	}
	
	public BookTheme getBookTheme() {
		return bookTheme;
	}
	
	public void setBookTheme(BookTheme bookTheme) {
		this.bookTheme = bookTheme;
	}
	
	public BookType getBookType() {
		return bookType;
	}
	
	public void setBookType(BookType bookType) {
		this.bookType = bookType;
	}
	
	public String getCaption() {
		return caption;
	}
	
	public void setCaption(String caption) {
		this.caption = caption;
	}
	
}
