/*
 * Shows a product's projects as a wrapping grid of thumbnail cells backed by a DefaultListModel,
 * and sends open requests from double clicks and Enter through ScreenTracker. Opening follows the
 * provider's one-project-at-a-time rule, registers this list as a change listener on the opened
 * item, and then hands the item to the tracker. Later property events keep the item, the tracker's
 * title and price, and the thumbnail cache current. A save-as puts a new item into both the model
 * and the tracker. Thumbnails are scaled to fit a square and cached per item, and the whole cache
 * is dropped when any late image arrives.
 */
package com.bridevik.mpc.ui.common;

import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.mpc.main.ScreenTracker;
import com.bridevik.mpc.utils.misc.ProjectList;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.spi.AbstractProjectItem;
import com.bridevik.spi.ProjectItem;
import com.bridevik.spi.ProjectProviderSPI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingConstants;

/**
 * The projects of a product as a list of thumbnails with name and date. A double click (or Enter)
 * opens the selected project, or shows it again when it is open already.
 */
@SuppressWarnings("serial")
public class ProjectItemList extends ProjectList implements PropertyChangeListener
{
	/**
	 * Side of the square a thumbnail is shrunk to fit; the cell's image label adds 8 pixels to it.
	 */
	private static final int kThumbSize = 133;
	/**
	 * Scaled icons keyed by item; entries are removed one at a time on thumbnail changes and all
	 * at once when a late image loads.
	 */
	private Map<ProjectItem, ImageIcon> thumbnails = new HashMap<ProjectItem, ImageIcon>();

