/*
 * Tracks the application's open frame containers, which one is current, and ends the application
 * when the last one closes. createUIContainer builds a frame, wires a section manager, navigation
 * manager, UI context and status bar accumulator into it, then registerContainer adds it to
 * openContainers, installs activation, deactivation and closing tasks, shows it and makes it
 * current. Those tasks update currentUIContainer and notify frameListeners, and closing goes
 * through closeApplicationFrame, which stops editing via the shared EditControl before
 * disposeContainer removes the container and either picks a new current one or, for the last one,
 * saves frame properties, cleans temporary files and exits. executeStart and executePrepareStop
 * bracket the lifecycle: start sets up locale, look and feel and the warnings log listener unless
 * headless, and prepare-stop saves UI properties and force-closes every container.
 */
package com.calnolio.lisa.ui;

import com.calnolio.lib.platform.ApplicationListener;
import com.calnolio.lisa.application.ApplicationConfig;
import com.calnolio.lisa.application.ApplicationFrameListener;
import com.calnolio.lisa.application.viewconfig.DefaultAppFrameViewConfig;
import com.calnolio.lisa.application.viewconfig.UserViewConfig;
import com.calnolio.lisa.applicationframe.ApplicationFrameProperties;
import com.calnolio.lisa.applicationframe.DefaultUIComponent;
import com.calnolio.lisa.applicationframe.FrameUIContainer;
import com.calnolio.lisa.applicationframe.SectionManager;
import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.applicationframe.context.ExplorerContext;
import com.calnolio.lisa.applicationframe.editcontrol.EditControl;
import com.calnolio.lisa.applicationframe.editcontrol.KeepsEditingException;
import com.calnolio.lisa.applicationframe.navigation.NavigationManager;
import com.calnolio.lisa.applicationframe.navigation.NavigationObserver;
import com.calnolio.lisa.applicationframe.section.SectionGeneratorConfig;
import com.calnolio.lisa.applicationframe.statusbar.Accumulater;
import com.calnolio.lisa.config.FileApplicationConfig;
import com.calnolio.lisa.doc.pdf.PDFResourceProvider;
import com.calnolio.lisa.help.HelpSectionPopupController;
import com.calnolio.lisa.help.HelpSectionToolBar;
import com.calnolio.lisa.io.temporary.DefaultTempDirManager;
import com.calnolio.lisa.license.License;
import com.calnolio.lisa.license.LicenseTools;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.locale.UILocaleManagerApplicationComponent;
import com.calnolio.lisa.log.httpmonitor.HTTPRequestResponseProvider;
import com.calnolio.lisa.spi.VersionService;
import com.calnolio.lisa.time.DeviantYear;
import com.calnolio.lisa.time.LisaTimeUtil;
import com.calnolio.lisa.time.PeriodFactory;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.SoftwareVersion;
import com.calnolio.lisa.util.filehandling.LisaFileSupport;
import com.calnolio.lisa.util.filehandling.TempDirManager;
import com.calnolio.lisa.util.print.DefaultHeaderFooterPart;
import com.calnolio.lisa.util.print.HeaderFooter;
import com.calnolio.lisa.util.print.PDFPrintProperties;
import com.calnolio.lisa.util.status.Status;
import com.calnolio.lisa.widgets.menutree.MenuNode;
import com.calnolio.lisa.widgets.service.xwindowservice.swing.GraphicConfigurationUIInitialization;
import com.calnolio.lisa.widgets.treetable.AbstractLNTreeTableViewModel;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Desktop;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ln.application.AbstractApplicationComponent;
import ln.application.Application;
import ln.application.ApplicationComponentID;
import ln.application.ApplicationState;
import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.other.UITextBlockGlobalBuilder;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_log.LogSource;
import ln.base_log.Logger;
import ln.base_util.ArrayUtil;
import ln.base_util.SystemUtil;
import ln.imdb.string.ModelKey;
import ln.ui_x.frame.FrameBuilder;
import ln.ui_x.frame.XFrame;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Singleton class to control the global state of user interaction.
 **/
public abstract class UIController extends AbstractApplicationComponent {

    /**
     * Page formats offered for PDF printing, in this order; List.of makes the list immutable, so
     * callers get array copies from getPDFPrintingPropertiesList.
     */
    private final static List<PDFPrintProperties> pdfPrintPropertiesList = List.of(
        PDFPrintProperties.LETTER_A4,
        PDFPrintProperties.LN_BLANK_A4_PORTRAIT,
        PDFPrintProperties.LN_BLANK_A4_LANDSCAPE,
        PDFPrintProperties.LN_BLANK_A3_PORTRAIT,
        PDFPrintProperties.LN_BLANK_A3_LANDSCAPE,
        PDFPrintProperties.BOOK_LETTER,
        PDFPrintProperties.BOOK_A4
    );

