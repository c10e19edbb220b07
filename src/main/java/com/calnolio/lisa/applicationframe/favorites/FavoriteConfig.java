package com.calnolio.lisa.applicationframe.favorites;

import com.calnolio.lisa.util.CollectionUtil;
import com.calnolio.lisa.widgets.LNKeyStroke;

import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ln.base_util.LNStringTokenizer;
import ln.base_util.Util;

/**
 * Ordered list of favorites; the position sets the hot key, and persisted strings in versions 1 to
 * 3 are read.
 */
public final class FavoriteConfig implements Serializable
{
	/**
	 * Maximum number of hot keys that Lisa is able to provide.
	 */
	public static final int MAX_HOT_KEYS_FAVORITES = 9;

	private static final int MIN_HOT_KEY_NUMBER = 1;

	private static final int MAX_HOT_KEY_NUMBER = 9;

	private static final String VERSION_1 = "1.0";
	private static final String VERSION_2 = "2.0";
	private static final String VERSION_3 = "3.0";
	private static final String SEPARATOR = "|";
	private static final String LEGACY_SEPARATOR = "#";
	private final List<Favorite> favorites = new ArrayList<Favorite>();
	private boolean favoriteEditingEnabled;

	public FavoriteConfig(Favorite... fav)
	{
		this(true, fav);
	}

	public FavoriteConfig(boolean favoriteEditingEnabled, Favorite... fav)
	{
		if(fav != null)
		{
			this.favorites.addAll(Arrays.asList(fav));
		}
		this.favoriteEditingEnabled = favoriteEditingEnabled;
	}

	/**
	 * Copy constructor.
	 * @param config the FavoriteConfig to be copied.
	 */
	public FavoriteConfig(FavoriteConfig config)
	{
		this.favorites.addAll(config.favorites);
		this.favoriteEditingEnabled = config.favoriteEditingEnabled;
	}

	/**
	 * A null string yields an empty config with editing enabled; an unknown version throws
	 * IllegalArgumentException.
	 */
	public FavoriteConfig(String persistentForm)
	{
		parsePersistent(persistentForm);
	}

	public boolean isFavoriteEditingEnabled()
	{
		return favoriteEditingEnabled;
	}

	public List<Favorite> getAllFavorites()
	{
		return CollectionUtil.unmodifiableList(favorites);
	}

	/**
	 * @return <code>true</code> if this configurations contains at least a single
	 * favorite and <code>false</code> otherwise.
	 */
	public boolean hasFavorites()
	{
		return !favorites.isEmpty();
	}

	/**
	 * @param key the key of a favorite
	 * @return <code>true</code> if this configurations contains the favorite item
	 * identified by <code>key</code> and <code>false</code> otherwise.
	 */
	public boolean hasFavoriteKey(String key)
	{
		return getFavoriteByKey(key) != null;
	}

	/**
	 * Linear search; the first match wins. Any favorite whose getKey returns null makes this
	 * throw.
	 */
	public Favorite getFavoriteByKey(String key)
	{
		for(Favorite f: favorites)
		{
			if(f.getKey().equals(key))
			{
				return f;
			}
		}
		return null;
	}

	/**
	 * Adds <code>favorite</code> to the list of favorites.
	 * @param favorite the favorite to be added.
	 * @return a new FavoriteConfig copy with the added favorite.
	 */
	public FavoriteConfig addFavorite(Favorite favorite)
	{
		// Changes are made on a copy, leaving this instance unchanged. Duplicates are not rejected
		// here.
		FavoriteConfig cfg = new FavoriteConfig(this);
		cfg.favorites.add(favorite);
		return cfg;
	}

	/**
	 * Removes <code>favorite</code> from the list of favorites, if
	 * <code>favorite</code> is auto-removable.
	 * @param favorite the favorite to be removed.
	 * @return a new FavoriteConfig copy without the removed favorite.
	 */
	public FavoriteConfig removeFavorite(Favorite favorite)
	{
		return removeFavorite(favorite, false);
	}

