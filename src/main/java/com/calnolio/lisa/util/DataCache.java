package com.calnolio.lisa.util;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A cache with a maximum size that keeps track of which entries to discard in which order.
 *
 * @param <K> the key type
 * @param <V> the type of cached data
 */
public class DataCache<K,V> {
	
	/** the cache content */
	private final Map<K, V> cache = new HashMap<>();
	
	/** the keys of the entries that are currently loading */
	private final Set<K> loadingKeys = new HashSet<>();
	
	/** the order to discard old entries */
	private Deque<K> keyOrder = new ArrayDeque<>();
	
	/** the data provider to load the cached data */
	private CacheDataProvider<K,V> dataProvider;

	/** the maximum size of content in the cache */
	private int maxSize = Integer.MAX_VALUE;
	
	/** the current size of content in the cache */
	private int currentSize;
	
	
	/**
	 * Creates a new {@link DataCache} instance
	 * 
	 * @param dataProvider the data provider to load cached values
	 * @param maxSize the maximum cache size
	 */
	public DataCache(CacheDataProvider<K,V> dataProvider, int maxSize) {
		// A maxSize of 0 or less means any entry with a positive size clears the cache on put.
		this.dataProvider = dataProvider;
		this.maxSize = maxSize;
	}
	
	
	/**
	 * Creates a new {@link DataCache} instance with no size limitation.
	 * 
	 * @param dataProvider the data provider to load cached values
	 */
	public DataCache(CacheDataProvider<K,V> dataProvider) {
		this.dataProvider = dataProvider;
	}
	
	
	/**
	 * Set a new {@link CacheDataProvider} to load cached values
	 * 
	 * @param dataProvider the new cache data provider
	 */
	public void setCacheDataProvider(CacheDataProvider<K,V> dataProvider) {
		this.dataProvider = dataProvider;
	}
	
	
	/**
	 * Get the cached data for the given key. Returns the value from the cache, if it is already
	 * there, otherwise creates a value in the cache by using the {@link CacheDataProvider},
	 * stores it in the cache and returns it.
	 * 
	 * @param key the key to retrieve cached data for
	 * @return the cached value
	 */
	public V getData(K key) throws IOException {
		// if the data is already in the cache, return it
		synchronized (cache) {
			// Waits while another thread loads this key, so each key is loaded by only one thread
			// at a time. The loop rechecks because notifyAll also wakes waiters on other keys.
			while (loadingKeys.contains(key)) {
				try {
					cache.wait();
				} catch (InterruptedException x) {
					// An interrupt ends the wait with an unchecked exception, and the key is not
					// loaded.
					throw new RuntimeException("Method 'getData' in DataCache failed: " + x);
				}
			}
			// A hit here does not move the key in keyOrder. Only get() refreshes its position.
			V res = cache.get(key);
			if (res != null) {
				return res;
			}
			// Marks the key before releasing the lock so that later callers for it wait instead of
			// loading it a second time.
			loadingKeys.add(key);
		}
		
		// The provider runs outside the lock, so other keys stay readable during a slow load.
		try {
			// otherwise we have to obtain the data
			V newData = dataProvider.loadData(key);
			// now put new data into cache
			synchronized (cache) {
				put(key, newData);
			}
			return newData;
		} finally {
			// Runs even if loadData throws, otherwise waiters would block forever. After a failed
			// load, a woken waiter finds no value and loads the key itself.
			synchronized (cache) {
				loadingKeys.remove(key);
				cache.notifyAll();
			}
		}
	}
	
	
	/**
	 * Get the data for the given key. Returns the cached value from the cache, if it is already
	 * there or returns {@code null} otherwise.
	 * 
	 * @param key the key to retrieve cached data for
	 * @return the cached value or {@code null}, if the value is not in the cache
	 */
	public V get(K key) {
		synchronized (cache) {
			V res = cache.get(key);
			if (res != null) {
				// Moves the key to the tail, which makes it the last candidate for eviction.
				keyOrder.remove(key);
				keyOrder.addLast(key);
			}
			return res;
		}
	}
	
	
	/**
	 * Puts the given data into the cache, identified by the given key. If no data can
	 * be stored because it is bigger than the maximum cache size, the cache is cleared for
	 * lack of better options. Otherwise old entries are deleted until the new content can be
	 * stored, and the cache size increased accordingly.
	 * 
	 * @param key the key to store the data under
	 * @param data the data to store in the cache
	 */
	public void put(K key, V data) {
		// The old value is taken out first so that its size is subtracted and the loop below
		// cannot evict the key being stored.
		V previous = cache.remove(key);
		if (previous != null) {
			keyOrder.remove(key);
			currentSize -= dataProvider.sizeOf(previous);
		}
		// An entry larger than maxSize empties the cache and is still stored. With maxSize 100, a
		// 150-size entry ends up alone with currentSize 150, and the next put evicts it.
		if (dataProvider.sizeOf(data) > maxSize) {
			cache.clear();
			keyOrder.clear();
			currentSize = 0;
		} else {
			// delete old entries if new entry does not fit completely
			while (currentSize + dataProvider.sizeOf(data) > maxSize) {
				// The head of keyOrder is the entry that was least recently stored or read through
				// get().
				K obsolete = keyOrder.removeFirst();
				V oldData = cache.remove(obsolete);
				currentSize -= dataProvider.sizeOf(oldData);
			}
		}
		cache.put(key, data);
		currentSize += dataProvider.sizeOf(data);
		keyOrder.addLast(key);
	}
	
	
	/**
	 * Deletes an entry from the cache if it exists. The key must not be currently loading.
	 * Returns {@code true} if an entry was indeed deleted, and {@code false} otherwise.
	 * 
	 * @param key the key for the entry to delete
	 * @return {@code true} if an entry was deleted, {@code false} otherwise
	 */
	public boolean remove(K key) {
		synchronized (cache) {
			// The assertion only runs when assertions are enabled.
			assert !loadingKeys.contains(key) : "removing cache entry before data was loaded!";
			keyOrder.remove(key);
			V removed = cache.remove(key);
			if (removed != null) {
				currentSize -= dataProvider.sizeOf(removed);
			}
			return removed != null;
		}
	}
	
	
	/**
	 * Removes all entries from the cache and resets the cache size.
	 */
	public void clear() {
		// loadingKeys is left untouched, so loads in progress still store their results after a
		// clear.
		cache.clear();
		currentSize = 0;
		keyOrder.clear();
	}
	
	
	/**
	 * An interface to load and return cached data by keys, as well as to measure their size.
	 * 
	 * @param <K> the key type
	 * @param <T> the type of data to be cached
	 */
	public static interface CacheDataProvider<K, T> {
		
		/**
		 * Load the data for the given key so it can be stored in the cache.
		 * 
		 * @param key the cached value's key
		 * @return the stored value
		 */
		public T loadData(K key) throws IOException;
		
		/**
		 * Returns the 'size' of the given value, which might be the memory size or something else
		 * that can be used to limit the number of 'elements' in the cache. An estimate of the
		 * number of contained elements might be useful
		 * 
		 * @param value the value to return the size of
		 * @return the size or number of contained elements
		 */
		public int sizeOf(T value);
		
	}
	
}
