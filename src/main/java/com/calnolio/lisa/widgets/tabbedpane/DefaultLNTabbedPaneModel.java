package com.calnolio.lisa.widgets.tabbedpane;

import com.calnolio.lisa.beans.VetoException;
import com.calnolio.lisa.widgets.perspective.PerspectiveTab;

import java.awt.Color;
import java.awt.Container;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_util.ArrayUtil;
import ln.base_util.IteratorUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Standardimplementiering eines {@link RemovableLNTabbedPaneModel LNTabbedPaneModels}
 */
public class DefaultLNTabbedPaneModel extends AbstractLNTabbedPaneModel implements RemovableLNTabbedPaneModel, Iterable<Container> {

    /**
     * Raw Comparator: it is applied to the Containers of the entries, not to the TabEntry objects;
     * null keeps the insertion order.
     */
    private Comparator compatator = null;
    private Container currentContainer;
    /**
     * Replaced as a whole in setModelState; readers index it directly, so an index out of range
     * throws ArrayIndexOutOfBoundsException.
     */
    private TabEntry[] tabEntries = new TabEntry[0];

    /**
     * Setzt den Comparator für die gespeicherten Container.
     * @param pCompatator ein Comparator
     */
    public void setTabComparator(Comparator pCompatator) {
        // The sort runs on a copy so that listeners get the old and new order before anything on
        // the model changes.
        final TabEntry[] mNewTabCopy = TabEntry.copyEntries(tabEntries);
        sortEntries(mNewTabCopy, pCompatator);
        final LNTabbedPaneModelState mOldState = TabEntry.createState(this.tabEntries, this.getCurrentTab());
        final LNTabbedPaneModelState mNewState = TabEntry.createState(mNewTabCopy, this.getCurrentTab());
        final LNTabbedPaneModelEvent mEvent = new LNTabbedPaneModelEvent(LNTabbedPaneModelEvent.TOTAL_CHANGE, mOldState, mNewState);
        try {
            notifyModelWillChange(mEvent);
            // The comparator is stored and the sorted copy becomes the model's tab order.
            this.compatator = pCompatator;
            sortEntries(mNewTabCopy, this.compatator);
            this.tabEntries = mNewTabCopy;
            fireModelChanged(mEvent);
        }
        catch (VetoException e) {
        }
    }

    @Override
    public int getTabCount() {
        return tabEntries.length;
    }

    /**
     * @param pIndex anzufragender Index des Tabs
     * @return den {@link Container}, der auf dem Index-platz des Tabs auf dem Tabbedpane ist
     */
    @Override
    public Container getTabAt(int pIndex) {
        return tabEntries[pIndex].getContainer();
    }

    @Override
    @NotNull
    public Iterator<Container> iterator() {
        return new IteratorUtil.UnwrapIterator<Container, TabEntry>(Arrays.asList(tabEntries).iterator()) {

            @Override
            public Container unwrap(TabEntry pEntry) {
                return pEntry.getContainer();
            }
        };
    }

    @Override
    @NotNull
    public Data getTitleAt(int pIndex) {
        return tabEntries[pIndex].getTitle();
    }

    @Override
    public Symbol getSymbolAt(int pIndex) {
        return tabEntries[pIndex].getSymbol();
    }

    @Override
    @NotNull
    public Data getToolTipAt(int pIndex) {
        return tabEntries[pIndex].getToolTip();
    }

    @Nullable
    @Override
    public Color getForegroundColorAt(int pIndex) {
        return tabEntries[pIndex].getForegroundColor();
    }

