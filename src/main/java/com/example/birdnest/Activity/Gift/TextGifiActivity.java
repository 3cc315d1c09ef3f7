/*
 * Shows one text gift passed in through the intent, and lets the user delete it, rename it,
 * reprice it or pass it on to the next screen. The three intent flags set in onCreate decide
 * whether deleting is offered and which activity the give button opens. Deleting and editing post
 * to the same server endpoint with a different action name, and each checks the JSON reply for
 * code 200. The gift bean is shared state: it fills the views, supplies the id for both requests,
 * and is updated after a successful edit.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout is injected by xUtils, so onCreate needs no setContentView call.
 */
@ContentView(R.layout.text_gifi_activity)
public class TextGifiActivity extends Activity implements View.OnClickListener{
    public static Activity mActivity;
    @ViewInject(R.id.iv_text_gift_back)
    private ImageView iv_text_gift_back;//返回
    @ViewInject(R.id.tv_text_gift_title)
    private TextView tv_text_gift_title;//礼物标题
    @ViewInject(R.id.tv_text_gift_price)
    private TextView tv_text_gift_price;//礼物价格
    @ViewInject(R.id.tv_text_gift_content)
    private TextView tv_text_gift_content;//礼物内容
    @ViewInject(R.id.iv_text_del)
    private ImageView iv_text_del;//删除
    @ViewInject(R.id.tv_text_edit)
    private TextView tv_text_edit;//编辑
    @ViewInject(R.id.tv_text_give_gift)
    private TextView tv_text_give_gift;//赠送礼物
    /**
     * Each flag comes from a boolean intent extra and defaults to false. If more than one is set,
     * the branch order in onClick gives market first, then give, then rebate.
     */
    private boolean ismarket = false;
    private boolean isgive = false;
    private boolean isrebate = false;
    private Gson mGson;
    private AlertDialog dialog;
    /**
     * The gift being shown, read from the serializable "data" extra in onCreate.
     */
    private IndexGiftListByUser.ObjBean bean;
    /**
     * Kept so that all incoming extras, including "data", can be forwarded unchanged to the next
     * activity.
     */
    private Bundle bundle;
    /**
     * These stay at "" and 0 unless the market or rebate flag causes them to be read from the
     * intent in initview.
     */
    private String phone="";
    private int number = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initview, because the view fields are null until then.
        x.view().inject(this);
        // The static field points at the instance created last, and is cleared when it is destroyed.
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);

        ismarket = mActivity.getIntent().getBooleanExtra("ismarket",false);
        isgive = mActivity.getIntent().getBooleanExtra("isgive",false);
        isrebate = mActivity.getIntent().getBooleanExtra("isrebate",false);
        bundle = mActivity.getIntent().getExtras();
        // This runs before initview, which reads the bean, so the "data" extra has to be present
        // when the activity starts.
        bean = (IndexGiftListByUser.ObjBean) bundle.getSerializable("data");
        initview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mActivity == this) {
            mActivity = null;
        }
    }

    private void initview() {
        iv_text_gift_back.setOnClickListener(this);
        iv_text_del.setOnClickListener(this);
        tv_text_edit.setOnClickListener(this);
        tv_text_give_gift.setOnClickListener(this);
        // Delete is offered only when none of the three flags is set, which is the case of
        // browsing one's own gift.
        if (ismarket||isgive||isrebate){
            iv_text_del.setVisibility(View.GONE);
        }
        // Market mode relabels the give button and reads the phone and number extras that onClick
        // forwards to MarketGiveActivity.
        if (ismarket){
            tv_text_give_gift.setText("投放");
            phone = mActivity.getIntent().getStringExtra("phone");
            number = mActivity.getIntent().getIntExtra("number",0);
        }
        if (isrebate){
            phone = mActivity.getIntent().getStringExtra("phone");
        }
        // The price is shown with the currency suffix appended, so "5" becomes "5元".
        tv_text_gift_title.setText(bean.getGift_name());
        tv_text_gift_price.setText(bean.getGift_money()+"元");
        tv_text_gift_content.setText(bean.getGift_txt());

    }


    @Override
    public void onClick(View v) {
        // Each clicked view id maps to one action. The back button only finishes, and the other
        // ids start a request, a dialog or a new screen.
        switch (v.getId()) {
            case R.id.iv_text_gift_back:
                finish();
                break;
            case R.id.iv_text_del:
                userGiftDelete(bean.getGift_id());
                break;
            case R.id.tv_text_edit:
                ShowEditTip(bean.getGift_id(),bean.getGift_name(),bean.getGift_money());
                break;
            case R.id.tv_text_give_gift:
                if (ismarket){
                    // putExtras copies every original extra. The market-only values are then added
                    // as explicit extras, with city, area and bingid read straight from the
                    // current intent.
                    startActivity(new Intent(mActivity, MarketGiveActivity.class).putExtras(bundle)
                            .putExtra("phone",phone)
                            .putExtra("number",number)
                            .putExtra("city",mActivity.getIntent().getStringExtra("city"))
                            .putExtra("arae",mActivity.getIntent().getStringExtra("arae"))
                            .putExtra("bingid",mActivity.getIntent().getStringExtra("bingid")));
                }else if (isgive){
                    startActivity(new Intent(mActivity, GiveGiftActivity.class).putExtras(bundle));
                }else if (isrebate){
                    startActivity(new Intent(mActivity, RebateActivity.class).putExtras(bundle)
                            .putExtra("phone",phone));
                }else {
                    // With no flag set, the button opens GiveGiftActivity, just as the isgive
                    // branch does.
                    startActivity(new Intent(mActivity, GiveGiftActivity.class).putExtras(bundle));
                }
                break;
        }
    }

    /**
     * Posts a delete for this gift on behalf of the user id stored in shared preferences. The
     * screen closes only when the server answers with code 200.
     */
    private void userGiftDelete(String giftid){
        RequestParams giftListParams = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        giftListParams.addBodyParameter("actionname","userGiftDelete");
        // If no id is stored, the preference lookup returns "" and the request is sent with an
        // empty u_id.
        giftListParams.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        giftListParams.addBodyParameter("gift_id", giftid);
        x.http().post(giftListParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userGiftDelete"+result);
                try {
                    JSONObject object = new JSONObject(result);
                    // A non-200 code shows the server's message, and the screen stays open. A
                    // reply that is not valid JSON is only printed to the stack trace, with no
                    // toast.
                    if (object.getInt("code")!= 200){
                        AppUtil.myToast(object.getString("message"));
                    }else {
                        finish();
                        AppUtil.myToast("删除成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userGiftDelete" + ex.getMessage());
                AppUtil.myToast("删除失败");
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
     * Posts the new name and price. On code 200 it updates both the on-screen text and the bean,
     * so a second edit dialog opens with the saved values.
     */
    private void giftEdit(String giftid,String gift_name,String gift_price){
        RequestParams giftListParams = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        giftListParams.addBodyParameter("actionname","giftEdit");
        giftListParams.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        giftListParams.addBodyParameter("gift_id", giftid);
        giftListParams.addBodyParameter("gift_name", gift_name);
        giftListParams.addBodyParameter("gift_price", gift_price);

        x.http().post(giftListParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userGiftDelete"+result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code")!= 200){
                        AppUtil.myToast(object.getString("message"));
                    }else {
                        tv_text_gift_title.setText(gift_name);
                        tv_text_gift_price.setText(gift_price+"元");
                        // The edit dialog reads its starting values from the bean, so without
                        // these setters it would reopen with the old name and price.
                        bean.setGift_money(gift_price);
                        bean.setGift_name(gift_name);
                        AppUtil.myToast("修改成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userGiftDelete" + ex.getMessage());
                AppUtil.myToast("修改失败");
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
     * Builds a dialog that is prefilled with the current name and price. The dialog object is
     * stored in a field so the button listeners can dismiss it.
     */
    private void ShowEditTip(String giftid, String giftname, String giftprice) {
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.edit_tips_dialog, null);
        dialog = new AlertDialog.Builder(mActivity)
                .setView(inflate)
                .create();
        dialog.setCanceledOnTouchOutside(false);//点击window之外不消失
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        EditText edit_gift_name = inflate.findViewById(R.id.edit_gift_name);
        EditText edit_gift_price = inflate.findViewById(R.id.edit_gift_price);
        TextView tv_edit_cancel = inflate.findViewById(R.id.tv_edit_cancel);
        TextView tv_edit_apply = inflate.findViewById(R.id.tv_edit_apply);

        edit_gift_name.setText(giftname);
        edit_gift_price.setText(giftprice);
        tv_edit_cancel.setOnClickListener(v -> dialog.dismiss());
        // Keeps the price input in money form: no extra leading zero and at most two decimal
        // places. Each setText here fires this watcher again, and the text it writes passes the
        // checks on that second run.
        edit_gift_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A leading zero followed by anything other than a dot is cut back to "0", so
                // typing "05" leaves "0". A value such as "0.5" passes through unchanged.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        edit_gift_price.setText(s.subSequence(0, 1));
                        edit_gift_price.setSelection(1);
                        return;
                    }
                }
                // A leading dot becomes "0." with the cursor at the end. On the second run "0."
                // passes both checks.
                if ((s.toString()).startsWith(".")){
                    edit_gift_price.setText("0.");
                    edit_gift_price.setSelection(2);
                    return;
                }
                if (s.toString().contains(".")){
                    // This counts the characters after the dot. For "1.234" the count is 5-1-1=3,
                    // so the text is cut to index 1+3 and becomes "1.23".
                    if (s.length()-1-(s.toString().indexOf("."))>2){
                        s = s.toString().subSequence(0,	s.toString().indexOf(".")+2+1);
                        edit_gift_price.setText(s);
                        edit_gift_price.setSelection(s.length());
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The dialog closes before the request is sent. The entered name and price are posted
        // exactly as typed, and they show on screen only once the server accepts them.
        tv_edit_apply.setOnClickListener(v -> {
            dialog.dismiss();
            giftEdit(giftid,edit_gift_name.getText().toString(),edit_gift_price.getText().toString());
        });

        dialog.show();
    }

    /**
     * Builds a yes/no dialog asking the user to log in. It reuses the same dialog field as the
     * edit dialog.
     */
    private void showapplytop() {
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.apply_top_dialog, null);
        dialog = new AlertDialog.Builder(mActivity)
                .setView(inflate)
                .create();
        TextView tv_dialog_title = inflate.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content = inflate.findViewById(R.id.tv_dialog_content);
        TextView tv_cancel_apply = inflate.findViewById(R.id.tv_cancel_apply);
        TextView tv_apply = inflate.findViewById(R.id.tv_apply);
        tv_dialog_title.setText("请登录再进行操作");
        tv_dialog_content.setText("是否登录？");
        tv_cancel_apply.setText("否");
        tv_apply.setText("是");
        tv_cancel_apply.setOnClickListener(v -> {
            dialog.dismiss();
        });
        // Choosing yes closes the dialog and opens the login screen. This activity stays
        // underneath it.
        tv_apply.setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(mActivity, LoginRegisterActivity.class));
        });
        dialog.setCanceledOnTouchOutside(false);//点击window之外不消失

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

}
