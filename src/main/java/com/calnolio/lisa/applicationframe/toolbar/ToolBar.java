package com.calnolio.lisa.applicationframe.toolbar;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ln.base_util.ArrayUtil;

/**
 * The tool bar model, a ToolBar consists of a list of groups of components, separated by separators
 *
 * Any UI component which provides initiation of actions (e.g. buttons) may be part of the ToolBar
 * They are organized in ToolBarGroups, grouped by belonging together functionally.
 *
 * The ToolBars calling code is responsible to set the uiContext we are living in.
 */
public class ToolBar implements ToolBarGroup.Listener, UIScaleContextAware {

    private List<ToolBarGroup> groups = new ArrayList<>();
    private Map<Object, ToolBarGroup> groupsByKey = new HashMap<>();
    /**
     * Copy-on-write array, so listeners can be added or removed while a notification loop runs.
     */
    private ToolBar.Listener[] listeners = new ToolBar.Listener[0];
    private UIContext uiContext;

    private UIScaleContext uiScaleContext;

    public ToolBar() {
        uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();
    }

    public interface Listener {
        /**
         * Called if anything of the toolbar (wrt. toolbar groups and their content) changed.
         * Implementations should reflect such data model changes in the UI.
         */
        public void toolBarChanged();
    }

    public void addToolBarListener(ToolBar.Listener listener) {
        listeners = ArrayUtil.addToArray(listeners, listener, new ToolBar.Listener[0]);
    }

    public void removeToolBarListener(ToolBar.Listener listener) {
        listeners = ArrayUtil.removeFromArray(listeners, listener);
    }

    /**
     * Rejects duplicate keys; an index that is negative or past the end appends.
     */
    public ToolBarGroup newGroup(Object key, int idx) {
        if (getToolBarGroup(key) != null) {
            throw new IllegalArgumentException("ToolBarGroup '" + key + "' allready exists!");
        }

        ToolBarGroup group = new ToolBarGroup(key);
        addGroup(group, idx);
        return group;
    }

    public ToolBarGroup newGroup(Object key) {
        return newGroup(key, groups.size());
    }

    public void addGroup(ToolBarGroup group) {
        addGroup(group, groups.size());
    }

    /**
     * No duplicate check here, so adding a group with an existing key replaces the map entry while
     * the old group stays in the list.
     */
    public void addGroup(ToolBarGroup group, int idx) {
        group.addListener(this);

        // An index equal to the size also appends, which gives the same result as inserting at
        // that index.
        if (idx < 0 || idx >= groups.size()) {
            groups.add(group);
        } else {
            groups.add(idx, group);
        }

        groupsByKey.put(group.getKey(), group);
        notifyListeners();
    }

    /**
     * Groups holding only separators or fillers are left out, so freshly created groups stay
     * invisible until they get content.
     */
    public ToolBarGroup[] getToolBarGroups() {
        List<ToolBarGroup> result = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            ToolBarGroup group = groups.get(i);
            if (!group.isEmpty()) {
                result.add(group);
            }
        }

        return result.toArray(new ToolBarGroup[result.size()]);
    }

    public ToolBarGroup getToolBarGroup(Object key) {
        return groupsByKey.get(key);
    }

    /**
     * Like newGroup, but returns the existing group instead of throwing, and always appends.
     */
    public ToolBarGroup getOrCreateToolBarGroup(Object key) {
        ToolBarGroup group = getToolBarGroup(key);
        if (group == null) {
            group = new ToolBarGroup(key);
            addGroup(group);
        }
        return group;
    }

    /**
     * Unsubscribes from the group first so it no longer triggers rebuilds after removal.
     */
    public void removeToolBarGroup(ToolBarGroup group) {
        group.removeListener(this);
        groupsByKey.remove(group.getKey());
        groups.remove(group);
        notifyListeners();
    }

    private void notifyListeners() {
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].toolBarChanged();
        }
    }

    /**
     * Get the uiContext this toolbar is working on
     */
    public UIContext getUiContext() {
        // Fails fast because callers must set the context before using it.
        if (uiContext == null) {
            throw new IllegalStateException("snh - uiContext not initialized, set first!");
        }
        return uiContext;
    }

    /**
     * Set the uiContext this toolbar is working on
     */
    public void setUiContext(UIContext uiContext) {
        this.uiContext = uiContext;
    }

    // ToolBarGroup.Listener callback
    @Override
    public void toolBarGroupChanged() {
        notifyListeners();
    }

    public void activate() {
    }

    public void deactivate() {
    }

    @Override
    public UIScaleContext getUIScaleContext(){
        return this.uiScaleContext;
    }

    @Override
    public void uiScaleContextChanged(UIScaleContext scaleContext){
        this.uiScaleContext = scaleContext;
    }
}
