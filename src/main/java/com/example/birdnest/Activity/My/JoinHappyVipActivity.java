/*
 * Collects a membership sign-up form and posts it to the server. The address is picked in three
 * steps: the province, city and area pickers each open only after their own network request
 * succeeds, and each choice starts the next request. PL is shared by all three steps and is
 * replaced by every list response, so each picker callback reads ids from the list that picker was
 * built from. The birthday comes from a date picker, sex from two checkboxes that act as a pair,
 * and submission is blocked until the agreement box is checked. On a code 200 reply the screen
 * closes.
 */
package com.example.birdnest.Activity.My;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.birdnest.Activity.Login.AgreementActivity1;
import com.example.birdnest.Modle.ProvinceList;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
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

//加入老有所乐
@ContentView(R.layout.join_happy_vip_activity)
public class JoinHappyVipActivity extends Activity implements View.OnClickListener{
  @ViewInject(R.id.rl_select_happy_birthday)
  private  RelativeLayout rl_select_happy_birthday;
  @ViewInject(R.id.tv_select_happy_birthday)
  private  TextView tv_select_happy_birthday;
  @ViewInject(R.id.iv_happy_back)
  private  ImageView iv_happy_back;
  @ViewInject(R.id.button_submit_happy)
  private  Button button_submit_happy;
  @ViewInject(R.id.rl_select_happy_address)
  private  RelativeLayout rl_select_happy_address;
  @ViewInject(R.id.tv_select_happy_address)
  private  TextView tv_select_happy_address;
  private Activity mActivity;
  private Gson mGson;
  /**
   * Last parsed list response. It is overwritten by the province, city and area requests in turn,
   * and the open picker's index is looked up in it, so its entries must line up with the options
   * list that picker shows.
   */
  private ProvinceList PL;
  @ViewInject(R.id.cb_happy_sex_boy)
  private  CheckBox cb_happy_sex_boy;
  @ViewInject(R.id.cb_happy_sex_girl)
  private  CheckBox cb_happy_sex_girl;
  @ViewInject(R.id.cb_happy_xieyi)
  private  CheckBox cb_happy_xieyi;
  @ViewInject(R.id.ll_user_xuzhi)
  private  LinearLayout ll_user_xuzhi;
  @ViewInject(R.id.tv_register_user_agreement)
  private  TextView tv_register_user_agreement;
  @ViewInject(R.id.tv_register_privacy_agreement)
  private  TextView tv_register_privacy_agreement;
  @ViewInject(R.id.edit_happy_name)
  private  EditText edit_happy_name;
  @ViewInject(R.id.edit_bird_phone)
  private  EditText edit_bird_phone;
  @ViewInject(R.id.edit_bird_code)
  private  EditText edit_bird_code;
  @ViewInject(R.id.edit_bird_work)
  private  EditText edit_bird_work;
  @ViewInject(R.id.edit_bird_post)
  private  EditText edit_bird_post;
  @ViewInject(R.id.edit_bird_speciality)
  private  EditText edit_bird_speciality;
  /**
   * Ids of the chosen province and city are read from PL in the picker callbacks and sent as the
   * parameter of the next request in the chain.
   */
  private String p_id = "";
  private String c_id = "";
  private String a_id = "";
  /**
   * Display names of the three chosen levels. The area picker joins them into the address text
   * that is submitted.
   */
  private String province = "";
  private String city = "";
  private String arce = "";
  /**
   * Each list is cleared and refilled from PL.getObj() in the same order, so index i of the list
   * matches PL.getObj().get(i) while that picker is open.
   */
  private ArrayList<String> options1Items = new ArrayList<>();
  private ArrayList<String> options2Items = new ArrayList<>();
  private ArrayList<String> options3Items = new ArrayList<>();
  /**
   * Sent as user_sex: "1" for the boy box and "2" for the girl box. It starts as "1", so "1" is
   * submitted even if neither box was ever checked.
   */
  private String sex = "1";
  /**
   * URL handed to AgreementActivity1 when the notice row is tapped.
   */
  private String userurl = "http://cdn.app-server.example/admin/xuzhi.htm";
  @Override
  protected  void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    // Injection must run before initview, because the @ViewInject fields are still null until it
    // fills them.
    x.view().inject(this);
    mActivity = this;
    mGson = new Gson();
    AppUtil.setNativeLightStatusBar(mActivity,true);
    // Pan mode shifts the window so the focused EditText stays visible, instead of resizing the
    // layout.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    initview();
  }
  /**
   * Sends all clickable rows and buttons to onClick, which tells them apart by view id.
   */
  private  void initview(){
    iv_happy_back.setOnClickListener(this);
    rl_select_happy_birthday.setOnClickListener(this);
    rl_select_happy_address.setOnClickListener(this);
    button_submit_happy.setOnClickListener(this);
    ll_user_xuzhi.setOnClickListener(this);
    tv_register_user_agreement.setOnClickListener(this);
    tv_register_privacy_agreement.setOnClickListener(this);
    // Makes the two sex checkboxes act like radio buttons. Unchecking the other box fires its
    // listener with isChecked false, which does nothing, so there is no loop. Tapping a checked
    // box off leaves sex unchanged: if boy was checked and is tapped off, sex stays "1" with
    // neither box checked.
    cb_happy_sex_boy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
          sex = "1";
          cb_happy_sex_boy.setChecked(true);
          cb_happy_sex_girl.setChecked(false);
        }
      }
    });
    cb_happy_sex_girl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
          sex = "2";
          cb_happy_sex_girl.setChecked(true);
          cb_happy_sex_boy.setChecked(false);
        }
      }
    });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()){
      case R.id.iv_happy_back:
        finish();
        break;
      case R.id.rl_select_happy_birthday:
        showtimepicker(tv_select_happy_birthday);
        break;
      case R.id.rl_select_happy_address:
        getProvinceList();
        break;
      case R.id.button_submit_happy:
        // The break leaves the switch before saveOldAge runs, so nothing is sent until the
        // agreement box is ticked.
        if (!cb_happy_xieyi.isChecked()){
          AppUtil.myToast("请认真阅读并勾选协议");
          break;
        }
        // Values are passed as raw text with no local checks. The address is the joined name
        // string from the area picker. If no date was picked, the birthday is whatever text the
        // birthday view currently shows.
        saveOldAge(edit_happy_name.getText().toString(),edit_bird_phone.getText().toString(),edit_bird_code.getText().toString()
        ,sex,tv_select_happy_address.getText().toString(),tv_select_happy_birthday.getText().toString(),edit_bird_work.getText().toString(),
                edit_bird_post.getText().toString(),edit_bird_speciality.getText().toString());
        break;
      case R.id.ll_user_xuzhi:
        // Opens the shared agreement screen, which takes the page to load and the title from the
        // url and title extras.
        startActivity(new Intent(mActivity, AgreementActivity1.class).putExtra("url",userurl).putExtra("title","用户须知"));
        break;
      case R.id.tv_register_user_agreement:
        startActivity(new Intent(mActivity, AgreementActivity1.class).putExtra("url","https://www.app-server.example/help/xieyiUser.html").putExtra("title","用户协议"));
        break;
      case R.id.tv_register_privacy_agreement:
        startActivity(new Intent(mActivity, AgreementActivity1.class).putExtra("url","https://www.app-server.example/help/xieyiPri.html").putExtra("title","隐私协议"));
        break;
    }
  }
