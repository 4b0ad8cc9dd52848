package com.bridevik.swing.multifilechooser;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A folder tree node: a folder counts as expandable before its children are read.
 */
public class MyMutableTreeNode extends DefaultMutableTreeNode
{
    public MyMutableTreeNode(UserObject userObject, boolean isFolder)
    {
        super(userObject, isFolder);
    }

    public boolean isLeaf()
    {
        return !getAllowsChildren();
    }
}
