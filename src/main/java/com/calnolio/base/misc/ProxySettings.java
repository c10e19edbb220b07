package com.calnolio.base.misc;

import com.calnolio.base.crypto.Password;
import com.calnolio.base.string.Text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How the program reaches the internet: directly, through the system's (browser's) proxy, or through a given proxy.
 */
public final class ProxySettings {

	/** Where the proxy settings come from. */
	public enum Type {
		NO_PROXY, BROWSER_SETTINGS, INDIVIDUAL, SOFTWARE_MANAGER_SETTINGS
	}

	/** Direct connections. */
	public static final ProxySettings NO_PROXY = new ProxySettings(Type.NO_PROXY, null, null, null, false);

	@NotNull
	public final Type type;
	/** "host:port" of an individual proxy, else null. */
	@Nullable
	public final Text host;
	@Nullable
	public final Text userName;
	@Nullable
	public final Password password;
	public final boolean bypassLocalAddresses;

	private ProxySettings(@NotNull Type type, @Nullable Text host, @Nullable Text userName, @Nullable Password password, boolean bypassLocalAddresses) {
		this.type = type;
		this.host = host;
		this.userName = userName;
		this.password = password;
		this.bypassLocalAddresses = bypassLocalAddresses;
	}

	@NotNull
	public static ProxySettings of(@NotNull Type type, @Nullable Text host, @Nullable Text userName, @Nullable Password password,
			boolean bypassLocalAddresses) {
		return new ProxySettings(type, host, userName, password, bypassLocalAddresses);
	}

	@Override
	public String toString() {
		return "ProxySettings[" + type + (host == null ? "" : ", " + host) + (userName == null ? "" : ", user " + userName)
				+ (bypassLocalAddresses ? ", local addresses direct" : "") + "]";
	}
}
