/*
 * Keeps a base URL and its query parameters apart, joining them as "url?key=val&key" in buildURL
 * and splitting such a string back in parseURL. setURL rejects "?", so query text only enters
 * through the parameter methods or parseURL. The deprecated property methods lowercase keys on
 * both set and get, while the parameter methods keep the case, so the two families see the same
 * entry only for lowercase keys.
 */
package com.calnolio.lisa.web.shared;

import java.util.Map;
import java.util.Properties;
import java.util.Set;

import ln.base_util.EncodingUtil;

import org.jetbrains.annotations.Nullable;

/**
 * Verwaltet einen URL mit seinen Properties. Ein URL kann neu angelegt, aus einem Wert geparst oder in einen Wert übersetzt werden.
 */
public class HTTPURL {

	/**
	 * A hashtable, so buildURL and toString list the entries in hashtable order, not insertion
	 * order.
	 */
	private Properties properties = new Properties();

	private String url = "";

	public HTTPURL() {
		// nichts zu tun
	}

	public Properties getProperties() {
		// Returns a clone, so changes to the result do not alter the stored parameters.
		return (Properties) properties.clone();
	}

	public String getURL() {
		return url;
	}

	public void setURL(String url) {
		// Null becomes the empty string, so getURL does not return null after this setter.
		if (url == null) {
			url = "";
		}
		if (url.contains("?")) {
			throw new IllegalArgumentException("? not allowed, use setProperty -> " + url);
		}
		this.url = url;
	}

	@Nullable
	public String getParameter(String key) {
		return getParameter(key, null);
	}

	@Nullable
	public String getParameter(String key, String defaultValue) {
		String val = properties.getProperty(key);
		return val == null ? defaultValue : val;
	}

	@Nullable
	@Deprecated
	public String getProperty(String key) {
		return getProperty(key, null);
	}

	@Deprecated
	public String getProperty(String key, String defaultValue) {
		String val = properties.getProperty(key.toLowerCase());
		return val == null ? defaultValue : val;
	}

	public void setParameter(String key) {
		setParameter(key, "");
	}

	public void setParameter(String key, String val) {
		properties.setProperty(key, val);
	}

	public void setParameter(Properties newProperties) {
		for (Map.Entry<Object, Object> en : newProperties.entrySet()) {
			String key = (String) en.getKey();
			String val = (String) en.getValue();
			properties.setProperty(key, val);
		}
	}

	@Deprecated
	public void setProperty(String key) {
		setProperty(key, "");
	}

	@Deprecated
	public void setProperty(String key, String val) {
		properties.setProperty(key.toLowerCase(), val);
	}

	@Deprecated
	public void setProperties(Properties newProperties) {
		for (Map.Entry<Object, Object> en : newProperties.entrySet()) {
			setProperty((String) en.getKey(), (String) en.getValue());
		}
	}

	/**
	 * bildet einen URL, url + properties in ?key=val&key=val -Syntax
	 */
	String buildURL() {
		StringBuilder bufExtension = new StringBuilder();

		if (!properties.isEmpty()) {
			bufExtension.append("?");
			boolean first = true;
			for (Map.Entry<Object, Object> en : properties.entrySet()) {
				if (first) {
					first = false;
				} else {
					bufExtension.append("&");
				}

				// Each key and value is passed through EncodingUtil.tokenToURLEncodedUTF8 before
				// joining.
				String key = EncodingUtil.tokenToURLEncodedUTF8((String) en.getKey());
				String val = EncodingUtil.tokenToURLEncodedUTF8((String) en.getValue());

				// An empty value produces a bare key; for {a="", b="1"} the result is "?a&b=1", in
				// hashtable order.
				if (val.length() == 0) {
					bufExtension.append(key);
				} else {
					bufExtension.append(key).append("=").append(val);
				}
			}
		}

		// With no parameters the URL is returned unchanged, without "?".
		return url + bufExtension;
	}

	/**
	 * parst einen URL und händelt dabei ? und die Properties
	 */
	void parseURL(String s) {
		// Null input leaves both url and the parameters untouched.
		if (s == null) {
			return;
		}
		int pos = s.indexOf('?');
		if (pos == -1) {
			url = s;
			return;
		}

		// Everything before the first '?' becomes url. The remainder goes to loadGetCommandProps
		// into the existing properties, which are not cleared first.
		url = s.substring(0, pos);

		String rest = s.substring(pos + 1);
		EncodingUtil.loadGetCommandProps(properties, rest, true);
	}

	@Override
	public String toString() {
		StringBuilder bufInfo = new StringBuilder("URL: ").append(url);

		bufInfo.append("\n-------- Props ---------");
		Set<Map.Entry<Object, Object>> es = properties.entrySet();
		if (es.isEmpty()) {
			bufInfo.append("\nNo Props.");
		} else {
			for (Map.Entry<Object, Object> en : es) {
				bufInfo.append("\n").append(en.getKey()).append(" = ").append(en.getValue());
			}
		}
		bufInfo.append("\n----- End of Props -----\n");

		return bufInfo.toString();
	}

	/**
	 * Testmethode
	 */
	public static void main(String[] args) {
		// Builds a URL with a parameter containing a quote, parses it back and prints both forms
		// for comparison.
		HTTPURL o = new HTTPURL();
		o.setParameter("\"");
		System.out.println(o.toString());

		String urlValue = o.buildURL();
		System.out.println("URL: " + urlValue);

		HTTPURL p = new HTTPURL();
		p.parseURL(urlValue);
		String urlValue2 = p.buildURL();
		System.out.println("URL: " + urlValue2);
		System.out.println(p.toString());

	}

}
