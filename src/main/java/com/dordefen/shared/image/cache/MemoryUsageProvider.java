package com.dordefen.shared.image.cache;

/**
 * A cache element that can tell how much memory it holds.
 */
public interface MemoryUsageProvider {
}