    //~ Static Fields/Initializers ---------------------------------------------

    protected static final ApplicationComponentID APPLICATION_COMPONENT_ID =
        ApplicationComponentID.createWithApplicationComponentClass(UIController.class);

    //~ Instance Fields --------------------------------------------------------

    private final UserViewConfig userViewConfig;
    /**
     * Every container registered by registerContainer and not yet removed by disposeContainer; its
     * size decides whether a close is the last frame's, and as a HashSet its iteration order is
     * unspecified.
     */
    private final Set<UIContainer> openContainers = new HashSet<>();
    /**
     * Replaced by a new array on each add or remove, so the notify loops iterate the array as it
     * was when they started; empty until a listener is added.
     */
    private ApplicationFrameListener[] frameListeners = new ApplicationFrameListener[0];

    // Singletons
    private final EditControl editControl = new EditControl();
    /**
     * Its log listener is registered in executeStart and unregistered in executePrepareStop, both
     * only when not headless.
     */
    private final WarningsController warningsController = new WarningsController();
    /**
     * The container last registered or activated; null before any container exists, and reassigned
     * by disposeContainer when another container remains.
     */
    private UIContainer currentUIContainer;

    //~ Constructors -----------------------------------------------------------

    protected UIController(@NotNull UserViewConfig userViewConfig) {
        this.userViewConfig = userViewConfig;
        // On macOS only, the screen menu bar property is set, and about and quit requests are
        // forwarded to the listener from createApplicationListener when it is non-null and Desktop
        // is supported; the override runs during this constructor, before any subclass fields are
        // initialised.
        if (SystemUtil.isMac_OS_X()) {
            java.lang.System.setProperty("apple.laf.useScreenMenuBar", "true");
            final ApplicationListener applicationListener;
            try {
                applicationListener = createApplicationListener();
                if (applicationListener != null && Desktop.isDesktopSupported()) {
                    Desktop desktop = Desktop.getDesktop();
                    // The desktop handler only hands the listener call to
                    // LNSwingUtilities.invokeLater instead of running it inside the handler.
                    desktop.setAboutHandler(e -> LNSwingUtilities.invokeLater(() -> applicationListener.handleAbout(e)));
                    desktop.setQuitHandler((e, response) -> LNSwingUtilities.invokeLater(() -> applicationListener.handleQuitRequestWith(e, response)));
                }
            } catch (Exception e) {
                // Any exception while creating or installing the listener is logged as fatal, and
                // construction continues without the handlers.
                Logger.fatal(Text.valueOf("should not happen: could not instantiate ApplicationListener!"), e);
            }
        }
    }

    //~ Static Methods ---------------------------------------------------------

    public static @NotNull UIController getInstance() {
        // Looks up whatever component is registered under the shared ID and casts it, so a
        // registered subclass instance is what callers receive.
        return (UIController)Application.getApplicationComponent(APPLICATION_COMPONENT_ID);
    }

    /**
     * Lets callers check for registration before calling getInstance.
     */
    public static boolean isInstalled() {
        return Application.isComponentAvailable(APPLICATION_COMPONENT_ID);
    }

    //~ Methods ----------------------------------------------------------------

    public HTTPRequestResponseProvider getHttpRequestResponseProvider() {
        // Default is no provider; subclasses supply one by overriding.
        return null;
    }

    /**
     * Returns the WarningsController singleton.
     */
    public @NotNull
    WarningsController getWarningsController() {
        return warningsController;
    }

    /**
     * Returns the key of the IMDBModel that the application currently fetches data from.
     */
    public ModelKey getModelKey() {
        return null;
    }

    /**
     * Controls the loading and storing of section properties for nodes of the main menu tree.
     * If {@code true} is returned, the properties for all mainMenu tree nodes will be loaded and stored
     * when starting and shutting down the application respectively.
     *
     * @return {@code true} per default
     */
    public boolean loadOrStoreMainMenuSectionPropertiesOnStartup() {
        return true;
    }

    /**
     * Returns the title text of the application's main appframe.
     */
    public abstract @NotNull Data getApplicationFrameTitle();

