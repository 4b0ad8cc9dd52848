package com.bridevik.photobook.command;

import com.bridevik.Messages;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.dao.BookProjectDAO;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.domain.BookProjectSummary;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.utils.BaseExportProject;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.ExportImportPackage;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Exports a project into a package (.dlp) that ProjectImportCommand reads back: the project file
 * ("bookFile", with its folders replaced by the $USER_PIC$, $USER_DIR$ and $RESOURCE$ tokens),
 * the pictures placed in the book ("bookPictures") and the pictures loaded into the project
 * ("projectPictures"). Without a project name the open project is exported.
 */
public class ProjectExportCommand extends SimpleCommand {
	private static final long serialVersionUID = 1L;

	/** 0 books, 1 albums, 2 proof books, as in ProjectImportCommand */
	private int projectType = 0;
	private String projectName = null;

	public ProjectExportCommand(String name, MainWindow window) {
		super(name, window);
	}

	public void actionPerformed(ActionEvent e) {
		projectName = null;
		projectType = (window.getProject() != null) ? window.getProject().getCategory() : 0;
		doIt();
	}

	public void doIt() {
		logStart();
		String name = projectName;
		if (name == null && window.getProject() != null) {
			// The open project is exported as it was last saved.
			name = window.getProject().getName();
		}
		final BookProjectDAO dao = new BookProjectDAO(getBooksTOC());
		final BookProjectSummary summary = (name == null) ? null : dao.getBookFile(name);
		if (summary == null) {
			JOptionPane.showMessageDialog(window, Messages.getString("EXPORT_SAVE_FIRST"),
					Messages.getString("EXPORT_PACKAGE_TITLE"), JOptionPane.INFORMATION_MESSAGE);
			logCancel();
			return;
		}
		final String exportName = name;
		new BaseExportProject(window) {
			public String getProjectName() {
				return exportName;
			}

			public int getProjectType() {
				return projectType;
			}

			protected void addPayloads(ExportImportPackage pkg) {
				BookProject project = dao.retrieveProject(summary);
				List<File> bookPictures = getBookPictures(project);
				List<File> projectPictures = getFiles(project.getImages());

				ExportImportPackage.Payload bookFile = new ExportImportPackage.Payload("bookFile");
				// The summary names the project without the file's extension.
				bookFile.setToCopy(new File(summary.getLocation(), summary.getName() + ".phb"));
				bookFile.setHasProjectFile(true);
				bookFile.setToStringProcessing(makeExportSubstitutions(bookPictures, projectPictures));
				pkg.addPayload(bookFile);

				ExportImportPackage.Payload bookPicturesPayload = new ExportImportPackage.Payload("bookPictures");
				bookPicturesPayload.setToCopy(bookPictures);
				pkg.addPayload(bookPicturesPayload);

				ExportImportPackage.Payload projectPicturesPayload = new ExportImportPackage.Payload("projectPictures");
				projectPicturesPayload.setToCopy(projectPictures);
				pkg.addPayload(projectPicturesPayload);

				// the page thumbnails, which the project lists show
				ExportImportPackage.Payload thumbnails = new ExportImportPackage.Payload("thumbnails");
				thumbnails.setToCopy(new File(summary.getLocation(), summary.getName() + "_tn"));
				pkg.addPayload(thumbnails);
			}
		}.doExport();
		logEnd();
	}

	/**
	 * The user's pictures placed in the book's frames; application content is left out.
	 */
	private List<File> getBookPictures(BookProject project) {
		List<File> result = new ArrayList<File>();
		Iterator pages = project.getBook().getPages().iterator();
		while (pages.hasNext()) {
			Iterator pictures = ((Page) pages.next()).getPictures().iterator();
			while (pictures.hasNext()) {
				File image = ((PagePicture) pictures.next()).getImage();
				if (image != null && !BridevikUtils.owns(image) && !result.contains(image)) {
					result.add(image);
				}
			}
		}
		return result;
	}

	private List<File> getFiles(Vector images) {
		List<File> result = new ArrayList<File>();
		if (images != null) {
			for (Object image : images) {
				result.add(new File(((File) image).getPath()));
			}
		}
		return result;
	}

	/**
	 * The folders of the exported pictures become $USER_PIC$ (the import puts all pictures into one
	 * folder); the application folders become their tokens.
	 */
	private HashMap<String, String> makeExportSubstitutions(List<File> bookPictures, List<File> projectPictures) {
		HashMap<String, String> result = new HashMap<String, String>();
		List<File> pictures = new ArrayList<File>(bookPictures);
		pictures.addAll(projectPictures);
		for (File picture : pictures) {
			result.put(picture.getParentFile().toString(), "$USER_PIC$");
		}
		result.put(ApplicationSupport.getResourceFolder().toString(), "$RESOURCE$");
		result.put(ApplicationSupport.getUserAppRootFolder().toString(), "$USER_DIR$");
		return result;
	}

	private File getBooksTOC() {
		switch (projectType) {
		case 1:
			return PhotoBookApp.getAlbumsTOC();
		case 2:
			return PhotoBookApp.getProofBooksTOC();
		default:
			return PhotoBookApp.getBooksTOC();
		}
	}

	public void setWindow(MainWindow window) {
		this.window = window;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public void setProjectType(int projectType) {
		this.projectType = projectType;
	}
}
