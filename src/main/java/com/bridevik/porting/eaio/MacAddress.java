/*
 * Reads the primary and all MAC addresses from UUIDGen once at class load, formats them with
 * macToString and caches the results. The getters then return the cached values. Either one stays
 * null when UUIDGen gives nothing or an exception occurs.
 */
package com.bridevik.porting.eaio;

import com.dordefen.shared.util.Debug;

import java.util.Vector;

public final class MacAddress {
	private static String macAddress = null;

	private static Vector<String> allMacAddresses = null;

	static {
		try {
			Long uuidMacAddress = UUIDGen.getMacAddress();
			if (uuidMacAddress != null)
				macAddress = macToString(uuidMacAddress.longValue());

			Vector<Long> vMacAddresses = UUIDGen.getAllMacAddresses();
			if (vMacAddresses != null && vMacAddresses.size() > 0) {
				allMacAddresses = new Vector<String>();
				for (Long ma : vMacAddresses)
					allMacAddresses.add(macToString(ma));
			}
		} catch (Exception ex) {
			Debug.debug(ex);
		}
	}

	public static String getMacAddress() {
		return macAddress;
	}

	public static Vector<String> getAllMacAddresses() {
		return allMacAddresses;
	}

	// formats the low 48 bits as upper-case hex byte pairs separated by '-'
	public static String macToString(long mac) {

		StringBuffer b = new StringBuffer(17);
		// Twelve nibbles from bit 44 down cover the low 48 bits; a dash follows each byte except
		// the last. For example, 0x001A2B3C4D5E gives "00-1A-2B-3C-4D-5E".
		for (int i = 44; i >= 0; i -= 4) {

			int nibble = ((int) (mac >>> i)) & 0x0f;
			// Adding 0x37 maps 10 to 15 onto 'A' to 'F'; adding 0x30 maps 0 to 9 onto '0' to '9'.
			char nibbleChar = (char) (nibble > 9 ? (nibble + 0x37) : (nibble + 0x30));
			b.append(nibbleChar);
			if (((i & 0x07) == 0) && (i != 0)) {
				b.append('-');
			}
		}
		return b.toString();
	}

}
