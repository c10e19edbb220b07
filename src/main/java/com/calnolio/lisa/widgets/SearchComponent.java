package com.calnolio.lisa.widgets;

import com.calnolio.lisa.applicationframe.toolbar.ToolBarGroup;
import com.calnolio.lisa.widgets.search.SearchProvider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * A SearchComponent is basically a "Find" button that searches through a SearchProvider.
 * The button is returned by the {@link #createToolbarButton()} method.
 */

public class SearchComponent {
    private static final String SEARCH_COMMAND = "search";
    private static final String SEARCH_NEXT_COMMAND = "searchNext";
    private static final String SEARCH_PREVIOUS_COMMAND = "searchPrevious";

    private final SearchProvider searchProvider;
    private final LNButton button;

    /**
     * Constructs a search component from a search provider.
     *
     * @param searchProvider the search provider
     */
    public SearchComponent(SearchProvider searchProvider) {
        this(searchProvider, Symbol.FIND_24);
    }

    /**
     * Constructs a search component from a search provider and an icon.
     *
     * @param searchProvider the search provider
     * @param icon           the icon
     */
    public SearchComponent(SearchProvider searchProvider, @NotNull Symbol icon) {
        super();
        this.searchProvider = searchProvider;

        // The button has no text, only an icon, and its tooltip lists the find, find next and find
        // previous keys.
        button = LNButton.createToolbarButton((Data) Text.NIL, icon, LNKeyStroke.getFindAndFindNextAndFindPreviousText());
        ActionListener listener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                executeSearch(e);
            }
        };
        // All three keys go to the same listener; the action command tells executeSearch which
        // search to run.
        LNKeyStrokeManager.addKeyAccelerator(button, LNKeyStroke.FIND, SEARCH_COMMAND, listener);
        LNKeyStrokeManager.addKeyAccelerator(button, LNKeyStroke.FIND_NEXT, SEARCH_NEXT_COMMAND, listener);
        LNKeyStrokeManager.addKeyAccelerator(button, LNKeyStroke.FIND_PREVIOUS, SEARCH_PREVIOUS_COMMAND, listener);

        button.addActionListener(listener);
        // A click carries the search command, so it starts a new search rather than a next or
        // previous one.
        button.setActionCommand(SEARCH_COMMAND);
    }

    /**
     * Constructs a search component from a search provider, an icon and a component.
     * The search is executed when a key stroke defined by {@link LNKeyStroke} is pressed.
     *
     * @param searchProvider the search provider
     * @param icon           the icon
     * @param comp           the component
     */
    public SearchComponent(SearchProvider searchProvider, @NotNull Symbol icon, JComponent comp) {
        super();
        this.searchProvider = searchProvider;

        button = LNButton.createToolbarButton((Data) Text.NIL, icon, LNKeyStroke.getFindAndFindNextAndFindPreviousText());
        ActionListener listener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                executeSearch(e);
            }
        };
        // The keys are bound on comp and fire while any of its descendants has focus. The button
        // only reacts to clicks.
        LNKeyStrokeManager.addKeyAccelerator(comp, LNKeyStroke.FIND, SEARCH_COMMAND, listener, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        LNKeyStrokeManager.addKeyAccelerator(comp, LNKeyStroke.FIND_NEXT, SEARCH_NEXT_COMMAND, listener, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        LNKeyStrokeManager.addKeyAccelerator(comp, LNKeyStroke.FIND_PREVIOUS, SEARCH_PREVIOUS_COMMAND, listener, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        button.addActionListener(listener);
        button.setActionCommand(SEARCH_COMMAND);
    }

    /**
     * Unknown commands are ignored.
     */
    public void executeSearch(ActionEvent ae) {
        if (ae.getActionCommand().equals(SEARCH_COMMAND)) {
            searchProvider.search();
        } else if (ae.getActionCommand().equals(SEARCH_NEXT_COMMAND)) {
            searchProvider.searchNext();
        } else if (ae.getActionCommand().equals(SEARCH_PREVIOUS_COMMAND)) {
            searchProvider.searchPrevious();
        }
    }

    /**
     * Adds the search button to a tool bar group.
     *
     * @param group the tool bar group
     */
    public void addToGroup(ToolBarGroup group) {
        group.add(button);
    }

    /**
     * Sets the visible status of the button.
     *
     * @param visible the visible status
     */
    public void setVisible(boolean visible) {
        button.setVisible(visible);
    }

    /**
     * Returns the search button of this component.
     *
     * @return the search button
     */
    public LNButton createToolbarButton() {
        return button;
    }
}
