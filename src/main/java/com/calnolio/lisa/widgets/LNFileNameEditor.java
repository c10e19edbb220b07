/*
 * A Swing component that lets the user type or browse for a file or directory path, laid out
 * either as a titled form panel or embedded in a surrounding form. The mode sets which chooser the
 * browse button opens and which resolved path getChosenFile returns. Typing in the name field runs
 * onNameChanged, which publishes the name and the chosen file as client properties and, in Excel
 * save mode, keeps two radio buttons in step with the extension. Committed values, and paths
 * picked in the chooser, pass through fireFileNameChanged. The nested builder collects the same
 * arguments that the factory methods pass to the main constructor.
 */
package com.calnolio.lisa.widgets;

import com.calnolio.base.collection.listset.WListSet;
import com.calnolio.document.attribute.FileExtensionFilter;
import com.calnolio.lisa.application.ApplicationConfig;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.util.filehandling.LisaFileSupport;
import com.calnolio.lisa.widgets.button.LNButtonFactory;
import com.calnolio.lisa.widgets.button.LNRadioButton;
import com.calnolio.lisa.widgets.field.StringField;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;
import com.calnolio.ui_util.border.ScaleBorderTransformer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.Text;
import ln.base_util.StringUtil;
import ln.base_util.Util;
import ln.ui_x.XWindow;

