/*
 * Checks licence decisions. The first test covers which kinds of application count as licensed
 * when there is no licence at all. The second checks that an activation the licence server refuses
 * leaves the task with no code but with an exception, after the activation client is pointed at a
 * local server through system properties.
 */
package com.calnolio.lisa.license;

import com.calnolio.app_descriptor.AppDescriptor;
import com.calnolio.app_descriptor.AppId;
import com.calnolio.app_descriptor.AppLicense;
import com.calnolio.base.collection.list.IList;
import com.calnolio.lisa.license.legacy.activation.ActivationCodeRequest;
import com.calnolio.lisa.license.legacy.activation.ActivationTask;
import com.calnolio.lisa.web.client.ProxyConfig;

import org.junit.jupiter.api.Test;

import standin.licenseserver.LicenseServerStandIn;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LicenseToolsTest {

    /**
     * Builds a descriptor for a fixed app id with the given licence type and required modules.
     */
    private static AppDescriptor app(AppLicense.LicenseType type, AppLicense.LicenseModule... modules) {
        return new AppDescriptor(new AppId("app:lisa"), new AppLicense(type, IList.of(modules)));
    }

    @Test
    void withoutALicenceOnlyAppsThatNeedNoneOrNoModuleAreLicensed() {
        License none = License.createNoLicense();
        assertTrue(LicenseTools.isLicensed(none, app(AppLicense.LicenseType.NO_LICENSE_NECESSARY)));
        // A module-based app that lists no modules needs nothing and passes. Listing CORE makes it
        // fail.
        assertTrue(LicenseTools.isLicensed(none, app(AppLicense.LicenseType.MODULE_BASED_LICENSE)));
        assertFalse(LicenseTools.isLicensed(none, app(AppLicense.LicenseType.SINGLE_LICENSED)));
        assertFalse(LicenseTools.isLicensed(none, app(AppLicense.LicenseType.MODULE_BASED_LICENSE, AppLicense.LicenseModule.CORE)));
    }

    @Test
    void anActivationRefusedByTheLicenceServerYieldsNoActivationCode() throws Exception {
        // The server is started with port 0, and its actual port is read back and handed to the
        // client through the properties below.
        try (LicenseServerStandIn server = LicenseServerStandIn.start(0)) {
            // Set before the task is created and run. These properties are not cleared and stay
            // set for the rest of the JVM.
            System.setProperty("lisa.activationServer.host", "localhost");
            System.setProperty("lisa.activationServer.port", String.valueOf(server.getPort()));
            System.setProperty("lisa.activationServer.ssl", "false");
            ActivationTask task = new ActivationTask(new ActivationCodeRequest("serial", "installation"), ProxyConfig.NO_PROXY);
            // run is called directly on this thread, so the result and the exception are available
            // once it returns.
            task.run();
            assertNull(task.getActivationCode());
            assertNotNull(task.getOccurredException());
        }
    }
}
