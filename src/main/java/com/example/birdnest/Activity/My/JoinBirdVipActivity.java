/*
 * A sign-up form that collects a name and phone from edit fields, a sex from two checkboxes that
 * act as a pair, a birthday from a date-picker dialog, and a province from a server-fetched list
 * shown in an options picker. Each tap on the address row fetches the provinces again, fills
 * options1Items in the same order as PL.getObj(), and only then opens the picker, whose choice
 * sets province, p_id and the address text. Submit posts "saveVolunteer" with the current field
 * and TextView texts, and a 200 reply closes the screen. Any touch-down outside hides the
 * keyboard.
 */
package com.example.birdnest.Activity.My;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.birdnest.Modle.ProvinceList;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.join_bird_vip_activity)
public class JoinBirdVipActivity extends Activity implements View.OnClickListener {

    private Activity mActivity;
    private Gson mGson;

    @ViewInject(R.id.iv_bird_back)
    private ImageView iv_bird_back;

    @ViewInject(R.id.rl_select_bird_birthday)
    private RelativeLayout rl_select_bird_birthday;
    @ViewInject(R.id.tv_select_bird_birthday)
    private TextView tv_select_bird_birthday;

    @ViewInject(R.id.rl_select_address)
    private RelativeLayout rl_select_address;
    @ViewInject(R.id.tv_select_address)
    private TextView tv_select_address;

    @ViewInject(R.id.button_submit_bird)
    private Button button_submit_bird;

    @ViewInject(R.id.cb_bird_sex_boy)
    private CheckBox cb_bird_sex_boy;
    @ViewInject(R.id.cb_bird_sex_girl)
    private CheckBox cb_bird_sex_girl;

    @ViewInject(R.id.edit_bird_name)
    private EditText edit_bird_name;
    @ViewInject(R.id.edit_bird_phone)
    private EditText edit_bird_phone;

    /**
     * Written by the picker; submit sends the address TextView text, not this field.
     */
    private String province = "", p_id = "";

    /**
     * The most recent province reply; picker positions index into its obj list.
     */
    private ProvinceList PL;
    /**
     * Province names in the same order as PL.getObj(), so picker position i refers to
     * PL.getObj().get(i).
     */
    private ArrayList<String> options1Items = new ArrayList<>();

    /**
     * "1" for the boy box and "2" for the girl box; "1" is sent if neither box is ever changed.
     */
    private String sex = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        //设置状态栏黑色字体
        AppUtil.setNativeLightStatusBar(mActivity, true);

        initview();
    }

    private void initview() {

        iv_bird_back.setOnClickListener(this);
        rl_select_bird_birthday.setOnClickListener(this);
        rl_select_address.setOnClickListener(this);
        button_submit_bird.setOnClickListener(this);

        cb_bird_sex_boy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a check counts. Unchecking the other box calls that box's listener with
                // false, which it ignores, so the two listeners do not loop. For example, checking
                // girl sets sex to "2" and unchecks boy, whose listener then does nothing.
                if (isChecked) {
                    sex = "1";
                    cb_bird_sex_boy.setChecked(true);
                    cb_bird_sex_girl.setChecked(false);
                }
            }
        });

        cb_bird_sex_girl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirrors the boy listener; calling setChecked(true) on a box that is already
                // checked does not fire the listener again.
                if (isChecked) {
                    sex = "2";
                    cb_bird_sex_girl.setChecked(true);
                    cb_bird_sex_boy.setChecked(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_bird_back:
                finish();
                break;

            case R.id.rl_select_bird_birthday:
                // The picker writes the chosen date straight into the given TextView, and submit
                // later reads that text.
                showtimepicker(tv_select_bird_birthday);
                break;

            case R.id.rl_select_address:

                // The province list is fetched again on every tap, and the picker opens only after
                // a successful reply.
                getProvinceList();

                break;

            case R.id.button_submit_bird:
                // Birthday and province are sent as whatever text their TextViews show, so a row
                // never picked sends that view's current text.
                saveVolunteer(edit_bird_name.getText().toString(), edit_bird_phone.getText().toString(), sex, tv_select_address.getText().toString(), tv_select_bird_birthday.getText().toString());
                break;
        }
    }

    private void getProvinceList() {
        RequestParams params = new RequestParams("https://www.service.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getProvinceList");
        params.addBodyParameter("p_id", "");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("code") != 200) {
                        AppUtil.myToast(json.getString("message"));
                    } else {

                        PL = mGson.fromJson(result, new TypeToken<ProvinceList>() {
                        }.getType());

                        // Clearing first stops repeated taps from adding the same names again.
                        options1Items.clear();
                        for (int i = 0; i < PL.getObj().size(); i++) {
                            options1Items.add(PL.getObj().get(i).getName());
                        }
                        // The picker opens only on a 200 reply that parsed; on a non-200 code or
                        // bad JSON nothing opens.
                        showPickerView();
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged, so the tap appears to do nothing.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LOG.E("getUserInfo" + throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
                LOG.E("getUserInfo结束了");
            }
        });
    }

    private void saveVolunteer(String username, String phone, String user_sex, String province, String birthday) {
        RequestParams params = new RequestParams("https://www.service.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "saveVolunteer");
        params.addBodyParameter("username", username);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("user_sex", user_sex);
        params.addBodyParameter("province", province);
        params.addBodyParameter("birthday", birthday);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("saveVolunteer" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    // Both branches toast the server message, but only a 200 code closes the form;
                    // any other code keeps the entries for another try.
                    if (json.getInt("code") != 200) {
                        AppUtil.myToast(json.getString("message"));
                    } else {
                        AppUtil.myToast(json.getString("message"));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Network failures are only logged, and the form stays open.
                LOG.E("getUserInfo" + throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
                LOG.E("getUserInfo结束了");
            }
        });
    }

    private void showtimepicker(TextView mtv) {

        final TimePickerView pvTime = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picked Date goes through its millisecond timestamp as text and is formatted
                // as yyyy-MM-dd.
                String time = AppUtil.stampToDate(date.getTime() + "", "yyyy-MM-dd");
                mtv.setText(time);
            }
        }).isDialog(true).build();
        Dialog mDialog = pvTime.getDialog();
        // The styling below is applied only when the builder returned a dialog.
        if (mDialog != null) {

            // Makes the picker content span the full width with no side margins and sit at the
            // bottom of the dialog.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                // A dim amount of 0.1 only slightly darkens the screen behind the picker.
                dialogWindow.setDimAmount(0.1f);
            }
        }
        pvTime.show();
    }

    private void showPickerView() {// 弹出选择器

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                LOG.E("options1" + options1);

                // options1 indexes options1Items and PL.getObj() alike because both were filled in
                // the same loop order.
                province = options1Items.get(options1);

                // The id comes from the same index as the name, so the two stay paired.
                p_id = PL.getObj().get(options1).getId();

                tv_select_address.setText(province);
            }
        })

                .setTitleText("请选择省")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        pvOptions.setPicker(options1Items);//一级选择器
        pvOptions.show();
    }

    /**
     * On every touch-down, the event and the focused view are passed to hideKeyboard before the
     * event goes through normal dispatch, and the focused view can be null when nothing has focus.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //获取当前焦点View
        View v = getCurrentFocus();
        //按下时
        if (ev.getAction() == ev.ACTION_DOWN) {
            //调用方法判断是否需要隐藏键盘
            AppUtil.hideKeyboard(ev, v, mActivity);
        }
        //不能影响原来的事件,这里重写了该方法,还要回归原来方法
        return super.dispatchTouchEvent(ev);
    }
}
