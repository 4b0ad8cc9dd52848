package com.bridevik.swing.glassPanes;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.framework.dialogs.PrefProvider;
import com.bridevik.framework.utils.UserPrefs;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The Class HelpPrefrencesPanel - help preferences panel
 */
public class HelpPrefrencesPanel extends JPanel implements PrefProvider {

    public final static String imageEnhnacmentPrefs = "HelpPrefs";

    // Objects
    JCheckBox showHelpCheckBox;

    /**
     * Sets up help settings panel UI
     */
    public HelpPrefrencesPanel(UserPrefs up) {

        // Init panel
        setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));

        // add body text
        JPanel controlsPanel = JFactory.newJPanel();

        controlsPanel.setLayout(new GridLayout2(0, 1, 2, 2));

        // Blank labels act as vertical spacers around the help text and the check box.
        controlsPanel.add(JFactory.newJLabel(" ")); //$NON-NLS-1$
        controlsPanel.add(JFactory.newJLabel(Messages.getString("EnhancmentPrefrencesPanel.ShowHelpText"))); //$NON-NLS-1$
        controlsPanel.add(JFactory.newJLabel(" ")); //$NON-NLS-1$

        // Show help check box
        showHelpCheckBox = JFactory.newJCheckBox(Messages.getString("EnhancmentPrefrencesPanel.ShowHelp")); //$NON-NLS-1$
        // Non-opaque so the panel background shows behind the check box.
        showHelpCheckBox.setOpaque(false);
        // The initial state comes from the stored prefs. Nothing is written back until updatePrefs
        // is called.
        showHelpCheckBox.setSelected(up.getShowHelpMessages());

        controlsPanel.add(showHelpCheckBox);
        controlsPanel.add(JFactory.newJLabel(" ")); //$NON-NLS-1$

        // Add to main panel
        add(controlsPanel);
    }

    /**
     * Returns the label naming this preference
     * 
     * @return the label
     */
    @Override
    public Component getPrefUI() {
        // Returns a new label on every call, naming the preference. The panel itself comes from
        // getPrefPanel.
        return JFactory.newJLabel(Messages.getString("EnhancmentPrefrencesPanel.ShowHelp")); //$NON-NLS-1$
    }

    /**
     * Returns the preference panel
     * 
     * @return the panel
     */
    public Component getPrefPanel() {
        return this;
    }

    /**
     * Save prefs from user interface
     * 
     * @param up
     *            user prefs to save to
     */
    public void updatePrefs(UserPrefs up) {
        // Only the show-help flag is saved. The caller passes the UserPrefs to write into.
        up.setShowHelpMessages(showHelpCheckBox.isSelected());
    }

}
