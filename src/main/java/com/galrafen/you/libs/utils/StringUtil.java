/*
 * Static string helpers for character-set checks, width-weighted counting, formatting, clipboard
 * access, label appending and joining. The methods are independent and keep no state. getWordCount
 * and formatLeftHint work in the same unit, where a character outside 0x00 to 0xFF counts as two.
 */
package com.galrafen.you.libs.utils;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	/**
	 * Returns true only when the text holds nothing but ASCII letters and CJK ideographs from
	 * U+4E00 to U+9FA5. It strips every other character and compares the result with the input, so
	 * any removal makes them differ. An empty string returns true.
	 */
	public static boolean isValidString(String string) {
		// 判断特殊字符
		String regEx = "[^a-zA-Z\u4e00-\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(string);
		String after = m.replaceAll("");
		return after.trim().equals(string);
	}

	/**
	 * Uses the same strip-and-compare test as isValidString, with ASCII letters and digits as the
	 * allowed set: "ab12" passes, "ab 12" fails.
	 */
	public static boolean isLettersOrDigits(String string) {
		// 判断特殊字符
		String regEx = "[^0-9a-zA-Z]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(string);
		String after = m.replaceAll("");
		return after.trim().equals(string);
	}

	/**
	 * Counts width rather than length: each character outside 0x00 to 0xFF is replaced by two
	 * asterisks before measuring, so "ab中" gives 4.
	 */
	public static int getWordCount(String s) {
		if (s == null) {
			return 0;
		}
		s = s.replaceAll("[^\\x00-\\xff]", "**");
		return s.length();
	}

	/**
	 * Halves both numbers with integer division to turn width units back into characters; count 7
	 * and max 40 give "3/20".
	 */
	public static String formatLeftHint(int count, int max) {
		int unit = max / 2;
		String countStr = "" + (count / 2);
		String maxStr = "" + unit;
		return "" + countStr + "/" + maxStr;
	}

	public static String format(String string, Object... args) {
		return String.format(string, args);
	}

	public static String format(Context context, int id, Object... args) {
		String format = context.getResources().getString(id);
		return String.format(format, args);
	}

	/**
	 * Below API 11 the older text clipboard is used, otherwise the content clipboard; both store
	 * the trimmed text.
	 */
	public static void copy(Context context, String string) {
		if (Build.VERSION.SDK_INT < 11) {
			ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); // 剪贴板管理器

			clip.setText(string.trim()); // 复制到剪贴板
		} else {
			android.content.ClipboardManager clip = (android.content.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE); // 剪贴板管理器

			clip.setText(string.trim()); // 复制到剪贴板
		}
	}

	/**
	 * Yields an empty string when there is no primary clip, when the clip data is null, or when
	 * the chosen item has no text.
	 */
	public static String getCopyContent(Context context) {
		CharSequence content = null;
		if (Build.VERSION.SDK_INT < 11) {
			// 获取剪贴板管理器
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			content = clipboard.getText();
		} else {
			// 获取剪贴板管理器
			android.content.ClipboardManager cmb = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			// 判断剪切板是否有内容
			if (cmb.hasPrimaryClip()) {
				ClipData clipData = cmb.getPrimaryClip();
				if (clipData == null) {
					return "";
				}
				// Reads the last item of the clip, not the first.
				ClipData.Item item = clipData.getItemAt(clipData.getItemCount() - 1);
				content = item.getText();
			} else {
				return "";
			}
		}
		if (content == null) {
			return "";
		}
		return content.toString();
	}

	/**
	 * An empty label returns string unchanged, even if it is null. An empty or null string returns
	 * the label alone. Otherwise ("a", "b", ",") gives "a,b".
	 */
	public static String addLabel(String string, String label, String divide) {
		if (TextUtils.isEmpty(label)) {
			return string;
		}
		if (string == null || "".equals(string)) {
			return label;
		}
		return string + divide + label;
	}

	/**
	 * No separator is ever inserted. With an empty or null string, ignoreDivide chooses between
	 * returning the label and returning that original string.
	 */
	public static String addLabel(String string, String label, boolean ignoreDivide) {
		if (TextUtils.isEmpty(label)) {
			return string;
		}
		if (string == null || "".equals(string)) {
			if (ignoreDivide) {
				return label;
			}
			return string;
		}
		return string + label;
	}

	public static String join(List<String> list, String divide) {
		return join(list, divide, false);
	}

	/**
	 * The separator is added only once result is non-empty, so leading empty items add nothing:
	 * ["", "a", "b"] with "," gives "a,b" even when skipEmpty is false. A null or empty list gives
	 * "".
	 */
	public static String join(List<String> list, String divide, boolean skipEmpty) {
		String result = "";

		if (list != null && list.size() > 0) {
			for (String s : list) {
				if (skipEmpty && TextUtils.isEmpty(s)) {
					continue;
				}

				if (result != null && !"".equals(result)) {
					result += divide;
				}

				result += s;
			}
		}

		return result;
	}

	public static String join(String[] list, String divide) {
		return join(list, divide, false);
	}

	/**
	 * Array form of the list join, with the same separator rule.
	 */
	public static String join(String[] list, String divide, boolean skipEmpty) {
		String result = "";

		if (list != null && list.length > 0) {
			for (String s : list) {
				if (skipEmpty && TextUtils.isEmpty(s)) {
					continue;
				}

				if (result != null && !"".equals(result)) {
					result += divide;
				}

				result += s;
			}
		}

		return result;
	}
}
