/*
 * Hosts four child fragments in a pager and keeps a row of four headers, their underline views and
 * the pager on the same index. Tapping a header calls settype and then moves the pager without
 * animation. A page change from any other source reaches settype through MyPagerChangeListener.
 * The add button branches on the pager's current index: index 0 opens AddZhifoActivity with isadd
 * true. Any other index opens a dialog whose three choices launch AddImgDiaryActivity with extras
 * read from TYPENAMES and ENVELOPES at that index.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.birdnest.Activity.Diary.AddImgDiaryActivity;
import com.example.birdnest.Activity.Diary.AddZhifoActivity;
import com.example.birdnest.R;
import com.example.birdnest.Utils.FramegentAdapter;
import com.example.birdnest.Utils.IndexViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 日记：追思、家书、家乡、养育四页，位置 0 到 3。添加按钮在追思页新建追思，
 * 在其余三页选图片、视频或音频后写一篇对应类别的日记。
 */
@ContentView(R.layout.fragment_diary)
public class Diary extends Fragment implements View.OnClickListener {

    /**
     * Root view kept across onCreateView calls, so view injection and pager setup run only once
     * per fragment instance.
     */
    private View view;
    private Activity mActivity;
    @ViewInject(R.id.rl_diary_zhifo)
    private RelativeLayout rl_diary_zhifo;
    @ViewInject(R.id.view_diary_zhifo)
    private View view_diary_zhifo;
    @ViewInject(R.id.rl_diary_jiashu)
    private RelativeLayout rl_diary_jiashu;
    @ViewInject(R.id.view_diary_jiashu)
    private View view_diary_jiashu;
    @ViewInject(R.id.rl_diary_hometown)
    private RelativeLayout rl_diary_hometown;
    @ViewInject(R.id.view_diary_hometown)
    private View view_diary_hometown;
    @ViewInject(R.id.rl_diary_edu)
    private RelativeLayout rl_diary_edu;
    @ViewInject(R.id.view_diary_edu)
    private View view_diary_edu;
    @ViewInject(R.id.tv_diary_add)
    private TextView tv_diary_add;
    @ViewInject(R.id.diary_viewpager)
    private IndexViewPager diary_viewpager;
    /**
     * Child pages in pager order. Their positions are the indexes used by settype, TYPENAMES and
     * ENVELOPES, so reordering this list means reordering both arrays as well.
     */
    private List<Fragment> list;
    private FramegentAdapter fragemtAdapter;
    /**
     * Holds the latest type dialog. Each showType call replaces it and addDiary dismisses it, so
     * it is only meaningful while a dialog is open.
     */
    private AlertDialog typedialog;
    /**
     * AddImgDiaryActivity 按 typename 选接口；isenvelope 为 true 时可加信封，
     * 与 EditDiaryActivity 一致只给家乡和养育。下标与页位置相同，0 追思不用。
     */
    private static final String[] TYPENAMES = {"", "家书", "家乡", "养育"};
    /**
     * Read by the same page index as TYPENAMES; for example, page 2 yields isenvelope true and
     * page 1 yields false.
     */
    private static final boolean[] ENVELOPES = {false, false, true, true};
    /** 当前的日记页；养育页切到年龄变化时用 setAddView 藏起添加按钮。 */
    public static Diary diary;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only on the first call. Returning it on later calls keeps the existing
        // pager and its child fragments instead of creating a new set.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            initivew();
        }
        // Assigned on every call, not just the first, so the static reference points at the
        // instance whose view was handed out last.
        diary = this;
        return view;
    }

    public void setAddView(boolean show) {
        // Uses GONE rather than INVISIBLE, so the hidden button also gives up its layout space.
        tv_diary_add.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void initivew() {
        rl_diary_zhifo.setOnClickListener(this);
        rl_diary_jiashu.setOnClickListener(this);
        rl_diary_hometown.setOnClickListener(this);
        rl_diary_edu.setOnClickListener(this);
        tv_diary_add.setOnClickListener(this);
        list = new ArrayList<>();
        list.add(new ZhiFo());
        list.add(new JiaShu());
        list.add(new HomeTown());
        list.add(new Edu());
        diary_viewpager.setScanScroll(false);
        // getChildFragmentManager ties the four pages to this fragment's lifecycle rather than to
        // the activity's.
        fragemtAdapter = new FramegentAdapter(getChildFragmentManager(), list);
        diary_viewpager.setAdapter(fragemtAdapter);
        // Called before the listener below is attached, so no onPageSelected arrives for it and
        // settype(0) has to mark the first header directly.
        diary_viewpager.setCurrentItem(0, false);
        settype(0);
        // From here on, page changes that do not come from a header tap still move the underline,
        // through onPageSelected.
        diary_viewpager.setOnPageChangeListener(new MyPagerChangeListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_diary_zhifo:
                // The underline is set before moving the pager because setCurrentItem on the page
                // already shown triggers no onPageSelected.
                settype(0);
                diary_viewpager.setCurrentItem(0, false);
                break;
            case R.id.rl_diary_jiashu:
                settype(1);
                diary_viewpager.setCurrentItem(1, false);
                break;
            case R.id.rl_diary_hometown:
                settype(2);
                diary_viewpager.setCurrentItem(2, false);
                break;
            case R.id.rl_diary_edu:
                settype(3);
                diary_viewpager.setCurrentItem(3, false);
                break;
            case R.id.tv_diary_add:
                // Only page 0 skips the type dialog. Pages 1 to 3 pass their index on as the key
                // into TYPENAMES and ENVELOPES.
                if (diary_viewpager.getCurrentItem() == 0) {
                    startActivity(new Intent(mActivity, AddZhifoActivity.class).putExtra("isadd", true));
                } else {
                    showType(diary_viewpager.getCurrentItem());
                }
                break;
        }
    }

    /**
     * 选日记内容：type 0 图片，1 视频，2 音频
     */
    private void showType(int page) {
        // A new view and dialog are built on each call, so the lambdas below capture this call's
        // page.
        View dialogview = LayoutInflater.from(mActivity).inflate(R.layout.dialog_diary_type, null);
        typedialog = new AlertDialog.Builder(mActivity).setView(dialogview).create();
        // Tapping outside does not close the dialog. The cancel item dismisses it, and a choice
        // closes it in addDiary.
        typedialog.setCanceledOnTouchOutside(false);
        // A transparent window background leaves only the inflated layout's own drawing visible.
        typedialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_diary_type_img = dialogview.findViewById(R.id.tv_diary_type_img);
        TextView tv_diary_type_vedio = dialogview.findViewById(R.id.tv_diary_type_vedio);
        TextView tv_diary_type_audio = dialogview.findViewById(R.id.tv_diary_type_audio);
        TextView tv_diary_type_cancel = dialogview.findViewById(R.id.tv_diary_type_cancel);
        // On page 3, for example, tapping audio calls addDiary(3, 2).
        tv_diary_type_img.setOnClickListener(v -> addDiary(page, 0));
        tv_diary_type_vedio.setOnClickListener(v -> addDiary(page, 1));
        tv_diary_type_audio.setOnClickListener(v -> addDiary(page, 2));
        tv_diary_type_cancel.setOnClickListener(v -> typedialog.dismiss());
        typedialog.show();
    }

    private void addDiary(int page, int type) {
        // Dismissed before the activity starts, so the dialog is not left open over this fragment
        // when the user returns.
        typedialog.dismiss();
        // Example: page 3 with video sends type 1, typename TYPENAMES[3] and isenvelope true. page
        // is never 0 here because onClick sends index 0 elsewhere.
        startActivity(new Intent(mActivity, AddImgDiaryActivity.class)
                .putExtra("type", type)
                .putExtra("typename", TYPENAMES[page])
                .putExtra("isenvelope", ENVELOPES[page]));
    }

    private void settype(int i) {
        // Exactly one underline is visible for i in 0 to 3; any other value hides all four.
        view_diary_zhifo.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        view_diary_jiashu.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
        view_diary_hometown.setVisibility(i == 2 ? View.VISIBLE : View.GONE);
        view_diary_edu.setVisibility(i == 3 ? View.VISIBLE : View.GONE);
    }

    private class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the underline in step when the pager changes page without a header tap, such
            // as through a setCurrentItem call made elsewhere.
            settype(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
