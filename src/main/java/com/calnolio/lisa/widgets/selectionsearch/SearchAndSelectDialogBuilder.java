package com.calnolio.lisa.widgets.selectionsearch;

import java.awt.event.MouseAdapter;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.complexdata.AbstractComplexDataDialogBuilder;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.StringField;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.scroll.LNScrollPane;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.ui_x.dialog.OKCancelDialogBuilder;

/**
 * Base of the dialogs that search with a {@link SearchEngine} and let the user pick results: a search
 * field with a search button, a status line and the list of results, one {@link ResultPanel} each. What
 * a click on a result does is decided by the subclass through {@link #createMouseAdapter(ResultPanel)};
 * subclasses may {@link #add(FormPanel) add} panels below the results.
 *
 * @param <T> the type of the search results
 */
public abstract class SearchAndSelectDialogBuilder<T extends SearchResult> extends AbstractComplexDataDialogBuilder<Object> {

    /** Title of the search dialogs. */
    protected static final Data SEARCH_DIALOG_TITLE = UIText.DE("Suche");

    private final SearchEngine<T> searchEngine;
    /** Type paths the results are restricted to (the type facet), empty for no restriction. */
    private final List<Data> paths;
    private final boolean existingDataOnly;

    private final StringField searchField = new StringField();
    private final LNButton searchButton = new LNButton(UIText.DE("Suchen"));
    private final LNLabel statusLabel = LNLabel.createEmptyText();
    private final InnerFormPanel resultsPanel = new InnerFormPanel();
    private final LNScrollPane resultsScrollPane = LNScrollPane.createForInnerFormPanel(resultsPanel);
    private final VerticalFormFlowLayout rootLayout;

    @NotNull
    private ResultContainer<T> results = ResultContainer.empty();

    protected SearchAndSelectDialogBuilder(@NotNull UIContext uiContext, @NotNull SearchEngine<T> searchEngine) {
        // No type paths, so results are not restricted by type.
        this(uiContext, searchEngine, Collections.emptyList(), false);
    }

    protected SearchAndSelectDialogBuilder(@NotNull UIContext uiContext, @NotNull SearchEngine<T> searchEngine,
            @NotNull List<Data> paths, boolean existingDataOnly) {
        super(uiContext, Mode.WRITE);
        this.searchEngine = searchEngine;
        this.paths = paths;
        this.existingDataOnly = existingDataOnly;
        // The root layout must exist before initLayout adds rows to it.
        this.rootLayout = VerticalFormFlowLayout.createEmbeddedDefault(getRootPanel());
        // initLayout ends with showResults, so the status line is filled from the empty container
        // before any search.
        initLayout();
    }

    /**
     * The builder of the dialog showing the search; the flag is passed on as the modality of the base
     * builder.
     */
    @Override
    protected OKCancelDialogBuilder getBuilder(@NotNull UIContext uiContext, @NotNull Data title, @NotNull Mode mode,
            boolean emptyInputAllowed) {
        return super.getBuilder(uiContext, title, mode, emptyInputAllowed);
    }

    /**
     * The listener of a result panel: selects the result on a click and marks the panel while the
     * mouse is over it.
     */
    protected abstract MouseAdapter createMouseAdapter(ResultPanel<T> resultPanel);

    /** Adds a panel below the results. */
    protected void add(@NotNull FormPanel panel) {
        rootLayout.addRow(panel);
        // Revalidated so a panel added while the dialog is showing appears.
        LNSwingUtilities.validateAndRepaint(getRootPanel());
    }

    /** Puts the text into the search field without searching. */
    public void setSearchString(@Nullable String searchString) {
        // No search is started; call startNewSearch for that.
        searchField.setStringValue(searchString);
    }

    @NotNull
    public String getSearchString() {
        return searchField.getStringValue();
    }

    /** The results of the last search. */
    @NotNull
    protected ResultContainer<T> getResults() {
        return results;
    }

    /**
     * Searches for the text of the search field, restricted to the type paths, and shows the results.
     * A failing search shows its message in the status line.
     */
    public void startNewSearch() {
        final String searchString = getSearchString().trim();
        final Map<String, List<Data>> facetFilters = new HashMap<>();
        // A type filter is added only if there are paths and the engine names a type facet.
        if (!paths.isEmpty() && searchEngine.getTypeFacetName() != null) {
            facetFilters.put(searchEngine.getTypeFacetName(), paths);
        }
        try {
            final ResultContainer<T> found = searchEngine.search(searchString, facetFilters, Collections.emptyList(), existingDataOnly);
            // A null result is stored as an empty container, so results is never null.
            results = found == null ? ResultContainer.empty(searchString) : found;
            showResults();
        } catch (Exception e) {
            // Results are cleared so earlier hits are not shown for a failed search. The message
            // is set after showResults, which would otherwise overwrite the status line.
            results = ResultContainer.empty(searchString);
            showResults();
            statusLabel.setText(UIText.DE("Die Suche ist fehlgeschlagen: " + e.getMessage()));
        }
    }

    private void initLayout() {
        final InnerFormPanel searchPanel = new InnerFormPanel();
        final com.calnolio.lisa.widgets.layout.FormLayout searchLayout =
                com.calnolio.lisa.widgets.layout.FormLayout.createEmbeddedDefault(searchPanel);
        searchLayout.add(0, 0, searchField, com.calnolio.lisa.widgets.layout.FormAlignment.HORIZONTAL_FILL);
        searchLayout.add(1, 0, searchButton, com.calnolio.lisa.widgets.layout.FormAlignment.WEST);
        searchLayout.addColumnToFillIfSpaceAvailable(0);

        // Enter in the field and the button both search.
        searchField.addActionListener(e -> startNewSearch());
        searchButton.addActionListener(e -> startNewSearch());

        rootLayout.addRow(searchPanel);
        rootLayout.addRow(statusLabel);
        rootLayout.addCrunchableAndFillableRow(resultsScrollPane, 20);
        showResults();
    }

    private void showResults() {
        // The result panels are rebuilt from scratch each time, with a new layout on the emptied
        // panel.
        resultsPanel.removeAll();
        final VerticalFormFlowLayout layout = VerticalFormFlowLayout.createNoGap(resultsPanel);
        boolean first = true;
        for (T result : results.getSearchResults()) {
            // Only the first result panel gets true.
            final ResultPanel<T> panel = new ResultPanel<>(first, result);
            first = false;
            final MouseAdapter adapter = createMouseAdapter(panel);
            // A subclass may return null to leave a panel without a listener.
            if (adapter != null) {
                panel.addMouseListener(adapter);
            }
            layout.addRow(panel);
        }
        final int count = results.getSearchResults().size();
        if (count == 0) {
            // With no hits, an empty search text asks for a term instead of reporting no hits.
            statusLabel.setText(getSearchString().trim().isEmpty() ? UIText.DE("Bitte geben Sie einen Suchbegriff ein.")
                    : UIText.DE("Keine Treffer."));
        } else if (results.isOverMaxResultSize()) {
            // More results exist than are shown, so the count is given as a lower bound.
            statusLabel.setText(UIText.DE("Mehr als " + count + " Treffer, bitte schränken Sie die Suche ein."));
        } else {
            statusLabel.setText(UIText.DE(count == 1 ? "1 Treffer" : count + " Treffer"));
        }
        // Revalidated because the result panels were replaced.
        LNSwingUtilities.validateAndRepaint(getRootPanel());
    }
}