    @Override
    public int indexOf(Container pTab) {
        for (int i = 0; i < tabEntries.length; i += 1) {
            TabEntry entry = tabEntries[i];
            // equals is used here, while getCurrentTabIndex uses ==; the two differ only for
            // Containers that override equals.
            if (entry.getContainer().equals(pTab)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Setzt die Eigenschaften für ein Tab
     * @param pTabIndex Index, des zu ändernden Tabs
     * @param pName Name, wird auch als Titel angezeigt
     * @param pSymbol Ein Symbol für den Tab, wird je nach anzeige auch angezeigt
     * @param pToolTip Ein Tooltip, der auch angezeigt wird
     * @param pForegroundColor Die Farbe, in der der Titel des Tabs dargestellt wird. Ist NULL für den Standard
     */
    public void setPropertiesAt(int pTabIndex, @NotNull Data pName, @NotNull Symbol pSymbol, @NotNull Data pToolTip, @Nullable Color pForegroundColor) {
        // Changes go onto a copied preview array to build the new state. copyEntries must copy the
        // entries deeply, otherwise this setTitle would already change the live entries before any
        // veto.
        final TabEntry[] mOldState = TabEntry.copyEntries(this.tabEntries);
        // This is the live array, used as the old state; the names here are swapped (mOldState
        // holds the preview, mNewState the live array).
        final TabEntry[] mNewState = this.tabEntries;
        mOldState[pTabIndex].setTitle(pName);
        mOldState[pTabIndex].setSymbol(pSymbol);
        mOldState[pTabIndex].setToolTip(pToolTip);
        mOldState[pTabIndex].setForegroundColor(pForegroundColor);
        // A different title can move the tab under the comparator, so the preview is sorted the
        // same way the live array is below.
        sortEntries(mOldState, this.compatator);
        final LNTabbedPaneModelState mOldStateEvent = TabEntry.createState(mNewState, this.getCurrentTab());
        final LNTabbedPaneModelState mNewStateEvent = TabEntry.createState(mOldState, this.getCurrentTab());

        final LNTabbedPaneModelEvent mEvent = new LNTabbedPaneModelEvent(LNTabbedPaneModelEvent.TAB_PROPERTIES_CHANGED, mOldStateEvent, mNewStateEvent);
        try {
            notifyModelWillChange(mEvent);
            // The live entries only change after no listener vetoed; it is the same edit as on the
            // preview, so the final state matches the event.
            this.tabEntries[pTabIndex].setTitle(pName);
            this.tabEntries[pTabIndex].setSymbol(pSymbol);
            this.tabEntries[pTabIndex].setToolTip(pToolTip);
            this.tabEntries[pTabIndex].setForegroundColor(pForegroundColor);
            // The live array is sorted in place, so no new array reference is set.
            sortEntries(this.tabEntries, this.compatator);
            fireModelChanged(mEvent);
        }
        catch (VetoException e) {
        }
    }

    /**
     * Setzt die Eigenschaften für ein Tab mit der Standardfarbe für den Titel
     * @param pTabIndex Index, des zu ändernden Tabs
     * @param pName Name, wird auch als Titel angezeigt
     * @param pSymbol Ein Symbol für den Tab
     * @param pToolTip Ein Tooltip
     */
    public void setPropertiesAt(int pTabIndex, @NotNull Data pName, @NotNull Symbol pSymbol, @NotNull Data pToolTip) {
        setPropertiesAt(pTabIndex, pName, pSymbol, pToolTip, null);
    }

    @Override
    public void setCurrentTab(Container pNewTab) {
        // The current entries are kept and only the selection changes; setModelState sorts out an
        // unknown or null container.
        setModelState(TabEntry.createState(tabEntries, pNewTab));

    }

    /**
     * ändert den Status des TabModels
     * @param pNewState der neue Status
     */
    public void setModelState(LNTabbedPaneModelState pNewState) {
        setModelState(pNewState, null, null);
    }

    /**
     * ändert den Status des TabModels
     * @param pNewState der neue Status
     * @param pAddedEntry der hinzugefügte Eintrag oder null
     * @param pRemovedEntry der entfernte Eintrag oder null
     */
    public void setModelState(LNTabbedPaneModelState pNewState, @Nullable TabEntry pAddedEntry, @Nullable TabEntry pRemovedEntry) {
        // Rules for the selection: no tabs means null; a missing selection takes the first tab; a
        // removed current tab gives way to the one after it.
        final TabEntry[] mNewTabEntries = pNewState.getTabEntries();
        final Container mNewTab = pNewState.getCurrentTab();
        if (mNewTab == null) {
            if (mNewTabEntries.length > 0) {
                // Null with tabs present: the first tab is selected, so after adding to an empty
                // model the selection is never null.
                pNewState = TabEntry.createState(mNewTabEntries, mNewTabEntries[0].getContainer());    //jetzt ist auch ein tab ausgewählt
            }
            //ohne tabs bleibt die auswahl null
        }
        else {
            if (mNewTabEntries.length == 0) {
                //wenn kein einziger tab übrig bleibt, brauch ich auch keinen markierten tab
                pNewState = TabEntry.createState(mNewTabEntries, null);
            }
            //ist der neue tab nicht in den geänderten daten enthalten, generiere ich die auswahl
            else if (TabEntry.containsContainer(mNewTabEntries, mNewTab)) {
                //der behält seine auswahl
            }
            else {
                final Container mEntryAfter;
                // Only a vanished current tab gets the neighbour rule; any other unknown container
                // falls back to the first tab.
                if (mNewTab.equals(this.currentContainer)) {
                    //gelöscht -> den nachfolgenden tab wählen
                    final int mIndex = this.indexOf(this.currentContainer) + 1;
                    if (mIndex < this.getTabCount()) {
                        final Container mTabAfter = this.getTabAt(mIndex);
                        if (TabEntry.containsContainer(mNewTabEntries, mTabAfter)) {
                            mEntryAfter = mTabAfter;
                        }
                        else {
                            mEntryAfter = mNewTabEntries[0].getContainer();
                        }
                    }
                    else {
                        // The removed tab was last, so the new last tab, the old left neighbour,
                        // is selected.
                        mEntryAfter = mNewTabEntries[mNewTabEntries.length - 1].getContainer();
                    }
                }
                else {
                    //unbekannter tab -> am Anfang markieren
                    mEntryAfter = mNewTabEntries[0].getContainer();
                }
                pNewState = TabEntry.createState(mNewTabEntries, mEntryAfter);
            }
        }
        // Sorted in place in the state's array, so an unsorted state from outside also follows the
        // comparator.
        sortEntries(pNewState.getTabEntries(), this.compatator);
        final LNTabbedPaneModelState mOldState = TabEntry.createState(this.tabEntries, this.currentContainer);

        // An equal state raises no event, so setting the current tab again does nothing.
        if (mOldState.equals(pNewState)) {
            // es ist nichts passiert
            return;
        }
        final LNTabbedPaneModelEvent mEvent;
        if (pAddedEntry != null) {
            // The added index is looked up in the sorted new array, so after sorting it can differ
            // from the insertTab index.
            mEvent = new LNTabbedPaneModelEvent(LNTabbedPaneModelEvent.TOTAL_CHANGE, mOldState, pNewState, LNTabbedPaneModelEvent.Detail.TAB_ADDED, ArrayUtil.indexOf(pNewState.getTabEntries(), pAddedEntry));
        }
        else if (pRemovedEntry != null) {
            // The removed index is looked up in the old array, where the entry still exists.
            mEvent = new LNTabbedPaneModelEvent(LNTabbedPaneModelEvent.TOTAL_CHANGE, mOldState, pNewState, LNTabbedPaneModelEvent.Detail.TAB_REMOVED, ArrayUtil.indexOf(mOldState.getTabEntries(), pRemovedEntry));
        }
        else {
            mEvent = new LNTabbedPaneModelEvent(LNTabbedPaneModelEvent.TOTAL_CHANGE, mOldState, pNewState);
        }

        try {
            notifyModelWillChange(mEvent);
            this.currentContainer = pNewState.getCurrentTab();
            // A PerspectiveTab's perspective is told before the entries are swapped and before
            // listeners hear of it; this runs again whenever the state changes while it stays
            // selected.
            if (this.currentContainer instanceof PerspectiveTab) {
                ((PerspectiveTab) this.currentContainer).getPerspective().madeVisible();
            }
            this.tabEntries = pNewState.getTabEntries();
            fireModelChanged(mEvent);
        }
        catch (VetoException e) {
        }
    }

    @Override
    public Container getCurrentTab() {
        return currentContainer;
    }

    /**
     * @return index des aktuellen Tabs, -1 wenn kein Tab ausgewählt
     */
    public int getCurrentTabIndex() {
        for (int i = 0; i < tabEntries.length; i += 1) {
            TabEntry entry = tabEntries[i];
            // Identity compare: a current tab that is only equal but not the same object gives -1.
            if (entry.getContainer() == currentContainer) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Hängt einen Tab an das Ende des Tabbedpane
     * @param pTab der Container, der gefüllt werden soll
     * @param pName der Name, der bei Anzeige der Tabs über dem Inhalt erscheint
     */
    public void addTab(Container pTab, @NotNull Data pName) {
        addTab(pTab, pName, Symbol.NIL, Text.NIL);
    }

    /**
     * Hängt einen Tab an das Ende des Tabbedpane
     * @param pTab der Container, der gefüllt werden soll
     * @param pName der Name, der bei Anzeige der Tabs über dem Inhalt erscheint
     * @param pSymbol ein Symbol, das zusätzlich für den Tab angezeigt werden kann
     */
    public void addTab(Container pTab, @NotNull Data pName, @NotNull Symbol pSymbol) {
        addTab(pTab, pName, pSymbol, Text.NIL);
    }

    /**
     * Hängt einen Tab an das Ende des Tabbedpane
     * @param pTab der Container, der gefüllt werden soll
     * @param pName der Name, der bei Anzeige der Tabs über dem Inhalt erscheint
     * @param pSymbol ein Symbol, das zusätzlich für den Tab angezeigt werden kann
     * @param pToolTip der Tooltip des Tabs
     */
    public void addTab(Container pTab, @NotNull Data pName, @NotNull Symbol pSymbol, @NotNull Data pToolTip) {
        addTab(pTab, pName, pSymbol, pToolTip, false);
    }

    /**
     * Hängt einen Tab an das Ende des Tabbedpane
     * @param pTab der Container, der gefüllt werden soll
     * @param pName der Name, der bei Anzeige der Tabs über dem Inhalt erscheint
     * @param pSymbol ein Symbol, das zusätzlich für den Tab angezeigt werden kann
     * @param pToolTip der Tooltip des Tabs
     * @param pRemoveable ob der Tab entfernt werden kann
     */
    public void addTab(Container pTab, @NotNull Data pName, @NotNull Symbol pSymbol, @NotNull Data pToolTip, boolean pRemoveable) {
        addTab(pTab, pName, pSymbol, pToolTip, null, pRemoveable);
    }

    /**
     * Hängt einen Tab an das Ende des Tabbedpane
     * @param pTab der Container, der gefüllt werden soll
     * @param pName der Name, der bei Anzeige der Tabs über dem Inhalt erscheint
     * @param pSymbol ein Symbol, das zusätzlich für den Tab angezeigt werden kann
     * @param pToolTip der Tooltip des Tabs
     * @param pForegroundColor die Farbe des Titels, null für den Standard
     * @param pRemoveable ob der Tab entfernt werden kann
     */
    public void addTab(Container pTab, @NotNull Data pName, @NotNull Symbol pSymbol, @NotNull Data pToolTip, @Nullable Color pForegroundColor, boolean pRemoveable) {
        insertTab(tabEntries.length, pTab, pName, pSymbol, pToolTip, pForegroundColor, pRemoveable);
    }

    /**
     * fügt einen neuen Tab ein
     * @param pIndex der Index, unter dem der neue Tab erreichbar sein soll
     * @param pTab der Tab, der auf die Position hinzugefügt werden soll
     * @param pName der Name, der bei Anzeige der Tabs über dem Inhalt erscheint
     * @param pSymbol ein Symbol, das zusätzlich für den Tab angezeigt werden kann
     * @param pToolTip der Tooltip des Tabs
     */
    public void insertTab(int pIndex, Container pTab, @NotNull Data pName, @NotNull Symbol pSymbol, @NotNull Data pToolTip) {
        insertTab(pIndex, pTab, pName, pSymbol, pToolTip, null);
    }

    /**
     * fügt einen neuen Tab ein
     * @param pIndex der Index, unter dem der neue Tab erreichbar sein soll
     * @param pTab der Tab, der auf die Position hinzugefügt werden soll
     * @param pName der Name, der bei Anzeige der Tabs über dem Inhalt erscheint
     * @param pSymbol ein Symbol, das zusätzlich für den Tab angezeigt werden kann
     * @param pToolTip der Tooltip des Tabs
     * @param pForegroundColor die Farbe des Titels, null für den Standard
     */
    public void insertTab(int pIndex, Container pTab, @NotNull Data pName, @NotNull Symbol pSymbol, @NotNull Data pToolTip, @Nullable Color pForegroundColor) {
        insertTab(pIndex, pTab, pName, pSymbol, pToolTip, pForegroundColor, false);
    }

    /**
     * fügt einen neuen Tab ein
     * @param pIndex der Index, unter dem der neue Tab erreichbar sein soll
     * @param pTab der Tab, der auf die Position hinzugefügt werden soll
     * @param pName der Name, der bei Anzeige der Tabs über dem Inhalt erscheint
     * @param pSymbol ein Symbol, das zusätzlich für den Tab angezeigt werden kann
     * @param pToolTip der Tooltip des Tabs
     * @param pForegroundColor die Farbe des Titels, null für den Standard
     * @param pRemoveable ob der Tab entfernt werden kann
     */
    public void insertTab(int pIndex, Container pTab, @NotNull Data pName, @NotNull Symbol pSymbol, @NotNull Data pToolTip, @Nullable Color pForegroundColor, boolean pRemoveable) {
        // A Container may appear only once, since indexOf and the selection logic find tabs by
        // container.
        if (TabEntry.containsContainer(tabEntries, pTab)) {
            throw new IllegalArgumentException("tab " + pTab + " is allready on tabbedPane");
        }
        TabEntry entry = new TabEntry(pTab, pName, pSymbol, pToolTip, pForegroundColor, pRemoveable);
        // After sorting the given index may not hold, and an index past the length is left to
        // ArrayUtil to handle.
        final TabEntry[] mNewTabEntries = ArrayUtil.insertToArray(tabEntries, pIndex, entry);
        sortEntries(mNewTabEntries, this.compatator);
        // The current tab is kept; if it was null, setModelState selects the first tab.
        setModelState(TabEntry.createState(mNewTabEntries, this.currentContainer), entry, null);
    }

    /**
     * Entfernt einen Tab
     * @param pTab der zu entfernende Tab
     */
    public void removeTab(JComponent pTab) {
        int index = indexOf(pTab);
        if (index == -1) {
            throw new IllegalArgumentException("tab " + pTab + " is not on tabbedPane");
        }
        removeTab(index);
    }

    @Override
    public boolean isRemovable(int pIndex) {
        return tabEntries[pIndex].isRemovable();
    }

    @Override
    public void removeTab(int pIndex) {
        final TabEntry[] mNewEntries = ArrayUtil.removeFromArray(tabEntries, pIndex);
        sortEntries(mNewEntries, this.compatator);
        // The removed entry is read from the old array before the swap; pIndex must be valid,
        // since ArrayUtil sees it first.
        setModelState(TabEntry.createState(mNewEntries, this.currentContainer), null, tabEntries[pIndex]);
    }

    /**
     * Entfernt alle Tabs
     */
    public void removeAllTabs() {
        // Removal goes through setModelState too, so listeners can veto it.
        setModelState(TabEntry.createState(new TabEntry[0], null));
    }

    /**
     * Sortiert die Einträge nach ihren Containern, falls ein Comparator gesetzt ist
     * @param pEntries die zu sortierenden Einträge
     * @param pCompatator der Comparator oder null
     */
    private static void sortEntries(TabEntry[] pEntries, Comparator pCompatator) {
        if (pCompatator != null) {
            // The lambda makes the raw comparator compare containers; Arrays.sort is stable, so
            // equal containers keep their order.
            Arrays.sort(pEntries, (a, b) -> pCompatator.compare(a.getContainer(), b.getContainer()));
        }
    }

}
