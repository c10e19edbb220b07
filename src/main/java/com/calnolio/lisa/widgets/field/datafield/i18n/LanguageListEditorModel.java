package com.calnolio.lisa.widgets.field.datafield.i18n;

import com.calnolio.lisa.panelwidgets.PanelModel;
import com.calnolio.lisa.widgets.combobox.ListSelectionField;
import com.calnolio.lisa.widgets.listeditor.AbstractListEditorModel;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNCellFormatFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import ln.base_binding.object.ObjectProperty;
import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.LanguageTag;

import org.jetbrains.annotations.NotNull;

/**
 * implementation of ListEditorModel for editing a list of language tags.
 */
public class LanguageListEditorModel extends AbstractListEditorModel<LanguageTag> {

    /** the cell format */
    private final LNCellFormat cellFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
    /** the list of language tags */
    private final List<LanguageTag> list = new ArrayList<>();
    /** the support that provides access to the list */
    private final LanguageListSupport support;

    /**
     * constructor taking a property as support
     * @param property the property
     * @param withNIL whether to show NIL as well
     */
    public LanguageListEditorModel(ObjectProperty<List<LanguageTag>> property, boolean withNIL) {
        this(new PropertyLanguageSupport(property), withNIL);
    }

    /**
     * constructor taking a panel as support
     * @param panelModel the panel model
     * @param property the name of the property storing the language list in the panel
     * @param withNIL whether to show NIL as well
     */
    public LanguageListEditorModel(PanelModel panelModel, String property, boolean withNIL) {
        this(new PanelLanguageSupport(panelModel, property), withNIL);
    }

    /**
     * constructor
     * @param support the support
     * @param withNIL whether to show NIL as well
     */
    public LanguageListEditorModel(LanguageListSupport support, boolean withNIL) {
        // The zero passed up is taken as the parent's initial row setting; rows actually come from
        // the support via reloadList.
        super(0);
        this.support = support;

        // setup the cell format
        cellFormat.setCellEditor(new ListSelectionField(getLocaleNodes(withNIL)));

        // Registered before the first reload so that any later change in the backing store refills
        // the list; each call clears and refills it.
        support.registerChangeListener(this::reloadList);

        // Fills the list from the support once, so the table shows the stored tags right after
        // construction.
        reloadList();
    }

    @Override
    public boolean isMasterColumnValueInsertable(Object value) {
        // A null value maps to null, so a null tag is insertable only while the list holds no
        // null.
        var languageTag = toLanguageTag(value);
        // Refusing a tag already in the list keeps every language at most once.
        return !getList().contains(languageTag);
    }

    @Override
    public void insertRow(int index, Object value) {
        var languageTag = toLanguageTag(value);
        // The list is changed in place, then pushed to the support; the support's change listener
        // may reload it again.
        getList().add(index, languageTag);
        fireModelChanged();
    }

    @Override
    public Object getValue(int row, int column) {
        var languageTag = getList().get(row);

        // Throws IllegalArgumentException if the stored tag has no matching LocaleNode, so the
        // list may only hold tags listed there.
        return LocaleNode.findLocaleNodeFor(languageTag);
    }

    @Override
    public void setValue(int row, int column, Object value) {
        // Any value other than null, a LanguageTag or a LocaleNode ends in a ClassCastException.
        var newLanguageTag = toLanguageTag(value);
        var oldList = getList();

        // prevent duplicates
        if (!oldList.contains(newLanguageTag)) {
            oldList.set(row, newLanguageTag);
            fireModelChanged();
        }
    }

    @Override
    public LNCellFormat getCellFormat(int row, int column) {
        return cellFormat;
    }

    @Override
    public LNCellFormat getCellFormatForMasterColumnInEmptyRow() {
        return cellFormat;
    }

    @NotNull
    @Override
    public Data getColumnLabel(int column, int row) {
        return UIText.DE("Sprache der Benutzeroberfläche");
    }

    @Override
    protected List<LanguageTag> getList() {
        return list;
    }

    @Override
    protected void fireModelChanged() {
        // Overridden so every edit is written back through the support instead of only notifying
        // the view; the superclass notification runs when the support's listener reloads the list.
        support.setList(list);
    }

