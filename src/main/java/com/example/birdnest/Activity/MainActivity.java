/*
 * Hosts the app's four main tabs (home, gift, diary, me) as fragments in an IndexViewPager with
 * swiping turned off. Pages therefore change only through the bottom tab bar, or through an
 * optional "int" start index in the launching intent. setIV keeps the tab icons and label colours
 * in step with the shown page; tab clicks and the pager's page listener both call it. On start the
 * screen shows an agreement dialog until the user accepts once, and crash reporting starts only
 * after that acceptance or on later launches. Leaving requires two back presses within two
 * seconds.
 */
package com.example.birdnest.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.example.birdnest.Activity.dialog.TipHomeDialog;
import com.example.birdnest.Fragment.Diary;
import com.example.birdnest.Fragment.Gift;
import com.example.birdnest.Fragment.Home;
import com.example.birdnest.Fragment.Me;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.FramegentAdapter;
import com.example.birdnest.Utils.IndexViewPager;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_main)
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private Activity mActivity;//上下文
    @ViewInject(R.id.rl_home)
    private RelativeLayout rl_home;
    @ViewInject(R.id.iv_home)
    private ImageView iv_home;
    @ViewInject(R.id.tv_home)
    private TextView tv_home;
    @ViewInject(R.id.rl_gift)
    private RelativeLayout rl_gift;
    @ViewInject(R.id.iv_gift)
    private ImageView iv_gift;
    @ViewInject(R.id.tv_gift)
    private TextView tv_gift;
    @ViewInject(R.id.rl_diary)
    private RelativeLayout rl_diary;
    @ViewInject(R.id.iv_diary)
    private ImageView iv_diary;
    @ViewInject(R.id.tv_diary)
    private TextView tv_diary;
    @ViewInject(R.id.rl_me)
    private RelativeLayout rl_me;
    @ViewInject(R.id.iv_me)
    private ImageView iv_me;
    @ViewInject(R.id.tv_me)
    private TextView tv_me;
    //主界面ViewPager
    @ViewInject(R.id.main_view_pager)
    private IndexViewPager main_view_pager;
    /**
     * Fragments in tab order. An index in this list is the same index used by setIV and by
     * setCurrentItem.
     */
    private List<Fragment> list;
    private FramegentAdapter fragemtAdapter;
    private Gson mGson;
    /**
     * Time of the last back press that showed the exit hint. Starting at 0 makes the first press
     * always show the hint.
     */
    private long firstPressedTime = 0;//记录按返回键的时间

    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注解框架
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();

        AppUtil.setAndroidNativeLightStatusBar(mActivity, true);

        initview();

        // 同意协议
        agreement();
    }

    private void initview() {
        rl_home.setOnClickListener(this);
        rl_gift.setOnClickListener(this);
        rl_diary.setOnClickListener(this);
        rl_me.setOnClickListener(this);

        list = new ArrayList<>();
        list.add(new Home());
        list.add(new Gift());
        list.add(new Diary());
        list.add(new Me());

        // 禁止ViewPager滑动
        main_view_pager.setScanScroll(false);
        fragemtAdapter = new FramegentAdapter(getSupportFragmentManager(), list);
        main_view_pager.setAdapter(fragemtAdapter);
        // 直接跳转到某个页
        if (mActivity.getIntent().getStringExtra("int") != null) {
            // The "int" extra must be a decimal tab index from 0 to 3.
            int indexint = Integer.parseInt(mActivity.getIntent().getStringExtra("int"));
            // Passing false switches to the page without the slide animation.
            main_view_pager.setCurrentItem(indexint, false);// 设置当前显示的是哪个页面
            // setIV is called directly here because the page listener is registered only
            // afterwards, so this initial selection never reaches it.
            setIV(indexint);
        } else {
            main_view_pager.setCurrentItem(0);
            setIV(0);// 是一个图片切换的过程,所以将对用图片的下标作用参照传递进去
        }
        // Registered last so the initial setCurrentItem above does not fire it. From here on, page
        // changes also refresh the tab bar.
        main_view_pager.setOnPageChangeListener(new MainActivity.MyPagerChangeListener());

    }

    private void agreement() {
        // 同意协议
        if (!SPUtils.getInstance().getBoolean("readAgreement")) {
            TipHomeDialog tipHomeDialog = new TipHomeDialog(this);
            tipHomeDialog.setYesOnclickListener("确定", () -> {
                SPUtils.getInstance().put("readAgreement", true);
                tipHomeDialog.dismiss();

                // Crash reporting and the WeChat API are set up only after consent. The API object
                // is kept in the shared static field Constants.wx_api.
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

                Constants.wx_api = WXAPIFactory.createWXAPI(
                        getApplicationContext(), "YOUR_WX_APP_ID",true);
                Constants.wx_api.registerApp("YOUR_WX_APP_ID");
            });
            tipHomeDialog.setNoOnclickListener("取消", () -> {
                tipHomeDialog.dismiss();
                // Declining ends the whole process, not just this screen.
                System.exit(0);
            });
            tipHomeDialog.show();
        } else {
            // On launches after consent, only crash reporting is started here.
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_home://主页
                setIV(0);
                // setIV runs before the page change. When the page actually changes,
                // setCurrentItem also fires onPageSelected, which calls setIV again with the same
                // index.
                main_view_pager.setCurrentItem(0, false);
                break;
            case R.id.rl_gift://礼物区
                setIV(1);
                main_view_pager.setCurrentItem(1, false);
                break;
            case R.id.rl_diary://日记
                setIV(2);
                main_view_pager.setCurrentItem(2, false);
                break;
            case R.id.rl_me://我的
                // The me tab opens only when a user id is stored. With an empty id, the tab bar
                // and page stay as they were and a login prompt is shown instead.
                if (!TextUtils.isEmpty((CharSequence) SharedPreferencesUtils.get("id", ""))) {
                    setIV(3);
                    main_view_pager.setCurrentItem(3, false);
                } else {
                    AppUtil.showapplyLogin(mActivity);
                }
                break;
        }
    }

    /**
     * @param position 0:home;1:gift;2:diary;3:me;
     */
    private void setIV(int position) {
        // For positions 0 to 3, exactly one tab gets its "yes" icon and the accent colour, and the
        // other three get their "no" icon and grey. For example, position 2 highlights only the
        // diary icon and label. A position outside 0 to 3 greys all four.
        iv_home.setBackgroundResource(position == 0 ? R.mipmap.home_yes_icon : R.mipmap.home_no_icon);
        tv_home.setTextColor(position == 0 ? Color.parseColor("#FF73C1C7") : Color.parseColor("#999999"));
        iv_gift.setBackgroundResource(position == 1 ? R.mipmap.gift_yes_icon : R.mipmap.gift_no_icon);
        tv_gift.setTextColor(position == 1 ? Color.parseColor("#FF73C1C7") : Color.parseColor("#999999"));
            iv_diary.setBackgroundResource(position == 2 ? R.mipmap.diary_yes_icon : R.mipmap.diary_no_icon);
        tv_diary.setTextColor(position == 2 ? Color.parseColor("#FF73C1C7") : Color.parseColor("#999999"));
        iv_me.setBackgroundResource(position == 3 ? R.mipmap.me_yes_icon : R.mipmap.me_no_icon);
        tv_me.setTextColor(position == 3 ? Color.parseColor("#FF73C1C7") : Color.parseColor("#999999"));
    }

    /**
     * 监听返回事件
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据　
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adds nothing to the base-class handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 监听返回事件
     */
    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the hint exits. For example, with the hint at t=10000,
        // a press at 11500 (gap 1500) leaves, while a press at 13000 (gap 3000) shows the hint
        // again and restarts the window.
        if (System.currentTimeMillis() - firstPressedTime > 2000) {
            Toast.makeText(this, "再滑一次或按一次返回键退出程序", Toast.LENGTH_SHORT).show();
            firstPressedTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * ViewPager监听
     */
    private class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            // Maps the selected page to the same index in setIV. Positions beyond 3 leave the tab
            // bar unchanged.
            switch (position) {
                case 0:
                    setIV(0);
                    break;
                case 1:
                    setIV(1);
                    break;
                case 2:
                    setIV(2);
                    break;
                case 3:
                    setIV(3);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }

}
