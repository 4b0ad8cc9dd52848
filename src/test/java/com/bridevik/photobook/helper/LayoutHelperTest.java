package com.bridevik.photobook.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageBackground;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.photobook.domain.PictureHolderRectangle;
import com.bridevik.photobook.domain.PictureHolderRoundRectangle;

import java.awt.Rectangle;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import org.junit.Test;

/**
 * Change Book to another size scales every page of the book to the new size.
 */
public class LayoutHelperTest
{
	@Test
	public void aPageScaledToANewSizeKeepsItsFramesInProportionAndFitsItsBackgroundsAgain()
	{
		Page page = new Page();
		PagePicture picture = new PagePicture();
		picture.setHolder(new PictureHolderRectangle());
		picture.setX(100);
		picture.setWidth(200);
		page.addPicture(picture);
		// the backgrounds as saved on the 11 x 8.5 page
		PageBackground background = new PageBackground(new File("bg_blue.jpg"));
		background.setImageLocation(new Rectangle(-9, -9, 810, 630));
		PageBackground overlay = new PageBackground(new File("bg_grey.jpg"));
		overlay.setImageLocation(new Rectangle(-9, -9, 810, 630));
		background.setOverlay(overlay);
		page.setBackground(background);

		LayoutHelper.scalePage(page, 14f / 11f, 11f / 8.5f);
		assertEquals(127, picture.getX());
		assertEquals(254, picture.getWidth());
		// no location kept from the old size: the editor fits them to the new page
		assertNull(background.getImageLocation());
		assertNull(overlay.getImageLocation());
	}

	@Test
	public void aLayoutAndItsCopyGiveAPageTheirFrameShapesAndBackground()
	{
		PictureHolderRoundRectangle frame = new PictureHolderRoundRectangle();
		frame.setWidth(200);
		frame.setHeight(150);
		frame.setArcWidth(12);
		PageLayout layout = new PageLayout();
		layout.setName("rounded");
		layout.setPictureHolders(new Vector(Arrays.asList(frame)));
		layout.setBackground(new PageBackground(new File("bg_blue.jpg")));

		Page page = new Page();
		LayoutHelper.layoutPage(page, layout);
		assertEquals(12, ((PictureHolderRoundRectangle) ((PagePicture) page.getPictures().get(0)).getHolder()).getArcWidth());

		// installed layouts are shifted for the gutter and edited as copies: still the same layout
		PageLayout copy = layout.copy();
		assertEquals(1, new HashSet(Arrays.asList(layout, copy)).size());
		Page other = new Page();
		LayoutHelper.layoutPage(other, copy);
		assertEquals(layout.getBackground(), other.getBackground());
	}
}