	public ProjectItemList(ListModel model)
	{
		super();
		setModel(model);
		setLayoutOrientation(JList.HORIZONTAL_WRAP);
		// With HORIZONTAL_WRAP, a visible row count of -1 fits as many cells per row as the width
		// allows and wraps the rest.
		setVisibleRowCount(-1);
		setCellRenderer(new ProjectItemRenderer());
		addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// A double click fires this with counts 1 then 2, so only the second opens; a
				// third click gives 3 and does nothing.
				if (e.getClickCount() == 2)
					openSelected();
			}
		});
		addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					openSelected();
			}
		});
	}

	public DefaultListModel getData()
	{
		// The cast holds only while the model given to the constructor is a DefaultListModel.
		return (DefaultListModel) getModel();
	}

	private void openSelected()
	{
		Object item = getSelectedValue();
		if (item instanceof AbstractProjectItem)
			openProject((AbstractProjectItem) item);
	}

	/**
	 * Opens the project through its provider and tells the tracker. A product that keeps one
	 * project open at a time shows its open project instead.
	 */
	public void openProject(AbstractProjectItem item)
	{
		ScreenTracker tracker = ScreenTracker.getInstance();
		// An item already open is only brought forward, without a second call to its provider.
		if (tracker.isProjectOpen(item))
		{
			tracker.switchScreen(item);
			return;
		}
		ProjectProviderSPI provider = item.getProjectProvider();
		// Example: a single-project product has A open and the user opens B; A is shown with a
		// message naming it, and B stays closed.
		if (!provider.allowsMultipleProjects() && tracker.hasProjects(provider))
		{
			// Index 0 is the first of the provider's projects in the tracker's insertion order.
			ProjectItem open = tracker.getProjects(provider).get(0);
			tracker.switchScreen(open);
			SwingTools.showMessageDialog(ApplicationHost.getInstance().getFirstWindow(),
					MessageFormat.format(Messages.getString("PROJECT_CLOSE_NEW"), open.getName()), Messages.getString("CLOSE"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		tracker.showProgressIndicator(true);
		// Listener and tracker registration happen only after the provider reports success, so a
		// refused open leaves the tracker unchanged.
		if (provider.openProjectItem(item))
		{
			item.addChangeListener(this);
			provider.addProjectItemListener(item);
			tracker.projectOpened(item);
		}
		tracker.showProgressIndicator(false);
	}

	/**
	 * Follows the changes the product reports of an opened project.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		AbstractProjectItem item = (AbstractProjectItem) evt.getSource();
		String property = evt.getPropertyName();
		// Property names are compared ignoring case.
		if (property.equalsIgnoreCase(ProjectItem.SAVE_AS_PROPERTY))
		{
			String name = (String) evt.getNewValue();
			// Strips the text after the last dot unless the dot is the first character:
			// "Trip.book" becomes "Trip", while ".book" stays as it is.
			name = name.lastIndexOf(".") > 0 ? name.substring(0, name.lastIndexOf(".")) : name;
			AbstractProjectItem copy = (AbstractProjectItem) item.getProjectProvider().retrieveProjectItem(name);
			// The copy is set up from the old item before the old item is set up from the copy;
			// then the copy joins the list and takes the old item's place and screen in the
			// tracker.
			copy.setupItem(item);
			item.setup(copy);
			getData().addElement(copy);
			ScreenTracker.getInstance().replaceProject(item, copy);
		}
		else
		{
			// A save event carries the saved name, so it is handled like a rename.
			if (property.equalsIgnoreCase(ProjectItem.NAME_PROPERTY) || property.equalsIgnoreCase(ProjectItem.SAVE_PROPERTY))
				item.setName((String) evt.getNewValue());
			else if (property.equalsIgnoreCase(ProjectItem.DESCRIPTION_PROPERTY))
				item.setDescription((String) evt.getNewValue());
			else if (property.equalsIgnoreCase(ProjectItem.THUMBNAIL_PROPERTY))
			{
				item.setThumbnail((File) evt.getNewValue());
				// Dropping the cached icon makes the next paint rebuild it from the new file.
				thumbnails.remove(item);
			}
			// The tracker updates the window title and the price only when this item is the one
			// shown.
			ScreenTracker.getInstance().projectChanged(item);
		}
		// Runs for every event, including property names that no branch handles.
		repaint();
	}

	/**
	 * The thumbnail of a project, made once; until the product has it ready the list is repainted
	 * when it arrives.
	 */
	ImageIcon getThumbnail(ProjectItem item)
	{
		ImageIcon result = thumbnails.get(item);
		if (result == null)
		{
			BufferedImage image = null;
			try
			{
				image = item.getThumbnailImage(new LoaderNotifier()
				{
					public void setBusy(boolean busy)
					{
					}

					public void updateImage(int ticket, String id, File file)
					{
						// A late image clears the whole cache, not one entry, and the repaint
						// makes every cell ask again.
						thumbnails.clear();
						repaint();
					}
				});
			}
			catch (Throwable e)
			{
				// Any Throwable while fetching, even an Error, falls back to the stored thumbnail
				// file below.
				image = null;
			}
			// The loaded image wins; the stored file is used only when no image came back and the
			// file exists.
			if (image == null && item.getThumbnail() != null && item.getThumbnail().exists())
				result = new ImageIcon(item.getThumbnail().getPath());
			else if (image != null)
				result = new ImageIcon(image);
			if (result != null && (result.getIconWidth() > kThumbSize || result.getIconHeight() > kThumbSize))
			{
				// Example: a 400 by 200 image gives scale min(133/400, 133/200) = 0.3325, so 133
				// by 67 (66.5 rounded up); images within 133 on both sides stay unscaled.
				float scale = Math.min((float) kThumbSize / result.getIconWidth(), (float) kThumbSize / result.getIconHeight());
				result = new ImageIcon(result.getImage().getScaledInstance(Math.round(result.getIconWidth() * scale),
						Math.round(result.getIconHeight() * scale), java.awt.Image.SCALE_SMOOTH));
			}
			// With neither an image nor a file nothing is cached, so each paint tries again.
			if (result != null)
				thumbnails.put(item, result);
		}
		return result;
	}

	/**
	 * A cell: the thumbnail above the name and the date.
	 */
	class ProjectItemRenderer implements ListCellRenderer
	{
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			// A fresh component tree is built for every cell each time the list paints.
			ProjectItem item = (ProjectItem) value;
			JLabel image = new JLabel(getThumbnail(item), SwingConstants.CENTER);
			image.setPreferredSize(new Dimension(kThumbSize + 8, kThumbSize + 8));
			JPanel panel = new JPanel(new BorderLayout(2, 2));
			panel.setOpaque(false);
			panel.add(image, BorderLayout.CENTER);
			JLabel name = new JLabel(item.getName(), SwingConstants.CENTER);
			JLabel date = new JLabel(item.getDate(), SwingConstants.CENTER);
			name.setForeground(us.getLightestGrayColor());
			date.setForeground(us.getLightestGrayColor());
			JPanel text = new JPanel(new BorderLayout());
			text.setOpaque(false);
			text.add(name, BorderLayout.NORTH);
			text.add(date, BorderLayout.SOUTH);
			panel.add(text, BorderLayout.SOUTH);
			JComponent result = SwingTools.wrapWithInset(panel, 2);
			// A selected cell gets a 1-pixel rounded outline between its two 2-pixel insets.
			if (isSelected)
				result = SwingTools.wrapWithBorder(result, BorderFactory.createLineBorder(us.getLightestGrayColor(), 1, true));
			return SwingTools.wrapWithInset(result, 2);
		}
	}
}
