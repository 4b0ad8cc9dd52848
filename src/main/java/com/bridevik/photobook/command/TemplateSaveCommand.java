/*
 * Turns the open project's current book into a reusable template. It takes the pages from the book
 * editor, puts a default image in every picture and default text in every caption, and marks the
 * window's book as a template. It then saves the book through BookTemplateDAO, along with a 72 by
 * 72 JPEG thumbnail of the first editor page. The template takes the project's name, or asks the
 * user for one when the project has none. After saving, the editor reloads the book as a template,
 * the templates panel reloads its list and the window title is rebuilt.
 */
package com.bridevik.photobook.command;

import com.bridevik.imaging.Imaging;
import com.bridevik.photobook.Environment;
import com.bridevik.Messages;
import com.bridevik.photobook.content.ContentManager;
import com.bridevik.photobook.dao.BookTemplateDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.domain.BookTemplate;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.utils.FileHelper;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.util.ImageUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class TemplateSaveCommand extends SimpleCommand
{
	private static final long serialVersionUID = 1L;

	public TemplateSaveCommand(String label, MainWindow window)
	{
		super(label, window);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Menu or button activation runs the same path as a direct doIt call.
		doIt();
	}

	@Override
	public void doIt()
	{
		// Without an open project there is nothing to turn into a template, so the command ends
		// silently.
		if (window.getProject() == null)
		{
			return;
		}

		BookTemplateDAO dao = new BookTemplateDAO ();
		BookTemplate template = new BookTemplate ();

		// if main project name is null, ask for a name.
		BookProject project = window.getProject ();
		// A named project gives the template its name.
		template.setName (project.getName ());
		// The user is asked for a name only when the project has none. A cancelled or empty entry
		// ends the command without saving.
		if (project.getName() == null)
		{
			// The prompt joins the naming request, a line break and the characters FileHelper
			// rejects, so the user sees the rules before typing.
			StringBuffer sb = new StringBuffer();
			sb.append(Messages.getString("TEMPLATE_GIVE_NAME"));
			sb.append (Environment.NEWLINE);
			sb.append(MessageFormat.format(Messages.getString("ILLEGAL_CHARS_ADVICE"), FileHelper.getIllegalChars ()));
			// The field starts empty. Cancelling returns null, which the check below treats like
			// an empty entry and ends the command.
			String name = (String)JOptionPane.showInputDialog(window, sb.toString (), 
				Messages.getString ("TEMPLATE_SAVE"), JOptionPane.QUESTION_MESSAGE, null, null, "");

			if (name != null && name.length() > 0)
			{
				// The name also becomes a file name, since the thumbnail is written as
				// <name>_tn.jpg. A name FileHelper rejects shows an error and stops before
				// anything is changed.
				if (!FileHelper.isValidFileName(name))
				{
					JOptionPane.showMessageDialog(window,
						MessageFormat.format(Messages.getString("ILLEGAL_CHARS_ADVICE"), FileHelper.getIllegalChars ()),
						Messages.getString("NAME_ILLEGAL_CHARS"),
						JOptionPane.ERROR_MESSAGE);
					return;
				}
				template.setName (name);
			}
			else
			{
				return;
			}
		}

		// extract pages
		Vector pages = window.getUIContext().getBookEditor().extractPages ();

		// strip down (replace image with default one)
		stripImagesAndCaptions (pages);

		// put eviscerated pages into the book
		Book book = window.getBook ();
		// The window's own book object is changed in place: it now holds the stripped pages and
		// the template flag, and this same object is what gets saved.
		book.setPages (pages);
		book.setTemplate (true);

		// finish the template setup
		template.setBook (book);
		// The orientation comes from the book type, the same value
		// BookProjectDAO.retrieveInternalBook maps 1, 2 and 3 to portrait, landscape and square.
		template.setOrientation (book.getType ().getOrientation ());		
		// The thumbnail name equals the template name, matching the <name>_tn.jpg file
		// createTemplateThumbnail writes.
		template.setThumbnailName (template.getName ());
		// Renders editor page 0 at 72 by 72. A failed write only shows a warning; the template is
		// still saved.
		if (!createTemplateThumbnail (window.getUIContext().getBookEditor().getPage(0).getAsBufferedImage (new Dimension(72,72)), template.getName ()))
		{
			JOptionPane.showMessageDialog(window, Messages.getString("TEMPLATE_THUMBNAIL_FAILED"),
				Messages.getString ("TEMPLATE_SAVE"), JOptionPane.WARNING_MESSAGE);
		}

		// call saving on DAO
		dao.save (template);

		// Reload the book to update the template thumbnails
		window.getUIContext().getBookEditor ().reloadBookAsTemplate ();
		window.getUIContext().getTemplatesPanel ().reloadTemplates ();
		// The title is rebuilt after the reloads and is built from the project's name, not the
		// template's.
		setWindowTitle (window);
	}

	/**
	 * Builds "<application name> – <template label> <project name>" from UIManager and Messages
	 * strings. The title is set only when window.getWindow() returns a window.
	 */
	private void setWindowTitle (MainWindow window)
	{
		StringBuffer sb = new StringBuffer ();
		sb.append (UIManager.getString("APPLICATION_NAME"));
		sb.append (" \u2013 ");
		sb.append (Messages.getString ("TEMPLATE"));
		sb.append (" ");
		sb.append (window.getProject ().getName ());
		if (window.getWindow () != null)
		{
			window.getWindow ().setTitle (sb.toString ());
		}
	}

	/**
	 * Strips each page in turn; the Page objects are changed in place, so the vector the caller
	 * passed now holds stripped pages.
	 */
	private void stripImagesAndCaptions (Vector pages)
	{
		Iterator pageIterator = pages.iterator ();
		while (pageIterator.hasNext ())
		{
			Page page = (Page) pageIterator.next ();
			stripImagesAndCaptions (page);
		}
	}

	/**
	 * Each picture keeps its holder but gets the default image for that holder. Each caption's
	 * document text is replaced by the DEFAULT_CAPTION_TEXT UI string.
	 */
	private void stripImagesAndCaptions (Page page)
	{
		Vector pictures = page.getPictures ();
		Iterator pictureIterator = pictures.iterator ();
		while (pictureIterator.hasNext ())
		{
			PagePicture pic = (PagePicture) pictureIterator.next ();
			pic.setImage (ImageUtil.getDefaultImage (pic.getHolder ()));
		}

		Vector captions = page.getCaptions ();
		Iterator captionIterator = captions.iterator ();
		while (captionIterator.hasNext ())
		{
			Caption caption = (Caption) captionIterator.next ();
			caption.getDocument ().replaceText (UIManager.getString ("DEFAULT_CAPTION_TEXT"));
		}
	}

	/**
	 * Writes the image as <name>_tn.jpg in the content manager's templates folder. Any exception
	 * is swallowed and yields false, which doIt turns into a warning dialog.
	 */
	public boolean createTemplateThumbnail (BufferedImage image, String name)
	{
		boolean success = false;	

		File destination = new File (ContentManager.getInstance ().getTemplatesDir (), name + "_tn.jpg");

		try
		{
			Imaging.writeImageToJPEG (image, destination);
			success = true;

		} catch (Exception e)
		{
		}

		return success;
	}	
}
