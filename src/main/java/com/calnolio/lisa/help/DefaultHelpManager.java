/*
 * Serves help content from classpath resources through one HelpProject, which executeStart creates
 * only when a "metaInfo" resource exists and executeStop drops. Every topic lookup, file load,
 * document read and context query goes through getInitializedProject. That method calls initialize
 * on the project for each request. If initialization fails, it logs the error, discards the
 * project and throws HelpNotAvailableException. A discarded project stays null until executeStart
 * runs again.
 */
package com.calnolio.lisa.help;

import com.calnolio.lisa.doc.embedded.FileLoaderObserver;
import com.calnolio.lisa.doc.embedded.MediaDocumentFile;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.io.IOUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;
import ln.base_log.Logger;

public class DefaultHelpManager extends HelpManager {

    /* The loaded help project, or null if help is not available */
    private HelpProject helpProject;


    /**
     * Constructor.
     */
    private DefaultHelpManager() {
    }

    /**
     * Creates an ApplicationComponentBuilder, which is able to create a new DefaultHelpManager, i.e. the default
     * implementation of the HelpManager-Interface - just for the current Application.
     *
     * @return <code>ApplicationComponentBuilder</code>
     */
    public static ApplicationComponentBuilder createApplicationComponentBuilder() {
        // The constructor is private, so this method reference is the only way instances are made,
        // and they come from the builder.
        return new DefaultApplicationComponentBuilder(APPLICATION_COMPONENT_ID, false, DefaultHelpManager::new);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] loadData(MediaDocumentSourceKey key) throws IOException {
        try {
            // The resource path joins the requested file name with the language key of the topic
            // found by the key's object id. An unknown id surfaces here as
            // HelpNotAvailableException.
            final String filePath = resourcePath(key.getMediaDocumentFileName(), readHelpTopic(key.getObjectID()).getCurrentRelevantLanguageKey());
            return IOUtil.inputStreamToByteArray(getClass().getClassLoader().getResourceAsStream(filePath));
        } catch (HelpNotAvailableException e) {
            // HelpNotAvailableException is unchecked, so it is caught here and rethrown as the
            // IOException that loadData declares.
            throw new IOException("snh: Method 'loadData' in DefaultHelpManager failed - Help not available!" + e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int sizeOf(byte[] data) {
        return data.length;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HelpTopic readHelpTopic(HelpID helpID) throws HelpNotAvailableException {
        // A null id is reported as unavailable help before the project is touched, so search never
        // receives null.
        if (helpID == null) {
            throw new HelpNotAvailableException();
        }
        return getInitializedProject().search(helpID);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HelpTopic readHelpTopic(long oid) throws HelpNotAvailableException {
        return getInitializedProject().search(oid);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HelpTopic[] readHelpTopicRoots(boolean flatten) throws HelpNotAvailableException {
        return getInitializedProject().getHelpMenuRoots(flatten);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void loadFile(MediaDocumentFile mediaDocumentFile, File targetFile, FileLoaderObserver observer, final HelpTopic parentHelpTopic) throws HelpNotAvailableException {
        getInitializedProject().loadFile(mediaDocumentFile, targetFile, observer, parentHelpTopic);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MediaDocument readMediaDocument(HelpTopic helpTopic) throws HelpNotAvailableException {
        try {
            return getInitializedProject().loadContentDocument(helpTopic);
        } catch (IOException e) {
            // A failed content load is logged and returns an empty MediaDocument, so the caller
            // shows a blank page. HelpNotAvailableException is not caught and still propagates.
            Logger.fatal(e);
            return new MediaDocument();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getStatus() {
        // The status reflects only whether the field is set, not whether initialization would
        // succeed.
        return helpProject == null ?
                "HelpManager running. Help NOT available" :
                "HelpManager running. Help available"
                ;
    }

    /**
     * {@inheritDoc}
     */
    protected void executeStart() {
        // The resource is only checked for presence as a marker. The project is initialized later,
        // on its first use.
        final URL entryURL = getClass().getClassLoader().getResource(resourcePath("metaInfo"));
        if (null != entryURL) {
            helpProject = new HelpProject();
        } else {
            helpProject = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    protected void executePrepareStop() {
    }

    /**
     * {@inheritDoc}
     */
    protected void executeStop() {
        helpProject = null;
    }

    /**
     * This implementation sets the help context to available, if the help project could be initialized.
     *
     * @return a help context for the current configuration
     */
    @Override
    protected HelpContext loadHelpContext() {
        try {
            // The language keys are passed only when initialization succeeds. Otherwise the
            // context carries no keys and reports no help for any locale.
            return new HelpContext(true, getInitializedProject().getLanguageKeySet());
        } catch (HelpNotAvailableException e) {
            return new HelpContext(false);
        }
    }

    /**
     * Returns the initialized help project.
     *
     * @throws HelpNotAvailableException if help is not available
     */
    private HelpProject getInitializedProject() throws HelpNotAvailableException {
        try {
            if (helpProject != null) {
                // Initialization is attempted on every call, not just the first.
                helpProject.initialize();
            }
        } catch (IOException e) {
            Logger.fatal(e);
            // Nulling the field makes every later call fail at once without retrying
            // initialization.
            helpProject = null;
        } catch (IllegalArgumentException e) {
            Logger.fatal(e);
            helpProject = null;
        }
        // Covers a project that was never created (no "metaInfo", or before start or after stop)
        // as well as one discarded after a failed initialization.
        if (helpProject == null) {
            throw new HelpNotAvailableException();
        }
        return helpProject;
    }
}
