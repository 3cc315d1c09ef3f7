/*
 * Shows the current user's person-search reward postings in a paged pull-to-refresh list and
 * handles deleting a posting and applying to freeze a reward. Each operation posts form fields to
 * one endpoint, where actionname picks the action, and only uses the reply when its JSON code is
 * 200. onResume reloads page 1 and calls loseCheck, which sets freeze_type and bean; onClick later
 * reads both. The freeze application runs in order: showFreezeOne, then getConfig, then
 * showFreezeTwo with the fetched amount, then loseAddLock, and finally RewardListActivity opens.
 */
package com.example.birdnest.Activity.People;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ViewUtils;
import com.example.birdnest.Activity.My.RewardListActivity;
import com.example.birdnest.Activity.SearchPeople.PeopleDetailsActivity;
import com.example.birdnest.Adapter.MyPeopleAdapter;
import com.example.birdnest.Modle.GetConfigModle;
import com.example.birdnest.Modle.LoseCheckLockModle;
import com.example.birdnest.Modle.LoseUserModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.people_search_activity)
public class PeopleSearchActivity extends Activity implements View.OnClickListener,MyPeopleAdapter.MyPeopleListen {
    @ViewInject(R.id.iv_people_search_back)
    private ImageView iv_people_search_back;    //返回
    @ViewInject(R.id.button_my_search_people)
    private Button button_my_search_people;     //我要寻人
    @ViewInject(R.id.xr_people_search)
    private XRecyclerView xr_people_search;     //列表
    @ViewInject(R.id.tv_my_freeze_reward)
    private TextView tv_my_freeze_reward;       //已冻结赏金
    @ViewInject(R.id.button_freeze_reward)
    private Button button_freeze_reward;        //申请冻结赏金

    private MyPeopleAdapter myPeopleAdapter;
    private Activity mActivity;
    private Gson mGson;
    private LoseUserModle LUM;
    private LoseCheckLockModle LCL;
    private GetConfigModle GCM;


    /**
     * The adapter is given this same list object, so Ondel's position indexes straight into it;
     * refresh clears it and load-more appends to it.
     */
    private List<LoseUserModle.ObjBean> peoplelist = new ArrayList<>();
    /**
     * Chooses whether a list reply replaces or extends peoplelist, and whether refreshComplete or
     * loadMoreComplete stops the spinner.
     */
    private boolean isLoadMore = false;
    /**
     * 1-based page number sent to the server; onLoadMore raises it before the request and
     * loadFailed lowers it back if the request fails.
     */
    private int pagenum = 1;

    private Dialog Onedialog,dialog;        //第一次展示和第二次展示