	/**
	 * Removes <code>favorite</code> from the list of favorites, if
	 * <code>favorite</code> is auto-removable or if <code>forceRemoval</code> is true.
	 * @param forceRemoval whether the favorite shall be removed even if it is not marked
	 * as auto-removable.
	 * @param favorite the favorite to be removed.
	 * @return a new FavoriteConfig copy without the removed favorite.
	 */
	public FavoriteConfig removeFavorite(Favorite favorite, boolean forceRemoval)
	{
		if(favorite.isAutoRemovable() || forceRemoval)
		{
			FavoriteConfig cfg = new FavoriteConfig(this);
			// Removes only the first equal entry, which moves every later favorite up one hot key.
			cfg.favorites.remove(favorite);
			return cfg;
		}
		else
		{
			return this; // this favorite should not be removed automatically
		}
	}

	/**
	 * Returns the hot key associated with the given <code>favorite</code>.
	 * @param favorite the favorite.
	 * @return the associated hot key of the given <code>favorite</code>, or <code>null</code> if
	 * not hot key is available.
	 */
	public LNKeyStroke getKeyStrokeForFavorite(Favorite favorite)
	{
		// The list index is 0-based and hot keys are 1-based; a missing favorite gives 0, which is
		// out of range.
		int hotKeyNumber = favorites.indexOf(favorite) + 1;

		if(isHotKeyNumber(hotKeyNumber))
		{
			return LNKeyStroke.createShortCut(KeyEvent.VK_0 + hotKeyNumber);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns the hot key number associated with the given <code>favorite</code>.
	 * @param favorite the favorite.
	 * @return the associated hot key number of the given <code>favorite</code>, or
	 * <code>null</code> if not hot key is available.
	 */
	public Integer getHotKeyNumberForFavorite(Favorite favorite)
	{
		// Same index mapping as getKeyStrokeForFavorite: the first favorite gets 1 and the tenth
		// or later gets null.
		int hotKeyNumber = favorites.indexOf(favorite) + 1;

		if(isHotKeyNumber(hotKeyNumber))
		{
			return hotKeyNumber;
		}
		else
		{
			return null;
		}
	}

	public String toPersistent()
	{
		// Always written in the newest format, e.g. "3.0|true|TYPE=key|".
		return VERSION_3 + SEPARATOR + serialize();
	}

	private boolean isHotKeyNumber(int key)
	{
		return key >= MIN_HOT_KEY_NUMBER && key <= MAX_HOT_KEY_NUMBER;
	}

	private String serialize()
	{
		StringBuilder sb = new StringBuilder();

		// The flag comes first because every parser reads it as the first token after the version.
		sb.append(favoriteEditingEnabled);
		sb.append(SEPARATOR);

		for(Favorite fav : favorites)
		{
			// Each entry ends with the separator, so the string ends with "|", and parseVersion3
			// relies on this.
			sb.append(fav.getType());
			sb.append("=");
			sb.append(fav.toPersistent());
			sb.append(SEPARATOR);
		}
		return sb.toString();
	}

	private void parsePersistent(String persistentForm)
	{
		if(persistentForm == null)
		{
			favoriteEditingEnabled = true;
			return;
		}

		LNStringTokenizer st = new LNStringTokenizer(persistentForm, SEPARATOR);
		// The first token is the format version.
		String token = st.nextToken();
		switch (token)
		{
			case VERSION_1:
				parseVersion1(st);
				break;

			case VERSION_2:
				parseVersion2(st);
				break;

			case VERSION_3:
				parseVersion3(st);
				break;

			default:
				throw new IllegalArgumentException("Could not parse: " + persistentForm); //$NON-NLS-1$
		}
	}

	private void parseVersion3(LNStringTokenizer st)
	{
		favoriteEditingEnabled = Boolean.valueOf(st.nextToken());
		// The leading separator is put back so that the first entry also matches the "|TYPE="
		// pattern.
		String persistentForm = SEPARATOR + st.getRestString();
		StringBuilder sb = new StringBuilder();

		FavoriteType[] types = FavoriteType.values();
		for(int i = 0; i < types.length; i++)
		{
			// Builds an alternation of escaped "|TYPE=" pieces, one for each enum constant.
			sb.append("\\");
			sb.append(SEPARATOR);
			sb.append(types[i].name());
			sb.append("=");
			if(i < types.length - 1)
			{
				sb.append(SEPARATOR);
			}
		}
		Pattern p = Pattern.compile(sb.toString());
		Matcher m = p.matcher(persistentForm);

		if(m.find())
		{
			int index = m.start();

			// Each entry runs from its "|TYPE=" match to the next match or to the trailing
			// separator.
			while(index < persistentForm.length() - 1)
			{
				String value = m.group();
				// Drops the leading "|" and the trailing "=", which leaves the enum name.
				FavoriteType favoriteType = FavoriteType.valueOf(value.substring(1, value.length() - 1));

				int nextIndex;
				if(m.find())
				{
					nextIndex = m.start();
				}
				else
				{
					// length minus 1 skips the final "|" written by serialize.
					nextIndex = persistentForm.length() - 1;
				}

				// A key that contains "|TYPE=" would be split at that point.
				String key = persistentForm.substring(index + value.length(), nextIndex);
				key = renameLegacyKey(key);
				favorites.add(favoriteType.createFavorite(key));
				index = nextIndex;
			}
		}
	}

	/**
	 * @param key the persistent key used for this favorite
	 * @return the renamed key
	 */
	private String renameLegacyKey(String key)
	{
		// Maps a key that has since been renamed so that old configs still resolve.
		if(Util.equals(key, "currencySection_"))
		{
			return "currency2Section_";
		}
		return key;
	}

	private void parseVersion2(LNStringTokenizer st)
	{
		favoriteEditingEnabled = Boolean.valueOf(st.nextToken());

		while(st.hasMoreTokens())
		{
			String sectionKey = st.nextToken();
			sectionKey = renameLegacyKey(sectionKey);
			// Blank tokens, such as one produced by the trailing separator, are skipped.
			if(!sectionKey.trim().isEmpty())
			{
				SectionKeyFavorite fav = new SectionKeyFavorite(sectionKey);
				favorites.add(fav);
			}
		}
	}

	/**
	 * Version 1 stores "key#order" tokens, and favorites are sorted by the order number.
	 */
	private void parseVersion1(LNStringTokenizer st)
	{
		final List<String> keys = new ArrayList<String>();
		final Map<String, Integer> keyToOrderMap = new HashMap<String, Integer>();
		favoriteEditingEnabled = Boolean.valueOf(st.nextToken());

		// key# index#
		while(st.hasMoreTokens())
		{
			String token = st.nextToken();
			LNStringTokenizer t = new LNStringTokenizer(token, LEGACY_SEPARATOR);
			// An empty token ends parsing; tokens after it are ignored.
			if(!t.hasMoreTokens())
			{
				break;
			}
			String key = t.nextToken();
			key = renameLegacyKey(key);
			// A repeated key keeps its last order value; a non-numeric order throws
			// NumberFormatException.
			keyToOrderMap.put(key, Integer.parseInt(t.nextToken()));
		}
		keys.addAll(keyToOrderMap.keySet());
		Collections.sort(keys, new Comparator<String>(){
			@Override
			public int compare(String key1, String key2)
			{
				// Subtraction works because the order values are small indices.
				return keyToOrderMap.get(key1) - keyToOrderMap.get(key2);
			}
		});

		for(String key : keys)
		{
			favorites.add(new SectionKeyFavorite(key));
		}
	}
}
