/*
 * Config component for tests, based on "dummy.xml". It never writes anything: save is empty, so
 * the missing-file path of executeStart reloads without creating the file, and defaults remain
 * when the file is absent. Both proxy settings report no proxy.
 */
package com.calnolio.lisa.config;

import com.calnolio.lisa.application.ApplicationConfig;
import com.calnolio.lisa.applicationframe.navigation.InternalURL;
import com.calnolio.lisa.web.client.ProxyConfig;

import ln.application.spi.ApplicationComponentBuilder;
import ln.application.spi.DefaultApplicationComponentBuilder;
import ln.xml.LNElement;

import org.jetbrains.annotations.NotNull;

public class TestApplicationConfig
	extends FileApplicationConfig
	implements InternalURL.LNGotoUriGenerator {

	/**
	 * Registers the no-argument constructor under the ApplicationConfig component id.
	 */
	public static ApplicationComponentBuilder createBuilder() {
		return new DefaultApplicationComponentBuilder(
			ApplicationConfig.APPLICATION_COMPONENT_ID,
			true,
			TestApplicationConfig::new
		);
	}

	public TestApplicationConfig() {
		super("dummy.xml");
	}

	@Override
	protected void saveConfig(LNElement configElement) {
		// Nichts zu tun
	}

	@Override
	protected void loadConfig(LNElement configElement) {
		// Nichts zu tun
	}

	@Override
	public void save() {
		// Nichts zu tun
	}

	@Override
	public ProxyConfig getLnProxyConfig() {
		return ProxyConfig.NO_PROXY;
	}

	@Override
	@NotNull
	public ProxyConfig getWebProxyConfig() {
		return ProxyConfig.NO_PROXY;
	}

	@Override
	public InternalURL createLnfcGotoUri() {
		throw new UnsupportedOperationException();
	}

}
