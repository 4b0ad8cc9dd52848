package com.bridevik.photobook;

import com.bridevik.photobook.command.BookOpenCommand;
import com.bridevik.photobook.dao.BookProjectDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.util.ImageUtil;
import com.bridevik.platform.ApplicationHost;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;

/**
 * For the photo book tests: the photo book program started in the test's JVM as its launcher
 * hosts it (one window), books opened in its editor as the wizards open them, and pictures made
 * for them; the base of the photo book tests. Needs a display (Xvfb).
 */
public class PhotoBookSession
{
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static String userHome = System.getProperty("user.home");
	private static String appRoot = System.getProperty("app.root");
	private static MainWindow window;

	/** As the base of a photo book test: the user folder and the installation root put back. */
	@AfterClass
	public static void restore()
	{
		System.setProperty("user.home", userHome);
		if (appRoot != null)
			System.setProperty("app.root", appRoot);
	}

	/**
	 * Starts the program with the user folder home and the installation root (app.root), and
	 * answers its window.
	 */
	public static MainWindow start(File home, File installation) throws Exception
	{
		return start(home, installation, null);
	}

	/** The same with the given hosted program (null: the photo book program). */
	public static MainWindow start(File home, File installation, final HostedPhotoBookApp hosted) throws Exception
	{
		System.setProperty("user.home", home.getPath());
		System.setProperty("app.root", installation.getPath());
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				ApplicationHost host = ApplicationHost.getInstance();
				HostedPhotoBookApp app = hosted != null ? hosted : new HostedPhotoBookApp();
				host.installApplication(app);
				host.allocateApplicationWindow(app.getDescriptor().getID()).display();
				window = (MainWindow) app.getUI();
			}
		});
		return window;
	}

	/** Opens the project in the editor and waits until every page is loaded. */
	public static void open(BookProject project) throws Exception
	{
		// the book open before is closed first, unsaved, as File › Close does
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				if (window.getProject() != null)
				{
					window.markForSave(false);
					window.getCommandContext().getBookCloseCommand().doIt();
				}
			}
		});
		BookOpenCommand open = window.getCommandContext().getBookOpenCommand();
		open.setWindow(window);
		open.setDao(new BookProjectDAO(PhotoBookApp.getBooksTOC()));
		open.setProject(project);
		open.openBook(true);
		BookEditor editor = window.getUIContext().getBookEditor();
		// the editor holds the covers and the pages once the book is loaded
		int pages = project.getBook().getRegularPages().size() + 2;
		for (int i = 0; i < 600 && !(editor.isBookLoaded() && editor.getBook() == project.getBook() && editor.getPages().getSize() == pages); i++)
			Thread.sleep(100);
		if (!editor.isBookLoaded() || editor.getBook() != project.getBook())
			throw new AssertionError("the book did not load");
		// the worker's done() and the refreshes it queues
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
			}
		});
	}

	/** count JPEG pictures of w x h pixels, each of its own colour, in the folder. */
	public static Vector<File> pictures(File folder, int count, int w, int h) throws Exception
	{
		Vector<File> result = new Vector<File>();
		for (int i = 0; i < count; i++)
		{
			BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.getHSBColor(i / (float) count, 0.8f, 0.9f));
			g.fillRect(0, 0, w, h);
			g.dispose();
			File file = new File(folder, "picture" + (100 + i) + ".jpg");
			ImageIO.write(image, "jpg", file);
			result.add(file);
		}
		return result;
	}

	/**
	 * Puts the pictures into the empty frames (no picture or the placeholder) of the book's pages,
	 * in page order, as autofill does; answers how many it placed.
	 */
	public static int fill(Book book, Vector<File> pictures)
	{
		Iterator<File> next = pictures.iterator();
		int placed = 0;
		for (Page page : book.getPages())
		{
			for (Object o : page.getPictures())
			{
				PagePicture picture = (PagePicture) o;
				if ((picture.getImage() == null || ImageUtil.isDefaultImage(picture)) && next.hasNext())
				{
					picture.setImage(next.next());
					placed++;
				}
			}
		}
		return placed;
	}
}
