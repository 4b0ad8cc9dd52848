package com.bridevik.laf;

import com.dordefen.shared.image.MemoryManager;
import com.bridevik.Messages;
import com.bridevik.browser.ShoppingCartPanel;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.swing.multifilechooser.JMultiFilePane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

/**
 * The colours of the program and how its controls are prepared. A colour named in the private
 * label's uicolors.xml (UICOLORS map, e.g. "PanelFGColor") replaces the built-in one.
 */
public class UISettings
{
    public UISettings()
    {
    }

    /** The colour of the private label's UICOLORS entry under name, else the given default. */
    protected Color getColor(String name, Color defaultColor)
    {
        try
        {
            Map colors = PrivateLabelManager.getUIColors();
            Object value = (colors == null) ? null : colors.get(name);
            if (value instanceof Color)
                return (Color) value;
        }
        catch (Throwable t)
        {
            // no private label loaded: the built-in colour
        }
        return defaultColor;
    }

    public Color getPanelFGColor()
    {
        return getColor("PanelFGColor", Color.BLACK);
    }

    public Color getPanelBGColor()
    {
        return getColor("PanelBGColor", new Color(0xE6E6E6));
    }

    public Color getHighlightColor()
    {
        return getColor("HighlightColor", new Color(0x1F6FB2));
    }

    public Color getDefaultElementBorderColor()
    {
        return getColor("DefaultElementBorderColor", new Color(0xF08C00));
    }

    public Color getCurrentStepProgressColor()
    {
        return getColor("CurrentStepProgressColor", getHighlightColor());
    }

    public Color getSpalshVersionColor()
    {
        return getColor("SpalshVersionColor", Color.DARK_GRAY);
    }

    public Color getSpalshScreenProgressColor()
    {
        return getColor("SpalshScreenProgressColor", Color.BLACK);
    }

    public Color getBookBrowsePanelBGColor()
    {
        return getColor("BookBrowsePanelBGColor", getPanelBGColor());
    }

    public TransparencyLevel getBookBrowsePanelTL()
    {
        return TransparencyLevel.MEDIUM_TRANSPARENCY;
    }

    public Border getHighlightBorder()
    {
        return BorderFactory.createLineBorder(getHighlightColor(), 2);
    }

    /** The tiled desktop image of the main window, in the resource folder. */
    public String getDesktopHub()
    {
        return "desktop.jpg";
    }

    /** The text of the send-to-print action; null leaves it to the private label settings. */
    public String getSendToText()
    {
        return null;
    }

    public String getPreflightButtonName()
    {
        return Messages.getString("PREFLIGHT");
    }

    public boolean bUseDefaultWizard()
    {
        return true;
    }

    public int getTextEditHeight()
    {
        return 400;
    }

    public int getMainToolbarExpandedHeight(int height)
    {
        return height;
    }

    public ListCellRenderer getTextListCellRenderer()
    {
        return new DefaultListCellRenderer();
    }

    /** Gives a combo box its editor and renderer (either may be null: kept as it is). */
    public void fixComboBox(JComboBox combo, ComboBoxEditor editor, ListCellRenderer renderer)
    {
        if (editor != null)
            combo.setEditor(editor);
        if (renderer != null)
            combo.setRenderer(renderer);
        combo.setForeground(getPanelFGColor());
    }

    public void fixSliderSize(JSlider slider)
    {
        Dimension d = new Dimension(120, slider.getPreferredSize().height);
        slider.setPreferredSize(d);
        slider.setMaximumSize(d);
    }

    public void fixAppToolbar(JToolBar toolbar)
    {
        toolbar.setOpaque(false);
        toolbar.setBorderPainted(false);
    }

    /** A text button drawn without its own background. */
    public void prepareTransparentTextButton(JButton button)
    {
        button.setContentAreaFilled(false);
        button.setOpaque(false);
        button.setForeground(getPanelFGColor());
    }

    /** A text button on the highlight colour. */
    public void prepareColorTextButton(JButton button)
    {
        button.setBackground(getHighlightColor());
        button.setForeground(Color.WHITE);
        button.setOpaque(true);
        // the look and feel blends both colours half into its own unless told otherwise
        button.putClientProperty(org.jvnet.substance.SubstanceLookAndFeel.COLORIZATION_FACTOR, Double.valueOf(1.0));
    }

    public void preparePlaceOrderButton(JButton button)
    {
        prepareColorTextButton(button);
        button.setFont(button.getFont().deriveFont(Font.BOLD));
    }

    public ShoppingCartPanel getShoppingCartPanel(String url)
    {
        return new ShoppingCartPanel(url);
    }

    public ShoppingCartPanel getShoppingCartPanel(String url, int browserType)
    {
        return new ShoppingCartPanel(url);
    }

    public JMultiFilePane getJMultiFilePane(File dir, boolean showPicturePane, boolean showToolPane, int splitType,
                                            int targetImages, String title)
    {
        return new JMultiFilePane(dir, showPicturePane, splitType, targetImages,
                                  MemoryManager.getImageLoader().getImageCache(), MemoryManager.getImageMetadataCache());
    }
}
