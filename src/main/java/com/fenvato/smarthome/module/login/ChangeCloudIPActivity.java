/*
 * Developer screen that shows the display metrics and the stored server address, and lets the user
 * replace that address. The back arrow only closes the screen. The button reads the text field and
 * expands a few short codes into preset addresses. It then saves the result under "netopenServer",
 * clears the logged-in state, raises "first_login" and closes, so the next start goes through
 * login against the new server.
 */
package com.fenvato.smarthome.module.login;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.common.views.ClearEditText;

public class ChangeCloudIPActivity extends BaseActivity {
    private View          top;
    private ImageView       leftButton;
    private TextView titletext;
    private TextView testtext;
    private ClearEditText edittextIp;
    private Button toDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_cloud_ip);
        top=findViewById(R.id.top);
        /**设置头部文件沉浸式标题栏*/
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(ResourceUtils.getContext());
        // Pushes the title bar content down by the status bar height, so it is not hidden under
        // the status bar when the header is drawn beneath it.
        top.setPadding(top.getPaddingLeft(),statusBarHeight,top.getPaddingRight(),top.getPaddingBottom());
        leftButton=(ImageView)top.findViewById(R.id.topdefault_leftbutton);
        titletext=(TextView)top.findViewById(R.id.topdefault_centertitle);
        titletext.setText(R.string.developer_mode);

        testtext=(TextView)findViewById(R.id.test_text);
        edittextIp=(ClearEditText)findViewById(R.id.edittext_ip);
        edittextIp.setHint(R.string.input_server_ip);
        toDefault=(Button)findViewById(R.id.to_default);
        DisplayMetrics dm2 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm2);
        // Without a saved "netopenServer" value, the default host is shown. The port line is fixed
        // text and is not read from any setting.
        testtext.setText(getString(R.string.screen_resolution)+dm2.widthPixels + "X" + dm2.heightPixels + "\n" + getString(R.string.density)
                + dm2.density + "\n" + getString(R.string.show_density_by_inch)
                + dm2.densityDpi + "\nxdpi : " + dm2.xdpi + "\nydpi : " + dm2.ydpi
                + "\nscaledDensity : " + dm2.scaledDensity+"\n"
                +"Ip: "+ PreferenceUtils.getStringWithDefault("netopenServer", "cloud.server.example")
                 +"\nWEB_SOCKET PORT:10003" );
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typing "240" stores the matching preset address. Input that matches no short
                // code is stored as trimmed, and an empty field stores an empty string.
                String ip=edittextIp.getText().toString().trim();
                if(ip!=null){
                    if("240".equals(ip)){
                        ip="203.0.113.240";
                    }else if("37".equals(ip)){
                        ip="test.server.example";
                    }else if("122".equals(ip)){
                        ip="203.0.113.122";
                    }else if("127".equals(ip)){
                        ip="cloud.server.example";
                    }
                }

                PreferenceUtils.putString2("netopenServer",ip);
                // Logging out after the server changes keeps a session from the old server from
                // being reused.
                BaseApplication.getInstance().setLoggedIn(false);
                PreferenceUtils.putBoolean2("first_login",true);
                finish();

            }
        });
    }
}
