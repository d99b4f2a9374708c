/*
 * Runs an Alipay SDK PayTask on a new background thread for each pay call. The result map comes
 * back as a Message to mHandler, which wraps it in PayWayZfResult. The handler then maps the
 * resultStatus code to a single success or failure callback with a fixed message.
 */
package com.obnonex.vlog.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class PayWayZf {

    private Activity activity;

    private static final int SDK_PAY_FLAG = 1;

    public interface OnPayCallback{
        void success(String msg);

        void failure(String msg);
    }

    private OnPayCallback callback;

    public PayWayZf(Activity activity, OnPayCallback callback) {
        this.activity=activity;
        this.callback=callback;
    }

    public void pay(String orderInfo) {
        // payV2 is called off the caller's thread. Its result goes back through mHandler instead
        // of calling back directly from the worker thread.
        Runnable payRunnable=()->{
            PayTask task=new PayTask(activity);
            Map<String,String> result=task.payV2(orderInfo,true);

            Message msg=new Message();
            msg.what=SDK_PAY_FLAG;
            msg.obj=result;
            mHandler.sendMessage(msg);
        };

        Thread payThread=new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates this object. The callbacks run on that thread.
     */
    private Handler mHandler=new Handler(){
        public void handleMessage(Message msg){
            if(msg.what==SDK_PAY_FLAG){
                @SuppressWarnings("unchecked")
                PayWayZfResult payResult=new PayWayZfResult((Map<String,String>)msg.obj);
                payResult.getResult();
                String resultStatus=payResult.getResultStatus();

                // Only "9000" reports success. "8000" and "6004" say the result is unknown, "6001"
                // means cancelled, and any other status, including null, is a plain failure.
                if(TextUtils.equals(resultStatus,"9000")){
                    callback.success("支付成功");
                }else{
                    if(TextUtils.equals(resultStatus,"8000")){
                        callback.failure("正在处理中，支付结果未知，可下拉刷新查看结果");
                    }else if(TextUtils.equals(resultStatus,"6004")){
                        callback.failure("支付结果未知，可下拉刷新查看结果");
                    }else if(TextUtils.equals(resultStatus,"6001")){
                        callback.failure("支付取消");
                    }else{
                        callback.failure("支付失败");
                    }
                }
            }
        }
    };
}
