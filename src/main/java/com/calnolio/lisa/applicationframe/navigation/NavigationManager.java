/*
 * Routes navigation requests to their points and keeps one navigation history per history key.
 * Every request passes through dispatchNavigation, which rejects points already marked invalid and
 * raises the navigating flag while the point navigates. It also wraps the caller's observer, so
 * invalid internal points leave their history and denied or archived failures get a dialog.
 * navigationPerformed records points in the history chosen by their key, but skips them while the
 * flag is up, so navigation run by this manager adds no entry of its own.
 */
package com.calnolio.lisa.applicationframe.navigation;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.widgets.LNOptionPane;

import java.util.HashMap;
import java.util.Map;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

/**
 * Keeps track of the current navigation point when navigating inside the model
 * and manages the browsable history.
 */
public class NavigationManager {

    /**
     * A default history key.
     */
    public static final String DEFAULT_HISTORY = "DEFAULT_HISTORY";

    /**
     * getHistory creates histories lazily on the first use of a key, including a use by
     * clearHistory; a removed key gets a fresh, empty history next time.
     */
    private Map<String, NavigationHistory> histories;

    /**
     * Not tied to a thread; it only marks that a point's navigate is running inside
     * dispatchNavigation.
     */
    private boolean navigating = false;

    public NavigationManager() {
        histories = new HashMap<String, NavigationHistory>();
    }

    public void clearHistory(String historyKey) {
        getHistory(historyKey).clear();
    }

    public void removeHistory(String historyKey) {
        histories.remove(historyKey);
    }

    /**
     * Navigate to the given {@link NavigationPoint} and issue navigation error
     * message, when the given navigation point is not valid.
     *
     * @param navigationPoint
     *            the target to navigate to, <code>null</code> will be
     *            ignored
     */
    public void navigateTo(final UIContext context, NavigationPoint navigationPoint) {
        if (navigationPoint == null) {
            return;
        }
        dispatchNavigation(context, navigationPoint, new DefaultNavigationObserver(context));
    }

    public void updateNavigationPoint(InternalNavigationPoint navigationPoint) {
        if (navigationPoint == null) {
            return;
        }
        // Replaces rather than appends, in the history named by the point's own key.
        final NavigationHistory navigationHistory = getHistory(navigationPoint.getHistoryKey());
        navigationHistory.replaceCurrent(navigationPoint);
    }

    /**
     * Add the given navigation point to the history, unless a navigation is
     * currently being dispatched.
     *
     * @param navigationPoint
     *            the current navigation point
     */
    public void navigationPerformed(InternalNavigationPoint navigationPoint) {
        if (navigationPoint == null) {
            return;
        }
        if (navigating) {
            // do not add the navigation point history while navigating
            return;
        }

        final NavigationHistory navigationHistory = getHistory(navigationPoint.getHistoryKey());
        navigationHistory.addPoint(navigationPoint);

    }

    public AbstractUserAction createNextNavigateUserAction(UIContext context, String key, boolean duplicateAllowed) {
        return getHistory(key).forwardAction(context, duplicateAllowed);
    }

    public AbstractUserAction createBackNavigateUserAction(UIContext context, String key, boolean duplicateAllowed) {
        return getHistory(key).backAction(context, duplicateAllowed);
    }

    protected void removeInvalidNavigationPoint(InternalNavigationPoint navigationPoint) {
        NavigationHistory navigationHistory = getHistory(navigationPoint.getHistoryKey());
        navigationHistory.removePoint(navigationPoint);
    }

    void dispatchNavigation(final UIContext context, final NavigationPoint navigationPoint, NavigationObserver callback) {
        if (navigationPoint == null) {
            throw new NullPointerException();
        }
        // An invalid point is not navigated at all. Its stored exception goes straight to the
        // caller's observer without the wrapping below, so no history entry is removed and this
        // method shows no dialog.
        if (!navigationPoint.isValid()) {
            NavigationException navigationException = navigationPoint.getNavigationException();
            callback.navigationExceptionOccurred(navigationException);
            return;
        }
        final NavigationObserver observer = new NavigationObserver() {

            @Override
            public void navigationSucceeded() {
                callback.navigationSucceeded();
            }

            @Override
            public void navigationExceptionOccurred(NavigationException navigationException) {
                // Invalid or not-found internal points are dropped from their history and still
                // reported. Denied and archived failures show a dialog here and return, so the
                // caller's observer never sees them. Anything else, such as an aborted navigation
                // or an invalid external point, is only forwarded.
                if (navigationException.isInvalid() && navigationPoint instanceof InternalNavigationPoint) {
                    removeInvalidNavigationPoint((InternalNavigationPoint) navigationPoint);

                } else if (navigationException.isDenied() || navigationException.isArchived()) {
                    LNOptionPane.showErrorMessage(context.getXWindow(), (Data) UIText.DE("Gehe zu"), navigationException
                            .getMessageData());
                    return;
                }
                callback.navigationExceptionOccurred(navigationException);
            }
        };
        try {
            // The finally block lowers the flag even when navigate throws, so a failed navigation
            // cannot leave navigationPerformed ignoring later points.
            setNavigating(true);
            navigationPoint.navigate(context, observer);
        } finally {
            setNavigating(false);
        }
    }

    private void setNavigating(boolean navigating) {
        this.navigating = navigating;
    }

    private NavigationHistory getHistory(String historyKey) {
        NavigationHistory navigationHistory = histories.get(historyKey);
        if (navigationHistory == null) {
            navigationHistory = new NavigationHistory(this);
            histories.put(historyKey, navigationHistory);
        }
        return navigationHistory;
    }

}
