/*
 * Shows a help text box on a frame's glass pane that fades in, holds, and fades out over a total
 * of time milliseconds. The static showHelpMessage filters each request through a per-text
 * counter, builds the pane, and starts it either at once or after a one-shot delay. start
 * registers the pane with GlassPaneManager and records the start time. Then three timers run in
 * turn: showUp raises alpha, showShow waits, and showDown lowers alpha until stop hides the pane.
 * paint sizes the box on its first call and applies alpha to everything it draws.
 */
package com.bridevik.swing.glassPanes;

import com.dordefen.shared.util.SimpleTextBox;
import com.dordefen.shared.util.StyledText;
import com.bridevik.porting.Porting;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

@SuppressWarnings("serial")
public class HelpMessageGlassPane extends HelpGlassPane
{
  
  // max alpha level
  public static final float maxAlpha                      = 1.0f; 
  
  //The total time to show the message
  public static int time                     = 6000;          
  
  // Fade in / fade out in msec 
  public static final int disolveTime                     = 1000; 
  
  // update delay in msec
  public static final int updetDelay                      = 25;   
  
  // max Char is show in a reagion box.
  public static final int kColums                         = 40; 
  
  // The display start time
  long                    start;                      
  
  // The displayed component
  JComponent              theMessgae; 
  
  // The place to display on.        
  JFrame                  frame;                                 
  
  // Timers of the display phases
  Timer                   upTimer;                    
  
  Timer                   showTimer;                  
  
  Timer                   downTimer;                  
  
  // transparency of the paint. 
  float                   alpha = maxAlpha;    
  
  // The displayed text bounderies
  Rectangle               itsLocation = null;           
  
  // Top left location of the message
  Point                   topLeft; 
  
  // The text to be displayed                   
  String                  text;                                  
  
  public static final Font		font = new Font("SansSerif", Font.PLAIN, 16);

  /**
   * Counts requests per message text for showMessahe; shared by all panes, and the shown code only
   * adds to it.
   */
  static HashMap<String, Integer> map = new HashMap<String, Integer>();

  public static final void showHelpMessage(final JFrame frame, final Point topLeft,
      final String text)
  {
    // A delay of -1 takes the start-immediately branch of the overload below.
    showHelpMessage(frame, topLeft, text, -1);
  }
  
  public static final void showHelpMessage(final JFrame frame, final Point topLeft,
      final String text, final int delay)
  {

    if(showMessahe(text))
    {
      final HelpMessageGlassPane help = new HelpMessageGlassPane(frame, topLeft, text);
      
      // Any negative delay starts at once; zero or more goes through a one-shot Swing timer, so
      // start runs on the event dispatch thread after delay ms.
      if (delay < 0)
      {
        help.start();
      }
      else
      {
        Timer timer = new Timer(delay, new ActionListener()
        {
          public void actionPerformed(ActionEvent evt)
          {
            help.start();
          }
        });
        
        timer.setRepeats(false);
        timer.start();
        
      }
      
    }
  }
  
  public static final int	 showXTimes     		= 3; 
  public static final int	 showFewqunacy     		= 3;  /* Show again only every third request */
  
  private static boolean showMessahe(final String text)
  {
    // Messages are currently disabled
    boolean result = false;
    
    if(result)
    {
      Integer freq = map.get(text);
      int val = (freq==null) ? 1: freq + 1;
      
      // When this block runs, a text is shown on counts 1, 4 and 7: 1%3, 4%3 and 7%3 give 1, and
      // each count is below 9.
      result = (val % showFewqunacy) == 1 && val < showXTimes * showFewqunacy;
      
      // Storing stops at 9, so the stored count stays at 8, and every later request computes 9,
      // which fails val < 9.
      if (val < showXTimes * showFewqunacy)
      {
        map.put(text,new Integer(val));
      }
    }
    
    return result;
  }

  @SuppressWarnings("serial")
  public HelpMessageGlassPane(JFrame frame)
  {
    this.frame = frame;
    setOpaque(false);
    setLayout(null); // We will paint our mesages by ourselfs
  }
  
