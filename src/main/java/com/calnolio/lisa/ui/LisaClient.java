/*
 * Starts the desktop client in a fixed order. main starts the logger, runs the application with
 * its component builders, registers the overview and log section classes, starts the initial
 * actors of every ActorProviderService found, and then schedules openMainFrame. openMainFrame
 * fills the new frame's menu bar, loads the overview section and logs a workspace navigation panel
 * in. Config keeps the language and formatting settings, Controller keeps the user's view settings
 * in a serialized map file, and MenuContext offers the log work area below one root node.
 */
package com.calnolio.lisa.ui;

import com.calnolio.actor.underthehood.ActorApiContext;
import com.calnolio.lib.platform.PlatformUtil;
import com.calnolio.lisa.actor.spi.ActorProviderService;
import com.calnolio.lisa.application.viewconfig.DefaultUserViewConfig;
import com.calnolio.lisa.application.viewconfig.TaxonomyConfigurationViewConfig;
import com.calnolio.lisa.application.viewconfig.UserViewConfig;
import com.calnolio.lisa.applicationframe.SectionManager;
import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.applicationframe.section.DefaultSectionClass;
import com.calnolio.lisa.applicationframe.section.InsufficientSectionAccessException;
import com.calnolio.lisa.applicationframe.section.Section;
import com.calnolio.lisa.applicationframe.section.SectionClass;
import com.calnolio.lisa.applicationframe.section.SectionGenerator;
import com.calnolio.lisa.applicationframe.section.SectionGeneratorConfig;
import com.calnolio.lisa.config.FileApplicationConfig;
import com.calnolio.lisa.connections.olap.ln.as.ColumnRemarkHelper;
import com.calnolio.lisa.help.DefaultHelpManager;
import com.calnolio.lisa.help.HelpManager;
import com.calnolio.lisa.help.HelpTopic;
import com.calnolio.lisa.help.HelpTopicImpl;
import com.calnolio.lisa.help.ShowHelpTopicRootUserAction;
import com.calnolio.lisa.license.License;
import com.calnolio.lisa.license.activation.LicensingState;
import com.calnolio.lisa.locale.ModelLocaleManager;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.locale.UILocaleManagerApplicationComponent;
import com.calnolio.lisa.locale.UILocaleNameSupport;
import com.calnolio.lisa.locale.uilangueandformatting.ChangeUILanguageAndFormattingAction;
import com.calnolio.lisa.locale.uilangueandformatting.UIDateFormatChooserRow;
import com.calnolio.lisa.locale.uilangueandformatting.UILanguageChooserRow;
import com.calnolio.lisa.locale.uilangueandformatting.UINegativeNumberFormatChooserRow;
import com.calnolio.lisa.locale.uilangueandformatting.UINumberFormatChooserRow;
import com.calnolio.lisa.locale.uilangueandformatting.UIZoomChooserRow;
import com.calnolio.lisa.log.DefaultLogEntryFactory;
import com.calnolio.lisa.log.DefaultMemoryLogger;
import com.calnolio.lisa.log.LogAnalyzer;
import com.calnolio.lisa.spi.VersionService;
import com.calnolio.lisa.useraction.LisaUserActions;
import com.calnolio.lisa.util.GarbageCollectionMonitor;
import com.calnolio.lisa.util.SoftwareVersion;
import com.calnolio.lisa.util.filehandling.FileChecksumManager;
import com.calnolio.lisa.util.filehandling.TempDirManager;
import com.calnolio.lisa.web.client.ProxyConfig;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.mainmenu.AbstractMainMenuContext;
import com.calnolio.lisa.widgets.mainmenu.EastPanel;
import com.calnolio.lisa.widgets.mainmenu.MainMenuContext;
import com.calnolio.lisa.widgets.mainmenu.MainMenuSectionGenerator;
import com.calnolio.lisa.widgets.mainmenu.PanelInfoProvider;
import com.calnolio.lisa.widgets.mainmenu.WorkspaceNavigationPanel;
import com.calnolio.lisa.widgets.menu.LNMenu;
import com.calnolio.lisa.widgets.menu.LNMenuBar;
import com.calnolio.lisa.widgets.menutree.MenuNode;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import jvm.ui_svg.resources.ImageX;

