/*
 * Lets the user make a text gift from three fields: content, name and price. onCreate injects the
 * views, then starts an asynchronous fetch of the allowed price range into GPR, which also puts
 * the range into the price hint. A watcher on the price field keeps the input to a decimal with at
 * most two digits after the point. The make button checks that every field is filled, that GPR has
 * arrived and that the price lies in the range, then posts the gift and closes the screen when the
 * server answers code 200.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Modle.GetPriceRange;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.make_text_gift_activity)
public class MakeTextGiftActivity extends Activity implements View.OnClickListener {

    private Activity mActivity;
    //金额输入填写
    @ViewInject(R.id.ed_text_gifi_price)
    private EditText ed_text_gifi_price;
    @ViewInject(R.id.ed_text_gift)
    private EditText ed_text_gift;
    @ViewInject(R.id.ed_text_gifi_name)
    private EditText ed_text_gifi_name;
    private Gson mGson;
    /**
     * Stays null until getPriceRange succeeds; onClick reads null as "range not loaded yet".
     */
    private GetPriceRange GPR;
    /**
     * Read from the "isnew" intent extra in onCreate, and false when the extra is absent.
     */
    private boolean isnew = false;

    @ViewInject(R.id.iv_make_text_back)
    private ImageView iv_make_text_back;

    @ViewInject(R.id.button_make_text_gifi)
    private Button button_make_text_gifi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initview, because initview sets listeners on the injected views.
        x.view().inject(this);
        mActivity = this;
        mGson= new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        isnew = mActivity.getIntent().getBooleanExtra("isnew", false);
        // The reply arrives later on its own, so the user may tap the button before GPR is set;
        // onClick covers that case.
        getPriceRange();
        initview();
    }

    private void initview() {
        iv_make_text_back.setOnClickListener(this);
        button_make_text_gifi.setOnClickListener(this);
        //设置金额两位小数
        ed_text_gifi_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A leading zero may be followed only by a point. Typing "0" then "5" gives "05";
                // substring(1, 2) is "5", so the text goes back to "0" with the cursor after it.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        // setText fires this watcher again, but "0" has length 1 and passes every
                        // check unchanged, so the loop stops.
                        ed_text_gifi_price.setText(s.subSequence(0, 1));
                        ed_text_gifi_price.setSelection(1);
                        return;
                    }
                }
                // Input that starts with a point becomes "0."; anything after the point is
                // dropped, so pasting ".55" leaves "0.".
                if (s.toString().startsWith(".")) {
                    ed_text_gifi_price.setText("0.");
                    ed_text_gifi_price.setSelection(2);
                    return;
                }
                if (s.toString().contains(".")) {
                    // Counts the digits after the point. For "12.345": length 6, point at index 2,
                    // 6 - 1 - 2 = 3 > 2, so the text is cut to subSequence(0, 5), which is
                    // "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        CharSequence subSequence = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2 + 1);
                        ed_text_gifi_price.setText(subSequence);
                        ed_text_gifi_price.setSelection(subSequence.length());
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_make_text_back:
                finish();
                break;
            case R.id.button_make_text_gifi:
                // Only an exactly empty string is refused; text made of spaces passes.
                if (ed_text_gift.getText().toString().equals("")){
                    AppUtil.myToast("请输入内容");
                    return;
                }
                if (ed_text_gifi_name.getText().toString().equals("")) {
                    AppUtil.myToast("请填写名称");
                    return;
                }
                if (ed_text_gifi_price.getText().toString().equals("")) {
                    AppUtil.myToast("金额不能为空");
                    return;
                }
                // With no range yet, the fetch is started again and this tap ends, so the user has
                // to tap once more after it arrives.
                if (GPR == null) {
                    AppUtil.myToast("正在获取金额范围，请稍后再试");
                    getPriceRange();
                    return;
                }
                // The watcher's trimming lets "0." reach this point, and parseDouble reads it as
                // 0.0. Both bounds come from GPR as strings and are parsed here.
                if ((Double.parseDouble(ed_text_gifi_price.getText().toString())) < (Double.parseDouble(GPR.getObj().getPrice_min()))) {
                    showdialog("金额不能小于" + GPR.getObj().getPrice_min());
                    return;
                }
                if ((Double.parseDouble(ed_text_gifi_price.getText().toString())) > (Double.parseDouble(GPR.getObj().getPrice_max()))) {
                    showdialog("金额不能大于" + GPR.getObj().getPrice_max());
                    return;
                }
                // The price goes to the server as the typed text, for example "12.3", not as the
                // parsed double.
                giftAdd2(ed_text_gifi_name.getText().toString(), ed_text_gifi_price.getText().toString(), ed_text_gift.getText().toString());
                break;
            default:

                break;
        }
    }

    private void giftAdd2(String gift_name, String gift_price, String gift_filetxt) {
        RequestParams requestParams = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname", "giftAdd2");
        // The user id is read from shared preferences under "id", with "" when it is absent.
        requestParams.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        // The type is fixed at "3". The description and both path fields are sent empty, and the
        // content travels in gift_filetxt.
        requestParams.addBodyParameter("gift_type", "3");
        requestParams.addBodyParameter("gift_des", "");
        requestParams.addBodyParameter("gift_name", gift_name);
        requestParams.addBodyParameter("gift_price", gift_price);
        requestParams.addBodyParameter("gift_filetxt", gift_filetxt);
        requestParams.addBodyParameter("gift_path", "");
        requestParams.addBodyParameter("gift_path_firstpic", "");
        x.http().post(requestParams, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("giftAdd2"+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A code other than 200 shows the server's message and keeps the screen open
                    // for edits; only 200 shows success and finishes.
                    if (jsonObject.getInt("code")!=200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        AppUtil.myToast("制作成功");
                        finish();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only printed, so the user sees no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("giftAdd2"+ex.getMessage());
                // Any request error gives the same generic network toast.
                AppUtil.myToast("网络异常，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("giftAdd2结束了");
            }
        });

    }

    private void getPriceRange() {
        RequestParams requestParams = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname", "getPriceRange");
        x.http().post(requestParams, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getPriceRange"+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code")!= 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        // The whole reply is parsed into GetPriceRange. A min of 1 and a max of
                        // 100 would give a hint ending in "（1元-100元）".
                        GPR = mGson.fromJson(result,
                                new TypeToken<GetPriceRange>() {
                                }.getType());
                        ed_text_gifi_price.setHint("请赋予传单或礼物价值（"+GPR.getObj().getPrice_min()+"元-"+GPR.getObj().getPrice_max()+"元）");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure is only logged, so GPR stays null and the next button tap asks for the
                // range again.
                LOG.E("userGiftDelete"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("userGiftDelete结束了");
            }
        });
    }

    /**
     * Holds the dialog most recently built by showdialog; each call replaces it.
     */
    private AlertDialog dialog;

    //提示对话框
    private void showdialog(String content) {
        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
        View view = layoutInflater.inflate(R.layout.tips_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(view)
                .create();
        // Outside touches do not close the tip, so only the timer below closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView tv_tip_content = view.findViewById(R.id.tv_tip_content);
        tv_tip_content.setText(content);
        dialog.show();
        // The timer fires once, 1000 ms after show; its run method then cancels the timer, so no
        // timer thread stays behind.
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            public void run() {
                dialog.dismiss(); // when the task active then close the dialog
                t.cancel(); // also stop the timer thread
            }
        }, 1000); // after 1 second (1000 milliseconds), the task will be active.
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs once for each gesture, on the first touch, and hands the event and the focused view
        // to AppUtil.hideKeyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) { // 把操作放在用户点击的时候
            View v = getCurrentFocus(); // 得到当前页面的焦点,ps:有输入框的页面焦点一般会被输入框占据
            AppUtil.hideKeyboard(ev, v, mActivity);
        }

        return super.dispatchTouchEvent(ev); // 必不可少，否则所有的组件都不会有TouchEvent了
    }
}
