/*
 * Serves phone connections one at a time on the listen address. Each connection is read for one
 * line, answered, reported to the handler and closed before the next one is accepted.
 */
package com.obbemex.phoneassistant.remoteassistance.thread;

import android.os.Handler;

import com.obbemex.phoneassistant.remoteassistance.RemoteaActivity;
import com.obbemex.phoneassistant.remoteassistance.config.ConnectionConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * 等待手机接入：手机发来一行验证码，与 ConnectionConfig.verifyCode 相同则回 "OK" 并通知页面
 * （what 1，obj 为手机地址），否则回 "ERROR"（what 2）。端口已被占用时直接结束；页面销毁后停止监听。
 */
public class ListenerThread extends Thread {
	private Handler handler;
	private RemoteaActivity activity;

	public ListenerThread(Handler handler, RemoteaActivity activity) {
		this.handler = handler;
		this.activity = activity;
		setDaemon(true);
	}

	@Override
	public void run() {
		ServerSocket server = null;
		try {
			server = new ServerSocket();
			// Address reuse takes effect only if it is set before bind; it lets a restarted
			// listener rebind a port still held in TIME_WAIT.
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(ConnectionConfig.listenHost, ConnectionConfig.listenPort));
			// accept waits at most one second, so the loop checks isDestroyed about once a second
			// even when no phone connects.
			server.setSoTimeout(1000);
			while (!activity.isDestroyed()) {
				Socket socket;
				try {
					socket = server.accept();
				} catch (SocketTimeoutException e) {
					continue;
				}
				try {
					// A phone that connects but sends no line times out after five seconds; the
					// exception is caught below and only that connection is dropped.
					socket.setSoTimeout(5000);
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
					String code = in.readLine();
					OutputStream out = socket.getOutputStream();
					String phone = socket.getInetAddress().getHostAddress();
					// trim lets the phone end the line with spaces or a carriage return; a stream
					// closed before any line gives null, which counts as a wrong code.
					if (code != null && code.trim().equals(ConnectionConfig.verifyCode)) {
						out.write("OK\n".getBytes("UTF-8"));
						handler.obtainMessage(1, phone).sendToTarget();
					} else {
						out.write("ERROR\n".getBytes("UTF-8"));
						handler.obtainMessage(2, phone).sendToTarget();
					}
					out.flush();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					socket.close();
				}
			}
		} catch (Exception e) {
			// java.net.BindException: an earlier listener still holds the port
			e.printStackTrace();
		} finally {
			if (server != null) {
				try {
					server.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