import ln.application.Application;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;
import ln.base_data.Data;
import ln.base_data.exception.LNException;
import ln.base_data.i18n.UIName;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_data.time.point.UTC;
import ln.base_io_old.util.FileExecutionException;
import ln.base_log.Logger;
import ln.base_util.exception.NotSupportedException;
import ln.xml.LNElement;

import javafx.application.Platform;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Starts the client: the logger, the application with the components the program looks up, and the main frame with
 * its menu bar and the workspace navigation. The settings are kept in the config folder below the working directory;
 * without a licence the client runs unlicensed.
 */
public final class LisaClient {

    /**
     * The key of the workspace overview, the section shown after the start.
     */
    public static final String OVERVIEW_SECTION_KEY = WorkspaceNavigationPanel.SECTION_KEY;

    /**
     * The key of the work area showing the log of the running program.
     */
    public static final String LOG_SECTION_KEY = "log";

    private static final String CONFIG_FILE_NAME = "lisa.xml";
    /**
     * Resolved against the application's config folder by userViewConfigFile, both when the file
     * is read and when it is written.
     */
    private static final String USER_VIEW_CONFIG_FILE_NAME = "userviewconfig.ser";

    /**
     * Only static members and nested classes are used; no instance is made.
     */
    private LisaClient() {
    }

    public static void main(String[] args) {
        // The logger starts before the components are built because Controller's constructor reads
        // the view settings file and reports read failures through Logger.fatal.
        Logger.start(DefaultLogEntryFactory.create());
        // Style previews and status dialogs embed JavaFX: its runtime stays when the last of them closes, as in DebugApplication.
        Platform.setImplicitExit(false);
        // openMainFrame casts the registered configuration and controller back to Config and
        // Controller. So these two builders must remain the ones registered under the
        // FileApplicationConfig and UIController ids, or those casts throw ClassCastException.
        Application.runWith(
                Config.createApplicationComponentBuilder(),
                UILocaleManagerApplicationComponent.createApplicationComponentBuilder(),
                TaxonomyConfigurationViewConfig.createApplicationComponentBuilder(),
                GarbageCollectionMonitor.createApplicationComponentBuilder(),
                DefaultMemoryLogger.createApplicationComponentBuilder(),
                DefaultHelpManager.createApplicationComponentBuilder(),
                FileChecksumManager.createApplicationComponentBuilder(),
                TempDirManager.createApplicationComponentBuilder(),
                ColumnRemarkHelper.createApplicationComponentBuilder(),
                new DefaultApplicationComponentBuilder(ModelLocaleManager.APPLICATION_COMPONENT_ID, false, ModelLocaleManager::new),
                Controller.createApplicationComponentBuilder(),
                new DefaultApplicationComponentBuilder(ExternalNavigationHandler.APPLICATION_COMPONENT_ID, false, SystemNavigationHandler::new));
        // The overview class must be registered before openMainFrame runs, since openMainFrame
        // loads OVERVIEW_SECTION_KEY. Its generator is given by class name, not as an instance.
        SectionManager.registerSectionClass(new DefaultSectionClass(OVERVIEW_SECTION_KEY, UIName.DE("Übersicht"), null,
                Symbol.MAINMENU_24, OverviewSectionGenerator.class.getName()));
        // The log section has no symbol. Its key is the section key of MenuContext's only child
        // node, so selecting that node opens this section.
        SectionManager.registerSectionClass(new DefaultSectionClass(LOG_SECTION_KEY, UIName.DE("Protokoll"), null,
                Symbol.NIL, LogSectionGenerator.class.getName()));
        // ServiceLoader yields every registered provider; with none, no actor is started. Each
        // provider gets a callback that starts an actor with a new ActorApiContext of its own.
        for (ActorProviderService provider : ServiceLoader.load(ActorProviderService.class)) {
            provider.registerInitialActors(actor -> actor.start(new ActorApiContext()));
        }
        // The frame is built later through invokeLater, after main has registered the components,
        // the section classes and the actors.
        LNSwingUtilities.invokeLater(LisaClient::openMainFrame);
    }

