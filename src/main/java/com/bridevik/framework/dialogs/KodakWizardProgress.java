package com.bridevik.framework.dialogs;

import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.Painter;

/**
 * Wizard dialog progress steps
 */
public class KodakWizardProgress extends WizardProgress
{
  /**
   * Read by init while the constructor runs, so it must be non-null by then. Each group adds one
   * row panel.
   */
  WizardStep[] _steps = null;
  /**
   * Keyed by group number. Steps that share a group share the row panel added for the first of
   * them, so setCurrent recolors every row.
   */
  HashMap<Integer, JXPanel> _groupPanels = new HashMap<Integer, JXPanel>();

  /** flow steps */
  JXPanel _stepsPanel = null;

  /** current central step */
  JXPanel _thisStepPanel = null;

  /** current sub titles */
  JLabel _thisTitle = null;

  /**
   * note shown below the title of the current step
   */
  JLabel _thisEducationalNote = null;

  /** Is the name of each step group, a dialog window is likely to have two sets of tabs */
  HashMap<Integer, String> _groupNames = null;

  /**
   * Each step belongs to a group; every group is shown as one row of the progress panel.
   *
   * @param steps the steps of the wizard
   * @param groupNames the display name of each group
   */
  public KodakWizardProgress(WizardStep[] steps, HashMap<Integer, String> groupNames)
  {
    // The fields are assigned before init because init reads both _steps and _groupNames.
    super();
    _steps = steps;
    _groupNames = groupNames;
    init();
  }

  /**
   * Obtain all the steps
   *
   * @return all steps
   */
  public WizardStep[] getSteps()
  {
    return _steps;
  }

  protected void init()
  {
    setLayout(new BorderLayout());
    _stepsPanel = new JXPanel();
    _thisStepPanel = new JXPanel();
    _thisStepPanel.setLayout(new BorderLayout());

    add(_stepsPanel, BorderLayout.NORTH);
    add(_thisStepPanel, BorderLayout.SOUTH);

    // current step in title
    _thisTitle = new JLabel();

    _thisTitle.setOpaque(false);
    _thisTitle.setForeground(BridevikUtils.getUISettings().getHighlightColor());
    _thisTitle.setFont(new Font(_thisTitle.getFont().getName(), _thisTitle.getFont().getStyle(), 24));

    // current step in prompt text
    _thisEducationalNote = new JLabel();
    _thisEducationalNote.setOpaque(false);
    _thisEducationalNote.setForeground(BridevikUtils.getUISettings().getHighlightColor());
    // Takes the name and style from _thisTitle, so the note matches the title's font, only at size
    // 15.
    _thisEducationalNote.setFont(new Font(_thisTitle.getFont().getName(), _thisTitle.getFont().getStyle(), 15));

    JPanel titlePanel = new JPanel(new BorderLayout());
    titlePanel.setOpaque(false);
    titlePanel.add(_thisTitle, BorderLayout.NORTH);
    titlePanel.add(_thisEducationalNote, BorderLayout.SOUTH);

    _thisStepPanel.setBackground(Color.black);
    _thisStepPanel.setBorder(new EmptyBorder(0, 20, 0, 0));
    _thisStepPanel.add(titlePanel, BorderLayout.WEST);

    _stepsPanel.setBackground(us.getDarkColor());
    _stepsPanel.setLayout(new BoxLayout(_stepsPanel, BoxLayout.LINE_AXIS));

    for (int i = 0; i < _steps.length; i++)
    {
      if (_groupPanels.containsKey(new Integer(_steps[i].getGroup())))
        continue;
      JXPanel panel = new JXPanel(new BorderLayout());
      // Only the height is fixed, at 50. The width stays whatever the empty panel prefers.
      panel.setPreferredSize(new Dimension(panel.getPreferredSize().width, 50));

      // A group missing from _groupNames gives a null title, so the row shows no text.
      String title = _groupNames.get(new Integer(_steps[i].getGroup()));
      JLabel label = new JLabel(title);
      label.setFont(label.getFont().deriveFont(14f));
      label.setForeground(Color.white);
      label.setBorder(new EmptyBorder(0, 20, 0, 0));

      panel.add(label, BorderLayout.CENTER);
      _stepsPanel.add(panel);

      _groupPanels.put(new Integer(_steps[i].getGroup()), panel);
    }
  }

  public void setCurrent(final int current, String title)
  {
    setCurrent(current, title, "");
  }

  /**
   * current is compared with group numbers, not step indices. Groups that don't match fall back to
   * the gray gradient.
   */
  public void setCurrent(final int current, String title, String educationalNote)
  {
    _thisTitle.setText(title);
    _thisEducationalNote.setText(educationalNote);

    JXPanel panel = null;
    Set<Map.Entry<Integer,JXPanel>> entries = _groupPanels.entrySet();
    for (Iterator<Map.Entry<Integer, JXPanel>> iterator = entries.iterator(); iterator.hasNext();)
    {
      @SuppressWarnings("rawtypes")
      Map.Entry entry = (Map.Entry)iterator.next();
      panel = (JXPanel)entry.getValue();
      final int group = ((Integer)entry.getKey()).intValue();
      panel.setBackground((group == current) ? (BridevikUtils.getUISettings().getHighlightColor()) : Color.green) ;
      // A new painter is set on every call and replaces the last one. It captures group and
      // current as they are at this call.
      panel.setBackgroundPainter(new Painter(){
          public void paint(Graphics2D g,Object o,int width,int height){
            // Start and end share x, so the gradient is vertical. For a height of 50 it runs from
            // y=0 to y=50.
            Point2D start = new Point2D.Float(width*0.5f,height*0f);

            Point2D end = new Point2D.Float(width*0.5f,height*1f);

            float[] dist = {0.0f, 1.0f};

            // The current group fades red to black. Every other group fades gray to dark gray.
            Color[] colors = {(group == current) ? Color.red : Color.gray
                              , (group == current) ? Color.black : Color.darkGray};

            Paint p = Porting.getPortingVM().getGradientPaint(start,end,dist,colors);

            Rectangle drawrect = new Rectangle(0,0,width,height);
            g.setPaint(p);
            g.fill(drawrect);
          }
      });
    }
  }
}
