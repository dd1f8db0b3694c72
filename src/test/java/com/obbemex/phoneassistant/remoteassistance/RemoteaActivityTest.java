/*
 * Starts the remote-assistance screen on a free loopback port and talks to its listener as a phone
 * would. It checks that a six-digit code is shown and kept in preferences, and that the address
 * hint names a local interface or shows the failure text. A wrong code must be answered ERROR and
 * the right one OK, each with a matching status line, and a second start must reuse the code.
 */
package com.obbemex.phoneassistant.remoteassistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.remoteassistance.config.ConnectionConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class RemoteaActivityTest {

	/**
	 * Polls for up to 5 seconds (250 rounds of 20 ms) and fails with the last text as its message.
	 */
	private static void waitForText(TextView view, String part) throws InterruptedException {
		for (int i = 0; i < 250 && !view.getText().toString().contains(part); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(view.getText().toString(), view.getText().toString().contains(part));
	}

	/** Sends a code to the TV's listener on loopback, as the phone app does, and returns its answer. */
	private static String sendCode(int port, String code) throws Exception {
		// A refused connection means the listener is not bound yet. The socket is closed and the
		// attempt retried every 50 ms, and the exception is rethrown after 102 refusals. Other
		// failures, such as the 1000 ms connect timeout, propagate at once.
		for (int i = 0;; i++) {
			Socket s = new Socket();
			try {
				s.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 1000);
			} catch (ConnectException e) {
				s.close();
				if (i > 100) {
					throw e;
				}
				Thread.sleep(50);
				continue;
			}
			// The code goes out as one UTF-8 line, and the answer is the first line read back.
			s.getOutputStream().write((code + "\n").getBytes("UTF-8"));
			String answer = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8")).readLine();
			s.close();
			return answer;
		}
	}

	@Test
	public void codeKeptPairingShowsAddressListenerChecksCode() throws Exception {
		// Binding port 0 and closing it yields a port that is free at that moment for the
		// activity's listener to take.
		ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = probe.getLocalPort();
		probe.close();
		ConnectionConfig.listenHost = "127.0.0.1";
		ConnectionConfig.listenPort = port;

		ActivityController<RemoteaActivity> c = Robolectric.buildActivity(RemoteaActivity.class).setup();
		RemoteaActivity a = c.get();
		String code = ((TextView) a.findViewById(R.id.textview_code)).getText().toString();
		assertTrue(code, code.matches("\\d{6}"));
		assertEquals(code, a.getSharedPreferences("niuTV", 0).getString("code", null));

		TextView tips1 = (TextView) a.findViewById(R.id.tv_tips1);
		TextView tips2 = (TextView) a.findViewById(R.id.tv_tips2);
		for (int i = 0; i < 250 && tips1.getText().length() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (a.localAddress != null) {
			assertTrue(tips1.getText().toString().contains(a.localAddress + ":" + port));
			assertNotNull(NetworkInterface.getByInetAddress(InetAddress.getByName(a.localAddress)));
		} else {
			assertEquals("获取电视地址失败，请检查网络设置", tips1.getText().toString());
		}

		// Changes only the last digit, wrapping 9 to 0, so 482719 becomes 482710.
		String wrong = code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10);
		assertEquals("ERROR", sendCode(port, wrong));
		waitForText(tips2, "验证码错误：127.0.0.1");
		assertEquals("OK", sendCode(port, code));
		waitForText(tips2, "手机已接入：127.0.0.1");
		assertEquals(1, a.state);
		c.pause().stop().destroy();

		// a later start shows the same code
		ActivityController<RemoteaActivity> c2 = Robolectric.buildActivity(RemoteaActivity.class).setup();
		assertEquals(code, ((TextView) c2.get().findViewById(R.id.textview_code)).getText().toString());
		c2.pause().stop().destroy();
	}
}
