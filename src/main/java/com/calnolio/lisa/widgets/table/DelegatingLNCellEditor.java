/*
 * Wraps another LNCellEditor and forwards every call to it unchanged, returning its results as is.
 * It keeps no state besides the wrapped editor, so a subclass can override single methods to alter
 * one part of the editing behaviour while the rest still reaches the delegate.
 */
package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.widgets.LNKeyStroke;

import javax.swing.JComponent;

public class DelegatingLNCellEditor<T> implements LNCellEditor<T> {

    /**
     * Set once in the constructor and dereferenced by every method without a null check, so it
     * must not be null.
     */
    private LNCellEditor<T> delegate;

    public DelegatingLNCellEditor(LNCellEditor<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setCellEditorListener(LNCellEditorListener l) {
        // The listener is registered on the delegate, not kept by this wrapper.
        delegate.setCellEditorListener(l);
    }

    @Override
    public void startEditing(LNCellInfo info) {
        delegate.startEditing(info);
    }

    @Override
    public T getCellEditorValue() {
        return delegate.getCellEditorValue();
    }

    @Override
    public LNKeyStroke[] getReservedKeys() {
        return delegate.getReservedKeys();
    }

    @Override
    public boolean isStartCellEditingOnCellSelecting(Object data) {
        return delegate.isStartCellEditingOnCellSelecting(data);
    }

    @Override
    public JComponent getEditorComponent(Object data) {
        return delegate.getEditorComponent(data);
    }

    @Override
    public void commitEditing() {
        delegate.commitEditing();
    }

    @Override
    public void abortEditing() {
        delegate.abortEditing();
    }

    @Override
    public void setUsable(boolean isUsable) {
        delegate.setUsable(isUsable);
    }

    @Override
    public boolean isUsable() {
        return delegate.isUsable();
    }

    @Override
    public EditOnKeyInput isStartEditingOnKeyInput(char keyChar) {
        return delegate.isStartEditingOnKeyInput(keyChar);
    }
}
