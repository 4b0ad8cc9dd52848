package com.bridevik.ui;

import com.bridevik.laf.UICommandI;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The toolbar above an editor: cursor tools and special commands on the left, page navigation and
 * zoom in the middle, the menu commands and the application's menu actions on the right.
 */
public class MainToolbar extends JPanel
{
    private JComponent fNavigation = null;
    private final JPanel fWest, fCenter, fEast;

    protected MainToolbar(CommonUIContext context, MainToolbarActionProvider provider)
    {
        super(new BorderLayout(8, 0));
        setOpaque(false);

        JPanel west = fWest = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        west.setOpaque(false);
        if (context.getCursorController() != null)
            west.add(context.getCursorController().getControls());
        addButtons(west, provider.getAppCursorCommands());
        addButtons(west, provider.getSpecialCommands());
        add(west, BorderLayout.WEST);

        JPanel center = fCenter = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 2));
        center.setOpaque(false);
        if (context.getNavigationController() != null)
        {
            fNavigation = context.getNavigationController().getControls();
            center.add(fNavigation);
        }
        if (context.getPageZoomController() != null)
            center.add(context.getPageZoomController().getControls());
        add(center, BorderLayout.CENTER);

        JPanel east = fEast = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 2));
        east.setOpaque(false);
        JComponent commands = createMenuCommandsPanel(provider);
        if (commands != null)
            east.add(commands);
        JComponent actions = createmenubarActionPanel(provider, 1);
        if (actions != null)
            east.add(actions);
        add(east, BorderLayout.EAST);
    }

    /**
     * Where the three groups do not fit side by side, the commands on the right go to a second row,
     * and where the left group does not fit beside the middle one either, it goes to a row above.
     */
    public void doLayout()
    {
        int west = fWest.getPreferredSize().width, center = fCenter.getPreferredSize().width;
        boolean oneRow = west + center + fEast.getPreferredSize().width + 16 <= getWidth();
        boolean moved = place(fEast, oneRow ? BorderLayout.EAST : BorderLayout.SOUTH);
        moved |= place(fWest, (oneRow || west + center + 8 <= getWidth()) ? BorderLayout.WEST : BorderLayout.NORTH);
        if (moved)
            revalidate();
        super.doLayout();
    }

    private boolean place(JPanel group, String where)
    {
        if (where.equals(((BorderLayout) getLayout()).getConstraints(group)))
            return false;
        add(group, where);
        return true;
    }

    public static MainToolbar factoryMethod(CommonUIContext context, MainToolbarActionProvider provider)
    {
        return new MainToolbar(context, provider);
    }

    /** Hides (true) or shows the page navigation. */
    public void hideNavigationControls(boolean hide)
    {
        if (fNavigation != null)
            fNavigation.setVisible(!hide);
    }

    /** A row of buttons for the menu commands (null when there are none). */
    public static JComponent createMenuCommandsPanel(MainToolbarActionProvider provider)
    {
        List<Action> actions = provider.getMenuCommands();
        if (actions == null || actions.isEmpty())
            return null;
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
        panel.setOpaque(false);
        addButtons(panel, actions);
        return panel;
    }

    /** The application's menu actions as buttons in the given number of rows (null when none). */
    public static JComponent createmenubarActionPanel(MainToolbarActionProvider provider, int rows)
    {
        List<Action> actions = provider.getAppMenuActions();
        if (actions == null || actions.isEmpty())
            return null;
        JPanel panel = new JPanel(new GridLayout(Math.max(1, rows), 0, 2, 2));
        panel.setOpaque(false);
        addButtons(panel, actions);
        return panel;
    }

    private static void addButtons(JComponent panel, List<Action> actions)
    {
        if (actions == null)
            return;
        for (Action action : actions)
        {
            JButton button = new JButton(action);
            if (action instanceof UICommandI)
                ((UICommandI) action).prepareButtonLooks(button);
            panel.add(button);
        }
    }
}
