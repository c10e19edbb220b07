package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

/**
 * Class for managing editing of table content, i.e. switching into and out of edit mode and
 * handling changes to editing data.
 */
class LNTableCellEditorManager implements LNCellEditorListener, FocusListener {

    /// The editing container that is the parent of the actual cell editor component.
    /// Allows the editor component to receive tab key events. Focus traversal
    /// is confined to the editing container.
    private static class EditorPanel extends LNPanel {
        private final LNTable table;

        private final FocusTraversalPolicy traversalPolicy;

        // position of current cell editor stored here since editor component may not implement
        // the TableCell interface
        private LNTableCell cell;

        private EditorPanel(final LNTable table) {
            this.table = table;
            setOpaque(false);

            // define focus traversal policy for editor panel
            // editor panel needs focus cycle root for cell editor component to receive
            // tab key events, but focus should still be traversable from editor panel
            traversalPolicy = new FocusTraversalPolicy() {

                // Every traversal out of the editor panel resolves to the table, so Tab inside an
                // editor leaves editing back to the table and not to some other component.
                @Override
                public Component getComponentAfter(Container aContainer, Component aComponent) {
                    return EditorPanel.this.table;
                }

                @Override
                public Component getComponentBefore(Container aContainer, Component aComponent) {
                    return EditorPanel.this.table;
                }

                @Override
                public Component getFirstComponent(Container aContainer) {
                    return EditorPanel.this.table;
                }

                @Override
                public Component getLastComponent(Container aContainer) {
                    return EditorPanel.this.table;
                }

                @Override
                public Component getDefaultComponent(Container aContainer) {
                    return EditorPanel.this.table;
                }

            };
        }
        
        @Override
        public void invalidate() {
            // _never_ invalidate the editor panel here, positioning and sizing is driven
            // from table cell layout
        }

        // is a validate root to control layout of the component being edited
        public boolean isValidateRoot() {
            return true;
        }

        // is a focus traversal root to prevent focus traversal to the editor component
        // (e.g. on tab navigation) - such traversal is handled by the table
        public Container getFocusCycleRootAncestor() {
            return this;
        }

        // use custom focus traversal policy
        public FocusTraversalPolicy getFocusTraversalPolicy() {
            return traversalPolicy;
        }

        @Override
        public void paint(Graphics g) {
            // Clipping applies only to data and row-label cells. Cells in a column label row, with
            // column < 0, are painted unclipped.
            if (cell != null && cell.getColumn() >= 0) {
                // clip editor component to paint area of editor cell
                Rectangle paintBounds = table.getCellPainter().getClipBoundsForPaintArea(TablePainter.AREA_BOTTOM_RIGHT);

                Graphics g2 = g.create();
                // The clip rectangle is in table coordinates and must be converted into this
                // panel's coordinates before it is applied.
                Point p = LNSwingUtilities.convertPoint(table, new Point(paintBounds.x, paintBounds.y), this);
                g2.setClip(p.x, p.y, paintBounds.width, paintBounds.height);
                super.paint(g2);
                // The copied graphics is disposed so that the clip does not leak into the caller's
                // graphics.
                g2.dispose();
            } else {
                super.paint(g);
            }
        }

        private void layoutChildren() {
            for (int i = 0; i < getComponentCount(); i++) {
                // Every child fills the whole panel. In practice there is a single editor
                // component sized to the cell bounds.
                getComponent(i).setBounds(0, 0, getWidth(), getHeight());
            }

        }

        public void setCurrentEditorPosition(LNTableCell cell) {
            this.cell = cell;
        }

    };

    private final LNTable table;

    // parent container of the cell editor component
    private final EditorPanel editorPanel;

    // position of current cell editor
    private LNTableCell cell;

    private LNCellEditor cellEditor;
    private JComponent editorComponent;

    private CellEditorBoundsCalculator boundsCalculator;

    // flag that terminating operation is being executed to avoid recursive commit/abort
    private boolean committing = false;

    public LNTableCellEditorManager(LNTable table, CellEditorBoundsCalculator boundsCalculator) {
        this.table = table;
        editorPanel = new EditorPanel(table);
        this.boundsCalculator = boundsCalculator;
    }

    // interface LNCellEditorListener

    @Override
    public void editingCommited() {
        // The value must be read before clearEditor(), which drops the cellEditor reference.
        Object editorValue = cellEditor.getCellEditorValue();
        clearEditor();

        // The data is written only after the editor is detached, so model updates and repaints do
        // not reach a still-attached editor.
        table.getModelHandler().setDataItems(
                new DataItem[] { new DataItem(cell.getRow(), cell.getColumn(), editorValue) });
        // The cell position is cleared last because setDataItems still needs it for the target row
        // and column.
        setCurrentCell(null);
    }

    @Override
    public void editingAborted() {
        clearEditor();
        setCurrentCell(null);
    }

    void setBoundsCalculator(CellEditorBoundsCalculator boundsCalculator) {
        this.boundsCalculator = boundsCalculator;
    }

    CellEditorBoundsCalculator getBoundsCalculator() {
        return boundsCalculator;
    }

