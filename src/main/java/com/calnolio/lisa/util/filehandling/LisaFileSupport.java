package com.calnolio.lisa.util.filehandling;

import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.listset.WListSet;
import com.calnolio.document.attribute.FileExtensionFilter;
import com.calnolio.lisa.widgets.LNOptionPane;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_log.Logger;
import ln.ui_x.XWindow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The file and directory choosers of the program. They all start in one directory, the one the user chose a file
 * or directory in last.
 */
public final class LisaFileSupport {

	/**
	 * The extensions of Excel workbooks: that of Excel 2007 and later first, then that of Excel 2003.
	 */
	public static final String[] EXCEL_EXTENSIONS = {"xlsx", "xls"};
	/**
	 * Accepts both workbook extensions in one filter.
	 */
	public static final FileExtensionFilter EXCEL_FILE_FILTER = new FileExtensionFilter("Excel (*.xlsx, *.xls)", Arrays.asList(EXCEL_EXTENSIONS));
	/**
	 * Shown as "*.lnlog".
	 */
	public static final FileExtensionFilter LOG_FILE_FILTER = createExtensionFilter("lnlog");

	/**
	 * Volatile, so a directory set on one thread is seen by choosers opened on another.
	 */
	@Nullable
	private static volatile File fileChooserDirectory;

	private LisaFileSupport() {
	}

	@NotNull
	public static File getUserDefaultDirectory() {
		// The home directory from the JVM system property "user.home".
		return new File(System.getProperty("user.home"));
	}

	/**
	 * @return the directory the choosers start in, the user's home directory before any was chosen
	 */
	@NotNull
	public static File getFileChooserDirectory() {
		// Read once into a local, so a change from another thread between the check and the return
		// cannot yield null.
		final File directory = fileChooserDirectory;
		return directory != null ? directory : getUserDefaultDirectory();
	}

	public static void setFileChooserDirectory(@Nullable File directory) {
		fileChooserDirectory = directory;
	}

	/**
	 * @param extension an extension without the dot, e.g. "pdf"
	 */
	@NotNull
	public static FileExtensionFilter createExtensionFilter(@NotNull String extension) {
		// e.g. "pdf" gives a filter described as "*.pdf".
		return new FileExtensionFilter("*." + extension, List.of(extension));
	}

	/**
	 * @return one filter for each of the given extensions, none for null
	 */
	@NotNull
	public static Stream<FileExtensionFilter> createExtensionFilters(@Nullable String[] extensions) {
		// A null array gives an empty stream, so no filters.
		return extensions == null ? Stream.empty() : Arrays.stream(extensions).map(LisaFileSupport::createExtensionFilter);
	}

	/**
	 * @return the extension of the file's name in lower case, without the dot; null if it has none
	 */
	@Nullable
	public static String getExtension(@NotNull File file) {
		final String name = file.getName();
		final int dot = name.lastIndexOf('.');
		// A leading dot is not an extension, so ".profile" gives null. A trailing dot, as in
		// "name.", also gives null. "Report.XLSX" gives "xlsx".
		return dot <= 0 || dot == name.length() - 1 ? null : name.substring(dot + 1).toLowerCase(Locale.ROOT);
	}

	/**
	 * Deletes the file or empty directory; a failure is only logged.
	 */
	public static void deletePathAndLogExceptions(@NotNull Path path) {
		try {
			// A missing path is not an error. A non-empty directory throws
			// DirectoryNotEmptyException, which is caught below.
			Files.deleteIfExists(path);
		} catch (IOException e) {
			Logger.warning(TextBlock.safeValueOf("Could not delete " + path), e);
		}
	}

	/**
	 * Gives the file the extension if its name has none and asks the user before an existing file is overwritten.
	 *
	 * @return the file to write to, null if the user does not want to overwrite it
	 */
	@Nullable
	public static File checkFileForWriting(@NotNull File file, @NotNull String extension, @Nullable XWindow owner) {
		return checkFileForWriting(file, extension, owner, false);
	}

