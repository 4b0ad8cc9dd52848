package com.bridevik.swing.JFolderChooser;

import com.bridevik.Messages;
import com.bridevik.swing.multifilechooser.JFileTree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The online photo services with their albums, under the folder tree of the file chooser. A chosen
 * album is announced as a chosen folder (its local folder, where its pictures are).
 */
public class JFolderList extends JPanel {
	private static final long serialVersionUID = 1L;
	private static JFolderList current = null;
	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	private final DefaultTreeModel model = new DefaultTreeModel(root);
	private final JTree tree = new JTree(model);

	public JFolderList() {
		super(new BorderLayout());
		current = this;
		addNode(root, new OnlineShellFolder(OnlineGalleryEntity.galleries, null, this));
		OnlineShellFolder online = (OnlineShellFolder) ((DefaultMutableTreeNode) root.getLastChild()).getUserObject();
		for (String service : new String[] { OnlineGalleryEntity.Picasa_2, OnlineGalleryEntity.Flicker, OnlineGalleryEntity.Facebook })
			addNode((DefaultMutableTreeNode) root.getLastChild(), new OnlineShellFolder(service, online, this));
		tree.expandPath(new TreePath(root));
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean exp, boolean leaf, int row, boolean focus) {
				super.getTreeCellRendererComponent(t, value, sel, exp, leaf, row, focus);
				Object o = ((DefaultMutableTreeNode) value).getUserObject();
				if (o instanceof MyShellFolder) {
					setText(((MyShellFolder) o).getName(MyShellFolder.m_fileView));
					setIcon(((MyShellFolder) o).getIcon(MyShellFolder.m_fileView));
				}
				return this;
			}
		});
		tree.addTreeWillExpandListener(new TreeWillExpandListener() {
			public void treeWillExpand(TreeExpansionEvent e) {
				fill((DefaultMutableTreeNode) e.getPath().getLastPathComponent());
			}

			public void treeWillCollapse(TreeExpansionEvent e) {
			}
		});
		// a chosen album's folder is listed as the file tree's chosen folder is
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				File folder = getSelectedFolder();
				if (folder != null) firePropertyChange(JFileTree.kDirectorySelected, null, folder);
			}
		});
		add(new JScrollPane(tree), BorderLayout.CENTER);
		setToolTipText(Messages.getString("OnlineGalleries.OnlineGalleries"));
	}

	private void addNode(DefaultMutableTreeNode parent, MyShellFolder folder) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(folder);
		if (!folder.isLeaf(MyShellFolder.m_fileView)) node.add(new DefaultMutableTreeNode("..."));
		parent.add(node);
	}

	/** Puts the folder's children under its node, in place of what was there. */
	private void fill(DefaultMutableTreeNode node) {
		if (!(node.getUserObject() instanceof MyShellFolder)) return;
		ArrayList<MyShellFolder> children = ((MyShellFolder) node.getUserObject()).getChildren();
		node.removeAllChildren();
		if (children != null) for (MyShellFolder child : children)
			addNode(node, child);
		model.nodeStructureChanged(node);
	}

	/** Shows the children an online folder has received. */
	public void expand(final MyShellFolder folder) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				java.util.Enumeration e = root.breadthFirstEnumeration();
				while (e.hasMoreElements()) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
					if (node.getUserObject() == folder) {
						fill(node);
						tree.expandPath(new TreePath(node.getPath()));
						return;
					}
				}
			}
		});
	}

	/** The folder of the pictures of the chosen tree node (an online album's local folder). */
	public File getSelectedFolder() {
		TreePath path = tree.getSelectionPath();
		Object o = path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		return (o instanceof MyShellFolder) ? ((MyShellFolder) o).getStorageFile() : null;
	}

	/** The window that holds the folder list shown last, the parent of the services' sign-in dialogs. */
	public static Container getParentWin() {
		return current == null ? null : SwingUtilities.getWindowAncestor(current);
	}
}
