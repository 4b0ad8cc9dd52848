package com.bridevik.photobook.layoutgen;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The preview of the layout generator: a page (the desktop) split into spans, whose cells get
 * picture frames of their orientation (portrait 6:8, landscape 8:6, square) fitted inside the
 * frame margins.
 */
public class LayoutFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	private final JPanel desktop = new JPanel();
	private final JPanel spans = new JPanel();
	private final Vector<JPanel> frames = new Vector<JPanel>();
	private int spanOrientation = LayoutSpan.VERTICAL;

	public LayoutFrame() {
		super("Layout Generator");
		desktop.setLayout(null);
		desktop.setBackground(Color.white);
		spans.setOpaque(false);
		desktop.add(spans);
		getContentPane().add(desktop);
	}

	public JPanel getDesktop() {
		return desktop;
	}

	/**
	 * The page size in points; the spans fill it inside the page margins.
	 */
	public void setPageSize(Dimension size) {
		desktop.setPreferredSize(size);
		desktop.setSize(size);
		int m = LayoutGen.PAGE_MARGINS;
		spans.setBounds(m, m, size.width - m - m, size.height - m - m);
		if (spans.getParent() != desktop) {
			desktop.add(spans);
		}
	}

	public void setSpanOrientation(int spanOrientation) {
		this.spanOrientation = spanOrientation;
	}

	/**
	 * Columns side by side for vertical spans, rows one under the other otherwise.
	 */
	public void makeSpanGrid(int count) {
		spans.removeAll();
		int n = Math.max(1, count);
		spans.setLayout(spanOrientation == LayoutSpan.VERTICAL ? new GridLayout(1, n) : new GridLayout(n, 1));
	}

	public void addSpan(LayoutSpan span) {
		spans.add(span);
	}

	/**
	 * Puts a frame in every cell: the largest of its orientation's proportions inside the cell less
	 * the frame margins, centred.
	 */
	public void generatePictureFrames() {
		spans.doLayout();
		frames.clear();
		for (Component s : spans.getComponents()) {
			LayoutSpan span = (LayoutSpan) s;
			span.doLayout();
			for (LayoutSpan.LayoutCell cell : span.getCells()) {
				Rectangle area = new Rectangle(cell.getSize());
				area.grow(-LayoutGen.FRAME_H_MARGIN, -LayoutGen.FRAME_V_MARGIN);
				Dimension ratio = ratio(cell.getFrameOrientation());
				float scale = Math.min((float) area.width / ratio.width, (float) area.height / ratio.height);
				int w = (int) (ratio.width * scale);
				int h = (int) (ratio.height * scale);
				JPanel frame = new JPanel();
				frame.setBackground(new Color(200, 210, 230));
				frame.setBorder(BorderFactory.createLineBorder(Color.darkGray));
				frame.setBounds(area.x + (area.width - w) / 2, area.y + (area.height - h) / 2, w, h);
				cell.add(frame);
				frames.add(frame);
			}
		}
		desktop.repaint();
	}

	private static Dimension ratio(int orientation) {
		switch (orientation) {
		case 1:
			return new Dimension(LayoutGen.getPictureShortDimension(), LayoutGen.getPictureLongDimension());
		case 2:
			return new Dimension(LayoutGen.getPictureLongDimension(), LayoutGen.getPictureShortDimension());
		default:
			return new Dimension(LayoutGen.getPictureShortDimension(), LayoutGen.getPictureShortDimension());
		}
	}

	/**
	 * The picture frames; with pageCoordinates each is a copy placed in page coordinates, as
	 * saved in a layout.
	 */
	public Vector extractPictureFrames(boolean pageCoordinates) {
		Vector result = new Vector();
		for (JPanel frame : frames) {
			if (pageCoordinates) {
				JPanel copy = new JPanel();
				copy.setBounds(SwingUtilities.convertRectangle(frame.getParent(), frame.getBounds(), desktop));
				result.add(copy);
			} else {
				result.add(frame);
			}
		}
		return result;
	}

	/**
	 * Removes the spans and frames of the last layout.
	 */
	public void clean() {
		spans.removeAll();
		frames.clear();
		desktop.repaint();
	}
}
