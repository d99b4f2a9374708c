/*
 * Sets up the process-wide application: it installs MultiDex, then in onCreate configures storage,
 * UmengKit, the shake-to-upload sensor, global HTTP headers and the result pre-check, IM, the SVGA
 * parser and the picker cache. Other code reaches it through the static instance and the
 * ActivityCollector it builds. The order in onCreate matters because later steps read values that
 * earlier steps prepare. The IM options, the fixed IM users and the CameraX config come from
 * overrides that the superclasses call.
 */
package com.obnonex.vlog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;
import androidx.multidex.MultiDex;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.api.model.user.IUserInfoProvider;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.opensource.svgaplayer.SVGAParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galrafen.you.imkit.IMKitApplication;
import com.galrafen.you.imkit.cache.MessageUserCache;
import com.galrafen.you.imkit.cache.MessageUserInfoProvider;
import com.galrafen.you.imkit.cache.MessageUserVo;
import com.galrafen.you.imkit.extras.IMKitOptions;
import com.galrafen.you.libs.helper.SensorManagerHelper;
import com.galrafen.you.libs.helper.UploadHttpLogHelper;
import com.galrafen.you.libs.http.HttpKit;
import com.galrafen.you.libs.storage.Hawk;
import com.galrafen.you.libs.utils.ActivityUtil;
import com.galrafen.you.libs.utils.DeviceUtil;
import com.galrafen.you.libs.utils.NetworkUtil;
import com.galrafen.you.libs.utils.ProgressUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.utils.image.SyanImagePicker;
import com.galrafen.you.libs.widget.list.header.YNHeader;
import com.galrafen.you.umeng.UmengKit;
import com.obnonex.vlog.custom.MIMKitOptions;
import com.obnonex.vlog.custom.MKitOptions;
import com.obnonex.vlog.custom.download.DownloadUtil;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.register.utils.UserFillUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用启动，添加并保存到ActivityCollector里
 */
public class LauncherApplication extends IMKitApplication implements CameraXConfig.Provider {

    /**
     * Set at the start of onCreate, so getInstance returns null before the application is created.
     */
    private static LauncherApplication instance;
    public static LauncherApplication getInstance(){
        return instance;
    }
    static{
        // Runs when the class loads, before any SmartRefreshLayout is built, so every refresh list
        // gets YNHeader by default.
        com.scwang.smart.refresh.layout.SmartRefreshLayout.setDefaultRefreshHeaderCreator((context,layout) -> new YNHeader(context));
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so secondary dex files are loaded before onCreate touches
        // classes in them.
        MultiDex.install(this);
    }

    @Override public void onCreate(){
        // Assigned before super.onCreate so that superclass setup calling getInstance already sees
        // this object.
        instance = this;
        super.onCreate();
        //初始化工具类库
        activityCollector = new ActivityCollector(this);

        //工具注册其他
        ActivityUtil.setOptions(new MKitOptions());

        // Hawk has to be ready before initHttp, because initHttp reads the stored GPS values from
        // it.
        Hawk.init(this,"SyDl")
                .build();
        //友盟参数
        UmengKit.get().preInit(this,BuildConfig.IS_DEBUG);
        //sensor
        initSensor();
        //全局变量 初始化===========================================
        initHttp();
        //初始化IM
        super.initIMKit(JumpUtil.isLogined() ? !UserFillUtil.hasFillAll() : false);
        SVGAParser.Companion.shareParser().init(this);
        //清除残留下的数据文件
        DownloadUtil.clear();
        SyanImagePicker.getInstance().setVideoCacheDir(StorageUtil.getDirectoryByDirType(StorageType.TYPE_VIDEO));

    }
    /**
     * Overwrites only the ifa and mac headers on the shared HttpKit and leaves all headers set in
     * initHttp as they are.
     */
    public void resetIfa(){
        HttpKit.getInstance()
                .putHeader("ifa", UmengKit.get().getDeviceIdForGeneral(this))
                .putHeader("mac",UmengKit.get().getMac(this))
        ;
    }
    public void initHttp(){
        // Skipped entirely while isGuide is true, so no server or headers are set in that state.
        if(JumpUtil.isGuide()){
            return;
        }
        // Falls back to an empty header if NetworkUtil throws.
        String network = "";
        try {
            network = NetworkUtil.getNetworkState(this);
        } catch (Exception e) {}

        boolean isLargeDevice = false;
        try {
            Configuration conf = getResources().getConfiguration(); // 获取设备配置信息
            int screenLayout = conf.screenLayout;
            // The mask keeps only the size class. LARGE and XLARGE compare >= LARGE, so both send
            // "1"; SMALL and NORMAL send "0".
            int type = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK); // 屏幕尺寸
            // 当前设备是 大屏或者特大屏
            isLargeDevice = type >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }catch (Exception e){}