    boolean isEditing() {
        return cellEditor != null;
    }

    void startCellEditing(int row, int column, char enterKey) {
        LNTableModelHandler lh = table.getModelHandler();
        // The abort runs synchronously, but the restart is deferred to the event queue so that
        // teardown, including focus and removal events, finishes first. Row, column and key are
        // captured unchanged.
        if (isEditing()) {
            // abort the running edit and restart editing later
            abortEdit();
            LNSwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    startCellEditing(row, column, enterKey);
                }
            });
            return;
        }

        cellEditor = table.getCellEditor(row, column);
        if (cellEditor == null) {
            // No editor for this cell means editing never starts, and the current cell stays
            // unchanged.
            return;
        }

        setCurrentCell(new LNTableCell(row, column));

        Rectangle editorBounds = boundsCalculator.getEditorCellBounds(cell.getRow(), cell.getColumn());
        // Defaults to 1×1. getSpanning overwrites it for merged cells.
        Dimension spanning = new Dimension(1, 1);
        lh.getSpanning(row, column, spanning);

        Object value = getCellValue(row, column);

        LNCellInfo editInfo = new LNCellInfo();
        editInfo.initialize(null, row, column, spanning.width, spanning.height, table, value, lh.getSymbol(
                row, column), lh.getCellFormat(row, column),
                table.getSelectionModel().getSelection().contains(cell), table.isCurrentPosition(row, column), table
                        .isHovered(row, column), true, editorBounds, true, false
                );
        cellEditor.setCellEditorListener(this);

        // fetch editor component (container of the editor component)
        // has to happen before will start editing, because some editors (e.g. ComboEditor), require property setting here already
        editorComponent = cellEditor.getEditorComponent(value);

        if (editorComponent == null) {
            // pass editing info on to the editor to get started, i.e. there might be no editor component involved,
            // e.g. ComboEditor that opens a pop-up to handle editing
            cellEditor.startEditing(editInfo);
        } else {
            editorComponent.addKeyListener(table.getKeyHandler()); // for propagation of table-specific keys
            editorComponent.addFocusListener(this);

            // The panel is added to the table before the editor is added to the panel, so the
            // editor has a displayable parent when it requests focus.
            table.add(editorPanel);
            editorPanel.add(editorComponent);
            editorPanel.setBounds(editorBounds);
            editorPanel.layoutChildren();
            // Focus is requested before startEditing. Losing that focus later commits the edit
            // through focusLost.
            editorComponent.requestFocus();

            editorComponent.validate();
            editorComponent.setNextFocusableComponent(table);

            cellEditor.startEditing(editInfo);

            // immediately start editing when typing
            if (enterKey != '\uffff') {
                KeyEvent event = new KeyEvent(editorComponent, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, 0,
                        enterKey);
                editorComponent.dispatchEvent(event);
            }
        }

    }

    /**
     * Requires an active edit, since cell is null otherwise.
     */
    void updateEditorBounds() {
        Rectangle bounds = boundsCalculator.getEditorCellBounds(cell.getRow(), cell.getColumn());
        editorPanel.setBounds(bounds);
        editorPanel.layoutChildren();
    }

    void commitEdit() {
        if (isEditing() && !committing) {
            try {
                committing = true;
                cellEditor.commitEditing();
            } finally {
                committing = false;
            }
        }
    }

    void abortEdit() {
        if (isEditing() && !committing) {
            try {
                committing = true;
                cellEditor.abortEditing();
            } finally {
                committing = false;
            }
        }
    }

    LNKeyStroke[] getReservedKeys() {
        // Only valid while editing. Without an editor, cellEditor is null.
        return cellEditor.getReservedKeys();
    }

    private void clearEditor() {
        // The listener is detached first so that callbacks fired during removal do not re-enter
        // commit or abort handling.
        cellEditor.setCellEditorListener(null);
        if (editorComponent != null) {
            editorComponent.removeKeyListener(table.getKeyHandler());
            editorComponent.removeFocusListener(this);

            table.remove(editorPanel);
            editorPanel.remove(editorComponent);
        }

        cellEditor = null;
        editorComponent = null;

        table.repaint();
    }

    private Object getCellValue(int row, int column) {
        Object cv = null;
        // Negative row means a column label cell and negative column means a row label cell. Only
        // the remaining cells read data items.
        if (row < 0) {
            cv = table.getModelHandler().getLabel(row, column);
        } else if (column < 0) {
            cv = table.getModelHandler().getRowLabel(row, column);
        } else {
            cv = table.getModelHandler().getDataItem(row, column);
        }
        return cv;
    }

    private void setCurrentCell(@Nullable LNTableCell current) {
        this.cell = current;
        editorPanel.setCurrentEditorPosition(current);
    }

    @Override
    public void focusGained(FocusEvent e) {
        // not handled
    }

    @Override
    public void focusLost(FocusEvent e) {
        // Temporary focus loss, such as to a pop-up or another window, keeps the edit open.
        // Permanent loss commits it.
        if (!e.isTemporary()) {
            commitEdit();
        }
    }

}
