/*
 * Shows one text gift that the user sent or received, and any missing-person notice bound to it,
 * from an IndexGiftListByUser.ObjBean passed in the launching intent. onCreate injects the views
 * through xUtils, reads the isgive flag and the bean, and initview then fills the screen once. The
 * isgive flag and the gift's buyback code decide which labels and buttons appear. onClick routes
 * taps: the buttons open the return or claim screens, the delete icon posts a delete request
 * chosen by isgive, and the notice row opens its details screen.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.example.birdnest.Activity.SearchPeople.PeopleDetailsActivity;
import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.Modle.LoseUserModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.BirthdayToAgeUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(value = R.layout.give_text_gift_activity)
public class GiveTextGiftActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.tv_give_text_title)
    private TextView tv_give_text_title;
    @ViewInject(R.id.tv_give_text_leave)
    private TextView tv_give_text_leave;
    @ViewInject(R.id.tv_text_donee_name)
    private TextView tv_text_donee_name;
    @ViewInject(R.id.tv_text_donee_time)
    private TextView tv_text_donee_time;
    @ViewInject(R.id.tv_text_donee_price)
    private TextView tv_text_donee_price;
    @ViewInject(R.id.tv_text_isgive)
    private TextView tv_text_isgive;
    @ViewInject(R.id.iv_give_text_gift_back)
    private ImageView iv_give_text_gift_back;
    @ViewInject(R.id.iv_give_text_gift_del)
    private ImageView iv_give_text_gift_del;
    @ViewInject(R.id.ll_isgive_text)
    private LinearLayout ll_isgive_text;
    @ViewInject(R.id.button_text_recycle)
    private Button button_text_recycle;
    @ViewInject(R.id.button_text_rebate)
    private Button button_text_rebate;
    @ViewInject(R.id.scrollView_isgive_text)
    private ScrollView scrollView_isgive_text;
    @ViewInject(R.id.tv_give_text_gift_content)
    private TextView tv_give_text_gift_content;
    @ViewInject(R.id.rl_receive_people)
    private RelativeLayout rl_receive_people;
    @ViewInject(R.id.ll_text_out_time)
    private LinearLayout ll_text_out_time;
    @ViewInject(R.id.iv_receive_people_head)
    private ImageView iv_receive_people_head;
    @ViewInject(R.id.iv_receive_is_top)
    private ImageView iv_receive_is_top;
    @ViewInject(R.id.tv_receive_people_title)
    private TextView tv_receive_people_title;
    @ViewInject(R.id.tv_receive_people_content)
    private TextView tv_receive_people_content;
    @ViewInject(R.id.tv_receive_rewards)
    private TextView tv_receive_rewards;
    @ViewInject(R.id.ll_receive_money_reward)
    private LinearLayout ll_receive_money_reward;
    @ViewInject(R.id.ll_receive_is_state)
    private LinearLayout ll_receive_is_state;
    @ViewInject(R.id.tv_receive_rewards_state)
    private TextView tv_receive_rewards_state;


    /**
     * Holds the most recently created instance; each onCreate overwrites it and onDestroy
     * clears it when it still refers to the destroyed instance.
     */
    public  static Activity mActivity;
    private Gson mGson;
    private AlertDialog dialog;
    /**
     * True when the gift was sent by the user, false when it was received. It comes from the
     * "isgive" intent extra, defaults to false, and steers both initview and the delete action.
     */
    private boolean isgive = false;
    private Bundle bundle;
    /**
     * Read only once in onCreate and used by every later method without a null check, so the
     * launching intent must carry this object under "data".
     */
    private IndexGiftListByUser.ObjBean bean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initview, because all the @ViewInject fields stay null until
        // it does.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);
        isgive = mActivity.getIntent().getBooleanExtra("isgive",false);
        bundle = mActivity.getIntent().getExtras();
        // getExtras returns null when the intent has no extras at all, so a launch without the
        // "data" extra stops here or in initview.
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



    private void initview(){
        iv_give_text_gift_back.setOnClickListener(this);
        iv_give_text_gift_del.setOnClickListener(this);
        ll_text_out_time.setOnClickListener(this);
        button_text_rebate.setOnClickListener(this);
        button_text_recycle.setOnClickListener(this);
        rl_receive_people.setOnClickListener(this);

        // Sent gifts hide ll_isgive_text and label the counterpart as recipient. Received gifts
        // show it and label the counterpart as giver.
        if (isgive){

            //送出的电子礼物
            tv_text_isgive.setText("送出的");
            ll_isgive_text.setVisibility(View.GONE);
            tv_text_donee_name.setText("受赠人："+bean.getGift_to());
            tv_text_donee_time.setText(bean.getGift_addtime());
            tv_give_text_leave.setText(bean.getGift_liuyan());
        }else {

            //收到的电子礼物
            tv_text_isgive.setText("收到的");

            // Only received gifts get an 80dp bottom margin on the scroll view. In the sent branch
            // the layout's own margin is left as is.
            ViewGroup.MarginLayoutParams margin=(ViewGroup.MarginLayoutParams)scrollView_isgive_text.getLayoutParams();
            margin.setMargins(0,0, 0, AppUtil.dp2px(80));
            scrollView_isgive_text.setLayoutParams(margin);



            ll_isgive_text.setVisibility(View.VISIBLE);



            tv_text_donee_time.setText(bean.getGift_addtime());
            tv_text_donee_name.setText("赠送人："+bean.getGift_from());
            tv_give_text_leave.setText(bean.getGift_liuyan());

            //判断是否领取了该图文礼
            if (bean.getGift_buyback().equals("1")){
                button_text_recycle.setClickable(false);
                button_text_recycle.setBackgroundResource(R.drawable.tv_gary_bg);
                button_text_recycle.setText("已领取");
            }else if (bean.getGift_buyback().equals("8")){
                //8是过期的礼物
                button_text_recycle.setVisibility(View.GONE);
                button_text_rebate.setVisibility(View.GONE);
                ll_text_out_time.setVisibility(View.VISIBLE);
            }

        }

        tv_give_text_title.setText(bean.getGift_name());
        // The amount is shown as given with a yuan suffix, for example "20" becomes "20元".
        tv_text_donee_price.setText(bean.getGift_money()+"元");
        tv_give_text_gift_content.setText(bean.getGift_txt());

        //判断是否绑定寻人启示
        if (StringUtils.isEmpty(bean.getLose_date())){
            rl_receive_people.setVisibility(View.GONE);
        }else {
            rl_receive_people.setVisibility(View.VISIBLE);
        }

        if (!StringUtils.isEmpty(bean.getLose_filepath())){
            Picasso.get().load(bean.getLose_filepath()).fit().into(iv_receive_people_head);
        }

        tv_receive_people_title.setText(bean.getOffer_reward_name());
        // Builds "sex | age岁 | place", with the age worked out by BirthdayToAgeUtil from the
        // stored lose age.
        tv_receive_people_content.setText(bean.getLose_sex()+" | "+ BirthdayToAgeUtil.BirthdayToAge(bean.getLose_age())+"岁"+" | "+bean.getLose_place());

        //悬赏金额 0标识暂无赏金
        if (bean.getOffer_reward_price().equals("0")){
            tv_receive_rewards.setText("暂无赏金");
        }else {
            tv_receive_rewards.setText("悬赏金额"+bean.getOffer_reward_price()+"元");
        }

        // Only the exact string "0" hides the pinned-to-top icon.
        if (bean.getOntop().equals("0")){
            iv_receive_is_top.setVisibility(View.GONE);
        }else {
            iv_receive_is_top.setVisibility(View.VISIBLE);
        }

        tv_receive_rewards_state.setText(bean.getOffer_reward_status());

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.button_text_rebate:
                //退回按钮
                startActivity(new Intent(this, SelectGiveGiftActivity.class)
                .putExtra("isrebate",true).putExtra("phone",bean.getGift_fromphone()));
                break;

            case R.id.button_text_recycle:
                //领取按钮
                startActivity(new Intent(this, RecycleActivity.class)
                .putExtra("buy_id",bean.getBuy_id()).putExtra("price",bean.getGift_money()));
                break;

            case R.id.iv_give_text_gift_back:
                finish();
                break;

            case R.id.iv_give_text_gift_del:
                // Sent and received gifts use different server actions for the same purchase id.
                if (isgive){
                    sendGiftDelete(bean.getBuy_id());
                }else {
                    receiveGiftDelete(bean.getBuy_id());
                }
                break;

            case R.id.ll_text_out_time:

                showrTimeOut();
                break;

            case R.id.rl_receive_people:

                // Maps the gift's notice fields onto the people-detail model. The position after
                // age gets a literal "0", and offer_status goes through Integer.parseInt, which
                // throws NumberFormatException if it is not a plain integer.
                LoseUserModle.ObjBean objBean = new LoseUserModle.ObjBean(bean.getOffer_reward_id(),bean.getOffer_reward_name(),bean.getOffer_reward_price(),
                        bean.getOffer_reward_status(),bean.getLose_date(),bean.getLose_desc(),bean.getLose_place(),bean.getLose_filepath(),bean.getLose_inserttime(),
                        bean.getLose_sex(),bean.getLose_age(),"0",bean.getOntop(),bean.getOffer_phone(),Integer.parseInt(bean.getOffer_status()));

                // This local bundle shadows the field of the same name, so the extras read in
                // onCreate are not touched.
                Bundle bundle = new Bundle();
                bundle.putSerializable("data",objBean);

                // ismy=false opens the details screen as a notice that does not belong to the
                // current user.
                startActivity(new Intent(this, PeopleDetailsActivity.class).putExtra("ismy",false).putExtras(bundle));
                break;
        }
    }


    //送出礼物删除
    private void sendGiftDelete(String id){
        // Posts form fields to the gift endpoint. u_id is read from shared preferences and becomes
        // an empty string when no "id" is stored.
        RequestParams params = new RequestParams("https://www.gift-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","sendGiftDelete");
        params.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("buy_id",id);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                LOG.E("sendGiftDelete" + result);

                try {
                    // The reply must be JSON with an integer "code". Any code other than 200 shows
                    // the server's "message". Unparseable JSON or a missing key only prints a
                    // stack trace, with no toast, and the screen stays open.
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") != 200) {
                        AppUtil.myToast(object.getString("message"));
                    } else {
                        AppUtil.myToast("删除成功");
                        // On success the screen closes, so the caller never sees the deleted gift
                        // here again.
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are logged and reported; the screen stays open.
                LOG.E("sendGiftDelete" + ex.getMessage());
                AppUtil.myToast("删除失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after either success or error, so this line is logged on both paths.
                LOG.E("sendGiftDelete" + "结束了");
            }
        });
    }


    //领取礼物删除
    private void receiveGiftDelete(String id){
        // Same request shape as sendGiftDelete, differing only in the actionname value.
        RequestParams params = new RequestParams("https://www.gift-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","receiveGiftDelete");
        params.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("buy_id",id);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                LOG.E("receiveGiftDelete" + result);

                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") != 200) {
                        AppUtil.myToast(object.getString("message"));
                    } else {
                        // Unlike the sent path, this finishes before showing the toast. The toast
                        // still appears, because it does not depend on this activity's window.
                        finish();
                        AppUtil.myToast("删除成功");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures only log and toast, and the screen stays open so the user can try
                // again.
                LOG.E("receiveGiftDelete" + ex.getMessage());
                AppUtil.myToast("删除失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("receiveGiftDelete" + "结束了");
            }
        });
    }

    //超时视图
    private void showrTimeOut(){
        View view = LayoutInflater.from(this).inflate(R.layout.time_out_dialog,null);
        // The dialog is kept in a field so the anonymous listener below can dismiss it. Each tap
        // on the expired row builds a new dialog and replaces the reference.
        dialog = new AlertDialog.Builder(this).setView(view).create();

        TextView tv_time_out = view.findViewById(R.id.tv_time_out);

        tv_time_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Taps outside the dialog do not close it, so the tv_time_out label is the in-dialog way
        // to dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the inflated layout's own background be the only
        // visible frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
}
