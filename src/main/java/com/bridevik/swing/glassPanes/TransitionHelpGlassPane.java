/*
 * Animates a translucent copy of an image that moves and resizes from a start rectangle toward an
 * end rectangle on a window's glass pane. The constructor wraps a MoveEffect whose callbacks pass
 * each new position or size to repaint, which calls update. update marks the union of the old and
 * new rectangles dirty, stores the new one as current, and queues a repaint. paintComponent draws
 * the image into current at 15% opacity with a border. factoryMethod builds and shows the pane,
 * and a 125 ms timer then hides it and calls the caller's notifier.
 */
package com.bridevik.swing.glassPanes;

import com.bridevik.framework.uipanel.feedback.Effect;
import com.bridevik.framework.uipanel.feedback.ItemEffect;
import com.bridevik.framework.uipanel.feedback.MoveEffect;
import com.bridevik.framework.uipanel.feedback.SuppoertEffects;
import com.bridevik.framework.uipanel.feedback.effcetNotifier;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class TransitionHelpGlassPane extends HelpGlassPane
{
  private Rectangle        start        = new Rectangle(0, 0);
	private	Rectangle	  	 end				  = new Rectangle(0, 0);
	/**
	 * The rectangle last passed to update; paintComponent draws the image here.
	 */
	private	Rectangle			 current	  = new Rectangle(0, 0);
	/**
	 * dirtyRect and tempDirtyRect are scratch rectangles reused by every update call.
	 */
	private	Rectangle			 dirtyRect	= new Rectangle(0, 0);
	private	Rectangle			 tempDirtyRect	= new Rectangle(0, 0);
	
	private	BufferedImage	 image			= null;
	
	private	Effect 				 effect			= null;
	
	/**
	 * Holds the pane most recently created by factoryMethod.
	 */
	static TransitionHelpGlassPane moveEffectGlassPane;

	
	public TransitionHelpGlassPane(Rectangle start, Rectangle end, BufferedImage img, final effcetNotifier notifiy)
	{
		image		= img;
		this.start	= start;
		this.end	= end;
				
		// Every position, size or bounds change from the move effect goes through this callback's
		// repaint.
		MoveEffect	move  	=new MoveEffect(new SuppoertEffects()
    						{
		          Rectangle bounds = new Rectangle(0,0);
					    public void setRotation(int degree)
					    {
					    	// Rotation is not supported
					    }
					    
					    public void setLocation(Point pt)
					    {
					      bounds.setLocation(pt);
					      repaint();
					    }
					    
					    public void setSize(int width, int height)
					    {
					      bounds.setSize(width,height);
					      repaint();
					    }

					    @Override
					    public void repaint()
					    {
			          if(image == null)
			          {
			              notifiy.visualeFeedbackCompleted();
			          }
			          else 
			          {
						        // With an end width of 200, a width of 151 gives 0.755, so the
						        // image is cleared and the notifier called; after that, each
						        // repaint takes the image == null branch and calls the notifier
						        // again.
						        if(((float)bounds.width/(float)end.width) > 0.75f) 
						        {
                      image = null;
                      notifiy.visualeFeedbackCompleted();
						        }

			            update(bounds);
			          }

					    }


              @Override
              public void setBounds(Rectangle r)
              {
                // Replaces the bounds object with the caller's rectangle rather than copying it.
                bounds = r;
                repaint();
              }
              
						}, start, end, 0, 0);
		
							        		        													
		ItemEffect[]	effectList	= {move};		        		        		        
		effect	= Effect.factoryMethod(effectList,this,null);
	}
	
	public void startEffect()
	{
		effect.perform();
	}
	
	public void endEffect()
	{
		effect = null;
		image	= null;
	}

  public void update(Rectangle newRect)
  {
    // With current (10,10,20,20) and new (15,15,20,20): grown current is (5,5,30,30) and grown new
    // is (10,10,30,30). Their union is (5,5,35,35), and growing it gives (0,0,45,45).
    dirtyRect.setBounds(current.x,current.y,current.width,current.height);
    dirtyRect.grow(5, 5);
    
    tempDirtyRect.setBounds(newRect.x,newRect.y,newRect.width,newRect.height);
    tempDirtyRect.grow(5,5);
    
    dirtyRect.add(tempDirtyRect);
    dirtyRect.grow(5, 5);
    // The scratch rectangles are overwritten by the next update before the queued runnable runs,
    // hence the separate copy.
    final Rectangle area = new Rectangle(dirtyRect);
    
    current.setBounds(newRect.x,newRect.y,newRect.width,newRect.height);
    
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        // Repaints a copy of dirtyRect taken when this update was made.
        repaint(area);
      }
    });
  }

  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    if(image != null) 
    {
      // The image is scaled into current, with transparent pixels filled by the lightest
      // background colour; the border is drawn under the same composite before it is restored.
      float alpha = 0.15f;
      AffineTransform	svTransform 		= ((Graphics2D)g).getTransform();
      Composite svComposite = ((Graphics2D)g).getComposite();
      ((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
      
      PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
      g.drawImage(image,current.x,current.y,current.width,current.height, us.getLightestBgColor(),null);

      g.setColor(us.getDarkestGrayColor());
      g.drawRect(current.x,current.y,current.width,current.height);
      ((Graphics2D)g).setComposite(svComposite);
      ((Graphics2D)g).setTransform(svTransform);
    }
  }
  
  /**
   * The pane is also held in a static field; the timer hides the pane created by this call.
   */
  public static final void factoryMethod(final JFrame window, final Rectangle start, final Rectangle end, final BufferedImage img, final effcetNotifier notifiy)
  {
 
    // A one-element array lets the anonymous callbacks reach the pane that is assigned later
    // inside the runnable.
    final TransitionHelpGlassPane[] pane = new TransitionHelpGlassPane[1];
    Thread threadEffect = new Thread(new Runnable()
		{
		  public void run()
		  {
		    
		    try
		    {
          // This notifier only ends and hides the pane; the caller's notifiy is not passed in and
          // is called by the timer below.
          pane[0] = moveEffectGlassPane = new TransitionHelpGlassPane(start,end, img,new effcetNotifier() {
              public void visualeFeedbackCompleted()
              {
                pane[0].endEffect();
                GlassPaneManager.hideGlassPane(window,pane[0]);
              }
            });

          GlassPaneManager.showGlassPane(window, moveEffectGlassPane);
          moveEffectGlassPane.startEffect();

        }
        catch(Throwable e)
        {
          // On any Throwable, the pane held in the static field is ended and hidden.
          moveEffectGlassPane.endEffect();
          GlassPaneManager.hideGlassPane(window,moveEffectGlassPane);
        }

		 }
		});

    threadEffect.setPriority(Thread.MAX_PRIORITY);
    // run() executes the body on the calling thread, so the pane is shown and the effect performed
    // before the timer below is created.
    threadEffect.run();
    
    // After 125 ms the pane is hidden and the window repainted; the caller's notifier is queued as
    // a separate event, so it runs after these steps.
    Timer timer = new Timer(125, new ActionListener()
                  {
                    public void actionPerformed(ActionEvent evt)
                    {
                      SwingUtilities.invokeLater(new Runnable()
                      {
                        public void run()
                        {
                            pane[0].endEffect();
                            GlassPaneManager.hideGlassPane(window,pane[0]);
                            window.repaint();

                            SwingUtilities.invokeLater(new Runnable()
                            {
                              public void run()
                              {
                                notifiy.visualeFeedbackCompleted();
                              }
                            });
                        }
                      });
                    }
                  });


    timer.setRepeats(false);
    timer.start();

  }
}