    /**
     * Returns the symbol of the application's main appframe.
     */
    public abstract @NotNull
    Symbol getApplicationFrameSymbol();

    /**
     * Returns the default footer of the application to be used for printings.
     */
    public HeaderFooter getDefaultFooter()
    {
        // A new footer is built on each call with only its right part set, so a caller can change
        // it without affecting later calls.
        HeaderFooter hf = new HeaderFooter(false);
        hf.setRightComponent(new DefaultHeaderFooterPart(
            1, false, true));

        return hf;
    }

    /**
     * Returns a list of {@link PDFPrintProperties} of the available page formats for printings.
     */
    public PDFPrintProperties[] getPDFPrintingPropertiesList(){
        // Each call returns a new array, so changing it leaves the shared list untouched.
        return pdfPrintPropertiesList.toArray(new PDFPrintProperties[0]);
    }

    public @NotNull UIText getCopyrightText() {
        // The year range runs from the fixed start year 2000 to the calendar year of the software
        // build day, so the upper year follows the build, not the current clock; a build day in
        // year Y gives "2000-Y".
        return UIText.textDE("Copyright %1-%2 Example AG. Alle Rechte vorbehalten.")
                .param("%1", Text.safeValueOf(PeriodFactory.createYear(2000,DeviantYear.calendarYear).toString()))
                .param("%2",
                        Text.safeValueOf(LisaTimeUtil.dateToLisaDay(VersionService.getSoftwareVersion().getBuildDay()).toYear(DeviantYear.calendarYear).toString()))
                .build();
    }

    public @NotNull
    Data getVersionString(@NotNull License license,
                          @NotNull SoftwareVersion softwareVersion) {
        // With a NIL serial ID the result is only the version string; otherwise owner, a blank
        // line, the serial between '#' marks, " - " and the version.
        String versionString = softwareVersion.toString();
        Data result;
        if (license.getSerialID().isNIL()) {
            result = TextBlock.safeValueOf(versionString);
        } else {
            String licenseOwner = license.getLicenseOwner().stringValue();
            // Every trailing newline is stripped so the "\n\n" appended next always yields exactly
            // one empty line between owner and serial.
            while (licenseOwner.endsWith("\n")) {
                licenseOwner = licenseOwner.substring(0, licenseOwner.length() - 1);
            }
            result = UITextBlockGlobalBuilder.create()
                                             .append(licenseOwner)
                                             .append("\n\n#").append(license.getSerialID()).append("# - ")
                                             .append(versionString)
                                             .toUITextBlock();
        }
        // Applies in both branches: when the license has a validity end, its valid-until text
        // follows after two line breaks.
        if (!license.getValidTo().isNIL()) {
            UIText validUntilText = LicenseTools.getLicenseValidUntilText(license);
            result = UITextBlockGlobalBuilder.create(result).appendLines(2).append(validUntilText).toUITextBlock();
        }
        return result;
    }

    /**
     * Special UI initialization directly after UI is created.
     *
     * @param container the created UIContainer
     */
    public interface ApplicationFrameInitializer {
        void initialize(@NotNull UIContainer container);
    }

