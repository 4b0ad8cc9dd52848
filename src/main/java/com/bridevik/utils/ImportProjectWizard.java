/*
 * Runs a three-step modal import dialog: the package file, then the project's name and type, then
 * the pictures folder. The first step reads the package and picks its processor. In
 * single-processor mode that is the one set with setProcessor, and its type must match
 * projectType; in array mode it is the entry of processors at the package's type. The second step
 * checks the name against FileHelper and the processor's projectExists. The last step makes the
 * pictures folder, lets the processor set destinations, unpacks and marks the wizard finished;
 * callers read isFinished and the getters once display returns.
 */
package com.bridevik.utils;

import com.bridevik.Messages;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.spi.ProjectProviderSPI;
import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The import wizard: the user picks a package (.dlp), sees its kind, names the project, picks the
 * folder its pictures go to and whether to open it; then the processor of that kind sets the
 * payloads' destinations, the package is unpacked and the callback is told.
 *
 * With an array of processors (indexed by project type) the package's type selects one, and a
 * processor that is not itself a WizardCallback hands its project to the type's plugin
 * (addProject). With one processor (setProcessor) the package must be of the type set.
 */
public class ImportProjectWizard {
	/**
	 * Step numbers double as indexes into kSteps, whose strings name the CardLayout's cards, so
	 * show() depends on the two lining up.
	 */
	private static final int kPackageStep = 0, kProjectStep = 1, kPicturesStep = 2;
	private static final String[] kSteps = { "package", "project", "pictures" };

	private final Component parent;
	private final ImportPackageProcessor[] processors;
	private ImportPackageProcessor processor = null;
	private WizardCallback callback = null;
	/**
	 * -1 means no type yet: in single-processor mode the caller sets it and readPackage compares
	 * the package's type with it, while in array mode readPackage stores the package's type here.
	 */
	private int projectType = -1;
	/**
	 * True for the single-processor constructor, where processors is null and the processor comes
	 * from setProcessor.
	 */
	private final boolean typeFixed;

	private ExportImportPackage importPackage = null;
	private String projectName = null;
	private File imagesDestination = null;
	/**
	 * Copied from the checkbox when the name step passes, and read by processors through
	 * isOpenAfterImport, as BaseImportProject does.
	 */
	private boolean openAfterImport = true;
	/**
	 * Becomes true only after finish() has unpacked the package without a RuntimeException;
	 * cancelling leaves it as it was.
	 */
	private boolean finished = false;

	private JDialog dialog;
	/**
	 * Index of the card shown: Back lowers it by one and next() decides from it what Next does.
	 */
	private int step = kPackageStep;
	private final CardLayout cards = new CardLayout();
	private final JPanel pages = new JPanel(cards);
	private final JTextField packageField = new JTextField(30);
	private final JLabel typeLabel = new JLabel();
	private final JTextField nameField = new JTextField(30);
	private final JCheckBox openBox = new JCheckBox(Messages.getString("IMPORT_WIZARD_OPEN_AFTER"), true);
	private final JTextField picturesField = new JTextField(30);
	private final JButton back = new JButton(Messages.getString("IMPORT_WIZARD_BACK"));
	private final JButton next = new JButton(Messages.getString("IMPORT_WIZARD_NEXT"));
	private final JButton cancel = new JButton(Messages.getString("CANCEL"));

	/** A wizard over parent for the processor set with setProcessor and the type set with setProjectType. */
	public ImportProjectWizard(Component parent) {
		this.parent = parent;
		this.processors = null;
		this.typeFixed = true;
	}

	/** A wizard over parent choosing among the processors, indexed by project type. */
	public ImportProjectWizard(Component parent, ImportPackageProcessor[] processors) {
		this.parent = parent;
		this.processors = processors;
		this.typeFixed = false;
	}

	public void setProjectType(int projectType) {
		this.projectType = projectType;
	}

	public int getProjectType() {
		return projectType;
	}

	public void setProcessor(ImportPackageProcessor processor) {
		this.processor = processor;
	}

	public void setCallback(WizardCallback callback) {
		this.callback = callback;
	}

	/** The package being imported (read in the first step). */
	public ExportImportPackage getImportPackage() {
		return importPackage;
	}

	public String getProjectName() {
		return projectName;
	}

	public File getImagesDestination() {
		return imagesDestination;
	}

	public boolean isOpenAfterImport() {
		return openAfterImport;
	}

	/** Whether the last display() ended with the package imported. */
	public boolean isFinished() {
		return finished;
	}

