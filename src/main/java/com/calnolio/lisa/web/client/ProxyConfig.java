/*
 * Holds one proxy setup and answers, for a given URL, whether a proxy is used and which host and
 * port to use. The setup is one of four modes: no proxy, manual, browser or software manager. In
 * browser mode the answers come from a BrowserSettings object passed in on each call, with the
 * stored host and port as a fallback. In software-manager mode most getters hand the question to
 * the configuration from getSoftwareManagerProxy. The class also converts to and from
 * ProxySettings and an XML element, where the password is stored scrambled and held in memory
 * through an OTPEncryptedString.
 */
package com.calnolio.lisa.web.client;

import com.calnolio.base.crypto.ClearableCharArray;
import com.calnolio.base.crypto.Password;
import com.calnolio.base.misc.ProxySettings;
import com.calnolio.lib.platform.BrowserSettings;
import com.calnolio.lib.platform.PlatformUtil;
import com.calnolio.program.ProgramEnvironment;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Arrays;

import ln.base_data.Data;
import ln.base_data.exception.LNIOException;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.base_encode.OTPEncryptedString;
import ln.base_encode.OTPKey;
import ln.base_util.Base64;
import ln.base_util.EncodingUtil;
import ln.base_util.TextFileUtil;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @see ProxySettings
 */
public class ProxyConfig implements Serializable {

	/**
	 * Mode codes stored in useMode, written to XML as is, and switched on throughout; any other
	 * value makes the mode switches throw.
	 */
	public static final byte USE_NO_PROXY = 1;
	public static final byte USE_MANUAL = 2;
	public static final byte USE_BROWSER = 3;
	public static final byte USE_LN_SW_MANAGER = 4;

	/**
	 * A ProxyConfig built with the no-argument constructor starts in software-manager mode, so its
	 * getters delegate until a mode is loaded or set.
	 */
	private byte useMode = USE_LN_SW_MANAGER;
	private String proxyHost;
	private int proxyPort = 0;
	private boolean useProxyAuthentication;
	private String userName;
	/**
	 * Final, so the password is only changed in place through set and setCipher. It is never
	 * replaced, which keeps equals and hashCode tied to this one holder.
	 */
	private final OTPEncryptedString encryptedPassword = new OTPEncryptedString();
	private boolean bypassLocalAddresses = false;

	/**
	 * Shared instance returned by initByProxySettings for NO_PROXY; callers get this same object
	 * rather than a copy.
	 */
	public static final ProxyConfig NO_PROXY = new ProxyConfig(USE_NO_PROXY, null, 0, false, null);

	/**
	 * Leaves every field at its declared default, with mode USE_LN_SW_MANAGER, host null, port 0
	 * and no authentication.
	 */
	public ProxyConfig() {
	}

	public ProxyConfig(byte useMode,
	                   String proxyHost,
	                   int proxyPort,
	                   boolean useProxyAuthentication,
	                   String userName) {
		this(useMode, proxyHost, proxyPort, useProxyAuthentication, userName, false);
	}

	/**
	 * Base constructor the others chain to; it leaves encryptedPassword unset, and the overloads
	 * set it afterwards.
	 */
	public ProxyConfig(byte useMode,
	                   String proxyHost,
	                   int proxyPort,
	                   boolean useProxyAuthentication,
	                   String userName,
	                   boolean bypassLocalAddresses) {
		this.useMode = useMode;
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.useProxyAuthentication = useProxyAuthentication;
		this.userName = userName;
		this.bypassLocalAddresses = bypassLocalAddresses;
	}

	public ProxyConfig(byte useMode,
	                   String proxyHost,
	                   int proxyPort,
	                   boolean useProxyAuthentication,
	                   String userName,
	                   String password) {
		this(useMode, proxyHost, proxyPort, useProxyAuthentication, userName, false);
		this.encryptedPassword.set(password);
	}

	public ProxyConfig(byte useMode,
	                   String proxyHost,
	                   int proxyPort,
	                   boolean useProxyAuthentication,
	                   String userName,
	                   String password,
	                   boolean bypassLocalAddresses) {
		this(useMode, proxyHost, proxyPort, useProxyAuthentication, userName, bypassLocalAddresses);
		this.encryptedPassword.set(password);
	}