//获取省列表
  private  void getProvinceList(){
    // Posts getProvinceList with an empty p_id. On code 200 the whole body is parsed into PL, the
    // names are copied into options1Items and the province picker opens. Any other code shows the
    // server's message.
    RequestParams params = new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
    params.addBodyParameter("actionname", "getProvinceList");
    params.addBodyParameter("p_id", "");
    x.http().post(params, new Callback.CommonCallback<String>() {
      @Override
      public void onSuccess(String result) {
        LOG.E("getUserInfo" + result);
        try {
          JSONObject jsonObject = new JSONObject(result);
          // getInt throws JSONException if code is missing or not numeric. The catch below then
          // shows the failure toast.
          int code = jsonObject.getInt("code");
          if (code != 200) {
            AppUtil.myToast(jsonObject.getString("message"));
          } else {
            PL = mGson.fromJson(result, new TypeToken<ProvinceList>() {
            }.getType());
            options1Items.clear();
            for (int i =0 ; i< PL.getObj().size();i++){
              options1Items.add(PL.getObj().get(i).getName());
            }
            // The picker opens only on code 200. A server error shows the message, and a JSON
            // parse failure shows an error message, so the address chain stops there.
            showPickerView();
          }
        } catch (JSONException e) {
          e.printStackTrace();
          AppUtil.myToast("获取省列表失败");
        }
      }
      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
        LOG.E("getUserInfo" + ex.getMessage());
        // A network failure shows a toast, and the province picker does not open.
        AppUtil.myToast("获取省列表失败");
      }
      @Override
      public void onCancelled(CancelledException cex) {
      }
      @Override
      public void onFinished() {
        LOG.E("getUserInfo" + "结束了");
      }
    });
  }
  /**
   * 根据省获取市
   * @param pid
   */
  private  void getCityList(String pid){
    // Same pattern as the province request, using the chosen province id. Here a JSON error or a
    // network failure is only logged, with no toast, so the chain stops without the user being
    // told.
    RequestParams params = new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
    params.addBodyParameter("actionname", "getCityList");
    params.addBodyParameter("p_id", pid);
    x.http().post(params, new Callback.CommonCallback<String>() {
      @Override
      public void onSuccess(String result) {
        LOG.E("getUserInfo" + result);
        try {
          JSONObject jsonObject = new JSONObject(result);
          int code = jsonObject.getInt("code");
          if (code != 200) {
            AppUtil.myToast(jsonObject.getString("message"));
          } else {
            PL = mGson.fromJson(result, new TypeToken<ProvinceList>() {
            }.getType());
            options2Items.clear();
            for (int i =0 ; i< PL.getObj().size();i++){
              options2Items.add(PL.getObj().get(i).getName());
            }
            showPickerView1();
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
        LOG.E("getUserInfo" + ex.getMessage());
      }
      @Override
      public void onCancelled(CancelledException cex) {
      }
      @Override
      public void onFinished() {
        LOG.E("getUserInfo" + "结束了");
      }
    });
  }
  /**
   * 市获取区
   * @param cid
   */
  private  void getAreaList(String cid){
    // Requests the areas of the chosen city, sending the id under c_id. Errors are only logged, as
    // in the city request.
    RequestParams params = new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
    params.addBodyParameter("actionname", "getAreaList");
    params.addBodyParameter("c_id", cid);
    x.http().post(params, new Callback.CommonCallback<String>() {
      @Override
      public void onSuccess(String result) {
        LOG.E("getUserInfo" + result);
        try {
          JSONObject jsonObject = new JSONObject(result);
          int code = jsonObject.getInt("code");
          if (code != 200) {
            AppUtil.myToast(jsonObject.getString("message"));
          } else {
            PL = mGson.fromJson(result, new TypeToken<ProvinceList>() {
            }.getType());
            options3Items.clear();
            for (int i =0 ; i< PL.getObj().size();i++){
              options3Items.add(PL.getObj().get(i).getName());
            }
            showPickerView2();
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
        LOG.E("getUserInfo" + ex.getMessage());
      }
      @Override
      public void onCancelled(CancelledException cex) {
      }
      @Override
      public void onFinished() {
        LOG.E("getUserInfo" + "结束了");
      }
    });
  }
  /**
   * 保存老有所乐资料
   */
  private  void  saveOldAge(String username,String phone,String ic,String sex,String province,String birthday,String company,String position,String hobby){
    // Posts the form, using the u_id stored under the preference key "id". If that key is absent,
    // an empty string is sent. The full address text travels in the province field.
    RequestParams params = new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
    params.addBodyParameter("actionname", "saveOldAge");
    // SharedPreferencesUtils.get returns a value matching the type of the default, so the cast to
    // String depends on the "" default.
    params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
    params.addBodyParameter("username", username);
    params.addBodyParameter("phone", phone);
    params.addBodyParameter("ic", ic);
    params.addBodyParameter("user_sex", sex);
    params.addBodyParameter("province", province);
    params.addBodyParameter("birthday", birthday);
    params.addBodyParameter("company", company);
    params.addBodyParameter("position", position);
    params.addBodyParameter("hobby", hobby);
    x.http().post(params, new Callback.CommonCallback<String>() {
      @Override
      public void onSuccess(String result) {
        LOG.E("getUserInfo" + result);
        try {
          JSONObject jsonObject = new JSONObject(result);
          int code = jsonObject.getInt("code");
          if (code != 200) {
            AppUtil.myToast(jsonObject.getString("message"));
          } else {
            // Both branches show the server's message, but only code 200 closes the screen. Any
            // other code leaves the form filled in so it can be sent again.
            AppUtil.myToast(jsonObject.getString("message"));
            finish();
          }
        } catch (JSONException e) {
          e.printStackTrace();
          // A body that is not valid JSON, or has no numeric code, is treated like a failed
          // submission.
          AppUtil.myToast("提交失败，请重试");
        }
      }
      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
        // Network errors are logged and shown to the user, and the form stays as it
        // was.
        LOG.E("getUserInfo" + ex.getMessage());
        AppUtil.myToast("提交失败，请重试");
      }
      @Override
      public void onCancelled(CancelledException cex) {
      }
      @Override
      public void onFinished() {
        LOG.E("getUserInfo" + "结束了");
      }
    });
  }
  //选择生日时间
  private  void showtimepicker(TextView textView){
    // The chosen Date is turned into a milliseconds string and formatted by AppUtil.stampToDate
    // with yyyy-MM-dd. A picked day therefore shows a four-digit year and two-digit month and day,
    // separated by dashes.
    TimePickerView pvTime = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
      @Override
      public void onTimeSelect(Date date, View v) {
        textView.setText(AppUtil.stampToDate("" + date.getTime(), "yyyy-MM-dd"));
      }
    }).isDialog(true) //默认设置false ，内部实现将DecorView 作为它的父控件。
            .build();
    // getDialog returns a dialog only because isDialog(true) was set. The container is then given
    // full width, zero side margins and bottom gravity, so the picker sits along the bottom edge.
    Dialog mDialog = pvTime.getDialog();
    if (mDialog != null) {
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
        // A low dim value only slightly darkens the activity behind the picker.
        dialogWindow.setDimAmount(0.1f);
      }
    }
    pvTime.show();
  }
  //选择省地址
  private  void  showPickerView(){
    // The picker gets a single list, so only options1 matters, and option2 and options3 are
    // ignored. The name and id are both read at that index. PL still holds the province list at
    // this point, and p_id is read before getCityList is called, whose reply will replace PL.
    OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
      @Override
      public void onOptionsSelect(int options1, int option2, int options3, View v) {
        //返回的分别是三个级别的选中位置
        LOG.E("options1"+options1);
        province = options1Items.get(options1);
        p_id = PL.getObj().get(options1).getId();
        getCityList(p_id);
        LOG.E("pid"+p_id);
      }
    })
            .setTitleText("请选择省")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .build();

    // The picker shows the province names collected in getProvinceList.
    pvOptions.setPicker(options1Items);
    pvOptions.show();
  }
  private  void  showPickerView1(){
    OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
      @Override
      public void onOptionsSelect(int options1, int option2, int options3, View v) {
        //返回的分别是三个级别的选中位置
        LOG.E("options1"+options1);
        // At this point PL holds the city list, so the id is taken from the same index as the
        // chosen city name. The log line prints the province id, not the city id.
        city = options2Items.get(options1);
        c_id = PL.getObj().get(options1).getId();
        LOG.E("pid"+p_id);
        getAreaList(c_id);
      }
    })
            .setTitleText("请选择市")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .build();

    // The picker shows the city names collected in getCityList.
    pvOptions.setPicker(options2Items);
    pvOptions.show();
  }
  private  void  showPickerView2(){
    OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
      @Override
      public void onOptionsSelect(int options1, int option2, int options3, View v) {
        //返回的分别是三个级别的选中位置
        LOG.E("options1"+options1);
        // PL now holds the area list, so the index gives the area name and its id. The id is kept
        // in a_id but is not part of the submitted form.
        arce = options3Items.get(options1);
        a_id = PL.getObj().get(options1).getId();
        // The three names are joined with no separator. For example, "广东省" + "广州市" + "天河区" becomes
        // "广东省广州市天河区", and this whole string is submitted as province.
        tv_select_happy_address.setText(province+city+arce);
      }
    })
            .setTitleText("请选择区")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .build();

    // The picker shows the area names collected in getAreaList.
    pvOptions.setPicker(options3Items);
    pvOptions.show();
  }
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // On each touch-down, the focused view is handed to AppUtil.hideKeyboard. The event is still
    // passed to super afterwards, so taps keep reaching the views.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      View v = getCurrentFocus();
      AppUtil.hideKeyboard(ev, v, mActivity);
    }
    return super.dispatchTouchEvent(ev);
  }
}
