/*
 * Shows three record lists as fragment pages in a ViewPager, with three tab headers above them.
 * Each header has an underline view, and settype shows only the underline of the current index.
 * Tab taps and page swipes both call settype, which keeps the underline and the page in step.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.example.birdnest.Fragment.FreezeHe;
import com.example.birdnest.Fragment.FreezeMe;
import com.example.birdnest.Fragment.HeFreezeMe;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.FramegentAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 冻结记录：冻结自己的、冻结他人的、他人冻结我的，三页位置 0 到 2。
 */
@ContentView(R.layout.activity_freeze_record)
public class FreezeRecordActivity extends FragmentActivity implements View.OnClickListener {
    private Activity mActivity;
    @ViewInject(R.id.iv_freeze_record_back)
    private ImageView iv_freeze_record_back;
    @ViewInject(R.id.rl_freeze_me)
    private RelativeLayout rl_freeze_me;
    @ViewInject(R.id.view_freeze_me)
    private View view_freeze_me;
    @ViewInject(R.id.rl_freeze_he)
    private RelativeLayout rl_freeze_he;
    @ViewInject(R.id.view_freeze_he)
    private View view_freeze_he;
    @ViewInject(R.id.rl_he_freeze_me)
    private RelativeLayout rl_he_freeze_me;
    @ViewInject(R.id.view_he_freeze_me)
    private View view_he_freeze_me;
    @ViewInject(R.id.vp_freeze_record)
    private ViewPager vp_freeze_record;
    private List<Fragment> list;
    private FramegentAdapter fragemtAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        AppUtil.setNativeLightStatusBar(mActivity, true);
        initview();
    }

    private void initview() {
        iv_freeze_record_back.setOnClickListener(this);
        rl_freeze_me.setOnClickListener(this);
        rl_freeze_he.setOnClickListener(this);
        rl_he_freeze_me.setOnClickListener(this);
        // The order of adding fixes the page indices 0, 1 and 2 that settype and onClick use.
        list = new ArrayList<>();
        list.add(new FreezeMe());
        list.add(new FreezeHe());
        list.add(new HeFreezeMe());
        fragemtAdapter = new FramegentAdapter(getSupportFragmentManager(), list);
        vp_freeze_record.setAdapter(fragemtAdapter);
        // The page and underline are set explicitly, because the page-change listener is added
        // only afterwards and would not report this first page.
        vp_freeze_record.setCurrentItem(0, false);
        settype(0);
        vp_freeze_record.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                settype(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_freeze_record_back:
                finish();
                break;
            case R.id.rl_freeze_me:
                // settype is called directly so the underline updates even when the page does not
                // change. Passing false jumps to the page without the scroll animation.
                settype(0);
                vp_freeze_record.setCurrentItem(0, false);
                break;
            case R.id.rl_freeze_he:
                settype(1);
                vp_freeze_record.setCurrentItem(1, false);
                break;
            case R.id.rl_he_freeze_me:
                settype(2);
                vp_freeze_record.setCurrentItem(2, false);
                break;
        }
    }

    /**
     * Exactly one underline is visible for 0 to 2. Any other value hides all three.
     */
    private void settype(int i) {
        view_freeze_me.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        view_freeze_he.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
        view_he_freeze_me.setVisibility(i == 2 ? View.VISIBLE : View.GONE);
    }
}
