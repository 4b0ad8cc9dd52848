/*
 * Builds the prints view's top toolbar. It has a centre panel with the navigation controller's
 * controls and a ButtonGroup of per-screen grid buttons, and the expanded form adds the menu
 * command panels. factoryMethod picks the expanded or traditional subclass from BaseUI's setting,
 * and the traditional one keeps the base layout. The base constructor calls the overridable
 * layoutComponents, which creates navigation and perPageControls, so initNavigation,
 * setNavigationStep and setPerPageListener work only after construction. When the opaque setting
 * is on, the background is a vertical gradient.
 */
package com.bridevik.plugins.labprints.ui;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.framework.main.TransparentBackground;
import com.bridevik.laf.BrideVikLookAndFeel;
import com.bridevik.platformui.BaseUI;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;
import com.bridevik.ui.CommonUIContext;
import com.bridevik.ui.MainToolbar;
import com.bridevik.ui.MainToolbarActionProvider;
import com.bridevik.utils.BridevikUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.Painter;

public class PrintsMainToolbar  extends JXPanel  {
    JPanel west = null;
    PrintsNavigationController navigation = null;
    ButtonGroup perPageControls = null;
    /**
     * Shared by all toolbars and read once, when the class loads.
     */
    private static final PortingUI.UISettings us = Porting.getPortingUI().getUISettings();

    int _width = 0;
    CommonUIContext commonUIContext = null;
    MainToolbarActionProvider actionProvider = null;


    public PrintsMainToolbar(CommonUIContext commonUIContext,
    		                                MainToolbarActionProvider mainToolbarActionProvider,
    		                                boolean bTransparent,
    		                                int width)
    {
        _width = width;
        this.commonUIContext = commonUIContext;
        this.actionProvider = mainToolbarActionProvider;

        setOpaque(LabPrintsUISettings.getInstance().bNavToolbarOpaque());
        // The flat color under the painter is the book browse panel color with its transparency
        // setting applied.
        if(isOpaque())
        	setBackground(us.getColorWithTransparency((((BrideVikLookAndFeel)UIManager.getLookAndFeel()).getUISettings()).
        			getBookBrowsePanelBGColor(), (((BrideVikLookAndFeel)UIManager.getLookAndFeel()).getUISettings()).getBookBrowsePanelTL()));

        layoutComponents();
        if (LabPrintsUISettings.getInstance().bNavToolbarOpaque())
        {
            setBackgroundPainter(new Painter(){
                public void paint(Graphics2D g, Object object, int w, int h) {
    				Rectangle drawrect = new Rectangle(0 , 0 , w, h);

    				// The start and end points share x = 0, so the gradient runs top to bottom:
    				// the lightest background color at the top and the light color at the bottom.
    				Point2D start = new Point2D.Float  (w * 0.0f, h * 0.0f);
    				Point2D end = new Point2D.Float    (w * 0.0f, h * 1.0f);
    				float[] dist = {0.0f, 1.0f};
    				Color[] ca = {us.getLightestBgColor(),
    						                          us.getLightColor()};
    				Paint p = Porting.getPortingVM().getGradientPaint(start, end, dist, ca);
    				g.setPaint(p);
    				g.fill(drawrect);
                }
            });
        }
    }


    public static PrintsMainToolbar factoryMethod(CommonUIContext commonUIContext,
            MainToolbarActionProvider mainToolbarActionProvider,
            boolean bTransparent,
            int width) {
        return BaseUI.getInstance().useExpandedToolBar() ?
                new PrintsMainToolbarExpanded(commonUIContext, mainToolbarActionProvider, bTransparent, width) :
                    new PrintsMainToolbarTreditional(commonUIContext, mainToolbarActionProvider, bTransparent, width);
    }


    public void initNavigation(OrderDisplayList list, int step)
    {
        navigation.setList(list);
        navigation.setStep(step);
    }

    public void setNavigationStep(int step)
    {
        navigation.setStep(step);
    }
    public void setPerPageListener(PropertyChangeListener listener)
    {
        // Attaches the listener to each grid button's Action, so it hears property changes of
        // those actions rather than button clicks.
        Enumeration<AbstractButton> e = perPageControls.getElements();
        while (e.hasMoreElements())
        {
            e.nextElement().getAction().addPropertyChangeListener(listener);
        }
    }

    /**
     * A transparent spacer pinned to width by 1 pixel for every size, so BoxLayout and FlowLayout
     * neither stretch nor shrink it.
     */
    private class HorizontalSeperator extends JPanel
    {

        public HorizontalSeperator(int width)
        {
            setPreferredSize(new Dimension(width,1));
            setMinimumSize(new Dimension(width,1));
            setMaximumSize(new Dimension(width,1));
            setSize(new Dimension(width,1));
            setOpaque(false);
        }
    }


