package com.calnolio.lisa.widgets.util;

import com.calnolio.lisa.widgets.Commitable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.FocusManager;
import javax.swing.SwingUtilities;

/**
 * Extension to the swing utility helper.
 */
public class XFreeSwingUtilities {

    /**
     * Commits the focused editor only if it lies inside the container.
     */
    public static void commitChanges(Container container) {
        finishEditing(container, true);
    }

    public static void abortChanges(Container container) {
        finishEditing(container, false);
    }

    /**
     * Gets the window for this component. If the component is a dialog or a
     * frame there are no further checks made; return this.
     * <p>
     * For other windows the owner chain is followed; for ordinary components
     * the window ancestor is returned.
     *
     * @param component any given component, may be null
     * @return the frame or dialog that ancestors this component, the window
     * ancestor of the component, or null.
     */
    public static Window getFrameOrDialogAncestorOrNull(Component component) {
        if (component == null) {
            return null;
        }
        // first step is to check if the component is a dialog or frame itself
        else if (component instanceof Dialog || component instanceof Frame) {
            return (Window) component;
        }
        // second option: we check if the component is at least some kind of window
        // if so we get the owner frame or owner dialog and return this instead
        else if (component instanceof Window) {
            Window w = (Window) component;
            if(w.getOwner() != null)
                return getFrameOrDialogAncestorOrNull(w.getOwner()); // never return null
            // An ownerless plain window is returned as it is, even though it is neither frame nor
            // dialog.
            return (Window) component;
        }
        // otherwise the component is no window; use its window ancestor, which may be null
        return SwingUtilities.getWindowAncestor(component);
    }

    /**
     * Commits or aborts the editing of the focused component inside the given
     * container. Without a focus owner, the most recent focus owner of the
     * container's dialog is used.
     */
    private static void finishEditing(Container container, boolean commit) {
        Component c = FocusManager.getCurrentManager().getFocusOwner();

        // no component has the focus right now
        if (c == null) {
            // now we have to get the window for the component
            Window desiredWindow = getFrameOrDialogAncestor(container);

            // only dialogs are asked for their most recent focus owner
            if (desiredWindow instanceof Dialog) {
                // Frames are not asked, so with no focus owner nothing in a frame is committed or
                // aborted.
                c = desiredWindow.getMostRecentFocusOwner();
            }
        }

        // only editors inside the container are finished
        if (c instanceof Commitable && container.isAncestorOf(c)) {
            Commitable editable = (Commitable) c;
            if (commit)
                editable.commitEditing();
            else
                editable.abortEditing();
        }
    }

    /**
     * Gets the window for this component. This method only works for dialogs and
     * frames only and will always return either one or the other. It goes up
     * recursive to the owner to get at the parenting window.
     * <p>
     * So for usual component clients you have to provide a component either on a
     * dialog or a frame, for none frame/dialogs you have to provide a component
     * that always has a non null owner which in turn goes to a frame or a
     * dialog; this case is covered.
     *
     * @param component any given component, may not be null
     * @return the frame or dialog that ancestors this component.
     * @throws IllegalArgumentException if there is no direct or indirect frame
     * or dialog ancestor for the component.
     */
    public static Window getFrameOrDialogAncestor(Component component) {
        Window result = getFrameOrDialogAncestorOrNull(component);
        if (result == null) {
            throw new IllegalArgumentException(
                    "no window found for " + component);
        }
        // first step is to check if the component is a dialog or frame itself
        else if (result instanceof Dialog || result instanceof Frame) {
            return result;
        }

        // case we have a window but no frame/dialog as owner
        if (result.getOwner() != null)
            return getFrameOrDialogAncestor(result.getOwner());

        // any case we never return null here
        throw new IllegalArgumentException(
                "no window found for " + component);
    }
}
