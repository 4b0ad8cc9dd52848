/*
 * Renders book pages as list cells. For each cell it creates a new PageIcon that draws the page
 * thumbnail, then either a plain border or a selection highlight, then a small boxed page label.
 * The thumbnail's horizontal shift depends on whether the page is page 1, a left page or a right
 * page. Thumbnails are cached per list value and regenerated only when the value reports a change.
 * setDimension must be called before rendering, because the dimension sets both the thumbnail size
 * requested and each PageIcon's size. Page numbers 0 and 1000 are labelled FRONT and BACK, and
 * -1000 means no label.
 */
package com.bridevik.photobook.ui.common;

import com.bridevik.Messages;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;
import com.bridevik.ui.SelectionPainter;
import com.bridevik.ui.Thumbnailable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

public class BookBrowseListCellRenderer implements ListCellRenderer {

	private Border iconBorder = null;
	private Dimension dimension = null;
	/**
	 * The cache is keyed by the list value itself, so key lookup relies on that value's equals and
	 * hashCode.
	 */
	private HashMap thumbnails = new HashMap();
	/**
	 * h_offset is the horizontal room added beside a thumbnail. y_offset is the vertical room, and
	 * half of it goes above the thumbnail.
	 */
	private static int h_offset = 8;
	private static int y_offset = 16;
	/**
	 * The book type's first page; kept with the single side flag for the page placement.
	 */
	private int bookStart = 0;
	/**
	 * In a book of single side pages no page is a left page.
	 */
	private boolean singleSidePages = false;

	// Size of the list item for a given page thumbnail size
	public static Dimension getPrototypeComponent(Dimension dimension) {
		// For example, a 100x140 thumbnail size gives a 108x156 cell.
		return new Dimension(dimension.width + h_offset, dimension.height + y_offset);
	}

	public BookBrowseListCellRenderer() {
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

		PageIcon result = new PageIcon();
		BufferedImage image = null;

		// reuse the cached thumbnail unless the item has changed
		if (value != null && value instanceof Thumbnailable) {
			// A cached image is reused only when its key is present and the item is unchanged.
			// Otherwise the thumbnail is regenerated at the current dimension, stored, and the
			// change flag is cleared so the next render can reuse it.
			if (thumbnails.containsKey(value) && !((Thumbnailable) value).hasChanged()) {
				image = (BufferedImage) thumbnails.get(value);
			} else {
				image = ((Thumbnailable) value).getThumbnail(dimension);
				thumbnails.put(value, image);
				((Thumbnailable) value).setHasChanged(false);
			}
		}

		// -1000 means "no number", so paintPageNumber draws nothing. Null or empty text keeps that
		// value. The cast below requires every value to be a Thumbnailable, and numeric text is
		// required because Integer.parseInt throws on anything else.
		int pageNum = -1000;
		String text = ((Thumbnailable) value).getText();

		if (text == null || text.length() == 0)
			;
		else
			pageNum = Integer.parseInt(text);

		result.makePageThumbnail(image, pageNum, isSelected);

		if (isSelected) {
			result.setBackground(Porting.getPortingUI().getUISettings().getDarkColor());
		}
		return result;
	}

	public void setIconBorder() {
		this.iconBorder = BorderFactory.createLineBorder(Color.BLACK);
	}

	public void setBookStart(int bookStart) {
		this.bookStart = bookStart;
	}

	public void setSingleSidePages(boolean singleSidePages) {
		this.singleSidePages = singleSidePages;
	}

	public Dimension getDimension() {
		return this.dimension;
	}

	public void setDimension(Dimension dimension) {
		this.dimension = dimension;
	}

	class PageIcon extends JComponent {

		private BufferedImage image = null;
		private int pageNum;
		private boolean isSelected;

		private final BasicStroke defaultBorderStroke = new BasicStroke(1.0f);
		private final Color defaultBorderColor = Porting.getPortingUI().getDefaultElementBorderColor();
		private final Color selectedBorderColor = Porting.getPortingUI().getDefaultElementSelectionColor();

		private final Font textFont = new Font(null, Font.PLAIN, 11);

		public PageIcon() {
			// The icon takes the renderer's dimension, not the enlarged cell size from
			// getPrototypeComponent.
			setSize(BookBrowseListCellRenderer.this.dimension);
		}

		public void makePageThumbnail(BufferedImage pageThumbnail, int pageNum, boolean isSelected) {

			this.image = pageThumbnail;
			this.pageNum = pageNum;
			this.isSelected = isSelected;
		}

		public void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

			paintPageThumbnail(g2);
			paintPageBorder(g2);
			paintPageNumber(g2);
		}

		private void paintPageThumbnail(Graphics2D g) {
			// The image is placed 8 pixels down, which is half of y_offset.
			g.drawImage(image, getPageXOffset(pageNum), y_offset >> 1, image.getWidth(), image.getHeight() - 1, null);
		}

