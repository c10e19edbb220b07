package com.calnolio.lisa.widgets.combobox;

import com.calnolio.lisa.selection.SelectionException;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A selection field based on a list data model
 *
 * @see SelectionField
 * @see SelectionFieldUI
 * @see SelectionFieldValidator
 */
public class ListSelectionField extends SelectionField {

    /**
     * Null means every selection is accepted.
     */
    private final SelectionFieldValidator validator;

    /**
     * Creates a selection field without model and validator.
     */
    public ListSelectionField() {
        this.validator = null;
    }

    /**
     * Creates a selection field with the given array as model.
     *
     * @param data the items
     */
    public ListSelectionField(Object[] data) {
        this(new DefaultLNComboBoxModel(data));
    }

    /**
     * Creates a selection field with the given validator and the given array as
     * model.
     *
     * @param data the items
     * @param validator the validator
     */
    public ListSelectionField(Object[] data, SelectionFieldValidator validator) {
        this(new DefaultLNComboBoxModel(data), validator);
    }

    /**
     * Creates a selection field with the given list as data model.
     *
     * @param data list with items for selection
     */
    public ListSelectionField(List data) {
        this(new DefaultLNComboBoxModel(data));
    }

    /**
     * Creates a selection field with the given validator and the given list as
     * data model.
     *
     * @param data list with items for selection
     * @param validator the validator
     */
    public ListSelectionField(List data, SelectionFieldValidator validator) {
        this(new DefaultLNComboBoxModel(data), validator);
    }

    /**
     * Creates a selection field with the given data model.
     *
     * @param data model with items for selection
     */
    public ListSelectionField(LNComboBoxModel data) {
        this(data, null);
    }

    /**
     * Creates a selection field with the given data model.
     *
     * @param data model with items for selection
     * @param validator the validator
     */
    public ListSelectionField(LNComboBoxModel data, @Nullable SelectionFieldValidator validator) {
        // The validator may be null; validateSelection then checks nothing.
        super(data);
        this.validator = validator;
    }

    /**
     * Set the selected object as value.
     *
     * @deprecated
     * @param anObject a combo box item; may be <code>null</code>
     */
    @Override
    @Deprecated
    public void setSelectedItem(Object anObject) {
        super.setSelectedItem(anObject);
    }

    /**
     * Returns the name of the L&F class that renders this component.
     *
     * @return "ListSelectionFieldUI"
     */
    @Override
    public String getUIClassID() {
        return "ListSelectionFieldUI";
    }

    @Override
    public void activate() {
        // The cast requires the original model to be a MutableLNComboBoxModel; any other model
        // throws ClassCastException here and in deactivate.
        super.activate();
        ((MutableLNComboBoxModel) getOriginalModel()).activate();
    }

    @Override
    public void deactivate() {
        super.deactivate();
        ((MutableLNComboBoxModel) getOriginalModel()).deactivate();
    }

    /**
     * Throws SelectionException when the validator rejects the new selection; without a validator
     * it returns normally.
     */
    void validateSelection(Object newSelection) throws SelectionException {
        if (validator != null) {
            validator.checkSelection(newSelection);
        }
    }

}
