/*
 * Renders nodes of the file tree with the default tree look, then replaces the text, and the icon
 * where one exists, with those of the node's UserObject.
 */
package com.bridevik.swing.multifilechooser;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows folders of the file tree with their system icon and name.
 */
public class MyTreeCellRenderer extends DefaultTreeCellRenderer
{
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus)
    {
        // Calling super first sets the colours, the font and the default leaf or folder icon; the
        // lines below only override them.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        Object o = (value instanceof DefaultMutableTreeNode) ? ((DefaultMutableTreeNode) value).getUserObject() : null;
        if (o instanceof UserObject)
        {
            setText(((UserObject) o).getName());
            // A node without an icon of its own keeps the default icon that super chose for its
            // leaf or expanded state.
            if (((UserObject) o).getIcon() != null)
                setIcon(((UserObject) o).getIcon());
        }
        return this;
    }
}