    /**
     * Opens a main frame with the menu bar and the workspace overview.
     *
     * @return the frame
     */
    @NotNull
    public static UIContainer openMainFrame() {
        // Safe only because main registered Controller's builder under the UIController id; any
        // other controller would fail this cast.
        Controller controller = (Controller) UIController.getInstance();
        // The callback receives the newly created container and builds its menus, navigation and
        // first section.
        return controller.createUIContainer(FileApplicationConfig.getApplicationConfigInstance().getApplicationFrameProperties(),
                container -> {
                    LNMenuBar menuBar = container.getOrCreateLNMenuBar();
                    LNMenu fileMenu = new LNMenu(UIText.DE("Datei"));
                    // Each menu item is created with the container's scale context, so the items
                    // follow the frame's zoom.
                    fileMenu.add(new LisaUserActions.CloseApplicationFrameUserAction(container).createMenuItem(container.getUIScaleContext()));
                    menuBar.add(fileMenu);
                    LNMenu extrasMenu = new LNMenu(UIText.DE("Extras"));
                    extrasMenu.add(new LisaUserActions.ShowLogAnalyzerUserAction(container.getUIContext(), UIText.DE("Protokoll anzeigen"))
                            .createMenuItem(container.getUIScaleContext()));
                    // The dialog offers five rows. Its result goes to
                    // Config.updateUILanguageAndFormatting, which applies the settings to the UI
                    // at once and marks the config as changed.
                    extrasMenu.add(new ChangeUILanguageAndFormattingAction(container.getUIContext(), List.of(new UILanguageChooserRow(),
                            new UIDateFormatChooserRow(), new UINumberFormatChooserRow(), new UINegativeNumberFormatChooserRow(),
                            new UIZoomChooserRow()), ((Config) FileApplicationConfig.getApplicationConfigInstance())::updateUILanguageAndFormatting)
                            .createMenuItem(container.getUIScaleContext()));
                    menuBar.add(extrasMenu);
                    LNMenu helpMenu = new LNMenu(UIText.DE("Hilfe"));
                    // The info dialog receives the controller's licence and licensing state. For
                    // Controller these are always the no-licence object made once per controller
                    // and INACTIVE.
                    helpMenu.add(new LisaUserActions.InfoUserAction(container.getUIContext(), controller.getLicense(),
                            controller.getLicensingState(), null).createMenuItem(container.getUIScaleContext()));
                    // Help roots are read only when help is available, and each root becomes one
                    // menu entry. The cast requires every root returned to be a HelpTopicImpl.
                    if (HelpManager.getInstance().isHelpAvailable()) {
                        for (HelpTopic root : HelpManager.getInstance().readHelpTopicRoots(false)) {
                            helpMenu.add(new ShowHelpTopicRootUserAction(container.getUIContext(), (HelpTopicImpl) root)
                                    .createMenuItem(container.getUIScaleContext()));
                        }
                    }
                    menuBar.add(helpMenu);
                    // The panel on the east side of the menu bar is built from the controller,
                    // which serves as its PanelInfoProvider.
                    menuBar.setEastComponent(new EastPanel(controller));
                    container.initializeNavigationPanel(container, true);
                    try {
                        // If the overview may not be opened, the error is shown in a dialog and
                        // the frame still opens. The navigator below is logged in either way.
                        container.getSectionManager().loadSection(OVERVIEW_SECTION_KEY, true);
                    } catch (InsufficientSectionAccessException e) {
                        LNOptionPane.showErrorMessage(container.getXWindow(), (Data) UIText.DE("Fehler beim Laden des Arbeitsbereichs"),
                                LNException.getMessageDataFrom(e));
                    }
                    // This MenuContext is separate from the one OverviewSectionGenerator makes for
                    // the overview section. Each context carries its own creation time as its
                    // login time.
                    container.workspaceNavigatorLogIn(new WorkspaceNavigationPanel(new MenuContext(container)));
                });
    }

    /**
     * The settings of the client, in the file {@value #CONFIG_FILE_NAME} of the config folder. Proxies are taken from
     * the system's browser settings.
     */
    public static final class Config extends FileApplicationConfig {

        /**
         * Private, so a Config comes only from Config::new in the builder.
         */
        private Config() {
            super(CONFIG_FILE_NAME);
        }

        static ApplicationComponentBuilder createApplicationComponentBuilder() {
            return new DefaultApplicationComponentBuilder(APPLICATION_COMPONENT_ID, true, Config::new);
        }

        @Override
        protected void saveConfig(LNElement configElement) {
            // Only the language and formatting settings are written, as one child element named
            // UILanguageAndFormatting.
            configElement.addChild(getUILanguageAndFormattingHolder().getLNElement("UILanguageAndFormatting"));
        }