        // A missing value reads as 0. The headers below send 0 as an empty string, so a real 0.0
        // coordinate is also sent empty.
        double gpsLatitude = Hawk.get("gps_latitude", 0D);  //纬度
        double gpsLongitude = Hawk.get("gps_longitude", 0D); //经度

        // The servers are the defaults unless the api.server* settings point elsewhere (the API stand-in).
        HttpKit.getInstance()
                .setBaseContext(this)
                .setServer(System.getProperty("api.server", "https://api.service.example/"))
                .setServerGo(System.getProperty("api.server.go", "https://jump.service.example/"))

                .putHeader("hosts", System.getProperty("api.server", "https://api.service.example/"))
                .putHeader("appId", "com.obnonex.vlog")
                .putHeader("appVersion", "4.6.0")
                .putHeader("channel", UmengKit.get().getUmengChannel())
                .putHeader("ifa", UmengKit.get().getDeviceIdForGeneral(this))
                .putHeader("network",network)
                .putHeader("platform","android")
                .putHeader("isLargeDevice",isLargeDevice?"1":"0")
                .putHeader("screen", DeviceUtil.getDeviceDisplay(this))
                .putHeader("phoneBrand",Build.BRAND)
                .putHeader("phoneModel",Build.MODEL)
                .putHeader("phoneVersion", Build.VERSION.RELEASE)
                .putHeader("latitude", gpsLatitude==0?"":(gpsLatitude + ""))
                .putHeader("longitude", gpsLongitude==0?"":(gpsLongitude + ""))
                .putHeader("userAgent", "com.obnonex.vlog/4.6.0 (" + Build.MODEL + ";android:"+android.os.Build.VERSION.RELEASE + ";)")
                .setUpload("v1/public/upload")
                .putUploadHeader("format","map")//格式形式
                .setCacheDir(getMyCacheDir())//缓存目录
                .setSaveLog(isSaveHttpLog())//是否保存日志
                .setSaveLog3(isSaveHttpLog3())
                //全局接口结果预处理
                .setPreCallback((code, msg, data) -> {
                    // For 10000 and 10010 the progress dialog is closed and the app goes back to
                    // the launcher with the server message. Returning true marks the result as
                    // handled here, and every other code returns false.
                    if(code == 10000||code == 10010){
                        ProgressUtil.dismiss();
                        JumpUtil.backLauncher(msg);
                        return true;
                    }
                    //强制更新
                    if(code == 10012){
                        ProgressUtil.dismiss();
                        if(data != null){
                            // data is cast to fastjson JSONObject without a check; when data is
                            // null, only the message is shown as a toast.
                            DownloadUtil.forceUpdate((JSONObject) data);
                        }else{
                            ToastUtil.show(msg);
                        }
                        return true;
                    }
                    return false;
                });
    }

    @Override protected IMKitOptions getIMKitOptions(){
        return new MIMKitOptions();
    }

    @Override protected IUserInfoProvider getUserInfoProvider(){

        // Fixed accounts 100000 and 100002 get local icons and names and are put into
        // MessageUserCache before the provider is returned.
        List<MessageUserVo> data = new ArrayList<>();
        // 系统消息
        data.add(new MessageUserVo("100000", R.drawable.im_icon_msg_100000, "系统消息"));
        // 客服小助手
        data.add(new MessageUserVo("100002", R.drawable.im_icon_msg_100002, "客服小助手"));

        // 初始化云信用户信息提供者里的固定用户
        MessageUserCache.get().init(this, data);

        return new MessageUserInfoProvider();
    }

    private boolean isSaveHttpLog3(){
        // Always false, so setSaveLog3 is always off.
        return false;
    }
    private boolean isSaveHttpLog(){
        // Only the "log" channel turns on HTTP log saving and the shake sensor.
        if("log".equals(UmengKit.get().getUmengChannel())){
            return true;
        }
        return false;
    }
    private void initSensor(){
        if(!isSaveHttpLog()){return;}
        SensorManagerHelper helper = new SensorManagerHelper(this);
        helper.setOnShakeListener(()->{
            //摇一摇时上传当前界面的网络日志
            Activity atv = activityCollector.getTopActivity();
            // A shake with no tracked top activity, or with a destroyed one, uploads nothing.
            if(null == atv || atv.isDestroyed()){
                return;
            }
            UploadHttpLogHelper.up(atv);
        });
    }

    private ActivityCollector activityCollector;
    public ActivityCollector getActivityCollector(){
        return activityCollector;
    }

    @Override public CameraXConfig getCameraXConfig(){
        // Supplies the default Camera2-backed configuration that CameraX asks for through
        // CameraXConfig.Provider.
        return Camera2Config.defaultConfig();
    }
}
