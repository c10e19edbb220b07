package com.calnolio.lisa.application;

import com.calnolio.lisa.locale.FontSize;
import com.calnolio.lisa.locale.UIDateFormat;
import com.calnolio.lisa.locale.UILanguageTag;
import com.calnolio.lisa.util.print.PrintPreviewConfig;
import com.calnolio.lisa.web.client.ProxyConfig;
import com.calnolio.lisa.web.shared.SocketUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.SocketException;

import ln.application.Application;
import ln.application.ApplicationComponent;
import ln.application.ApplicationComponentID;
import ln.base_data.other.UUID;
import ln.base_locale.UINegativeNumberFormat;
import ln.base_locale.UINumberFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Configuration component of the application, looked up by its component ID; static helpers give
 * access without holding an instance.
 */
public interface ApplicationConfig extends ApplicationComponent {

	ApplicationComponentID APPLICATION_COMPONENT_ID = ApplicationComponentID.createWithApplicationComponentClass(ApplicationConfig.class);

	/**
	 * Application configuration name.
	 */
    String APPLICATION_CONFIG = "APPLICATIONCONFIG";

	/**
	 * System property name for automatically executed databases: user name.
	 */
	String AUTO_EXECUTE_USER_NAME = "com.calnolio.autoExecuteDatabaseUser";

	/**
	 * System property name for automatically executed databases: password.
	 */
	String AUTO_EXECUTE_PASSWORD = "com.calnolio.autoExecuteDatabasePassword";

    /**
     * Call before get() when the component may not be registered, for example in tools that run
     * without the full application.
     */
    static boolean isAvailable() {
        return Application.isComponentAvailable(APPLICATION_COMPONENT_ID);
    }

    /**
     * Casts whatever is registered under APPLICATION_COMPONENT_ID, so the registered component
     * must implement this interface.
     */
    static ApplicationConfig get() {
        return (ApplicationConfig)Application.getApplicationComponent(APPLICATION_COMPONENT_ID);
    }

    void setWarningsControllerEnabled(boolean enabled);

    boolean isWarningsControllerEnabled();

    PrintPreviewConfig getPrintPreviewConfig();

    void setPrintPreviewConfig(PrintPreviewConfig previewConfig);

    File getLastFileChooserDirectory();

    void setLastFileChooserDirectory(File directory);

    /**
     * Get the proxy configuration of the CalnoLio system using the configuration
     * designated as "Application".
     *
     * @return the proxy config of the CalnoLio system.
     */
    ProxyConfig getLnProxyConfig();

    /**
     * Get the proxy configuration for Web clients.
     *
     * @return the proxy config of the Web server, never {@code null}.
     */
    @NotNull ProxyConfig getWebProxyConfig();

    /**
     * Whether the application may request missing certificates from its connection targets
     * to add them to the trust store or not.
     *
     * @return whether missing certificates may be trusted afterwards or not.
     */
    boolean canAddUntrustedCerts();

    /**
     * Returns the {@link UILanguageTag} for this application.
     *
     * @return the language tag of this application, never {@code null}.
     */
    @NotNull UILanguageTag getUILanguageTag();

    /**
     * Returns the {@link UIDateFormat} of this application.
     *
     * @return the {@link UIDateFormat} of this application, never {@code null}.
     */
    @NotNull UIDateFormat getUIDateFormat();

    /**
	 * Returns the {@link UINumberFormat} of this application.
     *
     * @return the {@link UINumberFormat} of this application, never {@code null}.
	 */
	@NotNull UINumberFormat getUINumberFormat();
	
	/**
	 * The {@link UINegativeNumberFormat} of this application.
	 *
	 * @return The {@link UINegativeNumberFormat} of this application, never {@code null}.
	 */
	@NotNull UINegativeNumberFormat getUINegativeNumberFormat();

    /**
     * Returns the {@link FontSize} of this application.
     * 
     * @return the {@link FontSize} of this application, never {@code null}.
     */
    @NotNull FontSize getUIFontSize();

    void setUINumberFormat(UINumberFormat format);

    /**
     * Set a {@link UINegativeNumberFormat}.
     *
     * @param format The {@link UINegativeNumberFormat}.
     */
    void setUINegativeNumberFormat(UINegativeNumberFormat format);

    void setUIDateFormat(UIDateFormat format);

    void setUILanguageTag(UILanguageTag languageTag);

    void setUIFontSize(FontSize fontSize);

    String getDefaultLogFileAdditionalInfo();

    String getSarahConfigUUID();

    UUID getInstallationId();

    String getLocalIPInformation();

    /**
     * Returns the configured local IP information if the component exists, otherwise the loopback
     * address; null when no loopback address can be found.
     */
    static @Nullable String fetchLocalIPInformation() {
        String localIPInformation = null;

        // The configured value takes precedence, so the loopback lookup only runs without a
        // registered configuration.
        if (ApplicationConfig.isAvailable()) {
            localIPInformation = ApplicationConfig.get().getLocalIPInformation();
        } else {
            try {
                final InetAddress address = SocketUtils.getLocalLoopbackAddress();
                // With assertions disabled a null address would fail in getHostAddress with a
                // NullPointerException rather than here.
                assert address != null;
                localIPInformation = address.getHostAddress();
            } catch (SocketException ignored) {
                // no local address available
            }
        }

        return localIPInformation;
    }

    void save();
}