	/**
	 * Takes an already encrypted password through setCipher instead of plain text.
	 */
	public ProxyConfig(byte useMode,
	                   String proxyHost,
	                   int proxyPort,
	                   boolean useProxyAuthentication,
	                   String userName,
	                   byte[] passwordCipher) {
		this(useMode, proxyHost, proxyPort, useProxyAuthentication, userName, false);
		this.encryptedPassword.setCipher(passwordCipher);
	}

	public ProxyConfig(byte useMode,
	                   String proxyHost,
	                   int proxyPort,
	                   boolean useProxyAuthentication,
	                   String userName,
	                   @Nullable Password password) {
		this(useMode, proxyHost, proxyPort, useProxyAuthentication, userName, password, false);
	}

	public ProxyConfig(byte useMode,
	                   String proxyHost,
	                   int proxyPort,
	                   boolean useProxyAuthentication,
	                   String userName,
	                   @Nullable Password password,
	                   boolean bypassLocalAddresses) {
		this(useMode, proxyHost, proxyPort, useProxyAuthentication, userName, bypassLocalAddresses);
		if (password != null) {
			// The plain-text char array is copied into a String and then closed by
			// try-with-resources, which ends the ClearableCharArray's life right after the copy.
			try (ClearableCharArray clearablePassword = password.toPlainText()) {
				this.encryptedPassword.set(new String(clearablePassword.array()));
			}
		} else {
			this.encryptedPassword.set(null);
		}
	}

	/**
	 * Loads with the key from OTPKey.get(); the private overload lets the key be chosen
	 * explicitly.
	 */
	public ProxyConfig(LNElement xml) {
		this(xml, OTPKey.get());
	}

	private ProxyConfig(LNElement xml, byte[] otpKey) {
		loadFromElement(xml, otpKey);
	}

	/**
	 * Erstellt die ProxyConfig manuell, dabei werden die Host-Proxy-Settings berücksichtigt
	 *
	 * @param environment {@link ProgramEnvironment} with the target {@link ProxySettings hostProxySettings}
	 * @return a new {@link ProxyConfig} instance in compliance with the given {@link ProxySettings}
	 * @see ProxySettings
	 */
	public static ProxyConfig initByProgramEnvironment(@NotNull ProgramEnvironment environment) {
		return initByProxySettings(environment.hostProxySettings);
	}

	/**
	 * Erstellt die ProxyConfig manuell, dabei werden die Host-Proxy-Settings berücksichtigt
	 *
	 * @param hostProxySettings target {@link ProxySettings}
	 * @return a new {@link ProxyConfig} instance in compliance with the given {@link ProxySettings}
	 * @see ProxySettings
	 */
	public static ProxyConfig initByProxySettings(ProxySettings hostProxySettings) {
		// Maps each ProxySettings type to a mode, and any username present switches authentication
		// on. The software-manager type is rejected here, so only browser, none and individual
		// settings can be turned into a ProxyConfig.
		switch (hostProxySettings.type) {
			case BROWSER_SETTINGS: {
				// Built with host null and port 0, then resolved at once against the current
				// browser settings through applyBrowserSettings.
				return new ProxyConfig(
						ProxyConfig.USE_BROWSER, null, 0,
						hostProxySettings.userName != null,
						hostProxySettings.userName == null ? null : hostProxySettings.userName.value,
						hostProxySettings.password
				).applyBrowserSettings(PlatformUtil.getInstance().currentBrowserSettings());
			}
			case NO_PROXY: {
				return ProxyConfig.NO_PROXY;
			}
			case INDIVIDUAL: {
				// The host text is split at its last colon. For example, "name:3128" gives host
				// "name" and port 3128.
				return new ProxyConfig(
						ProxyConfig.USE_MANUAL,
						ProxyConfig.extractHost(hostProxySettings.host),
						ProxyConfig.extractPort(hostProxySettings.host),
						hostProxySettings.userName != null,
						hostProxySettings.userName == null ? null : hostProxySettings.userName.value,
						hostProxySettings.password,
						hostProxySettings.bypassLocalAddresses
				);
			}
			case SOFTWARE_MANAGER_SETTINGS: {
				throw new IllegalArgumentException(String.format("Unsupported ProxySettingsType: '%s'!", hostProxySettings.type));
			}
			default: {
				throw new IllegalArgumentException(
						String.format("Unknown ProxySettings.Type: '%s'!", hostProxySettings.type)
				);
			}
		}
	}

