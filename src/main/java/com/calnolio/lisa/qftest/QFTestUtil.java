package com.calnolio.lisa.qftest;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

import ln.base_lang.qftest.QFTestActivationChecker;
import ln.base_util.StringUtil;

/**
 * Utility class to assist naming in qftest.
 *
 */
public class QFTestUtil {

    /**
     * Window counter. Used to get an incrementing unique number for window names.
     */
    public static int WINDOW_COUNTER = 0;

    /**
     * UIContainer counter. Used to get an incrementing unique number for UIContainer names.
     */
    public static int UICONTAINER_COUNTER = 0;

    /**
     * Sets the names for all components recursive for a parent component.
     * @param comp Component to set the names.
     * @param name Name of the component.
     */
    public static void setNames(final JComponent comp, final String name) {

        // Naming is deferred to the event thread so components added later in the current event
        // are included.
        if(isActivated()) {
            LNSwingUtilities.invokeLater(() -> applyNames(comp, name, new HashMap<>()));
        }
    }

    /**
     * Sets the name for a window.
     * @param window Window to set the name.
     */
    public static void setWindowName(final Window window) {

        if(isActivated()) {
            // The counter is a plain static and is not synchronized; names are unique only if
            // calls come from one thread.
            window.setName("Window" + WINDOW_COUNTER++);
        }
    }

    /**
     * Sets the name for a dialog.
     * @param dialog Dialog to set the name.
     * @param name Name of the dialog.
     */
    public static void setDialogName(final Dialog dialog, final String name) {

        if(isActivated()) {
            dialog.setName(name);
        }
    }

    /**
     * Sets the name for a UIContainer.
     * @param container UIContainer to set the name.
     */
    public static void setUIContainerName(final UIContainer container) {

        if(isActivated()) {
            // Uses the same unsynchronized counter scheme as WINDOW_COUNTER.
            container.setName("UIContainer" + UICONTAINER_COUNTER++);
        }
    }

    /**
     * Returns true if qftest is activated.
     * @return true if qftest is activated, false otherwise.
     */
    public static boolean isActivated() {
        return QFTestActivationChecker.isQFTestActivated();
    }

    /**
     * Apply names.
     *
     * @param comp The component.
     * @param name The name.
     * @param componentMap Component map counting the components per class simple name.
     */
    private static void applyNames(final JComponent comp, final String name,
                                   final Map<String, Integer> componentMap) {

        // A single map is shared across the whole recursive walk, so numbering counts per class
        // over the entire subtree in depth-first order.
        comp.setName(buildName(comp, name, componentMap));

        // Only JComponent children are named and descended into; other AWT components are skipped
        // together with their subtrees.
        for (final Component component : comp.getComponents()) {
            if (component instanceof JComponent) {
                applyNames((JComponent) component, name, componentMap);
            }
        }
    }

    /**
     * Returns a name for JComponents.
     *
     * @param component Component to build the name.
     * @param name      Name of the component.
     * @param componentMap Component map with the class simple name as key
     *                     and the value as the counter of the class simple name.
     * @return String with the QFText.
     */
    private static String buildName(final JComponent component, final String name, final Map<String, Integer> componentMap) {

        // The name is prefixed with the current UIContainer's name, not the component's own
        // container. Example: "UIContainer3.edit.JButton.1".
        return UIController.getInstance().getCurrentUIContainer().getName() + "."
                + name + "."
                + component.getClass().getSimpleName()
                + nameSuffix(component, componentMap);

    }

    /**
     * Returns the names suffix.
     *
     * @param component The current component.
     * @param componentMap Component map with the class simple name as key
     *                     and the value as the counter of the class simple name.
     * @return String with the suffix.
     */
    private static String nameSuffix(final JComponent component, final Map<String, Integer> componentMap) {

        String qfText = null;

        // QFTestComponent supplies its own suffix and does not advance the per-class counter.
        if(component instanceof QFTestComponent) {
            qfText = ((QFTestComponent)component).getQFText();
        } else {
            final String simpleName = component.getClass().getSimpleName();
            final Integer count = componentMap.get(simpleName);
            // The first instance of a class gets no suffix, the second ".1", the third ".2" and so
            // on.
            qfText = count == null ? null : count.toString();
            componentMap.put(simpleName, count == null ? 1 : count.intValue() + 1);
        }

        // A null or empty suffix means no trailing dot.
        return StringUtil.isEmpty(qfText) ? "" : "." + qfText;
    }
}
