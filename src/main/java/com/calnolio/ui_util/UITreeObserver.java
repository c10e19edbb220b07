/*
 * Hooks itself as container listener on the container and on every nested container, so an
 * addition anywhere in the tree reaches componentAdded. Whenever the manager hands it a scale, or
 * a component is added, it walks that subtree and passes its current scale to each
 * UIScaleContextAware component, parents before children. A removal only unhooks the listener from
 * the removed subtree.
 */
package com.calnolio.ui_util;

import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import org.jetbrains.annotations.NotNull;

/**
 * Watches the component tree of a container and hands the scale of its screen to every scale-aware component in it,
 * also to those added later.
 */
public final class UITreeObserver implements UIScaleContextAware, ContainerListener {
    private final Container container;
    /**
     * Components added before the manager hands over a scale receive the default screen's scale.
     */
    private UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();

    private UITreeObserver(@NotNull Container container) {
        this.container = container;
    }

    /**
     * Creates an observer of the given container's tree and registers it with the manager for the container's screen.
     */
    public static @NotNull UITreeObserver createUITreeObserver(@NotNull Container container,
                                                               @NotNull UIScalingManagerService manager) {
        UITreeObserver observer = new UITreeObserver(container);
        // Listeners are hooked before registering. The manager's register call invokes
        // uiScaleContextChanged at once, which applies the scale to the whole tree, so every aware
        // component holds a scale when this returns.
        observer.observe(container);
        // The device id is null when the container has no graphics configuration.
        manager.registerUIScaleContextAware(observer, container.getGraphicsConfiguration() == null ? null
                : container.getGraphicsConfiguration().getDevice().getIDstring());
        return observer;
    }

    @Override
    public UIScaleContext getUIScaleContext() {
        return uiScaleContext;
    }

    @Override
    public void uiScaleContextChanged(UIScaleContext uiScaleContext) {
        this.uiScaleContext = uiScaleContext;
        // Reaches the container itself too, if it is scale-aware, and then all of its descendants.
        apply(container);
    }

    /**
     * Stops watching the container's tree.
     */
    public void deregisterContainer() {
        forget(container);
    }

    @Override
    public void componentAdded(ContainerEvent e) {
        // The new child's subtree is hooked first, so later additions inside it are seen; then it
        // receives the current scale.
        observe(e.getChild());
        apply(e.getChild());
    }

    @Override
    public void componentRemoved(ContainerEvent e) {
        forget(e.getChild());
    }

    private void observe(Component component) {
        if (component instanceof Container) {
            ((Container) component).removeContainerListener(this);
            ((Container) component).addContainerListener(this);
            for (Component child : ((Container) component).getComponents()) {
                observe(child);
            }
        }
    }

    private void forget(Component component) {
        if (component instanceof Container) {
            ((Container) component).removeContainerListener(this);
            for (Component child : ((Container) component).getComponents()) {
                forget(child);
            }
        }
    }

    private void apply(Component component) {
        if (component instanceof UIScaleContextAware) {
            ((UIScaleContextAware) component).uiScaleContextChanged(uiScaleContext);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                apply(child);
            }
        }
    }
}
