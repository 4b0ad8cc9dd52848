/*
 * Builds a transparent header panel that shows the partner's name in bold 16-point type, coloured
 * with the dark colour from the porting UI settings and padded by an empty border.
 */
package com.bridevik.mpc.utils.misc;

import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Helpers of the all-in-one home screen.
 */
public class Projects
{
	private Projects()
	{
	}

	/**
	 * The header above the news: the partner's name.
	 */
	public static JComponent buildDefaultSubjectPanel()
	{
		JPanel result = new JPanel(new BorderLayout());
		// Not opaque, so the parent's background shows around the label.
		result.setOpaque(false);
		JLabel title = new JLabel(PrivateLabelManager.getPartnerName());
		title.setFont(title.getFont().deriveFont(Font.BOLD, 16f));
		title.setForeground(Porting.getPortingUI().getUISettings().getDarkColor());
		// Padding of 6 pixels above and below and 10 on the left and right.
		title.setBorder(BorderFactory.createEmptyBorder(6, 10, 6, 10));
		result.add(title, BorderLayout.CENTER);
		return result;
	}
}