    /**
     * Builds, wires, shows and registers a new frame container; the returned container is already
     * current and in openContainers.
     */
    public UIContainer createUIContainer(@NotNull ApplicationFrameProperties props, ApplicationFrameInitializer initializeFrame) {
        DefaultAppFrameViewConfig viewConfig = new DefaultAppFrameViewConfig();
        XFrame xFrame;
        if (props.getSize() != null && props.getLocation() != null) {
            // Screen choice: device i is taken when the saved x is left of device i+1's left edge
            // minus half the saved width, else the last device; with a second screen at x=1920 and
            // width 800 the threshold is 1520, so x=1500 picks screen 0 and x=1600 screen 1.
            final GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
            int index = devices.length - 1;
            int boundX = (int) props.getSize().getWidth() / 2;
            // Devices are compared in the order the graphics environment returns them.
            for (int i = 0; i < devices.length - 1; i++) {
                int graphicX = (int) devices[i + 1].getDefaultConfiguration().getBounds().getX() - boundX;
                if ((int) props.getLocation().getX() < graphicX) {
                    index = i;
                    break;
                }
            }
            // The frame is placed at the chosen screen's top-left corner, not at the saved
            // location.
            final Rectangle bounds = devices[index].getDefaultConfiguration().getBounds();
            // The close check calls canCloseCurrentContainer, which acts on whichever container is
            // current when the close is requested.
            xFrame = new FrameBuilder()
                .setSpecialUIInitialization(new GraphicConfigurationUIInitialization(devices[index].getDefaultConfiguration()))
                .confirmClose(frame -> canCloseCurrentContainer())
                .location((int) bounds.getX(), (int) bounds.getY()).create();
        } else {
            xFrame = new FrameBuilder()
                .confirmClose(frame -> canCloseCurrentContainer())
                .create();
        }
        UIContainer uiContainer = new FrameUIContainer(xFrame, props);

        // The container listens to its own section manager so section changes reach it.
        SectionManager sectionManager = new SectionManager(
            new SectionGeneratorConfig(uiContainer.getXWindow(), uiContainer, viewConfig)
        );
        sectionManager.addSectionChangeListener(uiContainer);

        NavigationManager navigationManager = new NavigationManager();
        UIContext uiContext = new DefaultUIContext(uiContainer.getXWindow(), uiContainer);

        DefaultUIComponent uiComponent = new DefaultUIComponent(
            uiContainer, uiContext, navigationManager, sectionManager);

        // Content is set before the status bar is read for the Accumulater, which is constructed
        // only for its effects and not kept.
        uiContainer.setContent(uiComponent, viewConfig);
        uiContainer.setTitle(getApplicationFrameTitle());
        new Accumulater(uiContainer.getXWindow(), uiComponent.getStatusBar(), uiContext);
        uiContainer.setSymbol(getApplicationFrameSymbol());

        // The optional initializer runs before registration, so it sees the container before it is
        // shown and made current.
        if (initializeFrame != null) {
            initializeFrame.initialize(uiContainer);
        }

        registerContainer(uiContainer);
        // Validation comes after registration, when the window has been shown.
        uiContainer.validate();
        return uiContainer;
    }

    /**
     * Closes the application frame.
     * @param prepareClose Should editing be stopped and UIContainer.prepareClose be called?
     * @param forceClose Whether the close should be forced even if stopping the editing throws a
     *     KeepsEditingException.
     */
    public void closeApplicationFrame(UIContainer uiContainer, boolean prepareClose, boolean forceClose) {
        // With prepareClose, a KeepsEditingException skips prepareClose; the container is then
        // disposed only if forceClose is true, otherwise it stays open and registered.
        try {
            if (prepareClose) {
                getEditControl().stopContainerEditing(uiContainer);
                uiContainer.prepareClose();
            }
            disposeContainer(uiContainer);
        }
        catch (KeepsEditingException e) {
            // A forced close still calls prepareClose, though editing could not be stopped.
            if(forceClose) {
                uiContainer.prepareClose();
                disposeContainer(uiContainer);
            }
        }
    }

    /**
     * Returns the most recently active UIContainer. Can return null if there is no UIContainer
     * created yet.
     */
    public UIContainer getCurrentUIContainer() {
        return currentUIContainer;
    }

    /**
     * Brings the current UIContainer to front.
     */
    public void bringToFront() {
        UIContainer current = getCurrentUIContainer();
        // No-op before any container exists.
        if (current == null) return;
        if (current.isMinimized()) {
            current.setMinimized(false);
        }
        current.getXWindow().toFront();
    }

    /**
     * Returns the object controlling the editing process of the application.
     */
    public final EditControl getEditControl() {
        return editControl;
    }

    @Override
    public final String getStatus() {
        // Reports the concrete subclass name as status.
        return getClass().getName();
    }

    /**
     * No-op when no container is open.
     */
    public void setStatus(Status status) {
        // Set status for all openContainers
        for (UIContainer uiContainer : openContainers) {
            uiContainer.getStatusBar().setStatus(status);
        }
    }

    public void addApplicationFrameListener(ApplicationFrameListener listener) {
        frameListeners = ArrayUtil.addToArray(frameListeners, listener, new ApplicationFrameListener[0]);
    }

    public void removeApplicationFrameListener(ApplicationFrameListener listener) {
        frameListeners = ArrayUtil.removeFromArray(frameListeners, listener);
    }

    public void storeUserViewConfig() {
        // Default refuses; subclasses that persist the view config must override.
        throw new UnsupportedOperationException();
    }
    
    public UserViewConfig getUserViewConfig() { return userViewConfig; }

