/*
 * Builds a wizard header: a top row with one labelled panel per distinct step group, and a bottom
 * area showing the current step's title and optional note. init lays everything out once from the
 * constructor, and setCurrent then updates the text and repaints each group panel. setCurrent
 * matches its number against group keys, not step indexes. The matching group gets the
 * current-step gradient and all others get the not-current one.
 */
package com.bridevik.framework.dialogs;

import com.bridevik.laf.kodak.KodakUISettings;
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

public class KodakWizardProgress extends WizardProgress {

	WizardStep[] _steps=null;
	
	HashMap<Integer, JXPanel> _groupPanels = new HashMap<Integer, JXPanel>();
	JXPanel _stepsPanel = null;
	JXPanel _thisStepPanel = null;
	JLabel _thisTitle = null;
	JLabel _thisEducationalNote = null;
	/**
	 * A group missing from this map gets a label with no text.
	 */
	HashMap<Integer, String> _groupNames = null;
	
	public KodakWizardProgress(WizardStep[] steps, HashMap<Integer, String> groupNames) {
		_steps = steps;
		_groupNames = groupNames;
		init();
	}

	public WizardStep[] getSteps()
	{
		return _steps;
	}
	
	protected void init() {
		setLayout(new BorderLayout());
		
		_stepsPanel = new JXPanel();
		_thisStepPanel = new JXPanel();
		
		_thisStepPanel.setLayout(new BorderLayout());
		
		add(_stepsPanel,BorderLayout.NORTH);
		add(_thisStepPanel,BorderLayout.SOUTH);

		_thisTitle = new JLabel();
		_thisTitle.setOpaque(false);
		_thisTitle.setForeground(BridevikUtils.getUISettings().getHighlightColor());
		// Keeps the default font name and style but sets the size to 24.
		_thisTitle.setFont(new Font(_thisTitle.getFont().getName(),_thisTitle.getFont().getStyle(),24));
		
		_thisEducationalNote = new JLabel();
		_thisEducationalNote.setOpaque(false);
		_thisEducationalNote.setForeground(BridevikUtils.getUISettings().getHighlightColor());
		// Takes name and style from the title label, which already has its 24-point font, and sets
		// size 15.
		_thisEducationalNote.setFont(new Font(_thisTitle.getFont().getName(),_thisTitle.getFont().getStyle(),15));
		
		JPanel titlePanel = new JPanel(new BorderLayout());
		titlePanel.setOpaque(false);
		titlePanel.add(_thisTitle,BorderLayout.NORTH);
		titlePanel.add(_thisEducationalNote,BorderLayout.SOUTH);
		
		_thisStepPanel.setBackground(KodakUISettings._bgColor);
		_thisStepPanel.setBorder(new EmptyBorder(0,20,0,0));
		_thisStepPanel.add(titlePanel,BorderLayout.WEST);
		
		_stepsPanel.setBackground(us.getDarkColor());
		_stepsPanel.setLayout(new BoxLayout(_stepsPanel,BoxLayout.LINE_AXIS));
		// Panels are added in the order each group first appears, e.g. step groups 2, 2, 1 give a
		// panel for 2, then one for 1; an empty array leaves the row empty.
		for(int i=0; i< _steps.length; i++)
		{
			if(_groupPanels.containsKey(new Integer(_steps[i].getGroup())))
				continue;
			JXPanel p = new JXPanel(new BorderLayout());
			// Keeps the default preferred width and fixes the height at 50.
			p.setPreferredSize(new Dimension(p.getPreferredSize().width,50));
			String title = (String)_groupNames.get(new Integer(_steps[i].getGroup()));
			JLabel l = new JLabel(title);
			l.setFont(l.getFont().deriveFont(14f));
			l.setForeground(KodakUISettings._projectSelectColor);
			l.setBorder(new EmptyBorder(0,20,0,0));
			p.add(l,BorderLayout.CENTER);
			_stepsPanel.add(p);
			// Steps sharing a group share the panel added for the first of them, so the map
			// holds every panel in the layout and setCurrent repaints each of them.
			_groupPanels.put(new Integer(_steps[i].getGroup()), p);
		}
	}

	public void setCurrent(int current, String title) {
		// Passes an empty note, so the previous step's note is cleared.
		setCurrent(current,title,"");
	}

	public void setCurrent(int current, String title, String educationalNote) {
		_thisTitle.setText(title);
		_thisEducationalNote.setText(educationalNote);
		JXPanel p = null;
		Set<Map.Entry<Integer, JXPanel>> es = _groupPanels.entrySet();
		Iterator<Map.Entry<Integer, JXPanel>> i = es.iterator();
		while(i.hasNext())
		{
			Map.Entry<Integer, JXPanel> e = i.next();
			p = (JXPanel)e.getValue();
			int group = e.getKey().intValue();
			// For groups 1 and 2, setCurrent(2, title) highlights only the panel for group 2.
			p.setBackground(group==current?BridevikUtils.getUISettings().getHighlightColor():Color.green);
			// A new painter replaces the previous one on each call; it captures this call's group
			// and current values.
			p.setBackgroundPainter(new Painter(){
				public void paint(Graphics2D g, Object object, int w, int h) 
				{
					// Going from top centre to bottom centre gives a vertical gradient, with one
					// colour at each end (stops 0 and 1).
					Point2D start = new Point2D.Float(w*0.5f,h*0.0f);
					Point2D end = new Point2D.Float(w*0.5f,h*1.0f);
					float[] dist = { 0.0f, 1.0f };
					Color[] ca1 = { group==current?KodakUISettings._wizardCurrentStepTop:KodakUISettings._wizardNotCurrentStepTop,
									group==current?KodakUISettings._wizardCurrentStepBottom:KodakUISettings._wizardNotCurrentStepTop};
					Paint p = Porting.getPortingVM().getGradientPaint(start, end, dist, ca1);
					java.awt.Rectangle drawrect = new Rectangle(0,0,w,h);
					g.setPaint(p);
					g.fill(drawrect);
				}});
		}
	}
}
