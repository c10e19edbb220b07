/*
 * Asks the user for a search in a dialog and runs it on one text component. On success, the
 * resulting context is passed to every registered SearchContextListener. FindNextTextUserAction
 * registers here to keep that context for later repeated searches.
 */
package com.calnolio.lisa.util.search.action;

import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.util.search.DefaultSearchContext;
import com.calnolio.lisa.util.search.SearchContext;
import com.calnolio.lisa.util.search.SearchContextListener;
import com.calnolio.lisa.util.search.SearchDialogCreator;
import com.calnolio.lisa.util.search.TextComponentSearch;
import com.calnolio.lisa.widgets.LNAction;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.text.JTextComponent;

import ln.base_data.other.Symbol;
import ln.base_util.StringUtil;
import ln.ui_x.XWindow;

import org.jetbrains.annotations.NotNull;

public class FindTextUserAction extends LNAction {

    @NotNull
    private final Set<SearchContextListener> listeners = new HashSet<>();
    @NotNull
    private final XWindow window;
    @NotNull
    private final JTextComponent component;
    @NotNull
    private final TextComponentSearch search;

    FindTextUserAction(XWindow window, JTextComponent component) {
        this(Symbol.FIND_16, window, component);
    }

    /**
     * Lets subclasses show a different symbol while keeping the same dialog and search behaviour.
     */
    protected FindTextUserAction(Symbol symbol, XWindow window, JTextComponent component) {
        super(symbol);
        this.window = window;
        this.component = component;
        this.search = new TextComponentSearch(window);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The dialog always starts from a fresh DefaultSearchContext with an empty string and both
        // boolean options false, so earlier input is not prefilled.
        SearchContext context = SearchDialogCreator.showDialog(
                window,
                UIController.getInstance().getCurrentUIContainer().getUIContext(),
                new DefaultSearchContext("", false, false)
        );

        // An empty search string means there is nothing to look for, so no search runs and no
        // listener is notified.
        if (!StringUtil.isEmpty(context.getSearchString())) {
            // Listeners hear of the context only when search returns true, so a search that finds
            // nothing does not replace the context they already hold.
            if (search.search(component, context)) {
                notifyListeners(context);
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    void addListener(SearchContextListener listener) {
        listeners.add(listener);
    }

    private void notifyListeners(SearchContext context) {
        for (SearchContextListener listener : listeners) {
            listener.searchStarted(context);
        }
    }
}
