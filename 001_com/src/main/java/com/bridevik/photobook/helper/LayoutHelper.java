package com.bridevik.photobook.helper;

import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.photobook.domain.PictureHolder;
import com.bridevik.photobook.ui.PageEditPanel;
import com.bridevik.photobook.util.ImageUtil;
import com.bridevik.photobook.util.SizeCalculator;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.UIManager;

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
			// The default text is looked up for each caption from the Swing defaults. If the key
			// is unset or its value is not a String, getString yields null.
			caption.setText(UIManager.getDefaults().getString("DEFAULT_CAPTION_TEXT"));
		}
	}
	
	public static PageLayout adjustLayoutForGutter( PageLayout layout, PageEditPanel panel ) {
		// All shifts below apply to the object returned by copy(), and that object is returned.
		PageLayout result = layout.copy();
		int pageNum = panel.getPage().getNumber();
		// The shift is half the gutter width. A gutter of 20 gives 10, so page 3 moves +10 and
		// page 4 moves -10. An odd gutter of 21 also gives 10.
		int delta = SizeCalculator.getInstance().getGutterWidth() >> 1;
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
	
}