	/**
	 * return a proxy configuration suitable for use by the Software Manager
	 * @return {@link ProxyConfig} instance
	 */
	public static ProxyConfig getSoftwareManagerProxy() {
		return ProxyConfigProvider.INSTANCE.getProxyConfig();
	}

	/**
	 * Wendet die Einstellungen aus dem übergebenen BrowserSettings-Objekt auf dieses ProxyConfig-Objekt an, dh. wenn
	 * der Modus {@link #USE_BROWSER USE_BROWSER} gesetzt ist, werden die Werte aus {@code browserSettings}
	 * übernommen. In allen anderen Modi hat dieser Aufruf keine Auswirkungen.
	 *
	 * @param browserSettings Browser-Einstellungen-Objekt, dessen Werte in eine neue ProxyConfig-Instanz
	 *                        übertragen werden sollen, wenn der Modus {@link #USE_BROWSER USE_BROWSER} gesetzt ist
	 * @return ein neues Proxy-Config-Objekt zurück, das die Einstellungen aus dem Browser-Objekt
	 * enthält, oder das ursprüngliche Objekt, wenn sich dieses nicht im Modus {@link #USE_BROWSER USE_BROWSER}
	 * befindet
	 */
	public ProxyConfig applyBrowserSettings(BrowserSettings browserSettings) {
		// Only browser mode is resolved; every other mode returns this same instance unchanged.
		if (this.useMode != USE_BROWSER) {
			return this;
		}
		// Each branch returns a new object, and only the manual fallback keeps
		// bypassLocalAddresses. The other branches go through the constructor that sets it to
		// false.
		if (browserSettings.isAvailable()) {
			/* Browser-Einstellungen sind auslesbar und werden übernommen */
			if (!browserSettings.isProxyEnabled()) {
				// Browser settings readable but proxy off: browser mode is kept with no host, so
				// isUseProxy will ask the browser settings again per URL.
				return new ProxyConfig(USE_BROWSER, null, 0, this.useProxyAuthentication,
								this.userName, this.encryptedPassword.get());
			}

			return new ProxyConfig(USE_BROWSER, browserSettings.getProxyServer(),
							browserSettings.getProxyPort(), this.useProxyAuthentication,
							this.userName, this.encryptedPassword.get());
		}
		// Browser settings unreadable: the stored host is used if it is non-empty and its port is
		// in 1..65535. In that case the mode becomes USE_MANUAL, otherwise USE_NO_PROXY. Port 0 or
		// 65536 falls to no proxy.
		if (this.proxyHost != null && this.proxyHost.length() > 0 && this.proxyPort > 0 && this.proxyPort < 65536) {
			/* Browser-Einstellungen nicht auslesbar, aber die manuellen Einstellungen sind inhaltlich valide,
			 * also bleiben diese erhalten */
			return new ProxyConfig(USE_MANUAL, this.proxyHost, this.proxyPort, this.useProxyAuthentication,
							this.userName, this.encryptedPassword.get(), this.bypassLocalAddresses);
		}
		/* ansonsten wird kein Proxy-Server verwendet */
		return new ProxyConfig(USE_NO_PROXY, null, 0, this.useProxyAuthentication,
						this.userName, this.encryptedPassword.get());
	}

