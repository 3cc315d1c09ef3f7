/*
 * Shows the details of a picture gift that the current user either sent or received, using a gift
 * record passed in the launching Intent. onCreate injects the views through xUtils, reads the
 * "isgive" flag and the "data" record, and then initview fills the texts. initview also switches
 * between the sent and received controls, shows the linked missing-person card when that record
 * has a lose date, and splits the image paths into a three-column grid. A single onClick handles
 * going back, the expired-gift dialog, the return-gift and recycle screens, deletion and opening
 * the person details. Deletion is a POST whose action depends on isgive. Tapping a picture opens a
 * viewer with the whole list and the tapped index.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.blankj.utilcode.util.StringUtils;
import com.example.birdnest.Activity.SearchPeople.PeopleDetailsActivity;
import com.example.birdnest.Adapter.PicAdapter;
import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.Modle.LoseUserModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.BirthdayToAgeUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.picasso.Picasso;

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
 * 描述：送出或收到的图文礼物详情
 */
@ContentView(R.layout.give_img_gift_activity)
public class GiveImgGiftActivity extends Activity implements View.OnClickListener,PicAdapter.MyClickListener {

    private Gson mGson;
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy only while it
     * still points at this instance, so destroying an older instance does not wipe a newer one's
     * reference.
     */
    public static Activity mActivity;

    @ViewInject(R.id.rl_receive_people)
    private RelativeLayout rl_receive_people;
    @ViewInject(R.id.iv_give_img_gift_back)
    private ImageView iv_give_img_gift_back;
    @ViewInject(R.id.ll_img_out_time)
    private LinearLayout ll_img_out_time;
    @ViewInject(R.id.button_img_rebate)
    private Button button_img_rebate;
    @ViewInject(R.id.button_img_recycle)
    private Button button_img_recycle;
    /**
     * Rebuilt on every showrTimeOut call; kept as a field so the click lambda can dismiss the
     * dialog that was just shown.
     */
    private AlertDialog dialog;
    @ViewInject(R.id.iv_give_img_gift_del)
    private ImageView iv_give_img_gift_del;
    @ViewInject(R.id.tv_give_img_title)
    private TextView tv_give_img_title;

