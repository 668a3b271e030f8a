/*
 * Starts the navigation engine once, using the external-storage root as its data directory.
 * Because start-up is asynchronous, the public static mIsEngineInitSuccess flag turns true only
 * when the success callback fires. The start, fail and auth callbacks do nothing, so after a
 * failure the flag simply stays false.
 */
package com.ixdavo.parking.ui;

import android.app.Activity;
import android.os.Environment;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;

/**
 * 初始化百度SDK
 */

public class NavigatorInert {
    
    /**
     * Shared by all callers and never reset to false by this class.
     */
    public static boolean mIsEngineInitSuccess = false;
    // 初始化监听
    public static BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener =
                    new BNaviEngineManager.NaviEngineInitListener() {
                        public void engineInitSuccess() {
                            // 导航初始化是异步的，需要一小段时间，以这个标志来识别引擎是否初始化成功，为true时候才能发起导航
                            mIsEngineInitSuccess = true;
                        }

                        @Override
                        public void engineInitStart() {
                            
                        }

                        @Override
                        public void engineInitFail() {
                            
                        }
                    };
    
    /**
     * 初始化导航引擎
     */
    public static void insert(Activity activity){
        // The directory may be null when storage is not mounted, and that null is passed straight
        // to initEngine.
        BaiduNaviManager.getInstance().initEngine(activity, getSdcardDir(), mNaviEngineInitListener, new LBSAuthManagerListener() {
            
            @Override
            public void onAuthResult(int status, String msg) {
              
            }
        });
    }
    
    /**
     * 获取SD卡路径
     */
    public static String getSdcardDir() {
        // The state is compared case-insensitively with MEDIA_MOUNTED; any other state, including
        // read-only, returns null.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }
    
}
