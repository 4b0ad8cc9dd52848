package com.dordefen.shared.storage;

import com.dordefen.shared.util.MyMap;

import java.util.Map;

/**
 * Stores an object of some class in the settings: encode turns it into a map of storable values,
 * decode builds it back from that map. The signature names the translator in the XML.
 */
public abstract class MySettingsTranslator {
	public abstract String getSignature();

	public abstract boolean canEncode(Object o);

	public abstract Map encode(Object o);

	public abstract Object decode(MyMap map);
}
