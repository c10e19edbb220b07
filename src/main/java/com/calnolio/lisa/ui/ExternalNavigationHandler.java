/*
 * An application component, fetched through getInstance, that lets subclasses carry out navigation
 * to a URL string and notifies registered listeners. It also builds an initial navigation URL from
 * the program environment, which subclasses store through updateInitialNavigationUrl for callers
 * to read. Listeners live in an array that is replaced on every add or remove, and
 * fireNavigationPerformed calls each one in registration order.
 */
package com.calnolio.lisa.ui;

import com.calnolio.lisa.applicationframe.navigation.InternalURL;
import com.calnolio.lisa.web.shared.HTTPHost;
import com.calnolio.program.ProgramEnvironment;

import ln.application.AbstractApplicationComponent;
import ln.application.Application;
import ln.application.ApplicationComponentID;
import ln.base_util.ArrayUtil;
import ln.imdb.string.WrongCharacterException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ExternalNavigationHandler extends AbstractApplicationComponent {

    public static final ApplicationComponentID APPLICATION_COMPONENT_ID = ApplicationComponentID.createWithApplicationComponentClass(ExternalNavigationHandler.class);

    private ExternalNavigationListener[] listeners = new ExternalNavigationListener[0];

    private String initialNavigationUrl;

    protected ExternalNavigationHandler() {
    }

    @Nullable
    public static String createInitialNavigationUrl(@NotNull ProgramEnvironment environment) {
        // A missing query, or one that is only a question mark, means there is no initial
        // navigation.
        if (environment.gotoURIQuery == null || environment.gotoURIQuery.equals("?")) {
            return null;
        }
        String query = environment.gotoURIQuery;
        String fragment = environment.gotoURIFragment;

        HTTPHost httpHost;
        // If the host cannot be built from the environment, a host with no name on port 80 is used
        // instead.
        try {
            httpHost = new HTTPHost(environment);
        } catch (WrongCharacterException e) {
            httpHost = new HTTPHost(null, 80, false);
        }

        String url = InternalURL.create(httpHost, environment.programId, environment.executionContext).toString();
        // Example: query "a=1" and fragment "top" give the internal URL plus "?a=1#top", while a
        // query that already starts with "?" is appended unchanged.
        if (!query.startsWith("?")) {
            url += "?";
        }
        url += query;
        if (fragment != null && !fragment.isEmpty()) {
            url += "#" + fragment;
        }
        return url;
    }

    public static ExternalNavigationHandler getInstance() {
        return (ExternalNavigationHandler) Application.getApplicationComponent(APPLICATION_COMPONENT_ID);
    }

    public abstract void navigateTo(String url);

    public final void addExternalNavigationListener(ExternalNavigationListener listener) {
        // Assigning a new array means a loop already running over the old array in
        // fireNavigationPerformed is not affected.
        listeners = ArrayUtil.addToArray(listeners, listener, new ExternalNavigationListener[0]);
    }

    public final void removeExternalNavigationListener(ExternalNavigationListener listener) {
        listeners = ArrayUtil.removeFromArray(listeners, listener);
    }

    public final void fireNavigationPerformed(@Nullable String url) {
        for (ExternalNavigationListener listener : listeners) {
            listener.navigateTo(url);
        }
    }

    @Nullable
    public String getInitialNavigationURL() {
        return initialNavigationUrl;
    }

    /**
     * The start and stop hooks do nothing in this base class.
     */
    protected void executeStart() {

    }

    protected void executePrepareStop() {

    }

    protected void executeStop() {

    }

    protected void updateInitialNavigationUrl(@Nullable String initialNavigationUrl) {
        this.initialNavigationUrl = initialNavigationUrl;
    }
}
