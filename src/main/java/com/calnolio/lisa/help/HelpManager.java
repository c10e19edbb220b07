package com.calnolio.lisa.help;

import com.calnolio.lisa.applicationframe.SectionManager;
import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.applicationframe.navigation.DefaultNavigationObserver;
import com.calnolio.lisa.applicationframe.section.DefaultSectionClass;
import com.calnolio.lisa.applicationframe.section.InsufficientSectionAccessException;
import com.calnolio.lisa.applicationframe.section.Section;
import com.calnolio.lisa.doc.embedded.FileLoaderObserver;
import com.calnolio.lisa.doc.embedded.MediaDocumentFile;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.util.DataCache;
import com.calnolio.lisa.util.SearchContext;
import com.calnolio.lisa.widgets.LNOptionPane;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import ln.application.AbstractApplicationComponent;
import ln.application.Application;
import ln.application.ApplicationComponentID;
import ln.base_data.exception.LNException;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_log.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The help of the program: its topics, their documents and images, the search in them, and showing a topic in the
 * help section of the current frame. The help entries are resources below {@value #HELP_FOLDER}, the localized ones in
 * a subfolder per language.
 */
public abstract class HelpManager extends AbstractApplicationComponent
        implements DataCache.CacheDataProvider<HelpManager.MediaDocumentSourceKey, byte[]> {

    public static final ApplicationComponentID APPLICATION_COMPONENT_ID =
            ApplicationComponentID.createWithApplicationComponentClass(HelpManager.class);

    private static final String HELP_FOLDER = "help/";

    /**
     * Images are loaded through this manager's own data provider and cached by file name and topic
     * OID.
     */
    private final DataCache<MediaDocumentSourceKey, byte[]> imageCache = new DataCache<>(this);
    private HelpContext helpContext;

    /**
     * Identifies a file of a topic's document, e.g. an image.
     */
    public static final class MediaDocumentSourceKey {
        private final String mediaDocumentFileName;
        private final long objectID;

        public MediaDocumentSourceKey(@NotNull String mediaDocumentFileName, long objectID) {
            this.mediaDocumentFileName = mediaDocumentFileName;
            this.objectID = objectID;
        }

        @NotNull
        public String getMediaDocumentFileName() {
            return mediaDocumentFileName;
        }

        /**
         * The OID of the topic the file belongs to.
         */
        public long getObjectID() {
            return objectID;
        }

        /**
         * Both fields take part, so a cache entry is found only for the same topic and the exact
         * same file name.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof MediaDocumentSourceKey && objectID == ((MediaDocumentSourceKey) o).objectID
                    && mediaDocumentFileName.equals(((MediaDocumentSourceKey) o).mediaDocumentFileName);
        }

        @Override
        public int hashCode() {
            return Objects.hash(mediaDocumentFileName, objectID);
        }
    }

    @NotNull
    public static HelpManager getInstance() {
        return (HelpManager) Application.getApplicationComponent(APPLICATION_COMPONENT_ID);
    }

    /**
     * The resource name of a help entry.
     */
    @NotNull
    public static String getEntryName(@NotNull String name) {
        // For example, "index" gives "help/index".
        return HELP_FOLDER + name;
    }

    /**
     * The resource name of a help entry in the given language.
     */
    @NotNull
    public static String getLocalizedEntryName(@NotNull String name, @NotNull String languageKey) {
        // For example, "index" in "de" gives "help/de/index".
        return getEntryName(languageKey + "/" + name);
    }

    /**
     * The name of a help entry written in the given format version. All versions share the name; the version is
     * stored in the entry itself.
     */
    @NotNull
    public static String getVersionedEntryName(@NotNull String name, byte version) {
        return getEntryName(name);
    }

    @NotNull
    protected static String resourcePath(@NotNull String name) {
        return getEntryName(name);
    }

    @NotNull
    protected static String resourcePath(@NotNull String name, @NotNull String languageKey) {
        return getLocalizedEntryName(name, languageKey);
    }

    /**
     * The help section of the current frame that shows the topics with the given history key, if it is loaded.
     */
    @Nullable
    public static Section getSectionForHistoryKey(@NotNull String historyKey) {
        // This looks in the current UI container's sections, not in those of any given context.
        return UIController.getInstance().getCurrentUIContainer().getSectionManager().getLoadedSection(historyKey);
    }

    public abstract HelpTopic readHelpTopic(HelpID helpID) throws HelpNotAvailableException;

    public abstract HelpTopic readHelpTopic(long oid) throws HelpNotAvailableException;

    /**
     * @param flatten true to get all topics below the roots as well
     */
    public abstract HelpTopic[] readHelpTopicRoots(boolean flatten) throws HelpNotAvailableException;

    public abstract void loadFile(MediaDocumentFile mediaDocumentFile, File targetFile, FileLoaderObserver observer,
            HelpTopic parentHelpTopic) throws HelpNotAvailableException;

    public abstract MediaDocument readMediaDocument(HelpTopic helpTopic) throws HelpNotAvailableException;

    /**
     * Finds out whether and in which languages help is available.
     */
    protected abstract HelpContext loadHelpContext();

    /**
     * @return true if help is available in the current UI language
     */
    public boolean isHelpAvailable() {
        return getHelpContext().isHelpAvailableForCurrentUILocale();
    }

    /**
     * @return true if help is available and has a topic for the ID
     */
    public boolean isHelpTopicAvailable(@Nullable HelpID helpID) {
        if (helpID == null || !isHelpAvailable()) {
            return false;
        }
        // Availability is tested by reading the topic; a failure to read counts as not available.
        try {
            readHelpTopic(helpID);
            return true;
        } catch (HelpNotAvailableException e) {
            return false;
        }
    }

    /**
     * @return the image, or null if it cannot be read
     */
    @Nullable
    public byte[] getImage(@NotNull MediaDocumentSourceKey key) {
        try {
            // A read failure is logged and reported as null rather than thrown.
            return imageCache.getData(key);
        } catch (IOException e) {
            Logger.fatal(e);
            return null;
        }
    }

    /**
     * Shows the topic of the help ID, or tells that there is none.
     */
    public void showHelp(@NotNull UIContext context, @Nullable HelpID helpID) {
        if (!isHelpTopicAvailable(helpID)) {
            LNOptionPane.showInformationMessage(context.getXWindow(), UIText.DE("Hilfe"),
                    UIText.DE("Zu diesem Thema ist keine Hilfe verfügbar."));
            return;
        }
        // The topic is read a second time here, after the availability check has already read it
        // once.
        showHelp(context, readHelpTopic(helpID));
    }

    /**
     * Opens the help section of the topic's root in the frame of the context, as its current section, and shows the
     * topic in it.
     */
    public void showHelp(@NotNull UIContext context, @NotNull HelpTopic helpTopic) {
        HelpTopic root = helpTopic.getHelpTopicRoot();
        String sectionKey = root.getHistoryKey();
        // The section class is registered on every call, so a section keyed by the root's history
        // key can be loaded for any root.
        SectionManager.registerSectionClass(new DefaultSectionClass(sectionKey, root.getName(), null, Symbol.NIL,
                HelpSection.Generator.class.getName()));
        UIContainer container = context.getUiContainer();
        try {
            // If the section is not loaded, nothing is navigated and no message is shown.
            if (container.getSectionManager().loadSection(sectionKey, true)) {
                container.getSectionManager().getLoadedSection(sectionKey).getNavigationController()
                        .navigateTo(new HelpTopicNavigationPoint(helpTopic), new DefaultNavigationObserver(context));
            }
        } catch (InsufficientSectionAccessException e) {
            LNOptionPane.showErrorMessage(context.getXWindow(), UIText.DE("Hilfe"), LNException.getMessageDataFrom(e));
        }
    }

    /**
     * Searches the topics, in the order of the topic tree, for the next one whose name or document matches, starting
     * after the start topic (at it for a new search; before it when searching backwards) and wrapping around.
     *
     * @param start the topic the search starts from
     * @return the topic found, or null if none matches
     */
    @Nullable
    public HelpTopic search(@NotNull HelpTopic start, @NotNull SearchContext searchContext) throws HelpNotAvailableException {
        // The topics are flattened in tree order, each parent before its children.
        List<HelpTopic> topics = new ArrayList<>();
        for (HelpTopic root : readHelpTopicRoots(false)) {
            addWithDescendants(root, topics);
        }
        int count = topics.size();
        int step = searchContext.getSearchDirection() == SearchContext.SearchDirection.PREVIOUS ? -1 : 1;
        boolean newSearch = searchContext.getSearchDirection() == SearchContext.SearchDirection.NEW;
        // A start topic that is not in the tree counts as the first topic. A new search tests the
        // start first; next and previous begin one step away from it, so the start topic is tested
        // last.
        int first = Math.max(topics.indexOf(start), 0) + (newSearch ? 0 : step);
        for (int i = 0; i < count; i++) {
            // floorMod wraps both ways: with 5 topics, a first index of -1 gives topic 4. Each
            // topic is tested once. With no topics the loop does not run and null is returned.
            HelpTopic topic = topics.get(Math.floorMod(first + i * step, count));
            List<HelpTopic> found = new ArrayList<>(1);
            try {
                topic.search(searchContext, found);
            } catch (IOException e) {
                // A topic that cannot be read is logged and skipped; the search goes on with the
                // next one.
                Logger.fatal(e);
            }
            if (!found.isEmpty()) {
                return topic;
            }
        }
        return null;
    }

    @NotNull
    protected final HelpContext getHelpContext() {
        // The context is loaded on first use and then kept for the life of the manager.
        if (helpContext == null) {
            helpContext = loadHelpContext();
        }
        return helpContext;
    }

    @SuppressWarnings("rawtypes")
    private static void addWithDescendants(HelpTopic topic, List<HelpTopic> topics) {
        topics.add(topic);
        // The recursion depth equals the depth of the topic tree.
        for (Iterator children = topic.getChildIterator(); children.hasNext(); ) {
            addWithDescendants((HelpTopic) children.next(), topics);
        }
    }
}
