/*
 * Shows toasts through the custom Toast class on the top activity reported by ActivityUtil.
 * Nothing is shown for empty text, for a zero resource id, or when there is no live activity.
 */
package com.galrafen.you.libs.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.galrafen.you.libs.custom.toast.Toast;

public class ToastUtil {

	/**
	 * The private constructor keeps this static helper from being instantiated.
	 */
	private ToastUtil() {
	}

	public static void show(String msg) {

		if (TextUtils.isEmpty(msg)) {
			return;
		}
		// -1：按文字长度自动选择时长
		showToastInner(msg, -1);
	}

	public static void show(String msg, int duration) {

		if (TextUtils.isEmpty(msg)) {
			return;
		}
		showToastInner(msg, duration);
	}

	public static void show(int id) {
		if (id == 0) {
			return;
		}
		Activity ba = ActivityUtil.getOptions().getTopActivity();
		if (ba != null && !ba.isDestroyed()) {
			String msg = ba.getResources().getString(id);
			showToastInner(msg, -1);
		}
	}

	private static void showToastInner(String msg, int duration) {
		// Any exception during activity lookup or display is caught and ignored.
		try {

			Activity ba = ActivityUtil.getOptions().getTopActivity();
			if (ba != null && !ba.isDestroyed()) {
				// 1 长，0 短；其他值按文字长度决定
				if(duration != 1 && duration != 0){
					if(msg.length() >  60){
						duration =  1;
					}else{
						duration =  0;
					}					
				}
				Toast.makeText(ba, msg, duration).show();
			}
		} catch (Exception e) {

		}
	}
}