    /**
     * reloads the list from the support
     */
    private void reloadList() {
        // Cleared and refilled rather than replaced, because getList must keep returning this same
        // list instance.
        var languageList = new ArrayList<>(support.getLanguageList());
        list.clear();
        list.addAll(languageList);
        // Calls the parent's notification directly, since the local override would write the list
        // back to the support from inside its own change listener.
        super.fireModelChanged();
    }

    /**
     * @param withNIL whether NIL should be included
     * @return the locale nodes to show (includes NIL if {@code withNIL} is {@code true})
     */
    private List<LocaleNode> getLocaleNodes(boolean withNIL) {
        if (withNIL) {
            // Returns the shared constant list itself, so callers must not modify it.
            return LocaleNode.AVAILABLE_LOCALE_NODES;
        } else {
            // A new list without the NIL entry, e.g. seven of the eight nodes.
            return LocaleNode.AVAILABLE_LOCALE_NODES.stream()
                    .filter(node -> !node.getLanguageTag().isNIL())
                    .collect(Collectors.toList());
        }
    }

    /**
     * @param value the value to convert to a {@link LanguageTag}
     * @return the language tag
     */
    private LanguageTag toLanguageTag(Object value) {
        if (value == null) {
            return null;
        } else if (value instanceof LanguageTag) {
            return (LanguageTag) value;
        } else if (value instanceof LocaleNode) {
            return ((LocaleNode) value).getLanguageTag();
        } else {
            // The message carries only the class name of the rejected value.
            throw new ClassCastException(value.getClass().toString());
        }
    }

    /**
     * interface for the language support
     */
    public interface LanguageListSupport {

        /**
         * @return the language list
         */
        List<LanguageTag> getLanguageList();

        /**
         * sets the list
         * @param list the new list
         */
        void setList(List<LanguageTag> list);

        /**
         * registers a runnable that is called when the list changes
         * @param runnable the runnable to call
         */
        void registerChangeListener(Runnable runnable);
    }

    /**
     * implementation of the LanguageListSupport that uses a property to store the data
     */
    private static class PropertyLanguageSupport implements LanguageListSupport {

        /** the property that stores the data */
        private final ObjectProperty<List<LanguageTag>> property;

        /**
         * constructor
         * @param property the property that stores the data
         */
        public PropertyLanguageSupport(ObjectProperty<List<LanguageTag>> property) {
            this.property = property;
        }

        @Override
        public List<LanguageTag> getLanguageList() {
            return property.getValueAsObject();
        }

        @Override
        public void setList(List<LanguageTag> list) {
            // Stores a copy, so later in-place edits of the editor's list do not alter the value
            // already held by the property.
            property.set(new ArrayList<>(list));
        }

        @Override
        public void registerChangeListener(Runnable runnable) {
            // Any change fires a full reload; the old and new values are ignored.
            property.addChangeListener((obj, oldV, newV) -> runnable.run());
        }
    }

    /**
     * implementation of the LanguageListSupport that uses a {@link PanelModel} instance to store the data
     */
    private static class PanelLanguageSupport implements LanguageListSupport {

        /** the model that stores the data */
        private final PanelModel panelModel;
        /** the name of the property in the panel model */
        private final String propertyName;

        /**
         * constructor
         * @param panelModel the panel model
         * @param propertyName the name of the property in the panel model
         */
        public PanelLanguageSupport(PanelModel panelModel, String propertyName) {
            this.panelModel = panelModel;
            this.propertyName = propertyName;
        }

        @Override
        public void setList(List<LanguageTag> list) {
            // Hands over the editor's own list instance, so the panel model and the editor share
            // it.
            panelModel.set(propertyName, list);
        }

        @Override
        @SuppressWarnings("unchecked")
        public List<LanguageTag> getLanguageList() {
            // Unchecked cast; a value that is not a list of language tags fails only where
            // elements are used.
            return (List<LanguageTag>) panelModel.getValue(propertyName);
        }

        @Override
        public void registerChangeListener(Runnable runnable) {
            // Listens to every property of the panel, not only this one, so any panel change
            // reloads the list.
            panelModel.getPropertyChangeFacade().addPropertyChangeListener(obj -> runnable.run());
        }
    }
}
