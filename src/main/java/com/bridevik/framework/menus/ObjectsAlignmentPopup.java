/*
 * Builds an alignment menu of six items, each with its own text and icon, and hands them to the
 * superclass's init with a header icon and title. Clicking an item sends the caller's listener an
 * ActionEvent whose command is one of the k-prefixed constants below. The listener therefore tells
 * the items apart by command string alone.
 */
package com.bridevik.framework.menus;

import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.utils.BridevikUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

public class ObjectsAlignmentPopup extends ControlsPopup{
	/**
	 * Command strings delivered as ActionEvent commands; listeners compare against these.
	 */
	public static final String kAlignLeft = "alignleft";
	public static final String kAlignRight = "alignright";
	public static final String kAlignHorizontalCenter = "alignhorcenter";
	public static final String kAlignTop = "aligntop";
	public static final String kAlignBotom = "alignbottom";
	public static final String kAlignVerticalcenter = "alignvercenter";

	ActionListener actionListener = null;

	public ObjectsAlignmentPopup(ActionListener actionListener) {
		super();
		this.actionListener = actionListener;
		init();
	}

	private void init() {
		File iconFile = new File(BridevikUtils.getResourceFile("shape_align.png").getAbsolutePath());
		String itemtitle=Messages.getString("MENU_ALIGNMENT");
		List<AbstractButton> items = new ArrayList<AbstractButton>();
		items.add(assembleItem(Messages.getString("COMMAND_NAME_ALIGN_LEFT"), "shape_align_left.png", kAlignLeft));
		items.add(assembleItem(Messages.getString("COMMAND_NAME_ALIGN_RIGHT"), "shape_align_right.png", kAlignRight));
		items.add(assembleItem(Messages.getString("COMMAND_NAME_ALIGN_HORIZONTAL_CENTER"), "shape_align_left.png", kAlignHorizontalCenter));
		items.add(assembleItem(Messages.getString("COMMAND_NAME_ALIGN_TOP"), "shape_align_top.png", kAlignTop));
		items.add(assembleItem(Messages.getString("COMMAND_NAME_ALIGN_BOTTOM"), "shape_align_bottom.png", kAlignBotom));
		items.add(assembleItem(Messages.getString("COMMAND_NAME_ALIGN_VERTICAL_CENTER"), "shape_align_vert_center.png", kAlignVerticalcenter));
		init(iconFile, itemtitle, items);
	}

	/**
	 * command is final so the anonymous listener can capture it, and each item reports its own
	 * fixed command.
	 */
	private AbstractButton assembleItem(String text, String icon, final String command) {
		JMenuItem item = JFactory.newJMenuItem(text);
		item.setIcon(new ImageIcon(BridevikUtils.getResourceFile(icon).getAbsolutePath()));
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fireAction(command);
			}
		});
		return item;
	}

	/**
	 * The event's source is this popup and its id is 1; with no listener the click is dropped.
	 */
	private void fireAction(String command) {
		if(actionListener!=null){
			actionListener.actionPerformed(new ActionEvent(this,1,command));
		}
	}

}