	/**
	 * getProxyHost and getProxyPort call this first and throw when it returns false, so callers
	 * should check it before asking for host or port.
	 */
	public boolean isUseProxy(BrowserSettings browserSettings, String url) {
		switch (this.useMode) {
			case ProxyConfig.USE_NO_PROXY: {
				return false;
			}
			case ProxyConfig.USE_MANUAL: {
				// Manual mode proxies every URL except loopback hosts and, when
				// bypassLocalAddresses is set, hosts with a site-local address. Both checks may do
				// DNS lookups.
				return shouldProxyHost(extractUrlHost(url), bypassLocalAddresses);
			}
			case ProxyConfig.USE_BROWSER: {
				// With readable browser settings the decision is per URL. Without them it depends
				// only on the stored values, e.g. host set and port 8080 gives true for every URL.
				if (browserSettings.isAvailable()) {
					return browserSettings.isProxyEnabledFor(url);
				} else if (this.proxyHost == null) {
					return false;
				} else if (this.proxyPort <= 0) {
					return false;
				} else {
					return true;
				}
			}
			case ProxyConfig.USE_LN_SW_MANAGER: {
				// Delegates the whole decision, including URL filtering, to the software-manager
				// configuration.
				return getSoftwareManagerProxy().isUseProxy(browserSettings, url);
			}
			default: {
				throw new IllegalArgumentException("unknown mode: " + this.useMode);
			}
		}
	}

	/**
	 * @param browserSettings Browser-Einstellungen, die verwendet werden sollen, um das Proxy-Server-Objekt zu
	 *                        ermitteln. Muss != null sein, darf unverfügbar ({@link BrowserSettings#isAvailable()})
	 *                        sein.
	 * @param url             eine zu verwendende URL. Muss != null sein.
	 * @return the host name of the proxy to be used
	 */
	public String getProxyHost(BrowserSettings browserSettings, String url) {
		// Guard that keeps host and port consistent with isUseProxy. This also means USE_NO_PROXY
		// never reaches the switch below.
		if (!isUseProxy(browserSettings, url)) {
			throw new IllegalStateException("Do not call if useProxy == false!");
		}

		switch (this.useMode) {
			case ProxyConfig.USE_MANUAL: {
				return this.proxyHost;
			}
			case ProxyConfig.USE_BROWSER: {
				if (browserSettings.isAvailable()) {
					return browserSettings.getProxyServer();
				}

				return this.proxyHost;
			}
			case ProxyConfig.USE_LN_SW_MANAGER: {
				return getSoftwareManagerProxy().getProxyHost(browserSettings, url);
			}
			default: {
				throw new IllegalArgumentException("unknown mode: " + this.useMode);
			}
		}
	}

	/**
	 * @param browserSettings Browser-Einstellungen, die verwendet werden sollen, um den Proxy-Port zu
	 *                        ermitteln. Muss != null sein, darf unverfügbar ({@link BrowserSettings#isAvailable()})
	 *                        sein.
	 * @param url             eine zu verwendende URL. Muss != null sein.
	 * @return the port used to access the proxy
	 */
	public int getProxyPort(BrowserSettings browserSettings, String url) {
		if (!isUseProxy(browserSettings, url)) {
			throw new IllegalStateException("Do not call if useProxy == false!");
		}

		switch (this.useMode) {
			case ProxyConfig.USE_MANUAL: {
				return this.proxyPort;
			}
			case ProxyConfig.USE_BROWSER: {
				if (browserSettings.isAvailable()) {
					return browserSettings.getProxyPort();
				}

				return this.proxyPort;
			}
			case ProxyConfig.USE_LN_SW_MANAGER: {
				return getSoftwareManagerProxy().getProxyPort(browserSettings, url);
			}
			default: {
				throw new IllegalArgumentException("unknown mode: " + this.useMode);
			}
		}
	}

