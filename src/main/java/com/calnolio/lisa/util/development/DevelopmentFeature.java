/*
 * Fixed set of development switches, each given its on or off value in its own constant
 * declaration and never changed afterwards; DevelopmentServiceUtil combines each value with its
 * test for a loaded development service.
 */
package com.calnolio.lisa.util.development;

enum DevelopmentFeature {
    ENABLE_COPY_OID_BUTTON(true),
    ENABLE_HIDDEN_MASTER_LOGIN_ATTEMPT(true),
    DISABLE_DB_VERSION_CHECK(true),
    ENABLE_STANDARD_PASSWORD_ALREADY_ENTERED(true),
    ENABLE_ONE_MONTH_UNTIL_TIMEOUT(true),
    DISABLE_CREATE_DESKTOP_SHORTCUT_DIALOG(true),
    ENABLE_DEVELOPER_LICENSE(true),
    DISABLE_DAILY_JOBS(true),
    SHOW_PROJECT_DIRECTORY_NAME_IN_MAIN_TOOLBAR(true),
    SHOW_ADMIN_LOGIN_USER_FIELD(true),
    SHOW_ASSIGNMENT_TECHNICAL_CONFIG(true),
    IGNORE_PROGRAM_DESCRIPTOR(true),
    ALLOW_REUSE_PASSWORD(true),
    ENABLE_SUB_TEMP_ROOT_FOR_CLIENTS(true),
    DISABLE_SERVLET_REQUEST_TIMEOUT(true),
    WEB_CLIENT_CSRF_PROTECTION_ENABLED(true),
    WEB_CLIENT_INTERNAL_API_PROTECTION_ENABLED(true),
    /**
     * CONFIGURE_HTTPS and CONFIGURE_WEB_SERVER are the only constants set to false, so
     * isConfigureHttps and isConfigureWebServer answer false even in a development environment.
     */
    CONFIGURE_HTTPS(false),
    CONFIGURE_WEB_SERVER(false);

    private boolean enabled;

    DevelopmentFeature(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
