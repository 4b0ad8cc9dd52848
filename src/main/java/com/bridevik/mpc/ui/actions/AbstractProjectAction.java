/*
 * Base for the project list's actions: each keeps the provider and list it was built with, and
 * subclasses supply the label text and the names of their normal, disabled and mouse-over icons.
 */
package com.bridevik.mpc.ui.actions;

import com.bridevik.mpc.ui.common.ProjectItemList;
import com.bridevik.porting.Porting;
import com.bridevik.spi.ProjectProviderSPI;

import java.awt.Color;

import javax.swing.AbstractAction;

public abstract class AbstractProjectAction extends AbstractAction {

	protected ProjectProviderSPI projectProvider = null;
	protected ProjectItemList projectItemList = null;

	public AbstractProjectAction(ProjectProviderSPI projectProvider,
			ProjectItemList projectItemList) {
		this.projectProvider = projectProvider;
		this.projectItemList = projectItemList;
	}
	
	public abstract String getText();

	public abstract String getIcon();
	
	public abstract String getDisabledIcon();

	public abstract String getMouseOverIcon();
	
	
	/**
	 * Takes the font colour set for the project button area, and falls back to the UI settings'
	 * lightest background colour when none is set.
	 */
	public Color getColor(){
		Color fontColor = Porting.getPortingUI().getProjectButtonAreaFontColor();
		return((fontColor != null) ? fontColor : Porting.getPortingUI().getUISettings().getLightestBgColor());
	}
}
