/*
 * Debug tab that follows the keyboard focus owner and shows the Swing component subtree below it
 * in a three-column tree table (component, name, border flag). A listener on the focus manager's
 * "focusOwner" property feeds a shared FocusState. The row format reads that state to show the
 * focused component's row in bold, and the radio buttons decide whether every focus change is
 * taken, only the next one, or none. Refreshing rebuilds the tree from the stored focus owner,
 * wrapping each component in a ComponentEntry that holds it weakly and can highlight it with a
 * border or rename it. Listening runs only while the tab is active and the debug checkbox is
 * ticked, and stopping it restores borders and drops every reference.
 */
package com.calnolio.lisa.debug.ui.focus;

import com.calnolio.lisa.debug.ui.AbstractUIDebugTab;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.Resources;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.button.LNCheckBox;
import com.calnolio.lisa.widgets.button.LNRadioButton;
import com.calnolio.lisa.widgets.dialogs.LNOneInputDialogCreator;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNCellFormatFactory;
import com.calnolio.lisa.widgets.treetable.DefaultLNTreeTableModel;
import com.calnolio.lisa.widgets.treetable.ExpandUserAction;
import com.calnolio.lisa.widgets.treetable.LNTreeTable;
import com.calnolio.lisa.widgets.treetable.LNTreeTableCell;
import com.calnolio.lisa.widgets.treetable.LNTreeTableModelEvent;
import com.calnolio.lisa.widgets.treetable.LNTreeTableRowFormat;
import com.calnolio.lisa.widgets.treetable.LNTreeTableSelection;
import com.calnolio.lisa.widgets.treetable.NodeFormatModel;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.function.BiConsumer;