	/**
	 * @param overwriteConfirmed true if the user chose the file in a chooser, which asked already
	 */
	@Nullable
	public static File checkFileForWriting(@NotNull File file, @NotNull String extension, @Nullable XWindow owner,
			boolean overwriteConfirmed) {
		// e.g. "report" with "pdf" becomes "report.pdf", while "report.txt" is kept as it is.
		final File target = getExtension(file) == null ? new File(file.getPath() + "." + extension) : file;
		// The identity test asks again when an extension was added, since the chooser confirmed
		// only the name without it.
		if (target.exists() && (!overwriteConfirmed || target != file) && !confirmOverwrite(target, owner)) {
			return null;
		}
		return target;
	}

	// ----- save

	@Nullable
	public static File displaySaveFileChooser(@NotNull Data title, @Nullable XWindow owner) {
		// -1 selects no filter at first.
		return displaySaveFileChooser(null, List.of(), -1, title, owner);
	}

	@Nullable
	public static File displaySaveFileChooser(@Nullable String fileName, @NotNull Data title, @Nullable XWindow owner) {
		return displaySaveFileChooser(fileName, List.of(), -1, title, owner);
	}

	@Nullable
	public static File displaySaveFileChooser(@Nullable String[] extensions, @NotNull Data title, @Nullable XWindow owner) {
		// 0 selects the first of the given filters.
		return displaySaveFileChooser(null, extensions, 0, title, owner);
	}

	@Nullable
	public static File displaySaveFileChooser(@Nullable String fileName, @Nullable String[] extensions, int selected,
			@NotNull Data title, @Nullable XWindow owner) {
		return displaySaveFileChooser(fileName, createExtensionFilters(extensions).toList(), selected, title, owner);
	}

