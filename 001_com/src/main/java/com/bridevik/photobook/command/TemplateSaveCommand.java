package com.bridevik.photobook.command;

import com.bridevik.imaging.Imaging;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.dao.BookTemplateDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.domain.BookTemplate;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.util.ImageUtil;
import com.bridevik.photobook.util.UIContext;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Saves the current book as a book template.
 */
public class TemplateSaveCommand extends SimpleCommand {

    private static final long serialVersionUID = 1L;

    //~--------------- Constructor

    public TemplateSaveCommand(String name) {
	super(name);
    }

    //~------------------------------------------------------ Methods
    public void actionPerformed(ActionEvent ae) {
	doIt();
    }

    /**
     * Does nothing without an open project. A name is asked for only when the project has none.
     * Cancelling or an empty entry ends the command without saving.
     */
    public void doIt() {
	MainWindow mw = (MainWindow) UIContext.getInstance().getMainWindow();
	if (mw.getProject() == null) {
	    return;
	}

	BookTemplateDAO dao = new BookTemplateDAO();
	BookTemplate template = new BookTemplate();

	BookProject project = mw.getProject();
	// handle template naming
	if (project.getName() == null) {
	    String input = (String) JOptionPane.showInputDialog(mw,
		    "Please give your template a name. \nDo not use " + "\\ / : * ? \" < > | characters in the name.",
		    "Save new PhotoBook template", JOptionPane.QUESTION_MESSAGE, null, null, "");
	    if (input != null && input.length() > 0) {

		// check for special chars: the AND of all indexOf results is -1 only if none is found
		int mask = input.indexOf("\\") & input.indexOf("/") & input.indexOf(":") & input.indexOf("*")
			& input.indexOf("?") & input.indexOf("\"") & input.indexOf("<") & input.indexOf(">")
			& input.indexOf("|");
		// Example: "a/b" gives indexOf("/") = 1 and -1 for every other character. Since -1 & 1 =
		// 1, the mask is not -1 and the name is rejected.
		if (mask != -1) {
		    JOptionPane.showMessageDialog(mw, "Please do not use \\ / : * ? \" < > | characters in the name.",
			    "Illegal character in the template name", JOptionPane.ERROR_MESSAGE);
		    return;
		}
		// names do not contain special chars
		else {
		    template.setName(input);
		}
	    } else {
		return;
	    }
	} else {
	    template.setName(project.getName());
	}

	// replace images and texts with defaults
	Vector pages = UIContext.getInstance().getBookEditor().extractPages();
	stripImagesAndCaptions(pages);

	Book book = mw.getBook();
	book.setPages(pages);
	book.setTemplate(true);
	template.setBook(book);
	template.setOrientation(book.getType().getOrientation());
	template.setThumbnailName(template.getName());
	
	//get the first page from the book and set it as template thumbnail
	BufferedImage image = UIContext.getInstance().getBookEditor().getPage(0).getAsBufferedImage(new Dimension(72, 72));
	if (!createTemplateThumbnail(image, template.getName())) {
	    JOptionPane.showMessageDialog(mw, "The template thumbnail could not be written.",
		    "Save new PhotoBook template", JOptionPane.WARNING_MESSAGE);
	}
	
	// The template is saved before the editor and the templates panel are reloaded.
	dao.save(template);

	UIContext.getInstance().getBookEditor().reloadBookAsTemplate();
	UIContext.getInstance().getTemplatesPanel().reloadTemplates();
	setWindowTitle(mw);
    }

    private void setWindowTitle(MainWindow mw) {
	StringBuffer b = new StringBuffer();
	b.append("My PhotoBooks \u2013 Book Template: ");
	b.append(mw.getProject().getName());
	mw.setTitle(b.toString());
    }

    /** replaces images and captions with template images / defaults */
    private void stripImagesAndCaptions(Vector pages) {
	Iterator i = pages.iterator();
	while (i.hasNext()) {
	    Page p = (Page) i.next();
	    stripImagesAndCaptions(p);
	}
    }

    /**
     * Each picture gets the default image for its holder. Each caption gets the text stored under
     * DEFAULT_CAPTION_TEXT in the UIManager defaults.
     */
    private void stripImagesAndCaptions(Page p) {
	// strip the pictures
	Vector pics = p.getPictures();
	Iterator pictureIterator = pics.iterator();
	while (pictureIterator.hasNext()) {
	    PagePicture pp = (PagePicture) pictureIterator.next();
	    pp.setImage(ImageUtil.getDefaultImage(pp.getHolder()));
	}

	// strip the captions
	Vector caps = p.getCaptions();
	Iterator captionIterator = caps.iterator();
	while (captionIterator.hasNext()) {
	    Caption c = (Caption) captionIterator.next();
	    c.setText(UIManager.getDefaults().getString("DEFAULT_CAPTION_TEXT"));
	}
    }
    
    /**
     * Writes the image to "<templates dir>/<name>_tn.jpg", so the name "Trip" gives "Trip_tn.jpg".
     * Returns true only if the write threw nothing; any exception is swallowed and yields false.
     */
    public boolean createTemplateThumbnail(BufferedImage image, String name) {
	boolean flag = false;    	
    	File f = new File(PhotoBookApp.getTemplatesDir() + File.separator  + name + "_tn.jpg");        
        
        try{
        	Imaging.writeImageToJPEG(image, f);
        	flag = true;
        }
        catch (Exception e){
        }
        return flag;
    }
}
