/*
 * Each life-cycle step and the status are forwarded to the one service that
 * UILocaleManager.getService() finds and initializes on first use, so whichever step runs first
 * triggers that lookup.
 */
package com.calnolio.lisa.locale;

import ln.application.AbstractApplicationComponent;
import ln.application.Application;
import ln.application.ApplicationComponentID;
import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;

/**
 * Ties the life cycle of the {@link UILocaleManager}'s service to the application: started with it, shut down
 * with it.
 */
public final class UILocaleManagerApplicationComponent extends AbstractApplicationComponent {

    private static final ApplicationComponentID componentID =
            ApplicationComponentID.createWithApplicationComponentClass(UILocaleManagerApplicationComponent.class);

    private UILocaleManagerApplicationComponent() {
    }

    public static ApplicationComponentBuilder createApplicationComponentBuilder() {
        return new DefaultApplicationComponentBuilder(componentID, true, UILocaleManagerApplicationComponent::new);
    }

    public static UILocaleManagerApplicationComponent getInstance() {
        // The cast holds because the builder above registers this class under the same
        // componentID.
        return (UILocaleManagerApplicationComponent) Application.getApplicationComponent(componentID);
    }

    @Override
    public String getStatus() {
        // If no UILocaleManagerService is registered, the lookup throws IllegalStateException even
        // here, where only a status is asked for.
        return UILocaleManager.getService().getStatus();
    }

    @Override
    protected void executeStart() {
        // Runs after initService, which getService has already called once.
        UILocaleManager.getService().startup();
    }

    @Override
    protected void executePrepareStop() {
        UILocaleManager.getService().prepareShutdown();
    }

    @Override
    protected void executeStop() {
        UILocaleManager.getService().shutdownService();
    }
}
