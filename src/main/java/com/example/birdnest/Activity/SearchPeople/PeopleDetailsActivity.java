/*
 * Shows one missing-person reward post, passed in the launching Intent as a serialized bean under
 * "data", and lets the viewer act on it. The Intent flags "ismy", "Freeze" and "MyFreeze",
 * together with the "offer_apply" string, decide which action controls are shown. The bean's
 * price, ontop and offer_status fields set the reward, pin and freeze/thaw button states. Clicks
 * go through onClick to confirmation dialogs: showapplytop handles the poster's own actions and
 * showReward handles freezing another user's reward. Each confirm button posts one actionname form
 * request to the same endpoint, carrying the stored user id and the post's offer_reward_id. A
 * response code of 200 means success; any other code toasts the server message. On success a
 * handler updates the button text and bean in place, shows a self-closing notice, or finishes the
 * screen.
 */
package com.example.birdnest.Activity.SearchPeople;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.example.birdnest.Activity.My.RewardListActivity;
import com.example.birdnest.Activity.Wallet.RechargeActivity;
import com.example.birdnest.Modle.LoseUserModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.BirthdayToAgeUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The xUtils ContentView annotation supplies the layout, so onCreate never calls setContentView
 * itself; x.view().inject reads this annotation.
 */
@ContentView(R.layout.people_details_activity)
public class PeopleDetailsActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.tv_people_details_title)
    private TextView tv_people_details_title;

    @ViewInject(R.id.tv_lose_time)
    private TextView tv_lose_time;

    @ViewInject(R.id.tv_people_details_price)
    private TextView tv_people_details_price;

    @ViewInject(R.id.tv_people_details_price_freeze)
    private TextView tv_people_details_price_freeze;

    @ViewInject(R.id.tv_people_details_sex)
    private TextView tv_people_details_sex;

    @ViewInject(R.id.tv_people_details_age)
    private TextView tv_people_details_age;

    @ViewInject(R.id.tv_people_details_lose_address)
    private TextView tv_people_details_lose_address;

    @ViewInject(R.id.tv_people_details_describe)
    private TextView tv_people_details_describe;

    @ViewInject(R.id.tv_people_details_phone)
    private TextView tv_people_details_phone;

    @ViewInject(R.id.iv_people_details_head)
    private ImageView iv_people_details_head;

    @ViewInject(R.id.iv_people_details_back)
    private ImageView iv_people_details_back;

    @ViewInject(R.id.iv_is_del_my_people)
    private ImageView iv_is_del_my_people;

    @ViewInject(R.id.rl_is_my_people)
    private RelativeLayout rl_is_my_people;

    @ViewInject(R.id.rl_is_money_reward)
    private RelativeLayout rl_is_money_reward;

    @ViewInject(R.id.tv_apply_top)
    private TextView tv_apply_top;

    @ViewInject(R.id.tv_freeze_or_thaw_reward)
    private TextView tv_freeze_or_thaw_reward;

    @ViewInject(R.id.tv_apply_freeze_reward)
    private TextView tv_apply_freeze_reward;

    @ViewInject(R.id.tv_edit_reward)
    private TextView tv_edit_reward;

    @ViewInject(R.id.tv_thaw_reward)
    private TextView tv_thaw_reward;

    @ViewInject(R.id.ll_freeze_reward)
    private LinearLayout ll_freeze_reward;

    @ViewInject(R.id.iv_is_details_top)
    private ImageView iv_is_details_top;


    /**
     * The post being shown. Every request reads its offer_reward_id, and loseJie rewrites its
     * apply flag and status so that later clicks see the thaw as pending.
     */
    private LoseUserModle.ObjBean bean;
    private Bundle bundle;
    /**
     * Each of these three dialog fields is reassigned on every call of its builder method. dialog
     * is the one that ShowSure's timer and onDestroy both dismiss.
     */
    private AlertDialog applydialog;
    private AlertDialog freezedialog;
    private AlertDialog dialog;

    private Activity mActivity;
    private Gson mGson;
    /**
     * ismy marks the viewer's own post: it shows delete and the own-action row and hides the
     * freeze row. isFreeze shows the row for acting on someone else's reward, but only when ismy
     * is false. isMyFreeze then picks the thaw button over the apply and edit buttons.
     */
    private boolean ismy = false;
    private boolean isFreeze = false;
    private boolean isMyFreeze = false;
    /**
     * When offer_status is 3, "1" here means a thaw request is already pending, so the button
     * reads "解冻申请中" instead of "解冻赏金".
     */
    String offerApply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before initview, because every @ViewInject field stays null until
        // this call fills it from the layout.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // Each missing boolean flag defaults to false. With no flags the screen shows neither the
        // own-action row nor the freeze row.
        ismy = mActivity.getIntent().getBooleanExtra("ismy", false);
        offerApply=mActivity.getIntent().getStringExtra("offer_apply");
        isFreeze = mActivity.getIntent().getBooleanExtra("Freeze", false);
        isMyFreeze = mActivity.getIntent().getBooleanExtra("MyFreeze", false);
        bundle = mActivity.getIntent().getExtras();
        // initview dereferences bean without a null check, so every caller must put a
        // LoseUserModle.ObjBean under "data".
        bean = (LoseUserModle.ObjBean) bundle.getSerializable("data");
        initview();
    }

    /**
     * Wires all click listeners to onClick, then sets visibility and text from the flags and the
     * bean. It runs once, from onCreate; later state changes come only from the request callbacks.
     */
    private void initview() {
        iv_people_details_back.setOnClickListener(this);
        iv_is_del_my_people.setOnClickListener(this);
        tv_apply_top.setOnClickListener(this);
        tv_freeze_or_thaw_reward.setOnClickListener(this);

        tv_apply_freeze_reward.setOnClickListener(this);
        tv_edit_reward.setOnClickListener(this);
        tv_thaw_reward.setOnClickListener(this);

        // The own-post branch and the other-user freeze branch exclude each other, so at most one
        // of rl_is_my_people and ll_freeze_reward is visible.
        if (ismy) {
            iv_is_del_my_people.setVisibility(View.VISIBLE);
            rl_is_my_people.setVisibility(View.VISIBLE);
        } else {
            iv_is_del_my_people.setVisibility(View.GONE);
            rl_is_my_people.setVisibility(View.GONE);
            //详界面有关于冻结的
            if (isFreeze) {
                ll_freeze_reward.setVisibility(View.VISIBLE);
                if (isMyFreeze) {
                    tv_apply_freeze_reward.setVisibility(View.GONE);
                    tv_edit_reward.setVisibility(View.GONE);
                    tv_thaw_reward.setVisibility(View.VISIBLE);
                } else {
                    tv_apply_freeze_reward.setVisibility(View.VISIBLE);
                    tv_edit_reward.setVisibility(View.VISIBLE);
                    tv_thaw_reward.setVisibility(View.GONE);
                }
            } else {
                ll_freeze_reward.setVisibility(View.GONE);
            }
        }
        // Only a non-null, non-empty path is loaded. Otherwise the ImageView keeps whatever the
        // layout gives it, and fit() scales the picture to the view's size.
        if (bean.getLose_filepath() != null && !bean.getLose_filepath().equals("")) {
            Picasso.get().load(bean.getLose_filepath()).fit().into(iv_people_details_head);
        }

        tv_people_details_title.setText(bean.getOffer_reward_name());
        tv_lose_time.setText("丢失时间：" + bean.getLose_date());
        // This compares the price as a string, so only exactly "0" hides the reward. For example,
        // "50" shows "50元" with offer_reward_status beside it.
        if (bean.getOffer_reward_price().equals("0")) {
            rl_is_money_reward.setVisibility(View.GONE);
            // Hiding the freeze/thaw button here means a post with no money reward cannot be
            // frozen or thawed by its owner.
            tv_freeze_or_thaw_reward.setVisibility(View.GONE);
        } else {
            rl_is_money_reward.setVisibility(View.VISIBLE);
            tv_people_details_price.setText(bean.getOffer_reward_price() + "元");
            tv_people_details_price_freeze.setText(bean.getOffer_reward_status());
        }

        // ontop is trimmed before the test. "0" leaves the pin request open; any other value, such
        // as "1", shows the pin badge and disables the button so it cannot be requested again.
        if (bean.getOntop().trim().equals("0")) {
            iv_is_details_top.setVisibility(View.GONE);
            tv_apply_top.setBackgroundResource(R.drawable.tv_bule_bg);
            tv_apply_top.setText("申请置顶");
            tv_apply_top.setEnabled(true);
        } else {
            iv_is_details_top.setVisibility(View.VISIBLE);
            tv_apply_top.setBackgroundResource(R.drawable.tv_gary_bg);
            tv_apply_top.setText("已置顶");
            tv_apply_top.setEnabled(false);
        }
        //冻结和解冻结
        if (bean.getOffer_status() == 2) {
            // onClick reads the button's text back to choose the next step, so these exact strings
            // act as state. For a status other than 2 or 3, the text from the layout is kept.
            tv_freeze_or_thaw_reward.setText("冻结赏金");
        } else if (bean.getOffer_status() == 3) {
            // With status 3, an empty or absent offer_apply and any value other than "1" both show
            // "解冻赏金". Only "1" shows the pending text.
            if (StringUtils.isEmpty(offerApply)) {
                tv_freeze_or_thaw_reward.setText("解冻赏金");
            } else {
                if (offerApply.equals("1")) {
                    tv_freeze_or_thaw_reward.setText("解冻申请中");
                } else {
                    tv_freeze_or_thaw_reward.setText("解冻赏金");
                }

            }
        }
        tv_people_details_sex.setText(bean.getLose_sex());
        // lose_age goes through BirthdayToAgeUtil and the result gets "岁" appended; the other
        // fields are shown as the bean holds them.
        tv_people_details_age.setText(BirthdayToAgeUtil.BirthdayToAge(bean.getLose_age()) + "岁");
        tv_people_details_lose_address.setText(bean.getLose_place());
        tv_people_details_describe.setText(bean.getLose_desc());
        tv_people_details_phone.setText(bean.getOffer_phone());
    }

    @Override
    public void onClick(View view) {
        // One listener serves every clickable view, so a new control needs both a
        // setOnClickListener in initview and a case here.
        switch (view.getId()) {
            case R.id.iv_people_details_back:
            // The edit button takes the same path as back: it only closes this screen and sends no
            // request.
            case R.id.tv_edit_reward:
                finish();
                break;
            case R.id.iv_is_del_my_people://删除
                // Delete posts at once, with no confirmation dialog, and finishes the screen only
                // when the server answers 200.
                loseDelete(bean.getOffer_reward_id());
                break;
            case R.id.tv_apply_top://申请置顶
                showapplytop(0);
                break;
            case R.id.tv_freeze_or_thaw_reward:
                //自己冻结和解冻
                if (tv_freeze_or_thaw_reward.getText().toString().equals("冻结赏金")) {
                    // "冻结赏金" is the text set for status 2, so confirming here freezes the poster's
                    // own reward through losedong.
                    showapplytop(1);
                } else {
                    // loseJie sets this text after a successful request, so a second tap only
                    // toasts and sends nothing.
                    if (tv_freeze_or_thaw_reward.getText().toString().equals("解冻申请中")) {
                        AppUtil.myToast("已经申请解冻过");
                    } else {
                        // Below status 3 the thaw confirmation dialog (mode 3) opens first; at 3
                        // or above loseJie is sent directly. For example, after losedong succeeds
                        // the text reads "解冻赏金" while bean status is still 2, so the next tap goes
                        // through the dialog.
                        if (bean.getOffer_status() < 3) {
                            showapplytop(3);
                        } else {
                            loseJie(bean.getOffer_reward_id());
                        }
                    }
                }
                break;
                //关于别人冻结和解冻
            case R.id.tv_apply_freeze_reward:
                // Mode 0 confirms a freeze of another user's reward (loseLocK), and mode 1 lifts
                // it (LoseDoUnlock).
                showReward(0);
                break;
            case R.id.tv_thaw_reward:
                showReward(1);
                break;
        }
    }

    /**
     * Posts actionname "loseDelete" for this post. On code 200 it toasts and closes the screen; on
     * any other code it shows the server's message.
     */
    private void loseDelete(String offer_reward_id) {
        final String href = "https://www.api-host.example/App_VirtualGifts.ashx";
        RequestParams params = new RequestParams(href);
        params.addBodyParameter("actionname", "loseDelete");
        // The user id comes from SharedPreferences with "" as the default, so a missing login id
        // is sent as an empty u_id.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("offer_reward_id", offer_reward_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseDelete" + result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        AppUtil.myToast("删除成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseDelete" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("loseDelete");
            }
        });
    }

    /**
     * Asks to pin the post. Success only shows the self-closing notice; the button stays enabled,
     * because initview alone sets its pinned state.
     */
    private void loseontop(String offer_reward_id) {
        final String href = "https://www.api-host.example/App_VirtualGifts.ashx";
        RequestParams params = new RequestParams(href);
        params.addBodyParameter("actionname", "loseOnTop");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("offer_reward_id", offer_reward_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseontop" + result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        ShowSure("申请已提交");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseontop" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("loseontop");
            }
        });
    }

    /**
     * Freezes the viewer's own reward. Codes 200 and 400 both enter the else branch, and 400 then
     * toasts the message, so any non-200 answer ends in a toast. For example, code 400 with
     * message "x" shows "x" and leaves the button unchanged.
     */
    private void losedong(String offer_reward_id) {
        final String href = "https://www.api-host.example/App_VirtualGifts.ashx";
        RequestParams params = new RequestParams(href);
        params.addBodyParameter("actionname", "loseDong");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("offer_reward_id", offer_reward_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("losedong" + result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200 && jsonObject.getInt("code") != 400) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        if (jsonObject.getInt("code") == 400) {
                            AppUtil.myToast(jsonObject.getString("message"));
                        } else {
                            ShowSure("赏金已冻结");
                            // After the text changes to "解冻赏金", the next tap on this button leads
                            // toward loseJie instead of another freeze.
                            tv_freeze_or_thaw_reward.setText("解冻赏金");
                            tv_people_details_price_freeze.setText("赏金已添加（已冻结）");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("losedong" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("losedong");
            }
        });
    }

    /**
     * Requests a thaw of the viewer's own reward. It is reached from the mode 3 dialog, or
     * directly from onClick when status is 3 or higher.
     */
    private void loseJie(String offer_reward_id) {
        final String href = "https://www.api-host.example/App_VirtualGifts.ashx";
        RequestParams params = new RequestParams(href);
        params.addBodyParameter("actionname", "loseJie");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("offer_reward_id", offer_reward_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseJie" + result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200 && jsonObject.getInt("code") != 400) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        if (jsonObject.getInt("code") == 400) {
                            AppUtil.myToast(jsonObject.getString("message"));
                        } else {
                            ShowSure("申请已提交");
                            // Updating the bean and the text together keeps onClick consistent:
                            // the pending text triggers the "已经申请解冻过" guard, and status 3 skips
                            // the dialog branch.
                            bean.setOffer_apply("1");
                            bean.setOffer_status(3);
                            tv_freeze_or_thaw_reward.setText("解冻申请中");
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseJie" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("loseJie");
            }
        });
    }

    //冻结
    private void loseLocK(String offer_reward_id) {
        final String href = "https://www.api-host.example/App_VirtualGifts.ashx";
        RequestParams params = new RequestParams(href);
        params.addBodyParameter("actionname", "loseDoLock");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("offer_reward_id", offer_reward_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseJie" + result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200 && jsonObject.getInt("code") != 400) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        if (jsonObject.getInt("code") == 400) {
                            AppUtil.myToast(jsonObject.getString("message"));
                        } else {
                            AppUtil.myToast("冻结成功");
                            //1.详情界面finish ，2.个人中心界面
                            if (null != RewardListActivity.mActivity) {
                                RewardListActivity.mActivity.finish();
                            }
                            finish();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseLocK" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("loseLocK");
            }
        });
    }

    //解冻
    private void LoseDoUnlock(String offer_reward_id) {
        final String href = "https://www.api-host.example/App_VirtualGifts.ashx";
        RequestParams params = new RequestParams(href);
        params.addBodyParameter("actionname", "loseDoUnlock");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("offer_reward_id", offer_reward_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseJie" + result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200 && jsonObject.getInt("code") != 400) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        if (jsonObject.getInt("code") == 400) {
                            AppUtil.myToast(jsonObject.getString("message"));
                        } else {
                            AppUtil.myToast("解冻成功，保证金已退回");
                            finish();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseLocK" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("loseLocK");
            }
        });
    }

    //置顶、冻结、解冻确认弹窗~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    private void showapplytop(int i) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.apply_top_dialog, null);
        // A new dialog is built on every call, and the cancel lambda dismisses whatever
        // applydialog refers to when tapped. Normally that is this dialog, because it is modal.
        applydialog = new AlertDialog.Builder(mActivity).setView(view).create();

        TextView tv_dialog_title = view.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content = view.findViewById(R.id.tv_dialog_content);
        TextView tv_cancel_apply = view.findViewById(R.id.tv_cancel_apply);
        TextView tv_apply = view.findViewById(R.id.tv_apply);
        if (i == 0) {
            tv_dialog_title.setText("申请置顶");
            tv_dialog_content.setText("只有为本网寻亲事业做出巨大贡献并得到本网确认的用户才能置顶。");
            tv_cancel_apply.setText("取消");
            tv_apply.setText("确定");
        } else if (i == 1) {
            tv_dialog_title.setText("冻结赏金");
            tv_dialog_content.setText("是否确认冻结赏金");
            tv_cancel_apply.setText("取消");
            tv_apply.setText("确定");
        } else if (i == 2) {
            tv_dialog_title.setText("冻结赏金");
            tv_dialog_content.setText("账户余额不足，是否先充值");
            tv_cancel_apply.setText("取消");
            tv_apply.setText("充值");
        } else if (i == 3) {
            tv_dialog_title.setText("解冻赏金");
            tv_dialog_content.setText("自申请解冻之日起一周内若无赏金争议，平台将为您解冻赏金。");
            tv_cancel_apply.setText("取消");
            tv_apply.setText("确认解冻");
        }
        tv_cancel_apply.setOnClickListener(view1 -> applydialog.dismiss());
        tv_apply.setOnClickListener(view1 -> {
            // The dialog closes before the request starts, so the response handlers' toasts or
            // notices appear over the details screen rather than over the confirmation.
            applydialog.dismiss();
            if (i == 0) {
                loseontop(bean.getOffer_reward_id());
            } else if (i == 1) {
                losedong(bean.getOffer_reward_id());
            } else if (i == 2) {
                // Mode 2 opens the recharge screen instead of sending a request, and this screen
                // stays underneath.
                startActivity(new Intent(mActivity, RechargeActivity.class));
            } else if (i == 3) {
                loseJie(bean.getOffer_reward_id());
            }
        });

        // Outside taps do not close the dialog, so it ends only through its two buttons or the
        // back key.
        applydialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the inflated layout's own background and shape be
        // the only visible frame.
        applydialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        applydialog.show();
    }

    //申请通过弹窗，2秒后自动关闭~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    private void ShowSure(String content) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.sure_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        TextView tv_sure_content = view.findViewById(R.id.tv_sure_content);

        tv_sure_content.setText(content);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        // The Timer runs its task on its own background thread, and cancel() inside run stops that
        // thread after the single 2000 ms run.
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            public void run() {
                dialog.dismiss();
                t.cancel();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        // Only dialog is dismissed here; applydialog and freezedialog are left as they are.
        super.onDestroy();
        // The confirmation closes with the screen, so the timer's later dismiss finds nothing to
        // close.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    //冻结或解冻别人的赏金~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    private void showReward(int i) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.freeze_dialog, null);
        freezedialog = new AlertDialog.Builder(mActivity).setView(view).create();

        TextView tv_freeze_dialog = view.findViewById(R.id.tv_freeze_dialog);
        TextView tv_cancel_freeze_dialog = view.findViewById(R.id.tv_cancel_freeze_dialog);
        TextView tv_apply_freeze_dialog = view.findViewById(R.id.tv_apply_freeze_dialog);
        if (i == 0) {
            tv_freeze_dialog.setText("确认继续提交冻结申请？");
            tv_cancel_freeze_dialog.setText("取消");
            tv_apply_freeze_dialog.setText("确定");
        } else if (i == 1) {
            tv_freeze_dialog.setText("是否解除对他人赏金的冻结？");
            tv_cancel_freeze_dialog.setText("取消");
            tv_apply_freeze_dialog.setText("解除");
        }
        tv_cancel_freeze_dialog.setOnClickListener(view1 -> freezedialog.dismiss());
        // The dialog is dismissed first, then the request is sent. Both requests may finish this
        // screen, so nothing here runs after them.
        tv_apply_freeze_dialog.setOnClickListener(view1 -> {
            freezedialog.dismiss();
            if (i == 0) {
                loseLocK(bean.getOffer_reward_id());
            } else if (i == 1) {
                LoseDoUnlock(bean.getOffer_reward_id());
            }

        });

        // As in showapplytop, only the two buttons or the back key close this dialog, and its
        // window background is cleared to show the layout's own frame.
        freezedialog.setCanceledOnTouchOutside(false);
        freezedialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        freezedialog.show();
    }
}