        @Override
        protected void loadConfig(LNElement configElement) {
            // Nothing is read from configElement here; the UI locale is updated from whatever the
            // holder holds at this point.
            UILocaleManager.getInstance().updateBy(getUILanguageAndFormattingHolder().getUILanguageAndFormattingAsMap());
        }

        /**
         * Takes the settings of the language and formatting dialog: at once for the UI, and into the file at the exit.
         */
        void updateUILanguageAndFormatting(Map<String, Object> settings) {
            UILocaleManager.getInstance().updateBy(settings);
            getUILanguageAndFormattingHolder().updateBy(settings);
            // Order: the locale manager gets the settings first, then the holder, whose values
            // saveConfig writes; changed comes last, once the holder is up to date.
            changed();
        }

        @Override
        public ProxyConfig getLnProxyConfig() {
            // Always NO_PROXY, whatever the system settings, unlike the web proxy below.
            return ProxyConfig.NO_PROXY;
        }

        @Override
        @NotNull
        public ProxyConfig getWebProxyConfig() {
            // A new object on each call; only the USE_BROWSER mode carries information, with null
            // host, port 0 and false.
            return new ProxyConfig(ProxyConfig.USE_BROWSER, null, 0, false, null);
        }
    }

    /**
     * Follows links to other programs (ln:/lns: addresses of another server) by handing them to the system, which
     * opens them with the program registered for the address.
     */
    public static final class SystemNavigationHandler extends ExternalNavigationHandler {

        @Override
        public void navigateTo(String url) {
            try {
                // URI.create throws IllegalArgumentException for a malformed address, which is not
                // caught here. Failures of the platform to open the URI are logged as fatal and
                // otherwise dropped.
                PlatformUtil.getInstance().browseURI(URI.create(url));
            } catch (FileExecutionException | NotSupportedException e) {
                Logger.fatal(e);
            }
        }
    }

    /**
     * Controls the frames of the client. The user's view settings, such as favourites, are kept in the file
     * {@value #USER_VIEW_CONFIG_FILE_NAME} of the config folder and stored at each change and at the exit.
     */
    public static final class Controller extends UIController implements PanelInfoProvider {

        /**
         * Created once per controller and returned by every call of getLicense.
         */
        private final License license = License.createNoLicense();

        private Controller() {
            // The view settings must exist before the superclass is built, since they are passed
            // to its constructor. That is why loadUserViewConfig is static.
            super(loadUserViewConfig());
        }

        static ApplicationComponentBuilder createApplicationComponentBuilder() {
            return new DefaultApplicationComponentBuilder(APPLICATION_COMPONENT_ID, true, Controller::new);
        }

        @Override
        @NotNull
        public Data getApplicationFrameTitle() {
            return Text.valueOf("Lisa");
        }

        @Override
        @NotNull
        public Symbol getApplicationFrameSymbol() {
            return Symbol.MAINMENU_24;
        }

        /**
         * The licence of this installation; the client has none, so it runs as unlicensed.
         */
        @Override
        @NotNull
        public License getLicense() {
            return license;
        }

        @Override
        @NotNull
        public LicensingState getLicensingState() {
            return LicensingState.INACTIVE;
        }

        @Override
        @Nullable
        public ImageX getLogoImage() {
            return null;
        }

        @Override
        public boolean showCopyrightLabel() {
            return true;
        }

        @Override
        @NotNull
        public SoftwareVersion getSoftwareVersion() {
            // VersionService resolves the version once per run through RunningVersion, so every
            // call returns the same object.
            return VersionService.getSoftwareVersion();
        }

        @Override
        public void storeUserViewConfig() {
            File file = userViewConfigFile();
            // The result of mkdirs is ignored. If the folder cannot be created, the
            // FileOutputStream below fails with an IOException, which is logged.
            file.getParentFile().mkdirs();
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                // The settings are copied into a HashMap, the Map type loadUserViewConfig casts
                // back to. Every value must be serializable, or writeObject throws
                // NotSerializableException, which is caught as an IOException.
                out.writeObject(new HashMap<>(getUserViewConfig().storeToPersistent()));
            } catch (IOException e) {
                // A write failure is logged, not thrown, so the caller carries on as if the
                // settings were stored.
                Logger.fatal((Data) Text.valueOf("Cannot store the view settings in " + file), e);
            }
        }

        @Override
        protected void saveUserUIProperties() {
            super.saveUserUIProperties();
            // The superclass saves first, then the view settings are written, so they are stored
            // each time the UI properties are saved.
            storeUserViewConfig();
        }

