/*
 * Shows one image gift's name, price and pictures in a three-column grid, and lets the user delete
 * it, change its name and price through posts to the gift service, or pass it on to a follow-up
 * screen. The ismarket, isgive and isrebate intent flags are read in onCreate before initview
 * runs, and they decide whether delete is hidden, the give button's label and which screen
 * receives the gift bundle. The gift bean from the "data" extra is shared state: the edit dialog
 * is prefilled from it and giftEdit writes the new values back after a successful response.
 * Tapping a picture opens CheckImgActivity with the whole picture list.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Adapter.PicAdapter;
import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * description：图片礼物详情页
 */
@ContentView(R.layout.img_gift_activity)
public class ImgGiftActivity extends Activity
        implements View.OnClickListener, PicAdapter.MyClickListener {
    /**
     * Request code passed to startActivityForResult when a picture is tapped.
     */
    private static final int TO_CHECK = 101;
    @ViewInject(R.id.iv_img_gift_back)
    private ImageView iv_img_gift_back;
    @ViewInject(R.id.tv_img_edit)
    private TextView tv_img_edit;
    @ViewInject(R.id.iv_img_del)
    private ImageView iv_img_del;
    @ViewInject(R.id.tv_img_gift_price)
    private TextView tv_img_gift_price;
    @ViewInject(R.id.xr_img_list)
    private XRecyclerView xr_img_list;
    @ViewInject(R.id.tv_img_give_gift)
    private TextView tv_img_give_gift;
    @ViewInject(R.id.tv_img_gift_title)
    private TextView tv_img_gift_title;
    /**
     * Static handle to the running instance, set in onCreate and cleared in onDestroy.
     */
    public static Activity mActivity;
    private PicAdapter picAdapter;
    private IndexGiftListByUser.ObjBean bean;
    private Gson mGson;
    /**
     * Picture paths split from the gift's file path; the same list backs the adapter and is sent
     * to CheckImgActivity.
     */
    private ArrayList<String> piclist = new ArrayList<>();
    private Bundle bundle;
    /**
     * Mode flags from the intent; all default to false, which is the owner's own view where
     * deleting is allowed.
     */
    private boolean ismarket = false;
    private boolean isgive = false;
    private boolean isrebate = false;
    /**
     * Filled only in market or rebate mode and forwarded to the next screen; it stays ""
     * otherwise.
     */
    private String phone = "";
    private int number = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any view field is touched, because the annotated views stay null until
        // injection.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        ismarket = mActivity.getIntent().getBooleanExtra("ismarket", false);
        isgive = mActivity.getIntent().getBooleanExtra("isgive", false);
        isrebate = mActivity.getIntent().getBooleanExtra("isrebate", false);
        // The whole extras bundle is kept so the next screen gets every original extra, including
        // "data", unchanged.
        bundle = mActivity.getIntent().getExtras();
        // If the "data" extra is missing, bean is null and initview throws on the first bean
        // access.
        bean = (IndexGiftListByUser.ObjBean) bundle.getSerializable("data");
        initview();
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle only if it still points here, so a newer instance created
        // before this one is destroyed keeps its reference.
        if (mActivity == this) {
            mActivity = null;
        }
        super.onDestroy();
    }

    private void initview() {
        iv_img_gift_back.setOnClickListener(this);
        iv_img_del.setOnClickListener(this);
        tv_img_edit.setOnClickListener(this);
        tv_img_give_gift.setOnClickListener(this);
        // Delete is offered only when none of the three mode flags is set.
        if (ismarket || isgive || isrebate) {
            iv_img_del.setVisibility(View.GONE);
        }
        if (ismarket) {
            tv_img_give_gift.setText("投放");
            phone = mActivity.getIntent().getStringExtra("phone");
            number = mActivity.getIntent().getIntExtra("number", 0);
        }
        if (isrebate) {
            phone = mActivity.getIntent().getStringExtra("phone");
        }
        tv_img_gift_title.setText(bean.getGift_name());
        tv_img_gift_price.setText(bean.getGift_money() + "元");
        // Example: "a.jpg,b.jpg" gives two entries and "a.jpg" gives one; split drops trailing
        // empties, so "a.jpg," also gives one.
        if (bean.getGift_filepath().contains(",")) {
            String[] split = bean.getGift_filepath().split(",");
            Collections.addAll(piclist, split);
        } else {
            piclist.add(bean.getGift_filepath());
        }
        picAdapter = new PicAdapter(mActivity, piclist, this);
        xr_img_list.setLayoutManager(new GridLayoutManager(mActivity, 3));
        xr_img_list.addItemDecoration(new SpaceItemDecoration(0,
                AppUtil.dp2px(5), 0, AppUtil.dp2px(6)));
        ((SimpleItemAnimator) xr_img_list.getItemAnimator()).setSupportsChangeAnimations(false);
        xr_img_list.setAdapter(picAdapter);
        xr_img_list.setLoadingMoreProgressStyle(2);
        xr_img_list.setLimitNumberToCallLoadMore(1);
        // Refresh and load-more are both off, so the grid shows the whole fixed list at once with
        // no paging.
        xr_img_list.setPullRefreshEnabled(false);
        xr_img_list.setLoadingMoreEnabled(false);
        xr_img_list.setNestedScrollingEnabled(false);
    }

    /**
     * Shared by the edit and login dialogs; each show replaces it, and their buttons dismiss
     * whichever dialog was built last.
     */
    private AlertDialog dialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Deletes without a confirmation step; the screen closes only once the server answers
            // with code 200.
            case R.id.iv_img_del://删除按钮
                userGiftDelete(bean.getGift_id());
                break;
            case R.id.iv_img_gift_back://返回按钮
                finish();
                break;
            case R.id.tv_img_edit://编辑按钮
                // The dialog is prefilled from the bean, so after a successful edit it opens with
                // the updated values.
                ShowEditTip(bean.getGift_id(), bean.getGift_name(), bean.getGift_money());
                break;
            case R.id.tv_img_give_gift://赠送按钮
                // Flags are tested in this order, so market wins if several are set; give mode and
                // the default case open the same screen.
                if (ismarket) {//投放
                    // Adds phone and number, saved in initview, plus city, arae and bingid, which
                    // are read straight from the incoming intent here.
                    startActivity(new Intent(mActivity,
                            MarketGiveActivity.class)
                            .putExtras(bundle)
                            .putExtra("phone", phone)
                            .putExtra("number", number)
                            .putExtra("city", mActivity.getIntent().getStringExtra("city"))
                            .putExtra("arae", mActivity.getIntent().getStringExtra("arae"))
                            .putExtra("bingid", mActivity.getIntent().getStringExtra("bingid"))
                    );
                } else if (isgive) {
                    startActivity(new Intent(mActivity, GiveGiftActivity.class)
                            .putExtras(bundle));
                } else if (isrebate) {
                    startActivity(new Intent(mActivity,
                            RebateActivity.class)
                            .putExtras(bundle)
                            .putExtra("phone", phone));
                } else {
                    startActivity(new Intent(mActivity, GiveGiftActivity.class)
                            .putExtras(bundle));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the stored user id, or "" when none is saved, with the gift id. Any code other than
     * 200 shows the server's message, and a reply that is not valid JSON is only printed, so the
     * user sees no message.
     */
    private void userGiftDelete(String gift_id) {
        RequestParams requestParams = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname", "userGiftDelete");
        requestParams.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        requestParams.addBodyParameter("gift_id", gift_id);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userGiftDelete" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        // Closes the screen on success, which returns the user to the previous
                        // screen.
                        finish();
                        AppUtil.myToast("删除成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or server failures come here and show a generic failure toast.
                LOG.E("userGiftDelete" + ex.getMessage());
                AppUtil.myToast("删除失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success or error, so it logs the end of every request.
                LOG.E("userGiftDelete" + "结束了");
            }
        });
    }

    /**
     * Sends the typed name and price as they are. Only on code 200 are both labels and the bean
     * updated, so the screen and the next edit dialog agree with the server.
     */
    private void giftEdit(String id, String gift_name, String gift_price) {
        RequestParams requestParams = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname", "giftEdit");
        requestParams.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        requestParams.addBodyParameter("gift_id", id);
        requestParams.addBodyParameter("gift_name", gift_name);
        requestParams.addBodyParameter("gift_price", gift_price);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LOG.E("GIFTEDIT" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        tv_img_gift_title.setText(gift_name);
                        tv_img_gift_price.setText(gift_price + "元");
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
                LOG.E("GIFTEDIT" + ex.getMessage());
                AppUtil.myToast("修改失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("GIFTEDIT" + "结束了");
            }
        });
    }

    /**
     * The edit dialog cannot be closed by tapping outside it; apply dismisses it first and then
     * posts, so empty fields are sent as empty strings.
     */
    private void ShowEditTip(String id, String gift_name, String gift_price) {
        View rootview = LayoutInflater.from(mActivity).inflate(R.layout.edit_tips_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(rootview).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        EditText edit_gift_name = rootview.findViewById(R.id.edit_gift_name);
        EditText edit_gift_price = rootview.findViewById(R.id.edit_gift_price);
        TextView tv_edit_cancel = rootview.findViewById(R.id.tv_edit_cancel);
        TextView tv_edit_apply = rootview.findViewById(R.id.tv_edit_apply);
        edit_gift_name.setText(gift_name);
        edit_gift_price.setText(gift_price);
        // Keeps the price a valid amount: no leading zeros, at most two decimals
        edit_gift_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: "05" is reset to "0" with the cursor at 1, while "0.5" passes because
                // its second character is a dot.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        edit_gift_price.setText(s.subSequence(0, 1));
                        edit_gift_price.setSelection(1);
                        // Returning stops work on the stale s after setText has replaced the text.
                        return;
                    }

                }
                // Any text that starts with a dot becomes "0."; for example, typing "." into an
                // empty field gives "0.".
                if (s.toString().startsWith(".")) {
                    edit_gift_price.setText("0.");
                    edit_gift_price.setSelection(2);
                    return;
                }
                if (s.toString().contains(".")) {
                    // Counts the digits after the dot. For "12.345", 6 - 1 - 2 = 3 > 2, so the
                    // text is cut to index 5, giving "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2 + 1);
                        edit_gift_price.setText(s);
                        // Moves the cursor to the end, because setText would otherwise put it back
                        // at the start.
                        edit_gift_price.setSelection(s.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tv_edit_cancel.setOnClickListener(view -> {
            dialog.dismiss();
        });
        tv_edit_apply.setOnClickListener(view -> {
            dialog.dismiss();
            giftEdit(id, edit_gift_name.getText().toString(), edit_gift_price.getText().toString());
        });
        dialog.show();
    }

    @Override
    public void OnClickItem(int pos) {
        startActivityForResult(new Intent(mActivity, CheckImgActivity.class)
                .putExtra("int", pos)
                .putStringArrayListExtra("list", piclist)
                .putExtra("check", true), TO_CHECK);
    }

    /**
     * Asks the user to log in: "是" dismisses the dialog and opens LoginRegisterActivity, and "否"
     * only dismisses it.
     */
    private void showapplytop() {
        View rootview = LayoutInflater.from(mActivity).inflate(R.layout.apply_top_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(rootview).create();
        TextView tv_dialog_title = rootview.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content = rootview.findViewById(R.id.tv_dialog_content);
        TextView tv_cancel_apply = rootview.findViewById(R.id.tv_cancel_apply);
        TextView tv_apply = rootview.findViewById(R.id.tv_apply);
        tv_dialog_title.setText("请登录再进行操作");
        tv_dialog_content.setText("是否登录？");
        tv_cancel_apply.setText("否");
        tv_apply.setText("是");
        tv_cancel_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startActivity(new Intent(mActivity, LoginRegisterActivity.class));
            }
        });
        // Only the buttons or the back key close this dialog; tapping outside does nothing.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
}
