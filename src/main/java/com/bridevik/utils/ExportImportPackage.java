package com.bridevik.utils;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.storage.MySettings1;
import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.dordefen.shared.util.MyMap;
import com.dordefen.shared.util.MyZip;
import com.dordefen.shared.util.StringUtils;
import com.dordefen.shared.util.io.FileIO;
import com.bridevik.Messages;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.porting.Porting;
import com.bridevik.swing.ProgressReporter;

import java.awt.Component;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;

/**
 * This class encapsulates export / import functionality
 *
 */

public class ExportImportPackage {

	// variables
	public static final String PACKAGE_EXTENSION = "dlp";
	private transient File exportDestination = null;
	// package
	File packageFile = null;
	File workingDir = null;
	private Map<Integer, String> typeNames = new HashMap<Integer, String>();
	{
		typeNames.put(0, Messages.getString("PROJECT_PHOTO_BOOK"));
		typeNames.put(1, Messages.getString("PROJECT_PHOTO_ALBUM"));
		typeNames.put(2, Messages.getString("PROJECT_PROOF_BOOK"));
		typeNames.put(3, Messages.getString("PROJECT_PROOF_ALBUM"));
		typeNames.put(4, Messages.getString("PROJECT_MAGAZINE"));
		typeNames.put(5, Messages.getString("PROJECT_CALENDAR"));
		typeNames.put(6, Messages.getString("PROJECT_GREETING_CARD"));
		typeNames.put(7, Messages.getString("PROJECT_PLAYING_CARD"));
		typeNames.put(8, Messages.getString("PROJECT_BUSINESS_CARD"));
		typeNames.put(8, Messages.getString("PROJECT_BUSINESS_CARD"));
	}

	private int projectType = -1;
	private String projectName;

	private List<Payload> payloads = new Vector<Payload>();

	private static final int BUFFER_SIZE = 0x80000;
	/**
	 * These statics are shared by every instance and Payload: initImportPackage sets zip and
	 * zipEntryPrefix, and Payload.unzipFile reads them, so initImportPackage must run before
	 * importPackage.
	 */
	private static ZipFile zip = null;
	private static ProgressReporter reporter = null;
	private static String zipEntryPrefix = "";

	
	public void setExportDestination(File file) {
		exportDestination = file;
	}

	public void addPayload(Payload payload) {
		payloads.add(payload);
	}

