/*
 * Shows the details of a paid app and leads to its install screen. onCreate reads an AppItem from
 * the launching intent and fills in the name and icon straight away. It then asks the application
 * service for the full detail, which fills in version, developer, size and description when the
 * callback arrives. The buy button and one result path both open AppInfoActivity for result with
 * the same item. onActivityResult either passes the returned data back to this screen's caller or
 * finishes.
 */
package com.fenvato.smarthome.module.appstore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.netopen.common.util.SafeText;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppDetail;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ServiceLocator;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.entity.AppItem;
import com.fenvato.smarthome.common.utils.BitmapUtils;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.FileUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;

/**
 * 应用收费页面
 */
public class AppPayActivity extends BaseActivity
{

    private static final String TAG9 = AppPayActivity.class.getName();

    private View topBar;

    private ImageView iconView;

    private TextView nameText, versionText;

    private TextView developerText, fileSizeText, detailText;

    private TextView buyButton;

    /**
     * No code shown here reads or writes this flag.
     */
    private boolean loaded = false;

    private String pendingAppId = "";

    private ImageView leftButton;

    private TextView titleText;

    private ProgressBar progressBar;

    private LinearLayout bottomWindow;

    /**
     * Set in onCreate from the "plugin_List_Item" extra. It is reused by the buy listener and by
     * onActivityResult, so both pass the same object to AppInfoActivity.
     */
    private AppItem appItem;

    /**
     * Asynchronous: the fields are filled only when handle runs. If the query raises an exception,
     * it is just logged and the detail views keep whatever the layout gave them.
     */
    private void loadAppDetail(String appId)
    {
        ServiceLocator.applicationService.queryAppDetail(appId, new Callback() {

            @Override
            public void handle(Object data)
            {
                showDetail((AppDetail) data);    
            }

            @Override
            public void exception(final ActionException e)
            {
                SecureLog.error(TAG9, "<getAppDetail> exception:" + e.getErrorMessage());
                
            }

            public void showDetail(AppDetail app)
            {
                // A null detail counts as a failed fetch: the user sees the get-data-failed toast
                // and no view is touched.
                if (app == null)
                {
                    SecureLog.debug(TAG9, "<getAppDetail> app detail is null !");
                    ToastUtils.getInstance().show(R.string.getdatafailed);
                    return;
                }

                versionText.setText(app.getVersion());
                developerText.setText(app.getDeveloper());
                // The size comes as an int and is turned into its decimal string, because
                // formatFileSize takes a string.
                fileSizeText.setText(CommonUtils.formatFileSize(Integer.toString(app.getFileSize())));
                detailText.setText(app.getDetail());

                SecureLog.debug(TAG9, "<getAppDetail> get app detail succeed .");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        SecureLog.debug(TAG9, "<onActivityResult> --" + requestCode + "--" + resultCode);
        
        // When the child returned data, that same Intent is set as this screen's result with code
        // 1, and the screen then finishes at the end of the method.
        if(data!=null){
            Intent i = new Intent();
            AppItem temp=data.getParcelableExtra("plugin_List_Item");
            i.putExtra("plugin_List_Item",temp);
            i.setAction("com.huawei.entity.PLUGIN_ITEM_UPDATE");
            SecureLog.debug("sendBroadCast", "send");
            this.setResult(1,data);
        }else{
        // With no data, request code 2 reopens AppInfoActivity as request 1 and returns early, so
        // this screen stays open. Any other code falls through to finish().
        if (requestCode == 2)
        {
            Intent intent = new Intent(this,AppInfoActivity.class);
              
            // Changes appItem in place, so the status is also set on the object this activity
            // keeps.
            appItem.setAppStatus(1);
            intent.putExtra("plugin_List_Item",appItem); 
            intent.putExtra("from", "AppPayActivity");
            startActivityForResult(intent,1); 
            return;
        }
        }
        this.finish();     
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        SecureLog.debug(TAG9, "<onCreate> ...");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_buy);

        topBar = this.findViewById(R.id.application_info_top);
    
        // Top padding is set to the status bar height, and the other three paddings are kept, so
        // the bar's content sits below the system status bar.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(ResourceUtils.getContext());
        topBar.setPadding(topBar.getPaddingLeft(),statusBarHeight,topBar.getPaddingRight(),topBar.getPaddingBottom());
        
        leftButton = (ImageView)topBar.findViewById(R.id.topdefault_leftbutton);
        titleText = (TextView)topBar.findViewById(R.id.topdefault_centertitle);
        progressBar = (ProgressBar)topBar.findViewById(R.id.top_progressBar);

        iconView = (ImageView)findViewById(R.id.item_appinfo_img);

        nameText = (TextView)findViewById(R.id.item_appinfo_titlename);
        
        bottomWindow = (LinearLayout)findViewById(R.id.pop_bottom_window);
        
        detailText = (TextView)findViewById(R.id.appinfo_bios);
        

        fileSizeText = (TextView)findViewById(R.id.appinfo_filesize);
        versionText = (TextView)findViewById(R.id.appinfo_version);
        developerText = (TextView)findViewById(R.id.appinfo_company);
        
        titleText.setText(R.string.applicationInfo);

        buyButton = (TextView)findViewById(R.id.epay_buyingPay);
       
        
        Intent intent = getIntent();
        // Name, icon, the detail request and the buy listener are all set up only when there is a
        // launching intent. Without one, only the back button is wired.
        if (intent != null)
        {
           appItem = intent.getParcelableExtra("plugin_List_Item");
            nameText.setText(appItem.getAppName());
            // Icon lookup order: the bitmap carried by the item, then the in-memory cache keyed by
            // the image MD5, then a thumbnail file. The default plugin icon is used only when both
            // of the last two miss. A blank MD5 leaves the layout's image as is.
            Bitmap appBitmap = appItem.getAppIcon();
            if (appBitmap != null)
            {
                iconView.setImageBitmap(appBitmap);
            }
            else
            {
                String appMD5 = appItem.getAppImageMD5();
                if (!CommonUtils.isBlank(appMD5))
                {
                    // 缓存里有就取
                    Bitmap ba = BitmapUtils.getCache(appMD5);
                    if (ba == null)
                    {
                        // The thumbnail file name is the decimal hashCode of the MD5 string,
                        // passed through SafePath and appended to the thumbnail directory.
                        ba = BitmapUtils.loadBitmap(FileUtils.getThumbnailPath()
                            + SafeText.safePath(String.valueOf(appMD5.hashCode())));
                        if (ba != null)
                        {
                            iconView.setImageBitmap(ba);
                        }
                        else
                        {
                            iconView.setImageResource(R.mipmap.default_plugincion);
                        }
                    }
                    else
                    {
                        iconView.setImageBitmap(ba);
                    }

                }
            }

            loadAppDetail(appItem.getAppID());

            buyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    // Nothing happens on tap unless checkNetwork() returns true.
                    if(checkNetwork()){
                    Intent intent = new Intent(AppPayActivity.this,AppInfoActivity.class);
                      
                    appItem.setAppStatus(1);
                    intent.putExtra("plugin_List_Item",appItem); 
                    intent.putExtra("from", "AppPayActivity");
                    // Started as request 1, so an empty result for this launch ends in finish()
                    // rather than the request-2 reopen path.
                    startActivityForResult(intent,1); 
                    
                    }
                }
            });

        }
        
        // The back arrow in the top bar just closes this screen, with no result set.
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                AppPayActivity.this.finish();
                
            }
        });
    }

}
