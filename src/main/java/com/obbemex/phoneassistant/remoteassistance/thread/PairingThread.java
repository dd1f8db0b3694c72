/*
 * Takes the first IPv4 address that is not loopback, scanning interfaces and their addresses in
 * the order the system lists them. An exception during the scan is logged and treated as no
 * address.
 */
package com.obbemex.phoneassistant.remoteassistance.thread;

import android.os.Handler;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 取得电视在局域网中的地址，交给配对页面显示（what 1，obj 为地址；取不到时 what 0）
 */
public class PairingThread extends Thread {
	private Handler handler;

	public PairingThread(Handler handler) {
		this.handler = handler;
		setDaemon(true);
	}

	@Override
	public void run() {
		String address = null;
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			// nis can be null when the system reports no interfaces; the outer loop also stops as
			// soon as the inner loop has found an address.
			while (address == null && nis != null && nis.hasMoreElements()) {
				NetworkInterface ni = nis.nextElement();
				Enumeration<InetAddress> addrs = ni.getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
						address = addr.getHostAddress();
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (address == null) {
			handler.sendEmptyMessage(0);
		} else {
			handler.obtainMessage(1, address).sendToTarget();
		}
	}
}
