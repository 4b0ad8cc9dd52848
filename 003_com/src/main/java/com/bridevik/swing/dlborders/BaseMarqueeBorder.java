/*
 * Draws an animated dashed rectangle border. A Painter task on a daemon Timer adds one to the
 * shared dash phase every 50 ms and repaints the component that paintBorder last handed it, so
 * each repaint draws the dashes shifted along the edge. startMarquee sets the size scale and
 * schedules a fresh task, and stopMarquee cancels it and puts the scale back to 1.
 */
package com.bridevik.swing.dlborders;

import com.bridevik.porting.Porting;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.border.Border;

public class BaseMarqueeBorder implements Border { 
	
	
	/**
	 * Daemon timer, so a running marquee does not keep the JVM alive.
	 */
	private Timer timer = new Timer(true);
	private Painter painter;
	private float phase = 0.0f;
	final float dash[] = { 5.0f };
	final static Color plainColor = Porting.getPortingUI().getUISettings().getDarkColor();
	Color strokeColor;

	protected int thickness = 5;
	float scale = 1;


	public BaseMarqueeBorder()
	{
		this(plainColor);
	}
	public BaseMarqueeBorder(Color strokeColor) {
		this.strokeColor = strokeColor;
	}

	@Override
	public boolean isBorderOpaque() { return true; }

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			Graphics2D g2 = (Graphics2D)g;
			
			Color oldColor = g2.getColor();
			Stroke oldStroke = g2.getStroke();
			g2.setColor(strokeColor);

			//control the repainting of this border
			if (painter == null) {
				// Only startMarquee schedules a painter, and its task repaints nothing until this
				// init call gives it the component.
				painter = new Painter();
			}
			painter.init(c);

			drawBorder(g2, x, y, width, height);

			g2.setColor(oldColor);
			g2.setStroke(oldStroke);
	}

	class Painter extends TimerTask
	{
		Graphics2D g2;
		int x, y, width, height; 
		private Component component;

		public void init(Component c2)
		{
			component = c2;
			
		}
		protected void smartRepaint(Component c) {
			c.repaint();			
		}
		public void run() {
			// Runs on the timer thread, and each tick shifts the dash pattern by one unit.
			phase++;
			if (component != null)
			{
				smartRepaint(component);
			}
		}
	}

	private void drawBorder(Graphics2D g2, int x, int y, int width, int height) {
		// dashed stroke whose phase advances with each timer tick
		g2.setStroke(new BasicStroke(
				Math.max(1, thickness * scale),
				BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_ROUND,
				10.0f * scale,
				new float[]{5.0f * scale}, phase));
		
		g2.drawRect(x, y, width, height);
		
		
	}


	@Override
	public Insets getBorderInsets(Component c) {
		// Insets use thickness alone, and the marquee scale does not change them.
		return new Insets(thickness, thickness, thickness, thickness);
	}

	public void startMarquee() {
		startMarquee(1);
	}
	public void startMarquee(float f) {
		setScale(f);
		if (painter != null)
			painter.cancel();
		painter = new Painter();
		timer.schedule(painter, 0, 50);
	}

	public void stopMarquee()
	{
		if (painter != null)
			painter.cancel();
		painter = null;
		// purge removes the cancelled task from the timer queue.
		timer.purge();
		setScale(1);
	}
	public int getThickness() {
		return thickness;
	}
	public void setThickness(int thickness) {
		this.thickness = thickness;
	}

	private float getScale() {
		return scale;
	}
	private void setScale(float scale) {
		this.scale = scale;
	}




}