	/**
	 * Checks run in order, and the first failure throws an LNIOException with a German UI message.
	 * An empty host is normalised to null first, so an empty host counts as missing in manual mode
	 * and this method may change proxyHost.
	 */
	public void validate() throws LNIOException {
		if (this.proxyHost != null && this.proxyHost.length() == 0) {
			this.proxyHost = null;
		}

		// Accepts 0..65535 for all modes; 0 is rejected further down only for manual mode.
		if (this.proxyPort < 0 || this.proxyPort > 0xFFFF) {
			throw new LNIOException(UIText.textDE(
					"Ungültiger Proxy-Port: '%1'!")
					.param("%1", this.proxyPort).build());
		}

		// Software-manager mode validates the delegated configuration instead of this one's
		// username and password.
		if (this.useMode == USE_LN_SW_MANAGER) {
			getSoftwareManagerProxy().validate();
			return;
		}

		if (this.useMode == USE_NO_PROXY) {
			return;
		}

		// Browser mode skips these host and port checks and goes straight to the authentication
		// checks.
		if (this.useMode == USE_MANUAL) {
			if (this.proxyHost == null) {
				throw new LNIOException(UIText.DE("Es ist kein Proxy-Server (DNS oder IP) angegeben!"));
			}
			if (this.proxyPort == 0) {
				throw new LNIOException(UIText.textDE(
						"Ungültiger Proxy-Port: '%1'!")
						.param("%1", this.proxyPort).build());
			}
		}

		// Username and password are only required when authentication is switched on; both must be
		// non-empty.
		if (!this.useProxyAuthentication) {
			return;
		}

		if (this.userName == null || this.userName.length() == 0) {
			throw new LNIOException(UIText.DE(
					"Es ist kein Benutzername für die Proxy-Autorisierung angegeben!"));
		}
		if (this.encryptedPassword.isEmpty()) {
			throw new LNIOException(UIText.DE(
					"Es ist kein Kennwort für die Proxy-Autorisierung angegeben!"));
		}
	}

	/**
	 * Returns the stored host whatever the mode, including browser mode, where it is only a
	 * fallback. Software-manager mode is the only delegated case.
	 */
	public String getManualProxyHost() {
		if (this.useMode == USE_LN_SW_MANAGER) {
			return getSoftwareManagerProxy().getManualProxyHost();
		}
		return this.proxyHost;
	}

	public int getManualProxyPort() {
		if (this.useMode == USE_LN_SW_MANAGER) {
			return getSoftwareManagerProxy().getManualProxyPort();
		}
		return this.proxyPort;
	}

	public String getUserName() {
		if (this.useMode == USE_LN_SW_MANAGER) {
			return getSoftwareManagerProxy().getUserName();
		}
		return this.userName;
	}

	public String getPassword() {
		if (this.useMode == USE_LN_SW_MANAGER) {
			return getSoftwareManagerProxy().getPassword();
		}
		return this.encryptedPassword.get();
	}

	public byte[] getPasswordCipher() {
		if (this.useMode == USE_LN_SW_MANAGER) {
			return getSoftwareManagerProxy().getPasswordCipher();
		}
		return this.encryptedPassword.getCipher();
	}

	public byte getUseMode() {
		return this.useMode;
	}

	public boolean isUseProxyAuthentication() {
		if (this.useMode == USE_LN_SW_MANAGER) {
			return getSoftwareManagerProxy().isUseProxyAuthentication();
		}
		return this.useProxyAuthentication;
	}

	/**
	 * @return bypass local network addresses
	 */
	public boolean isBypassLocalAddresses() {
		return bypassLocalAddresses;
	}

	/**
	 * Builds a display label, e.g. manual mode with host name and port 3128 gives "name:3128
	 * (manuelle Einstellung)".
	 */
	@NotNull
	public UIText getProxyConfigLabel() {
		// Fetched up front for every mode, although only browser mode reads it.
		final BrowserSettings browserSettings = PlatformUtil.getInstance().currentBrowserSettings();
		switch (this.useMode) {
			case ProxyConfig.USE_MANUAL: {
				return UIText.textGlobal("%1:%2 %3")
						.param("%1", Text.safeValueOf(getManualProxyHost()))
						.param("%2", Text.valueOf(String.valueOf(getManualProxyPort())))
						.param("%3", UIText.DE("(manuelle Einstellung)")).build();
			}
			case ProxyConfig.USE_BROWSER: {
				UIText pc;
				// Browser mode reads the live browser settings without checking isAvailable. An
				// exception list, when not NIL, is appended after a semicolon.
				if (browserSettings.isProxyEnabled()) {
					pc = UIText.GLOBAL(browserSettings.getProxyServer() + ":" + browserSettings.getProxyPort());
					final Data noProxyHostsLabel = browserSettings.getNoProxyHostsLabel();
					if (!noProxyHostsLabel.isNIL()) {
						pc = UIText.textGlobal("%1; %2")
								.param("%1", pc)
								.param("%2", UIText.textDE("Ausnahme: %1")
										.param("%1", noProxyHostsLabel).build())
								.build();
					}
				} else {
					pc = UIText.DE("Keinen Proxy-Server verwenden");
				}
				return UIText.textGlobal("%1 %2")
						.param("%1", pc)
						.param("%2", UIText.DE("(gemäß Browser-Einstellungen)"))
						.build();
			}
			case ProxyConfig.USE_LN_SW_MANAGER: {
				return getSoftwareManagerProxy().getProxyConfigLabel();
			}
			case ProxyConfig.USE_NO_PROXY: {
				return UIText.DE("Keinen Proxy-Server verwenden");
			}
			default: {
				throw new IllegalArgumentException("unknown mode: " + this.useMode);
			}
		}
	}

