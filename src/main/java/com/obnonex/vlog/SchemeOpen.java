/*
 * Handles a scheme link: it finishes at once if more than one activity is tracked. Otherwise it
 * starts LauncherActivity and then finishes.
 */
package com.obnonex.vlog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galrafen.you.libs.utils.ActivityUtil;

public class SchemeOpen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //已有其他界面在运行，那么直接退出
        if(ActivityUtil.getOptions().size()>1){
            finish();
            return;
        }

        Intent intent = new Intent(this,LauncherActivity.class);

        startActivity(intent);
        finish();
    }
}
