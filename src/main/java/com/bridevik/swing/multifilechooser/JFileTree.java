/*
 * Shows the file system's folders as a JTree under a "My Computer" node, loading one level of
 * children at a time. createTree adds the file system's first root and every drive, each with its
 * direct subfolders. Expanding a node reloads its children through the will-expand listener.
 * openInDir walks from the top down to a given folder, loading each level on the way, and fOpening
 * keeps that listener from reloading meanwhile. Selecting a node fires kDirectorySelected with the
 * folder and makes it MyJFileChooser's default directory, and JDirectoryList reacts to the same
 * property name.
 */
package com.bridevik.swing.multifilechooser;

import com.dordefen.shared.util.MyFileSystem;
import com.bridevik.porting.Porting;
import com.bridevik.swing.MyJFileChooser;

import java.awt.FlowLayout;
import java.io.File;
import java.util.Enumeration;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class JFileTree extends JPanel implements TreeSelectionListener
{
	/**
	 * Fired here when a node is selected, and by JDirectoryList on a folder double-click.
	 */
	public static final String kDirectorySelected = "DirectorySelected";
	JTree tree;
	DefaultMutableTreeNode treeTop;
	FileSystemView fsv = FileSystemView.getFileSystemView();
	MyFileSystem fileSystem = new MyFileSystem();

	public JFileTree(File base, File dir) {
		//TODO: We can delete base & dir params from JFileTree
		super();
		treeTop = createTree();
		// A JTree built from a node gets a DefaultTreeModel, which the casts to DefaultTreeModel
		// below rely on.
		tree = new JTree(treeTop);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(this);
		setOpaque(false);
		add(tree);

		setLayout(new FlowLayout(FlowLayout.LEFT));
		Porting.getPorting().setTreeLookAndFeel(tree);

		tree.setCellRenderer(new MyTreeCellRenderer());
		// Children are loaded lazily when a node is expanded
		tree.addTreeWillExpandListener(new TreeWillExpandListener() {
			public void treeWillCollapse(TreeExpansionEvent event) {
			/*nothing*/
			}

			public void treeWillExpand(TreeExpansionEvent event) {
				// while openInDir walks down, the nodes it found are already loaded and must stay
				if (fOpening) {
					return;
				}
				TreePath path = event.getPath();
				Object node = path.getLastPathComponent();
				if ( node instanceof DefaultMutableTreeNode ){
					Object o = ((DefaultMutableTreeNode)node).getUserObject();
					if(o instanceof UserObject){
						// Reloads the children on each expansion, so folders changed on disk show
						// up. The model is then told the node's structure changed.
						addNodes( (DefaultMutableTreeNode) node, ((UserObject)o).getFile());
						((javax.swing.tree.DefaultTreeModel) tree.getModel()).nodeStructureChanged((DefaultMutableTreeNode) node);
					}
				}
			}
			
		});
	}
	public static JFileTree factoryMethod(File base, File dir) {
		return new JFileTree(base, dir);
	}

	
	private File[] getFileList(File dir) {
		File[] list = null;
		try {
			// Passing true to getFiles leaves out hidden files.
			list = fsv.getFiles(dir, true);
			for (int i = 0; i < list.length; i++) {
				if (list[i].isFile()) {
					// Regular files become null instead of being removed, so the array keeps its
					// length and callers skip nulls. Any failure, such as an unreadable folder,
					// gives null.
					list[i] = null;
				}
			}
		} catch (Exception e) {
			list = null;
		}
		return list;

	}
	/**
	 * level is how many levels to load: 1 adds only direct children, each with no children of its
	 * own, and 0 adds nothing.
	 */
	private void addNodes(DefaultMutableTreeNode root, File dir, int level) {
		if (level > 0) {
			File[] files = getFileList(dir);
			if (files != null && files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					if (files[i] != null) {
						DefaultMutableTreeNode node = generateNode(files[i]);
						addNodes(node, files[i], level - 1);
						root.add(node);
					}
				}
			}
		}
	}
	private void addNodes(DefaultMutableTreeNode root, File dir) {
		// Clearing first keeps a reload from adding the same children twice.
		root.removeAllChildren();
		addNodes(root, dir, 1);
	}

	private DefaultMutableTreeNode generateNode(File f) {
		return new MyMutableTreeNode(
				new UserObject(f), f.isDirectory());
	}

	private DefaultMutableTreeNode createTree() {
		File[] drives = File.listRoots();
		File[] roots = new File[drives.length + 1];
		// The file system's first root goes in slot 0 and the drives shift up by one, so two
		// drives give an array of three.
		roots[0] = fsv.getRoots()[0];
		for (int i=1; i< roots.length; i++) {
			roots[i] = drives[i -1];
		}
		DefaultMutableTreeNode top = new DefaultMutableTreeNode("My Computer");
		for (int i = 0; i < roots.length; i++) {
			// where the file system's root is also a drive (one "/"), it is listed once
			if (i > 0 && roots[i].equals(roots[0])) {
				continue;
			}
			DefaultMutableTreeNode node = generateNode(roots[i]);
			addNodes(node, roots[i]);
			top.add(node);
		}
		return top;
	}

	private File getParent(File file, int level) {
		if (level == 1) {
			return file;
		} else {
			// Walks up level - 1 parents: for /a/b/c, level 1 gives /a/b/c and level 2 gives /a/b.
			return getParent(file.getParentFile(), level -1);
		}
	}

	private int countDepth(File file) {
		if (file.getParentFile() == null) {
			return 1;
		} else {
			// Counts the path's elements including the root, so /a/b/c gives 4.
			return countDepth(file.getParentFile()) + 1;
		}
	}

	/** Set while openInDir walks down the tree (expanding then does not reload nodes). */
	private boolean fOpening = false;

	public void openInDir(File dir) {
		if (dir.isDirectory() ) {
			int depth = countDepth(dir);
			DefaultMutableTreeNode foundNode = treeTop;
			fOpening = true;
			try {
			// Runs from the root down: for /a/b/c the depth is 4, so the loop looks for /, /a,
			// /a/b and then /a/b/c. A level that is not found leaves foundNode unchanged, and the
			// walk ends at the deepest match.
			for (int i = depth; i > 0; i--) {
				Enumeration enumarator = foundNode.children();
				File lookFor = getParent(dir,  i);
				while (enumarator.hasMoreElements()) {
					DefaultMutableTreeNode leaf =
						(DefaultMutableTreeNode) enumarator.nextElement();
					Object leafObject = leaf.getUserObject();
					if (leafObject instanceof UserObject) {
						if ( ((UserObject) leafObject).getFile().equals(lookFor)) {
							foundNode = leaf;
							// Loads the match's children, so the next level has nodes to search.
							addNodes(leaf, lookFor);
							((javax.swing.tree.DefaultTreeModel) tree.getModel()).nodeStructureChanged(leaf);
							break;
						}
					}
				}
			}
			TreeNode[] treeNodes = foundNode.getPath();
			// A path of length 1 means only the top node was reached, and then nothing is
			// selected.
			if (treeNodes.length > 1) {
				// the whole path from the root, so the tree shows it open down to dir
				TreePath path = new TreePath(treeNodes);
				// Expanding the parent would otherwise reload its children through the will-expand
				// listener and leave foundNode outside the tree.
				tree.expandPath(path.getParentPath());
				// This changes the selection, so valueChanged fires kDirectorySelected for the
				// folder as well.
				tree.setSelectionPath(path);
				tree.scrollPathToVisible(path);
				tree.repaint();
			}
			} finally {
				// Reset in finally, so a failure during the walk does not leave later expansions
				// unable to load.
				fOpening = false;
			}
		}
	}
	/**
	 * Matches only among the direct children of the current selection, so dir must lie one level
	 * below the selected node.
	 */
	public void directorySelected(File dir) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if (node != null) {
			for (int i = 0; i < node.getChildCount(); i++) {
				DefaultMutableTreeNode subNode = (DefaultMutableTreeNode) node.getChildAt(i);
				if ( ((UserObject) subNode.getUserObject()).getFile().equals(dir)) {
					TreeNode[] treeNodes = subNode.getPath();
					tree.expandPath(new TreePath(treeNodes));
					tree.setSelectionPath(new TreePath(treeNodes));
					tree.repaint();
				}
			}
		}
	}
	public void valueChanged(TreeSelectionEvent e) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if (node != null) {
			Object o = node.getUserObject();
			if ( o instanceof UserObject ){
				// The old value is null, so the event is fired even when the same folder is
				// selected again.
				firePropertyChange(kDirectorySelected, null, ((UserObject)o).getFile());
				MyJFileChooser.setDefautDirectory(((UserObject)o).getFile());
			}
		}
	}
}
