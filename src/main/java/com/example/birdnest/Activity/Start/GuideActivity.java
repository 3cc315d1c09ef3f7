/*
 * Runs the introduction screens as a horizontally paged set of four fragments. initview builds the
 * fragment list in a fixed order, hands it with the support fragment manager to FramegentAdapter,
 * attaches that adapter to the injected pager, and opens the first page.
 */
package com.example.birdnest.Activity.Start;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.example.birdnest.Fragment.StartOne;
import com.example.birdnest.Fragment.StratFour;
import com.example.birdnest.Fragment.StratThree;
import com.example.birdnest.Fragment.StratTwo;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.FramegentAdapter;
import com.example.birdnest.Utils.IndexViewPager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.guide_activity)
public class GuideActivity extends FragmentActivity {
    private FramegentAdapter fragemtAdapter;
    private List<Fragment> list;

    @ViewInject(R.id.start_index_viewpager)
    private IndexViewPager start_index_viewpager;

    private Activity mActivity;
    private Gson mGson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity=this;
        mGson= new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);
        initview();
    }

    private void initview() {
        // The order of these adds is the page order, so index 0, the page shown first, is
        // StartOne.
        list=new ArrayList<>();
        list.add(new StartOne());
        list.add(new StratTwo());
        list.add(new StratThree());
        list.add(new StratFour());
        // The support fragment manager is available because this class extends FragmentActivity
        // rather than a plain Activity.
        fragemtAdapter=new FramegentAdapter(getSupportFragmentManager(),list);
        start_index_viewpager.setAdapter(fragemtAdapter);
        // The pager is put explicitly on the first page, matching the first fragment added above.
        start_index_viewpager.setCurrentItem(0);
        start_index_viewpager.setOnPageChangeListener(new MyPagerChangeListener());
    }

    private class MyPagerChangeListener implements ViewPager.OnPageChangeListener{


        @Override
        public void onPageScrollStateChanged(int arg0) {


        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {


        }


        @Override
        public void onPageSelected(int arg0) {
        }
    }
}