	/**
	 * The match ignores case and the first payload wins; null if none matches.
	 */
	public Payload getPayload(String name) {
		Payload result = null;
		for (Payload payload : payloads) {
			if (payload.getName().equalsIgnoreCase(name)) {
				result = payload;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the first payload flagged as holding the project file, or null.
	 */
	public Payload getProjectFilePayload() {
		Payload result = null;
		for (Payload payload : payloads) {
			if (payload.hasProjectFile()) {
				result = payload;
				break;
			}
		}
		return result;

	}

	/**
	 * Exports a project or visuals
	 */
	public void exportPackage() {
		if (exportDestination == null) {
			throw new RuntimeException(
					"Export destination is not specified.");
		}
		try {
			// create temp working directory
			workingDir = new File(ApplicationSupport.getTempFolder()
					.toString()
					+ File.separator + exportDestination.getName());
			// A leftover directory of the same name is removed so stale files are not listed into
			// the archive.
			if (workingDir.exists()) {
				MyFileSystem.delete(workingDir);
			}
			workingDir.mkdir();

			// collect playloads
			for (Payload payload : payloads) {
				// Every payload copies into the same flat directory, so files with equal names
				// overwrite each other.
				payload.setDestinationDir(workingDir);
				boolean proceed = payload.execute();
				// One failing payload aborts the export; the catch then deletes the destination so
				// no partial archive remains.
				if (!proceed) {
					throw new RuntimeException(
							"Exception in exportPackage.");
				}
			}

			// setup
			Vector<MyZip.AdditionFile> contents = new Vector<MyZip.AdditionFile>();
			File[] files = workingDir.listFiles();
			for (int i = 0; i < files.length; i++) {
				contents
						.add(new MyZip.AdditionFile(files[i].getName(), files[i]));
			}

			// add manifest file
			File manifest = makeManifest();
			contents.add(new MyZip.AdditionFile(manifest.getName(), manifest));

			// archive working dir in the desired file
			MyZip zip = new MyZip();
			zip.createZip(exportDestination, contents);

			Debug.brief_pause(2000);

			// verify export of the project
			zip.verifyZipFile(exportDestination);

		} catch (Exception e) {
			System.out.println("Exception is exportPackage " + e);
			MyFileSystem.delete(exportDestination);
			throw new RuntimeException(
					"Exception in exportPackage: "
							+ e.getLocalizedMessage());
		} finally {
			// clean up working directory
			if (workingDir.exists()) {
				MyFileSystem.delete(workingDir);
			}
		}

	}

	/**
	 * Imports payloads from the package
	 */
	public void importPackage() {
		for (Payload payload : payloads) {
			// Each payload's destination dir must already be set, or copyPayload throws.
			payload.setOperation(Payload.IMPORT);
			boolean proceed = payload.execute();
			if (!proceed) {
				throw new RuntimeException("Exception in importPackage.");
			}
		}
	}

	/**
	 * Writes the keys initImportPackage reads back. A save error is only logged and the File is
	 * still returned.
	 */
	private File makeManifest() {
		File result = null;
		try {
			result = new File(workingDir, "package.xml");
			MySettings props = new MySettings1();
			props.put("ProjectPackage", payloads);
			props.put("projectType", getProjectType());
			props.put("projectName", getProjectName());
			props.put("channalID", PrivateLabelManager.getPartnerID());
			props.put("sversion", ApplicationEnvironment.getStrVersion());
			props.put("version", "" + ApplicationEnvironment.getIntVersion());
			props.save(result);
		} catch (Exception e) {
			ApplicationHost.getInstance().getLogger().error(
					"Unable to save manifest file " + result, e);
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public void initImportPackage(Component parent, File packageFile) {
		try {
			IOUtils.closeQuietly(zip);
			zip = null;
			zipEntryPrefix = "";
			// The archive is kept open in the static field for the later payload imports.
			zip = new ZipFile(packageFile);
			ZipEntry ze = zip.getEntry("package.xml");
			if (ze == null) {
				// manifest may be inside a directory entry; use the first entry without a dot as prefix
				Enumeration<? extends ZipEntry> entries = zip.entries();
				while (entries.hasMoreElements()) {
					// If no entry without a dot exists, ze stays null and the load below fails
					// into the catch.
					ZipEntry entry = entries.nextElement();
					if (entry.getName().indexOf(".") >= 0) {
						continue;
					} else {
						Debug.debug("Zip Entry: " + entry.getName());
						zipEntryPrefix = entry.getName();
						ze = zip.getEntry(zipEntryPrefix + "package.xml");
						break;
					}
				}
			}
			// load project properties and attributes
			MySettings props = new MySettings1();
			props.load(zip.getInputStream(ze));
			
			// -1 is the "missing" sentinel, so a manifest without a type is rejected.
			setProjectType(props.getInteger("projectType", -1));
			if (getProjectType() == -1) {
				throw new RuntimeException(
						"Project type is undefined in import package.");
			}
			setProjectName(props.getString("projectName"));
			if (getProjectName() == null) {
				throw new RuntimeException(
						"Project name is not specified in import package.");
			}
			// Payloads are replaced by the decoded manifest list; their files hold bare entry
			// names, which copyPayload passes to unzipFile.
			setPayloads((List<Payload>) props.get("ProjectPackage"));
		} catch (Exception e) {
			// Failures are reported in a dialog and logged, not rethrown, so the caller sees no
			// exception and fields may be only partly set.
			String msg = Messages.getString("IMPORT_FAILURE") + ": "
					+ e.getLocalizedMessage() + "\n\n"
					+ "Unable to read manifest file: " + packageFile
					+ "\n\n";
			SwingTools.showMessageDialog(parent, msg);
			ApplicationHost.getInstance().getLogger().error(e.getMessage());
			ApplicationHost.getInstance().getLogger().error(
					"Unable to read manifest file from " + packageFile, e);
		}

	}

	public List<Payload> getPayloads() {
		return payloads;
	}

	public void setPayloads(List<Payload> payloads) {
		this.payloads = payloads;
	}

	public int getProjectType() {
		return projectType;
	}

	public void setProjectType(int type) {
		projectType = type;
	}

	/**
	 * Returns the display name of the given project type.
	 */
	public String getProjectTypeName(int projectType) {
		// Returns null for a type with no entry, including -1.
		return typeNames.get(Integer.valueOf(projectType));
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public void setReporter(ProgressReporter reporter) {
		// Static, so the reporter is used by all instances and their payloads.
		ExportImportPackage.reporter = reporter;
	}

	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {

		public String getSignature() {
			return "Payload";
		}

		public boolean canEncode(Object o) {
			return o instanceof Payload;
		}

		@SuppressWarnings("unchecked")
		public Map encode(Object o) {
			MyMap map = new MyMap();
			Payload p = (Payload) o;
			map.put("name", p.getName());
			map.put("files", p.filesToStrings());
			map.put("hasProjectFile", p.hasProjectFile);
			return map;
		}

		@SuppressWarnings("unchecked")
		public Object decode(MyMap map) {
			Payload p = new Payload();
			p.setName((String) map.get("name"));
			p.setFiles(p.stringsToFiles((Vector<String>) map.get("files")));
			// Manifests without the flag decode as not holding the project file.
			p.setHasProjectFile(map
					.getBoolean("hasProjectFile", Boolean.FALSE));
			return p;
		}
	};

	static {
		// every product's import reads the manifest through it, whichever program runs
		MySettings.addTranslator(TRANSLATOR);
	}
	
	/**
	 * This class represents a named group of files (resources that have to be
	 * exported along with the project).
	 * 
	 */
	public static class Payload {

		/**
		 * Represents the operation type identifier.
		 */
		public static final String EXPORT = "export";
		public static final String IMPORT = "import";

		/**
		 * The name of the payload.
		 */
		protected String name;

		/**
		 * A list of files associated with the payload.
		 */
		protected List<File> files = null;

		/**
		 * A collection of substitutes mapping (used to replace string).
		 */
		protected HashMap<String, String> substitutes = null;

		/**
		 * The desired destination dir of this payload.
		 */

		protected transient File destinationDir = null;

		/**
		 * Represents the current operation type.
		 */
		private String operation = EXPORT;

		/**
		 * Determines if the payload file is a project file.
		 */
		private boolean hasProjectFile = false;

		/**
		 * Name of the file written on import, if it differs from the entry name.
		 */
		private transient String targetFileName = null;

		/**
		 * Used by the translator's decode; files stays null until setFiles.
		 */
		Payload() {
		}

		/**
		 * Constructor
		 * 
		 * @param name
		 *            A new payload object with the name.
		 */
		public Payload(String name) {
			this.name = name;
			files = new Vector<File>();
		}

		/**
		 * Set a root file to be copied.
		 * 
		 * @param root -
		 *            A file(directory or leaf file) to be copied.
		 */
		public void setToCopy(File root) {
			// Appends every regular file under root recursively; directories themselves are not
			// added, and a root that is neither adds nothing.
			collectFiles(files, root);
		}

		/**
		 * Set a list of files to be copied
		 * 
		 * @param files -
		 *            A list files.
		 */
		public void setToCopy(List<File> files) {
			// get rid of non-existent files
			List<File> safefiles = null;
			// A null list leaves files null; otherwise files that do not exist are dropped and the
			// list is replaced.
			if (files != null) {
				safefiles = new ArrayList<File>();
				for (File f : files) {
					if (f.exists()) {
						safefiles.add(f);
					}
				}
			}
			this.files = safefiles;
		}

		/**
		 * Set a collection of substitutes (original string mapped to its
		 * replacement).
		 * 
		 * @param substitutes -
		 *            A HashMap collections of String pairs.
		 */
		public void setToStringProcessing(HashMap<String, String> substitutes) {
			this.substitutes = substitutes;
		}

		/**
		 * Execute the preset payload operation.
		 */
		public boolean execute() {
			// copy or import files
			boolean result = true;
			File resultFile = null;
			for (File file : files) {
				resultFile = copyPayload(file);
				result = result && (resultFile != null);
				// perform string substitution
				if ((resultFile != null) && (substitutes != null)) {
					result = result && replaceStrings(resultFile);
				}
			}
			return result;

		}

		/**
		 * Private method for copy/import a payload file.
		 * 
		 * @param file -
		 *            A file to operate on.
		 */
		private File copyPayload(File file) {
			if (destinationDir == null) {
				throw new RuntimeException("Destination dir for payload "
						+ name + " not specified.");
			}
			// create destination dir
			destinationDir.mkdirs();
			File result = null;
			try {
				// create destination file
				File dst = new File(destinationDir.toString()
						+ File.separator + file.getName());

				if (operation.equalsIgnoreCase(EXPORT)) {

					// update progress
					if (reporter != null) {
						reporter.setMessage(Messages.getString("EXPORTING")
								+ " " + file.getName());
					}
					// copy payload file
					new FileIO().copyToFile(file, dst);
					result = dst;
				} else
				// OPERATION : IMPORT
				{
					if (reporter != null) {
						reporter.setMessage(Messages.getString("IMPORTING")
								+ " " + file.getName());
					}

					// A set targetFileName applies to every file of this payload.
					result = unzipFile(destinationDir, file.getName(),
							targetFileName);
				}
			} catch (Exception e) {
				System.out.println("Exception in copyPayload for file " + file);
				System.out.println(e);
			}
			return result;
		}

		/**
		 * Copies one entry, looked up under zipEntryPrefix, in chunks of BUFFER_SIZE (0x80000 =
		 * 524288 bytes). The target File is returned if the copy succeeded; on an IOException
		 * it is logged and null is returned.
		 */
		public File unzipFile(File destDir, String entryName,
				String targetFileName) {
			String target = (targetFileName == null ? entryName
					: targetFileName);
			File file = new File(destDir, target);
			byte[] buffer = new byte[BUFFER_SIZE];
			InputStream in = null;
			OutputStream os = null;

			try {
				ZipEntry ze = zip.getEntry(zipEntryPrefix + entryName);
				in = zip.getInputStream(ze);
				os = new BufferedOutputStream(new FileOutputStream(
						file));

				int len;
				while ((len = in.read(buffer)) > 0) {
					os.write(buffer, 0, len);
				}
				os.close();
				os = null;
			} catch (IOException e) {
				ApplicationHost.getInstance().getLogger().error(
						"Unable to unzip " + entryName, e);
				file = null;
			} finally {
				IOUtils.closeQuietly(in);
				IOUtils.closeQuietly(os);
			}

			return file;
		}

		/**
		 * Private method to perform the desired string substitutions in a
		 * file.
		 * 
		 * @param file -
		 *            A target file to process.
		 * @return whether the operation was successful.
		 */
		private boolean replaceStrings(File file) {
			boolean result = false;
			InputStreamReader isr = null;
			Writer out = null;
			try {
				FileInputStream is = new FileInputStream(file);
				isr = new InputStreamReader(is);
				// The buffer is sized by the file's byte length; the loop stops at end of stream
				// and only readLength chars are used, so fewer chars than bytes does no harm.
				char[] buf = new char[(int) file.length()];
				int readLength = 0;
				int count;
				while (readLength < buf.length
						&& (count = isr.read(buf, readLength, buf.length - readLength)) > 0) {
					readLength += count;
				}
				isr.close();
				StringBuffer stringBuf = new StringBuffer(new String(buf, 0, readLength));

				int strLength = 0;
				HashMap<Integer, ArrayList<String>> sortedSubstitutes = new HashMap<Integer, ArrayList<String>>();
				for (Map.Entry<String, String> entry : substitutes.entrySet()) {
					strLength = entry.getKey().length();
					if (!sortedSubstitutes.containsKey(strLength)) {
						sortedSubstitutes.put(strLength,
								new ArrayList<String>());
					}
					sortedSubstitutes.get(strLength).add(entry.getKey());
				}

				// Substitute from longest to smallest
				String src = null;
				String dst = null;
				int max = 0;
				while (!sortedSubstitutes.isEmpty()) {
					max = Collections.max(sortedSubstitutes.keySet());
					ArrayList<String> sources = sortedSubstitutes.get(max);
					for (String key : sources) {
						src = key;
						if (operation.equalsIgnoreCase(EXPORT)) {
							// On export the key is escaped to match how it appears in the file.
							// For example, "A&B\" becomes "A&B\\" after escapeJava, then
							// "A&amp;B\\" after escapeXml, then "A&amp;amp;B\\" after the replace
							// below.
							src = StringEscapeUtils.escapeJava(src);
							src = StringEscapeUtils.escapeXml(src);
							src = StringUtils.replaceAll(src, "&amp;",
									"&amp;amp;");
							// With a backslash separator, escapeJava has doubled the trailing one,
							// and cutting at lastIndexOf - 1 drops both characters.
							if (src.endsWith(File.separator)) {
								src = src.substring(0, src
										.lastIndexOf(File.separator) - 1);
							}
						}

						dst = substitutes.get(key);
						// On import the escaping goes on the replacement instead, so keys and
						// values are plain text in both directions while the file holds the
						// escaped form.
						if (operation.equalsIgnoreCase(IMPORT)) {
							dst = StringEscapeUtils.escapeJava(dst);
							dst = StringEscapeUtils.escapeXml(dst);
							dst = StringUtils.replaceAll(dst, "&amp;",
									"&amp;amp;");
						}
						System.out.println("Operation : " + operation
								+ " Substitute " + src + " > " + dst);
						stringBuf = new StringBuffer(StringUtils.replaceAll(
								stringBuf.toString(), src, dst));
					}
					sortedSubstitutes.remove(max);
				}

				// on Mac, doubled backslashes are turned into the file separator
				if (operation.equalsIgnoreCase(IMPORT)
						&& Porting.getPorting().getPlatformName()
								.equalsIgnoreCase("Macintosh")) {
					stringBuf = new StringBuffer(stringBuf.toString().replace(
							"\\\\", File.separator));
				}
				// write buffer back to file
				FileOutputStream os = new FileOutputStream(file);
				// Reading and writing both use the platform default charset, so the text
				// round-trips on the same machine.
				out = new OutputStreamWriter(os);
				out.write(stringBuf.toString());
				out.close();
				result = true;
			} catch (Exception e) {
				System.out
						.println("Exception in replaceStrings " + e);
			} finally {
				IOUtils.closeQuietly(isr);
				IOUtils.closeQuietly(out);
			}
			return result;
		}

		/**
		 * Private method for collecting files from a given root.
		 * 
		 * @param files -
		 *            A list of destination file to collect files.
		 * @param root -
		 *            A root file to get collected.
		 */
		private void collectFiles(List<File> files, File root) {
			if (root.isFile()) {
				files.add(root);
			} else if (root.isDirectory()) {
				File[] fileList = root.listFiles();
				for (int i = 0; i < fileList.length; i++) {
					collectFiles(files, fileList[i]);
				}
			}
		}

		/**
		 * Name getter
		 * 
		 * @return The name.
		 */
		public String getName() {
			return name;
		}

		/**
		 * Name setter
		 * 
		 * @param name -
		 *            The name string.
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Operation getter
		 * 
		 * @return The operation string.
		 */
		public String getOperation() {
			return operation;
		}

		/**
		 * Operation setter
		 * 
		 * @param operation -
		 *            The operation string.
		 */
		public void setOperation(String operation) {
			this.operation = operation;
		}

		/**
		 * Files getter
		 * 
		 * @return The list of assocated files.
		 */
		public List<File> getFiles() {
			return files;
		}

		/**
		 * Only names are kept, so full paths are lost in the manifest.
		 */
		public List<String> filesToStrings() {
			List<String> result = new Vector<String>(files.size());
			for (File file : files) {
				result.add(file.getName());
			}
			return result;
		}

		public List<File> stringsToFiles(Vector<String> paths) {
			List<File> result = new Vector<File>(paths.size());
			for (String path : paths) {
				// Each name becomes a relative File, used on import as a zip entry name.
				result.add(new File(path));
			}
			return result;
		}

		/**
		 * Files setter
		 * 
		 * @param files -
		 *            The list of assocated files.
		 */
		public void setFiles(List<File> files) {
			this.files = files;
		}

		/**
		 * Destination directory getter
		 * 
		 * @return The desired destination directory.
		 */
		public File getDestinationDir() {
			return destinationDir;
		}

		/**
		 * Destination directory setter
		 * 
		 * @param destinationDir -
		 *            The desired destination directory.
		 */
		public void setDestinationDir(File destinationDir) {
			this.destinationDir = destinationDir;
		}

		/**
		 * @return the hasProjectFile
		 */
		public boolean hasProjectFile() {
			return hasProjectFile;
		}

		/**
		 * @param hasProjectFile
		 *            the hasProjectFile to set
		 */
		public void setHasProjectFile(boolean hasProjectFile) {
			this.hasProjectFile = hasProjectFile;
		}

		/**
		 * @param targetFileName
		 *            the target import file's name
		 */
		public void setTargetFileName(String targetFileName) {
			this.targetFileName = targetFileName;
		}

		/**
		 * @return the target import file's name
		 */
		public String getTargetFileName() {
			return this.targetFileName;
		}
	}
}