	public LNElement getXMLElement(String tagName) {
		return getXMLElement(tagName, OTPKey.get());
	}

	/**
	 * Writes mode, host, port, authentication flag, username and scrambled password as attributes.
	 * bypassLocalAddresses has no attribute, so a config read back through loadFromElement has it
	 * false.
	 */
	public LNElement getXMLElement(String tagName, byte[] otpKey) {
		var xml = new LNElement(tagName);
		xml.setAttribute("useMode", XMLUtil.toString(this.useMode));
		xml.setAttribute("host", XMLUtil.toString(this.proxyHost));
		xml.setAttribute("port", XMLUtil.toString(this.proxyPort));
		xml.setAttribute("useProxyAuthentication", XMLUtil.toString(this.useProxyAuthentication));
		xml.setAttribute("userName", XMLUtil.toString(this.userName));
		// The password is decrypted with the given key and then scrambled for storage; a null
		// password yields a null attribute value through toScrambledBytes.
		byte[] encodedPassword = toScrambledBytes(encryptedPassword.get(otpKey));
		xml.setAttribute("password", XMLUtil.toString(encodedPassword));
		return xml;
	}

	/**
	 * A null element leaves all fields at their defaults, which means software-manager mode.
	 */
	private void loadFromElement(LNElement xml, byte[] otpKey) {
		if (xml != null) {
			byte mode = XMLUtil.getByte(xml, "useMode");
			// A mode of 0 matches no mode constant and is read from the boolean useProxy attribute
			// instead: true gives browser mode, false or absent gives no proxy.
			if (mode == 0) {
				boolean useProxy = XMLUtil.getBoolean(xml, "useProxy", false);
				if (useProxy) {
					this.useMode = USE_BROWSER;
				} else {
					this.useMode = USE_NO_PROXY;
				}
			} else {
				this.useMode = mode;
			}
			this.proxyHost = XMLUtil.getString(xml, "host");
			this.proxyPort = XMLUtil.getInteger(xml, "port");
			this.useProxyAuthentication = XMLUtil.getBoolean(xml, "useProxyAuthentication", false);
			this.userName = XMLUtil.getString(xml, "userName");
			// The stored bytes are unscrambled back to plain text and then encrypted with otpKey,
			// the reverse of getXMLElement.
			this.encryptedPassword.set(
					decodeString(XMLUtil.getByteArray(xml, "password")), otpKey);
		}
	}

	/**
	 * oldOtpKey must be the key the password is currently encrypted with, since it is decrypted
	 * with it before being encrypted again with newOtpKey. Software-manager mode re-keys the
	 * delegated configuration instead.
	 */
	public void otpKeyChanged(byte[] oldOtpKey, byte[] newOtpKey) {
		if (this.useMode == USE_LN_SW_MANAGER) {
			getSoftwareManagerProxy().otpKeyChanged(oldOtpKey, newOtpKey);
			return;
		}
		this.encryptedPassword.set(this.encryptedPassword.get(oldOtpKey), newOtpKey);
	}

	// private static methods

	/**
	 * @param url URL to take the host from
	 * @return the host part of the URL, or the given text if it has none
	 */
	private static String extractUrlHost(@NotNull String url) {
		// A text with no parseable host, such as a bare name without scheme, is returned unchanged
		// and then resolved as a host name itself.
		try {
			String host = new URI(url).getHost();
			return host != null ? host : url;
		} catch (URISyntaxException e) {
			return url;
		}
	}

