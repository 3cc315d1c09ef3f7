/*
 * Shows a withdrawal-record screen with two top tabs, ordinary and large, where the large tab
 * opens a row of three sub-tabs, and each tab or sub-tab is backed by its own fragment. onClick
 * sends each tap through setUi, which styles the top tabs, settype, which moves the sub-tab
 * indicator, and changeFragmentState, which swaps the visible fragment. changeFragmentState finds
 * fragments by string tag. It creates each one on its first use and afterwards only hides or shows
 * it. It stores the fragment manager and a fresh transaction in fields before calling hide(),
 * which reads both.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.birdnest.Fragment.LargeWithdrawalFragment1;
import com.example.birdnest.Fragment.LargeWithdrawalFragment2;
import com.example.birdnest.Fragment.LargeWithdrawalFragment3;
import com.example.birdnest.Fragment.WithdrawalRecordFragment;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.google.gson.Gson;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_withdrawals_record)
public class WithdrawalsRecordActivity extends FragmentActivity implements
        View.OnClickListener {
    private Activity mActivity;
    private Gson mGson;
    @ViewInject(R.id.one_back)
    private ImageView one_back;
    /**
     * Reassigned on every changeFragmentState call, together with transaction, so that hide() can
     * look up the tagged fragments.
     */
    private FragmentManager fragmentManager;//碎片管理器
    /**
     * A new transaction per switch, which collects the hides and the single add or show before one
     * commit.
     */
    private FragmentTransaction transaction;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    /**
     * The sub-tab row is made visible when the large tab is chosen and hidden again when the
     * ordinary tab is chosen.
     */
    @ViewInject(R.id.ll_1)
    private LinearLayout ll_1;
    @ViewInject(R.id.tv_ordinary_withdrawal)
    private TextView tv_ordinary_withdrawal;
    @ViewInject(R.id.tv_large_withdrawals)
    private TextView tv_large_withdrawals;
    @ViewInject(R.id.rl_make_gift)
    private RelativeLayout rl_make_gift;
    @ViewInject(R.id.rl_give_gift)
    private RelativeLayout rl_give_gift;
    @ViewInject(R.id.rl_receive_gift)
    private View rl_receive_gift;
    /**
     * Indicator views under the three sub-tabs, kept so that at most one is visible by settype.
     */
    @ViewInject(R.id.view_make_gift)
    private View view_make_gift;
    @ViewInject(R.id.view_give_gift)
    private View view_give_gift;
    @ViewInject(R.id.view_receive_gift)
    private View view_receive_gift;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before initview, which dereferences the injected views.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        initview();


    }

    private void initview() {
        one_back.setOnClickListener(this);
        tv_ordinary_withdrawal.setOnClickListener(this);
        tv_large_withdrawals.setOnClickListener(this);
        rl_make_gift.setOnClickListener(this);
        rl_give_gift.setOnClickListener(this);
        rl_receive_gift.setOnClickListener(this);
        tv_large_withdrawals.setOnClickListener(this);
        one_title.setText("提现记录");
        // The screen opens on the ordinary tab with its record fragment.
        setUi(0);
        changeFragmentState(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.one_back:
                finish();
                break;
            case R.id.tv_ordinary_withdrawal:
                setUi(0);
                changeFragmentState(0);
                ll_1.setVisibility(View.GONE);
                break;
            case R.id.tv_large_withdrawals:
                setUi(1);
                ll_1.setVisibility(View.VISIBLE);
                // The sub-tab indicator is reset to 1 so it matches the first large fragment shown
                // below.
                settype(1);
                changeFragmentState(1);
                break;
            // Each sub-tab moves the indicator and swaps the fragment with the same number, so the
            // two stay in step, e.g. rl_give_gift gives indicator 2 and LargeWithdrawalFragment2.
            case R.id.rl_make_gift:
                settype(1);
                changeFragmentState(1);
                break;
            case R.id.rl_give_gift:
                settype(2);
                changeFragmentState(2);
                break;
            case R.id.rl_receive_gift:
                settype(3);
                changeFragmentState(3);
                break;
        }
    }

    /**
     * The three checks are independent, so any value outside 1–3 hides all three indicators.
     */
    private void settype(int i) {
        if (i == 1) {
            view_make_gift.setVisibility(View.VISIBLE);
        } else {
            view_make_gift.setVisibility(View.GONE);
        }

        if (i == 2) {
            view_give_gift.setVisibility(View.VISIBLE);
        } else {
            view_give_gift.setVisibility(View.GONE);
        }

        if (i == 3) {
            view_receive_gift.setVisibility(View.VISIBLE);
        } else {
            view_receive_gift.setVisibility(View.GONE);
        }
    }

    //设置ui
    private void setUi(int type) {
        // Type 0 highlights the ordinary tab and type 1 the large tab; both get text color and
        // background together, and any other value leaves both unselected.
        tv_ordinary_withdrawal.setTextColor(Color.parseColor(type == 0 ? "#31C98E" : "#333333"));
        tv_large_withdrawals.setTextColor(Color.parseColor(type == 1 ? "#31C98E" : "#333333"));
        tv_ordinary_withdrawal.setBackgroundResource(type == 0 ? R.drawable.tv_yes_bg : R.drawable.tv_no_bg);

        tv_large_withdrawals.setBackgroundResource(type == 1 ? R.drawable.tv_yes_bg : R.drawable.tv_no_bg);
    }


    /**
     * Maps type 0 to the record fragment and types 1–3 to the large fragments. Example: the first
     * tap on the give sub-tab hides whichever fragments already exist, finds no
     * "LargeWithdrawalFragment2" tag and adds a new one; the next tap finds the tag and only shows
     * it.
     */
    private void changeFragmentState(int type) {
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        hide();
        // A fragment that has just been added is visible, so the add branches need no show call.
        if (type == 0 && fragmentManager.findFragmentByTag("WithdrawalRecordFragment") == null) {
            transaction.add(R.id.freeze_framlayout, new WithdrawalRecordFragment(), "WithdrawalRecordFragment");
        } else if (type == 1 && fragmentManager.findFragmentByTag("LargeWithdrawalFragment1") == null) {
            transaction.add(R.id.freeze_framlayout, new LargeWithdrawalFragment1(), "LargeWithdrawalFragment1");
        } else if (type == 2 && fragmentManager.findFragmentByTag("LargeWithdrawalFragment2") == null) {
            transaction.add(R.id.freeze_framlayout, new LargeWithdrawalFragment2(), "LargeWithdrawalFragment2");
        } else if (type == 3 && fragmentManager.findFragmentByTag("LargeWithdrawalFragment3") == null) {
            transaction.add(R.id.freeze_framlayout, new LargeWithdrawalFragment3(), "LargeWithdrawalFragment3");
        } else {
            // Reached once the fragment for the type already exists; a type outside 0–3 ends here
            // and shows nothing.
            if (type == 0) {
                transaction.show(fragmentManager.findFragmentByTag("WithdrawalRecordFragment"));
            } else if (type == 1) {
                transaction.show(fragmentManager.findFragmentByTag("LargeWithdrawalFragment1"));
            } else if (type == 2) {
                transaction.show(fragmentManager.findFragmentByTag("LargeWithdrawalFragment2"));
            } else if (type == 3) {
                transaction.show(fragmentManager.findFragmentByTag("LargeWithdrawalFragment3"));
            }
        }
        // The hides and the single add or show are committed together, so the switch happens in
        // one step.
        transaction.commit();
    }

    /**
     * Hides each of the four tagged fragments that the manager already holds. It relies on
     * fragmentManager and transaction having been set by changeFragmentState first.
     */
    private void hide() {
        if (fragmentManager.findFragmentByTag("WithdrawalRecordFragment") != null) {
            transaction.hide(fragmentManager.findFragmentByTag("WithdrawalRecordFragment"));
        }
        if (fragmentManager.findFragmentByTag("LargeWithdrawalFragment1") != null) {
            transaction.hide(fragmentManager.findFragmentByTag("LargeWithdrawalFragment1"));
        }
        if (fragmentManager.findFragmentByTag("LargeWithdrawalFragment2") != null) {
            transaction.hide(fragmentManager.findFragmentByTag("LargeWithdrawalFragment2"));
        }
        if (fragmentManager.findFragmentByTag("LargeWithdrawalFragment3") != null) {
            transaction.hide(fragmentManager.findFragmentByTag("LargeWithdrawalFragment3"));
        }
    }


}
