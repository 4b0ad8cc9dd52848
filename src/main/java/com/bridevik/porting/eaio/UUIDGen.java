package com.bridevik.porting.eaio;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Reads the hardware (MAC) addresses of the machine's network interfaces.
 */
public final class UUIDGen
{
	private UUIDGen()
	{
	}

	/**
	 * @return the address of the first interface that has one, or null
	 */
	public static Long getMacAddress() throws SocketException
	{
		Vector<Long> all = getAllMacAddresses();
		return all.isEmpty() ? null : all.get(0);
	}

	/**
	 * @return the 48-bit addresses of all interfaces that have one, loopback excluded
	 */
	public static Vector<Long> getAllMacAddresses() throws SocketException
	{
		Vector<Long> result = new Vector<Long>();
		Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
		while (interfaces != null && interfaces.hasMoreElements())
		{
			NetworkInterface networkInterface = interfaces.nextElement();
			byte[] address = networkInterface.isLoopback() ? null : networkInterface.getHardwareAddress();
			if (address != null && address.length == 6)
			{
				long mac = 0;
				for (int i = 0; i < address.length; i++)
					mac = (mac << 8) | (address[i] & 0xff);
				result.add(Long.valueOf(mac));
			}
		}
		return result;
	}
}
