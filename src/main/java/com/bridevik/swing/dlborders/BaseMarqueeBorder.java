/*
 * Paints a dashed rectangle border whose dash pattern can be made to crawl around the component.
 * startMarquee schedules a Painter on a daemon timer every 50 ms; each run bumps the shared dash
 * phase and repaints the component that the latest paintBorder registered. drawBorder turns the
 * phase, thickness and scale into a stroke. stopMarquee cancels the painter and sets the scale
 * back to 1, leaving the phase where it stopped.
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

public class BaseMarqueeBorder implements Border{

	  /**
	   * A daemon timer, so a running marquee does not keep the JVM alive.
	   */
	  private Timer       timer   = new Timer(true);
	  private Painter     painter;
	  private float       phase   = 0;
	  final float[] dash         = {5.0f};
	  static final Color plainColor = Porting.getPortingUI().getUISettings().getDarkColor();
	  Color strokeColor;
	  protected int thickness = 5;
	  float scale = 1;


	public BaseMarqueeBorder(){
		this(plainColor);
	}
	  
	public BaseMarqueeBorder(Color strokeColor) {
		this.strokeColor	= strokeColor;
	}
	public boolean isBorderOpaque() {
		return true;
	}
	/**
	* Draw the border elements within the specified bounding rectangle
	* using the given Graphics context.
	 */
	public void paintBorder(Component c, Graphics g,
	int x, int y, int width, int height) {
		// Color and stroke are restored afterwards so later painting with the same Graphics is
		// unaffected.
		Graphics2D g2 = (Graphics2D) g;
		Color oldColor = g2.getColor();
		Stroke oldStroke = g2.getStroke();
		g2.setColor(strokeColor);
		if (painter != null) {
			painter.init(c);
		}
		drawBorder(g2, x, y, width, height);
		g2.setColor(oldColor);
		g2.setStroke(oldStroke);	
	}

	class Painter extends TimerTask {
		Graphics2D g2;
		int x, y, width, height;
		private Component component;
	
		public void init(Component c) {
			this.component = c;
		}
		
		protected void smartRepaint(Component c){
			c.repaint();
		}
		
		// 	Marquee related
		public void run() {
			// Runs on the timer thread; repaint only schedules a later paint, which draws with the
			// new phase.
			phase += 1;
			if (component != null) {
				smartRepaint(component);
			}
		}
	}
	
	private void drawBorder(Graphics2D g2,int x, int y, int width, int height) {
		// Width is thickness times scale but never below 1; for example thickness 5 at scale 0.1
		// gives 0.5, which is raised to 1. The dash length and miter limit scale the same way.
		g2.setStroke(
			new BasicStroke(Math.max(1,thickness*scale),
				BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_ROUND,
				10f*scale,
				new float[] {5.0f*scale},
				phase));

		g2.drawRect(x, y, width, height);
	}
	/**
	* Return the inset allowance for this Border.
	 */
	public Insets getBorderInsets(Component c) {
		// Insets use the unscaled thickness, so the marquee scale changes the stroke but not the
		// layout space.
		return new Insets(thickness, thickness, thickness, thickness);
	}
	
	public void startMarquee(){
		startMarquee(1f);
	}
	
	public void startMarquee(float scale){
		setScale(scale);
		
		// Cancelling the old painter first keeps a single task shifting the phase.
		if(painter != null){
			painter.cancel();
		}
		painter = new Painter();
		timer.schedule(painter, 0, 50);
	}
	

	  
	public void stopMarquee(){
		if(painter != null){
			painter.cancel();		    	 
		}
		painter = null;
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
