/*
 * Shows one horizontal row of bold labels for the current wizard group's sub-steps, with the label
 * whose sub title matches the current one in cyan. setSteps must run before updateBottomProgress,
 * which rebuilds the row from scratch on each call.
 */
package com.bridevik.framework.dialogs;

import java.awt.Color;
import java.awt.Font;
import java.util.Objects;

import javax.swing.BoxLayout;
import javax.swing.JLabel;

import org.jdesktop.swingx.JXPanel;

public class WizardSubProgress extends JXPanel
{
  WizardStep[] _steps = null;

  public WizardSubProgress()
  {
    super();
    setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS)) ;
    setOpaque(false);
  }

  public void setSteps(WizardStep[] steps)
  {
    _steps = steps;
  }

  public void updateBottomProgress(String currentSubTitle, int currentGroup)
  {
   // Clearing first means a group with no match or no sub-steps leaves an empty row, not the
   // previous labels.
   removeAll();
   WizardStep currentStep = null;

   // Only the first step of the group is used; later steps with the same group are skipped.
   for(int i=0; i < _steps.length; i++)
   {
    if(_steps[i].getGroup() == currentGroup)
    {
     currentStep = _steps[i];
     break;
    }
   }

  if(currentStep == null || currentStep.getSubSteps() == null)
    return;

  JLabel label = new JLabel(currentStep.getSubTitle());
  label.setFont(new Font(label.getFont().getName(), Font.BOLD, 15));
  // Objects.equals lets a null sub title match a null currentSubTitle without throwing.
  label.setForeground(Objects.equals(currentStep.getSubTitle(), currentSubTitle) ? Color.cyan : Color.darkGray);
  add(label);

  WizardStep[] steps = currentStep.getSubSteps();

  for (int i = 0; i < steps.length; i++)
  {
    WizardStep subStep = steps[i];
    label = new JLabel(" > " + subStep.getSubTitle());
    label.setFont(new Font(label.getFont().getName(), Font.BOLD, 15));
    label.setForeground(Objects.equals(subStep.getSubTitle(), currentSubTitle) ? Color.cyan : Color.darkGray);
    add(label);
  }
 }
}