    /**
     * Set only when loseCheck reports lock_state "2"; until then it is null when passed as the
     * "data" extra.
     */
    private LoseUserModle.ObjBean bean;  //冻结悬赏请求数据 只有被冻结的悬赏才能被请求
    /**
     * Holds the server's lock_state string as returned; it keeps "0" until the first loseCheck
     * reply arrives.
     */
    private String freeze_type = "0"; //0未冻结1冻结审核中2已冻结

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ContentView layout and the @ViewInject fields, which stay null until this
        // runs, so it must come before initview.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);//状态栏变黑
        initview();
    }

    private void initview() {
        iv_people_search_back.setOnClickListener(this);
        button_my_search_people.setOnClickListener(this);
        tv_my_freeze_reward.setOnClickListener(this);
        button_freeze_reward.setOnClickListener(this);

        myPeopleAdapter= new MyPeopleAdapter(mActivity,peoplelist,this);
        xr_people_search.setLayoutManager( new LinearLayoutManager(mActivity));
        // Adds 10dp of bottom spacing to each row; dp2px converts it to pixels for the current
        // screen density.
        xr_people_search.addItemDecoration(new SpaceItemDecoration(0,0,0,AppUtil.dp2px(10)));
        xr_people_search.setAdapter(myPeopleAdapter);
        xr_people_search.setLoadingMoreProgressStyle(2);
        xr_people_search.setLimitNumberToCallLoadMore(1);
        xr_people_search.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts again from page 1 and clears isLoadMore, so the reply
                // replaces the whole list.
                isLoadMore=false;
                pagenum=1;
                loseUser(pagenum+"");
            }

            @Override
            public void onLoadMore() {
                    // LUM holds the last page received, so an empty page is taken as the end of
                    // the data. For example, if page 3 came back with zero items, the next scroll
                    // only stops the spinner and sends no request for page 4.
                    if (LUM != null && LUM.getObj().size() != 0) {
                        isLoadMore = true;
                        pagenum++;
                        loseUser(pagenum + "");
                    } else {
                        xr_people_search.loadMoreComplete();
                    }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_people_search_back:    //返回
                finish();
                break;
            case R.id.button_my_search_people:  //发布悬赏
                startActivity(new Intent(mActivity, IssuePeopleActivity.class));
                break;
            case R.id.tv_my_freeze_reward:      //已经冻结赏金
                Bundle bundle = new Bundle();
                // bean comes from the last loseCheck that saw state "2"; this label is only
                // visible in that case.
                bundle.putSerializable("data", bean);
                mActivity.startActivity(new Intent(mActivity, PeopleDetailsActivity.class)
                        .putExtra("ismy",false)
                        .putExtra("Freeze",true)
                        .putExtra("MyFreeze",true)
                        .putExtras(bundle));
                break;
            case R.id.button_freeze_reward:     //申请冻结赏金
                // "1" (freeze under review) goes straight to the reward list. Any other value
                // starts the two-dialog application; the button is hidden when the value is "2".
                if (freeze_type.equals("1")){
                    //直接跳转到冻结页面
                    startActivity(new Intent(mActivity, RewardListActivity.class));
                }else {
                    showFreezeOne();
                }
                break;
        }
    }

    @Override
    public void Ondel(int postion) {        //删除悬赏
        // Only the deletion is sent here; the list itself changes after loseDelete's success
        // triggers a refresh.
        loseDelete(peoplelist.get(postion).getOffer_reward_id());
    }

    private void loadFailed() { //列表请求失败时结束加载动画
        // Undoing the increment makes the next load-more ask for the same page again. For example,
        // if page 2 fails, pagenum returns to 1 and the next scroll requests 2.
        if (isLoadMore) {
            pagenum--;
            xr_people_search.loadMoreComplete();
        } else {
            xr_people_search.refreshComplete();
        }
    }

    private void loseUser(final String page) { //获取悬赏信息列表
        // Every request in this class posts to this endpoint. u_id comes from the "id" preference,
        // with "" as the default.
        RequestParams params = new RequestParams("https://app.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "loseUser");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("keyword","");
        params.addBodyParameter("lose_state","");
        params.addBodyParameter("page",page);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseUser" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A non-200 code shows the server's message and is handled like a network
                    // error, so the spinner stops and the page counter is rolled back.
                    if (jsonObject.getInt("code") != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                        loadFailed();
                    } else {
                        // Kept in a field because onLoadMore checks it to decide whether more
                        // pages exist.
                        LUM=mGson.fromJson(result, new TypeToken<LoseUserModle>() {}.getType());

                            // On a refresh, clearing happens before addAll so old rows don't stay
                            // above page 1; load-more skips the clear and appends.
                            if (!isLoadMore) {
                                peoplelist.clear();
                                xr_people_search.refreshComplete();
                            } else {
                                xr_people_search.loadMoreComplete();
                            }
                        peoplelist.addAll(LUM.getObj());
                        myPeopleAdapter.Updata(peoplelist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadFailed();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseUser" + ex.getMessage());
                loadFailed();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("loseUser");
            }
        });
    }

    private void loseDelete(String offer_reward_id) { //删除悬赏
        RequestParams params = new RequestParams("https://app.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "loseDelete");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("offer_reward_id",offer_reward_id);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseDelete" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        //如果成功就刷新列表了
                        xr_people_search.refresh();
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

    private void loseCheck() { //判断用户是否有被冻结的悬赏用于设置展示
        RequestParams params = new RequestParams("https://app.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "loseCheckLock");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseCheck" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        LCL=mGson.fromJson(result, new TypeToken<LoseCheckLockModle>() {}.getType());
                        // Only the first entry of obj is read, and its lock_state is stored as
                        // freeze_type for onClick to use.
                        freeze_type=LCL.getObj().get(0).getLock_state();
                        int state;
                        // Maps the server values "0" to 1, "1" to 2, "2" to 0, and anything else
                        // to -1. Only 0 changes the layout, so every other value shows the apply
                        // button. For example, "1" gives state 2, and the button then opens
                        // RewardListActivity directly.
                        switch (freeze_type){ //0未冻结1冻结审核中2已冻结
                            case "0":
                                state=1;
                                break;
                            case "1":
                                state=2;
                                break;
                            case "2":
                                state=0;
                                break;
                            default:
                                state=-1;
                                break;
                        }
                        if (state!=0){
                            //0没有被冻结
                            tv_my_freeze_reward.setVisibility(View.GONE);
                            button_freeze_reward.setVisibility(View.VISIBLE);
                        }else{
                            //1有被冻结
                            tv_my_freeze_reward.setVisibility(View.VISIBLE);
                            button_freeze_reward.setVisibility(View.GONE);
                            // Copies the locked record into a LoseUserModle.ObjBean, the same type
                            // as a list row, so the detail screen opened from tv_my_freeze_reward
                            // receives that shape. offer_status is parsed into an int for the last
                            // argument.
                            bean=new LoseUserModle.ObjBean(LCL.getObj().get(0).getOffer_reward_id(),LCL.getObj().get(0).getOffer_reward_name(),LCL.getObj().get(0).getOffer_reward_price(),LCL.getObj().get(0).getOffer_reward_status(),LCL.getObj().get(0).getLose_date(),LCL.getObj().get(0).getLose_desc(),LCL.getObj().get(0).getLose_place(),LCL.getObj().get(0).getLose_filepath(),LCL.getObj().get(0).getLose_filepath(),LCL.getObj().get(0).getLose_sex(),LCL.getObj().get(0).getLose_age(),"",LCL.getObj().get(0).getOntop(),LCL.getObj().get(0).getOffer_phone(),Integer.parseInt(LCL.getObj().get(0).getOffer_status()));
                        }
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

    private void loseAddLock() { //申请冻结后续接口
        RequestParams params = new RequestParams("https://app.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "loseAddLock");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseCheck" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        AppUtil.myToast("冻结成功");
                        // Waits 300 ms on the UI thread after the toast before opening the reward
                        // list.
                        ViewUtils.runOnUiThreadDelayed(() -> startActivity(new Intent(mActivity, RewardListActivity.class)),300);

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

    private void getConfig() { //获取申请冻结价格
        RequestParams params = new RequestParams("https://app.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getConfig");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getConfig" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        GCM=mGson.fromJson(result, new TypeToken<GetConfigModle>() {}.getType());
                        // The deposit amount is taken from the first config entry and passed as
                        // text into the second dialog.
                        showFreezeTwo(GCM.getObj().get(0).getLockxsprice());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getConfig" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getConfig结束了");
            }
        });
    }

    private void showFreezeOne() {       //申请冻结赏金显示
        View view=LayoutInflater.from(mActivity).inflate(R.layout.apply_freeze_dialog,null);
        // A new dialog and view are built on every call, replacing the earlier Onedialog
        // reference.
        Onedialog= new AlertDialog.Builder(mActivity).setView(view).create();

        view.findViewById(R.id.tv_apply_freeze).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Onedialog.dismiss();
                // The second dialog opens only if getConfig succeeds; on a network error or a
                // non-200 code, nothing follows the closed first dialog.
                getConfig();//在关闭第一个的同时弹出第二个
            }
        });



        // Touching outside does not close the dialog, so the user has to use the dialog's own
        // controls.
        Onedialog.setCanceledOnTouchOutside(false);
        // Clears the window's default background so that only the inflated layout is drawn.
        Onedialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Onedialog.show();
    }

    private void showFreezeTwo(String lockxsprice) {       //申请冻结赏金显示2
        View view=LayoutInflater.from(mActivity).inflate(R.layout.apply_freeze_two_dialog,null);
        dialog= new AlertDialog.Builder(mActivity).setView(view).create();

        TextView tv_freeze_dialog_content=view.findViewById(R.id.tv_freeze_dialog_content);             //动态更改内容
        TextView tv_freeze_cancel_apply=view.findViewById(R.id.tv_freeze_cancel_apply);                 //取消申请
        TextView tv_freeze_apply=view.findViewById(R.id.tv_freeze_apply);           //确定申请
        // The returned amount is inserted as it is; for example, a lockxsprice of "50" makes the
        // text ask the user to freeze 50 yuan as a deposit.
        String set_title="为保证您不是无端冻结他人赏金，您需要先冻结自己账户内"+ lockxsprice +"元作为保证金方可进行下一步操作。";
        tv_freeze_dialog_content.setText(set_title);//根据接口返回数据动态更改保证金金额

        tv_freeze_cancel_apply.setOnClickListener(v -> dialog.dismiss());     //取消申请

        tv_freeze_apply.setOnClickListener(v -> {
            dialog.dismiss();
            // Confirming closes the dialog before posting loseAddLock; RewardListActivity opens
            // only if that call returns code 200.
            loseAddLock();
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and each time the user returns, for example from
        // IssuePeopleActivity. Resetting here reloads page 1 and the lock state, so new postings
        // and freeze changes appear.
        isLoadMore=false;
        pagenum=1;
        loseUser(pagenum+"");
        loseCheck();
    }
}
