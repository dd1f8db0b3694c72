/*
 * Process-wide static settings read by the pairing display, the listener socket and the result
 * handlers.
 */
package com.obbemex.phoneassistant.remoteassistance.config;

/**
 * 远程助手的连接配置
 */
public class ConnectionConfig {
	/** 1: 电视端（被控端） */
	public static int mode;
	/** 手机接入时要核对的6位验证码 */
	public static String verifyCode = "";
	/** 电视端监听手机接入的地址和端口 */
	public static String listenHost = "0.0.0.0";
	public static int listenPort = 9898;
}
