/*
 * Shows TOCItem objects as a wrapping grid of panels over a gradient background and reports a
 * double click to the listener it was built with. The model is filled by copying an ArrayList,
 * either in buildTocPanel or in reload. The renderer asks each item for its panel and, through a
 * LoaderNotifier, repaints just that cell once its image has loaded.
 */
package com.bridevik.mpc.utils.misc;

import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.swing.SwingTools;
import com.bridevik.framework.main.GradientBackground;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.plugins.TOCItem;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;

public class ProjectList  extends JList {

	/**
	 * Shared by every instance; it supplies the panel background passed to each TOCItem and the
	 * colour of the selection outline.
	 */
	protected static PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
	/**
	 * Read once per instance and handed to GradientBackground on every paint.
	 */
	Color[] colros = PrivateLabelManager.getAllInOneDesktopColor();

	/**
	 * Sets no renderer and no double-click handling; only the two-argument constructor sets those
	 * up.
	 */
	public ProjectList() {

	}

	public ProjectList(ListModel model,final ActionListener openListner) {
		super(model);

		setLayoutOrientation(JList.HORIZONTAL_WRAP);
		setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		// With HORIZONTAL_WRAP, a count of -1 lets Swing fit as many cells in each row as the
		// visible width allows.
		setVisibleRowCount(-1);
		setOpaque(true);

		setCellRenderer(new ListCellRenderer(){
			@Override
			public Component getListCellRendererComponent(
					final JList list,
			        Object value,
			        final int index,
			        boolean isSelected,
			        boolean cellHasFocus) {

				final JList flist = list;
				final int findex = index;

				// Any element that is not a TOCItem fails this cast. getCellBounds returns null
				// when the index is no longer in the list, for example after reload shrank it, so
				// the repaint is skipped then.
				JPanel tocPanle = ((TOCItem)value).getTocPanel(new LoaderNotifier(){

					@Override
					public void setBusy(boolean isBusy) {
						//NOP
					}

					@Override
					public void updateImage(int id, String url, File localImage) {
						java.awt.Rectangle cellBounds = flist.getCellBounds(findex, findex);
						if (cellBounds != null) flist.repaint(cellBounds);
					}}, us.getDarkestGrayColor());

				// The inner 2-pixel inset keeps the panel off the outline and the outer one spaces
				// the cells apart. Both apply to unselected cells too, and the border adds no
				// insets, so selecting a cell does not change its size.
				JComponent result = SwingTools.wrapWithInset(tocPanle, 2);

				if (isSelected) {
					result = SwingTools.wrapWithBorder(result, new projectsBorder());
				}

				result = SwingTools.wrapWithInset(result, 2);

				return result;
			}});

		// A double click anywhere on the list fires, and the event's source is this MouseAdapter
		// rather than the list.
		addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    openListner.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "doubleclick"));
                }
            }
        });

	}


	/**
	 * The gradient is drawn first. Opacity is then switched off for super so the UI delegate does
	 * not fill the background over it, and the saved flag is restored afterwards.
	 */
	public void paintComponent (Graphics g) {
		boolean opaqe = isOpaque();
		if (opaqe)
			GradientBackground.paintComponent (g, colros, new Point(0,this.getSize().height/2),
				new Point (this.getSize().width, this.getSize().height/2), getSize());
		this.setOpaque(false);
		super.paintComponent(g);
		setOpaque(opaqe);
	}

	/**
	 * Builds a fresh model and swaps it in, which also drops the current selection; an empty list
	 * gives an empty grid.
	 */
	public void reload(ArrayList<TOCItem> items) {

		DefaultListModel model = new DefaultListModel();

		Iterator<TOCItem> it = items.iterator();

		while (it.hasNext()) {
			model.addElement(it.next());
		}
		setModel(model);
		invalidate();
		validate();
		repaint();
	}

	public static ProjectList buildTocPanel(ArrayList<TOCItem> items,final ActionListener openListner) {

		DefaultListModel model = new DefaultListModel();

		Iterator<TOCItem> it = items.iterator();

		while (it.hasNext()) {
			model.addElement(it.next());
		}

		return new ProjectList(model,openListner);
	}

	/**
	 * Zero insets mean the rounded outline, 8 units at the corners, is drawn over the cell's outer
	 * inset instead of making the cell larger.
	 */
	class projectsBorder implements Border {

		public projectsBorder() {	}

		public Insets getBorderInsets(Component c) {
			return new Insets(0, 0, 0, 0);
		}

		public boolean isBorderOpaque() {
			return false;
		}

		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			g.setColor(us.getLightestGrayColor());
			g.drawRoundRect(x, y, width - 1, height - 1, 8, 8);
		}
	}

}
