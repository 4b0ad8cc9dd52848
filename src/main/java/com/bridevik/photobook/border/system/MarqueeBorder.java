/*
 * Animated dashed rectangle border driven by a timer. startMarquee schedules a Painter every 50 ms
 * on a daemon timer, and each tick advances the shared dash phase and asks the editor page to
 * repaint. paintBorder then draws the rectangle with the dash pattern offset by that phase, and
 * stopMarquee cancels the task. paintBorder hands the component to the current painter, so
 * startMarquee must run before the border is first painted.
 */
package com.bridevik.photobook.border.system;

import com.bridevik.photobook.editor.book.EditorPage;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;

import javax.swing.border.Border;

public class MarqueeBorder implements Border
{

	/**
	 * A daemon timer, so a running marquee does not keep the JVM alive.
	 */
	private java.util.Timer timer = new java.util.Timer(true);
	private Painter painter;
	/**
	 * Written on the timer thread and read during painting.
	 */
	private float phase = 0f;
	final float[] dash = { 5.0f };
	private BasicStroke dashed;
	static final Color plainColor = Color.WHITE;
	static final Color strokeColor = Color.BLACK;
	protected int thickness = 5;

	protected void setupStroke()
	{
		dashed = new BasicStroke(thickness, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER, 10.0f, dash, 0.0f);
	}

	public boolean isBorderOpaque()
	{
		return true;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width,
			int height)
	{
		Graphics2D g2 = (Graphics2D) g;
		Color oldColor = g2.getColor();
		Stroke oldStroke = g2.getStroke();
		g2.setColor(strokeColor);

		painter.init(c);
		drawBorder(g2, x, y, width, height);

		g2.setColor(oldColor);
		g2.setStroke(oldStroke);
	}

	class Painter extends java.util.TimerTask
	{
		Graphics2D g2;
		int x;
		int y;
		int width;
		int height;
		private Component component;

		public void init(Component c)
		{
			component = c;
		}

		/**
		 * Runs on the timer thread. Each tick advances the dash phase by one unit. If the
		 * component is not an EditorPage, its parent must be one.
		 */
		public void run()
		{
			phase++;
			if (component != null)
			{
				if (component instanceof EditorPage)
				{
					component.repaint();
				}
				else
				{
					((EditorPage) component.getParent()).getDrawingPanel().repaint();
				}
			}
		}
	}

	private void drawBorder(Graphics2D g2, int x, int y, int width, int height)
	{

		// The pattern is 5 on and 5 off, so it repeats every 10 phase units; at one unit per 50 ms
		// tick, the dashes complete a cycle every 500 ms.
		g2.setStroke(new BasicStroke(thickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10,
				new float[] { 5 }, phase));
		g2.drawRect(x, y, width, height);
	}

	public Insets getBorderInsets(Component c)
	{
		return new Insets(thickness, thickness, thickness, thickness);
	}

	public void startMarquee()
	{
		painter = new Painter();
		timer.schedule(painter, 0, 50);
	}

	public void stopMarquee()
	{
		if (painter != null)
		{
			painter.cancel();
		}
		painter = null;
		// purge drops cancelled tasks from the timer queue; the timer itself stays usable for the
		// next startMarquee.
		timer.purge();
	}

	public int getThickness()
	{
		return thickness;
	}

	public void setThickness(int thickness)
	{
		this.thickness = thickness;
	}

}
