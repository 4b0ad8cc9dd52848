/*
 * Shows a rollover popup of the open projects next to the button, and switches to a project when
 * the user picks it. Entering the button rebuilds the popup from ScreenTracker's current project
 * set and shows it to the right of the button. A later press re-shows that same popup at the same
 * location. Leaving the button, or leaving the popup itself, hides it. The menu and menuLocation
 * fields carry the popup from the hover that builds it to these later events.
 */
package com.bridevik.mpc.ui;

import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.mpc.main.ScreenTracker;
import com.bridevik.mpc.ui.common.OpenProjectsListCellRenderer;
import com.bridevik.mpc.ui.common.ProjectItemList;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.porting.Porting;
import com.bridevik.spi.ProjectItem;
import com.bridevik.swing.JMinimizingButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JMinimizingOpenProjectButton extends JMinimizingButton
{
 /**
  * Null until the first mouse-enter; each mouse-enter replaces it with a freshly built popup.
  */
 JPopupMenu menu = null;
 /**
  * Set in the same mouse-enter as menu, so it is never null when menu is non-null and
  * performButtonPressed can read it.
  */
 Point menuLocation = null;


/* (non-Javadoc)
 * @see com.bridevik.swing.JMinimizingButton#setTextColor()
 */
@Override
protected void setTextColor()
{
      // Normal label colour is the UI's dark colour.
      text.setForeground(Porting.getPortingUI().getUISettings().getDarkColor());
        
}

 @Override
 protected void setMOTextColor()
 {
     // On mouse-over the label switches to the lightest background colour.
     text.setForeground(Porting.getPortingUI().getUISettings().getLightestBgColor());
 }

	public JMinimizingOpenProjectButton()
	{
		// Normal and mouse-over icons are loaded by file path from the application resource
		// folder.
		super(Messages.getString("OPEN_PROJECTS"), new ImageIcon(new File(ApplicationSupport.getResourceFolder(), "openProjects.png").getPath()),
  										   new ImageIcon(new File(ApplicationSupport.getResourceFolder(), "openProjects_mo.png").getPath()), null);
  			setOpaque(true);
	}


/* (non-Javadoc)
 * @see com.bridevik.swing.JMinimizingButton#performButtonPressed(java.awt.event.MouseEvent)
 */
@Override
public void performButtonPressed(MouseEvent e)
{
 // Re-shows the popup built on the last mouse-enter; before any hover there is nothing to show.
 if (menu != null)
 	showMenu(menuLocation.x, menuLocation.y);
}

/* (non-Javadoc)
 * @see com.bridevik.swing.JMinimizingButton#performButtonSelected()
 */
@Override
public void performButtonSelected()
{
}


/* (non-Javadoc)
 * @see com.bridevik.swing.JMinimizingButton#thisMouseEntered(java.awt.event.MouseEvent)
 */
@Override
public void thisMouseEntered(MouseEvent e)
{
getModel().setRollover(true);
repaint();
// Sends mouseExited with a null event to the component returned by getMouseListner, so that
// component's handler must accept null.
Component c = this.getMouseListner();
if (c != null)
	((MouseListener)c).mouseExited(null);

final Set<ProjectItem> projects = ScreenTracker.getInstance().getProjects(); 
menu = new JPopupMenu();
// Forces a heavyweight popup window rather than a lightweight one painted in the layered pane.
menu.setLightWeightPopupEnabled(false);
menu.setLayout(new BorderLayout());
menu.addMouseListener(new MouseAdapter()
{
	public void mouseEntered(MouseEvent e) {}
	
	public void mouseExited(MouseEvent e)
    {
     // Hides the popup only when the exit point lies outside the bounds it checks; mouse-enter on
     // the popup does nothing.
     if (false == ((JComponent) e.getSource()).getBounds().contains(e.getPoint()))
      hideMenu();
    }
});

// A null or empty project set falls through to the placeholder item.
if ((projects != null)&&(projects.size() > 0))
{
  DefaultListModel model = new DefaultListModel();
  for (ProjectItem project : projects)
   model.addElement(project);

  final JList projectsList = new ProjectItemList(model);
  projectsList.setOpaque(false);
  projectsList.setCellRenderer(new OpenProjectsListCellRenderer());
  Dimension defaultCellSize = ((OpenProjectsListCellRenderer)projectsList.getCellRenderer()).getDefaultSize();
  // Pads the renderer's default cell by 56 px across and 24 px down, e.g. 100x80 becomes 156x104.
  defaultCellSize.setSize(defaultCellSize.width + 56, defaultCellSize.height + 24);

  projectsList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
  projectsList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
  // Horizontal wrap with a row count of -1 lets the list place as many cells per row as its width
  // allows.
  projectsList.setVisibleRowCount(-1);
  projectsList.setFixedCellWidth(defaultCellSize.width);
  projectsList.setFixedCellHeight(defaultCellSize.height);
  // Preferred width is one cell per project in a single row, e.g. 3 projects of 156 px give
  // 468x104; the scroll pane scrolls sideways when that is too wide.
  projectsList.setPreferredSize(new Dimension(defaultCellSize.width * projects.size(), defaultCellSize.height));
  projectsList.setDragEnabled(false);
  projectsList.addListSelectionListener(new ListSelectionListener()
  {
   public void valueChanged(ListSelectionEvent e)
    {
    ProjectItem item = (ProjectItem) projectsList.getSelectedValue();
    // Selection is null when it is cleared, so only a real pick hides the popup and switches
    // screen.
    if (item != null)
    	{
    	hideMenu();
    	ScreenTracker.getInstance().switchScreen(item);
    	}
  } });

  JPanel panel = JFactory.newJPanel();
  panel.setLayout(new BorderLayout());
  panel.setOpaque(true);
  panel.setBackground(Porting.getPortingUI().getProjectPanelSettings().getMOColor());
  JScrollPane scroller = new JScrollPane(projectsList, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  panel.add(scroller, BorderLayout.CENTER);
  menu.add(panel, BorderLayout.CENTER);

  // Places the project strip at the button's right edge, raised 68 px above its top.
  menuLocation = new Point(this.getSize().width, -68);                                                  
 }
else
{
  // Placeholder shown at the button's top-right corner when there are no projects.
  menu.add(new JMenuItem(Messages.getString("MENU_NO_PROJECTS")));
  menuLocation = new Point(this.getSize().width, 0);
}
showMenu(menuLocation.x, menuLocation.y);

}

/* (non-Javadoc)
 * @see com.bridevik.swing.AbstractMinimizingButton#thisMouseExited(java.awt.event.MouseEvent)
 */
@Override
protected void thisMouseExited(MouseEvent e)
{
// Maps the exit point into the popup's coordinates before testing it against the popup's bounds.
super.thisMouseExited(e);

// convert event to menu
MouseEvent menuSpaceEvent = SwingUtilities.convertMouseEvent(this, e, menu);
// get menu bounding rectangle    
Rectangle menuBounds = menu.getBounds();
// enlarge it and check if the mouse is inside
int growth = Porting.getPorting().getPlatform() == 1 ? 130:1;
// Grows the bounds by 130 px on every side when getPlatform() returns 1, otherwise by 1 px, so
// small moves toward the popup do not close it.
menuBounds.grow(growth, growth);
if (false == menuBounds.contains(menuSpaceEvent.getPoint()))
   hideMenu();                                  
}

private void showMenu(int x, int y)
{
		if (menu != null)
			menu.show(this, x, y);
}
 
private void hideMenu()
{
      if (menu != null)
    	  menu.setVisible(false);
}


@Override
protected void paintComponent(Graphics g)
{
	super.paintComponent(g);
	
	 g.setColor(text.getForeground());
	 final Dimension size = this.getSize();
     final int arrowSize = 4;
     final int nPoints = 3;
     // Fills a right triangle in the top-right corner, in the label's current colour: with
     // arrowSize 4 the corners are (w-12,0), (w,0) and (w,12).
     final int[] xPoints = {size.width - 3*arrowSize, size.width, size.width};                 
     final int[] yPoints = {0, 0, 3*arrowSize };
     g.fillPolygon(xPoints, yPoints, nPoints);

}

}
