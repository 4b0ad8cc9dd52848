/*
 * Shows four layer-order buttons and turns each click into a property change named by
 * kROrdeePanelCommandName whose new value is the requested move. All four actions share one
 * listener, which finds the pressed button by comparing the event source with fButtuns.
 */
package com.bridevik.framework.menus;

import com.bridevik.Messages;
import com.bridevik.utils.BridevikUtils;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

public class OrderPanel extends ButtonPanel {
	/**
	 * Used as the size of a move all the way to front (+kMaxOrderMove) or back (-kMaxOrderMove).
	 */
	public static final int kMaxOrderMove = 99999;

	public static final String kROrdeePanelCommandName="moveorder";
	ActionListener listner = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			orderChangePerformed(e);
		}
	};

	public OrderPanel() {
		super(2);
		// Order is forward, to front, backward, to back; the tooltips below and the index checks
		// in orderChangePerformed follow this same order.
		Action[] actions = {
		MyAction.createAction(
							"orderPanel",
							BridevikUtils.getResourceFile("shape_move_forwards.png"),
							BridevikUtils.getResourceFile("shape_move_forwards_dis.png"),
							BridevikUtils.getResourceFile("shape_move_forwardsH.png"),
							BridevikUtils.getResourceFile("shape_move_forwardsP.png"),
							listner), MyAction.createAction(
							"orderPanel",
							BridevikUtils.getResourceFile("shape_move_front.png"),
							BridevikUtils.getResourceFile("shape_move_front_dis.png"),
							BridevikUtils.getResourceFile("shape_move_frontH.png"),
							BridevikUtils.getResourceFile("shape_move_frontP.png"),
							listner), MyAction.createAction(
							"orderPanel",
							BridevikUtils.getResourceFile("shape_move_backwards.png"),
							BridevikUtils.getResourceFile("shape_move_backwards_dis.png"),
							BridevikUtils.getResourceFile("shape_move_backwardsH.png"),
							BridevikUtils.getResourceFile("shape_move_backwardsP.png"),
							listner), MyAction.createAction(
							"orderPanel",
							BridevikUtils.getResourceFile("shape_move_back.png"),
							BridevikUtils.getResourceFile("shape_move_back_dis.png"),
							BridevikUtils.getResourceFile("shape_move_backH.png"),
							BridevikUtils.getResourceFile("shape_move_backP.png"),
							listner)};

		String[] toolTips = { Messages.getString("COMMAND_NAME_LAYER_FORWARD"), Messages.getString("COMMAND_NAME_LAYER_TO_FRONT"),
				Messages.getString("COMMAND_NAME_LAYER_BACKWARD"), Messages.getString("COMMAND_NAME_LAYER_TO_BACK") };
		setup("orderPanel", actions, 0, toolTips, false);
		setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
	}

	/**
	 * Maps button positions 0 to 3 to new values 1, kMaxOrderMove, -1 and -kMaxOrderMove. The old
	 * value is always 0, so the change is never suppressed as equal. A source that matches no
	 * button fires nothing.
	 */
	public void orderChangePerformed(ActionEvent e) {
		if(e.getSource()==fButtuns[0]){
			firePropertyChange(kROrdeePanelCommandName, 0, 1);
		}else if(e.getSource()==fButtuns[1]){
			firePropertyChange(kROrdeePanelCommandName, 0, kMaxOrderMove);
		}else if(e.getSource()==fButtuns[2]){
			firePropertyChange(kROrdeePanelCommandName, 0, -1);
		}else if(e.getSource()==fButtuns[3]){
			firePropertyChange(kROrdeePanelCommandName, 0, -kMaxOrderMove);
		}
	}

	

}
