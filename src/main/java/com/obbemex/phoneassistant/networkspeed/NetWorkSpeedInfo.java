/*
 * Plain holder of download figures; ReadFile's timer writes speed as bytes read over one second,
 * and NetworkSpeed reads it.
 */
package com.obbemex.phoneassistant.networkspeed;

public class NetWorkSpeedInfo {

	/** 实时的网络速度 */
	public long speed = 0;
	/** 已经下载完成的 */
	public long hadFinishedBytes = 0;
	/** 数据总大小 */
	public long totalBytes = 1024;
	/** 当前的网络类型 */
	public int networkType = 0;
	/** 下载进度百分比 */
	public int downloadPercent = 0;
}
