/*
 * Shows one help page in a WebView. onCreate reads "typeid" and "typename" from the launching
 * intent, shows the name as the title and posts a getHelpInfo request with the id. When the server
 * answers with code 200, the help_info of the first returned entry is loaded into the WebView as a
 * URL; any other code shows the server's message in a toast. The back image closes the screen.
 */
package com.example.birdnest.Activity.My;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Modle.GetHelpInfo;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.web_view_actvity)
public class WebViewActvity extends Activity implements View.OnClickListener{
    @ViewInject(R.id.webview)
    private WebView webview;
    @ViewInject(R.id.tv_webview_name)
    private TextView tv_webview_name;
    @ViewInject(R.id.iv_webview_back)
    private ImageView iv_webview_back;
    private Activity mActivity;
    private Gson mGson;
    /**
     * Both start empty but are replaced by getStringExtra in onCreate, which yields null when the
     * intent carries no such extra.
     */
    private String typeid = "";
    private String typename = "";
    private GetHelpInfo GHI;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        typeid = mActivity.getIntent().getStringExtra("typeid");
        typename = mActivity.getIntent().getStringExtra("typename");
        // This only starts the request; the page is loaded later from its callback.
        getHelpInfo(typeid);

        initview();
    }

    private void initview(){
        iv_webview_back.setOnClickListener(this);
        tv_webview_name.setText(typename);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_webview_back:
                finish();
                break;
        }
    }

    /**
     * Posts actionname=getHelpInfo and help_typeid as form body parameters.
     */
    private void getHelpInfo(String help_typeid){
        RequestParams requestParams = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname","getHelpInfo");
        requestParams.addBodyParameter("help_typeid",help_typeid);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getHelpInfo" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws JSONException when "code" is missing or not numeric; the catch
                    // below only prints it, so the WebView stays blank.
                    int code = jsonObject.getInt("code");
                    if (code == 200){
                        // The whole response is parsed a second time with Gson into GetHelpInfo;
                        // org.json is used only to read the status code and message.
                        GHI = mGson.fromJson(result, new TypeToken<GetHelpInfo>(){}.getType());
                        // Only the first entry is used; an empty list leaves the WebView blank.
                        if (!GHI.getObj().isEmpty()) {
                            webview.loadUrl(GHI.getObj().get(0).getHelp_info());
                        }
                    }else{
                        AppUtil.myToast(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getHelpInfo" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after either onSuccess or onError, so this log line marks the
                // end of every request.
                LOG.E("getHelpInfo");
            }
        });
    }
}
