/*
 * Builds a short text naming this machine's network address, as "ip hostname". It returns the
 * first address on a non-loopback interface that URIHost accepts. If there is none, it falls back
 * to the local host address, and if that lookup fails it returns an "Unknown host" message.
 */
package com.calnolio.lisa.config;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

import ln.base_data.InvalidDataException;
import ln.base_data.text.URIHost;

public class LocalIPInformationUtil {

	/**
	 * Only static helpers; with assertions enabled, instantiating this class fails.
	 */
	private LocalIPInformationUtil() {
		assert false: "snh: not meant to be instantiated!";
	}

	public static String createLocalIPInformation() {
		try {
			Enumeration<NetworkInterface> interfaceEnum = NetworkInterface.getNetworkInterfaces();
			while(interfaceEnum.hasMoreElements()) {
				final NetworkInterface iface = interfaceEnum.nextElement();
				if(!iface.isLoopback()) {
					final Enumeration<InetAddress> addrEnum = iface.getInetAddresses();
					while(addrEnum.hasMoreElements()) {
						final InetAddress address = addrEnum.nextElement();
						try {
							// Used only as a check: an address URIHost rejects throws and is
							// skipped.
							URIHost.tryValueOf(address.getHostAddress());
							return describeAddress(address);
						}
						catch(InvalidDataException ex) {
							// obviously invalid
						}
					}
				}
			}
		}
		catch(SocketException ex) {
			// ignore
		}

		// Reached when no interface gave an accepted address or when listing the interfaces
		// failed.
		try {
			return describeAddress(InetAddress.getLocalHost());
		}
		catch(UnknownHostException ex) {
			return "Unknown host " + ex.getMessage();
		}
	}

	private static String describeAddress(InetAddress address) {
		String hostname = address.getHostName();
		String ip = address.getHostAddress();

		if(hostname == null) {
			hostname = "";
		}
		if(ip == null) {
			ip = "No IP";
		}
		return (ip + " " + hostname).trim();
	}
}
