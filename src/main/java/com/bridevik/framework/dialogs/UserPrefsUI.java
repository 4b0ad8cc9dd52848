/*
 * Shows a tabbed preferences dialog assembled from an array of PrefProvider objects sharing one
 * UserPrefs instance. Each provider supplies a tab title through getPrefUI and the tab content
 * through getPrefPanel, with tabs in array order. On OK, every provider writes its settings into
 * the shared UserPrefs in that same order, then the prefs are saved once and the base dialog
 * finishes. Cancel writes and saves nothing.
 */
package com.bridevik.framework.dialogs;

import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

//==============================================================================
/**An implementation of a UserPrefsUI
 * 
 **/
//==============================================================================
public class UserPrefsUI extends MyBaseDialog
{
    
    /**
     * Fixed 480x320 size applied to the tabbed pane as its size, preferred size and minimum size,
     * so every tab gets the same space however small its panel is.
     */
    Dimension wSize = new Dimension(480, 320);
    
    JButton	cancelButton= JFactory.newJButton();
    JButton okButton	= JFactory.newJButton();
    
    PrefProvider[]	prefInfoProviders;
    UserPrefs		userPrefs;
    
    //--------------------------------------------------------------------------
    public UserPrefsUI(JFrame frame, String name, PrefProvider[] prefProviders, UserPrefs prefs)
    {
        super();
        // The array reference is kept, so OK updates exactly the providers whose panels were shown
        // as tabs.
        prefInfoProviders	= prefProviders;
        userPrefs				= prefs;
        //----------------------------------------------------------------------

	    //----------------------------------------------------------------------
	    JPanel mainPanel = JFactory.newJPanel();
	    mainPanel.setLayout(new BorderLayout(3, 3));
	    getContentPane().add(mainPanel);
	    //----------------------------------------------------------------------

        //----------------------------------------------------------------------
	    JPanel buttonsPart = JFactory.newJPanel();
	    buttonsPart.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 2));
	    // Buttons go along the bottom edge, while the preferences take the center region.
	    mainPanel.add(buttonsPart, BorderLayout.SOUTH);
	    
    	
        JButton CancelButton = JFactory.newJButton(Messages.getString("Cancel"), new ActionListener() //$NON-NLS-1$
    	{
    	    public void actionPerformed(ActionEvent e)
    	    {
    	        doCancel();
    	    }
    	});                                          
    	
        JButton OkButton = JFactory.newJButton(Messages.getString("OK"), new ActionListener() //$NON-NLS-1$
    	{
    	    public void actionPerformed(ActionEvent e)
    	    {
    	        doOk();
    	    }
    	});                                          
    	
    	// When getPlatform() returns 1, Cancel precedes OK; otherwise OK comes first.
    	if (Porting.getPorting().getPlatform() == 1) 
    	{
    	    buttonsPart.add(CancelButton);
    	    buttonsPart.add(OkButton);
    	}
    	else 
    	{
    	    buttonsPart.add(OkButton);
    	    buttonsPart.add(CancelButton);
    	}
    	//----------------------------------------------------------------------
    	
    	
        //----------------------------------------------------------------------
	    JPanel prefsPanel = JFactory.newJPanel();
	    // The tabbed pane is wrapped in a plain panel before going into the center region.
	    prefsPanel.add(buildPrefsPanel(prefProviders));
        mainPanel.add(prefsPanel, BorderLayout.CENTER);
        //----------------------------------------------------------------------
	    
        
        //----------------------------------------------------------------------
	    
	    setDialogInfo(name, true, false);
	    
        //----------------------------------------------------------------------
    }
    //--------------------------------------------------------------------------

    //========================================
    //========================================
    // -> Handle events
    //========================================
    //========================================
    
    //--------------------------------------------------------------------------
    @Override
    public void doCancel()
    {
        super.doCancel();
    }
    //--------------------------------------------------------------------------

    //--------------------------------------------------------------------------
    @Override
    public boolean doOk()
    {
        // iterate over all the pref providers and update userPrefs
        for(int i = 0; i < prefInfoProviders.length; i++)
        {
            // Each provider's updatePrefs sees the shared UserPrefs after all earlier providers in
            // the array have written to it.
            prefInfoProviders[i].updatePrefs(userPrefs);
        }
        
        // A single save follows all updates. If any updatePrefs throws, neither save nor the base
        // OK handling runs.
        userPrefs.save();
        
        return super.doOk();
    }

    //========================================
    //========================================
    // -> Utility methods
    //========================================
    //========================================
    //--------------------------------------------------------------------------
    private Component buildPrefsPanel(PrefProvider[] prefProviders)
    {
        JTabbedPane	panel = JFactory.newJTabbedPane();
        
        // An empty provider array gives a tab pane with no tabs, and OK then only saves the prefs.
        for(int i = 0; i < prefProviders.length; i++)
        {
            Component	label = prefProviders[i].getPrefUI();
            // A JLabel supplies its text as the tab title; any other component falls back to its
            // toString().
            String		name	= (label instanceof JLabel) ? ((JLabel)label).getText() : label.toString();
            
            // getPrefUI only supplies the title; the tab body comes from a separate getPrefPanel
            // call.
            panel.addTab(name, prefProviders[i].getPrefPanel());
        }
        panel.setSize(wSize);
        panel.setPreferredSize(wSize);
        panel.setMinimumSize(wSize);
        return panel;

    }
    //--------------------------------------------------------------------------
    
}
