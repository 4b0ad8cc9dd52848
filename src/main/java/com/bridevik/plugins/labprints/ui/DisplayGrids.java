/*
 * Builds a fixed table of page grids, keyed by how many cells each holds, and makes one toggle
 * button for each grid. Pressing a button fires a per-page display property change whose new value
 * is that grid's cell count as text. The table is filled once when the class loads and is read
 * only through the static getters.
 */
package com.bridevik.plugins.labprints.ui;

import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JToggleButton;

public class DisplayGrids
{
	/**
	 * Maps a cell count to its grid of columns by rows; TreeMap keeps the counts in ascending
	 * order, so the controls come out smallest first.
	 */
	private static TreeMap<Integer,Dimension> grids =null;

	/**
	 * Runs init when the class loads, so every static getter finds the table already filled.
	 */
	static
	{
		init();
	}

	private DisplayGrids()
	{
	}

	private static void init()
	{
		grids =new TreeMap<Integer,Dimension>();

		//1 cell
		Dimension d =new Dimension(1,1);
		grids.put(d.width * d.height,d);
		//fill the rest of the grids in:

		int height =2;
		int ratio =2;

		// Each grid is twice as wide as it is tall: heights 2 to 6 give 4x2, 6x3, 8x4, 10x5 and
		// 12x6, so the keys are 1, 8, 18, 32, 50 and 72.
		for(int i=height;i<=6;i++)
		{
			d =new Dimension(i*ratio, i);
			// If two grids had the same cell count, the first one added would be kept.
			if(!grids.containsKey(d.width*d.height))
			{
				grids.put(d.width*d.height,d);
			}
		}
	}

	public static Dimension getDefaultGrid()
	{
		// Cell count 8 is the 4x2 grid.
		return grids.get(8);
	}

	public static Dimension getGrid(int numOfCells)
	{
		return grids.get(numOfCells);
	}

	public static Set<Integer> getCellCounts()
	{
		return grids.keySet();
	}

	public static List<AbstractButton> getControls()
	{
		final List<AbstractButton> result =new ArrayList<AbstractButton>();

		for (Integer i : getCellCounts())
		{
			AbstractAction action =new AbstractAction()
				  {
					  public void actionPerformed(ActionEvent e)
					  {
						  // The new value is the button's name, the cell count as a String;
						  // because the old value is 0 and never equal to it, the event is always
						  // delivered.
						  firePropertyChange(ActionableProperties.PER_PAGE_DIPLAY_PROPERTY, 0, this.getValue(NAME));
					  }
				  };

			action.putValue(AbstractAction.NAME, String.valueOf(i));

			JToggleButton b =new JToggleButton(action);
			// For counts 1 to 9 the log is 0 and is raised to 1, and 10 to 99 also give 1, so
			// every current button is 30 by 24; only a count of 100 or more would widen it to 40.
			int widthFactor =(int) Math.floor(Math.log10(i));
			if(widthFactor ==0)
			{
				widthFactor =1;
			}
			Dimension rs =new Dimension(20 + 10 * widthFactor, 24);
			b.setSize(rs);
			b.setPreferredSize(rs);
			b.setMinimumSize(rs);
			b.setMaximumSize(rs);

			Paint launchButtonColor;
			// Vertical gradient: white down to a third of the height, then blending into the UI
			// mid colour at the bottom.
			Point2D start =new Point2D.Float(rs.width * 0.5f, rs.height * 0.0f);
			Point2D end =new Point2D.Float(rs.width * 0.5f, rs.height * 1.0f);
			float[] dist =
				{
					0.333f, 1.0f
				  };

			Color[] ca1 =
				{
					Color.decode("#ffffff"), Porting.getPortingUI().getUISettings().getMidColor()
				  };
			launchButtonColor =Porting.getPortingVM().getGradientPaint(start, end, dist, ca1);

			// An opaque toolbar gets the gradient as a button background client property;
			// otherwise only the text colour is set to the panel foreground colour.
			if (LabPrintsUISettings.getInstance().bToolBarOpaque())
			{
				b.putClientProperty(Porting.getPortingUI().getUISettings().USE_BUTTON_BG, launchButtonColor);
				b.setOpaque(false);
			}
			else
			{
				b.setForeground(BridevikUtils.getUISettings().getPanelFGColor()); 
			}

			result.add(b);
		}
		return result;
	}
}
