package com.ixrevex.terascribe.view.file;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.configuration.UserPreference;
import com.ixrevex.terascribe.model.file.TeraScribeFile;
import com.ixrevex.terascribe.model.file.TmlFile;
import com.ixrevex.terascribe.view.component.ExtensionFilter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/***
 * A TeraScribeFileChooser is used by TeraScribe as a generic file selector. It
 * encapsulates a workstation's native file selector into one which is identical
 * across all systems thus making look and feel consistent across development
 * platforms. Generic getFile(...) and getFiles(...) methods are provided which
 * pop up a file selector and are used to select single or multiple files of
 * all types or files of a certain type. A special getSaveFileName(...) method
 * is also provided which pops up a file selector that is customised for saving
 * a certain type of file.
 * 
 */
public final class TeraScribeFileChooser {

	/**
	 * A generic way of selecting a file.
	 * 
	 * @param title
	 *            The title to show in the selector.
	 * @param filters
	 *            An array of FileFilters that specifies the file types to show.
	 *            May be null.
	 * @param allFileEnabled
	 *            Set to true if a filter accepting all files is to be offered
	 *            (regardless of filters parameter equalling null or not).
	 * @return A File instance representing the selected file.
	 */
	public File getFile(final String title, final FileFilter[] filters,
			final boolean allFileEnabled) {
		// Single selection is forced, so at most one file comes back; a null or empty result means
		// the dialog was cancelled or nothing was chosen.
		File[] files = getFiles(title, filters, false, allFileEnabled);
		if (files == null || files.length == 0) {
			return null;
		}
		return files[0];
	}

	/**
	 * Gets an existing directory.
	 * 
	 * @param title
	 *            The title to show in the selector
	 * @return A File instance representing the selected directory.
	 */
	public File getFileDirectory(final String title) {
		// Directory mode passes false for filter removal, so the accept-all filter that
		// resetChoosableFileFilters puts back stays in the list.
		__reset(title, UserPreference.getInstance().getLastOpenedPath(), false,
				JFileChooser.DIRECTORIES_ONLY, false);
		int option = fileChooser.showOpenDialog(Application.getInstance()
				.getFrame());
		if (option == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();
			if (file != null) {
				UserPreference.getInstance().setLastOpenedPath(
						file.getAbsolutePath());
				return file;
			}
		}
		// The filter is remembered under the title only on cancel, as in getFiles.
		if (fileChooser.getFileFilter() != null) {
			lastUsedFileFilter.put(title, fileChooser.getFileFilter());
		}
		return null;
	}

	/**
	 * Gets an existing directory.
	 * 
	 * @param title
	 *            The title to show in the selector
	 * @return A String instance representing the selected directory.
	 */
	public String getFileDirectoryPath(final String title) {
		__reset(title, UserPreference.getInstance().getLastOpenedPath(), false,
				JFileChooser.DIRECTORIES_ONLY, false);
		int option = fileChooser.showOpenDialog(Application.getInstance()
				.getFrame());
		if (option == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();
			if (file != null) {
				UserPreference.getInstance().setLastOpenedPath(
						file.getAbsolutePath());
				return file.getAbsolutePath();
			}
		}
		if (fileChooser.getFileFilter() != null) {
			lastUsedFileFilter.put(title, fileChooser.getFileFilter());
		}
		return null;
	}

	/**
	 * Gets an existing file name.
	 * 
	 * @param title
	 *            The title to show in the selector.
	 * @param filters
	 *            An array of FileFilters that specifies the file types to show.
	 *            May be null.
	 * @param allFileEnabled
	 *            Set to true if a filter accepting all files is to be offered
	 *            (regardless of filters parameter equalling null or not).
	 * @return A String path to the selected file.
	 */
	public String getFilePath(final String title, final FileFilter[] filters,
			final boolean allFileEnabled) {
		File file = getFile(title, filters, allFileEnabled);
		if (file == null) {
			return null;
		}
		return file.getAbsolutePath();
	}

