/*
 * Builds one right-click popup menu step by step: a caller makes a factory, calls the add methods
 * it needs in the order the entries should appear, then takes the finished menu from getPopup.
 * Each add method appends a submenu or a plain item to the shared popup field, with labels looked
 * up through Messages and some icons loaded from resource files. Each item's listener passes the
 * click on to a Page, to a drawable, or to a new command object whose doIt is called at once. Most
 * listeners catch any Throwable and hand it to Debug.debug, so a failing action is logged and
 * stays inside the handler.
 */
package com.bridevik.calendar.main;

import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.calendar.commands.DropShadowCommand;
import com.bridevik.calendar.commands.EnhanceImageCommand;
import com.bridevik.calendar.commands.ImageFilterCommand;
import com.bridevik.calendar.commands.RedEyeReductionCommand;
import com.bridevik.calendar.commands.RemoveImageBorderCommand;
import com.bridevik.calendar.commands.RotateCommand;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.ui.BaseSyncText;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.ui.SmallSyncMonth;
import com.bridevik.calendar.ui.SyncImage;
import com.bridevik.calendar.ui.SyncMonth;
import com.bridevik.calendar.util.Utils;
import com.bridevik.utils.BridevikUtils;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class JPopupFactory
{
	/**
	 * The single menu that every add method appends to, so the order of calls sets the order of
	 * entries; the factory never clears or replaces it.
	 */
	JPopupMenu	popup	= new JPopupMenu();
	
	/**
	 * Returns the same instance each time, including everything added so far, so call this after
	 * the last add method.
	 */
	public JPopupMenu getPopup()
	{
		return popup;
	}
	
	/**
	 * The separator goes on the top-level popup, never inside a submenu, so it splits the groups
	 * added before and after this call.
	 */
	public void addSeperator()
	{
		popup.add(JFactory.newJSeparator());
	}
	
	/**
	 * Adds an edit submenu with cut, copy, paste, delete and duplicate. The two flags are read
	 * only once, here, to set each item's enabled state; the popup does not follow later changes
	 * to selection or clipboard.
	 */
	public void addCutCopySet(final Page page, boolean hasSelection, boolean hasClipboardContent)
	{
		JMenuItem editmenu = JFactory.newJMenu(Messages.getString("WindowFrame.EDIT"));
		popup.add(editmenu);
		
		JMenuItem inserItem = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_CUT"));
		inserItem.setEnabled(hasSelection);
		editmenu.add(inserItem);
		inserItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				try
				{
					// Cut passes 1 to DoCutCopyDelete, while copy and delete below pass 2 and 3,
					// so this integer alone tells the page which of the three operations to run.
					page.DoCutCopyDelete(1);
				}
				catch (Throwable t)
				{
					// Every failure in the page call, checked or not, ends here and is only
					// logged, so the menu closes normally and the user sees no error.
					Debug.debug(t);
				}
			}
		});
		
		inserItem = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_COPY"));
		inserItem.setEnabled(hasSelection);
		editmenu.add(inserItem);
		inserItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				try
				{
					page.DoCutCopyDelete(2);
				}
				catch (Throwable t)
				{
					Debug.debug(t);
				}
			}
		});
		
		inserItem = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_PASTE"));
		// Paste depends on the clipboard flag, not the selection flag, so it can be enabled while
		// nothing is selected, and cut can be enabled while paste is not.
		inserItem.setEnabled(hasClipboardContent);
		editmenu.add(inserItem);
		inserItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				try
				{
					page.DoPaste();
				}
				catch (Throwable t)
				{
					Debug.debug(t);
				}
			}
		});
		
		inserItem = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_DELETE"));
		inserItem.setEnabled(hasSelection);
		editmenu.add(inserItem);
		inserItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				try
				{
					page.DoCutCopyDelete(3);
				}
				catch (Throwable t)
				{
					Debug.debug(t);
				}
			}
		});
		
		inserItem = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_DUPLICATE"));
		// Duplicate needs a selection, like cut, copy and delete, so with hasSelection false only
		// paste can be active in this submenu.
		inserItem.setEnabled(hasSelection);
		editmenu.add(inserItem);
		inserItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				try
				{
					page.DoDuplicate();
				}
				catch (Throwable t)
				{
					Debug.debug(t);
				}
			}
		});
		
	}
	
	/**
	 * Adds a stacking-order submenu whose four items are always enabled and call
	 * BringActionPerformed with codes 1 to 4: bring forward, bring to front, send backwards, send
	 * to back. The submenu is returned so the caller holds a reference to it.
	 */
	public JMenuItem addOrderSet(final Page page)
	{
		JMenuItem ordermenu = JFactory.newJMenu(Messages.getString("MENU_ELEMENT_ORDER"));
		popup.add(ordermenu);
		
		JMenuItem inserItem = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_BRING_FORWARD"));
		inserItem.setEnabled(true);
		ordermenu.add(inserItem);
		// The icon is built from the absolute path of a resource file. The rotate and filter items
		// below use getPath instead, so there the icon path is whatever form getResourceFile
		// returns.
		inserItem.setIcon(new ImageIcon(BridevikUtils.getResourceFile("shape_move_forwards.png").getAbsolutePath()));
		inserItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				try
				{
					page.BringActionPerformed(1);
				}
				catch (Throwable t)
				{
					Debug.debug(t);
				}
			}
		});
		
		inserItem = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_BRING_TO_FRONT"));
		inserItem.setEnabled(true);
		ordermenu.add(inserItem);
		inserItem.setIcon(new ImageIcon(BridevikUtils.getResourceFile("shape_move_front.png").getAbsolutePath()));
		inserItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				try
				{
					page.BringActionPerformed(2);
				}
				catch (Throwable t)
				{
					Debug.debug(t);
				}
			}
		});
		
		inserItem = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_SEND_BACKWARDS"));
		inserItem.setEnabled(true);
		ordermenu.add(inserItem);
		inserItem.setIcon(new ImageIcon(BridevikUtils.getResourceFile("shape_move_backwards.png").getAbsolutePath()));
		inserItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				try
				{
					page.BringActionPerformed(3);
				}
				catch (Throwable t)
				{
					Debug.debug(t);
				}
			}
		});
		
		inserItem = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_SEND_TO_BACK"));
		inserItem.setEnabled(true);
		ordermenu.add(inserItem);
		inserItem.setIcon(new ImageIcon(BridevikUtils.getResourceFile("shape_move_back.png").getAbsolutePath()));
		inserItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				try
				{
					page.BringActionPerformed(4);
				}
				catch (Throwable t)
				{
					Debug.debug(t);
				}
			}
		});
		return ordermenu;
	}
	
	/**
	 * Adds an add-object submenu whose four standard items pass the Swing event straight to the
	 * matching Page handler, plus three month items when isCalendar is true.
	 */
	public void addObjectInPage(final Page page, boolean isCalendar)
	{
		JMenuItem addObjectMenu = JFactory.newJMenu(Messages.getString("DragAndAddCommand.ADD"));
		popup.add(addObjectMenu);
		
		JMenuItem inserItem = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_ADD_IMAGE"));
		addObjectMenu.add(inserItem);
		inserItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				try
				{
					// The original ActionEvent is passed on unchanged, so the page sees this menu
					// item as the event source.
					page.AddImageActionPerformed(e);
					
				}
				catch (Throwable t)
				{
					Debug.debug(t);
				}
			}
		});
		
		inserItem = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_ADD_TEXT"));
		addObjectMenu.add(inserItem);
		inserItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				try
				{
					page.AddTextActionPerformed(e);
				}
				catch (Throwable t)
				{
					Debug.debug(t);
				}
			}
		});
		
		inserItem = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_ADD_GRAPHICS"));
		addObjectMenu.add(inserItem);
		inserItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				try
				{
					page.AddGraphicActionPerformed(e);
				}
				catch (Throwable t)
				{
					Debug.debug(t);
				}
			}
		});
		
		inserItem = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_ADD_CLIPART"));
		addObjectMenu.add(inserItem);
		inserItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				try
				{
					page.AddClipArtActionPerformed(e);
				}
				catch (Throwable t)
				{
					Debug.debug(t);
				}
			}
		});
		
		// Only calendar pages get these items. Their offsets of -1, 0 and 1 go to
		// AddMiniMonthActionPerformed to pick the previous, current or next month relative to the
		// page.
		if (isCalendar)
		{
			inserItem = new JMenuItem(Messages.getString("MENU_COMMAND_ADD_PREV_MONTH"));
			addObjectMenu.add(inserItem);
			inserItem.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					try
					{
						page.AddMiniMonthActionPerformed(-1);
					}
					catch (Throwable t)
					{
						Debug.debug(t);
					}
				}
			});
			
			inserItem = new JMenuItem(Messages.getString("MENU_COMMAND_ADD_THIS_MONTH"));
			addObjectMenu.add(inserItem);
			inserItem.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					try
					{
						page.AddMiniMonthActionPerformed(0);
					}
					catch (Throwable t)
					{
						Debug.debug(t);
					}
				}
			});
			
			inserItem = new JMenuItem(Messages.getString("MENU_COMMAND_ADD_NEXT_MONTH"));
			addObjectMenu.add(inserItem);
			inserItem.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					try
					{
						page.AddMiniMonthActionPerformed(1);
					}
					catch (Throwable t)
					{
						Debug.debug(t);
					}
				}
			});
		}
	}
	
	/**
	 * Adds a rotate submenu with turn left, turn right and reset. Each click builds a new
	 * RotateCommand for the drawable's template object and runs it. The submenu is returned to the
	 * caller.
	 */
	public JMenuItem addRotateCommands(final BaseWindow theWindow, final DrawingPane theCanvas,
			final Drawabale drawabale)
	{
		JMenuItem rotateObjectMenu = JFactory.newJMenu(Messages.getString("MENU_ELEMENT_ROTATE"));
		popup.add(rotateObjectMenu);
		
		JMenuItem inserItem = JFactory.newJMenuItem(Messages.getString("RotatePanel.RotateCounterClockwise"));
		inserItem.setIcon(new ImageIcon(BridevikUtils.getResourceFile("rotateCCW.png").getPath()));
		rotateObjectMenu.add(inserItem);
		inserItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				try
				{
					// The current rotation is read at click time and has 90 subtracted before
					// Degree2Radian converts it. For example, a stored 30 becomes
					// Degree2Radian(-60). The clockwise item below adds 90 instead, giving
					// Degree2Radian(120) from the same 30.
					double newRotation = Utils.Degree2Radian(drawabale.GetTemplateObject().GetRotation() - 90);
					
					// The command gets both the object's current rotation info and the new angle.
					// Because both are read again on each click, a second click starts from
					// whatever the first command left behind.
					RotateCommand command = new RotateCommand(theWindow, theCanvas, drawabale.GetTemplateObject(),
							drawabale, drawabale.GetTemplateObject().GetRotationInfo(), newRotation);
					command.doIt();
				}
				catch (Throwable t)
				{
					Debug.debug(t);
				}
			}
		});
		
		inserItem = JFactory.newJMenuItem(Messages.getString("RotatePanel.RotateClockwise"));
		inserItem.setIcon(new ImageIcon(BridevikUtils.getResourceFile("rotateCW.png").getPath()));
		rotateObjectMenu.add(inserItem);
		inserItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				try
				{
					double newRotation = Utils.Degree2Radian(drawabale.GetTemplateObject().GetRotation() + 90);
					RotateCommand command = new RotateCommand(theWindow, theCanvas, drawabale.GetTemplateObject(),
							drawabale, drawabale.GetTemplateObject().GetRotationInfo(), newRotation);
					command.doIt();
				}
				catch (Throwable t)
				{
					Debug.debug(t);
				}
			}
		});
		
		inserItem = JFactory.newJMenuItem(Messages.getString("RotatePanel.CancelAllRotations"));
		inserItem.setIcon(new ImageIcon(BridevikUtils.getResourceFile("rotateCancel.png").getPath()));
		rotateObjectMenu.add(inserItem);
		inserItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				try
				{
					// Reset uses a literal 0 and skips Degree2Radian, because zero is the same
					// value in degrees and radians.
					double newRotation = 0;
					RotateCommand command = new RotateCommand(theWindow, theCanvas, drawabale.GetTemplateObject(),
							drawabale, drawabale.GetTemplateObject().GetRotationInfo(), newRotation);
					command.doIt();
				}
				catch (Throwable t)
				{
					Debug.debug(t);
				}
			}
		});
		
		return rotateObjectMenu;
	}
	
	/**
	 * Adds a filter submenu whose three items build an ImageFilterCommand with codes 1 for no
	 * filter, 2 for black and white and 3 for sepia.
	 */
	public void addFilterCommands(final BaseWindow theWindow, final DrawingPane theCanvas, final Drawabale drawabale)
	{
		JMenuItem filterObjectMenu = JFactory.newJMenu(Messages.getString("MENU_FILTER"));
		popup.add(filterObjectMenu);
		
		JMenuItem inserItem = JFactory.newJMenuItem(Messages.getString("ImageFilterPanel.RemoveFilter"));
		inserItem.setIcon(new ImageIcon(BridevikUtils.getResourceFile("colorOpColor.png").getPath()));
		filterObjectMenu.add(inserItem);
		inserItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				try
				{
					// The cast to TemplateImage is inside the try block, so if the drawable holds
					// some other kind of template object, the ClassCastException is only logged
					// and no command runs.
					ImageFilterCommand command = new ImageFilterCommand(theWindow, theCanvas,
							(TemplateImage) drawabale.GetTemplateObject(), 1);
					command.doIt();
				}
				catch (Throwable t)
				{
					Debug.debug(t);
				}
			}
		});
		
		inserItem = JFactory.newJMenuItem(Messages.getString("ImageFilterPanel.B&WFilter"));
		inserItem.setIcon(new ImageIcon(BridevikUtils.getResourceFile("colorOpBW.png").getPath()));
		filterObjectMenu.add(inserItem);
		inserItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				try
				{
					ImageFilterCommand command = new ImageFilterCommand(theWindow, theCanvas,
							(TemplateImage) drawabale.GetTemplateObject(), 2);
					command.doIt();
				}
				catch (Throwable t)
				{
					Debug.debug(t);
				}
			}
		});
		
		inserItem = JFactory.newJMenuItem(Messages.getString("ImageFilterPanel.SepiaFilter"));
		inserItem.setIcon(new ImageIcon(BridevikUtils.getResourceFile("colorOpSepia.png").getPath()));
		filterObjectMenu.add(inserItem);
		inserItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				try
				{
					ImageFilterCommand command = new ImageFilterCommand(theWindow, theCanvas,
							(TemplateImage) drawabale.GetTemplateObject(), 3);
					command.doIt();
				}
				catch (Throwable t)
				{
					Debug.debug(t);
				}
			}
		});
		
	}
	
	/**
	 * Adds one toggle item for the drop shadow and returns it. The label shows the state when the
	 * popup was built, while the listener checks hasDropShadow again on click and asks for the
	 * opposite state.
	 */
	public JMenuItem addDropShadowCommands(final BaseWindow theWindow, final DrawingPane theCanvas,
			final Drawabale drawabale)
	{
		// This cast runs while the menu is built, outside any try block, so the drawable's
		// template object must be a TemplateImage or the exception goes to the caller. Without a
		// shadow, the label is the add text; with one, it is the remove text.
		String text = (!((TemplateImage) drawabale.GetTemplateObject()).hasDropShadow() ? Messages
				.getString("COMMAND_NAME_DROP_SHADOW") : Messages.getString("COMMAND_NAME_DROP_SHADOW_REMOVE"));
		JMenuItem inserItem = JFactory.newJMenuItem(text);
		popup.add(inserItem);
		inserItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				try
				{
					DropShadowCommand command = new DropShadowCommand(theWindow, theCanvas,
							(TemplateImage) drawabale.GetTemplateObject(),
							!((TemplateImage) drawabale.GetTemplateObject()).hasDropShadow());
					command.doIt();
				}
				catch (Throwable t)
				{
					Debug.debug(t);
				}
			}
		});
		return inserItem;
	}
	
	/**
	 * Adds the change-text item only when the text's template object exists and is customizable.
	 * Otherwise nothing is added and the popup is left as it was.
	 */
	public void addEditTextCommands(final BaseSyncText drawabale)
	{
		if ((drawabale.GetTemplateObject() != null) && (drawabale.GetTemplateObject().IsCustomizable()))
		{
			JMenuItem loadItem = JFactory.newJMenuItem(Messages.getString("SyncText.CHANGE_TEXT"));
			popup.add(loadItem);
			loadItem.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					try
					{
						drawabale.ChangeTextActionPerformed(e);
						
					}
					catch (Throwable t)
					{
						Debug.debug(t);
					}
				}
			});
			
		}
	}
	
	/**
	 * The listener ignores the object that was selected when the menu was built. On click it looks
	 * up the current page's selected object and casts it to SyncImage. This handler has no try
	 * block, so any exception from the cast or the resize reaches the Swing event dispatch thread.
	 */
	public void addMakeItemToFillPage(final DrawingPane theCanvas)
	{
		String msg = Messages.getString("WindowFrame.RESIZE_TO_FILL_TEXT");
		JMenuItem inserItem = JFactory.newJMenuItem(msg);
		popup.add(inserItem);
		inserItem.setEnabled(true);
		inserItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				((SyncImage) theCanvas.GetCurrentPage().GetSelectedDrawabaleObject()).ResizeItemActionPerformed(null);
			}
		});
	}
	
	/**
	 * Adds the enhance and red-eye toggles to the top-level popup. Both share one enabled state
	 * that is worked out once, here.
	 */
	public void addImageCorections(final BaseWindow theWindow, final DrawingPane theCanvas, final Drawabale drawabale)
	{
		// Either item is disabled if any one of three conditions holds: the image is the default
		// image, it is clip art, or it is not customizable. For example, customizable clip art is
		// still disabled because the clip-art test alone is enough.
		boolean disable = ((TemplateImage) drawabale.GetTemplateObject()).isDefaultImage()
				|| ((TemplateImage) drawabale.GetTemplateObject()).isClipArt()
				|| !((TemplateImage) drawabale.GetTemplateObject()).IsCustomizable();
		
		// item1
		final boolean isHenhanced = ((TemplateImage) drawabale.GetTemplateObject()).isEnhanced();
		// isHenhanced is copied into a final variable when the menu is built, and the listener
		// uses that copy. So the command asks for the opposite of the state shown in the label,
		// even if the image changed between building the menu and the click.
		String msg = (isHenhanced ? Messages.getString("COMMAND_NAME_IMAGE_ENHANCE_REMOVE") : Messages
				.getString("COMMAND_NAME_IMAGE_ENHANCE"));
		JMenuItem inserItem = JFactory.newJMenuItem(msg);
		popup.add(inserItem);
		inserItem.setEnabled(!disable);
		inserItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				try
				{
					EnhanceImageCommand command = new EnhanceImageCommand(theWindow, theCanvas,
							(TemplateImage) drawabale.GetTemplateObject(), !isHenhanced);
					command.doIt();
				}
				catch (Throwable t)
				{
					Debug.debug(t);
				}
			}
		});
		
		// item2
		final boolean isRedeye = ((TemplateImage) drawabale.GetTemplateObject()).isRedEyeRemoved();
		// The red-eye toggle uses the same pattern: the state is captured once, the label shows
		// it, and the command receives its negation.
		msg = (isRedeye ? Messages.getString("COMMAND_NAME_IMAGE_RED_EYE_REMOVE_REDUCTION") : Messages
				.getString("COMMAND_NAME_IMAGE_RED_EYE_REDUCTION"));
		inserItem = JFactory.newJMenuItem(msg);
		popup.add(inserItem);
		inserItem.setEnabled(!disable);
		inserItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				try
				{
					RedEyeReductionCommand command = new RedEyeReductionCommand(theWindow, theCanvas,
							(TemplateImage) drawabale.GetTemplateObject(), !isRedeye);
					command.doIt();
				}
				catch (Throwable t)
				{
					Debug.debug(t);
				}
			}
		});
	}
	
	/**
	 * Adds a personalize submenu. For a customizable month it holds the event items and the four
	 * preference items. For a month that is not customizable, the submenu is still added to the
	 * popup but stays empty.
	 */
	public void addCalendarCommands(final SyncMonth drawabale)
	{
		// Customize
		JMenuItem customizeCalendarMenu = JFactory.newJMenu(Messages.getString("WindowFrame.PERSONALIZE"));
		popup.add(customizeCalendarMenu);
		// This call has no null check, unlike the text and small-month methods, so the month must
		// already have a template object.
		if (drawabale.GetTemplateObject().IsCustomizable())
		{
			JMenuItem loadItem = JFactory.newJMenuItem(Messages.getString("SyncMonth.INSERT_EVENT"));
			customizeCalendarMenu.add(loadItem);
			loadItem.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					try
					{
						// Insert and manage event both pass the Swing event on to the month's own
						// handlers, so this factory holds no calendar logic.
						drawabale.InsertEventActionPerformed(e);
					}
					catch (Throwable t)
					{
						Debug.debug(t);
					}
				}
			});
			
			JMenuItem manageItem = JFactory.newJMenuItem(Messages.getString("SyncMonth.MANAGE_EVENTS"));
			customizeCalendarMenu.add(manageItem);
			manageItem.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					try
					{
						drawabale.ManageEventActionPerformed(e);
					}
					catch (Throwable t)
					{
						Debug.debug(t);
					}
				}
			});
			
			addSeperator();
			
			JMenuItem prefItem = JFactory.newJMenuItem(Messages.getString("SyncMonth.DAYS_HEADER"));
			customizeCalendarMenu.add(prefItem);
			prefItem.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					try
					{
						// The four preference items that follow all follow one pattern: each
						// forwards to a different SyncMonth handler for day headers, colors and
						// fonts, day contents, or day style.
						drawabale.DaysHeaderActionPerformed(e);
					}
					catch (Throwable t)
					{
						Debug.debug(t);
					}
				}
			});
			
			prefItem = JFactory.newJMenuItem(Messages.getString("CalFrame.COLOR_SFONTS"));
			customizeCalendarMenu.add(prefItem);
			prefItem.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					try
					{
						drawabale.ColorsAndFontsActionPerformed(e);
					}
					catch (Throwable t)
					{
						Debug.debug(t);
					}
				}
			});
			
			prefItem = JFactory.newJMenuItem(Messages.getString("CalFrame.DATE_CONTENT"));
			customizeCalendarMenu.add(prefItem);
			prefItem.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					try
					{
						drawabale.DayContentsActionPerformed(e);
					}
					catch (Throwable t)
					{
						Debug.debug(t);
					}
				}
			});
			
			prefItem = JFactory.newJMenuItem(Messages.getString("CalFrame.DATE_STYLE"));
			customizeCalendarMenu.add(prefItem);
			prefItem.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					try
					{
						drawabale.DayStyleActionPerformed(e);
					}
					catch (Throwable t)
					{
						Debug.debug(t);
					}
				}
			});
		}
	}
	
	/**
	 * Adds a single settings item for a small month, under the same null and customizable check
	 * used for text. Its listener has no try block, so an exception from the handler reaches the
	 * Swing event dispatch thread.
	 */
	public void addSmallMonthCommands(final SmallSyncMonth drawable)
	{
		if ((drawable.GetTemplateObject() != null) && (drawable.GetTemplateObject().IsCustomizable()))
		{
			JMenuItem loadItem = JFactory.newJMenuItem(Messages.getString("SmallSyncMonth.MONTHE_THUMBNAIL_SETTINGS"));
			popup.add(loadItem);
			loadItem.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					drawable.MiniMonthPrefsSettingActionPerformed(e);
				}
			});
		}
	}
	
	/**
	 * Adds a remove-border item for one image and returns it to the caller.
	 */
	public JMenuItem addDeleteBorder(final BaseWindow theWindow, final DrawingPane theCanvas, final Drawabale drawabale)
	{
		JMenuItem deleteBorderItem = JFactory.newJMenuItem(Messages.getString("COMMAND_NAME_BORDER_REMOVE"));
		popup.add(deleteBorderItem);
		deleteBorderItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				try
				{
					// RemoveImageBorderCommand takes a Vector of images, so the single image is
					// wrapped in a one-element raw Vector. The cast inside the try block means a
					// template object that is not a TemplateImage is only logged.
					Vector v = new Vector();
					v.add((TemplateImage) drawabale.GetTemplateObject());
					RemoveImageBorderCommand command = new RemoveImageBorderCommand(theWindow, theCanvas, v);
					command.doIt();
				}
				catch (Throwable t)
				{
					Debug.debug(t);
				}
			}
		});
		return deleteBorderItem;
	}
}