    private void registerContainer(UIContainer uiContainer) {
        // Listeners are installed before the window is shown so its first activation already
        // reaches ActivatedTask.
        openContainers.add(uiContainer);

        uiContainer.setActivatedListener(new ActivatedTask(uiContainer));
        uiContainer.setDeactivatedListener(new DeactivatedTask(uiContainer));
        uiContainer.setClosingListener(new ClosingTask(uiContainer));

        // Open widget
        uiContainer.getXWindow().getSize();
        uiContainer.getXWindow().getLocation();
        // Opening the window happens only after the three tasks are in place.
        uiContainer.getXWindow().show();

        // The newest container becomes current without waiting for an activation event.
        currentUIContainer = uiContainer;
    }

    //
    // General (overwritable) Methods
    //

    public AbstractLNTreeTableViewModel.UserInteractionController getHelpPopupController(ExplorerContext context, HelpSectionToolBar helpToolbar) {
        // The default controller is built from the context alone.
        return new HelpSectionPopupController(context);
    }

    /**
     * Returns the number of UIContainers currently held open by the UIController that are still
     * considered for input and navigation. This number includes UIContainers triggered
     * to be closed but in the process of preparing their closes.
     */
    public int getUIContainerCount() {
        // Counts containers until disposeContainer removes them, including those still in
        // prepareClose.
        return openContainers.size();
    }

    public boolean stopEditing() {
        try {
            // The first container that keeps editing ends the loop with false; containers already
            // visited stay stopped and later ones are untouched, in HashSet order.
            for (UIContainer uiContainer : openContainers) {
                getEditControl().stopContainerEditing(uiContainer);
            }
            return true;
        } catch (KeepsEditingException e) {
            return false;
        }
    }

    public @Nullable
    LogSource getLocalStageLogSource() {
        return null;
    }

    //
    // State Specific Methods
    //

    protected void executeStart() {

        // Headless mode skips locale, look and feel and the log listener; UI properties and the
        // exception handler are still set up.
        if (!isHeadless()) {

            // Side effects only: initializes the UI locale manager
            UILocaleManagerApplicationComponent.getInstance();

            // The locale manager is initialised first because the look and feel takes its
            // translation service.
            LookAndFeel.installLookAndFeel(UILocaleManager.getTranslationService());

            // Register the warnings controller
            warningsController.registerLogListener();

        }

        loadUserUIProperties();

        initExceptionHandler();

    }

    protected void executePrepareStop() {
        if (!isHeadless()) {
            warningsController.unregisterLogListener();
        }

        // UI properties are saved before any container closes.
        saveUserUIProperties();

        // Create a copy so we don't get a ConcurrentModificationException
        for (UIContainer container : new ArrayList<>(openContainers)) {
            // forceClose is true so editing that cannot be stopped does not block shutdown;
            // editing is stopped and prepareClose run only with a server connection, and exit in
            // disposeContainer happens only while RUNNING.
            closeApplicationFrame(container, hasServerConnection(), true);
        }
    }

    protected void executeStop() {
    }

    //
    // Specific Methods
    //

    protected void loadUserUIProperties() {
        // Restores the file chooser directory; saveUserUIProperties writes it back.
        LisaFileSupport.setFileChooserDirectory(ApplicationConfig.get().getLastFileChooserDirectory());
    }

    protected void initExceptionHandler() {
    }

    protected void saveUserUIProperties() {
        ApplicationConfig.get().setLastFileChooserDirectory(LisaFileSupport.getFileChooserDirectory());
    }

    protected UIContainer[] getUIContainers() {
        // A snapshot array, so callers cannot change the set through it.
        return openContainers.toArray(new UIContainer[openContainers.size()]);
    }

    protected void saveApplicationFrameProperties(ApplicationFrameProperties props) {
       FileApplicationConfig.getApplicationConfigInstance().setApplicationFrameProperties(props);
    }

    protected ApplicationListener createApplicationListener() {
        // Default is none, so no macOS handlers are installed.
        return null;
    }

    protected boolean isHeadless() {
        return false;
    }

    protected boolean hasServerConnection() {
        return true;
    }

    /**
     * Hook run after frame listeners on each activation; empty by default.
     */
    protected void notifyWindowActivated() {
    }

