/*
 * A toolbar group keeps its members in an array that starts with one vertical separator. Each add
 * goes to a given index or, by default, to the index of the last element. Every add notifies
 * registered listeners. ToolBar registers itself through the package-private addListener, so group
 * changes reach the toolbar and then the panel that rebuilds from it. A group holding only
 * separators and Box.Filler spacers counts as empty.
 */
package com.calnolio.lisa.applicationframe.toolbar;

import com.calnolio.lisa.useraction.UserAction;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.seperators.SeparatorFactory;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.JSeparator;

import ln.base_util.ArrayUtil;

/**
 * A component group: a suite of components (toolbar buttons or other JComponents) which
 * fit logically together in a tool bar row.
 */
public class ToolBarGroup {

    /**
     * ToolBar indexes the group under this key, and newGroup refuses a key that is already
     * registered.
     */
    private Object key; // unique key in the toolbar
    private Component[] components;
    private Listener[] listeners;

    public ToolBarGroup(Object key) {
        this.listeners = new Listener[0];
        this.key = key;
        components = new Component[] { SeparatorFactory.createJSeparator(JSeparator.VERTICAL) };
    }

    public interface Listener {
        /**
         * Called if anything in this toolbar group (wrt. item list or their content) changed.
         * Implementations should reflect such data model changes in the UI.
         */
        public void toolBarGroupChanged();
    }

    public Object getKey() {
        return key;
    }

    /**
     * ToolBar.getToolBarGroups leaves out groups for which this returns true, such as a freshly
     * built group holding only its separator.
     */
    public boolean isEmpty() {
        for (Component comp : components) {
            if (!(comp instanceof JSeparator) && !(comp instanceof Box.Filler)) {
                return false;
            }
        }

        return true;
    }

    public void setVisible(boolean visible) {
        for (Component comp : components) {
            comp.setVisible(visible);
        }
    }

    /**
     * The internal array itself is returned, so writing into it changes the group without a change
     * event.
     */
    public Component[] getComponents() {
        return components;
    }

    public void add(Component comp, int idx) {
        // A missing or out-of-range index becomes the last element's index; with 3 components,
        // both -1 and 7 turn into 2.
        if (idx < 0 || idx >= components.length) {
            idx = components.length -1;
        }
        components = ArrayUtil.insertToArray(components, idx, comp);
        fireChanged();
    }

    public void add(Component comp) {
        add(comp, components.length-1);
    }

    public void add(UserAction action) {
        add(action.createToolbarButton());
    }

    public void add(UserAction action, int idx) {
        add(action.createToolbarButton(), idx);
    }

    public void addSeparator() {
        add(SeparatorFactory.createJSeparator(JSeparator.VERTICAL));
    }

    public void addSeparator(Color color) {
        JSeparator separator = SeparatorFactory.createJSeparator(JSeparator.VERTICAL);
        separator.setForeground(color);
        add(separator);
    }

    /**
     * The strut width is computed once from the given context, and a later scale change does not
     * resize it.
     */
    public void addDefaultGap(UIScaleContext uiScaleContext) {
        add(Box.createHorizontalStrut(FormGap.DEFAULT_GAP.getPixels(uiScaleContext)));
    }

    private void fireChanged() {
        // The current listener array is read once before the loop.
        Listener[] list = listeners;
        for (Listener listener : list) {
            listener.toolBarGroupChanged();
        }
    }

    void addListener(Listener listener) {
        listeners = ArrayUtil.addToArray(listeners, listener, new Listener[0]);
    }

    void removeListener(Listener listener) {
        listeners = ArrayUtil.removeFromArray(listeners, listener);
    }
}
