/*
 * Static helpers for the media pages' listeners: a grid cell's tag list holds the File at index 0
 * and its Gou at index 1, toggle flips one Gou and keeps Constants.counter in step, and
 * hasChecked, deleteChecked and leave walk every page's Gou list in Constants.gouMap. A delete
 * must call deleteChecked before leave, because leave clears every tagGou flag.
 */
package com.obbemex.phoneassistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.file.entity.Gou;
import com.obbemex.phoneassistant.utils.Constants;

import java.io.File;
import java.util.List;

/**
 * 旧版媒体管理四个页面（图片、音乐、视频、安装包）共用的勾选操作，作用于 Constants.gouMap。
 * 格子的 tag 是 ApkListAdapter 放的 [File, Gou, Integer]。
 */
final class MediaSelection {

	private MediaSelection() {
	}

	static File fileOf(View item) {
		// Index 0 of the tag is the File set by ApkListAdapter.getView.
		return (File) ((List<?>) item.getTag()).get(0);
	}

	/** 用指定类型打开格子里的文件 */
	static void open(Activity activity, View item, String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Uri.fromFile gives a file URI; the MIME type decides which apps are offered to view it.
		intent.setDataAndType(Uri.fromFile(fileOf(item)), type);
		activity.startActivity(intent);
	}

	/** 切换格子的勾选状态，勾选数记在 Constants.counter */
	static void toggle(View item, int uncheckedRes, int checkedRes) {
		Gou gou = (Gou) ((List<?>) item.getTag()).get(1);
		// Flipped first so the drawable and the counter follow the new state: checking adds 1,
		// unchecking subtracts 1.
		gou.tagGou = !gou.tagGou;
		gou.gou.setBackgroundResource(gou.tagGou ? checkedRes : uncheckedRes);
		Constants.counter += gou.tagGou ? 1 : -1;
	}

	static boolean hasChecked() {
		// No map yet means nothing can be checked.
		if (Constants.gouMap == null) {
			return false;
		}
		for (List<Gou> gous : Constants.gouMap.values()) {
			for (Gou gou : gous) {
				// Returns on the first checked item found on any page.
				if (gou.tagGou) {
					return true;
				}
			}
		}
		return false;
	}

	/** 删除所有勾选的文件 */
	static void deleteChecked() {
		for (List<Gou> gous : Constants.gouMap.values()) {
			for (Gou gou : gous) {
				if (gou.tagGou) {
					// The Gou entries stay in gouMap; DialogConfirmListener rescans afterwards.
					new File(gou.path).delete();
				}
			}
		}
	}

	/** 退出选择：隐藏勾选标记、清除勾选、隐藏删除和取消按钮 */
	static void leave(Activity activity, int deleteButtonId, int cancelButtonId) {
		for (List<Gou> gous : Constants.gouMap.values()) {
			for (Gou gou : gous) {
				gou.gou.setVisibility(View.INVISIBLE);
				gou.tagGou = false;
			}
		}
		// Reset to 0 to match, since every flag was just cleared.
		Constants.counter = 0;
		activity.findViewById(deleteButtonId).setVisibility(View.INVISIBLE);
		activity.findViewById(cancelButtonId).setVisibility(View.INVISIBLE);
	}
}
