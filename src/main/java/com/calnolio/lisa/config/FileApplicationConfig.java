/*
 * Keeps the application's settings in an XML file in the application's config directory and
 * restores them at start. The constructor reads the file only to pick the UI locale and sets the
 * JVM default locale from it. executeStart reads the file again, creates it through save() if it
 * is missing, and then fills the base fields and the subclass. Setters call changed() only when a
 * value really differs, and executePrepareStop writes the file only when such a change is pending.
 * save() builds the root element, lets the subclass add its part, then hands the element to the
 * shared ConfigSaver.
 */
package com.calnolio.lisa.config;

import com.calnolio.lisa.application.ApplicationConfig;
import com.calnolio.lisa.applicationframe.ApplicationFrameProperties;
import com.calnolio.lisa.locale.FontSize;
import com.calnolio.lisa.locale.UIDateFormat;
import com.calnolio.lisa.locale.UILanguageTag;
import com.calnolio.lisa.locale.UILocale;
import com.calnolio.lisa.locale.spi.UITranslationService;
import com.calnolio.lisa.locale.uilangueandformatting.ApplicationConfigUILanguageAndFormattingHolder;
import com.calnolio.lisa.locale.uilangueandformatting.UILanguageAndFormattingCapable;
import com.calnolio.lisa.util.ImportParseException;
import com.calnolio.lisa.util.filehandling.LisaFileSupport;
import com.calnolio.lisa.util.print.PrintPreviewConfig;
import com.calnolio.lisa.widgets.processlogger.TrackableProcessLogElementManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

