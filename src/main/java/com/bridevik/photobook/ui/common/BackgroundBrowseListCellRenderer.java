/*
 * Renders page background files as list cells. A file that exists and is a supported image becomes
 * a thumbnail wrapped in a 2-pixel inset, then an optional selection border, then another 2-pixel
 * inset. Backgrounds the DAO does not report as local are first composited onto a light gray
 * canvas with a small remote marker in the top right. A missing, null or unsupported file shows an
 * "UNTITLED" label instead. The marker image is loaded lazily into a static field shared by all
 * instances.
 */
package com.bridevik.photobook.ui.common;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.imaging.Imaging;
import com.bridevik.photobook.dao.PageBackgroundDAO;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.porting.Porting;
import com.bridevik.swing.imagebrowse.ImageListCellRenderer;
import com.bridevik.ui.ElementSelectionBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.border.Border;

public class BackgroundBrowseListCellRenderer extends ImageListCellRenderer {

	/**
	 * The file-lookup renderer uses this DAO to decide whether a background is local;
	 * setBackgroundsDAO can replace it.
	 */
	PageBackgroundDAO dao = new PageBackgroundDAO();	
	private Border selectedBorder = new ElementSelectionBorder();
	static BufferedImage remoteMark= null;
	
	/**
	 * The marker is loaded at 16x16 on first use. If the loader returns null, the field stays null
	 * and the next call tries to load it again.
	 */
	public static BufferedImage getRemoteMark() {
		if(remoteMark == null) {
			File remoteMarkFile = new File(ApplicationSupport.getResourceFolder(), "remote.png");
			remoteMark = MemoryManager.getImageLoader().loadImage(remoteMarkFile, new Dimension(16, 16));
		}
		return remoteMark; 
	}

	public BackgroundBrowseListCellRenderer() {
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// valueProvider, iv and screenSize are not declared here; they come from
		// ImageListCellRenderer.
		File f = valueProvider.getDisplayFile(value);
		if (f != null && f.exists()) {
			if (Imaging.isSupportedImageType(f)) {
				Dimension prototypeDimension = getScreenSize(f);
				BufferedImage img = getImage(index, f, prototypeDimension);
				// Only non-local backgrounds go through paintRemoteMark; a local image is shown as
				// loaded.
				iv.setImage(dao.isLocalBackground(f) ? img : paintRemoteMark(img));
				JComponent wrapper = SwingTools.wrapWithInset(SwingTools.wrapAtNaturalSize(iv), 2);
				if (isSelected) {
					// The selection border sits between the two 2-pixel insets, so a selected and
					// an unselected cell differ only by the border.
					wrapper = SwingTools.wrapWithBorder(wrapper, selectedBorder);
				}
				wrapper = SwingTools.wrapWithInset(wrapper, 2);
				wrapper.setOpaque(false);
				return wrapper;
			} else {
				return JFactory.newJLabel(Messages.getString("UNTITLED"));
			}
		}
		return JFactory.newJLabel(Messages.getString("UNTITLED"));
	}
	
	private BufferedImage paintRemoteMark(BufferedImage image) {

		// The canvas takes the renderer's screen size rather than the image size, and its RGB type
		// has no alpha, so the gray fill shows around a smaller image.
		BufferedImage bi = new BufferedImage(screenSize.width, screenSize.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = bi.createGraphics();
		Color oldColor = g2.getColor();
		Stroke oldStroke = g2.getStroke();

		g2.setColor(Porting.getPortingUI().getUISettings().getLightestGrayColor());
		g2.fillRect(0, 0, screenSize.width, screenSize.height);
		
		// For example, a 100x80 cell with a 60x80 image gives an x offset of 20 and a y offset of
		// 0. A 16-pixel-wide marker then lands at x = 100 - 16 - 4 = 80 and y = 4.
		int x_offset = (screenSize.width - image.getWidth()) / 2; 
		int y_offset = (screenSize.height - image.getHeight()) / 2;
		
		g2.drawImage(image, null, x_offset, y_offset);
		BufferedImage remoteMark = getRemoteMark();
		
		if(remoteMark != null) {
			g2.drawImage(
					getRemoteMark(), 
					null, 
					screenSize.width - getRemoteMark().getWidth() - 4, 
					y_offset + 4);
		}
		g2.setColor(oldColor);
		g2.setStroke(oldStroke);

		return bi;
	}

	/**
	 * The replacement DAO decides which files count as local from the next render on.
	 */
	public void setBackgroundsDAO(PageBackgroundDAO dao) {
		this.dao = dao;
	}
}
