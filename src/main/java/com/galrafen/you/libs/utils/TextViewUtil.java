/*
 * Shows or hides an indicator view depending on whether a TextView's last line is ellipsized,
 * deferring the check until the view has been laid out.
 */
package com.galrafen.you.libs.utils;

import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class TextViewUtil {
	public static void setEllipsisView(final TextView textView, final View showEllipsisView) {
		setEllipsisView(textView, showEllipsisView, true);
	}

	public static void setEllipsisView(final TextView textView, final View showEllipsisView, final boolean isToEnd) {
		// Posting waits for layout; before layout getLayout is null, and then nothing changes.
		textView.post(new Runnable() {
			public void run() {
				// 获取当前的Layout
				Layout textViewLayout = textView.getLayout();
				if (textViewLayout != null) {
					final int ellipsisViewVisible = textViewLayout.getEllipsisCount(textView.getLineCount() - 1) > 0 ? View.VISIBLE : View.GONE;
					showEllipsisView.setVisibility(ellipsisViewVisible);

					// The check reads the current layout first; the ellipsize mode is set only
					// afterward.
					if (isToEnd) {
						textView.setEllipsize(TextUtils.TruncateAt.END);
					} else {
						textView.setEllipsize(null);
					}
				}
			}
		});
	}
}