import javax.swing.AbstractButton;
import javax.swing.FocusManager;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FocusDebugTab extends AbstractUIDebugTab {

    /**
     * Holds the last focus owner that was taken over, shared between the listener that writes it
     * and the row format and finder that compare against it.
     */
    private static class FocusState {
        @Nullable
        private Component component;

        /**
         * Compares by identity, so it matches only the exact component instance; with no stored
         * component it matches a null argument.
         */
        private boolean isFocused(Component comp) {
            return component == comp;
        }

        private String describe() {
            return component == null ? "null" : describeComponent(component);
        }

        /**
         * Values that are not Components, including null when focus leaves the application, reset
         * the state to no component.
         */
        private void update(@Nullable Object value) {
            component = value instanceof Component ? (Component) value : null;
        }
    }

    private static class FocusNodeFormat extends NodeFormatModel {

        private final FocusState state;

        /**
         * Cloned so that the renderer can be replaced below without altering the shared factory
         * format.
         */
        private final LNCellFormat checkBoxCellFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_CENTER.cloneFormat();

        private FocusNodeFormat(FocusState state) {
            this.state = state;
            checkBoxCellFormat.setCellRenderer(new LNCheckBox().getCellRenderer());
            // Column 0 gets all the adjusting weight while name (200) and border (50) columns keep
            // their set widths.
            setColumnAdjustingWeight(0, 1.0);
            setColumnAdjustingWeight(1, 0.0);
            setColumnAdjustingWeight(2, 0.0);
            setColumnWidth(1, 200);
            setColumnWidth(2, 50);
        }

        @Override
        public LNCellFormat getCellFormat(Object node, int column, boolean leaf) {
            // Column 2 carries the Boolean bordered flag, so it is drawn with a check box
            // renderer.
            return column == 2 ? checkBoxCellFormat : super.getCellFormat(node, column, leaf);
        }

        @Override
        public LNCellFormat getRowFormat(Object node, boolean expanded) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) node;
            LNTreeTableRowFormat rowFormat;
            Component comp = getComponent(node);
            // Rows whose component is the current focus owner get the bold variant; leaf and
            // folder rows keep their own base formats either way.
            if (comp != null && state.isFocused(comp)) {
                rowFormat = n.isLeaf()
                        ? Resources.getInstance().getRowFormat(Resources.FORMAT_CONTENT_BLUE_BOLD)
                        : Resources.getInstance().getRowFormat(Resources.FORMAT_FOLDER_4_STANDARD_BOLD);
            } else {
                rowFormat = n.isLeaf()
                        ? Resources.getInstance().getRowFormat(Resources.FORMAT_CONTENT_BLUE)
                        : Resources.getInstance().getRowFormat(Resources.FORMAT_FOLDER_4_STANDARD);
            }
            return expanded ? rowFormat.getExpandedRowFormat() : rowFormat.getRowFormat();
        }

        /**
         * Signals a whole-table data change so that every row re-reads its format and values after
         * the focus or a border flag changes.
         */
        private void fireChanged() {
            fireTreeTableModelEvent(new LNTreeTableModelEvent(this, LNTreeTableModelEvent.Type.TABLE_DATA_CHANGED));
        }

        @Nullable
        private Component getComponent(Object node) {
            Object uo = ((DefaultMutableTreeNode) node).getUserObject();
            // Placeholder nodes with a String user object, and entries whose component has been
            // collected or cleared, yield null and are never drawn as focused.
            return uo instanceof ComponentEntry ? ((ComponentEntry) uo).componentRef.get() : null;
        }
    }

    /**
     * One tree row per component; it keeps only a weak reference, so the tree does not by itself
     * keep removed components alive.
     */
    private static class ComponentEntry {

        private static Object columnValue(ComponentEntry entry, int column) {
            switch (column) {
                case 0:
                    // The entry itself is returned for the tree column so that its toString text
                    // is what the cell shows.
                    return entry;
                case 1:
                    return entry.getComponentName();
                case 2:
                    return entry.bordered;
                default:
                    return null;
            }
        }

        private static Object columnLabel(int column) {
            switch (column) {
                case 0:
                    return "Komponente";
                case 1:
                    return "Name";
                case 2:
                    return "Rahmen";
                default:
                    return "Forgot something?";
            }
        }

        private final WeakReference<Component> componentRef;

        private boolean bordered = false;

        private Border originalBorder;

        /**
         * The component must be non-null; cleared or collected references are handled later by
         * every get() caller.
         */
        private ComponentEntry(Component component) {
            this.componentRef = new WeakReference<>(component);
        }

        @Override
        public String toString() {
            Component comp = componentRef.get();
            // After clearReference, get() returns null, so stopped or refreshed entries also show
            // this text.
            return comp == null ? "Already GC'ed" : describeComponent(comp);
        }

        /**
         * A toggle: the first call saves the current border and sets a line border, the second
         * puts the saved border back. Components that are not JComponents, or are already gone,
         * are left alone and bordered stays false.
         */
        private void toggleBorder() {
            Component c = componentRef.get();
            if (c instanceof JComponent) {
                JComponent comp = (JComponent) c;
                if (bordered) {
                    comp.setBorder(originalBorder);
                    originalBorder = null;
                    bordered = false;
                } else {
                    originalBorder = comp.getBorder();
                    comp.setBorder(BorderFactory.getDefaultBorderFactory().createLineBorder(LookAndFeel.COLOR_BORDER_BERRY));
                    bordered = true;
                }
            }
        }

        private void renameComponent() {
            Component comp = componentRef.get();
            if (comp != null) {
                // Pre-fills the dialog with the current name; Text.safeValueOf is used because
                // getName may be null.
                LNOneInputDialogCreator.Result result = LNOneInputDialogCreator.showDialog(currentUIContext(),
                        Text.valueOf("Komponentenname ändern"),
                        Text.valueOf("Bitte geben Sie den Namen der Komponente ein"),
                        Text.safeValueOf(comp.getName()), -1, -1);
                // A canceled dialog maps to null so the name is left unchanged.
                String newName = result.wasDialogCanceled() ? null : result.getString();
                if (newName != null) {
                    comp.setName(newName);
                }
            }
        }

        /**
         * The border must be restored before the reference is cleared; afterwards get() returns
         * null and toggleBorder could no longer reach the component.
         */
        private void clearReference() {
            if (bordered) {
                toggleBorder();
            }
            componentRef.clear();
        }

        private String getComponentName() {
            Component comp = componentRef.get();
            return comp == null ? null : comp.getName();
        }
    }

    /**
     * Kept in a field so that the same listener instance is passed to both add and remove.
     */
    private final PropertyChangeListener focusListener = this::onFocusChanged;

    private final FocusState focusState = new FocusState();

    /**
     * Starts as a text placeholder; it is replaced on each refresh, and the tree model is then
     * swapped to match.
     */
    private DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Bitte den Komponentenbaum aktualisieren");

    private final LNCheckBox debugEnabledBox = new LNCheckBox(Text.valueOf("UI-Debug aktiviert"));

    private final LNRadioButton autoUpdateRadio = new LNRadioButton(Text.valueOf("Fokusierte Komponente automatisch aktualisieren"));

    private final LNRadioButton takeNextRadio = new LNRadioButton(Text.valueOf("Nächste fokusierte Komponente übernehmen"));

    private final LNRadioButton ignoreRadio = new LNRadioButton(Text.valueOf("Fokusierte Komponente nicht übernehmen"));

    private final LNLabel focusedLabel = LNLabel.createMessageLabel(UIText.NIL);

    private final LNButton refreshButton = LNButton.createToolbarButton(Text.NIL, Symbol.REFRESH_16, Text.valueOf("Komponentenbaum aktualisieren"));

    private final LNButton selectButton = LNButton.createToolbarButton(Text.NIL, Symbol.ARROW_DOWN_16, Text.valueOf("Fokusierte Komponente selektieren"));

    private final LNButton borderButton = LNButton.createToolbarButton(Text.NIL, Symbol.BORDER, Text.valueOf("Selektierte Komponeneten durch Rahmen hervorheben"));

    private final LNButton renameButton = LNButton.createToolbarButton(Text.NIL, Symbol.LABEL_16, Text.valueOf("Name der selektierten Komponente ändern"));

    /**
     * Field initializers run in textual order, so focusState must come before this line and
     * rootNode and nodeFormat before the tree table; reordering them would pass null.
     */
    private final FocusNodeFormat nodeFormat = new FocusNodeFormat(focusState);

    private final LNTreeTable treeTable = new LNTreeTable(new FocusTreeModel(rootNode), nodeFormat);

    public FocusDebugTab(boolean startDebug) {
        super(UIText.GLOBAL("Fokus"));

        final InnerFormPanel controlPanel = new InnerFormPanel();
        final VerticalFormFlowLayout controlLayout = VerticalFormFlowLayout.createEmbeddedDefault(controlPanel);
        controlLayout.addRow(debugEnabledBox);
        controlLayout.addRow(autoUpdateRadio);
        controlLayout.addRow(takeNextRadio);
        controlLayout.addRow(ignoreRadio);

        final InnerFormPanel statePanel = new InnerFormPanel();
        final HorizontalFormFlowLayout stateLayout = HorizontalFormFlowLayout.createEmbeddedDefault(statePanel);
        stateLayout.addColumn(LNLabel.createCaption(Text.valueOf("Fokusierte Komponente:")));
        stateLayout.addColumn(focusedLabel);

        final InnerFormPanel actionPanel = new InnerFormPanel();
        final HorizontalFormFlowLayout actionLayout = HorizontalFormFlowLayout.createEmbeddedDefault(actionPanel);
        actionLayout.addColumn(refreshButton);
        // The expand action works on the table instance it is given, so it keeps working after
        // refreshTree swaps the model.
        actionLayout.addColumn(new ExpandUserAction(currentUIContext(), treeTable).createToolbarButton(true));
        actionLayout.addColumn(selectButton);
        actionLayout.addColumn(borderButton);
        actionLayout.addColumn(renameButton);

        addRow(controlPanel, FormAlignment.HORIZONTAL_FILL);
        addRow(statePanel, FormAlignment.HORIZONTAL_FILL);
        addRow(actionPanel, FormAlignment.HORIZONTAL_FILL);
        addRow(treeTable, FormAlignment.BOTH_FILL);

        refreshButton.addActionListener(evt -> refreshTree());
        selectButton.addActionListener(evt -> selectFocused());
        borderButton.addActionListener(evt -> highlightSelected());
        renameButton.addActionListener(evt -> renameSelected());

        // The three modes are exclusive, and automatic updates are the default.
        LNSwingUtilities.groupRadioButtons(autoUpdateRadio, takeNextRadio, ignoreRadio);
        autoUpdateRadio.setSelected(true);
        debugEnabledBox.setSelected(startDebug);
        // Ticking or unticking the box while the tab is visible starts or stops listening at once;
        // activate and deactivate handle the tab being shown or hidden.
        debugEnabledBox.addActionListener(evt -> {
            if (debugEnabledBox.isSelected()) {
                startListening();
            } else {
                stopListening();
            }
        });

        // The constructor only enables controls; the listener itself is registered later by
        // activate.
        setControlsEnabled(startDebug);
    }

    @Override
    public void activate() {
        // Only registers while debugging is ticked, so a hidden tab or an unticked box never
        // listens.
        if (debugEnabledBox.isSelected()) {
            startListening();
        }
    }

    @Override
    public void deactivate() {
        // Checked against the box so that removal pairs with an earlier add; unticking the box
        // already called stopListening.
        if (debugEnabledBox.isSelected()) {
            stopListening();
        }
    }

    private void onFocusChanged(PropertyChangeEvent evt) {
        // In ignore mode nothing is recorded and the label and row highlighting keep the last
        // taken component.
        if (!ignoreRadio.isSelected()) {
            focusState.update(evt.getNewValue());
            focusedLabel.setText(Text.valueOf(focusState.describe()));
            nodeFormat.fireChanged();
        }
        // once the next focus owner has been taken over, further focus changes are ignored
        if (takeNextRadio.isSelected() && evt.getNewValue() != null) {
            ignoreRadio.setSelected(true);
        }
    }

    private void startListening() {
        FocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("focusOwner", focusListener);
        setControlsEnabled(true);
    }

    private void stopListening() {
        FocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener("focusOwner", focusListener);
        setControlsEnabled(false);
        // Also clears every entry, so borders added here are removed and the tree rows show the
        // collected text until the next refresh.
        visitNodes(rootNode, (nd, ce) -> ce.clearReference(), true);
    }

    private void refreshTree() {
        // Old entries are cleared first so their highlight borders are restored before the nodes
        // are thrown away.
        visitNodes(rootNode, (nd, ce) -> ce.clearReference(), true);
        final Component focusOwner = focusState.component;
        if (focusOwner == null) {
            rootNode = new DefaultMutableTreeNode("Keine Details verfügbar");
        } else {
            // The tree starts at the stored focus owner and covers only it and its descendants,
            // not the whole window.
            rootNode = buildTree(focusOwner);
        }
        treeTable.setModel(new FocusTreeModel(rootNode));
        // Because the tree is built from the focus owner, this normally selects the root row.
        selectFocused();
    }

    /**
     * Pre-order recursion, one node per component, children in getComponents order; recursion
     * depth follows the nesting depth of the hierarchy.
     */
    private DefaultMutableTreeNode buildTree(Component comp) {
        DefaultMutableTreeNode result = new DefaultMutableTreeNode(new ComponentEntry(comp));
        if (comp instanceof Container) {
            for (Component child : ((Container) comp).getComponents()) {
                result.add(buildTree(child));
            }
        }
        return result;
    }

    /**
     * Calls the consumer only for nodes holding a ComponentEntry, so the String placeholder root
     * is skipped. With recursive set, children are still walked even below a skipped node.
     */
    private void visitNodes(@NotNull DefaultMutableTreeNode node,
                            @NotNull final BiConsumer<DefaultMutableTreeNode, ComponentEntry> consumer,
                            boolean recursive) {
        Object userObj = node.getUserObject();
        if (userObj instanceof ComponentEntry) {
            consumer.accept(node, (ComponentEntry) userObj);
        }
        if (recursive) {
            Enumeration<TreeNode> children = node.children();
            while (children.hasMoreElements()) {
                final TreeNode childNode = children.nextElement();
                if (childNode instanceof DefaultMutableTreeNode) {
                    visitNodes((DefaultMutableTreeNode) childNode, consumer, true);
                }
            }
        }
    }

    private void highlightSelected() {
        for (Object nd : treeTable.getSelectionModel().getSelection().getSelectedNodes()) {
            // Not recursive: only the selected rows are toggled, not their descendants, and a row
            // that already has a border loses it.
            visitNodes((DefaultMutableTreeNode) nd, (n, co) -> co.toggleBorder(), false);
        }
        // Refreshes the border check box column and row formats after the flags changed.
        nodeFormat.fireChanged();
    }

    private void selectFocused() {
        // Collects its result in a field because the visitor interface returns nothing; with
        // several matches the last one in pre-order wins.
        class NodeFinder implements BiConsumer<DefaultMutableTreeNode, ComponentEntry> {
            private DefaultMutableTreeNode foundNode;

            @Override
            public void accept(DefaultMutableTreeNode node, ComponentEntry entry) {
                if (focusState.isFocused(entry.componentRef.get())) {
                    foundNode = node;
                }
            }
        }
        NodeFinder finder = new NodeFinder();
        visitNodes(rootNode, finder, true);
        if (finder.foundNode != null) {
            TreePath tp = treeTable.getTreePath(finder.foundNode);
            // Selects column 0 of the found row; with no match the current selection is left as it
            // is.
            treeTable.getSelectionModel().setSelection(new LNTreeTableSelection(tp, 0), true, false);
        }
    }

    /**
     * The debug checkbox itself is deliberately left out so it always stays usable to turn
     * debugging back on.
     */
    private void setControlsEnabled(boolean value) {
        autoUpdateRadio.setEnabled(value);
        takeNextRadio.setEnabled(value);
        ignoreRadio.setEnabled(value);
        refreshButton.setEnabled(value);
        selectButton.setEnabled(value);
        borderButton.setEnabled(value);
        renameButton.setEnabled(value);
    }

    @Nullable
    private ComponentEntry getSelectedEntry() {
        // Uses the focused cell rather than all selected nodes, so renaming affects one component
        // even with a multi-row selection.
        LNTreeTableCell tc = treeTable.getSelectionModel().getSelection().getFocusedCell();
        final DefaultMutableTreeNode node = tc == null ? null : (DefaultMutableTreeNode) tc.getNode();
        return node == null || !(node.getUserObject() instanceof ComponentEntry)
                ? null : (ComponentEntry) node.getUserObject();
    }

    private void renameSelected() {
        final ComponentEntry entry = getSelectedEntry();
        if (entry != null) {
            entry.renameComponent();
        }
    }

    /**
     * Static so the static nested ComponentEntry can open its dialog in the current UI context.
     */
    private static UIContext currentUIContext() {
        return UIController.getInstance().getCurrentUIContainer().getUIContext();
    }

    /**
     * Class name plus the visible text for labels and buttons, e.g. a JButton labelled OK gives
     * "javax.swing.JButton ('OK')"; a null text prints as 'null'.
     */
    private static String describeComponent(Component comp) {
        String result = comp.getClass().getName();
        if (comp instanceof JLabel) {
            result = String.format("%s ('%s')", result, ((JLabel) comp).getText());
        } else if (comp instanceof AbstractButton) {
            result = String.format("%s ('%s')", result, ((AbstractButton) comp).getText());
        }
        return result;
    }

    private static class FocusTreeModel extends DefaultLNTreeTableModel {

        public FocusTreeModel(TreeNode root) {
            super(root);
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public Object getDataItem(Object nd, int columnIndex) {
            // Placeholder nodes return the node itself, whose toString shows its String user
            // object in every column.
            return ((DefaultMutableTreeNode) nd).getUserObject() instanceof ComponentEntry
                    ? ComponentEntry.columnValue((ComponentEntry) ((DefaultMutableTreeNode) nd).getUserObject(), columnIndex)
                    : nd;
        }

        @Override
        public int getColumnLabelRowCount() {
            return 1;
        }

        @Override
        public Object getColumnLabel(int rowIndex, int columnIndex) {
            return ComponentEntry.columnLabel(columnIndex);
        }
    }
}