import calnolio.service.excel.ExcelVersion;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LNFileNameEditor extends JComponent implements Usable, SwingXComponent, UIScaleContextAware {
	
	public static final String PROP_CHOOSEN_FILE = "choosenFile"; //$NON-NLS-1$
	public static final String PROP_FILE_NAME = "fileName"; //$NON-NLS-1$
	public static final String PROP_COMPLETE_FILE_NAME = "completeFileName"; //$NON-NLS-1$
	private UIScaleContext scaleContext = UIScalingManagerService.getDefaultUIScaleContext();
	
	/**
	 * Each mode supplies the caption text and a rule in acceptFile that turns a resolved path into
	 * the returned file, or null when the path does not fit the mode.
	 */
	public enum FileNameEditorMode {
		MODE_DIRECTORY(UIText.DE("Verzeichnis:")) {
			@Override
			@Nullable File acceptFile(@NotNull File f) {
				return f.exists() && f.isDirectory() ? f : null;
			}
		},
		MODE_OPEN_FILE(UIText.DE("Dateiname:")) {
			@Override
			@Nullable File acceptFile(@NotNull File f) {
				return ((f.exists()) && !f.isDirectory()) ? f : null;
			}
		},
		MODE_SAVE_FILE(UIText.DE("Dateiname:")) {
			@Override
			@Nullable File acceptFile(@NotNull File f) {
				// This returns null only for an existing directory. A missing path or an existing
				// plain file is returned, so a save target does not need to exist yet.
				return f.exists() && (!f.exists() || f.isDirectory()) ? null : f;
			}
		},
		MODE_SAVE_EXCEL_FILE(UIText.DE("Dateiname:")) {
			@Override
			@Nullable File acceptFile(@NotNull File f) {
				// Excel saving uses the same acceptance rule as plain saving. It differs only in
				// the radio buttons and the filters it is given.
				return MODE_SAVE_FILE.acceptFile(f);
			}
		};

		private final UIText title;

		FileNameEditorMode(@NotNull UIText t) {
			title = t;
		}

		@Nullable
		abstract File acceptFile(@NotNull File f);

		@NotNull
		private UIText getTitle() {
			return title;
		}
	}

	// layout stuff
	private FormPanel formPanel = new FormPanel(true);
	/**
	 * The caption and the form panel are used only in the non-embedded layout.
	 */
	private LNLabel captionLabel = LNLabel.createCaption(Text.NIL);
	private StringField nameField = new StringField();
	private LNButton browseButton = LNButtonFactory.createButtonSelection(UIText.DE("Datei wählen"));
	private FileNameEditorMode mode;
	private boolean embedded;
	/**
	 * When true, the name field's document listener is not installed, so onNameChanged runs only
	 * from fireFileNameChanged on committed values, not on every edit.
	 */
	private boolean ignoreNameFieldUpdates;
	private final List<FileExtensionFilter> fileFilters;
	@Nullable
	private FileExtensionFilter selectedFileFilter;
	@NotNull
	private final Data<?> title;
	@NotNull
	private final String standardFileName;
	/**
	 * Both buttons stay null unless the mode is MODE_SAVE_EXCEL_FILE, because only buildLayout
	 * creates them in that mode.
	 */
	private LNRadioButton excel2003Button;
	private LNRadioButton excel2007Button;
	/**
	 * This panel shares the browse button's grid cell and is shown only while the editor is not
	 * usable. Its minimum height keeps the row from collapsing when the button is hidden.
	 */
	private InnerFormPanel innerPanel = new InnerFormPanel();
	/**
	 * This counts only listeners added through the unnamed overload, so onNameChanged also checks
	 * named listeners separately.
	 */
	private int listenerCount = 0;
	/**
	 * Set after a chooser pick and cleared by fireFileNameChanged, so it reports whether the
	 * latest name update came from the chooser.
	 */
	private boolean fileChosenByChooser;

	public static LNFileNameEditor createDirectoryNameEditor(@NotNull Data<?> title, @NotNull Data<?> toolTip) {
		return new LNFileNameEditor(FileNameEditorMode.MODE_DIRECTORY, null, title, toolTip, (String[]) null, 0, false);
	}

	public static LNFileNameEditor createDirectoryNameEditorEmbedded(@NotNull Data<?> title, @NotNull Data<?> toolTip) {
		return new LNFileNameEditor(FileNameEditorMode.MODE_DIRECTORY, null, title, toolTip, (String[]) null, 0, true);
	}

	public static LNFileNameEditor createOpenFileNameEditorEmbedded(@NotNull Data<?> title, @NotNull Data<?> toolTip, FileExtensionFilter filter) {
		return new LNFileNameEditor(FileNameEditorMode.MODE_OPEN_FILE, null, title, toolTip, filter, true);
	}

	public static LNFileNameEditor createOpenFileNameEditorEmbedded(@NotNull Data<?> title, @NotNull Data<?> toolTip, List<FileExtensionFilter> filtwers) {
		return new LNFileNameEditor(FileNameEditorMode.MODE_OPEN_FILE, null, title, toolTip, filtwers, 0, true, false);
	}

	public static LNFileNameEditor createOpenFileNameEditorEmbedded(@NotNull Data<?> title, @NotNull Data<?> toolTip, String[] fileExtensions) {
		return new LNFileNameEditor(FileNameEditorMode.MODE_OPEN_FILE, null, title, toolTip, fileExtensions, 0, true);
	}

	public static LNFileNameEditor createOpenFileNameEditorEmbedded(@NotNull Data<?> title, @NotNull Data<?> toolTip, String[] fileExtensions, int selectedFilterIndex) {
		return new LNFileNameEditor(FileNameEditorMode.MODE_OPEN_FILE, null, title, toolTip, fileExtensions, selectedFilterIndex, true);
	}

	public static LNFileNameEditor createSaveFileNameEditor(@NotNull Data<?> title, @NotNull Data<?> toolTip, String[] fileExtensions, @Nullable String standardFileName) {
		return new LNFileNameEditor(FileNameEditorMode.MODE_SAVE_FILE, standardFileName, title, toolTip, fileExtensions, 0, false);
	}

	public static LNFileNameEditor createSaveFileNameEditorForExcel(@NotNull Data<?> title, @NotNull Data<?> toolTip) {
		return new LNFileNameEditor(FileNameEditorMode.MODE_SAVE_EXCEL_FILE, null, title, toolTip, LisaFileSupport.EXCEL_EXTENSIONS, 0, false);
	}

	public static LNFileNameEditor createSaveFileNameEditorEmbedded(@NotNull Data<?> title, @NotNull Data<?> toolTip, String[] fileExtensions) {
		return new LNFileNameEditor(FileNameEditorMode.MODE_SAVE_FILE, null, title, toolTip, fileExtensions, 0, true);
	}

	public static LNFileNameEditor createSaveFileNameEditorEmbeddedWithStandardFileName(@NotNull Data<?> title, String standardFileName, @NotNull Data<?> toolTip, String[] fileExtensions) {
		return new LNFileNameEditor(FileNameEditorMode.MODE_SAVE_FILE, standardFileName, title, toolTip, fileExtensions, 0, true);
	}

	public static LNFileNameEditor createSaveFileNameEditorForExcelEmbedded(@NotNull Data<?> title, @NotNull Data<?> toolTip) {
		return new LNFileNameEditor(FileNameEditorMode.MODE_SAVE_EXCEL_FILE, null, title, toolTip, LisaFileSupport.EXCEL_EXTENSIONS, 0, true);
	}

	private LNFileNameEditor(FileNameEditorMode mode, String standardFileName, @NotNull Data<?> title, @NotNull Data<?> toolTip, String[] fileExtensions, int selectedFilterIndex,
			boolean embedded) {
		this(mode, standardFileName, title, toolTip, createFilters(fileExtensions), selectedFilterIndex, embedded, false);
	}

	private LNFileNameEditor(FileNameEditorMode mode, String standardFileName, @NotNull Data<?> title, @NotNull Data<?> toolTip, FileExtensionFilter filter, boolean embedded) {
		this(mode, standardFileName, title, toolTip, Collections.singletonList(filter), 0, embedded, false);
	}

	/**
	 * All factories and the builder end here. The filter list is kept as given, and the selected
	 * filter is looked up once by index.
	 */
	private LNFileNameEditor(FileNameEditorMode mode, String standardFileName, @NotNull Data<?> title, @NotNull Data<?> toolTip,
			List<FileExtensionFilter> filters, int selectedFilterIndex, boolean embedded, boolean ignoreNameFiledUpdates) {
		browseButton.setToolTipText(toolTip);
		this.mode = mode;
		this.standardFileName = StringUtil.trimToZeroLength(standardFileName);
		this.title = title;
		this.fileFilters = filters;
		this.selectedFileFilter = getFilterAt(filters, selectedFilterIndex);
		this.embedded = embedded;
		this.ignoreNameFieldUpdates = ignoreNameFiledUpdates;
		// The button's preferred height is taken before layout so that the placeholder panel can
		// keep the row height when the button is hidden.
		innerPanel.setMinimumSize(new Dimension(0, browseButton.getPreferredSize().height));
		buildLayout(title);
	}
	
	@Override
	public void uiScaleContextChanged(final UIScaleContext new_scaleContext) {
		scaleContext = new_scaleContext;
	}

	@Override
	public UIScaleContext getUIScaleContext() {
		return scaleContext;
	}
	
	@Override
	public void setBorder(final Border border) {
		super.setBorder(ScaleBorderTransformer.transform(border, scaleContext));
	}
	

	/**
	 * These overrides keep listenerCount in step with the unnamed listener methods.
	 */
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		super.addPropertyChangeListener(listener);
		listenerCount++;
	}
	
	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		super.removePropertyChangeListener(listener);
		listenerCount--;
	}

	/**
	 * Returns true only when the file exists and the user answers no. A path that does not exist
	 * returns false without showing a dialog.
	 */
	public boolean isOverrideExistingFileRefused(File file) {
		if (file.exists()) {
			return !LNOptionPane.showYesNoDialog(getXWindow(), Text.NIL, UITextBlock
					.textDE("Die angegebene Datei '%1' existiert bereits.\nSoll die Datei überschrieben werden?") //$NON-NLS-1$
					.param("%1", Text.safeValueOf(file.getName())).build());
		}
		return false;
	}

	@Override
	public void requestFocus() {
		nameField.requestFocus();
	}
	
	@Override
	public Dimension getPreferredSize() {
		// The computed size is multiplied by the current scale context, so both dimensions grow
		// with the UI scale.
		final Dimension preferredSize = LNSwingUtilities.calcPreferredSize(this, super.getPreferredSize());
		return new Dimension(scaleContext.scaleValue(preferredSize.width), scaleContext.scaleValue(preferredSize.height));
	}

	/**
	 * Equal text is left alone, so repeating the same name does not cause new document edits or
	 * notifications.
	 */
	public void setFileName(String name) {
		if (!Util.equals(nameField.getStringValue(), name)) {
			nameField.setStringValue(name);
		}
	}

	@Nullable
	public File getFile() {
		return getChosenFile();
	}

	/**
	 * returns the currently configured FileName
	 *
	 * @return the currently configured FileName, or null if it is an empty string
	 */
	public String getFileName() {
		String value = nameField.getStringValue();
		if (value.length() == 0) {
			return null;
		}
		return value;
	}

	/**
	 * returns true if the last update of the filename was triggered by the user choosing a file in the filechooser.
	 * in {@code fireFileNameChanged}, {@code fileChosenByChooser} is reset
	 *
	 * @return true if the file name was chosen in the filechooser
	 */
	public boolean fileNameChosenByFileChooser() {
		return fileChosenByChooser;
	}

	/**
	 * The browse button and the placeholder panel are switched in opposite directions. A read-only
	 * editor therefore shows an empty cell of the same height instead of the button.
	 */
	@Override
	public void setUsable(boolean usable) {
		setEnabled(usable);
		if (!embedded) {
			formPanel.setUsable(usable);
		}
		captionLabel.setEnabled(usable);
		nameField.setUsable(usable);
		browseButton.setUsable(usable);
		browseButton.setVisible(usable);
		innerPanel.setVisible(!usable);
	}

	@Override
	public boolean isUsable() {
		return isEnabled();
	}

	@Override
	public boolean isFocusable() {
		if (!isUsable())
			return false;
		if (!super.isFocusable())
			return false;
		return true;
	}

	/**
	 * Throws outside Excel save mode. When neither button is selected, for example when no
	 * extension was remembered, this reports EXCEL_2007.
	 */
	public ExcelVersion getSelectedExcelVersion() {
		if (mode != FileNameEditorMode.MODE_SAVE_EXCEL_FILE) {
			throw new IllegalStateException("not in excelmode!"); //$NON-NLS-1$
		}
		if (excel2003Button.isSelected()) {
			return ExcelVersion.EXCEL_2003;
		}
		return ExcelVersion.EXCEL_2007;
	}

	@Nullable
	public FileExtensionFilter getSelectedFileFilter() {
		return selectedFileFilter;
	}

	@SuppressWarnings ("WeakerAccess")
	public void setSelectedFileFilter(@Nullable FileExtensionFilter fileFilter) {
		this.selectedFileFilter = fileFilter;
	}
	@SuppressWarnings ("WeakerAccess")
	public StringField getNameField() {
		return nameField;
	}

	/**
	 * putClientProperty notifies listeners registered under the property name when the stored
	 * value changes. The chosen file, which needs file system checks, is computed only when some
	 * listener could receive it.
	 */
	private void onNameChanged() {
		String val = nameField.getText();
		putClientProperty(PROP_FILE_NAME, val);
		if (listenerCount > 0 || getPropertyChangeListeners(PROP_CHOOSEN_FILE).length > 0) {
			putClientProperty(PROP_CHOOSEN_FILE, getChosenFile());
		}
		if (mode != FileNameEditorMode.MODE_SAVE_EXCEL_FILE)
			return;

		// Listeners are removed while the buttons are set from the text, so the selection change
		// does not trigger the renaming logic in excelVersionListener. They are added back
		// afterwards.
		removeExcelListeners();
		excel2007Button.setSelected(val.endsWith(ExcelVersion.EXCEL_2007.getCompleteFileExtension()));
		// Under a ButtonGroup, deselecting through setSelected(false) does not take effect. A name
		// ending in neither extension therefore leaves the previous selection, which is then
		// stored as the last used extension.
		excel2003Button.setSelected(val.endsWith(ExcelVersion.EXCEL_2003.getCompleteFileExtension()));
		UIController.getInstance().getUserViewConfig().setLastSelectedExcelExtension(excel2007Button.isSelected()
				? ExcelVersion.EXCEL_2007.getCompleteFileExtension()
				: ExcelVersion.EXCEL_2003.getCompleteFileExtension());
		addExcelListeners();
	}

	/**
	 * An empty text gives null. Otherwise the text is resolved against the last chooser directory
	 * where needed, and the mode decides whether the result is returned.
	 */
	@Nullable
	private File getChosenFile() {
		String val = nameField.getText();
		if (!StringUtil.isEmpty(val)) {
			File f = new File(val);
			f = resolveFile(f);
			return mode.acceptFile(f);
		}
		return null;
	}

	private void addExcelListeners() {
		excel2003Button.addItemListener(excelVersionListener);
		excel2007Button.addItemListener(excelVersionListener);
	}

	private void removeExcelListeners() {
		excel2003Button.removeItemListener(excelVersionListener);
		excel2007Button.removeItemListener(excelVersionListener);
	}

	/**
	 * With the default setting both listeners are active: the document listener reacts to each
	 * edit, and the "value" listener reacts to committed values.
	 */
	private void buildLayout(@NotNull Data<?> title) {
		if (!ignoreNameFieldUpdates) {
			nameField.getDocument().addDocumentListener(nameDocumentListener);
		}
		nameField.addPropertyChangeListener("value", (PropertyChangeEvent evt) -> fireFileNameChanged()); //$NON-NLS-1$
		browseButton.addActionListener(browseListener);
		// Embedded layout: the name field spans columns 0 to 2, and the browse button and
		// placeholder share column 3. The Excel buttons go under columns 1 and 2 in the next row.
		if (embedded) {
			final FormLayout embLayout = FormLayout.createEmbeddedDefault(this);
			embLayout.add(0, 0, 3, 1, nameField, FormLayout.HORIZONTAL_FILL);
			embLayout.add(3, 0, browseButton);
			embLayout.add(3, 0, innerPanel);
			embLayout.setColumnToCrunchIfNecessary(2, 20);
			embLayout.addColumnToFillIfSpaceAvailable(2);
			if (mode == FileNameEditorMode.MODE_SAVE_EXCEL_FILE) {
				createExcelButtons();
				embLayout.add(1, 1, excel2003Button);
				embLayout.add(2, 1, excel2007Button);
				embLayout.setVerticalGapBefore(excel2003Button, FormGap.MINOR_GAP);

			}
			return;
		}

		// Standalone layout adds a caption in column 0, which shifts the field to columns 1 to 3
		// and the button to column 4. The form is then added as a single row of this component.
		captionLabel.setText(mode.getTitle());
		formPanel.setTitle(title);
		formPanel.add(0, 0, captionLabel, FormLayout.LABEL_WEST);
		formPanel.add(1, 0, 3, 1, nameField, FormLayout.HORIZONTAL_FILL);
		formPanel.add(4, 0, browseButton, FormLayout.WEST);
		formPanel.add(4, 0, innerPanel, FormLayout.WEST);

		if (mode == FileNameEditorMode.MODE_SAVE_EXCEL_FILE) {
			createExcelButtons();
			formPanel.add(1, 1, excel2003Button);
			formPanel.add(2, 1, excel2007Button);
			formPanel.setVerticalGapBefore(excel2003Button, FormGap.MINOR_GAP);
		}

		formPanel.addColToFillIfSpaceAvailable(3);
		formPanel.setColToCrunchIfNecessary(3, 20);
		VerticalFormFlowLayout.createForDetailPanel(this).addRow(formPanel);
	}

	/**
	 * The old value "" is passed so that the event carries the current name. A null name, meaning
	 * an empty field, is also delivered.
	 */
	private void fireFileNameChanged() {
		firePropertyChange(PROP_COMPLETE_FILE_NAME, "", getFileName()); //$NON-NLS-1$
		if (ignoreNameFieldUpdates) {
			onNameChanged();
		}
		// The flag is cleared after notifying, so listeners still see the previous value. The
		// browse listener sets it again after calling this method.
		fileChosenByChooser = false;
	}

	private void createExcelButtons() {
		excel2003Button = new LNRadioButton(Text.valueOf(ExcelVersion.EXCEL_2003.getCompleteFileExtension()));
		excel2007Button = new LNRadioButton(Text.valueOf(ExcelVersion.EXCEL_2007.getCompleteFileExtension()));
		addExcelListeners();
		final ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(excel2003Button);
		buttonGroup.add(excel2007Button);

		// ButtonGroup ignores setSelected with false. If the stored extension matches neither
		// version, both buttons start unselected.
		String lastSelectedExcelExtension = UIController.getInstance().getUserViewConfig().getLastSelectedExcelExtension();
		buttonGroup.setSelected(excel2007Button.getModel(),
				Util.equals(ExcelVersion.EXCEL_2007.getCompleteFileExtension(), lastSelectedExcelExtension));
		buttonGroup.setSelected(excel2003Button.getModel(),
				Util.equals(ExcelVersion.EXCEL_2003.getCompleteFileExtension(), lastSelectedExcelExtension));
	}

	@Override
	public void setPreferredSize(Dimension preferredSize) {
		super.setPreferredSize(new Dimension(preferredSize.width, preferredSize.height));
	}

	private static List<FileExtensionFilter> createFilters(@Nullable String[] fileExtensions) {
		return LisaFileSupport.createExtensionFilters(fileExtensions).collect(Collectors.toList());
	}

	/**
	 * An index of -1, or one at or past the list size, gives null. An empty list gives null for
	 * any index.
	 */
	@Nullable
	private FileExtensionFilter getFilterAt(List<? extends FileExtensionFilter> filters, int selectedFilterIndex) {
		if (!filters.isEmpty() && selectedFilterIndex != -1 && selectedFilterIndex < filters.size()) {
			return filters.get(selectedFilterIndex);
		}
		return null;
	}

	/**
	 * Uses the text after the last dot, in lower case. For example, "a.CSV" looks up "csv". The
	 * selected filter is preferred, then the first filter in the list that matches. ".profile" and
	 * "name." have no usable extension and give null.
	 */
	@Nullable
	private FileExtensionFilter findFilterForFileName(String fileName) {
		int dotIndex = fileName.lastIndexOf('.');

		if (dotIndex > 0 && dotIndex < fileName.length() - 1) {
			String extStr = fileName.substring(dotIndex + 1).toLowerCase();

			if (selectedFileFilter != null && selectedFileFilter.extensions.contains(extStr)) {
				return selectedFileFilter;
			}

			for (final FileExtensionFilter filter : fileFilters) {
				if (filter.extensions.contains(extStr)) {
					return filter;
				}
			}
		}
		return null;
	}

	// relative names that do not point to an existing location are resolved against the last file chooser directory
	private File resolveFile(File input) {
		boolean parentExists = input.getParent() != null && input.getParentFile().exists();
		boolean exists = input.isDirectory() && input.exists();
		if (!input.isAbsolute() && !parentExists && !exists) {
			return new File(ApplicationConfig.get().getLastFileChooserDirectory(), input.getPath());
		}
		return input;
	}

	private ActionListener browseListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			File selectedFile = null;
			final XWindow xwindow = getXWindow();
			@NotNull
			String fileNameData = StringUtil.trimToZeroLength(nameField.getText());
			// Save modes fall back to the standard file name when the field is blank. The initial
			// filter comes first from the Excel buttons (2007 uses list position 0, 2003 uses
			// position 1), otherwise from the typed extension.
			switch (mode) {
			case MODE_SAVE_EXCEL_FILE:
			case MODE_SAVE_FILE: {
				fileNameData = !fileNameData.isEmpty() ? fileNameData : standardFileName;
				if (excel2007Button != null && excel2007Button.isSelected()) {
					selectedFileFilter = getFilterAt(fileFilters, 0);
				}
				else if (excel2003Button != null && excel2003Button.isSelected()) {
					selectedFileFilter = getFilterAt(fileFilters, 1);
				}
				else if (fileNameData.contains(".")) { //$NON-NLS-1$
					selectedFileFilter = findFilterForFileName(fileNameData);
				}
				// No filter and an empty list give -1, and no filter with a non-empty list gives
				// 0. Otherwise the filter's list position is used, which is -1 if the filter is
				// not in the list.
				int selected = selectedFileFilter == null ? fileFilters.isEmpty() ? -1 : 0 : fileFilters.indexOf(selectedFileFilter);
				selectedFile = LisaFileSupport.displaySaveFileChooser(fileNameData, fileFilters, selected, browseButton
						.getToolTipTextData(), xwindow);
				break;
			}
			case MODE_DIRECTORY:
				selectedFile = LisaFileSupport.displayOpenDirectoryChooser(browseButton.getToolTipTextData(), xwindow);
				break;
			case MODE_OPEN_FILE:
				// With no selected filter, indexOf returns -1 and passes that to the chooser.
				selectedFile = LisaFileSupport.displayOpenFileChooser(WListSet.of(fileFilters.toArray(new FileExtensionFilter[0])), fileFilters
						.indexOf(selectedFileFilter), title, fileNameData, xwindow);
				break;
			default:
				throw new IllegalStateException("snh"); //$NON-NLS-1$
			}
			// A cancelled chooser returns null and leaves the name untouched. Otherwise the
			// absolute path is written back and published before the flag is set.
			if (selectedFile != null) {
				setFileName(selectedFile.getAbsolutePath());
				fireFileNameChanged();
				fileChosenByChooser = true;
			}
		}
	};

	/**
	 * Selecting a version swaps the other version's extension in the current name and remembers
	 * the new choice. The ending check ignores case, but the replacement is passed the extension
	 * strings as they are.
	 */
	private ItemListener excelVersionListener = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent event) {
			if (event.getSource() == excel2007Button && event.getStateChange() == ItemEvent.SELECTED) {
				final String fileName = nameField.getStringValue();
				if (fileName.toLowerCase().endsWith(ExcelVersion.EXCEL_2003.getCompleteFileExtension())) {
					String replace = StringUtil.replace(fileName, ExcelVersion.EXCEL_2003.getCompleteFileExtension(),
							ExcelVersion.EXCEL_2007.getCompleteFileExtension());
					nameField.setStringValue(replace);
					UIController.getInstance().getUserViewConfig().setLastSelectedExcelExtension(ExcelVersion.EXCEL_2007
							.getCompleteFileExtension());
				}
			}
			else if (event.getSource() == excel2003Button && event.getStateChange() == ItemEvent.SELECTED) {
				final String fileName = nameField.getStringValue();
				if (fileName.toLowerCase().endsWith(ExcelVersion.EXCEL_2007.getCompleteFileExtension())) {
					String replace = StringUtil.replace(fileName, ExcelVersion.EXCEL_2007.getCompleteFileExtension(),
							ExcelVersion.EXCEL_2003.getCompleteFileExtension());
					nameField.setStringValue(replace);
					UIController.getInstance().getUserViewConfig().setLastSelectedExcelExtension(ExcelVersion.EXCEL_2003
							.getCompleteFileExtension());
				}
			}
		}
	};

	/**
	 * All three document callbacks run the same refresh, so inserts, removals and attribute
	 * changes are treated alike.
	 */
	private DocumentListener nameDocumentListener = new DocumentListener() {
		@Override
		public void insertUpdate(DocumentEvent e) {
			onNameChanged();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			onNameChanged();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			onNameChanged();
		}
	};
	
	/**
	 * Collects the constructor arguments with defaults: empty title and tooltip, no filters,
	 * selected index -1 (no filter selected), and standalone layout.
	 */
	public static class LNFileNameEditorBuilder {
		
		
		private final FileNameEditorMode mode;
		@NotNull
		private Data<?> title = Text.NIL;
		@NotNull
		private Data<?> toolTip = Text.NIL;
		/**
		 * Passed to the constructor as the standard file name used for blank saves, not as the
		 * initial field text.
		 */
		private String fileName;
		private List<FileExtensionFilter> fileFilters = new ArrayList<>();
		private int selectedFilterIndex = -1;
		private boolean embedded;
		private boolean extraFlag;
		private boolean ignoreNameFieldUpdates;
		
		public LNFileNameEditorBuilder(final FileNameEditorMode mode) {
			this.mode = mode;
		}
		
		public LNFileNameEditorBuilder withTitle(@NotNull final Data<?> title) {
			this.title = title;
			return this;
		}
		
		public LNFileNameEditorBuilder withToolTip(@NotNull final Data<?> toolTip) {
			this.toolTip = toolTip;
			return this;
		}
		
		public LNFileNameEditorBuilder setFileName(final String fileName) {
			this.fileName = fileName;
			return this;
		}
		
		public LNFileNameEditorBuilder addFileFilter(final FileExtensionFilter filter) {
			// Null filters are skipped, and so are null or empty extension arrays below.
			if(filter!=null) {
				fileFilters.add(filter);
			}
			return this;
		}
		
		public LNFileNameEditorBuilder addExtensionFilters(final String[] extensions) {
			if(!(extensions==null)&&!(extensions.length<=0)) {
				fileFilters.addAll(createFilters(extensions));
			}
			return this;
		}
		
		public LNFileNameEditorBuilder withSelectedFilterIndex(final int selectedFilterIndex) {
			this.selectedFilterIndex = selectedFilterIndex;
			return this;
		}
		
		public LNFileNameEditorBuilder asEmbedded() {
			embedded = true;
			return this;
		}
		
		public LNFileNameEditorBuilder ignoreNameFieldUpdates() {
			
			ignoreNameFieldUpdates = true;
			return this;
		}
		
		public LNFileNameEditorBuilder withDefaultFilters() {
			// createFilters with null lets LisaFileSupport supply its default filter set.
			fileFilters.addAll(createFilters(null));
			return this;
		}
		
		public LNFileNameEditorBuilder withFilters(final Collection<FileExtensionFilter> filters) {
			fileFilters.addAll(filters);
			return this;
		}
		
		/**
		 * Filters added by the various methods keep the order they were added in, and
		 * withSelectedFilterIndex refers to a position in that combined list.
		 */
		public LNFileNameEditor build() {
			return new LNFileNameEditor(mode,fileName,title,toolTip,fileFilters,selectedFilterIndex, embedded, ignoreNameFieldUpdates);
		}
		
		
	}
	
}