	/**
	 * Checks whether the given host should be reached through the proxy.
	 *
	 * @param host                 host to check
	 * @param bypassLocalAddresses whether site-local addresses bypass the proxy
	 * @return false for loopback hosts and, if requested, for site-local hosts
	 */
	private static boolean shouldProxyHost(@NotNull String host, boolean bypassLocalAddresses) {
		// An unresolvable host fails both checks and is therefore proxied.
		return !isLoopbackHost(host) &&
				!(bypassLocalAddresses && hasSiteLocalAddress(host));
	}

	/**
	 * @param host host to check
	 * @return whether the host resolves to a loopback address; false if it cannot be resolved
	 */
	private static boolean isLoopbackHost(@NotNull String host) {
		try {
			// Only the first address returned by getByName is tested for loopback, while
			// hasSiteLocalAddress tests all of them.
			return InetAddress.getByName(host).isLoopbackAddress();
		} catch (UnknownHostException e) {
			return false;
		}
	}

	/**
	 * @param host host to check
	 * @return whether any resolved address is site-local; false if it cannot be resolved
	 */
	private static boolean hasSiteLocalAddress(@NotNull String host) {
		try {
			// True if at least one of the host's addresses is site-local, so a host with mixed
			// addresses bypasses the proxy when bypassing is on.
			return Arrays.stream(InetAddress.getAllByName(host))
					.anyMatch(InetAddress::isSiteLocalAddress);
		} catch (UnknownHostException e) {
			return false;
		}
	}

	/**
	 * Null passes through as null, which getXMLElement relies on for configs without a password.
	 */
	@Contract("null->null;!null->!null")
	private static byte[] toScrambledBytes(String src) {
		if (src == null) {
			return null;
		}
		// Encodes to Windows-1252 bytes, matching the decoding in decodeString.
		byte[] dst = EncodingUtil.toByteArrayWindows1252(src);

		return encodeBytes(dst);
	}

	private static String decodeString(byte[] data) {
		if (data == null) {
			return null;
		}

		return TextFileUtil.fromByteArrayWindows1252(decodeBytes(data));
	}

