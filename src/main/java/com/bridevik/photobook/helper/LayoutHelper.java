package com.bridevik.photobook.helper;

import com.dordefen.shared.image.MemoryManager;
import com.bridevik.Messages;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.imaging.Imaging;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.FirstPageType;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageBackground;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.photobook.domain.PictureHolder;
import com.bridevik.photobook.domain.PictureHolderRectangle;
import com.bridevik.photobook.ui.impl.CaptionText;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.photobook.util.ImageUtil;
import com.bridevik.photobook.util.SizeCalculator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class LayoutHelper {
	/**
	 * Every element must be a Page, or the cast throws ClassCastException. Pages are changed in
	 * place.
	 */
	public static void stripImagesAndCaptions( Vector pages ) {
		Iterator i = pages.iterator();
		while (i.hasNext()) {
			Page page = (Page) i.next();
			stripImagesAndCaptions(page);
		}
	}
	
	/**
	 * Each picture and caption object and its geometry are kept; only the image and the text are
	 * reset. The page must return non-null picture and caption vectors.
	 */
	public static void stripImagesAndCaptions( Page page ) {
		//replace each image with the default image
		Vector pictures = page.getPictures();
		Iterator i = pictures.iterator();
		while (i.hasNext()) {
			PagePicture pic = (PagePicture) i.next();
			pic.setImage(ImageUtil.getDefaultImage(pic.getHolder()));
		}
		
		//reset caption text to the default
		Vector captions = page.getCaptions();
		Iterator i1 = captions.iterator();
		while (i1.hasNext()) {
			Caption caption = (Caption) i1.next();
			// The default text is looked up for each caption from the messages.
			caption.setText(Messages.getString("DEFAULT_CAPTION_TEXT"));
		}
	}
	
	public static PageLayout adjustLayoutForGutter( PageLayout layout, int pageNum ) {
		// All shifts below apply to the object returned by copy(), and that object is returned.
		PageLayout result = layout.copy();
		// The shift is half the gutter width. A gutter of 20 gives 10, so page 3 moves +10 and
		// page 4 moves -10. An odd gutter of 21 also gives 10.
		int delta = PrivateLabelManager.getGutterOffset() >> 1;
		if ( (pageNum % 2) == 0 || pageNum == 1000) delta = -delta; //even pages and page 1000 shift the other way
		
		//alter picture holders
		Vector holders = result.getPictureHolders();
		if ( holders != null && !holders.isEmpty() ) {
			Iterator iter = holders.iterator();
			while (iter.hasNext()) {
				PictureHolder holder = (PictureHolder)iter.next();
				holder.setX( holder.getX() + delta );
			}
		}
		
		//alter caption holders
		Vector captions = result.getCaptionHolders();
		if ( captions != null && !captions.isEmpty() ) {
			Iterator iter = captions.iterator();
			while (iter.hasNext()) {
				Caption caption = (Caption)iter.next();
				caption.setX( caption.getX() + delta );
			}
		}
		
		return result;
	}
	
	
	/**
	 * Scales in place by the book type's factor, skipping null or empty lists. With scale 0.5, a
	 * holder at x 200 with width 300 becomes x 100 with width 150.
	 */
	public static void scaleLayout( PageLayout layout, BookType type ) {
		float scale = type.getScale();
		
		Vector holders = layout.getPictureHolders();
		if ( holders != null && !holders.isEmpty() ) {
			Iterator iter = holders.iterator();
			while (iter.hasNext()) {
				PictureHolder holder = (PictureHolder)iter.next();
				holder.setX( holder.getX() * scale );
				holder.setY( holder.getY() * scale );
				holder.setWidth( holder.getWidth() * scale );
				holder.setHeight( holder.getHeight() * scale );
			}
		}
		
		//alter caption holders
		Vector captions = layout.getCaptionHolders();
		if ( captions != null && !captions.isEmpty() ) {
			Iterator iter = captions.iterator();
			while (iter.hasNext()) {
				Caption caption = (Caption)iter.next();
				caption.setX( caption.getX() * scale );
				caption.setY( caption.getY() * scale );
				caption.setWidth( caption.getWidth() * scale );
				caption.setHeight( caption.getHeight() * scale );
			}
		}
	}
	
	public static void scaleLayout( Page page, float scale ) {		
		Vector pictures = page.getPictures();
		if ( pictures != null && !pictures.isEmpty() ) {
			Iterator iter = pictures.iterator();
			while (iter.hasNext()) {
				PagePicture pic = (PagePicture)iter.next();
				// Picture values are truncated toward zero: 101 * 0.75 = 75.75 becomes 75. Scaling
				// down and then back up need not restore the starting values. Caption values below
				// are passed without a cast.
				pic.setX( (int)(pic.getX() * scale) );
				pic.setY( (int)(pic.getY() * scale) );
				pic.setWidth( (int)(pic.getWidth() * scale) );
				pic.setHeight( (int)(pic.getHeight() * scale) );
			}
		}
		
		Vector captions = page.getCaptions();
		if ( captions != null && !captions.isEmpty() ) {
			Iterator iter = captions.iterator();
			while (iter.hasNext()) {
				Caption caption = (Caption)iter.next();
				caption.setX( caption.getX() * scale );
				caption.setY( caption.getY() * scale );
				caption.setWidth( caption.getWidth() * scale );
				caption.setHeight( caption.getHeight() * scale );
			}
		}
	}
	
	// ------------------------------------------------------------------
	// orientation
	// ------------------------------------------------------------------

	/**
	 * PictureHolder.PORTRAIT, LANDSCAPE or SQUARE by width and height.
	 */
	public static int determineOrientation(float width, float height) {
		if (width > height)
			return PictureHolder.LANDSCAPE;
		if (width < height)
			return PictureHolder.PORTRAIT;
		return PictureHolder.SQUARE;
	}

	/**
	 * The orientation of a picture file as shown, after its EXIF and user rotation; UNDEFINED when
	 * the file cannot be read.
	 */
	public static int determineOrientation(File file) {
		try {
			Dimension size = Imaging.getImageSize(file);
			int rotation = file instanceof RotatedFile ? ((RotatedFile) file).getRotation() : 0;
			rotation += MemoryManager.getImageMetadataCache().getRotation(file);
			if ((rotation / 90) % 2 != 0)
				return determineOrientation(size.height, size.width);
			return determineOrientation(size.width, size.height);
		} catch (Exception e) {
			return PictureHolder.UNDEFINED;
		}
	}

	/**
	 * The orientation of a picture frame on a page.
	 */
	public static int determineOrientation(PictureImage frame) {
		return determineOrientation(frame.getWidth(), frame.getHeight());
	}

	public static int determineOrientation(Object o) {
		if (o instanceof File)
			return determineOrientation((File) o);
		if (o instanceof PictureImage)
			return determineOrientation((PictureImage) o);
		if (o instanceof PictureHolder)
			return determineOrientation(((PictureHolder) o).getWidth(), ((PictureHolder) o).getHeight());
		return PictureHolder.UNDEFINED;
	}

	public static List<Integer> determineOrientations(List<File> files) {
		List<Integer> result = new ArrayList<Integer>();
		for (File file : files)
			result.add(Integer.valueOf(determineOrientation(file)));
		return result;
	}

	private static final Comparator<Object> BY_ORIENTATION = new Comparator<Object>() {
		public int compare(Object o1, Object o2) {
			return determineOrientation(o1) - determineOrientation(o2);
		}
	};

	/**
	 * Sorts the files in place, portrait first, then landscape, then square (stable within each),
	 * and answers them: EditorPage.autoFillPictures takes the files it places off the caller's list.
	 */
	public static List<File> sortByOrientation(List<File> files) {
		Collections.sort(files, BY_ORIENTATION);
		return files;
	}

	/**
	 * A copy of the frames in the same order as sortByOrientation(List) puts pictures.
	 */
	public static List<PictureImage> sortByOrientation(Vector<PictureImage> frames) {
		List<PictureImage> result = new ArrayList<PictureImage>(frames);
		Collections.sort(result, BY_ORIENTATION);
		return result;
	}

	// ------------------------------------------------------------------
	// laying out pages
	// ------------------------------------------------------------------

	public static void layoutPage(Page page, PageLayout layout) {
		layoutPage(page, layout, true);
	}

	/**
	 * Replaces the pictures and captions of the page by placeholders in the layout's frames and
	 * copies of its captions (screen units); a locked layout locks the page.
	 */
	public static void layoutPage(Page page, PageLayout layout, boolean borderAllowed) {
		Vector pictures = new Vector();
		if (layout.getPictureHolders() != null) {
			for (Iterator i = layout.getPictureHolders().iterator(); i.hasNext();) {
				PictureHolder frame = (PictureHolder) i.next();
				PictureHolder holder = (PictureHolder) frame.clone();
				holder.setType(frame.getType());
				PagePicture pic = new PagePicture();
				pic.setHolder(holder);
				pic.setImage(ImageUtil.getDefaultImage(holder));
				pic.setBorderAllowed(borderAllowed);
				pictures.add(pic);
			}
		}
		Vector captions = new Vector();
		if (layout.getCaptionHolders() != null) {
			for (Iterator i = layout.getCaptionHolders().iterator(); i.hasNext();) {
				Caption caption = (Caption) i.next();
				Caption copy = caption.copy();
				// a proof book's grid pairs each frame (its caption ID) with its caption
				copy.setID(caption.getID());
				copy.setPictureID(caption.getPictureID());
				captions.add(copy);
			}
		}
		page.setPictures(pictures);
		page.setCaptions(captions);
		if (layout.getBackground() != null)
			page.setBackground(layout.getBackground());
		if (layout.isLocked())
			page.setLayoutLocked(true);
		page.setLayout(layout);
	}

	/**
	 * A picture frame of the orientation's proportions (4:3, 3:4 or 1:1), at the origin.
	 */
	public static PictureHolder makeDefaultHolder(int orientation) {
		PictureHolder holder = new PictureHolderRectangle();
		holder.setWidth(orientation == PictureHolder.PORTRAIT ? 300 : 400);
		holder.setHeight(orientation == PictureHolder.LANDSCAPE ? 300 : 400);
		holder.setOrientation(orientation);
		return holder;
	}

	/**
	 * A layout with one frame for each orientation, in a grid of grid.width columns and
	 * grid.height rows, each frame with a caption below it.
	 */
	public static PageLayout makeGridLayout(BookType bookType, Dimension grid, List<Integer> orientations) {
		PageLayoutGrid layoutGrid = new PageLayoutGrid();
		layoutGrid.makeGrid(bookType, grid);
		layoutGrid.populateGrid(orientations);
		PageLayout layout = new PageLayout();
		layout.setOrientation(bookType.getOrientation());
		layout.setPictureHolders(layoutGrid.getHolders());
		layout.setCaptionHolders(layoutGrid.getCaptions());
		return layout;
	}

	/**
	 * The layout of the page seen through the punch-out window of the cover.
	 */
	public static PageLayout makePunchOutLayout(BookType bookType) {
		PageLayout layout = new PageLayout();
		layout.setOrientation(bookType.getOrientation());
		layout.setLocked(true);
		Vector holders = new Vector();
		PictureHolder window = bookType.getCoverType().getPictureHolder();
		if (window != null) {
			PictureHolder holder = new PictureHolderRectangle();
			holder.setX(SizeCalculator.translateToScreen(window.getX()));
			holder.setY(SizeCalculator.translateToScreen(window.getY()));
			holder.setWidth(SizeCalculator.translateToScreen(window.getWidth()));
			holder.setHeight(SizeCalculator.translateToScreen(window.getHeight()));
			holders.add(holder);
		}
		layout.setPictureHolders(holders);
		layout.setCaptionHolders(new Vector());
		return layout;
	}

	public static void makePunchOutPage(Page page, BookType bookType) {
		layoutPage(page, makePunchOutLayout(bookType), false);
		page.setLayoutLocked(true);
	}

	public static void makeFixedPage(Page page, BookType bookType) {
		FirstPageType first = bookType.getFirstPageType();
		makeFixedPage(page, bookType, first != null ? first.getHolderOrientation() : bookType.getOrientation(), true);
	}

	/**
	 * One centred frame of the given orientation filling most of the page, and a caption below it
	 * when the first page type asks for one; the layout is locked.
	 */
	public static void makeFixedPage(Page page, BookType bookType, int holderOrientation, boolean borderAllowed) {
		Rectangle pageBounds = new Rectangle(SizeCalculator.translateToScreen(bookType.getCorrectedWidth()),
				SizeCalculator.translateToScreen(bookType.getCorrectedHeight()));
		boolean hasCaption = bookType.getFirstPageType() != null && bookType.getFirstPageType().hasCaption();
		Rectangle area = new Rectangle(pageBounds);
		area.grow(-pageBounds.width / 8, -pageBounds.height / 8);
		if (hasCaption)
			area.height -= pageBounds.height / 8;
		PictureHolder holder = makeDefaultHolder(holderOrientation);
		Rectangle frame = SizeCalculator.centerOn(fit(new Dimension((int) holder.getWidth(), (int) holder.getHeight()), area.getSize()), area);
		holder.setX(frame.x);
		holder.setY(frame.y);
		holder.setWidth(frame.width);
		holder.setHeight(frame.height);
		PageLayout layout = new PageLayout();
		layout.setLocked(true);
		Vector holders = new Vector();
		holders.add(holder);
		layout.setPictureHolders(holders);
		Vector captions = new Vector();
		if (hasCaption) {
			Caption caption = new Caption();
			caption.setText(Messages.getString("DEFAULT_CAPTION_TEXT"));
			caption.setX(frame.x);
			caption.setY(frame.y + frame.height + pageBounds.height / 32);
			caption.setWidth(frame.width);
			caption.setHeight(pageBounds.height / 12);
			captions.add(caption);
		}
		layout.setCaptionHolders(captions);
		layoutPage(page, layout, borderAllowed);
	}

	private static Dimension fit(Dimension size, Dimension target) {
		float scale = Math.min((float) target.width / size.width, (float) target.height / size.height);
		return new Dimension((int) (size.width * scale), (int) (size.height * scale));
	}

	/**
	 * A fixed cover carries no user content: its pictures and captions are removed and it cannot
	 * be edited.
	 */
	public static void makeFixedCover(Page page) {
		page.setPictures(new Vector());
		page.setCaptions(new Vector());
		page.setEditingAllowed(false);
	}

	/**
	 * Gives a front or back cover the cover template of the book type, when it has one.
	 */
	public static void makeTemplateCover(Page page, BookType bookType) {
		Page template = page.getType() == Page.BACK_COVER ? bookType.getCoverType().getBackCoverTemplate()
				: bookType.getCoverType().getFrontCoverTemplate();
		if (template != null)
			processTemplate(page, template);
	}

	/**
	 * Gives the page copies of the template's pictures, captions and background and its locks;
	 * the page keeps its number, type and spread.
	 */
	public static void processTemplate(Page page, Page template) {
		Vector pictures = new Vector();
		for (Iterator i = template.getPictures().iterator(); i.hasNext();) {
			PagePicture pic = (PagePicture) ((PagePicture) i.next()).clone();
			// an empty frame of the template shows the placeholder, as a layout's frames do
			if (pic.getImage() == null)
				pic.setImage(ImageUtil.getDefaultImage(pic.getHolder()));
			pictures.add(pic);
		}
		Vector captions = new Vector();
		for (Iterator i = template.getCaptions().iterator(); i.hasNext();)
			captions.add(((Caption) i.next()).copy());
		page.setPictures(pictures);
		page.setCaptions(captions);
		page.setBackground(template.getBackground());
		page.setLayoutLocked(template.isLayoutLocked());
		page.setEditingAllowed(template.isEditingAllowed());
		page.setBackgroundRemovable(template.isBackgroundRemovable());
		fixTemplateCaptionTexts(page);
	}

	/**
	 * Template captions hold message keys (a text without blanks found in the messages); they
	 * get the text in the user's language.
	 */
	public static void fixTemplateCaptionTexts(Page page) {
		for (Iterator i = page.getCaptions().iterator(); i.hasNext();) {
			Caption caption = (Caption) i.next();
			String key = caption.getText().trim();
			if (key.length() != 0 && key.indexOf(' ') < 0) {
				String text = Messages.getString(key);
				if (text != null && !text.startsWith("!"))
					caption.setText(text);
			}
		}
	}

	// ------------------------------------------------------------------
	// scaling
	// ------------------------------------------------------------------

	/**
	 * Scales the pictures and captions of the page, e.g. when the book changes size.
	 */
	public static void scalePage(Page page, float scaleX, float scaleY) {
		for (Iterator i = page.getPictures().iterator(); i.hasNext();) {
			PagePicture pic = (PagePicture) i.next();
			pic.setX((int) (pic.getX() * scaleX));
			pic.setY((int) (pic.getY() * scaleY));
			pic.setWidth((int) (pic.getWidth() * scaleX));
			pic.setHeight((int) (pic.getHeight() * scaleY));
			pic.setImageLocation(null);
		}
		for (Iterator i = page.getCaptions().iterator(); i.hasNext();) {
			Caption caption = (Caption) i.next();
			caption.setX(caption.getX() * scaleX);
			caption.setY(caption.getY() * scaleY);
			caption.setWidth(caption.getWidth() * scaleX);
			caption.setHeight(caption.getHeight() * scaleY);
		}
		for (PageBackground bkg = page.getBackground(); bkg != null; bkg = bkg.getOverlay())
			bkg.setImageLocation(null);
	}

	/**
	 * Scales caption items on screen: their bounds (or their item panel's) and their font.
	 */
	public static void scaleCaptionTextObjects(Vector captions, float scaleX, float scaleY) {
		for (Iterator i = captions.iterator(); i.hasNext();) {
			CaptionText caption = (CaptionText) i.next();
			Font font = caption.getData().getDocument().getFont(0);
			caption.getData().getDocument().setSize(Math.round(font.getSize2D() * Math.min(scaleX, scaleY)));
			Component item = caption.getParent() != null ? caption.getParent() : caption;
			Rectangle b = item.getBounds();
			item.setBounds(Math.round(b.x * scaleX), Math.round(b.y * scaleY), Math.round(b.width * scaleX),
					Math.round(b.height * scaleY));
		}
	}

	public static Font scaleFont(Font font, BookType type) {
		return font.deriveFont(font.getSize2D() * type.getScale());
	}

	public static Rectangle scaleBounds(Rectangle bounds, BookType type) {
		float scale = type.getScale();
		return new Rectangle(Math.round(bounds.x * scale), Math.round(bounds.y * scale), Math.round(bounds.width * scale),
				Math.round(bounds.height * scale));
	}
}