    private void disposeContainer(UIContainer container) {
        // Computed before removal: a size of 1 means this is the only registered container.
        boolean isLastFrame = (openContainers.size() == 1);

        if(isLastFrame) {
            // Store last frame's properties so we can recover the latest window size and location
            saveApplicationFrameProperties(container.getApplicationFrameProperties());
            // Properties are detached only after they have been stored.
            container.getApplicationFrameProperties().detach();
        }

        if (container != null) {
            // For the last frame, temporary files for its context go to TempDirManager, then the
            // temp directory is cleaned; an IOException is only logged and disposal continues.
            if (isLastFrame && TempDirManager.isAvailable()) {
                TempDirManager.getInstance().handleTempFiles(container.getUIContext());
            }
            if (isLastFrame) {
                try {
                    DefaultTempDirManager.getInstance().cleanup();
                } catch (IOException e) {
                    Logger.warning(Text.valueOf("could not clean up the temporary files"), e);
                }
            }

            // Tasks are removed before the window closes, so ClosingTask and the activation tasks
            // no longer run for this container.
            container.removeActivatedListener();
            container.removeDeactivatedListener();
            container.removeClosingListener();

            container.getXWindow().close();
        }

        openContainers.remove(container);

        // There has to be at least one container in our container cache
        // to determine the active container
        if (isLastFrame) {
            // After the last container, the application exits only in the RUNNING state; otherwise
            // this returns and leaves currentUIContainer as it was.
            if (Application.getApplicationState() != ApplicationState.RUNNING) {
                return;
            }

            Application.systemExitOK();
        }
        else {
            // Needs a remaining container, which holds when the disposed one was registered and
            // not last; the first visible one wins, else any, in HashSet order.
            currentUIContainer = null;

            // try to find the active container
            for (UIContainer uiContainer : openContainers) {
                if (uiContainer.getXWindow().isVisible()) {
                    currentUIContainer = uiContainer;
                    break;
                }
            }

            // if there is still no active container select one
            if (currentUIContainer == null) {
                currentUIContainer = openContainers.iterator().next();
            }
        }
    }

    private void notifyFrameActivated(UIContainer uiContainer) {
        // Notifications go in listener registration order.
        for (ApplicationFrameListener listener : frameListeners) {
            listener.frameActivated(uiContainer);
        }
    }

    private void notifyFrameDeactivated(UIContainer uiContainer) {
        for (ApplicationFrameListener listener : frameListeners) {
            listener.frameDeactivated(uiContainer);
        }
    }

    private boolean canCloseCurrentContainer() {
        try {
            // Returns false when the current container keeps editing, which vetoes the frame
            // close.
            getEditControl().stopContainerEditing(getCurrentUIContainer());
            return true;
        }
        catch (KeepsEditingException e) {
            return false;
        }
    }

    public boolean isAutoRemovableSection(String currentSectionClassName) {
        // Default allows every section to be removed automatically.
        return true;
    }

    public MenuNode createMenuNodeForNonRemovableSection(String currentSectionClassName) {
        // Default supplies no menu node.
        return null;
    }

    public AbstractUserAction createOpenInNewWindowUserAction(UIContext context, String currentSectionClassName, boolean isFixedSection) {
        // Default supplies no action; callers must handle null.
        return null;
    }

    public final AbstractUserAction createOpenHyperlinkUserAction(UIContext context, String text,  boolean newTab) {
        // Convenience form passing no navigation observer.
        return createOpenHyperlinkUserAction(context, text, newTab, null);
    }

    public AbstractUserAction createOpenHyperlinkUserAction(UIContext context, String text,  boolean newTab, @Nullable NavigationObserver navigationObserver) {
        // Default supplies no action.
        return null;
    }

    public PDFResourceProvider getPDFResources() {
        // Default provides the empty resource set.
        return PDFResourceProvider.EMPTY;
    }

    //~ Inner Classes ----------------------------------------------------------

    private final class ActivatedTask implements Runnable {
        private final UIContainer container;
        public ActivatedTask(UIContainer container) {
            this.container = container;
        }

        public void run() {
            // Activation makes this container current before listeners and the
            // notifyWindowActivated hook run, so they see it via getCurrentUIContainer.
            currentUIContainer = container;
            notifyFrameActivated(currentUIContainer);
            notifyWindowActivated();
        }
    }

    private final class DeactivatedTask implements Runnable {
        private final UIContainer container;
        public DeactivatedTask(UIContainer container) {
            this.container = container;
        }

        public void run() {
            // Deactivation only notifies; currentUIContainer is kept.
            notifyFrameDeactivated(container);
        }
    }

    private final class ClosingTask implements Runnable {
        private final UIContainer container;
        public ClosingTask(UIContainer container) {
            this.container = container;
        }
        public void run() {
            // Closes with forceClose false, so a container that keeps editing stays open;
            // prepareClose depends on hasServerConnection.
            UIController.getInstance().closeApplicationFrame(container, hasServerConnection(), false);
        }
    }
}
