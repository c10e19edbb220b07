/*
 * Repeats the last successful text search in a text component. Until it holds a search context,
 * invoking it creates a fresh FindTextUserAction, registers itself as that action's listener and
 * opens the search dialog through it. Once searchStarted has delivered a context, each invocation
 * runs the search again with that stored context instead of asking the user.
 */
package com.calnolio.lisa.util.search.action;

import com.calnolio.lisa.util.search.SearchContext;
import com.calnolio.lisa.util.search.SearchContextListener;
import com.calnolio.lisa.util.search.TextComponentSearch;
import com.calnolio.lisa.widgets.LNAction;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

import ln.base_data.other.Symbol;
import ln.ui_x.XWindow;

public class FindNextTextUserAction extends LNAction implements SearchContextListener {

    private final JTextComponent component;
    private final TextComponentSearch search;
    private final XWindow window;

    /**
     * Stays null until searchStarted delivers a context; it decides whether actionPerformed opens
     * the dialog or searches directly.
     */
    private SearchContext context;

    FindNextTextUserAction(XWindow window, JTextComponent component) {
        super(Symbol.FINDNEXT_16);
        this.window = window;
        this.component = component;
        this.search = new TextComponentSearch(window);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (context == null) {
            // The temporary find action reports back through searchStarted only when its search
            // succeeds, so a cancelled or failed search leaves context null and the next call
            // opens the dialog again.
            FindTextUserAction action = new FindTextUserAction(window, component);
            action.addListener(this);
            action.actionPerformed(e);
        } else {
            search.search(component, context);
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void searchStarted(SearchContext context) {
        // A null context is ignored, so a context stored earlier is kept.
        if (context != null) {
            this.context = context;
        }
    }
}
