package com.bridevik.imaging.adapter2;

import java.util.ArrayList;

import javax.imageio.ImageReader;

/**
 * a cache for image readers to avoid the cost of looking up
 * and creating reader plug-ins for every image
 *
 */
public abstract class ImageReaderCache {
	/**
	 * Holds idle readers only, shared by every thread; it is touched only inside the synchronized
	 * static methods.
	 */
	static ArrayList<Reader> readers = new ArrayList<Reader>();
	
	/**
	 * get a cached reader based on a signature, removing it from the cache
	 */
	public static synchronized Reader getReader(String signature) {
		// The first match, ignoring case, is removed before it is returned, so one reader never
		// goes to two callers. Null means nothing matched and the caller must build its own.
		for (int i = 0; i < readers.size(); i++) {
			final Reader reader = readers.get(i);

			if (reader.getSignature().equalsIgnoreCase(signature)) {
				readers.remove(reader);
				return reader;
			}
		}

		return null;
	}
	
	/**
	 * release a reader back to the cache
	 */
	public synchronized static void releaseReader(final Reader reader) {
		if ((reader != null) && (reader.getReader() != null)) {
			// Reset first so a cached reader carries no input or listeners from its last user.
			reader.getReader().reset();
			
			if (!reader.doCache()) {
				reader.getReader().dispose();
				return;
			}

			// The per-signature cap applies only once more than 10 readers are held. A 7th reader
			// for a signature that already has 6 entries is disposed, not added.
			if (readers.size() > 10) {
				int counter = 0;

				for (int i = 0; i < readers.size(); i++) {
					if (readers.get(i).getSignature().equalsIgnoreCase(reader.getSignature())) {
						counter++;
						
						if (counter > 5) {
							reader.getReader().dispose();
							return;
						}
					}
				}
			}

			readers.add(reader);
		}
	}
	
	/** <reader> class for this cache */
	public static class Reader {
		ImageReader reader = null;
		String      signature = "";
		boolean     doCache = true;
		
		public Reader(final ImageReader reader, final String signature, final boolean doCache) {
			this.reader     = reader;
			this.signature  = signature;
			this.doCache    = doCache;
		}
		
		public String getSignature() {
			return signature;
		}
		
		public ImageReader getReader() {
			return reader;
		}
		
		public boolean doCache() {
			return doCache;
		}
	}
}
