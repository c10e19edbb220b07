/*
 * Checks proxy configuration: a manual configuration written to an XML element and read back, with
 * the password not stored in plain form. It also covers the exemption of loopback addresses from a
 * manual proxy and conversion from and to proxy settings. Finally it checks that the software
 * manager's proxy is one kept instance, equal to a configuration built from the program
 * environment.
 */
package com.calnolio.lisa.web.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.calnolio.base.crypto.Password;
import com.calnolio.base.misc.ProxySettings;
import com.calnolio.base.string.Text;
import com.calnolio.program.ProgramEnvironment;

import ln.xml.LNElement;

import org.junit.jupiter.api.Test;

class ProxyConfigTest {

	@Test
	void manualConfigReadBackFromItsXmlEqualsOriginalWithoutPlainPassword() {
		ProxyConfig config = new ProxyConfig(ProxyConfig.USE_MANUAL, "proxy.example", 3128, true, "joe", "s3cret");
		LNElement xml = config.getXMLElement("PROXY");
		// The password attribute must differ from the plain password. Reading the element back
		// still restores the password, and the restored configuration equals the original.
		assertNotEquals("s3cret", xml.getAttribute("password"));
		ProxyConfig back = new ProxyConfig(xml);
		assertEquals(config, back);
		assertEquals("s3cret", back.getPassword());
	}

	@Test
	void manualProxyIsNotUsedForAUrlOnThisMachine() {
		ProxyConfig config = new ProxyConfig(ProxyConfig.USE_MANUAL, "proxy.example", 3128, false, null);
		assertFalse(config.isUseProxy(null, "http://localhost:8080/res/demo"));
		assertFalse(config.isUseProxy(null, "https://127.0.0.1/res/demo"));
	}

	@Test
	void individualHostSettingsBecomeManualConfigAndProviderFollowsEnvironment() {
		// Individual settings give host and port as one text, which is split into a manual host
		// and port 8080.
		ProxySettings settings = ProxySettings.of(ProxySettings.Type.INDIVIDUAL, Text.of("proxy.example:8080"), Text.of("joe"),
				Password.of("pw".toCharArray()), true);
		ProxyConfig config = ProxyConfig.initByProxySettings(settings);
		assertEquals(ProxyConfig.USE_MANUAL, config.getUseMode());
		assertEquals("proxy.example", config.getManualProxyHost());
		assertEquals(8080, config.getManualProxyPort());
		assertEquals("pw", config.getPassword());
		// Converting back yields settings with the same string form.
		assertEquals(settings.toString(), config.toProxySettings().toString());

		// Two calls return the same object, so the value is built once and kept.
		assertSame(ProxyConfig.getSoftwareManagerProxy(), ProxyConfig.getSoftwareManagerProxy());
		assertEquals(ProxyConfig.initByProgramEnvironment(ProgramEnvironment.get()), ProxyConfig.getSoftwareManagerProxy());
	}
}