		/**
		 * With h_offset 8, page 1 is shifted 4 pixels, left pages (including 1000) are shifted 7,
		 * and every other page, including 0, is shifted 1.
		 */
		private int getPageXOffset(int pageNum) {
			int offset = 1;

			if (pageNum == 1)
				offset = h_offset >> 1;
			else if (isLeftPage(pageNum))
				offset = h_offset - 1;

			return offset;
		}

		private int getPageNumberXOffset(int pageNum, int textBoxWidth) {

			int offset = 2;

			// The 0 and 1000 checks come before the left-page check because isLeftPage(1000) is
			// true. Example: with width 108 and a 30-pixel box, FRONT sits at 54 - 15 - 4 = 35 and
			// BACK at 43. Left pages are right-aligned 3 pixels from the edge.
			if (pageNum == 0)
				offset = (getWidth() >> 1) - (textBoxWidth >> 1) - (h_offset >> 1);
			else if (pageNum == 1000)
				offset = (getWidth() >> 1) - (textBoxWidth >> 1) + (h_offset >> 1);
			else if (pageNum == 1)
				offset = (h_offset >> 1) + 1;
			else if (isLeftPage(pageNum)) {
				offset = getWidth() - textBoxWidth - 3;
			}
			return offset;
		}

		private void paintPageBorder(Graphics2D g) {

			if (isSelected)
				SelectionPainter.paintSelection(g, getPageXOffset(pageNum), y_offset >> 1, image.getWidth(), image.getHeight());
			else
				paintPlainBorder(g);
		}

		private void paintPlainBorder(Graphics2D g) {

			g.setStroke(defaultBorderStroke);
			g.setColor(defaultBorderColor);
			// Width and height minus one keep the one-pixel stroke inside the image's bounds.
			g.draw(new Rectangle2D.Double(getPageXOffset(pageNum), y_offset >> 1, image.getWidth() - 1, image.getHeight() - 1));

		}

		private void paintPageNumber(Graphics2D g) {

			int x, y;
			if (pageNum == -1000)
				return;
			// The page number is turned into text and compared as a string, so only 0 and 1000 are
			// swapped for the FRONT and BACK labels.
			String text = new Integer(pageNum).toString();

			if (text.equalsIgnoreCase(new Integer(0).toString()))
				text = Messages.getString("FRONT");
			if (text.equalsIgnoreCase(new Integer(1000).toString()))
				text = Messages.getString("BACK");

			Dimension textBox = getTextBoxBounds(g, text, textFont);
			x = getPageNumberXOffset(pageNum, textBox.width);
			// The box is lifted above the bottom margin: the component height, minus the box
			// height, minus 8, minus 3.
			y = getHeight() - textBox.height - (y_offset >> 1) - 3;

			Color c = (isSelected) ? selectedBorderColor : new Color(192, 192, 192);
			g.setColor(c);
			g.draw(new Rectangle2D.Double(x, y, textBox.width, textBox.height));

			c = (isSelected) ? selectedBorderColor : new Color(240, 242, 245);
			g.setColor(c);
			// The fill starts one pixel inside the outline so the outline drawn just before stays
			// visible.
			g.fillRect(x + 1, y + 1, textBox.width - 1, textBox.height - 1);

			FontRenderContext frc = g.getFontRenderContext();

			Font f = isSelected ? textFont.deriveFont(Font.BOLD) : textFont;
			TextLayout layout = new TextLayout(text, f, frc);

			
			PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
			c = isSelected ? us.getLightestGrayColor() : us.getDarkestGrayColor();
			g.setColor(c);
			// The 6-pixel x offset centres the text within the 12 pixels of padding that
			// getTextBoxBounds adds. The baseline sits one pixel above the box bottom.
			layout.draw(g, x + 6, y + textBox.height - 1);
		}

		private Dimension getTextBoxBounds(Graphics2D g, String text, Font font) {

			FontRenderContext frc = g.getFontRenderContext();
			TextLayout layout = new TextLayout(text, font, frc);
			int h_dim = layout.getBounds().getBounds().width + 12;
			// The height is measured from all ten digits plus 3, so every label box has the same
			// height whatever its text.
			int v_dim = calcPageNumHeight(g, font) + 3;

			return new Dimension(h_dim, v_dim);
		}

		private int calcPageNumHeight(Graphics2D g, Font font) {

			String nums = "1234567890";
			FontRenderContext frc = g.getFontRenderContext();
			TextLayout layout = new TextLayout(nums, font, frc);
			return layout.getBounds().getBounds().height;
		}

		private boolean isLeftPage(int pageNum) {
			// pageNum == 1 is not treated as a left page
			return !singleSidePages && ((pageNum % 2 == 0) && pageNum != 0);
		}

	}
}
