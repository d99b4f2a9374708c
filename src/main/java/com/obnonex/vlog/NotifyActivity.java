/*
 * Handles a notification tap: a logged-in user whose MainActivity is still in the stack is sent
 * back to the Home tab. In every case this screen finishes at once and shows nothing.
 */
package com.obnonex.vlog;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galrafen.you.libs.utils.ActivityUtil;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.main.MainActivity;
import com.obnonex.vlog.main.model.MainTab;

public class NotifyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(JumpUtil.isLogined()){
            if(ActivityUtil.getOptions().isInStack(MainActivity.class)){
                //存在主界面
                JumpUtil.backMain(MainTab.Home);
            }
        }
        finish();
    }
}
