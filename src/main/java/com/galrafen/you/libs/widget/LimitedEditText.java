/*
 * An EditText that caps its content at a maximum count measured by StringUtil.getWordCount,
 * rolling back any edit that goes over it. beforeTextChanged saves the text and cursor before each
 * edit. onTextChanged compares the new text against the limit and, when it is exceeded, restores
 * the saved text through setText. That setText runs the watcher again with resetText set, so the
 * second pass only puts the cursor back and reports the result. Accepted edits are passed to the
 * optional listener together with a remaining-count hint.
 */
package com.galrafen.you.libs.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import com.galrafen.you.libs.utils.StringUtil;
import com.galrafen.you.libs.utils.ToastUtil;

public class LimitedEditText extends AppCompatEditText {

	/* 最多输入的文字 */
	private int maxLength = 0;

	/**
	 * Cursor position to restore after a rollback; -1 means none is pending, and 0 is used after
	 * the field is cleared.
	 */
	private int selectionend = 0;
	private String inputAfterText;
	/**
	 * Set just before the watcher calls setText itself, so the callback that follows skips the
	 * limit check instead of recursing.
	 */
	private boolean resetText;

	public LimitedEditText(Context context) {
		this(context, null);
	}

	public LimitedEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LimitedEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initEditText();
	}

	/* 监听输入过滤结果 */
	public static interface OnFilterChangedListener {
		public void onFilterChanged(EditText editText, String filterLeft, String filterText);
	}

	private OnFilterChangedListener listener = null;

	public void setOnChangedListener(OnFilterChangedListener listener) {
		this.listener = listener;
	}

	/* 最多输入的文字 */
	public void setMaxLength(int length) {
		setMaxLength(length, false);
	}

	private boolean maxTip = false;

	/**
	 * A length of 0 or less turns the limit off; tip enables a toast each time input is rolled
	 * back.
	 */
	public void setMaxLength(int length, boolean tip) {
		maxLength = length;
		maxTip = tip;
	}

	private void initEditText() {
		setFocusable(true);
		setFocusableInTouchMode(true);

		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!resetText) {// 不做响应递归调用
					if (maxLength > 0) {
						if (StringUtil.getWordCount(s.toString()) > maxLength) {
							resetText = true;
							// The saved text can itself be over the limit, for example when the
							// limit was lowered after typing, so the field is emptied rather than
							// restored.
							if (StringUtil.getWordCount(inputAfterText) > maxLength) {
								selectionend = 0;
								setText("");
							} else {
								setText(inputAfterText);
							}
							if (maxTip) {
								// Integer division: a limit of 20 shows 10, and 21 also shows 10.
								ToastUtil.show("最多输入" + maxLength / 2 + "个字");
							}
						} else {
							// Clears any saved cursor so a later rollback pass does not apply a
							// stale position.
							selectionend = -1;
							doResult(s);
						}
					} else {
						selectionend = -1;
						doResult(s);
					}
				} else {
					resetText = false;
					if (selectionend != -1) {
						setSelection(selectionend);
						selectionend = -1;
					}

					doResult(s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Skipped during a rollback so the saved text and cursor still describe the last
				// accepted input, not the setText call being made.
				if (!resetText) {
					inputAfterText = s.toString();
					selectionend = getSelectionEnd();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void doResult(CharSequence s) {
		if (listener == null) {
			return;
		}

		String maxLeft = null;
		if (maxLength > 0) {
			// The hint is built only when a limit is set; otherwise the listener receives null.
			maxLeft = StringUtil.formatLeftHint(StringUtil.getWordCount(s.toString()), maxLength);
		}
		listener.onFilterChanged(this, maxLeft, s.toString());
	}
}
