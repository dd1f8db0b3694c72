/*
 * Integer codes for player states: NOFILE is negative, INVALID is zero, and the active states
 * count up from 1.
 */
package com.obbemex.dlna.player;

public class PlayState {


	public static final int MPS_INVALID = 0;
	public static final int MPS_NOFILE = -1;
	public static final int MPS_PLAYING = 1;
	public static final int MPS_PAUSE = 2;
	public static final int MPS_STOP = 3;
	public static final int MPS_PARESYNC = 4;		// 等待准备完毕
	public static final int MPS_PARECOMPLETE = 5;	// 准备完毕
}
