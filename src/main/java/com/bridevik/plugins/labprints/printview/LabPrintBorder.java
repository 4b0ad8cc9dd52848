package com.bridevik.plugins.labprints.printview;

import com.dordefen.shared.util.Debug;
import com.bridevik.imaging.Imaging;
import com.bridevik.plugins.labprints.ui.LabPrintsBorderPanel;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Puts a lab border on a print: the border image of that name (from the lab folder) is stretched
 * over the whole print, its transparent middle letting the photo through.
 */
public class LabPrintBorder {
	public static BufferedImage applyBorder(BufferedImage image, String borderName) {
		LabPrintsBorderPanel.LabBorder border = LabPrintsBorderPanel.getLabPrintsBorder(borderName);
		if (border == null || !border.isBorder()) return image;
		try {
			BufferedImage borderImage = Imaging.getBufferedImage(border.getFile());
			BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = result.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			g.drawImage(image, 0, 0, null);
			g.drawImage(borderImage, 0, 0, image.getWidth(), image.getHeight(), null);
			g.dispose();
			return result;
		} catch (Exception e) {
			Debug.debug(e);
			return image;
		}
	}
}