  public HelpMessageGlassPane(JFrame frame, Point topLeft, String text)
  {
    this(frame);
    
    this.text = text; 
    
    // The box is built from the text, the shared font and the UI light background colour; paint
    // sets its bounds later.
    theMessgae = new SimpleTextBox(2,2,text,font,Color.BLACK,true,Color.GRAY, true, Porting.getPortingUI().getUISettings().getLightBgColor());
    
    this.topLeft = topLeft;
    // convertPointFromScreen changes the given Point in place, so the caller's object now holds
    // frame coordinates and is the same object kept in topLeft.
    SwingUtilities.convertPointFromScreen(topLeft, frame);
  }
  
  public void stop()
  {
    // Each timer is stopped and set to null, so a second stop finds nothing left to stop; the down
    // timer calls stop from its own callback when the fade ends.
    if (upTimer != null)
    {
      upTimer.stop();
      upTimer = null;
    }
    if (showTimer != null)
    {
      showTimer.stop();
      showTimer = null;
    }
    if (downTimer != null)
    {
      downTimer.stop();
      downTimer = null;
    }
    
    // Remove the component from the glass pane.
    GlassPaneManager.hideGlassPane(frame, this);
  }
  
  public void start()
  {
    GlassPaneManager.showGlassPane(frame, this);
    // Both fade timers measure elapsed time from this value, so it must be set before showUp.
    start = new Date().getTime();
    //Show the panel
    showUp();
  }
  
  private void update()
  {
    
    // The repaint is queued on the event thread and limited to the message bounds, which paint
    // sets on its first call.
    SwingUtilities.invokeLater(new Runnable()
    {
      
      public void run()
      {
        repaint(theMessgae.getBounds());
      }
    });
  
  }

  public void showUp()
  {
    // The wake up event
    upTimer = new Timer(updetDelay, new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        long now = new Date().getTime();
        // For example, 400 ms after start alpha is 0.4; after more than 1000 ms it is pinned at 1
        // and showShow takes over.
        if (now - start > disolveTime)
        {
          alpha = maxAlpha;
          showShow();
        }
        else
        {
          alpha = (now - start) / (float) disolveTime;
        }
        update();
      }
    });
    upTimer.setRepeats(true);
    upTimer.start();
  }
  
  public void showShow()
  {
    // Stopping the repeating up timer keeps it from calling showShow again on its next tick.
    upTimer.stop();
    
    // The panell is up, wait for disoleve
    showTimer = new Timer(time - disolveTime - disolveTime, new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        showDown();
      }
    });
    
    showTimer.setRepeats(false);
    showTimer.setInitialDelay(time - disolveTime - disolveTime);
    showTimer.start();
  }
  
  public void showDown()
  {
    showTimer.stop();
    
    downTimer = new Timer(updetDelay, new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        long now = new Date().getTime();
        // Past time ms the pane is removed; until then the fade is measured from start + time -
        // disolveTime, so with the defaults alpha is 0.5 at 5500 ms.
        if (now - start > time)
        {
          alpha = 1.0f;
          stop();
        }
        else
        {
          alpha = 1.0f - (float) (now - (start + time - disolveTime)) / (float) disolveTime;
          update();
        }
      }
    });
    
    downTimer.setRepeats(true);
    downTimer.start();
    
  }
  
  @Override
  public void paint(Graphics g)
  {
    // Measuring the text needs a Graphics, so the bounds are computed once, on first paint, with
    // lines up to kColums characters.
    if (itsLocation == null)
    {
      StyledText styledText = new StyledText(text,font,Porting.getPortingUI().getUISettings().getDarkColor());
      itsLocation = SimpleTextBox.getTextBoxBounds(g,styledText,kColums);
      itsLocation.setLocation(topLeft);
      theMessgae.setBounds(itsLocation);
    }
    
    // Keeps alpha in the 0 to 1 range that AlphaComposite.getInstance accepts.
    alpha = Math.max(0.0f,Math.min(alpha,1.0f)); // Range
    
		// Saving and restoring the composite limits the alpha to this pane's painting, children
		// included through super.paint.
		Composite svComposite = ((Graphics2D)g).getComposite();
		((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		
		super.paint(g);
		
		((Graphics2D)g).setComposite(svComposite);
  }
  


  protected void paintComponent(Graphics g) 
  {
    super.paintComponent(g);
    // The message is painted directly with this pane's Graphics, which still carries the composite
    // that paint set.
    theMessgae.paint(g);
  }
}
