/*
 * Abstract combo box that holds the user's selection in a private wrapper model and writes it to
 * the caller's model only on commit. Every model that is set gets wrapped in a
 * SelectionModelDelegate, which mirrors the original's items and selection. commitSelection pushes
 * the pending selection and then pulls it back, and revertSelection discards it. Commits happen on
 * permanent focus loss, on actions, on cell commit and on saving while the popup is hidden;
 * reverts happen on permanent focus gain and on abort. Popup parts, the size controller and the
 * search matcher live in client properties, and chained extractors supply each item's display text
 * and icon symbol for the renderer.
 */
package com.calnolio.lisa.widgets.combobox;

import com.calnolio.lisa.resources.SymbolOwner;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.table.LNCellInfo;
import com.calnolio.lisa.widgets.util.DefaultSearchMatcher;
import com.calnolio.lisa.widgets.util.SearchMatcher;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Objects;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import jvm.ui_svg.resources.ContentDependentPaintable;
import jvm.ui_svg.resources.FontSizeMapper;

import ln.base_data.Data;
import ln.base_data.IconService;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_util.ArrayUtil;
import ln.base_util.Util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SelectionField extends LNComboBox {

    // client property keys for the components shown in the popup
    static final String POPUP_TOP_COMPONENT0 = "popupTopComponent0";
    static final String POPUP_TOP_COMPONENT= "popupTopComponent";
    static final String POPUP_TOP_COMPONENT2 = "popupTopComponent2";
    static final String POPUP_BOTTOM_COMPONENT = "popupBottomComponent";
    /**
     * Key for the popup size controller; setPopupSizeController and activate/deactivate keep that
     * controller's activation in step with the field.
     */
    static final String POPUP_SIZE_CONTROLLER = "popupSizeController";
    static final String POPUP_SEARCH_MATCHER = "popupSearchMatcher";

    private boolean nullAllowed;
    /**
     * Both deques are ordered newest first, and the built-in extractor added in the constructor
     * stays last, so extractors added later take priority and the built-in one is the fallback.
     */
    private final Deque<SymbolExtractor> symbolExtractors;
    private final Deque<DisplayValueExtractor> displayValueExtractors;

    public SelectionField() {
        symbolExtractors = new ArrayDeque<>();
        displayValueExtractors = new ArrayDeque<>();
        symbolExtractors.add(this::symbolOf);
        displayValueExtractors.add(this::displayValueOf);
        // The renderer shows the first non-null display value instead of the raw item, and adds an
        // icon only when an extractor yields a non-NIL symbol.
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Component rendererComponent = super.getListCellRendererComponent(list, findDisplayValue(value), index, isSelected, cellHasFocus);
                // Here the value is returned unchanged; subclasses in this package can override
                // toSymbolSource to map a list value to the object that carries the symbol.
                Object symbolProvider = toSymbolSource(value);
                final Symbol symbol = findSymbol(symbolProvider);
                if (!symbol.isNIL()) {
                    setIcon(IconService.get().createIcon(symbol));
                }
                return rendererComponent;
            }

            @Override
            public void setIcon(Icon icon) {
                // Only these scalable icon types are resized; any other icon is passed to the
                // superclass unchanged.
                if (icon instanceof ContentDependentPaintable || icon instanceof LNButton.IconWrapper) {
                    Dimension iconSize;
                    // With text beside it, the icon gets the font-mapped size of a 16x16 icon.
                    // Without text, it keeps its own ideal size, mapped to the font or, when there
                    // is no font, scaled by the UI scale context.
                    if (getText() != null && !getText().isEmpty()) {
                        iconSize = FontSizeMapper.ICON_FONT_SIZE_MAPPER.mapToFontSize(getFont().getSize(), new Dimension(16, 16));
                    } else {
                        Dimension idealIconSize = icon instanceof LNButton.IconWrapper ? ((LNButton.IconWrapper) icon).getWrappedIconSize() :
                            new Dimension(icon.getIconWidth(), icon.getIconHeight());
                        if (getFont() != null) {
                            iconSize = FontSizeMapper.ICON_FONT_SIZE_MAPPER.mapToFontSize(getFont().getSize(), idealIconSize);
                        } else {
                            iconSize = new Dimension(getUIScaleContext().scaleValue(idealIconSize.width), getUIScaleContext().scaleValue(idealIconSize.height));
                        }
                    }

                    // shrink the icon by one scaled pixel
                    iconSize.height-=getUIScaleContext().scaleValue(1);
                    iconSize.width-=getUIScaleContext().scaleValue(1);

                    // An icon taller than the label's preferred height is clamped to that height
                    // and made square: 20x24 next to a 22 pixel high label becomes 22x22.
                    if (iconSize.height > getPreferredSize().height) {
                        iconSize.height = getPreferredSize().height;
                        iconSize.width = iconSize.height;
                    }
                    // Wrapping an existing wrapper reuses its inner icon, so wrappers never nest.
                    icon = icon instanceof LNButton.IconWrapper
                            ? new LNButton.IconWrapper(((LNButton.IconWrapper) icon).getInternalIcon(), iconSize)
                            : new LNButton.IconWrapper(icon, iconSize);
                }
                super.setIcon(icon);
            }
        });
    }

    /**
     * Calling the no-argument constructor first makes the renderer and the built-in extractors
     * exist before the model is installed.
     */
    public SelectionField(LNComboBoxModel model) {
        this();
        initModel(model);
    }

    @Override
    public abstract String getUIClassID();

    public void setPopupTopComponent(Component component) {
        putClientProperty(POPUP_TOP_COMPONENT, component);
    }

    public void setPopupTopComponent0(Component component){
        putClientProperty(POPUP_TOP_COMPONENT0, component);
    }

    public Component getPopupTopComponent0() {
        return (Component) getClientProperty(POPUP_TOP_COMPONENT0);
    }

    public Component getPopupTopComponent() {
        return (Component) getClientProperty(POPUP_TOP_COMPONENT);
    }

    public void setPopupBottomComponent(Component component) {
        putClientProperty(POPUP_BOTTOM_COMPONENT, component);
    }

    public Component getPopupBottomComponent() {
        return (Component) getClientProperty(POPUP_BOTTOM_COMPONENT);
    }

    public PopupSizeController getPopupSizeController() {
        return (PopupSizeController) getClientProperty(POPUP_SIZE_CONTROLLER);
    }

    /**
     * The old controller is deactivated and the new one activated only while the field is
     * activated; otherwise the new controller is just stored, and activate() turns it on later.
     */
    public void setPopupSizeController(PopupSizeController sizeController) {
        PopupSizeController oldController = getPopupSizeController();
        if (oldController != null && isActivated()) {
            oldController.deactivate();
        }
        putClientProperty(POPUP_SIZE_CONTROLLER, sizeController);
        if (sizeController == null || !isActivated()) {
            return;
        }
        sizeController.activate();
    }

    public SearchMatcher getSearchMatcher() {
        return (SearchMatcher) getClientProperty(POPUP_SEARCH_MATCHER);
    }

    public void setSearchMatcher(SearchMatcher matcher) {
        putClientProperty(POPUP_SEARCH_MATCHER, matcher);
    }

    @Override
    public boolean selectWithKeyChar(char keyChar) {
        // When the field is not editable or the popup is open, the typed character goes to the
        // UI's search handling and is reported as consumed; otherwise false is returned.
        if (!isEditable() || isPopupVisible()) {
            SelectionFieldUI ui = (SelectionFieldUI) getUI();
            ui.typeChar(keyChar);
            return true;
        }
        return false;
    }

    public void setNullAllowed(boolean nullAllowed) {
        this.nullAllowed = nullAllowed;
    }

    public boolean isNullAllowed() {
        return nullAllowed;
    }

    @Override
    public void setLNComboBoxModel(LNComboBoxModel model) {
        // The previous wrapper stops listening to its original model before a new wrapper is
        // created, so a replaced model no longer changes this field's selection.
        SelectionModelDelegate current = getDelegate();
        if (current != null) {
            current.unregisterListeners();
        }
        // the given model is always wrapped in a delegating model
        super.setLNComboBoxModel(new SelectionModelDelegate(model));
    }

    @Override
    public void startEditing(LNCellInfo cellInfo) {
        super.startEditing(cellInfo);
    }

    /**
     * Returns the caller's model behind the wrapper, whose selection changes only on commit or
     * through its own setters; throws when no wrapper is installed.
     */
    public LNComboBoxModel getOriginalModel() {
        SelectionModelDelegate delegate = getDelegate();
        if (delegate == null) {
            throw new IllegalStateException("set model first!");
        }
        return delegate.delegate;
    }

    @Override
    public void commitEditing() {
        // The pending selection is pushed before the superclass commits, so the original model
        // already holds it by then.
        commitSelection();
        super.commitEditing();
    }

    @Override
    public void abortEditing() {
        // Discarding the pending selection first restores the original's selection before the
        // superclass aborts.
        revertSelection();
        super.abortEditing();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        commitSelection();
    }

    @Override
    public Object getCellEditorValue() {
        // The superclass result is ignored; after committing, the returned value is read from the
        // original model, not from the wrapper.
        super.getCellEditorValue();
        commitSelection();
        return getOriginalModel().getSelectedItem();
    }

    /**
     * The stored size controller is activated together with the field, matching the deactivation
     * below.
     */
    @Override
    public void activate() {
        super.activate();
        PopupSizeController controller = getPopupSizeController();
        if (controller != null) {
            controller.activate();
        }
    }

    @Override
    public void deactivate() {
        super.deactivate();
        PopupSizeController controller = getPopupSizeController();
        if (controller != null) {
            controller.deactivate();
        }
    }

    /**
     * Extractors added later are asked before earlier ones, and the first non-NIL symbol wins.
     */
    public void addSymbolExtractor(SymbolExtractor extractor) {
        symbolExtractors.addFirst(extractor);
    }

    /**
     * Adds an extractor that is asked for the display value before those added earlier
     * and installs a search matcher that searches by the display value.
     *
     * @param extractor which delivers the display value for an object
     */
    public void addDisplayValueExtractor(DisplayValueExtractor extractor) {
        displayValueExtractors.addFirst(extractor);
        // Any search matcher set before is replaced. When no extractor yields a value, the default
        // name of the object is used.
        setSearchMatcher(new DefaultSearchMatcher(){
            @NotNull
            @Override
            protected String getCorrectNameOfObject(@NotNull final Object object) {
                Object value = findDisplayValue(object);
                return value == null ? super.getCorrectNameOfObject(object) : value.toString();
            }
        });
    }

    protected void setPopupTopComponent2(Component topcomp) {
        putClientProperty(POPUP_TOP_COMPONENT2, topcomp);
    }

    protected Component getPopupTopComponent2() {
        return (Component) getClientProperty(POPUP_TOP_COMPONENT2);
    }

    @NotNull
    protected UIText getSearchIsInvalidTooltip(String search) {
        // The search term replaces the %1 placeholder of the German tooltip text.
        return UIText.textDE("Suchbegriff '%1' nicht vorhanden").param("%1", Text.safeValueOf(search)).build();
    }

    @Override
    protected void saveChanges() {
        if (isPopupVisible()) {
            super.saveChanges();
        } else {
            commitSelection();
        }
    }

    /**
     * Pulling back after the push makes the wrapper match whatever the original actually holds,
     * for example when the original refuses the new value. Nothing happens while no wrapper is
     * installed.
     */
    void commitSelection() {
        SelectionModelDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.pushToDelegate();
            revertSelection();
        }
    }

    /**
     * Copies the original's selection into the wrapper; selection events fire only if the two
     * differ.
     */
    void revertSelection() {
        SelectionModelDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.pullFromDelegate();
        }
    }

    /**
     * True when the wrapper's selection differs from the original's, which means a selection is
     * waiting to be committed.
     */
    boolean hasPendingChanges() {
        SelectionModelDelegate delegate = getDelegate();
        return delegate != null && delegate.isDelegateDiverged();
    }

    Object toSymbolSource(Object listValue) {
        return listValue;
    }

    /**
     * The focus handler ties commit and revert to permanent focus changes for the lifetime of the
     * field.
     */
    private void initModel(LNComboBoxModel model) {
        setModel(model);
        setKeySelectionManager(null);
        addFocusListener(new FocusHandler());
    }

    /**
     * Finds the first non-NIL symbol delivered by the registered symbol extractors.
     *
     * @param object for looking up the symbol.
     */
    @NotNull
    private Symbol findSymbol(Object object) {
        // Extractors must never return null, since isNIL is called on every result; if all of them
        // return NIL, NIL is returned.
        return symbolExtractors.stream()
                .map(e -> e.extractSymbol(object))
                .filter(s -> !s.isNIL())
                .findFirst()
                .orElse(Symbol.NIL);
    }

    /**
     * Extractors are asked newest first. The built-in one returns any non-Data item unchanged, so
     * a non-null non-Data item always yields a value.
     */
    @Nullable
    private Object findDisplayValue(Object object) {
        return displayValueExtractors.stream()
                .map(extr -> extr.extractDisplayValue(object))
                .filter(Objects::nonNull)
                .findFirst()
                .orElse(null);
    }

    /**
     * Built-in fallback: symbol owners give their symbol and everything else gives NIL, which
     * means no icon.
     */
    private Symbol symbolOf(Object o) {
        return o instanceof SymbolOwner
                ? ((SymbolOwner) o).getSymbol()
                : Symbol.NIL;
    }

    /**
     * Built-in fallback: Data items are formatted for display, and other objects are passed to the
     * default renderer as they are.
     */
    private Object displayValueOf(Object o) {
        return o instanceof Data
                ? DisplayDataFormatContextManager.toDisplayString((Data) o)
                : o;
    }

    /**
     * Returns null when the installed model is not a wrapper, for example before any model has
     * been set; every caller checks for that.
     */
    private SelectionModelDelegate getDelegate() {
        LNComboBoxModel model = getLNComboBoxModel();
        if (!(model instanceof SelectionModelDelegate)) {
            return null;
        }
        return ((SelectionModelDelegate) model);
    }

    /**
     * Interface for defining the size of the popup window.
     * The implementing class will be notified on two occasions:
     * <ol>
     *  <li>activation/deactivation of the UI</li>
     *  <li>change of the {@link UIScaleContext}</li>
     * </ol>
     * And needs to notify registered property change listeners on change of the popup size.
     *
     */
    public interface PopupSizeController extends UIScaleContextAware {

        /**
         * Property name of the change events that announce a new popup size.
         */
        String PROP_POPUP_SIZE = "popupSize";

        /**
         * Get the size of the popup window
         *
         * @param currentUIScaleContext the current ui scaling context to base the returned value on
         * @return the current popup size
         */
        PopupSize getPopupSize(UIScaleContext currentUIScaleContext);

        /**
         * Set the size of the popup window
         */
        void setPopupSize(PopupSize newSize);

        /**
         * Add property change listener. If the popup size changes, will it be used for event notification
         */
        void addPropertyChangeListener(PropertyChangeListener listener);

        /**
         * Remove property change listener.
         */
        void removePropertyChangeListener(PropertyChangeListener listener);

        /**
         * Called to indicate that the popup-sizer controller is activated
         */
        void activate();

        /**
         * Called to indicate that the popup-sizer controller is deactivated
         */
        void deactivate();

        @Override
        void uiScaleContextChanged(UIScaleContext newUIScaleContext);
    }

    /**
     * Defines a configurable size of the popup window, relative to the scale factor it was given for.
     */
    public static class PopupSize {

        /**
         * Width and height are in pixels at scaleFactor.
         */
        private int width;

        private int height;

        /**
         * Scale factor the width and height were given for; getSize divides by it, so it must be
         * non-zero to give a usable size.
         */
        private final int scaleFactor;

        /**
         * Horizontal popup offset, returned as given and not rescaled by getSize.
         */
        private final int xOffset;

        public PopupSize(int width, int height, int xOffset, int scaleFactor) {
            this.width = width;
            this.height = height;
            this.xOffset = xOffset;
            this.scaleFactor = scaleFactor;
            applyDefaults();
        }

        /**
         * Rescales from the stored factor to the current one, multiplying before dividing: 200x250
         * given at factor 1 becomes 400x500 at factor 2. Results are truncated.
         */
        public Dimension getSize(UIScaleContext uiScaleContext) {
            int adaptedWidth = (int)(uiScaleContext.getScaleFactor() * width / scaleFactor);
            int adaptedHeight = (int)(uiScaleContext.getScaleFactor() * height / scaleFactor);
            return new Dimension(adaptedWidth, adaptedHeight);
        }

        public int getXOffset() {
            return xOffset;
        }

        public int getScaleFactor() {
            return scaleFactor;
        }

        /**
         * The copy constructor skips applyDefaults, because the source already had its defaults
         * applied.
         */
        public PopupSize(PopupSize obj) {
            this.xOffset = obj.xOffset;
            this.width = obj.width;
            this.height = obj.height;
            this.scaleFactor = obj.scaleFactor;
        }

        /**
         * scaleFactor is not compared, so sizes given for different factors can be equal; hashCode
         * leaves it out as well, which keeps the two consistent.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            PopupSize that = (PopupSize) obj;
            return height == that.height && width == that.width && xOffset == that.xOffset;
        }

        @Override
        public int hashCode() {
            int result = xOffset;
            result = 31 * result + width;
            result = 31 * result + height;
            return result;
        }

        /**
         * A width or height of zero or less means "use the default": 200 wide, 250 high.
         */
        private void applyDefaults() {
            if (width <= 0) {
                this.width = 200;
            }
            if (height <= 0) {
                this.height = 250;
            }
        }
    }

    /**
     * Abstract class for parent classes of PopupSizeControllers
     */
    public static abstract class AbstractPopupSizeController implements PopupSizeController, UIScaleContextAware {

        /**
         * The listener array starts empty, so firing with no listeners does nothing.
         */
        private PropertyChangeListener[] listeners = new PropertyChangeListener[0];

        @Override
        public void addPropertyChangeListener(PropertyChangeListener listener) {
            listeners = ArrayUtil.addToArray(listeners, listener, new PropertyChangeListener[0]);
        }

        @Override
        public void removePropertyChangeListener(PropertyChangeListener listener) {
            listeners = ArrayUtil.removeFromArray(listeners, listener);
        }

        protected void firePropertyChangeEvent() {
            // Listeners are called directly with a null old value, so an event is delivered even
            // when the size did not change. The new value is taken at the current scale context.
            PropertyChangeEvent evt = new PropertyChangeEvent(this, PROP_POPUP_SIZE, null, getPopupSize(getUIScaleContext()));
            for (PropertyChangeListener listener : listeners) {
                listener.propertyChange(evt);
            }
        }
    }

    /**
     * Implementations return Symbol.NIL, never null, for objects they do not handle, which passes
     * the lookup on to the next extractor.
     */
    @FunctionalInterface
    public interface SymbolExtractor {
        @NotNull
        Symbol extractSymbol(Object object);
    }

    /**
     * Returning null passes the lookup on to the next extractor.
     */
    @FunctionalInterface
    public interface DisplayValueExtractor {
        @Nullable
        Object extractDisplayValue(Object object);
    }

    /**
     * Temporary focus changes, such as focus moving to another window, neither commit nor revert,
     * so the pending selection survives them.
     */
    private class FocusHandler implements FocusListener {

        @Override
        public void focusGained(FocusEvent e) {
            if (!e.isTemporary()) {
                revertSelection();
            }
        }

        @Override
        public void focusLost(FocusEvent e) {
            if (!e.isTemporary()) {
                commitSelection();
            }
        }
    }

    /**
     * A delegating {@link LNComboBoxModel} to the underlying model (original) when
     * modification on model's selection happens.
     */
    private static class SelectionModelDelegate extends AbstractLNComboBoxModel
            implements ListDataListener, PropertyChangeListener {
        /**
         * The caller's model; this wrapper writes its selection only in pushToDelegate.
         */
        private LNComboBoxModel delegate;
        /**
         * Pending selection; it starts as the original's and is overwritten whenever the original
         * reports a change.
         */
        private Object selectedItem;

        public SelectionModelDelegate(LNComboBoxModel delegate) {
            this.delegate = delegate;
            selectedItem = delegate.getSelectedItem();
            registerListeners();
        }

        @Override
        public int getSize() {
            return delegate.getSize();
        }

        @Override
        public Object getElementAt(int index) {
            return delegate.getElementAt(index);
        }

        @Override
        public void setSelectedItem(Object item) {
            // Equal or both-null values return early, so pulling an unchanged selection fires no
            // events.
            if ((selectedItem != null && selectedItem.equals(item))
                    || (selectedItem == null && item == null)) {
                return;
            }
            try {
                // Vetoable listeners are asked first; a veto leaves the selection unchanged and
                // suppresses both following events.
                fireLNVetoableChange("selectionChanged", selectedItem, item);
                Object oldValue = selectedItem;
                selectedItem = item;
                fireSelectedItemChanged(this);
                fireLNPropertyChange("selectionChanged", oldValue, selectedItem);
            } catch (PropertyVetoException e) {
                // a vetoed selection change is silently ignored
            }
        }

        @Override
        public Object getSelectedItem() {
            return selectedItem;
        }

        /**
         * Listens for list changes and for the original's selectionChanged property, so changes
         * made directly on the original are pulled in and replace any pending selection.
         */
        private void registerListeners() {
            delegate.addListDataListener(this);
            delegate.getPropertyChangeFacade().addPropertyChangeListener(
                    "selectionChanged", this);
        }

        private void unregisterListeners() {
            delegate.removeListDataListener(this);
            delegate.getPropertyChangeFacade().removePropertyChangeListener(
                    "selectionChanged", this);
        }

        private void pushToDelegate() {
            delegate.setSelectedItem(selectedItem);
        }

        private void pullFromDelegate() {
            setSelectedItem(delegate.getSelectedItem());
        }

        private boolean isDelegateDiverged() {
            return !Util.equals(getSelectedItem(), delegate.getSelectedItem());
        }

        /**
         * Each list change from the original first resyncs the selection, then is forwarded with
         * the same indices so that views of the wrapper update.
         */
        @Override
        public void contentsChanged(ListDataEvent e) {
            pullFromDelegate();
            fireTotalChange(this);
        }

        @Override
        public void intervalAdded(ListDataEvent e) {
            pullFromDelegate();
            fireIntervalAdded(this, e.getIndex0(), e.getIndex1());
        }

        @Override
        public void intervalRemoved(ListDataEvent e) {
            pullFromDelegate();
            fireIntervalRemoved(this, e.getIndex0(), e.getIndex1());
        }

        /**
         * Only selectionChanged is registered, but the name is checked again before pulling.
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("selectionChanged")) {
                pullFromDelegate();
            }
        }
    }
}
