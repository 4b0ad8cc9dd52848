/*
 * Shows one print-order item as an image with its own controls placed by hand: a delete button in
 * the top right corner and, along the bottom edge, a quantity spinner and a "+" label that opens
 * the print options popup. User actions are re-fired as property changes on this panel: delete,
 * new quantity, and every change the popup reports. Because the layout is null, placeControls
 * positions the children, and it runs at construction and on every setBounds.
 */
package com.bridevik.plugins.labprints.ui;

import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.framework.main.TransparentBackground;
import com.bridevik.plugins.labprints.printorder.PrintOrderItem;
import com.bridevik.porting.Porting;
import com.bridevik.swing.multifilechooser.JSlidePanel;
import com.bridevik.utils.BridevikUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JPrintViewHolder extends JSlidePanel
{

	private static final long serialVersionUID = 1L;
	JButton deleteButton;
	JComponent moreButton;
	JSpinner quantitySpinner;
	TransparentBackground spinnerHolder =new TransparentBackground(new java.awt.BorderLayout());
	Dimension spinnerDimension =new Dimension(45, 14);
	OrderDisplayList parent;
	PrintOrderItem printOrderItem;

	public JPrintViewHolder(OrderDisplayList parent,JComponent image,final PrintOrderItem printOrderItemItem)
	{
		super(image, false);
		setLayout(null);
		this.parent =parent;
		this.printOrderItem =printOrderItemItem;

		// A final copy, so the mouse listener below can use it as the popup's owner component.
		final JComponent finalParent =parent;

		ImageIcon icon =new ImageIcon(BridevikUtils.getResourceFile("cross.png").getAbsolutePath());
		deleteButton =JFactory.newJButton(icon, icon, "", new Dimension(12,12), new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				firePropertyChange(ActionableProperties.DELETE_ORDER_ITEM, 0, 1);
			}
		});
		add(deleteButton);

		// The spinner starts at the item's quantity and allows 1 to 999 in steps of 1;
		// SpinnerNumberModel throws IllegalArgumentException if that quantity lies outside the
		// range.
		quantitySpinner =new JSpinner(new SpinnerNumberModel(printOrderItem.getQuantity(), 1, 999, 1)) {
			@Override
			public void paint(Graphics g) {
				Graphics2D g2d = (Graphics2D) g;
				Color s1 = Color.red;
				Color e = Color.green;
				GradientPaint gradient = new GradientPaint(10.0f, 10.0f, s1, 30.0f, 30.0f, e, true);
				g2d.setPaint(gradient);
				g2d.drawRect(100, 100, 200, 120);
				Color s2 = Color.yellow;
				Color e1 = Color.pink;
				GradientPaint gradient1 = new GradientPaint(10.0f, 10.0f, s2, 30.0f, 30.0f, e1, true);
				g2d.setPaint(gradient1);
				g2d.fillRect(99, 99, 199, 119);

				super.paint(g);
			}
		};

		final Font spinnerFont = quantitySpinner.getFont();
		quantitySpinner.setFont(new Font(spinnerFont.getFontName(),spinnerFont.getStyle(),9));


		quantitySpinner.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e) {
				// The old value is 0 and the spinner never goes below 1, so every change reaches
				// listeners.
				JPrintViewHolder.this.firePropertyChange(ActionableProperties.ORDER_ITEM_QTY_CHANGE
					, new Integer(0), ((SpinnerNumberModel) quantitySpinner.getModel()).getNumber());
			}
		});

		//set size
		spinnerDimension.setSize(new Dimension(55, quantitySpinner.getFont().getSize()+7));
		// The holder is 55 wide and as tall as the font size plus 7, so 55 by 16 with the 9-point
		// font set above; this replaces the field's initial 45 by 14.
		spinnerHolder.setSize(spinnerDimension);
		spinnerHolder.setPreferredSize(spinnerDimension);
		spinnerHolder.setMaximumSize(spinnerDimension);
		spinnerHolder.setMinimumSize(spinnerDimension);
		
		spinnerHolder.add(quantitySpinner);
		add(spinnerHolder);

		// A proof order gets a blank label in place of the "+" control, so no options popup can
		// open.
		if(isProofOrder())
		{
			moreButton =new JLabel(" ");
		}
		else
		{
			icon =new ImageIcon(BridevikUtils.getResourceFile("goNext.png").getAbsolutePath());
			moreButton =new JLabel("+",icon,JLabel.RIGHT);
			((JLabel)moreButton).setHorizontalTextPosition(JLabel.LEFT);

			moreButton.addMouseListener(new MouseAdapter(){
				@Override
				public void mouseEntered(MouseEvent e)
				{
					// A fresh popup is built on every mouse entry, and each property change it
					// fires is passed on unchanged as this panel's own event.
					PrintOptionsPopUp pop =new PrintOptionsPopUp(printOrderItem);
					pop.init();
					pop.setPropertyChangeListener(new PropertyChangeListener(){
						public void propertyChange(PropertyChangeEvent evt)
						{
							JPrintViewHolder.this.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()); 
						}
					});
					final Point p =getPopupPlace();
					pop.showPopup(finalParent,p.x,p.y);
				}
			});
		}

		Dimension moreButtonSize =new Dimension(32,spinnerDimension.height);
		moreButton.setSize(moreButtonSize);
		moreButton.setPreferredSize(moreButtonSize);
		moreButton.setMaximumSize(moreButtonSize);
		moreButton.setMinimumSize(moreButtonSize);
		add(moreButton);
		// The size may still be zero here; setBounds places the controls again once the real size
		// is known.
		placeControls();
	}
	
	private boolean isProofOrder()
	{
		return parent.getPrintsUI().isProofOrder();
	}

	private JPrintViewHolder getSelf()
	{
		return this;
	}

	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
		placeControls();
	}

	private Point getPopupPlace()
	{
		Dimension size =getSize();
		// The popup anchor is 32 pixels in from the right and bottom edges, converted to the
		// parent list's coordinates; for a 200 by 150 holder that is 168,118 before conversion.
		Point p =new Point(size.width - 16,size.height - 72);
		p =new Point(size.width - 32,size.height - 32);
		p =SwingUtilities.convertPoint(this, p, parent);
		return p;
	}

	/**
	 * For a 200 by 150 holder: the 12-pixel delete button goes to 183,3; the 55 by 16 spinner
	 * holder goes to 113,132, left of the 32-wide "+" label; and the label goes to 171,132,
	 * reaching 3 pixels past the right edge.
	 */
	private void placeControls()
	{
		Dimension size =getSize();

		deleteButton.setLocation(size.width - deleteButton.getSize().width - 5,3);

		quantitySpinner.setSize(spinnerDimension);
		// Makes the font bold while keeping its face and size, so repeated calls do not change the
		// size.
		quantitySpinner.setFont(new Font(quantitySpinner.getFont().getFontName(),Font.BOLD,quantitySpinner.getFont().getSize()));
		quantitySpinner.setForeground(Porting.getPortingUI().getUISettings().getDarkColor());
		quantitySpinner.setOpaque(true);
		quantitySpinner.setBackground(Porting.getPortingUI().getUISettings().getMidColor());
		Dimension spinnerSize =quantitySpinner.getSize();
		spinnerHolder.setLocation(size.width-spinnerSize.width - moreButton.getWidth(), size.height - spinnerSize.height-2);
		moreButton.setLocation(size.width-moreButton.getWidth()+3, size.height-moreButton.getHeight()-2);
	}
}
