package com.bridevik.photobook.output.jpegpreviewdialog;

import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.output.DLPrintable;
import com.bridevik.swing.AsynchImageView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Shows the JPEG pages written for an order before the user approves it: the cover first, then
 * page by page (SingleSideBookPreviewDialog) or spread by spread (SpreadPreviewDialog), with
 * previous and next buttons.
 */
public abstract class PreviewDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	public static final int kSpreadsDisplay = 1;

	protected final File folder;
	protected final DLPrintable view;
	protected final boolean booksDrawasOnInnerCovers;
	protected Dimension prefSize;
	protected int currentSpread = 0;
	protected JPanel leftPage = new JPanel();
	protected JPanel rightPage = new JPanel();
	protected JLabel leftLabel = new JLabel(" ", SwingConstants.CENTER);
	protected JLabel rightLabel = new JLabel(" ", SwingConstants.CENTER);

	public PreviewDialog(Frame frame, File folder, DLPrintable view, int bleedAmount, boolean booksDrawasOnInnerCovers,
			Dimension pageSize, Dimension coverSize) {
		super(frame, Messages.getString("ACTION_VIEW_PAGES"), true);
		this.folder = folder;
		this.view = view;
		this.booksDrawasOnInnerCovers = booksDrawasOnInnerCovers;

		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// A spread image is as wide as the cover, a page image as wide as one page.
		configureScreenSize(new Dimension(this instanceof SpreadPreviewDialog ? coverSize : pageSize),
				new Dimension(screen.width - 100, screen.height - 100));

		configureLeftPage(leftPage);
		rightPage.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		// each side at its own size: a spread or the cover fills the left side, the right one stays empty
		JPanel pages = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		pages.add(leftPage);
		pages.add(rightPage);
		JPanel labels = new JPanel(new GridLayout(1, 2));
		labels.add(leftLabel);
		labels.add(rightLabel);

		JButton previous = JFactory.newJButton("<");
		previous.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				show(-1);
			}
		});
		JButton next = JFactory.newJButton(">");
		next.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				show(1);
			}
		});
		JButton close = JFactory.newJButton(Messages.getString("Continue"));
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttons.add(previous);
		buttons.add(next);
		buttons.add(close);

		JPanel south = new JPanel(new BorderLayout());
		south.add(labels, BorderLayout.NORTH);
		south.add(buttons, BorderLayout.SOUTH);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(pages, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);

		show(0);
		setLocationRelativeTo(frame);
	}

	/**
	 * Spreads for books written as spreads, else one page at a time.
	 */
	public static PreviewDialog factorymethod(Frame frame, File folder, DLPrintable view, int bleedAmount,
			boolean booksDrawasOnInnerCovers, Dimension pageSize, Dimension coverSize, int bookPageType) {
		if (bookPageType == kSpreadsDisplay) {
			return new SpreadPreviewDialog(frame, folder, view, bleedAmount, booksDrawasOnInnerCovers, pageSize, coverSize);
		}
		return new SingleSideBookPreviewDialog(frame, folder, view, bleedAmount, booksDrawasOnInnerCovers, pageSize, coverSize);
	}

	protected abstract void configureLeftPage(JPanel leftPanel);

	/**
	 * Sets and returns prefSize, the size one image is shown at.
	 */
	protected abstract Dimension configureScreenSize(Dimension imageSpaceSize, Dimension screenSize);

	/**
	 * Steps i images forward (or back) and shows them.
	 */
	protected abstract void show(int i);

	/**
	 * The name the order controller gave the image of that index (the cover is 0); written
	 * encrypted it has an extra "x".
	 */
	protected String getFileName(int index) {
		String name;
		if (index == 0) {
			name = "front_cover.jpg";
		} else if (index > view.getActualPageCount()) {
			name = "back_cover.jpg";
		} else {
			name = "Page_" + new DecimalFormat("000").format(index) + ".jpg";
		}
		return new File(folder, name).exists() ? name : name + "x";
	}

	/**
	 * A view of the image file at the preview size; an empty view for null.
	 */
	protected AsynchImageView getImage(File file, int index) {
		AsynchImageView image = new AsynchImageView();
		image.setPreferredSize(prefSize);
		image.setSize(prefSize);
		if (file != null) {
			image.setFile(file);
		}
		return image;
	}

	protected boolean isCoverLabel(String label) {
		return Messages.getString("COVER").equals(label);
	}
}
