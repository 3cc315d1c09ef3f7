/*
 * Shows the user agreement as formatted text fetched from the server. onCreate binds the views
 * through xUtils, sets a light status bar, reads the "url" extra and then calls initview, which
 * wires the back button and starts the fetch. acquisitionProtocol posts the getXieyi action,
 * parses the reply into an Agreement with Gson and renders the info of its first obj entry as HTML
 * in a scrollable TextView. A failed request shows a toast and leaves the text view as the layout
 * defines it.
 */
package com.example.birdnest.Activity.Login;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Modle.Agreement;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The ContentView layout is applied and the ViewInject fields are filled by x.view().inject in
 * onCreate, so those fields are null until that call returns.
 */
@ContentView(R.layout.agreement_activity)
public class AgreementActivity extends Activity implements View.OnClickListener {

    private Activity mActivity;
    private Gson mGson;

    @ViewInject(R.id.tv_agreement)
    private TextView tv_agreement;

    @ViewInject(R.id.iv_agreement_back)
    private ImageView iv_agreement_back;

    private String url="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //利用xUtils注入所有控件
        x.view().inject(this);
        mActivity=this;
        mGson = new Gson();

        AppUtil.setNativeLightStatusBar(mActivity, true);
        url=mActivity.getIntent().getStringExtra("url");

        // Must run after inject, because initview and the request callback use the injected views.
        initview();
    }

    /**
     * 初始化控件监听,初始化数据
     */
    private void initview() {

        iv_agreement_back.setOnClickListener(this);
        acquisitionProtocol();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_agreement_back:
                finish();
                break;

        }
    }


    /**
     *  获取用户协议
     */
    private void acquisitionProtocol() {

        RequestParams  params  =  new  RequestParams("https://www.app-service.example/App_VirtualGifts.ashx");

        // The endpoint picks its operation from the "actionname" body field; getXieyi is the
        // action that returns the agreement.
        params.addBodyParameter("actionname","getXieyi");

        x.http().post(params,new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userlogin"+result);

                // Only the first element of obj is displayed, so the reply is expected to carry at
                // least one entry.
                Agreement agreement= mGson.fromJson(result, new TypeToken<Agreement>(){}.getType());

                // The info string is HTML; compact mode separates block elements with single line
                // breaks.
                tv_agreement.setText(Html.fromHtml(agreement.getObj().get(0).getInfo(), Html.FROM_HTML_MODE_COMPACT));
                // Lets the TextView scroll its own text when the agreement is taller than the
                // view.
                tv_agreement.setMovementMethod(ScrollingMovementMethod.getInstance());

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userlogin"+ex.getMessage());
                AppUtil.myToast("加载失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after either onSuccess or onError, so this log marks the end of
                // every attempt.
                LOG.E("userlogin"+"结束了");
            }
        });
    }


}
