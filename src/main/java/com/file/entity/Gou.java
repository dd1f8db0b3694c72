/*
 * Mutable record for one checkable file: name, path, its check-mark ImageView and a checked flag.
 */
package com.file.entity;

import android.widget.ImageView;

/**
 * 可勾选的文件项
 */
public class Gou {
	public String displayName;
	public String path;
	public ImageView gou;
	public boolean tagGou;
}
