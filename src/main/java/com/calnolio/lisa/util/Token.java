package com.calnolio.lisa.util;

import ln.base_util.ArrayUtil;
import ln.base_util.StringUtil;

/**
 * A token optionally enhanced with a set of tokens (logical OR).
 */
public class Token {
	
	public static String enhance(String token) {
		return normalize(token, true);
	}

	private String[] originalTokens;
	private String[] normalizedTokens;
	private Token[] subTokens;
    private boolean normalizeEnabled = true;
	
	public Token() {
	}
	
	public Token(String ... tokens) {
		this(true, tokens);
	}

	/**
	 * A token built from sub-tokens has no tokens of its own; matching goes only through the
	 * sub-tokens.
	 */
	public Token(Token ... subTokens) {
		this.subTokens = subTokens;
	}

    /**
     * @param normalizeEnabled whether tokens are converted to lower case when normalized
     * @param tokens
     */
    public Token(boolean normalizeEnabled, String ... tokens) {
        this.normalizeEnabled = normalizeEnabled;
        this.originalTokens = tokens;
        this.normalizedTokens = new String[tokens.length];
        for (int idx = 0; idx < tokens.length; idx++) {
            this.normalizedTokens[idx] = normalize(tokens[idx], normalizeEnabled);
        }
    }

    /**
	 * Checks if the given <i>token</i> is contained within this one.
	 */
	public boolean contains(String token) {
		if (token == null) return false;
		
		String original = token;
		token = normalize(token, normalizeEnabled);
		
		if (normalizedTokens != null) {
			// own tokens
			for (int idx = 0; idx < normalizedTokens.length; idx++) {
				if (normalizedTokens[idx].equals(token)) return true;
			}
		}
		if (subTokens != null) {
			// sub tokens
			for (int idx = 0; idx < subTokens.length; idx++) {
				// The original argument is passed on and normalized with the sub-token's own
				// setting, so each sub-token matches with its own case handling.
				if (subTokens[idx].contains(original)) return true;
			}
		}
	
		return false;
	}

	/**
	 * Checks whether this token or its enhancements starts with the specified <i>prefix</i>.
	 */
	public boolean startsWith(String prefix) {
		if (prefix == null) return false;
		
		String original = prefix;
		prefix = normalize(prefix, normalizeEnabled);
		
		if (normalizedTokens != null) {
			// own tokens
			for (int idx = 0; idx < normalizedTokens.length; idx++) {
				if (normalizedTokens[idx].startsWith(prefix)) return true;
			}
		}
		if (subTokens != null) {
			// sub tokens
			for (int idx = 0; idx < subTokens.length; idx++) {
				if (subTokens[idx].startsWith(original)) return true;
			}
		}

		return false;
	}
	
	/**
	 * Checks if this token is a prefix of the given one.
	 */
	public boolean isStartOf(String token) {
		if (token == null) return false;
		
		String original = token;
		token = normalize(token, normalizeEnabled);
		
		if (normalizedTokens != null) {
			// own tokens
			for (int idx = 0; idx < normalizedTokens.length; idx++) {
				// The argument must start with a stored token. An empty stored token, for example
				// from an all-blank input, therefore matches every string.
				if (token.startsWith(normalizedTokens[idx])) return true;
			}
		}
		if (subTokens != null) {
			// sub tokens
			for (int idx = 0; idx < subTokens.length; idx++) {
				if (subTokens[idx].isStartOf(original)) return true;
			}
		}
	
		return false;
	}

	public String[] getOriginalTokens() {
		// A clone is returned so callers cannot change the stored tokens. Sub-token tokens follow
		// in depth-first order.
		String[] result = (originalTokens != null) ? originalTokens.clone() : new String[0];
		
		if (subTokens != null) {
			for (int idx = 0; idx < subTokens.length; idx++) {
				String[] subTokens = this.subTokens[idx].getOriginalTokens();
				for (int idx2 = 0; idx2 < subTokens.length; idx2++) {
					result = ArrayUtil.addToArray(result, subTokens[idx2], new String[0]);
				}
			}
		}
		return result;
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuilder buf = new StringBuilder();
		
		String[] tokens = getOriginalTokens();
		for (int idx = 0; idx < tokens.length; idx++) {
			buf.append(tokens[idx]);
			if (idx != tokens.length - 1) buf.append("|");
		}
		
		return buf.toString();
	}
	
	/**
	 * Besides the case change, blanks, hyphens and underscores are always removed, even when
	 * toLower is false: "Foo-Bar_x" becomes "foobarx".
	 */
	private static final String normalize(String s, boolean toLower) {
        if (s == null) return "";
        
		s = s.trim();
		if (toLower) s = s.toLowerCase();
		
		s = StringUtil.remove(s, " ");
		s = StringUtil.remove(s, "-");
		s = StringUtil.remove(s, "_");
		
		return s;
	}
}
