package com.huawei.netopen.common.webviewbridge;

import android.webkit.WebView;

import com.huawei.netopen.common.entity.ScannerResult;
import com.huawei.netopen.common.entity.StorageFile;
import com.huawei.netopen.mobile.sdk.Callback;

import java.util.List;

import org.json.JSONObject;

/**
 * Screen operations a hosting activity provides to the web bridge: scanning, file choice, title
 * bar control, and opening pages, viewers and web views.
 */
public interface AppViewInterface {
    
    /**
     * Fixed native destinations a page can open through openActivity(ActivityTarget); constant
     * names are used as spelled, so renaming one changes its name() string.
     */
    enum ActivityTarget {
        APP_STORE, MY_NETWORK, SMART_DEVCIE, FIND_SMART_DEVICE, MY_HOME_DEVICE, MY_HOME_ONLINE_DEVICE, MY_HOME_OFFLINE_DEVICE
    }
    
    /**
     * 使用摄像头扫一扫
     * 
     * @param callback
     *            回调 result为ScannerResult
     */
    void scan(Callback<ScannerResult> callback);
    
    /**
     * 选择本地文件
     * 
     * @param callback
     *            回调 result为StorageFile列表
     */
    void chooseFiles(Callback<List<StorageFile>> callback);
    
    /**
     * 隐藏activity标题栏
     *
     */
    boolean hideActivityTitleBar();
    
    /**
     * 显示activity标题栏
     *
     */
    boolean showActivityTitleBar();
    
    /**
     * 设置activity标题栏
     *
     */
    boolean setActivityTitleBar(String menuInfo);
    
    /**
     * 关闭当前页
     */
    boolean closeActivityPage();
    
    /**
     * 展示图片
     * @param imagePath 图片的全路径
     */
    boolean openImageViewer(String imagePath);
    
    /**
     * 展示视频
     * @param videoPath  视频路径
     * @param javascriptFunctionString  javascript函数
     */
    boolean openVideoViewer(String videoPath, String javascriptFunctionString);
    
    /**
     * 打开一个activity
     * @param uri 地址
     */
    boolean openActivity(String uri);
    
    /**
     * 打开一个activity并传递参数
     * @param url 页面地址
     * @param param 页面参数表
     */
    boolean openActivity(String url, JSONObject param);
    
    /**
     * 打开指定的activity
     * @param TargetActivity activity枚举
     */
    boolean openActivity(ActivityTarget TargetActivity);
    
    /**
     * 打开WebView（应用内置WebView）
     */
    boolean openWebView(WebView TargetActivity, String url);
}