import ln.application.AbstractApplicationComponent;
import ln.application.Application;
import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.UITextBlockGlobalBuilder;
import ln.base_data.other.UUID;
import ln.base_data.text.Text;
import ln.base_data.time.point.DateTime;
import ln.base_io_old.util.filehandling.FileSupport;
import ln.base_locale.BaseLocaleManager;
import ln.base_locale.UINegativeNumberFormat;
import ln.base_locale.UINumberFormat;
import ln.base_log.Logger;
import ln.base_util.Util;
import ln.ui_data.geom.Size;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public abstract class FileApplicationConfig extends AbstractApplicationComponent implements ApplicationConfig {

	/**
	 * Strategy for reading the config file into its root element; a null result means there is no
	 * usable config.
	 */
	public interface ConfigLoader {

		LNElement loadConfig(File file);

	}

	public interface ConfigSaver {

		void saveConfig(LNElement configElement, File file);

	}

	/**
	 * Returns null in three cases: the file does not exist, it has zero bytes (it is then
	 * deleted), or parsing fails (logged as fatal). A non-null result is the parsed root, whatever
	 * its name.
	 */
	public static class DefaultConfigLoader implements ConfigLoader {

		@Override
		public LNElement loadConfig(File file) {
			if (!file.exists()) {
				return null;
			}

			//Empty Configfile handling, delete file if its size = 0 byte
			if (file.isFile() && file.length() == 0L) {
				Logger.warning(Text.safeValueOf("Deleting empty " + file.getAbsolutePath()));
				final boolean success = file.delete();
				if (!success) {
					Logger.warning(Text.safeValueOf("Could not delete " + file.getAbsolutePath()));
				}
				return null;
			}

			LNElement element = null;
			try {
				element = XMLUtil.createXMLDocumentGetRoot(new FileInputStream(file), true);
			} catch (Exception error) {
				Logger.fatal(Text.safeValueOf(file.toString()), error);
			}
			return element;
		}

	}

	/**
	 * Creates missing parent directories first. A read-only existing file is deleted so it can be
	 * written again; if that delete fails, a "write-protected" error is thrown. IOExceptions are
	 * logged as fatal and not rethrown.
	 */
	public static class DefaultConfigSaver implements ConfigSaver {

		@Override
		public void saveConfig(LNElement configElement, File file) {
			try {
				FileSupport.createDirectoryWithParentStructure(file.getParentFile());

				if (file.exists() && !file.canWrite()) {
					boolean deletedFile = file.delete();
					if (!deletedFile) {
						// Datei existiert & ist ReadOnly
						Data data = UIText.textDE(
							"Konfiguration konnte nicht gespeichert werden! Die Datei '%1' ist schreibgesch\u00fctzt!")
							.param("%1", Text.safeValueOf(file.toString()))
							.build();
						throw new ImportParseException(data);
					}
				}

				file.createNewFile();
				OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
				XMLUtil.flushDocument(configElement, outputStream, true);
			} catch (IOException error) {
				Logger.fatal(UIText.DE("Konfiguration speichern"), error);
			}
		}

	}

	/**
	 * Loader and saver are created on first use and shared by every instance of every subclass.
	 */
	private static DefaultConfigLoader configLoader = null;
	private static ConfigSaver configSaver = null;

	public static FileApplicationConfig getApplicationConfigInstance() {
		return (FileApplicationConfig)Application.getApplicationComponent(ApplicationConfig.APPLICATION_COMPONENT_ID);
	}

	public static DefaultConfigLoader getConfigLoader() {
		if (configLoader == null) {
			configLoader = new DefaultConfigLoader();
		}

		return configLoader;
	}

	public static ConfigSaver getConfigSaver() {
		if (configSaver == null) {
			configSaver = new DefaultConfigSaver();
		}

		return configSaver;
	}

	private ApplicationConfigUILanguageAndFormattingHolder uiLanguageAndFormatting;

	protected FileApplicationConfig(String configName) {
		this(configName, new ApplicationConfigUILanguageAndFormattingHolder(UILocale.getDefaultUILocale()));
	}

	/**
	 * configFile must be set before loadOrCreateConfig, which reads it. Passing false means a
	 * missing file is not created here; the given holder then stays in place.
	 */
	protected FileApplicationConfig(String configName, ApplicationConfigUILanguageAndFormattingHolder uiLanguageAndFormatting) {
		this.configFile = new File(Application.getApplicationPaths().getConfigDir(), configName);
		this.uiLanguageAndFormatting = uiLanguageAndFormatting;
		this.applyUILocale(loadOrCreateConfig(false));
	}

	@Override
	public String getDefaultLogFileAdditionalInfo() {
		return "";
	}

	/**
	 * Null means the user has not picked a directory yet; save() then writes no attribute for it.
	 */
	private File lastFileChooserDirectory;

	@Override
	public File getLastFileChooserDirectory() {
		// Falls back to the user's default directory, so callers never see the null that marks
		// "unset".
		if (lastFileChooserDirectory != null) {
			return lastFileChooserDirectory;
		} else {
			return LisaFileSupport.getUserDefaultDirectory();
		}
	}

	@Override
	public void setLastFileChooserDirectory(File file) {
		// Util.equals also covers null, so setting the same directory again does not mark the
		// config as changed.
		if (Util.equals(lastFileChooserDirectory, file)) {
			return;
		}

		lastFileChooserDirectory = file;
		changed();
	}

	@Override
	public boolean canAddUntrustedCerts() {
		return false;
	}

	private boolean warningsControllerEnabled = false;

	@Override
	public boolean isWarningsControllerEnabled() {
		return warningsControllerEnabled;
	}

	@Override
	public void setWarningsControllerEnabled(boolean value) {
		if (warningsControllerEnabled != value) {
			warningsControllerEnabled = value;
			changed();
		}
	}

	private File configFile;

	private String configVersion = "1.0";

	/**
	 * Time of construction, shown by getStatus.
	 */
	private DateTime startTime = DateTime.now();

	private ApplicationFrameProperties applicationFrameProperties = new ApplicationFrameProperties();

	public ApplicationFrameProperties getApplicationFrameProperties() {
		return applicationFrameProperties;
	}

	/**
	 * Always marks the config as changed, with no equality check, unlike the other setters.
	 */
	public void setApplicationFrameProperties(ApplicationFrameProperties applicationFrameProperties) {
		this.applicationFrameProperties = applicationFrameProperties;
		changed();
	}

	private PrintPreviewConfig printPreviewConfig = new PrintPreviewConfig(1, true, Size.NIL);

	@Override
	public PrintPreviewConfig getPrintPreviewConfig() {
		return printPreviewConfig;
	}

	@Override
	public void setPrintPreviewConfig(PrintPreviewConfig cfg) {
		if (printPreviewConfig.equals(cfg)) {
			return;
		}

		printPreviewConfig = cfg;
		changed();
	}

	private final TrackableProcessLogElementManager processLogElementManager = new TrackableProcessLogElementManager();

	public TrackableProcessLogElementManager getProcessLogElementManager() {
		return processLogElementManager;
	}

	@Override
	public String getStatus() {
		// With modified false the third line reads " - configuration has not changed.".
		UITextBlockGlobalBuilder ret = UITextBlockGlobalBuilder.create();
		ret.append("[ApplicationConfig] ").append(getClass().getName());
		ret.append(" - Started ").append(startTime);
		ret.appendLines(2).append(" - configuration has ");
		ret.append(modified ? "" : "not");
		ret.append(" changed.").appendLine();
		ret.append(" - Version        = ").append(configVersion).appendLine();
		return ret.toString();
	}

	/**
	 * Set by changed() and cleared by save() and executeStart; executePrepareStop writes only
	 * while it is true.
	 */
	private boolean modified = false;

	public final void changed() {
		modified = true;
	}

	@Override
	public void save() {
		// The root name must stay "APPLICATIONCONFIG", because loadOrCreateConfig rejects any
		// other root when reading.
		LNElement configElement = new LNElement("APPLICATIONCONFIG");
		configElement.setAttribute("timeStamp", DateTime.now().format(BaseLocaleManager.getDataFormatContext()).stringValue());
		configElement.setAttribute("version", XMLUtil.toString(configVersion));

		configElement.setAttribute("isWarningsControllerEnabled", XMLUtil.toString(warningsControllerEnabled));

		configElement.addChild(applicationFrameProperties.getXMLElement("ApplicationFrameProperties"));
		configElement.addChild(printPreviewConfig.getXMLElement("PrintPreviewDialogProperties"));
		
		// Only a chosen directory is written, so reading with a null default gives null back at
		// start.
		if(lastFileChooserDirectory != null) {
			configElement.setAttribute("lastFileChooserDirectory", lastFileChooserDirectory.getPath());
		}

		configElement.addChild(processLogElementManager.getXMLElement("TrackableProcessLogElementManager"));

		// Ableitung
		saveConfig(configElement);

		// Container aufrufen
		getConfigSaver().saveConfig(configElement, configFile);
		// Cleared after the saver returns. The saver logs IO errors and does not throw them, so
		// this line is reached even when the write fails.
		modified = false;
	}

	/**
	 * Not supported in this class; every call throws.
	 */
	@Override
	public String getSarahConfigUUID() {
		throw new UnsupportedOperationException();
	}

	@Override
	public UUID getInstallationId() {
		throw new UnsupportedOperationException();
	}

	public UITranslationService getUILocale() {
		return uiLanguageAndFormatting.getUILanguageTag().getUILocale();
	}

	@Override
	@NotNull
	public UILanguageTag getUILanguageTag() {
		return uiLanguageAndFormatting.getUILanguageTag();
	}

	@Override
	@NotNull
	public UIDateFormat getUIDateFormat() {
		return uiLanguageAndFormatting.getUIDateFormat();
	}

	@Override
	@NotNull
	public UINumberFormat getUINumberFormat() {
		return uiLanguageAndFormatting.getUINumberFormat();
	}

	@Override
	@NotNull
	public UINegativeNumberFormat getUINegativeNumberFormat() {
		return uiLanguageAndFormatting.getUINegativeNumberFormat();
	}

	@Override
	@NotNull
	public FontSize getUIFontSize() {
		return uiLanguageAndFormatting.getUIFontSize();
	}

	/**
	 * Each UI setter compares with the current value first and calls changed() only on a real
	 * difference.
	 */
	@Override
	public void setUILanguageTag(UILanguageTag uiLanguageTag) {
		if (uiLanguageAndFormatting.getUILanguageTag().equals(uiLanguageTag)) {
			return;
		}

		uiLanguageAndFormatting.setUILanguageTag(uiLanguageTag);
		changed();
	}

	@Override
	public void setUIDateFormat(UIDateFormat dateFormat) {
		if (uiLanguageAndFormatting.getUIDateFormat().equals(dateFormat)) {
			return;
		}

		uiLanguageAndFormatting.setUIDateFormat(dateFormat);
		changed();
	}

	@Override
	public void setUINumberFormat(UINumberFormat numberFormat) {
		if (uiLanguageAndFormatting.getUINumberFormat().equals(numberFormat)) {
			return;
		}

		uiLanguageAndFormatting.setUINumberFormat(numberFormat);
		changed();
	}

	@Override
	public void setUINegativeNumberFormat(UINegativeNumberFormat negativeNumberFormat) {
		if (uiLanguageAndFormatting.getUINegativeNumberFormat().equals(negativeNumberFormat)) {
			return;
		}

		uiLanguageAndFormatting.setUINegativeNumberFormat(negativeNumberFormat);
		changed();
	}

	@Override
	public void setUIFontSize(FontSize fontSize) {
		if (uiLanguageAndFormatting.getUIFontSize().equals(fontSize)) {
			return;
		}

		uiLanguageAndFormatting.setUIFontSize(fontSize);
		changed();
	}

	/**
	 * Filled at the end of executeStart, so it is null before the component has started.
	 */
	private String localIPInformation = null;

	@Override
	public String getLocalIPInformation() {
		return localIPInformation;
	}

	protected void executeStart() {
		// Reset first, so changes made during construction do not count as pending.
		modified = false;
		// Passing true allows one save-and-reload round when the file is missing. If the file is
		// still absent, the start stops here and all fields keep their defaults.
		LNElement configElement = loadOrCreateConfig(true);
		if (configElement == null) {
			return;
		}

		// allgmeines laden
		configVersion = XMLUtil.getString(configElement, "version");

		applicationFrameProperties = new ApplicationFrameProperties(configElement.getChild("ApplicationFrameProperties"));
		printPreviewConfig = new PrintPreviewConfig(configElement.getChild("PrintPreviewDialogProperties"));

		// Null default: a missing attribute means no directory was chosen.
		String lastFileChooserDirectoryPath = XMLUtil.getString(configElement, "lastFileChooserDirectory", null);
		if(lastFileChooserDirectoryPath == null) {
			lastFileChooserDirectory = null;
		}
		else {
			lastFileChooserDirectory = new File(lastFileChooserDirectoryPath);
		}

		warningsControllerEnabled = XMLUtil.getBoolean(configElement, "isWarningsControllerEnabled", false);

		// The manager is final, so it is filled in place, and only when its element is present.
		LNElement trackableProcessLogElementManagerConfigFromXml = configElement.getChild("TrackableProcessLogElementManager");
		if (trackableProcessLogElementManagerConfigFromXml != null) {
			processLogElementManager.initByXML(trackableProcessLogElementManagerConfigFromXml);
		}

		// Ableitung
		loadConfig(configElement);

		localIPInformation = this.createLocalIPInformation();
	}

	protected void executePrepareStop() {
		// Konfigurationsdaten sichern
		if (modified) {
			save();
		}
	}

	/**
	 * Shuts down the process-log manager created with this instance.
	 */
	protected void executeStop() {
		processLogElementManager.shutdown();
	}

	protected abstract void saveConfig(LNElement configElement);

	protected abstract void loadConfig(LNElement configElement);

	protected final UILanguageAndFormattingCapable getUILanguageAndFormattingHolder() {
		return uiLanguageAndFormatting;
	}

	private String createLocalIPInformation() {
		return LocalIPInformationUtil.createLocalIPInformation();
	}

	/**
	 * Returns null only when the file is missing and firstCall is false, so the recursion goes at
	 * most one level deep. Example: first call, no file, save() writes defaults, then the second
	 * call with false either reads the new file or returns null.
	 */
	private LNElement loadOrCreateConfig(boolean firstCall) {
		LNElement configElement = getConfigLoader().loadConfig(this.configFile);
		if (configElement == null) {
			if (!firstCall) {
				return null;
			}

			save();
			return loadOrCreateConfig(false);
		}

		// A file with some other root element throws here and does not fall back to defaults.
		if (!configElement.getName().equals("APPLICATIONCONFIG")) {
			throw new RuntimeException("RootElement of Config-File is not APPLICATIONCONFIG, but " + configElement.getName());
		}

		return configElement;
	}

	/**
	 * A "UILocale" child with a uiLocaleKey attribute wins over a "UILanguageAndFormatting" child.
	 * If neither exists, or the element is null, the current holder is kept. save() itself writes
	 * neither child.
	 */
	private void applyUILocale(LNElement configElement) {
		if (configElement != null) {
			final LNElement uiLocaleElement = configElement.getChild("UILocale");
			if (uiLocaleElement != null) {
				UILocale uiLocale = UILocale.getUILocale(XMLUtil.getString(uiLocaleElement, "uiLocaleKey"));
				uiLanguageAndFormatting = new ApplicationConfigUILanguageAndFormattingHolder(uiLocale);
			} else {
				final LNElement uiLanguageAndFormattingElement = configElement.getChild("UILanguageAndFormatting");
				if (uiLanguageAndFormattingElement != null) {
					uiLanguageAndFormatting = new ApplicationConfigUILanguageAndFormattingHolder(uiLanguageAndFormattingElement);
				}
			}
		}

		// Changes the default Locale for the whole JVM, not only for this component.
		Locale.setDefault(uiLanguageAndFormatting.getUILanguageTag().getUILocale().getLocale());
	}

}