    @ViewInject(R.id.tv_give_img_text_leave)
    private TextView tv_give_img_text_leave;
    @ViewInject(R.id.ll_isgive_img)
    private LinearLayout ll_isgive_img;
    @ViewInject(R.id.tv_img_isgive)
    private TextView tv_img_isgive;
    @ViewInject(R.id.tv_img_donee_price)
    private TextView tv_img_donee_price;
    @ViewInject(R.id.tv_img_donee_name)
    private TextView tv_img_donee_name;
    @ViewInject(R.id.tv_img_donee_time)
    private TextView tv_img_donee_time;
    @ViewInject(R.id.xr_give_img_list)
    private XRecyclerView xr_give_img_list;
    private PicAdapter picAdapter;
    /**
     * Image paths for the grid, filled once in initview and passed whole to the image viewer when
     * a picture is tapped.
     */
    private ArrayList<String> piclist = new ArrayList<>();
    private Bundle bundle;
    private IndexGiftListByUser.ObjBean bean;
    /**
     * True when the current user sent the gift, false when they received it; it stays false if the
     * Intent has no "isgive" extra.
     */
    private boolean isgive=false;
    @ViewInject(R.id.scrollView_isgive_img)
    private ScrollView scrollView_isgive_img;
    @ViewInject(R.id.iv_receive_people_head)
    private ImageView iv_receive_people_head;
    @ViewInject(R.id.tv_receive_people_title)
    private TextView tv_receive_people_title;
    @ViewInject(R.id.tv_receive_people_content)
    private TextView tv_receive_people_content;
    @ViewInject(R.id.tv_receive_rewards_state)
    private TextView tv_receive_rewards_state;
    @ViewInject(R.id.tv_receive_rewards)
    private TextView tv_receive_rewards;
    @ViewInject(R.id.iv_receive_is_top)
    private ImageView iv_receive_is_top;
    @ViewInject(R.id.ll_receive_money_reward)
    private LinearLayout ll_receive_money_reward;
    @ViewInject(R.id.ll_receive_is_state)
    private LinearLayout ll_receive_is_state;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first: every @ViewInject field is null until this call binds it to
        // the layout from @ContentView.
        x.view().inject(this);
        mActivity=GiveImgGiftActivity.this;
        mGson=new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);
        // Both isgive and bean must be set before initview, which branches on the flag and
        // dereferences the record throughout.
        isgive=mActivity.getIntent().getBooleanExtra("isgive",false);
        bundle=mActivity.getIntent().getExtras();
        bean= (IndexGiftListByUser.ObjBean) bundle.getSerializable("data");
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
        iv_give_img_gift_back.setOnClickListener(this);
        iv_give_img_gift_del.setOnClickListener(this);
        ll_img_out_time.setOnClickListener(this);
        button_img_rebate.setOnClickListener(this);
        button_img_recycle.setOnClickListener(this);
        rl_receive_people.setOnClickListener(this);
        if (isgive){
            tv_img_isgive.setText(bean.getGift_name());
            ll_isgive_img.setVisibility(View.GONE);
            tv_img_donee_name.setText("受赠人："+bean.getGift_to());
            tv_img_donee_time.setText(bean.getGift_addtime());
            tv_give_img_text_leave.setText(bean.getGift_liuyan());
        }else{
            tv_img_isgive.setText("收到的");
            // setBottom only moves the current frame and is overridden on the next layout pass, so
            // the 80dp bottom margin is also written into the layout params to make it last.
            scrollView_isgive_img.setBottom(AppUtil.dp2px(80));
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) scrollView_isgive_img.getLayoutParams();
            params.setMargins(0,0,0,AppUtil.dp2px(80));
            scrollView_isgive_img.setLayoutParams(params);
            ll_isgive_img.setVisibility(View.VISIBLE);
            tv_img_donee_time.setText(bean.getGift_addtime());
            tv_img_donee_name.setText("赠送人："+bean.getGift_from());
            tv_give_img_text_leave.setText(bean.getGift_liuyan());
            // The recycle listener was registered above, and setOnClickListener makes a view
            // clickable, so setClickable(false) must come after it; reversing the order would make
            // the greyed "已领取" button tappable again.
            if (bean.getGift_buyback().equals("1")){
                button_img_recycle.setClickable(false);
                button_img_recycle.setBackgroundResource(R.drawable.tv_gary_bg);
                button_img_recycle.setText("已领取");
            }else if (bean.getGift_buyback().equals("8")){
                button_img_recycle.setVisibility(View.GONE);
                button_img_rebate.setVisibility(View.GONE);
                ll_img_out_time.setVisibility(View.VISIBLE);
            }
        }
        // The person card is shown only when the record has a lose date; tapping it opens the
        // person details.
        if (StringUtils.isEmpty(bean.getLose_date())){
            rl_receive_people.setVisibility(View.GONE);
        }else {
            rl_receive_people.setVisibility(View.VISIBLE);
        }
        if (!StringUtils.isEmpty(bean.getLose_filepath())){
            // fit() scales the image to the ImageView's measured size, so Picasso waits until the
            // view has been laid out before decoding.
            Picasso.get().load(bean.getLose_filepath()).fit().into(iv_receive_people_head);
        }
        tv_receive_people_title.setText(bean.getOffer_reward_name());
        // Builds "sex | age岁 | place", with the age computed by BirthdayToAgeUtil from the stored
        // lose_age value.
        tv_receive_people_content.setText(bean.getLose_sex()+" | "+BirthdayToAgeUtil.BirthdayToAge(bean.getLose_age())+"岁"+" | "+bean.getLose_place());
        // Only the exact string "0" counts as no reward; any other text is shown as the amount in
        // yuan.
        if (bean.getOffer_reward_price().equals("0")){
            tv_receive_rewards.setText("暂无赏金");
        }else {
            tv_receive_rewards.setText("悬赏金额"+bean.getOffer_reward_price()+"元");
        }
        // The top marker is shown for any ontop value other than "0".
        if (bean.getOntop().equals("0")){
            iv_receive_is_top.setVisibility(View.GONE);
        }else {
            iv_receive_is_top.setVisibility(View.VISIBLE);
        }
        tv_receive_rewards_state.setText(bean.getOffer_reward_status());
        tv_give_img_title.setText(bean.getGift_name());
        tv_img_donee_price.setText(bean.getGift_money()+"元");
        // Comma-separated paths become one grid item each, e.g. "a.jpg,b.jpg" gives two items.
        // String.split drops trailing empty entries, so "a.jpg,b.jpg," still gives two. A path
        // without a comma is added as a single item.
        if (bean.getGift_filepath().contains(",")){
            String[] split = bean.getGift_filepath().split(",");
            Collections.addAll(piclist, split);
        }else {
            piclist.add(bean.getGift_filepath());
        }
        picAdapter = new PicAdapter(mActivity,piclist,this);
        xr_give_img_list.setLayoutManager(new GridLayoutManager(mActivity, 3));
        // Adds 5dp and 6dp of spacing to each picture cell.
        xr_give_img_list.addItemDecoration(new SpaceItemDecoration(0, AppUtil.dp2px(5), 0, AppUtil.dp2px(6)));
        ((SimpleItemAnimator) xr_give_img_list.getItemAnimator()).setSupportsChangeAnimations(false);
        xr_give_img_list.setAdapter(picAdapter);
        xr_give_img_list.setLoadingMoreProgressStyle(2);
        xr_give_img_list.setLimitNumberToCallLoadMore(1);
        // Pull-to-refresh and load-more are switched off so the XRecyclerView acts as a fixed
        // grid, which makes the load-more style and limit set above inert.
        xr_give_img_list.setPullRefreshEnabled(false);
        xr_give_img_list.setLoadingMoreEnabled(false);
        // Nested scrolling is disabled so the enclosing ScrollView scrolls the grid with the rest
        // of the page.
        xr_give_img_list.setNestedScrollingEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_give_img_gift_back:
                finish();
                break;
            case R.id.ll_img_out_time:
                showrTimeOut();
                break;
            case R.id.button_img_rebate:
                // Opens gift selection in return mode, passing the giver's phone taken from the
                // record.
                startActivity(new Intent(mActivity,SelectGiveGiftActivity.class).putExtra("isrebate",true).putExtra("phone",bean.getGift_fromphone()));
                break;
            case R.id.button_img_recycle:
                // Passes the purchase id and the gift amount as "price" to the recycle screen.
                startActivity(new Intent(mActivity,RecycleActivity.class).putExtra("buy_id",bean.getBuy_id()).putExtra("price",bean.getGift_money()));
                break;
            case R.id.iv_give_img_gift_del:
                // Sent and received gifts are deleted through different server actions, chosen by
                // isgive.
                if (isgive){
                    sendGiftDelete(bean.getBuy_id());
                }else {
                    receiveGiftDelete(bean.getBuy_id());
                }
                break;
            case R.id.rl_receive_people:
                 // Copies the gift's missing-person fields into a LoseUserModle.ObjBean in the
                 // constructor's positional order, with the twelfth argument fixed to "0".
                 // Integer.parseInt throws NumberFormatException if offer_status is not numeric.
                 LoseUserModle.ObjBean objBean=new LoseUserModle.ObjBean(bean.getOffer_reward_id(),bean.getOffer_reward_name(),bean.getOffer_reward_price(),bean.getOffer_reward_status(),bean.getLose_date(),bean.getLose_desc(),
                         bean.getLose_place(),bean.getLose_filepath(),bean.getLose_inserttime(),bean.getLose_sex(),bean.getLose_age(),"0",bean.getOntop(),bean.getOffer_phone(),Integer.parseInt(bean.getOffer_status()));
                 // This local bundle shadows the bundle field, so the extras read in onCreate stay
                 // untouched.
                 Bundle bundle= new Bundle();
                 bundle.putSerializable("data",objBean);
                 mActivity.startActivity(new Intent(mActivity, PeopleDetailsActivity.class).putExtra("ismy",false).putExtras(bundle));
                break;
        }
    }

    //删除赠送的礼物
    private void sendGiftDelete(String buy_id) {
        // Form POST in which actionname selects the operation, u_id is the "id" stored in shared
        // preferences (an empty string if absent) and buy_id names the gift.
        RequestParams params = new RequestParams("https://www.gift-service.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "sendGiftDelete");
        params.addBodyParameter("u_id", ((String) SharedPreferencesUtils.get("id","")));
        params.addBodyParameter("buy_id", buy_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LOG.E("sendGiftDelete"+result);
                        try {
                            JSONObject object=new JSONObject(result);
                            // Deletion counts as successful only when code is 200. Otherwise the
                            // server's message is toasted and the screen stays open. A body that
                            // is not JSON or has no "code" falls into the catch, which only prints
                            // the trace.
                            if (object.getInt("code") != 200) {
                                AppUtil.myToast(object.getString("message"));
                            } else {
                                AppUtil.myToast("删除成功");
                                // Closing the details after a successful delete keeps the user
                                // from acting on a gift that no longer exists.
                                finish();
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // A network failure is logged and reported; the screen stays open.
                        LOG.E("sendGiftDelete"+ex.getMessage());
                        AppUtil.myToast("删除失败");
                    }
                    @Override
                    public void onCancelled(CancelledException cex) {

                    }
                    @Override
                    public void onFinished() {
                        // xUtils calls onFinished after success, error or cancellation alike, so
                        // this logs the end of every request.
                        LOG.E("sendGiftDelete结束了");
                    }
                });
    }

    //删除接收到的礼物
    private void receiveGiftDelete(String buy_id) {
        // Same request shape as sendGiftDelete; only the action name differs.
        RequestParams params = new RequestParams("https://www.gift-service.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "receiveGiftDelete");
        params.addBodyParameter("u_id", ((String) SharedPreferencesUtils.get("id","")));
        params.addBodyParameter("buy_id", buy_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("receiveGiftDelete"+result);
                try {
                    JSONObject object=new JSONObject(result);
                    if (object.getInt("code") != 200) {
                        AppUtil.myToast(object.getString("message"));
                    } else {
                        // On success the screen closes and a confirmation toast follows.
                        finish();
                        AppUtil.myToast("删除成功");
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request is logged and reported, and the screen stays open for another
                // try.
                LOG.E("receiveGiftDelete"+ex.getMessage());
                AppUtil.myToast("删除失败");
            }
            @Override
            public void onCancelled(CancelledException cex) {

            }
            @Override
            public void onFinished() {
                LOG.E("receiveGiftDelete结束了");
            }
        });
    }


    @Override
    public void OnClickItem(int potion) {
        // Sends the tapped index reported by PicAdapter, the full path list and check=true, so the
        // viewer can page through every picture starting at the one tapped.
        startActivity(new Intent(mActivity, CheckImgActivity.class).putExtra("int",potion).putStringArrayListExtra("list",piclist).putExtra("check",true));
    }

    //礼物已过期下架的提示弹窗
    private void showrTimeOut(){
        // Inflating with a null root ignores the dialog layout's root layout params; AlertDialog
        // then sizes the view itself.
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.time_out_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(inflate).create();
        TextView tv_time_out = inflate.findViewById(R.id.tv_time_out);

        // Only the text view closes the dialog. Outside touches are turned off below, but the back
        // key still cancels it, because setCanceledOnTouchOutside does not affect back presses.
        tv_time_out.setOnClickListener(v->{
            dialog.dismiss();
        });
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets only the inflated layout's own background and shape
        // show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
}
