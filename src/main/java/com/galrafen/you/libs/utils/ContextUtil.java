/*
 * Returns the Context behind an Activity, support or framework Fragment, View or Dialog, and null
 * for any other object, including null.
 */
package com.galrafen.you.libs.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

public class ContextUtil {
    public static Context getContext(Object object){
        if(object instanceof Activity){
            return (Activity) object;
        }else if(object instanceof Fragment){
            // A fragment that is not attached returns null from getActivity, so callers must
            // handle null here too.
            return ((Fragment)object).getActivity();
        }else if(object instanceof android.app.Fragment){
            return ((android.app.Fragment) object).getActivity();
        }else if(object instanceof View){
            return ((View) object).getContext();
        }else if(object instanceof Dialog){
            return ((Dialog) object).getContext();
        }else{
            return null;
        }
    }
}
