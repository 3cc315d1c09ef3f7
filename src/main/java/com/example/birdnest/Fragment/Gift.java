/*
 * Gift screen that hosts three child fragments (MakeGift, SendGift, ReceiveGift) in an
 * IndexViewPager and offers shortcuts that either open a choice dialog or start another activity.
 * Tab clicks and page-selection events both route through settype, which shows only the underline
 * view matching index 0, 1 or 2, so the indicator follows the page however it changed. Each dialog
 * is rebuilt on every call and stored in a field so that its own button lambdas can dismiss it.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.birdnest.Activity.Gift.MakeAudioGiftActivity;
import com.example.birdnest.Activity.Gift.MakeImgGifiActivity;
import com.example.birdnest.Activity.Gift.MakeTextGiftActivity;
import com.example.birdnest.Activity.Gift.MakeVedioGiftActivity;
import com.example.birdnest.Activity.Gift.MarketActivity;
import com.example.birdnest.Activity.Gift.RlsbRldbActivity;
import com.example.birdnest.Activity.Gift.RlsbRlssActivity;
import com.example.birdnest.Activity.Gift.SelectGiveGiftActivity;
import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.R;
import com.example.birdnest.Utils.FramegentAdapter;
import com.example.birdnest.Utils.IndexViewPager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.gift)
public class Gift extends Fragment implements View.OnClickListener {

    /**
     * Root view cached across view recreation, so injection and initivew run once per fragment
     * instance.
     */
    private View view;
    private Activity mActivity;
    @ViewInject(R.id.rl_make_gift)
    private RelativeLayout rl_make_gift;
    //赠送礼物
    @ViewInject(R.id.rl_give_gift)
    private RelativeLayout rl_give_gift;
    //收到的礼物
    @ViewInject(R.id.rl_receive_gift)
    private RelativeLayout rl_receive_gift;

    @ViewInject(R.id.tv_make_gift)
    private TextView tv_make_gift;
    @ViewInject(R.id.view_make_gift)
    private View view_make_gift;

    @ViewInject(R.id.tv_give_gift)
    private TextView tv_give_gift;
    @ViewInject(R.id.view_give_gift)
    private View view_give_gift;

    @ViewInject(R.id.view_receive_gift)
    private View view_receive_gift;
    private Gson mGson;
    /**
     * Each field holds the latest dialog of its kind and is replaced whenever that dialog is
     * rebuilt; the button lambdas read it to dismiss.
     */
    private AlertDialog makedialog, dialog, rlsbDialog;
    /**
     * Child pages in tab order; indices 0, 1 and 2 must stay in step with settype, onClick and
     * onPageSelected.
     */
    private List<Fragment> list;
    @ViewInject(R.id.gift_viewpager)
    private IndexViewPager gift_viewpager;
    private FramegentAdapter fragemtAdapter;
    @ViewInject(R.id.tv_precision_marketing)
    private TextView tv_precision_marketing;
    @ViewInject(R.id.tv_precision_rlsb)
    private RelativeLayout tv_precision_rlsb;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
            initivew();
        }
        return view;
    }

    private void initivew() {
        tv_make_gift.setOnClickListener(this);
        rl_make_gift.setOnClickListener(this);
        rl_give_gift.setOnClickListener(this);
        rl_receive_gift.setOnClickListener(this);
        tv_precision_marketing.setOnClickListener(this);
        tv_give_gift.setOnClickListener(this);
        tv_precision_rlsb.setOnClickListener(this);
        //添加fragment
        list = new ArrayList<>();
        list.add(new MakeGift());
        list.add(new SendGift());
        list.add(new ReceiveGift());
        gift_viewpager.setScanScroll(false);
        // Uses the child fragment manager, so the pages belong to this fragment rather than to the
        // hosting activity.
        fragemtAdapter = new FramegentAdapter(getChildFragmentManager(), list);
        gift_viewpager.setAdapter(fragemtAdapter);
        gift_viewpager.setCurrentItem(0, false);
        // The page listener is attached only after the first page is set, so settype(0) is called
        // directly to show the first underline.
        settype(0);
        // From here on, any page change, including the setCurrentItem calls in onClick, reaches
        // settype through this listener.
        gift_viewpager.setOnPageChangeListener(new MyPagerChangeListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tab updates the underline and then jumps without animation; when the page
            // actually changes, onPageSelected calls settype again with the same index, which has
            // no further effect.
            case R.id.rl_make_gift:
                settype(0);
                gift_viewpager.setCurrentItem(0, false);
                break;
            case R.id.rl_give_gift:
                settype(1);
                gift_viewpager.setCurrentItem(1, false);
                break;
            case R.id.rl_receive_gift:
                settype(2);
                gift_viewpager.setCurrentItem(2, false);
                break;
            case R.id.tv_make_gift:
                ShowMake();
                break;
            case R.id.tv_give_gift:
                // Opens the gift picker with the "isgive" extra set to true.
                startActivity(new Intent(mActivity, SelectGiveGiftActivity.class).putExtra("isgive", true));
                break;
            case R.id.tv_precision_marketing:
                startActivity(new Intent(mActivity, MarketActivity.class));
                break;
            case R.id.tv_precision_rlsb:
                showRlsbDialog();
                break;
        }
    }

    //登录提示
    private void showapplytop() {
        View dialogview = LayoutInflater.from(mActivity).inflate(R.layout.apply_top_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(dialogview).create();

        TextView tv_dialog_title = dialogview.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content = dialogview.findViewById(R.id.tv_dialog_content);
        TextView tv_cancel_apply = dialogview.findViewById(R.id.tv_cancel_apply);
        TextView tv_apply = dialogview.findViewById(R.id.tv_apply);
        tv_dialog_title.setText("请登录再进行操作");
        tv_dialog_content.setText("是否登录？");
        tv_cancel_apply.setText("否");
        tv_apply.setText("是");
        tv_cancel_apply.setOnClickListener(v -> {
            dialog.dismiss();
        });
        tv_apply.setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(mActivity, LoginRegisterActivity.class));
        });
        // Tapping outside does not close it; the back key keeps the AlertDialog default.
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the inflated layout's own shape show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * RLSB选择dialog
     */
    private void showRlsbDialog() {
        // A fresh layout and dialog are made on each call and replace rlsbDialog; the two image
        // choices start RlsbRlssActivity or RlsbRldbActivity before dismissing, and the cancel
        // image only dismisses.
        View makedialogview = LayoutInflater.from(mActivity).inflate(R.layout.dialog_rlsb, null);
        rlsbDialog = new AlertDialog.Builder(mActivity).setView(makedialogview).create();
        ImageView rlss = makedialogview.findViewById(R.id.dialog_rlsb_rlss);
        ImageView rldb = makedialogview.findViewById(R.id.dialog_rlsb_rldb);
        ImageView cal = makedialogview.findViewById(R.id.dialog_rlsb_cal);
        rlss.setOnClickListener(v -> {
            startActivity(new Intent(mActivity, RlsbRlssActivity.class));
            rlsbDialog.dismiss();
        });
        rldb.setOnClickListener(v -> {
            startActivity(new Intent(mActivity, RlsbRldbActivity.class));
            rlsbDialog.dismiss();
        });
        cal.setOnClickListener(v -> {
            rlsbDialog.dismiss();
        });
        // Only the three images close this dialog; outside taps are ignored.
        rlsbDialog.setCanceledOnTouchOutside(false);
        rlsbDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        rlsbDialog.show();
    }

    private void settype(int i) {
        // Shows exactly one underline for i in 0 to 2; any other value hides all three.
        view_make_gift.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        view_give_gift.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
        view_receive_gift.setVisibility(i == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * 制作dialog
     */
    private void ShowMake() {
        View makedialogview = LayoutInflater.from(mActivity).inflate(R.layout.make_dialog, null);
        // New dialog per call, held in makedialog so the lambdas below can close it; outside taps
        // do not dismiss it.
        makedialog = new AlertDialog.Builder(mActivity).setView(makedialogview).create();
        makedialog.setCanceledOnTouchOutside(false);
        makedialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ImageView iv_make_img_gift = makedialogview.findViewById(R.id.iv_make_img_gift);
        ImageView iv_make_vedio_gift = makedialogview.findViewById(R.id.iv_make_vedio_gift);
        ImageView iv_make_text_gift = makedialogview.findViewById(R.id.iv_make_text_gift);
        ImageView iv_make_audio_gift = makedialogview.findViewById(R.id.iv_make_audio_gift);
        ImageView iv_dialog_cancel = makedialogview.findViewById(R.id.iv_dialog_cancel);
        // Each of the four make options opens its editor activity with "isnew" set to true, then
        // closes the dialog.
        iv_make_img_gift.setOnClickListener(v -> {
            startActivity(new Intent(mActivity, MakeImgGifiActivity.class).putExtra("isnew", true));
            makedialog.dismiss();
        });
        iv_make_vedio_gift.setOnClickListener(v -> {
            startActivity(new Intent(mActivity, MakeVedioGiftActivity.class).putExtra("isnew", true));
            makedialog.dismiss();
        });
        iv_make_text_gift.setOnClickListener(v -> {
            startActivity(new Intent(mActivity, MakeTextGiftActivity.class).putExtra("isnew", true));
            makedialog.dismiss();
        });
        iv_make_audio_gift.setOnClickListener(v -> {
            startActivity(new Intent(mActivity, MakeAudioGiftActivity.class).putExtra("isnew", true));
            makedialog.dismiss();
        });
        // Cancel only closes the dialog without starting anything.
        iv_dialog_cancel.setOnClickListener(v -> {
            makedialog.dismiss();
        });
        makedialog.show();
    }

    /**
     * Keeps the underline in sync with the selected page; positions 0 to 2 map straight to settype
     * and any other position is ignored, which covers every page in list.
     */
    private class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    settype(0);
                    break;
                case 1:
                    settype(1);
                    break;
                case 2:
                    settype(2);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
