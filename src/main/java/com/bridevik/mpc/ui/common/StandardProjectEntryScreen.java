package com.bridevik.mpc.ui.common;

import com.bridevik.Messages;
import com.bridevik.mpc.main.ScreenTracker;
import com.bridevik.mpc.ui.actions.AbstractProjectAction;
import com.bridevik.mpc.ui.actions.DeleteProjectAction;
import com.bridevik.mpc.ui.actions.ExportProjectAction;
import com.bridevik.mpc.ui.actions.ImportProjectAction;
import com.bridevik.mpc.ui.actions.NewProjectAction;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.platform.LocalizationSupport;
import com.bridevik.spi.ProjectItem;
import com.bridevik.spi.ProjectProviderSPI;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * The screen of one product in the all-in-one window: a banner, the product's projects and the
 * New, Import, Export and Delete buttons.
 */
@SuppressWarnings("serial")
public class StandardProjectEntryScreen extends JPanel
{
	private ProjectProviderSPI provider;
	private String banner;
	private String bannerPL;
	private String bannerProduct;
	private String typeName;
	private ProjectItemList projectItemList = null;

	/**
	 * @param banner the banner image (name without ".png", private-label folders first)
	 * @param bannerPL message key of the private label's banner text
	 * @param bannerProduct message key of the product's banner text
	 * @param typeName the product's name, shown when neither banner text is defined
	 */
	public StandardProjectEntryScreen(ProjectProviderSPI provider, String banner, String bannerPL, String bannerProduct, String typeName)
	{
		this.provider = provider;
		this.banner = banner;
		this.bannerPL = bannerPL;
		this.bannerProduct = bannerProduct;
		this.typeName = typeName;
	}

	public void init()
	{
		setLayout(new BorderLayout());
		setOpaque(false);
		// the list is read when the screen is shown: reading it while the window is built would
		// write empty project lists before the start's content update moves older versions' books
		projectItemList = new ProjectItemList(new DefaultListModel());
		add(buildBanner(), BorderLayout.NORTH);
		JScrollPane scroller = new JScrollPane(projectItemList);
		scroller.setBorder(BorderFactory.createEmptyBorder());
		add(scroller, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 6));
		buttons.setOpaque(false);
		buttons.add(makeButton(new NewProjectAction(provider, projectItemList)));
		buttons.add(makeButton(new ImportProjectAction(provider, projectItemList)));
		buttons.add(makeButton(new ExportProjectAction(provider, projectItemList)));
		buttons.add(makeButton(new DeleteProjectAction(provider, projectItemList)));
		add(buttons, BorderLayout.SOUTH);
	}

	public ProjectItemList getProjectItemList()
	{
		return projectItemList;
	}

	/**
	 * Reads the product's projects again; a project that is open keeps its open item.
	 */
	public void loadProjectItemList()
	{
		DefaultListModel data = projectItemList.getData();
		data.clear();
		for (ProjectItem item : provider.getProjectsList())
		{
			if (item.getProjectProvider() == null)
				item.setProjectProvider(provider);
			for (ProjectItem open : ScreenTracker.getInstance().getProjects(provider))
			{
				if (open.getName() != null && open.getName().equals(item.getName()))
					item = open;
			}
			data.addElement(item);
		}
		projectItemList.clearSelection();
	}

	private JComponent buildBanner()
	{
		JPanel result = new JPanel(new BorderLayout());
		result.setOpaque(false);
		File image = ApplicationSupport.getFileFromEitherPLFolder(banner + ".png");
		if (!image.exists())
			image = new File(ApplicationSupport.getResourceFolder(), banner + ".png");
		if (image.exists())
			result.add(new JLabel(new ImageIcon(image.getPath())), BorderLayout.WEST);
		JPanel text = new JPanel();
		text.setLayout(new BoxLayout(text, BoxLayout.Y_AXIS));
		text.setOpaque(false);
		text.setBorder(BorderFactory.createEmptyBorder(8, 12, 8, 12));
		boolean hasText = false;
		String[] keys = { bannerPL, bannerProduct };
		for (int i = 0; i < keys.length; i++)
		{
			if (LocalizationSupport.hasString(keys[i]))
			{
				text.add(new JLabel(Messages.getString(keys[i])));
				hasText = true;
			}
		}
		if (!hasText)
		{
			JLabel name = new JLabel(typeName, SwingConstants.LEFT);
			name.setFont(name.getFont().deriveFont(Font.BOLD, 18f));
			text.add(name);
		}
		result.add(text, BorderLayout.CENTER);
		return result;
	}

	private JButton makeButton(AbstractProjectAction action)
	{
		JButton button = new JButton(action);
		button.setText(action.getText());
		button.setIcon(new ImageIcon(new File(ApplicationSupport.getResourceFolder(), action.getIcon()).getPath()));
		button.setRolloverIcon(new ImageIcon(new File(ApplicationSupport.getResourceFolder(), action.getMouseOverIcon()).getPath()));
		button.setDisabledIcon(new ImageIcon(new File(ApplicationSupport.getResourceFolder(), action.getDisabledIcon()).getPath()));
		button.setForeground(action.getColor());
		button.setHorizontalTextPosition(SwingConstants.RIGHT);
		button.setContentAreaFilled(false);
		button.setBorderPainted(false);
		button.setFocusable(false);
		return button;
	}
}
