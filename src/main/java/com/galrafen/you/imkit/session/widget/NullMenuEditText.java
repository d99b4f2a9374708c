/*
 * Each constructor calls setNullMenu, which turns off long press and installs a callback that
 * refuses to create the selection and insertion menus. onTextContextMenuItem also refuses every
 * menu action while canCopy is false. canCopy_2 switches all of this back on, and nothing in this
 * class switches it off again.
 */
package com.galrafen.you.imkit.session.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * 不弹出复制/粘贴菜单的输入框。canCopy_2() 恢复系统菜单（系统账号使用）。
 */
public class NullMenuEditText extends EditText {

    private boolean canCopy = false;

    public NullMenuEditText(Context context) {
        super(context);
        setNullMenu();
    }

    public NullMenuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNullMenu();
    }

    public NullMenuEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNullMenu();
    }

    private void setNullMenu() {
        setLongClickable(false);
        setCustomSelectionActionModeCallback(nullCallback);
        // The insertion action-mode callback exists only from API 23 (M).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setCustomInsertionActionModeCallback(nullCallback);
        }
    }

    /**
     * 允许复制粘贴
     */
    public void canCopy_2() {
        canCopy = true;
        setLongClickable(true);
        // null restores the platform's default menu.
        setCustomSelectionActionModeCallback(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setCustomInsertionActionModeCallback(null);
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // 快捷键的剪切/复制/粘贴也走这里
        if (!canCopy) {
            // false reports the action as not handled, and nothing is cut, copied or pasted.
            return false;
        }
        return super.onTextContextMenuItem(id);
    }

    /**
     * Field initializers run right after super(...) returns, so this field is set before
     * setNullMenu uses it in the constructor body.
     */
    private final ActionMode.Callback nullCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // 返回false，不创建菜单
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    };
}