        @SuppressWarnings("unchecked")
        private static UserViewConfig loadUserViewConfig() {
            UserViewConfig config = new DefaultUserViewConfig();
            File file = userViewConfigFile();
            // Stays null when the file is missing or cannot be read, so loadFromPersistent must
            // accept null and leave the defaults.
            Map<String, Object> values = null;
            if (file.isFile()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    // The cast checks only that the object is a Map, not its key and value types.
                    // An object that is not a Map throws ClassCastException, which the catch below
                    // does not cover.
                    values = (Map<String, Object>) in.readObject();
                } catch (IOException | ClassNotFoundException e) {
                    // Read failures are logged and the fresh defaults are used, so a damaged file
                    // does not stop the start.
                    Logger.fatal((Data) Text.valueOf("Cannot read the view settings in " + file), e);
                }
            }
            config.loadFromPersistent(values);
            return config;
        }

        private static File userViewConfigFile() {
            // Resolved against the application's config folder on every call, for both reading and
            // writing.
            return new File(Application.getApplicationPaths().getConfigDir(), USER_VIEW_CONFIG_FILE_NAME);
        }
    }

    /**
     * Generates the workspace overview.
     */
    public static final class OverviewSectionGenerator extends MainMenuSectionGenerator {

        @Override
        protected MainMenuContext createMainMenuContext(SectionGeneratorConfig config) {
            // Each generated overview gets its own MenuContext for the container of the generator
            // config.
            return new MenuContext(config.getUiContainer());
        }
    }

    /**
     * Generates the work area with the log of the running program.
     */
    public static final class LogSectionGenerator implements SectionGenerator {

        @Override
        public Section generate(SectionGeneratorConfig config, SectionClass sectionClass) {
            LogAnalyzer analyzer = new LogAnalyzer(config, new UILocaleNameSupport(UIName.DE("Protokoll")));
            // The key is the section class's key, LOG_SECTION_KEY as registered in main. The
            // analyzer itself is returned as the section.
            analyzer.setKey(sectionClass.getKey());
            // Reading the logger's own source makes the section show the entries of the running
            // program.
            analyzer.setLogSource(Logger.getLogSource());
            return analyzer;
        }
    }

    /**
     * The workspace navigation of a frame: the work areas offered, and opening them on selection.
     */
    private static final class MenuContext extends AbstractMainMenuContext {

        /**
         * Set when the context is created and returned as the last login time, so it reports when
         * this navigation was built.
         */
        private final UTC loginTime = UTC.now();
        /**
         * The root has key 0 and null where its child has a section key. The only child, added in
         * the constructor, has key 1 and carries LOG_SECTION_KEY.
         */
        private final MenuNode menuRoot = new MenuNode(UIName.DE("Arbeitsbereiche"), Symbol.MAINMENU_24,
                new MenuNode.Key(0), null, null, true);

        private MenuContext(UIContainer uiContainer) {
            super(uiContainer);
            menuRoot.addChild(new MenuNode(UIName.DE("Protokoll"), Symbol.NIL, new MenuNode.Key(1), LOG_SECTION_KEY, null, false));
        }

        @Override
        public MenuNode getMenuRoot() {
            return menuRoot;
        }

        @Override
        public Symbol getSectionSymbol() {
            return Symbol.MAINMENU_24;
        }

        @Override
        @NotNull
        public Data getApplicationFrameTitle() {
            // Delegates to the registered controller, which gives "Lisa" when it is Controller.
            return UIController.getInstance().getApplicationFrameTitle();
        }

        @Override
        public UTC getLastLoginTime() {
            return loginTime;
        }

        @Override
        public void menuNodeSelected(MenuNode node) {
            try {
                // Selecting the log node loads the section registered under LOG_SECTION_KEY in
                // main. Missing access is shown in the same error dialog as in openMainFrame
                // rather than thrown.
                getUIContainer().getSectionManager().loadSection(node.getSectionKey(), true);
            } catch (InsufficientSectionAccessException e) {
                LNOptionPane.showErrorMessage(getUIContainer().getXWindow(), (Data) UIText.DE("Fehler beim Laden des Arbeitsbereichs"),
                        LNException.getMessageDataFrom(e));
            }
        }

        /**
         * Rolling over a node has no effect.
         */
        @Override
        public void menuNodeRollOver(MenuNode node) {
        }
    }
}