	/**
	 * A name chosen without an extension gets the first extension of the selected filter; an existing file is only
	 * taken once the user agrees to overwrite it.
	 *
	 * @param selected the index of the filter selected first, -1 for none
	 * @return the chosen file, null if the user cancelled
	 */
	@Nullable
	public static File displaySaveFileChooser(@Nullable String fileName, @NotNull List<FileExtensionFilter> filters,
			int selected, @NotNull Data title, @Nullable XWindow owner) {
		final JFileChooser chooser = createChooser(title, JFileChooser.FILES_ONLY, filters, selected);
		if (fileName != null && !fileName.isEmpty()) {
			// The name is placed in the chooser's starting directory.
			chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), fileName));
		}
		// Reopens the chooser each time the user declines to overwrite, until the user cancels or
		// a file is taken.
		while (chooser.showSaveDialog(parentOf(owner)) == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			// Adds an extension only when one of the program's filters is selected, not the
			// chooser's own all-files filter. It takes that filter's first extension, e.g. "xlsx"
			// for Excel.
			if (getExtension(file) == null && chooser.getFileFilter() instanceof ChooserFilter) {
				file = new File(file.getPath() + "." + ((ChooserFilter) chooser.getFileFilter()).filter.extensions.get(0));
			}
			if (!file.exists() || confirmOverwrite(file, owner)) {
				return chosen(file);
			}
		}
		return null;
	}

	// ----- open

	@Nullable
	public static File displayOpenFileChooser(@NotNull Data title, @Nullable XWindow owner) {
		return displayOpenFileChooser(WListSet.of(), -1, title, null, owner);
	}

	@Nullable
	public static File displayOpenFileChooser(@NotNull FileExtensionFilter filter, @NotNull Data title, @Nullable XWindow owner) {
		return displayOpenFileChooser(WListSet.of(filter), 0, title, null, owner);
	}

	@Nullable
	public static File displayOpenFileChooser(@Nullable String[] extensions, int selected, @NotNull Data title,
			@Nullable XWindow owner) {
		return displayOpenFileChooser(WListSet.of(createExtensionFilters(extensions).toArray(FileExtensionFilter[]::new)),
				selected, title, null, owner);
	}

	/**
	 * @param selected the index of the filter selected first, -1 for none
	 * @param fileName the name of the file selected first, if any
	 * @return the chosen file, null if the user cancelled
	 */
	@Nullable
	public static File displayOpenFileChooser(@NotNull WListSet<FileExtensionFilter> filters, int selected,
			@NotNull Data title, @Nullable String fileName, @Nullable XWindow owner) {
		final JFileChooser chooser = createChooser(title, JFileChooser.FILES_ONLY, filters.asJdkList(), selected);
		if (fileName != null && !fileName.isEmpty()) {
			// Unlike the save chooser, this keeps the name as given; a relative name resolves
			// against the working directory.
			chooser.setSelectedFile(new File(fileName));
		}
		return chooser.showOpenDialog(parentOf(owner)) == JFileChooser.APPROVE_OPTION ? chosen(chooser.getSelectedFile()) : null;
	}

	@NotNull
	public static IList<File> displayOpenMultiFileChooser(@NotNull FileExtensionFilter filter, @NotNull Data title,
			@Nullable XWindow owner) {
		return displayOpenMultiFileChooser(List.of(filter), 0, title, owner);
	}

	@NotNull
	public static IList<File> displayOpenMultiFileChooser(@Nullable String[] extensions, int selected, @NotNull Data title,
			@Nullable XWindow owner) {
		return displayOpenMultiFileChooser(createExtensionFilters(extensions).toList(), selected, title, owner);
	}

	/**
	 * @return the chosen files, none if the user cancelled
	 */
	@NotNull
	private static IList<File> displayOpenMultiFileChooser(@NotNull List<FileExtensionFilter> filters, int selected,
			@NotNull Data title, @Nullable XWindow owner) {
		final JFileChooser chooser = createChooser(title, JFileChooser.FILES_ONLY, filters, selected);
		chooser.setMultiSelectionEnabled(true);
		// Approving with no file selected counts as cancelling.
		if (chooser.showOpenDialog(parentOf(owner)) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFiles().length == 0) {
			return IList.of();
		}
		// Only the directory of the first file is remembered.
		chosen(chooser.getSelectedFiles()[0]);
		return IList.of(chooser.getSelectedFiles());
	}

	/**
	 * @return the chosen directory, null if the user cancelled
	 */
	@Nullable
	public static File displayOpenDirectoryChooser(@NotNull Data title, @Nullable XWindow owner) {
		final JFileChooser chooser = createChooser(title, JFileChooser.DIRECTORIES_ONLY, List.of(), -1);
		if (chooser.showOpenDialog(parentOf(owner)) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		final File directory = chooser.getSelectedFile();
		// Remembers the chosen directory itself, not its parent.
		setFileChooserDirectory(directory);
		return directory;
	}

	// -----

	@NotNull
	private static JFileChooser createChooser(@NotNull Data title, int selectionMode, @NotNull List<FileExtensionFilter> filters,
			int selected) {
		// Every chooser starts in the directory chosen last.
		final JFileChooser chooser = new JFileChooser(getFileChooserDirectory());
		chooser.setDialogTitle(DisplayDataFormatContextManager.toDisplayString(title));
		chooser.setFileSelectionMode(selectionMode);
		// Wraps each filter so the Swing chooser can use it.
		final List<ChooserFilter> chooserFilters = filters.stream().map(ChooserFilter::new).toList();
		chooserFilters.forEach(chooser::addChoosableFileFilter);
		// An index outside the list keeps the chooser's default filter.
		if (selected >= 0 && selected < chooserFilters.size()) {
			chooser.setFileFilter(chooserFilters.get(selected));
		}
		return chooser;
	}

	/**
	 * A filter of the program as a chooser takes it.
	 */
	private static final class ChooserFilter extends FileFilter {
		@NotNull
		private final FileExtensionFilter filter;

		private ChooserFilter(@NotNull FileExtensionFilter filter) {
			this.filter = filter;
		}

		@Override
		public boolean accept(File file) {
			return filter.accept(file);
		}

		@Override
		public String getDescription() {
			return filter.getDescription();
		}
	}

	@Nullable
	private static Component parentOf(@Nullable XWindow owner) {
		// A window whose root is not an AWT Component gives no parent, so the dialog is shown
		// without one.
		return owner != null && owner.getRoot() instanceof Component ? (Component) owner.getRoot() : null;
	}

	/**
	 * Remembers the directory of the chosen file for the next chooser.
	 */
	@NotNull
	private static File chosen(@NotNull File file) {
		// Made absolute first, so a relative file name still has a parent directory.
		setFileChooserDirectory(file.getAbsoluteFile().getParentFile());
		return file;
	}

	private static boolean confirmOverwrite(@NotNull File file, @Nullable XWindow owner) {
		// True only if the user answers yes.
		return LNOptionPane.showYesNoDialog(owner, UIText.DE("Datei überschreiben"),
				UIText.textDE("Die Datei %1 besteht bereits. Soll sie überschrieben werden?").param("%1", Text.safeValueOf(file.getPath())).build());
	}
}
