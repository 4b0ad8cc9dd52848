/*
 * Saves the frame and caption arrangement of the current page as a reusable page layout, along
 * with a JPEG thumbnail of it. doIt runs only for an open project whose book type code is 0. It
 * builds a PageLayout from the page's picture holders and captions and names it after the
 * orientation, the picture count and the number of existing layouts. It then writes the thumbnail
 * and stores the layout through PageLayoutDAO. Finally the layouts panel is reloaded for that
 * orientation so the new entry shows up.
 */
package com.bridevik.photobook.command;

import com.bridevik.platform.ApplicationSupport;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.uipanel.BaseText;
import com.bridevik.imaging.Imaging;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.dao.PageLayoutDAO;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.editor.book.EditorPage;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

public class PageSaveAsLayoutCommand extends SimpleCommand {

	private static final long serialVersionUID=1;


	public PageSaveAsLayoutCommand(String name, MainWindow window) {
		super(name, window);
	}

	public void actionPerformed(ActionEvent e) {
		doIt();
	}
	
	// Orientation code to the prefix used in layout names
	private static final HashMap orientations = new HashMap();
	static {
		orientations.put(2, "L");
		orientations.put(1, "P");
		orientations.put(3, "S");
	}

	public void doIt() {
		if(window.getProject()==null) {
			return;
		}
		int bookType = window.getProject().getBook().getType().getType();
		if (bookType != 0) {
			JOptionPane.showMessageDialog(window, "Please use standatd book sizes for saving layouts", "Layout cannot be saved", JOptionPane.ERROR_MESSAGE);
			return;
		}
		int orientation = window.getProject().getBook().getType().getOrientation();
		PageLayout layout = new PageLayout();
		layout.setOrientation(orientation);
		// Two extractPage results are taken: holders and captions come from the first, while the
		// second is restyled by prepareForLayoutThumbnail before being drawn.
		Page layoutPage = window.getUIContext().getBookEditor().getCurrentPage().extractPage();
		Page thumbnailPage = window.getUIContext().getBookEditor().getCurrentPage().extractPage();
		Vector pictures = layoutPage.getPictures();
		Vector holders = new Vector(pictures.size());
		Iterator i = pictures.iterator();
		while (i.hasNext()) {
			holders.add(((PagePicture)i.next()).getHolder());
		}
		layout.setPictureHolders(holders);
		layout.setCaptionHolders(prepareCaptions(layoutPage.getCaptions()));
		PageLayoutDAO dao = new PageLayoutDAO();
		// The count of layouts already stored for this orientation becomes the last part of the
		// new name.
		Vector layouts = dao.retrieveLayouts(orientation);
		layout.setName(getNewLayoutName(layout, layouts.size()));
		prepareForLayoutThumbnail(thumbnailPage);
		boolean proceed = createLayoutThumbnail(thumbnailPage, layout.getName());
		// If the thumbnail write fails, the layout is still saved, just without a thumbnail name.
		if (proceed) {
			layout.setThumbnailName(layout.getName());
		}
		dao.save(layout);
		Debug.debug("++++++++ New layout saved: " + layout.getName());
		window.getUIContext().getLayoutsPanel().loadLayouts(orientation);
	}
	
	/**
	 * Captions are changed in place to a 320 by 64 box holding placeholder text in bold 24-point
	 * SansSerif, left aligned, and the same vector is returned; null passes through unchanged.
	 */
	private Vector prepareCaptions(Vector captions) {
		if (captions != null) {
			Iterator i = captions.iterator();
			while (i.hasNext()) {
				Caption caption = (Caption)i.next();
				caption.setWidth(320f);
				caption.setHeight(64f);
				caption.setDocument("Double-click to edit caption", new Font("SansSerif", Font.BOLD, 24), Color.BLACK, BaseText.kLEFT);
			}
		}
		return captions;
	}
	
	/**
	 * Clears the background, swaps every picture for the bundled placeholder image with no border,
	 * and recolours captions in larger bold type, so the thumbnail shows the arrangement rather
	 * than the photos.
	 */
	private void prepareForLayoutThumbnail(Page page) {
		page.setBackground(null);
		File pictureHolderImage = new File(ApplicationSupport.getResourceFolder().toString() + File.separator + "pictureHolderForThumbnail.jpg");
		Vector pictures = page.getPictures();
		Iterator i = pictures.iterator();
		while (i.hasNext()) {
			PagePicture pic = (PagePicture)i.next();
			pic.setImage(pictureHolderImage);
			pic.setBorder(null);
		}
		Vector captions = page.getCaptions();
		Iterator ii = captions.iterator();
		while (ii.hasNext()) {
			Caption caption = (Caption)ii.next();
			caption.getDocument().setColor(new Color(154, 204, 205));
			caption.getDocument().setFont(new Font("SansSerif", Font.BOLD, 48));
		}
	}
	
	public boolean createLayoutThumbnail(Page thumbnailPage, String name) {
		boolean success = false;
		EditorPage panel = window.getUIContext().getBookEditor().loadInternalPage(thumbnailPage);
		// An internal page has no size of its own until the view sizes it as a book page.
		window.getUIContext().getBookEditor().getView().configurePageView(panel);
		Dimension dimension = window.getSizeCalculator().calcSizeByHeight(60);
		// The page is rendered at the size the calculator gives for a height of 60 and then placed
		// onto the thumbnail canvas.
		BufferedImage image = paintThumbnail(panel.getAsBufferedImage(dimension));
		File destination = new File(PhotoBookApp.getUserLayoutsDir(), name + "_tn.jpg");
		try {
			destination.getParentFile().mkdirs();
			Imaging.writeImageToJPEG(image, destination);
			success = true;
		} catch (Exception e) {}
		return success;
	}

	/**
	 * Centres the rendered page on a white canvas of thumbnail size and outlines it. With a
	 * 100-pixel-wide canvas and an 80-pixel-wide image, the image starts at x 10; a larger image
	 * gets a negative offset and is clipped.
	 */
	private BufferedImage paintThumbnail(BufferedImage image) {
		Dimension d = window.getSizeCalculator().
			calcSizeByHeight(window.getSizeCalculator().getThumbnailHeight());

		int width = d.width;
		int height = d.height;
		BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = bi.createGraphics();

		Color oldColor = g2.getColor();
		Stroke oldStroke = g2.getStroke();

		g2.setColor(Color.WHITE);
		g2.fillRect(0, 0, width, height);

		int x_offset = (width - image.getWidth())/2;
		int y_offset = (height - image.getHeight())/2;

		g2.drawImage(image, null, x_offset, y_offset);

		g2.setColor(Color.BLACK);
		BasicStroke stroke = new BasicStroke(1);
		g2.setStroke(stroke);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		// Using width-1 and height-1 keeps the one-pixel border inside the canvas, whose last
		// pixel column is width-1.
		g2.draw(new Rectangle(0, 0, width-1, height-1));

		// The colour and stroke that were active before drawing are put back.
		g2.setColor(oldColor);
		g2.setStroke(oldStroke);
		return bi;
	}

	/**
	 * For example, a landscape layout (orientation 2) with 3 picture holders and 5 existing
	 * layouts is named "L3_5".
	 */
	private String getNewLayoutName(PageLayout layout, int totalLayouts) {
		MessageFormat format = new MessageFormat("{0}{1}_{2}");
		String orientation = (String)orientations.get(layout.getOrientation());
		int numOfPics = layout.getPictureHolders().size();
		Object [] objs = new Object[]{orientation, numOfPics, totalLayouts};
		return format.format(objs);
	}
}