	/** Shows the wizard; returns when it is closed (the import done or cancelled). */
	public void display() {
		// build and the modal setVisible run through SwingTools.safeInvokeAndWait; since the
		// dialog is modal, setVisible returns only once it is disposed, so display returns after
		// the wizard has closed.
		SwingTools.safeInvokeAndWait(new Runnable() {
			public void run() {
				build();
				dialog.setVisible(true);
			}
		});
	}

	private void build() {
		// The dialog is owned by parent when parent is a window, else by parent's window ancestor,
		// and has no owner when parent is null.
		Window owner = parent == null ? null : (parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent));
		dialog = new JDialog(owner, Messages.getString("IMPORT_WIZARD_TITLE"), JDialog.DEFAULT_MODALITY_TYPE);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		JButton browsePackage = new JButton(Messages.getString("IMPORT_WIZARD_BROWSE"));
		browsePackage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				choose(packageField, false);
			}
		});
		pages.add(page(Messages.getString("IMPORT_WIZARD_PACKAGE"), packageField, browsePackage, null), kSteps[kPackageStep]);
		JPanel name = page(Messages.getString("IMPORT_WIZARD_NAME"), nameField, null, openBox);
		// Row 0, above the name row, shows the package's type, which readPackage fills in.
		addRow(name, 0, new JLabel(Messages.getString("IMPORT_WIZARD_TYPE")), typeLabel, null);
		pages.add(name, kSteps[kProjectStep]);
		JButton browsePictures = new JButton(Messages.getString("IMPORT_WIZARD_BROWSE"));
		browsePictures.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				choose(picturesField, true);
			}
		});
		pages.add(page(Messages.getString("IMPORT_WIZARD_PICTURES"), picturesField, browsePictures, null), kSteps[kPicturesStep]);

		back.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Back only changes the card; values already accepted, such as projectName, stay
				// as they were until the step is passed again.
				show(step - 1);
			}
		});
		next.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				next();
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel disposes without setting finished, so BaseImportProject.doImport answers
				// null.
				dialog.dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(back);
		buttons.add(next);
		buttons.add(cancel);
		pages.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		dialog.getContentPane().add(pages, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		// Enter in any field acts as Next, or as Finish on the last step.
		dialog.getRootPane().setDefaultButton(next);
		show(kPackageStep);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
	}

	private JPanel page(String label, JComponent field, JComponent button, JComponent below) {
		JPanel page = new JPanel(new GridBagLayout());
		// The main label, field and optional button go on row 1, which leaves row 0 free for an
		// extra row such as the type line and puts any optional component on row 2.
		addRow(page, 1, new JLabel(label), field, button);
		if (below != null) addRow(page, 2, new JLabel(), below, null);
		return page;
	}

	private static void addRow(JPanel page, int row, JComponent label, JComponent field, JComponent button) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.insets = new Insets(4, 4, 4, 4);
		// One constraints object is reused: fill and weight are set after the label so that only
		// the field stretches, then reset for the button.
		c.anchor = GridBagConstraints.WEST;
		page.add(label, c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		page.add(field, c);
		if (button != null) {
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0;
			page.add(button, c);
		}
	}

	private void show(int newStep) {
		step = newStep;
		cards.show(pages, kSteps[step]);
		// Back is disabled on the first step, and Next reads Finish on the pictures step.
		back.setEnabled(step > kPackageStep);
		next.setText(Messages.getString(step == kPicturesStep ? "IMPORT_WIZARD_FINISH" : "IMPORT_WIZARD_NEXT"));
	}

	private void choose(JTextField field, boolean folder) {
		// The chooser starts at the path already typed, else at its default place.
		JFileChooser chooser = new JFileChooser(field.getText().length() > 0 ? new File(field.getText()) : null);
		if (folder) chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		else chooser.setFileFilter(new MyFileFilter(ExportImportPackage.PACKAGE_EXTENSION, Messages.getString("IMPORT_WIZARD_PACKAGE_FILES")));
		if (chooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION) field.setText(chooser.getSelectedFile().getPath());
	}

	private void error(String message) {
		SwingTools.showMessageDialog(dialog, message, Messages.getString("IMPORT_FAILURE"), SwingTools.ERROR_MESSAGE);
	}

	private void next() {
		if (step == kPackageStep) {
			// An empty field becomes new File(""), which is not a file, so readPackage reports it
			// as missing.
			if (readPackage(new File(packageField.getText().trim()))) show(kProjectStep);
		} else if (step == kProjectStep) {
			// The name must pass FileHelper and must not clash with an existing project of the
			// processor that readPackage chose.
			String name = nameField.getText().trim();
			if (!FileHelper.isValidFileName(name)) error(MessageFormat.format(Messages.getString("ILLEGAL_CHARS_ADVICE"), FileHelper.getIllegalChars()));
			else if (processor.projectExists(name)) error(MessageFormat.format(Messages.getString("IMPORT_WIZARD_NAME_EXISTS"), name));
			else {
				projectName = name;
				openAfterImport = openBox.isSelected();
				// Pictures/<name> under the user's home is suggested only when the field is empty,
				// so a folder entered earlier (after going Back) is kept.
				if (picturesField.getText().trim().length() == 0)
					picturesField.setText(new File(new File(System.getProperty("user.home"), "Pictures"), name).getPath());
				show(kPicturesStep);
			}
		} else
			finish();
	}

	/** Reads the package's manifest and picks the processor of its type; false (and a message) if it cannot be imported. */
	private boolean readPackage(File file) {
		if (!file.isFile()) {
			error(MessageFormat.format(Messages.getString("IMPORT_WIZARD_NO_PACKAGE"), file.getPath()));
			return false;
		}
		ExportImportPackage pkg = new ExportImportPackage();
		pkg.initImportPackage(dialog, file);
		// A type of -1 or a missing project name marks a package that initImportPackage could not
		// read.
		int type = pkg.getProjectType();
		if (type == -1 || pkg.getProjectName() == null) return false; // initImportPackage told the user
		// In array mode the package's type indexes processors; a type past the end, or a null
		// entry, leaves no processor. For example, with three processors type 3 gives null and the
		// wrong-type message.
		ImportPackageProcessor chosen = typeFixed ? processor : (type < processors.length ? processors[type] : null);
		if (chosen == null || (typeFixed && type != projectType)) {
			error(MessageFormat.format(Messages.getString("IMPORT_WIZARD_WRONG_TYPE"), typeName(pkg, type)));
			return false;
		}
		// State is replaced only once the package is accepted, so a rejected file leaves the
		// earlier choices intact.
		importPackage = pkg;
		processor = chosen;
		projectType = type;
		processor.setWizard(this); // projectExists (next step) reads the type from the wizard
		typeLabel.setText(typeName(pkg, type));
		// The field is prefilled with the name stored in the package; the user may change it
		// before pressing Next.
		nameField.setText(pkg.getProjectName());
		return true;
	}

	/** The package's name of the type, else the name the type's plugin gives it. */
	private static String typeName(ExportImportPackage pkg, int type) {
		// For example, if the package gives no name for type 2, the name comes from the plugin for
		// type 2 when it is a ProjectProviderSPI, else it is the text "2".
		String name = pkg.getProjectTypeName(type);
		if (name == null) {
			Object plugin = ApplicationHost.getInstance().getPlugin(type);
			name = plugin instanceof ProjectProviderSPI ? ((ProjectProviderSPI) plugin).getProjectTypeName() : String.valueOf(type);
		}
		return name;
	}

	private void finish() {
		File pictures = new File(picturesField.getText().trim());
		// A blank field is refused before any mkdirs; an existing folder is used as it is, and a
		// missing one is created with its parents.
		if (picturesField.getText().trim().length() == 0 || (!pictures.isDirectory() && !pictures.mkdirs())) {
			error(MessageFormat.format(Messages.getString("IMPORT_WIZARD_NO_FOLDER"), pictures.getPath()));
			return;
		}
		imagesDestination = pictures;
		dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			ProjectProviderSPI provider = null;
			// Only in array mode, and only for processors that are not WizardCallbacks, is the
			// type's plugin cast to ProjectProviderSPI, handed the processor and, after unpacking,
			// given it through addProject.
			if (!typeFixed && !(processor instanceof WizardCallback)) {
				provider = (ProjectProviderSPI) ApplicationHost.getInstance().getPlugin(projectType);
				processor.setProjectProvider(provider);
			}
			// Set again so that processPackage reads the final name, pictures folder and open
			// choice when it sets the destinations.
			processor.setWizard(this);
			processor.processPackage(importPackage);
			// The order matters: processPackage must set the destinations before importPackage
			// unpacks, and addProject runs only after the files exist.
			importPackage.importPackage();
			if (provider != null) provider.addProject(processor);
		} catch (RuntimeException e) {
			Debug.debug(e);
			dialog.setCursor(Cursor.getDefaultCursor());
			error(Messages.getString("IMPORT_FAILURE") + ": " + e.getLocalizedMessage());
			return;
		}
		// finished is set before dispose, so isFinished is already true when display returns; the
		// callback runs last.
		finished = true;
		dialog.dispose();
		if (callback != null) callback.wizardFinished();
	}
}