	/**
	 * Exact inverse of encodeBytes, undoing its steps in reverse order: Base64 decode, subtract
	 * the per-index offset, then reverse the byte order. Malformed Base64 is rethrown as an
	 * unchecked RuntimeException carrying only the message.
	 */
	private static byte[] decodeBytes(byte[] data) {
		try {
			byte[] b = Base64.decode(data);

			for (int i = 0; i < b.length; i++) {
				// Byte arithmetic wraps modulo 256, so subtracting the same offset that
				// encodeBytes added restores each byte. For example, at index 0 the offset is 7 *
				// ((0 ^ 2) * 13) = 7 * 26 = 182.
				b[i] -= (7 + i) * ((i ^ 2) * 13);
			}
			return reverseBytes(b);
		} catch (Base64.Base64FormatException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Reverses first, so the offset added at index i lands on what was byte length-1-i of the
	 * input; decodeBytes therefore subtracts before it reverses.
	 */
	private static byte[] encodeBytes(byte[] b) {
		b = reverseBytes(b);
		for (int i = 0; i < b.length; i++) {
			// Offsets depend only on the position, not on the data. At index 1 it is 8 * ((1 ^ 2)
			// * 13) = 8 * 39 = 312, which wraps to 56 as a byte.
			b[i] += (7 + i) * ((i ^ 2) * 13);
		}

		return Base64.encode(b);
	}

	/**
	 * Returns a new array and leaves the argument unchanged; an empty array gives an empty array.
	 */
	private static byte[] reverseBytes(byte[] dst) {
		byte[] res = new byte[dst.length];
		for (int i = 0; i < dst.length; i++) {
			res[dst.length - i - 1] = dst[i];
		}
		return res;
	}

	@Nullable
	private static String extractHost(@Nullable com.calnolio.base.string.Text host) {
		if (host == null) {
			return null;
		}
		// Splits at the last colon, so a host part that itself contains colons keeps them. The
		// assert only fires with assertions enabled; without it, text lacking a colon makes
		// substring throw.
		int pos = host.lastIndexOf(":");
		assert pos != -1;
		return host.substring(0, pos);
	}

	/**
	 * Takes everything after the last colon; non-numeric text there makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private static int extractPort(@Nullable com.calnolio.base.string.Text host) {
		if (host == null) {
			return 0;
		}
		int pos = host.lastIndexOf(":");
		assert pos != -1;
		return Integer.parseInt(host.substring(pos + 1));
	}

	/**
	 * Compares exactly the fields hashCode mixes in, with the password compared through
	 * OTPEncryptedString.equals.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ProxyConfig)) return false;

		ProxyConfig that = (ProxyConfig) o;

		if (proxyPort != that.proxyPort) return false;
		if (useMode != that.useMode) return false;
		if (useProxyAuthentication != that.useProxyAuthentication) return false;
		if (bypassLocalAddresses != that.bypassLocalAddresses) return false;
		if (!encryptedPassword.equals(that.encryptedPassword)) return false;
		if (proxyHost != null ? !proxyHost.equals(that.proxyHost) : that.proxyHost != null)
			return false;
		return userName != null ? userName.equals(that.userName) : that.userName == null;
	}

	/**
	 * Combines the same fields as equals with multiplier 29, starting from the mode code, e.g. 2
	 * for manual.
	 */
	@Override
	public int hashCode() {
		int result = useMode;
		result = 29 * result + (proxyHost != null ? proxyHost.hashCode() : 0);
		result = 29 * result + proxyPort;
		result = 29 * result + (useProxyAuthentication ? 1 : 0);
		result = 29 * result + (bypassLocalAddresses ? 1 : 0);
		result = 29 * result + (userName != null ? userName.hashCode() : 0);
		result = 29 * result + encryptedPassword.hashCode();
		return result;
	}

	/**
	 * @return a {@link ProxySettings} synthesised from the internal state of this {@link ProxyConfig}
	 */
	@SuppressWarnings("deprecation")
	@NotNull
	public ProxySettings toProxySettings() {
		// Uses this object's own fields even in software-manager mode, unlike the delegating
		// getters. Such a result carries SOFTWARE_MANAGER_SETTINGS, which initByProxySettings
		// refuses to convert back.
		if (this.useMode == ProxyConfig.USE_NO_PROXY) {
			return ProxySettings.NO_PROXY;
		} else {
			return ProxySettings.of(
					this.getProxySettingsType(),
					this.getHostPortText(),
					this.userName == null ? null : com.calnolio.base.string.Text.of(this.userName),
					this.encryptedPassword.isEmpty() ? null : Password.of(this.encryptedPassword.get().toCharArray()),
					this.bypassLocalAddresses
			);
		}
	}

	@Nullable
	@SuppressWarnings("deprecation")
	private com.calnolio.base.string.Text getHostPortText() {
		// Rebuilds the "host:port" form that initByProxySettings splits with extractHost and
		// extractPort, e.g. host "name" and port 3128 give "name:3128".
		return this.proxyHost == null ? null : com.calnolio.base.string.Text.of(this.proxyHost + ':' + this.proxyPort);
	}

	/**
	 * Inverse of the mapping in initByProxySettings, with software-manager mode added; unknown
	 * codes throw IllegalStateException.
	 */
	private ProxySettings.Type getProxySettingsType() {
		switch (this.useMode) {

			case ProxyConfig.USE_NO_PROXY: {
				return ProxySettings.Type.NO_PROXY;
			}
			case ProxyConfig.USE_MANUAL: {
				return ProxySettings.Type.INDIVIDUAL;
			}
			case ProxyConfig.USE_BROWSER: {
				return ProxySettings.Type.BROWSER_SETTINGS;
			}
			case ProxyConfig.USE_LN_SW_MANAGER: {
				return ProxySettings.Type.SOFTWARE_MANAGER_SETTINGS;
			}
			default: {
				throw new IllegalStateException("Unknown proxy mode: " + this.useMode);
			}
		}
	}

}
