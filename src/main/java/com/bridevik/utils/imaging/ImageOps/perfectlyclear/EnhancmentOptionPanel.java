/*
 * Pop-down panel of enhancement options for the selected pictures, with checkboxes, a
 * restore-defaults button and a logo. updateState supplies the pictures and their parent
 * components, and loads the parameter block from the first picture or from the system default.
 * becameVisible(true) starts an EnhanceImageCommand for those pictures, and becameVisible(false)
 * runs it with doIt and drops it. While the panel is shown, each checkbox edits the params block
 * in place and doUpdate forwards it to the command's feedback method; canPerform gates those edits
 * on having pictures and a block.
 */
package com.bridevik.utils.imaging.ImageOps.perfectlyclear;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.menus.popdown.Visible;
import com.bridevik.framework.uipanel.SupportsColorOps;
import com.bridevik.framework.uipanel.commands.EnhanceImageCommand;
import com.bridevik.porting.Porting;
import com.bridevik.swing.ImageView;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class EnhancmentOptionPanel extends JComponent implements Visible 
{

	
	CommandHandler commandHandler;
	/**
	 * Set only between becameVisible(true) and becameVisible(false); doUpdate sends feedback only
	 * while it exists.
	 */
	EnhanceImageCommand eic = null;
	/**
	 * Block edited by the checkboxes; taken from the first picture or the system default, and null
	 * only if the default cannot be loaded.
	 */
	PerfectlyClearParamBlock params = null;		
	SupportsColorOps pictureList[];				
	Component parentList[];
	JCheckBox sharpen = null;
	JCheckBox skinTone = null;
	JCheckBox trueColor = null;
	JCheckBox lightDiffusion = null;
	/**
	 * @param theCommandHandler
	 */
	public EnhancmentOptionPanel(CommandHandler theCommandHandler) 
	{
		super();
		commandHandler = theCommandHandler;
		builPanel();
	}
	
	public void updateState(Object[] items) {
		// Expects exactly two non-null entries, the pictures array followed by their parent
		// components; anything else keeps the current lists. Elements of the wrong type throw
		// ClassCastException.
		if (items != null && items.length == 2 && items[0] != null && items[1] != null) {
			pictureList = (SupportsColorOps[]) items[0];
			parentList = (Component[]) items[1];
			
			// A command that is already open is pointed at the new pictures.
			if (eic != null) {
				eic.reset(pictureList, parentList);
				
			if (params == null) {
				params = PerfectlyClearParamBlock.getSystemDefaultPerfectlyClearParamBlock();
			}
			}
			
			
			// The first picture's own block replaces params and the checkboxes are refreshed from
			// it; an empty list keeps the previous block.
			if (pictureList.length > 0 && pictureList[0] != null) {
				params = pictureList[0].getEnhancmentParams();
				if (params == null) {
					params = PerfectlyClearParamBlock.getSystemDefaultPerfectlyClearParamBlock();
				}
				updateUI();
			}
		}
		// NoClassDefFoundError is caught so that a class which cannot be loaded leaves params
		// null, which makes canPerform false and the checkboxes inert.
		if (params == null) {
			try {
				params = PerfectlyClearParamBlock.getSystemDefaultPerfectlyClearParamBlock();
			} catch (NoClassDefFoundError e) {
				Debug.debug("PC not intiilized'");
				params = null;
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.bridevik.framework.menus.popdown.Visible#becameVisible(boolean)
	 */
	@Override
	public void becameVisible(boolean status) 
	{
		if (status) {
			
			// Showing the panel creates a fresh command, tells it whether the first picture
			// already has enhancement, and reloads params from that picture.
			boolean enhance = false;
			if (pictureList != null && pictureList.length > 0)
			{
				enhance = pictureList[0].hasImageEnhancment();
				eic = new EnhanceImageCommand(commandHandler, pictureList, parentList, enhance);
				params = pictureList[0].getEnhancmentParams();
				if (params == null)
				{
					params = PerfectlyClearParamBlock.getSystemDefaultPerfectlyClearParamBlock();
				}
				
			}
		} else {
			// Hiding the panel commits the command with doIt; with no pictures no command was
			// created and nothing runs.
			if (eic != null) 
			{
				eic.doIt();
				eic = null;	
			} 	
		}
		
	}
	


	/**
	 * Overrides JComponent.updateUI to copy the four flags of params into the checkboxes; params
	 * must not be null when this runs.
	 */
	@Override
	public void updateUI() 
	{
		sharpen.setSelected(params.isSharpen());
		skinTone.setSelected(params.isApplySkinTone());
		trueColor.setSelected(params.isUseTrueColorCalibration());
		lightDiffusion.setSelected(params.isLightDiffusion());
	}
	
	public boolean canPerform() 
	{
		return (pictureList != null && pictureList.length > 0 && params != null);
	}

	private void builPanel() 
	{
		setLayout(new FlowLayout(FlowLayout.LEFT,1,1));
		JPanel panel = JFactory.newJPanel();
		
		panel.setLayout(new GridLayout2(0,1, 0, 0));
		add(panel);
		
		
		JPanel temp = JFactory.newJPanel();
		temp.setLayout(new FlowLayout(FlowLayout.LEFT,0,1));
		sharpen = JFactory.newJCheckBox(Messages.getString("EnhancmentOptions.Sharpen"));
        Porting.getPorting().reconfigureFont(sharpen);
        sharpen.addActionListener(new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent e) 
            {
                // Only a real change, when canPerform allows it, updates params and sends
                // feedback; otherwise the click changes the checkbox alone.
                boolean val  = sharpen.isSelected(); 
                if ((canPerform()) && (val != params.isSharpen())) {
                	params.setSharpen(val);
                	doUpdate();
                }
			}
		});
		temp.add(sharpen);
        panel.add(temp);

		temp = JFactory.newJPanel();
		temp.setLayout(new FlowLayout(FlowLayout.LEFT,0,1));
		skinTone = JFactory.newJCheckBox(Messages.getString("EnhancmentOptions.SkinTone"));
        Porting.getPorting().reconfigureFont(skinTone);
        skinTone.addActionListener(new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent e) 
            {
                boolean val  = skinTone.isSelected(); 
                if ((canPerform())&& (val != params.isApplySkinTone())) {
                	params.setApplySkinTone(val);
                	doUpdate();
                }
			}
		});
		temp.add(skinTone);
        panel.add(temp);


		temp = JFactory.newJPanel();
		temp.setLayout(new FlowLayout(FlowLayout.LEFT,0,1));
		trueColor = JFactory.newJCheckBox(Messages.getString("EnhancmentOptions.TrueColor"));
        Porting.getPorting().reconfigureFont(trueColor);
        trueColor.addActionListener(new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent e) 
            {
                boolean val  = trueColor.isSelected(); 
                if ((canPerform()) && (val != params.isUseTrueColorCalibration())) {
                	params.setUseTrueColorCalibration(val);
                    doUpdate();
                }
			}
		});
		temp.add(trueColor);
        panel.add(temp);

		temp = JFactory.newJPanel();
		temp.setLayout(new FlowLayout(FlowLayout.LEFT,0,1));
		lightDiffusion = JFactory.newJCheckBox(Messages.getString("EnhancmentOptions.OptimalLightDiffusion"));
        Porting.getPorting().reconfigureFont(lightDiffusion);
        lightDiffusion.addActionListener(new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent e) 
            {
                boolean val  = lightDiffusion.isSelected(); 
                if ((canPerform()) && (val != params.isLightDiffusion())) {
                	params.setLightDiffusion(val);
                	doUpdate();
                }
			}
		});
		temp.add(lightDiffusion);



        temp = JFactory.newJPanel();
        temp.setLayout(new FlowLayout(FlowLayout.CENTER,0,1));
        JButton defaults = JFactory.newJButton(Messages.getString("EnhancmentOptions.RestoreDefaults"));
        Porting.getPorting().reconfigureFont(defaults);
        defaults.addActionListener(new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent e) 
            {
            	// Restoring defaults replaces the block without checking canPerform, then
            	// refreshes the checkboxes and sends the defaults to any open command.
            	params = PerfectlyClearParamBlock.getSystemDefaultPerfectlyClearParamBlock();
				updateUI();
				doUpdate();
			}
		});
        temp.add(defaults);
        panel.add(temp);

        temp = JFactory.newJPanel();
        temp.setLayout(new FlowLayout(FlowLayout.CENTER,0,1));
        File resources = new File( Porting.getPorting().getAppRootFolder(), "resource");
		ImageView logo = new ImageView(new File(resources, "pfclogo.png"));  
		temp.add(logo);
        panel.add(temp);
        

		    
	}



	/**
	 * @return the params
	 */
	public PerfectlyClearParamBlock getParams() {
		return params;
	}

	/**
	 * @param p the params to set
	 */
	public void setParams(PerfectlyClearParamBlock p) {
		// Replaces the block the checkboxes edit; the checkboxes are not refreshed until updateUI
		// is called.
		this.params = p;
	}

	
	public void doUpdate() {
		if (eic != null) {
			eic.feedback(getParams());
		}
	}
	
}
