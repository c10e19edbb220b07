/*
 * Loads the development service once, when the class is initialized, and exposes that result as a
 * fixed flag. Each feature query ANDs this flag with one DevelopmentFeature value, so outside a
 * development environment every query returns false whatever the enum says. Since both the service
 * and the flag are static finals, the answers cannot change while the program runs.
 */
package com.calnolio.lisa.util.development;

import java.util.Iterator;
import java.util.Optional;
import java.util.ServiceLoader;

public class DevelopmentServiceUtil {

    /**
     * Static initializers run in textual order, so this must stay above developmentEnvironment. If
     * the order were swapped, the flag would read a null service and would always be false.
     */
    static final DevelopmentService service = loadService().orElse(null);

    /**
     * Passing this class's own class loader keeps the lookup independent of the calling thread's
     * context class loader.
     */
    private static Optional<DevelopmentService> loadService() {
        Iterator<DevelopmentService> iterator = ServiceLoader.load(DevelopmentService.class, DevelopmentServiceUtil.class.getClassLoader())
            .iterator();
        if (iterator.hasNext()) {
            DevelopmentService developmentService = iterator.next();
            // A second implementation makes the choice ambiguous, so neither is used. For example,
            // two dev modules on the class path yield Optional.empty() and a null service.
            if (iterator.hasNext()) {
                // more than one implementation found
                return Optional.empty();
            }
            return Optional.of(developmentService);
        }
        return Optional.empty();
    }
    /**
     * The flag is fixed once, so the checks below cost one field read and never touch
     * ServiceLoader again.
     */
    private static final boolean developmentEnvironment = service != null;

    public static boolean isDevelopmentEnvironment() {
        return developmentEnvironment;
    }

    public static boolean isHiddenMasterLoginRequested() {
        return developmentEnvironment && DevelopmentFeature.ENABLE_HIDDEN_MASTER_LOGIN_ATTEMPT.isEnabled();
    }

    public static boolean isCopyOIDButtonRequested() {
        return developmentEnvironment && DevelopmentFeature.ENABLE_COPY_OID_BUTTON.isEnabled();
    }

    public static boolean isExtendedSessionTimeoutRequested() {
        return developmentEnvironment && DevelopmentFeature.ENABLE_ONE_MONTH_UNTIL_TIMEOUT.isEnabled();
    }

    public static boolean isDBVersionCheckDisabled() {
        return developmentEnvironment && DevelopmentFeature.DISABLE_DB_VERSION_CHECK.isEnabled();
    }

    public static boolean isStandardPasswordAlreadyEntered() {
        // This check also needs SHOW_ADMIN_LOGIN_USER_FIELD to be off. With the current enum
        // values both are true, so in a development environment it evaluates true && true && !true
        // and returns false.
        return developmentEnvironment && DevelopmentFeature.ENABLE_STANDARD_PASSWORD_ALREADY_ENTERED.isEnabled()
            && !DevelopmentFeature.SHOW_ADMIN_LOGIN_USER_FIELD.isEnabled();
    }

    public static boolean isShowAdminUserField() {
        // isDevelopmentEnvironment() returns the same static field that the other checks read
        // directly, so both styles give the same answer.
        return isDevelopmentEnvironment() && DevelopmentFeature.SHOW_ADMIN_LOGIN_USER_FIELD.isEnabled();
    }

    public static boolean isDeveloperLicenseEnabled() {
        return developmentEnvironment && DevelopmentFeature.ENABLE_DEVELOPER_LICENSE.isEnabled();
    }

    public static boolean isDailyJobsDisabled() {
        return developmentEnvironment && DevelopmentFeature.DISABLE_DAILY_JOBS.isEnabled();
    }

    public static boolean isPasswordReuseAllowed() {
        return developmentEnvironment && DevelopmentFeature.ALLOW_REUSE_PASSWORD.isEnabled();
    }

    public static boolean isShortcutCreationDialogDisabled() {
        return developmentEnvironment && DevelopmentFeature.DISABLE_CREATE_DESKTOP_SHORTCUT_DIALOG.isEnabled();
    }

    public static boolean isShowAssignmentTechnicalConfig() {
        return developmentEnvironment && DevelopmentFeature.SHOW_ASSIGNMENT_TECHNICAL_CONFIG.isEnabled();
    }

    public static boolean isIgnoreMissingProgramDescriptor() {
        return isDevelopmentEnvironment() && DevelopmentFeature.IGNORE_PROGRAM_DESCRIPTOR.isEnabled();
    }

    public static boolean isSubTempRootForClientsEnabled() {
        return developmentEnvironment && DevelopmentFeature.ENABLE_SUB_TEMP_ROOT_FOR_CLIENTS.isEnabled();
    }

    public static boolean isProjectDirectoryNameInMainToolbarActivated() {
        return developmentEnvironment && DevelopmentFeature.SHOW_PROJECT_DIRECTORY_NAME_IN_MAIN_TOOLBAR.isEnabled();
    }

    public static boolean isDisableServletRequestTimeoutActivated() {
        return developmentEnvironment && DevelopmentFeature.DISABLE_SERVLET_REQUEST_TIMEOUT.isEnabled();
    }

    public static boolean isWebClientCsrfProtectionEnabled() {
        return developmentEnvironment && DevelopmentFeature.WEB_CLIENT_CSRF_PROTECTION_ENABLED.isEnabled();
    }

    public static boolean isWebClientInternalApiProtectionEnabled() {
        return developmentEnvironment && DevelopmentFeature.WEB_CLIENT_INTERNAL_API_PROTECTION_ENABLED.isEnabled();
    }

    public static boolean isConfigureHttps() {
        // CONFIGURE_HTTPS is false, so this returns false even when a development service was
        // loaded.
        return isDevelopmentEnvironment() && DevelopmentFeature.CONFIGURE_HTTPS.isEnabled();
    }

    public static boolean isConfigureWebServer() {
        return isDevelopmentEnvironment() && DevelopmentFeature.CONFIGURE_WEB_SERVER.isEnabled();
    }
}
