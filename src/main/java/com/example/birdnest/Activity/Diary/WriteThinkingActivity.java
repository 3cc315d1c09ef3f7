/*
 * Lets the user add a new text message for a user, or view, edit and delete an existing one; the
 * boolean "isadd" extra chooses the mode. onCreate reads the extras, and initview sets the title,
 * the button label and whether the text box is editable. The button's label doubles as the
 * screen's state: "提交" sends an add, "编辑" unlocks the text box and relabels the button "提交修改", and
 * that label sends an update. Each request posts to the same server endpoint with an actionname
 * and closes the screen once the reply carries code 200.
 */
package com.example.birdnest.Activity.Diary;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 添加/编辑心声
 */
@ContentView(value = R.layout.write_thinking_activity)
public class WriteThinkingActivity extends Activity implements View.OnClickListener {
    @ViewInject(value = R.id.iv_del_thinking)
    private ImageView iv_del_thinking;
    @ViewInject(value = R.id.iv_write_thinking_back)
    private ImageView iv_write_thinking_back;
    @ViewInject(value = R.id.tv_is_add_thinking)
    private TextView tv_is_add_thinking;
    @ViewInject(value = R.id.edit_write_thinking)
    private EditText edit_write_thinking;
    @ViewInject(value = R.id.button_write_thinking)
    private Button button_write_thinking;
    private Gson mGson;
    private Activity mActivity;

    /**
     * False unless the launching intent sets "isadd", so a missing extra opens view mode.
     */
    private boolean isadd = false;
    /**
     * These start as empty strings and are overwritten from the intent, where getStringExtra
     * returns null for an absent extra.
     */
    private String xluser_id = "";
    private String xlusermsg_id = "";
    private String think = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        //白底黑字
        AppUtil.setNativeLightStatusBar(mActivity,true);
        isadd = mActivity.getIntent().getBooleanExtra("isadd",false);
        xluser_id = mActivity.getIntent().getStringExtra("xluser_id");
        initview();
    }

    /**
     * View mode needs the "xlusermsg_id" and "think" extras and reads them only here, so in add
     * mode xlusermsg_id stays empty.
     */
    private void initview() {
        iv_write_thinking_back.setOnClickListener(this);
        button_write_thinking.setOnClickListener(this);
        iv_del_thinking.setOnClickListener(this);
        // Add mode hides the delete icon, so a delete is only reachable with a message id read in
        // view mode.
        if (isadd){
            tv_is_add_thinking.setText("添加心声");
            iv_del_thinking.setVisibility(View.GONE);
            button_write_thinking.setText("提交");
            edit_write_thinking.setFocusable(true);
            edit_write_thinking.setFocusableInTouchMode(true);
        }else {
            tv_is_add_thinking.setText("查看心声");
            iv_del_thinking.setVisibility(View.VISIBLE);
            button_write_thinking.setText("编辑");
            // Focus is disabled in view mode so the existing text cannot be edited until the edit
            // button is pressed.
            edit_write_thinking.setFocusable(false);
            edit_write_thinking.setFocusableInTouchMode(false);
            xlusermsg_id = mActivity.getIntent().getStringExtra("xlusermsg_id");
            think = mActivity.getIntent().getStringExtra("think");
            edit_write_thinking.setText(think);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_write_thinking_back:
                finish();
                break;
            case R.id.iv_del_thinking:
                //删除心声
                xlUserMsgDelete(xlusermsg_id);
                break;
            case R.id.button_write_thinking:
                // The label set in initview or by the edit step selects the action, so these
                // strings must match the ones set there exactly.
                if (button_write_thinking.getText().toString().equals("提交")){
                    //提交心声
                    if (edit_write_thinking.getText().toString().equals("")){
                        AppUtil.myToast("请填写心声");
                    }else {
                        xlUserMsgAdd(xluser_id,edit_write_thinking.getText().toString());
                    }
                }else if (button_write_thinking.getText().toString().equals("编辑")){
                    //编辑心声
                    edit_write_thinking.setFocusable(true);
                    edit_write_thinking.setFocusableInTouchMode(true);
                    // Focus is requested before showSoftInput because the keyboard is shown for
                    // the focused view. setSelection then puts the cursor after the last
                    // character.
                    edit_write_thinking.requestFocus();
                    edit_write_thinking.setSelection(edit_write_thinking.getText().length());
                    button_write_thinking.setText("提交修改");
                    //调出键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(edit_write_thinking, InputMethodManager.SHOW_IMPLICIT);
                }else if (button_write_thinking.getText().toString().equals("提交修改")){
                    // xlusermsg_id was read in view mode, the only mode that reaches this label.
                    xlUserMsgUpdate(xlusermsg_id,edit_write_thinking.getText().toString());
                    //提交修改
                }
                break;
        }
    }

    /**
     * Posts the user id and the text with the "xlUserMsgAdd" action. Code 200 shows a toast and
     * closes the screen, and any other code shows the server's message. A non-JSON reply or a
     * network error is only logged.
     */
    private void xlUserMsgAdd(String usrid,String johnfo){
        RequestParams params = new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "xlUserMsgAdd");
        params.addBodyParameter("xluser_id", usrid);
        params.addBodyParameter("xluser_info", johnfo);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LOG.E("xlUserMsgAdd" + result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        AppUtil.myToast("添加成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("xlUserMsgAdd" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("xlUserMsgAdd" + "结束了");
            }

        });
    }

    /**
     * Despite its name, the first parameter is sent as xlusermsg_id, identifying the message to
     * change rather than the user; reply handling matches xlUserMsgAdd.
     */
    private void xlUserMsgUpdate(String usrid,String johnfo){
        RequestParams params = new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "xlUserMsgUpdate");
        params.addBodyParameter("xlusermsg_id", usrid);
        params.addBodyParameter("xluser_info", johnfo);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LOG.E("xlUserMsgAdd" + result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        AppUtil.myToast("修改成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged, which leaves the screen open with the typed text still
                // in the box.
                LOG.E("xlUserMsgAdd" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("xlUserMsgAdd" + "结束了");
            }

        });
    }

    /**
     * Deletes by message id with the same reply handling as the add; an empty id is still sent as
     * it is.
     */
    private void xlUserMsgDelete(String xlusermsg_id){
        RequestParams params = new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "xlUserMsgDelete");
        params.addBodyParameter("xlusermsg_id", xlusermsg_id);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LOG.E("xlUserMsgAdd" + result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        AppUtil.myToast("删除成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("xlUserMsgAdd" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("xlUserMsgAdd" + "结束了");
            }

        });
    }

}