    protected void layoutComponents()
    {
        // Fixes the height at 24 pixels, with the width given to the constructor.
        setPreferredSize(new Dimension(_width,24));

        setLayout(new BorderLayout());//top toolbar

        west = new JPanel();
        west.setOpaque(false);
        west.setLayout(new javax.swing.BoxLayout(west, BoxLayout.LINE_AXIS));
        west.setAlignmentX(LEFT_ALIGNMENT);
        // Two 5-pixel spacers give the west side a 10-pixel gap.
        west.add(new HorizontalSeperator(5));
        west.add(new HorizontalSeperator(5));

        JPanel top = makeNavigationPanel();

        JPanel east = new JPanel();
        east.setOpaque(false);
        east.setLayout(new javax.swing.BoxLayout(east, BoxLayout.LINE_AXIS));
        east.setAlignmentX(RIGHT_ALIGNMENT);

        JLabel l = new JLabel(Messages.getString("LABPRINTS_SHOW_PER_SCREEN") + " ");
        l.setForeground(BridevikUtils.getUISettings().getPanelFGColor());
        east.add(l);

        perPageControls = new ButtonGroup();

        // Putting the buttons in one ButtonGroup keeps at most one grid size selected.
        for (AbstractButton b : DisplayGrids.getControls())
        {
            perPageControls.add(b);
            east.add(b);
        }
        east.add(new HorizontalSeperator(10));
        add(east, BorderLayout.EAST);

        // The negative top inset lifts the navigation controls 5 pixels within the bar.
        top.setBorder(new EmptyBorder(-5,0,0,0));

        add(top, BorderLayout.CENTER);
        add(west, BorderLayout.WEST);
    }

    protected JPanel makeNavigationPanel()
    {
        navigation = new PrintsNavigationController();
        // Starts the step at the default grid's cell count; for example, a 4 by 3 grid gives 12.
        navigation.setStep(DisplayGrids.getDefaultGrid().width * DisplayGrids.getDefaultGrid().height);
        JPanel navigationPanel = new JPanel();
        navigationPanel.setOpaque(false);
        navigationPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        for (javax.swing.JComponent c : navigation.getControls())
        {
            navigationPanel.add(c);
        }
        return navigationPanel;
    }

    public ButtonGroup getPerPageControls()
    {
    	return perPageControls;
    }

    /**
     * Replaces the base layout with a single row on a TransparentBackground panel: grid buttons to
     * the west, navigation in the centre and menu command panels to the east.
     */
    public static class PrintsMainToolbarExpanded extends PrintsMainToolbar {
        public PrintsMainToolbarExpanded(CommonUIContext commonUIContext,
                MainToolbarActionProvider mainToolbarActionProvider,
                boolean bTransparent,
                int width) {
            super(commonUIContext, mainToolbarActionProvider, bTransparent, width);

            // layoutComponents is overridden here, so the base 24-pixel height is never set. The
            // height passed in is the one computed from this layout, and the look-and-feel
            // settings turn it into the final height.
            setPreferredSize(new Dimension(
                    getPreferredSize().width,
                    ((BrideVikLookAndFeel)UIManager.getLookAndFeel()).getUISettings().getMainToolbarExpandedHeight(getPreferredSize().height)));
        }

        @Override
        protected void layoutComponents() {
            setLayout(new BorderLayout(4, 4));
            JPanel p = new TransparentBackground();
            p.setLayout(new BorderLayout(0, 0));

            west = new JPanel();
            west.setLayout(new FlowLayout(FlowLayout.RIGHT));
            west.setOpaque(false);

            JLabel l = new JLabel(Messages.getString("LABPRINTS_SHOW_PER_SCREEN") + " ");
            l.setForeground(BridevikUtils.getUISettings().getPanelFGColor());
            west.add(l);

            perPageControls = new ButtonGroup();

            for (AbstractButton b : DisplayGrids.getControls())
            {
                perPageControls.add(b);
                west.add(b);
            }

            p.add(west, BorderLayout.WEST);

            JPanel top = makeNavigationPanel();

            p.add(top, BorderLayout.CENTER);

            javax.swing.JPanel panel = new javax.swing.JPanel();
            panel.setOpaque(false);
            panel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
            // Each menu panel is added only when the factory returns one, and a 32-pixel strut
            // separates the two.
            javax.swing.JComponent comp = MainToolbar.createMenuCommandsPanel(actionProvider);
            if (comp != null) {
                panel.add(SwingTools.wrapAtNaturalSize(comp));
            }
            panel.add(Box.createHorizontalStrut(32));
            comp = MainToolbar.createmenubarActionPanel(actionProvider, 3);
            if (comp != null) {
                panel.add(SwingTools.wrapAtNaturalSize(comp));
            }
            p.add(panel, BorderLayout.EAST);

            // The empty border leaves 2 pixels on each side and 4 below.
            JComponent cc = SwingTools.wrapWithBorder(p, BorderFactory.createEmptyBorder(0, 2, 4, 2));
            cc.setOpaque(false);
            add(cc);
        }

    }

    /**
     * Uses the base class layout and background unchanged.
     */
    public static class PrintsMainToolbarTreditional extends PrintsMainToolbar
    {
        public PrintsMainToolbarTreditional(CommonUIContext commonUIContext,
                MainToolbarActionProvider mainToolbarActionProvider,
                boolean bTransparent,
                int width) {
            super(commonUIContext, mainToolbarActionProvider, bTransparent, width);
        }

    }


}
