package com.dordefen.shared.image.cache;

import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.Shutdown;

import java.util.Hashtable;
import java.util.Vector;

/**
 * TODO implement a faster listing
 * 
 */
public abstract class GenericCache implements Shutdown.Listener {
	/**
	 * Compared by string value, so two keys built from the same path find the same entry.
	 */
	static public class HashKey {
		private final String value;
		public HashKey(String s) {
			value = s;
		}
		@Override
		public String toString() {
			return value;
		}
		@Override
		public boolean equals(Object o) {
			boolean result;
			if(o == null){
				result = false;
			}else if (!(o instanceof HashKey)) {
				result = false;
			} else {
				HashKey other = (HashKey) o;
				result = value.equals(other.value);
			}
			return result;
		}
		@Override
		public int hashCode() {
			return value.hashCode();
		}
	}

	/** a counter of all Cache keys in this virtual machine */
	public static long numerator = 0;

	/** the keys in order of use, least recently used first */
	private Vector cache_order = new Vector();

	/** our local cache */
	protected Hashtable cache = new Hashtable();

	public GenericCache() {
		//register for the shutdown event
		Shutdown.add(this);
	}

	public GenericCache(int max_cache_size) {
		setCacheSize(max_cache_size);

		//register for the shutdown event
		Shutdown.add(this);
	}

	/** the debug flag */
	private boolean debug = false;

	public void setDebug(boolean b) {
		debug = b;
	}

	/**
	 * Each call returns a new key by appending the next value of the shared counter.
	 */
	public HashKey getKey() {
		String result = "key_8643590_" + numerator++;
		return new HashKey(result);
	}

	/**
	 * A hit moves the key to the end of cache_order, making it the most recently used and the last
	 * to be purged.
	 */
	public Object getFromCacheByKey(HashKey key) {
		Object item = cache.get(key);
		if (item != null) {
			if (debug) {
				Debug.debug("cache hit key", key);
			}
			//move it down to the end to keep from purging, just before removal
			cache_order.removeElement(key);
			cache_order.addElement(key);
		} else {
			if (debug) {
				Debug.debug("cache missed key", key);
			}

			if (debug) {
				Vector keys = new Vector(cache.keySet());
				Debug.debug("cache missed cache", keys);
			}
		}
		return item;
	}

	/** default of 40 elements in the cache */
	public static final int DEFAULT_CACHE_SIZE = 40;

	/**
	 * maximum number of items for the cache
	 */
	private int max_cache_size = DEFAULT_CACHE_SIZE;

	/**
	 * Set the maximum number of items for the cache.<br>
	 * Default is <code>DEFAULT_CACHE_SIZE</code> items
	 * 
	 * @param i
	 */
	public void setCacheSize(int i) {
		// Negative sizes become 0, and a size of 0 purges every entry as soon as it is added.
		max_cache_size = Math.max(0, i);
	}

	public void removeFromCacheByKey(HashKey key) {
		cache.remove(key);
		cache_order.removeElement(key);
	}

	/**
	 * Drops keys from the front, the least recently used, until at most max_cache_size remain. For
	 * example, 42 keys with a limit of 40 removes the two oldest.
	 */
	protected final void cleanCache() {
		if (cache_order.size() > max_cache_size) {

			while (cache_order.size() > max_cache_size) {
				Object o = cache_order.elementAt(0);
				cache_order.removeElementAt(0);
				cache.remove(o);
			}
			Debug.purge_memory();
		}
	}

	public void debugCacheSize(String msg) {
		System.out.println(msg + " " + "cache_order.size(): " + cache_order.size() + " cache.values.size(): "
			+ cache.values().size() + " cache.keySet().size(): " + cache.keySet().size() + " max_cache_size: "
			+ max_cache_size);
	}

	/**
	 * A null item removes the key instead of storing it.
	 */
	public void addToCacheByKey(HashKey key, Object item) {
		if (item == null) {
			cache_order.removeElement(key);
			cache.remove(key);
		} else {
			cache.put(key, item);
			cache_order.removeElement(key);
			cache_order.addElement(key);
		}
		cleanCache();
	}

	/**
	 * Removes the least recently used entry; false when the cache is empty.
	 */
	protected final boolean removeEldest() {
		if (cache_order.isEmpty()) return false;
		cache.remove(cache_order.remove(0));
		return true;
	}

	public void clear() {
		cache_order.clear();
		cache.clear();
	}
}