	/**
	 * Gets an array of file names. Used when multiSelect is true.
	 * 
	 * @param title
	 *            The title to show in the selector
	 * @param filters
	 *            An array of FileFilters that specifies the file types to show.
	 *            May be null.
	 * @param multiSelection
	 *            Set to true if multiple selection of files is to be permitted.
	 * @param allFileEnabled
	 *            Set to true if a filter accepting all files is to be offered
	 *            (regardless of filters parameter equalling null or not).
	 * @return A array of String instances each of which presents each path to a
	 *         selected file.
	 */
	public String[] getFilePaths(final String title,
			final FileFilter[] filters, final boolean multiSelection,
			final boolean allFileEnabled) {
		File[] files = getFiles(title, filters, multiSelection, allFileEnabled);
		if (files == null) {
			return null;
		}
		// The array keeps the dialog's own order; an empty selection never reaches here, because
		// getFiles returns null instead.
		String[] fileNames = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			fileNames[i] = files[i].getAbsolutePath();
		}
		return fileNames;
	}

	/**
	 * Gets an array of files. Used when multiSelect is true.
	 * 
	 * @param title
	 *            The title to show in the selector
	 * @param filters
	 *            An array of FileFilters that specifies the file types to show.
	 *            May be null.
	 * @param multiSelection
	 *            Set to true if multiple selection of files is to be permitted.
	 * @param allFileEnabled
	 *            Set to true if a filter accepting all files is to be offered
	 *            (regardless of filters parameter equalling null or not).
	 * @return An array of the selected files, or null if none was selected.
	 */
	public File[] getFiles(final String title, final FileFilter[] filters,
			final boolean multiSelection, final boolean allFileEnabled) {

		// The directory stored by the previous successful selection is reused, so each dialog
		// opens where the last file was picked.
		__reset(title, UserPreference.getInstance().getLastOpenedPath(),
				multiSelection, JFileChooser.FILES_ONLY, true);

		if (filters != null) {
			for (FileFilter fltr : filters) {
				fileChooser.addChoosableFileFilter(fltr);
			}
		}
		if (allFileEnabled) {
			fileChooser.addChoosableFileFilter(ExtensionFilter.ALL_FILE_FILTER);
		}
		// The first supplied filter is only the default the first time a title is used. After that
		// the filter last left active under the same title wins, even if it is not among the
		// filters passed in this call.
		if (filters != null && filters.length > 0
				&& lastUsedFileFilter.get(title) == null) {
			fileChooser.setFileFilter(filters[0]);
		} else {
			fileChooser.setFileFilter(lastUsedFileFilter.get(title));
		}

		if (fileChooser.showOpenDialog(Application.getInstance().getFrame()) == JFileChooser.APPROVE_OPTION) {
			File[] files = null;
			if (multiSelection) {
				files = fileChooser.getSelectedFiles();
			} else {
				File file = fileChooser.getSelectedFile();
				if (file != null) {
					files = new File[1];
					files[0] = file;
				}
			}
			if (files == null || files.length == 0) {
				return null;
			} else {
				// Only the parent of the first selected file is stored. With multiple selection
				// across directories, the other directories are not remembered.
				UserPreference.getInstance().setLastOpenedPath(
						files[0].getParent());
				return files;
			}
		}
		// The active filter is remembered only when the dialog is cancelled or closed. An approved
		// selection returns before this point, so the filter used for a successful open is not
		// stored.
		if (fileChooser.getFileFilter() != null) {
			lastUsedFileFilter.put(title, fileChooser.getFileFilter());
		}
		return null;
	}

	/**
	 * Presents a save file selector.
	 * 
	 * @param theFile
	 *            The file that is to be saved.
	 * @return The path to save to, or null if the save was cancelled.
	 */
	public String getSaveFileName(final TeraScribeFile theFile) {
		return getSaveFileName(theFile, false);
	}

	/**
	 * Presents a save file selector. Also provides an option to offer only a
	 * "run only" filter for the file's extensions.
	 * 
	 * @param theFile
	 *            The file that is to be saved.
	 * @param runOnly
	 *            Set to true if the file is to be saved as run only.
	 * @return The path to save to, or null if the save was cancelled.
	 */
	public String getSaveFileName(final TeraScribeFile theFile,
			final boolean runOnly) {
		String defaultName;
		// A new file has no directory of its own yet, so its name is joined to the last opened
		// directory. For example, last path /work and name a.tml give /work/a.tml.
		if (theFile.isNewFile()) {
			defaultName = UserPreference.getInstance().getLastOpenedPath()
					+ java.io.File.separatorChar + theFile.getFileName();
		} else {
			defaultName = theFile.getFileName();
		}

		// No current directory is passed; the selected file set below decides the folder shown.
		__reset(TeraScribeResourceBundle.getInstance().getString("SaveAs"),
				null, false, JFileChooser.FILES_ONLY, true);

		fileChooser.addChoosableFileFilter(ExtensionFilter.ALL_FILE_FILTER);

		if (runOnly) {
			ExtensionFilter filter = new ExtensionFilter(
					TeraScribeResourceBundle.getInstance()
							.getString("RunOnly")
							+ " " + theFile.getFileDescription(),
					theFile.getFileExtensions());
			fileChooser.addChoosableFileFilter(filter);
		} else {
			ArrayList<ExtensionFilter> filters = theFile
					.getExtensionFilters();
			for (ExtensionFilter fltr : filters) {
				fileChooser.addChoosableFileFilter(fltr);
			}
			// getExtensionFilters must return at least one filter, or get(0) throws.
			fileChooser.setFileFilter(filters.get(0));
		}

		try {
			// Canonicalising resolves relative names and links. If it fails, the chooser keeps
			// whatever selection it had before.
			File f = (new File(defaultName)).getCanonicalFile();
			fileChooser.setSelectedFile(f);
		} catch (IOException e) {

		}

		PropertyChangeListener filterListener = null;
		if (theFile instanceof TmlFile) {
			// This is the name as it was when the dialog opened, so every filter change rebuilds
			// the name from the original base rather than from the user's edits.
			final File selectedFile = fileChooser.getSelectedFile();
			// A new listener is added on each call and removed again once the dialog closes.
			filterListener = new PropertyChangeListener() {
						@Override
						public void propertyChange(final PropertyChangeEvent evt) {
							Object o = evt.getNewValue();
							if (o != null && o instanceof ExtensionFilter) {
								ExtensionFilter filter = (ExtensionFilter) o;
								String[] ex = filter.getExtensions();
								if (ex.length > 0) {
									String ext;
									// An empty first extension stands for plain text. For example,
									// base a.tml with this filter becomes a.txt.
									if (ex[0].length() > 0) {
										ext = ex[0];
									} else {
										ext = ".txt";
									}
									if (selectedFile != null) {
										String path = selectedFile.getName();
										int dot = path.lastIndexOf(".");
										if (dot >= 0) {
											path = path.substring(0, dot);
										}
										fileChooser.setSelectedFile(new File(
												path + ext));
									}
								}
							}
						}
					};
			this.fileChooser.addPropertyChangeListener("fileFilterChanged",
					filterListener);
		}
		saveOption = fileChooser.showSaveDialog(Application.getInstance()
				.getFrame());
		if (filterListener != null) {
			fileChooser.removePropertyChangeListener("fileFilterChanged",
					filterListener);
		}
		if (JFileChooser.APPROVE_OPTION == saveOption) {
			String fileName = fileChooser.getSelectedFile().getAbsolutePath();

			// if no extension is specified then add one
			if (new File(fileName).getName().lastIndexOf('.') == -1) {
				fileName += theFile.getDefaultFileExtension();
			}

			File file = new File(fileName);

			if (file.exists()) {
				if (!Application.getInstance().showConfirmMessage(
						TeraScribeResourceBundle.getInstance().getString(
								"Afilecalled")
								+ ' '
								+ file.getPath()
								+ ' '
								+ TeraScribeResourceBundle.getInstance()
										.getString("Alreadyexists")
								+ "\n"
								+ TeraScribeResourceBundle.getInstance()
										.getString("Wanttoreplace"))) {
					// A declined overwrite is reported as a cancel through getSaveOption, even
					// though the dialog itself was approved.
					saveOption = JFileChooser.CANCEL_OPTION;
					return null;
				} else {
					UserPreference.getInstance().setLastOpenedPath(
							file.getParent());
					return file.getPath();
				}
			} else {
				UserPreference.getInstance().setLastOpenedPath(file.getParent());
				return file.getPath();
			}
		}
		return null;
	}

	/**
	 * Returns the option that the user chose in the preceding save dialog
	 * (save, cancel etc).
	 * 
	 * @return An integer presenting the option selected.
	 */
	public int getSaveOption() {
		// This holds the result of the most recent getSaveFileName call; before any call it is 0,
		// which equals JFileChooser.APPROVE_OPTION.
		return saveOption;
	}

	/**
	 * One JFileChooser instance serves every dialog, so all state from the previous use (filters,
	 * mode, title) must be reset here first.
	 */
	private void __reset(final String title, final String currentDirectory,
			final boolean multiSelection, final int fileSelectionMode,
			final boolean removeChoosableFileFilter) {

		fileChooser.resetChoosableFileFilters();

		if (currentDirectory != null) {
			fileChooser.setCurrentDirectory(new File(currentDirectory));
		}
		fileChooser.setMultiSelectionEnabled(multiSelection);
		fileChooser.setDialogTitle(title);
		fileChooser.setFileSelectionMode(fileSelectionMode);
		// This filter is set before the accept-all filter may be removed, so a remembered filter
		// survives the reset.
		fileChooser.setFileFilter(lastUsedFileFilter.get(title));

		if (removeChoosableFileFilter) {
			fileChooser.removeChoosableFileFilter(fileChooser
					.getAcceptAllFileFilter());
		}
	}

	private final JFileChooser fileChooser = new JFileChooser();
	private final Hashtable<String, FileFilter> lastUsedFileFilter = new Hashtable<String, FileFilter>();
	private int saveOption;
}
