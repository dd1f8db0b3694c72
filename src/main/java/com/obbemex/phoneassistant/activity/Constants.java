/*
 * Holds process-wide static Gou maps keyed by integer, a Gou list and a shared Context, all
 * starting as null.
 */
package com.obbemex.phoneassistant.activity;

import android.content.Context;

import com.file.entity.Gou;

import java.util.List;
import java.util.Map;

public class Constants {
	public static Map<Integer, List<Gou>> gouMap = null;
	public static Map<Integer, List<Gou>> modularMap = null;
	public static List<Gou> gouList = null;
	public static Context mcontext = null;
}
