/*
 * A centered dialog with an agreement sentence whose two bracketed document titles are colored and
 * clickable, plus yes and no buttons that forward to callbacks set by the caller. onCreate
 * inflates the layout, then initView finds the views and initEvent wires them; that order is
 * needed because initEvent uses the found views. Tapping a title opens AgreementActivity1 with a
 * url and a title extra. The back key is swallowed, so only the buttons or an outside touch close
 * it.
 */
package com.example.birdnest.Activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.example.birdnest.Activity.Login.AgreementActivity1;
import com.example.birdnest.R;
import com.example.birdnest.Utils.RichTextUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TipHomeDialog extends Dialog{
	private   TextView no , yes;
	private   TextView titleTv;
	private TextView messageTv;
	/**
	 * Kept for color lookups and for building the intents that the title links start.
	 */
	final Context mContext;

	private onNoOnclickListener noOnclickListener;
	private onYesOnclickListener yesOnclickListener;

	public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
		this.noOnclickListener = onNoOnclickListener;
	}

	public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
		this.yesOnclickListener = onYesOnclickListener;
	}

	public interface onNoOnclickListener {
		public void onNoClick();
	}

	public interface onYesOnclickListener {
		public void onYesClick();
	}

	/**
	 * Uses a custom dialog style for the window appearance.
	 */
	public TipHomeDialog(Context context) {
		super(context, R.style.MyDialogBackroung);
		this.mContext = context;
	}

	public void setTitle(String title){
	}

	public void setMessage(String message){
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_home_tip);
		// Touching outside still cancels the dialog, even though back is blocked below.
		setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		getWindow().setAttributes(lp);
		getWindow().setGravity(Gravity.CENTER);

		initView();
		initEvent();
	}

	private void initEvent(){
		// The buttons only forward the tap, and neither dismisses the dialog, so the callbacks
		// must dismiss it if needed.
		yes.setOnClickListener(v -> {
			if (null != yesOnclickListener) {
				yesOnclickListener.onYesClick();
			}
		});
		no.setOnClickListener(v -> {
			if(null != noOnclickListener){
				noOnclickListener.onNoClick();
			}
		});

		// LinkMovementMethod lets taps on link spans in the text reach their click handlers.
		richText1.setMovementMethod(LinkMovementMethod.getInstance());

		// The same two title strings serve as keys in the list and in both maps, so they are kept
		// identical to the substrings in the sentence below.
		List<String> textLists = new ArrayList<>();
		textLists.add("《小鸟归巢用户服务协议》");
		textLists.add("《隐私政策》");

		// LinkedHashMap keeps insertion order, matching the order of textLists.
		LinkedHashMap<String, Integer> insertTextColors = new LinkedHashMap<>();
		insertTextColors.put("《小鸟归巢用户服务协议》", mContext.getResources().getColor(R.color.appRead));
		insertTextColors.put("《隐私政策》", mContext.getResources().getColor(R.color.appRead));

		LinkedHashMap<String, View.OnClickListener> insertTextLinks = new LinkedHashMap<>();
		// Each link opens AgreementActivity1 with the extras "url" and "title", which hold the
		// document address and the page heading.
		View.OnClickListener clickListener1 = v -> ActivityUtils.startActivity(new Intent(mContext, AgreementActivity1.class).putExtra("url", "https://www.company.example/help/xieyiUser.html").putExtra("title", "用户协议"));
		View.OnClickListener clickListener2 = v -> ActivityUtils.startActivity(new Intent(mContext, AgreementActivity1.class).putExtra("url","https://www.company.example/help/xieyiPri.html").putExtra("title", "隐私政策"));
		insertTextLinks.put("《小鸟归巢用户服务协议》", clickListener1);
		insertTextLinks.put("《隐私政策》", clickListener2);

		CharSequence richString = RichTextUtil.getColorString("点击同意表示已阅读《小鸟归巢用户服务协议》和《隐私政策》",textLists,insertTextColors,insertTextLinks);

		richText1.setText(richString);

	}

	/**
	 * Package-private and assigned in initView, which must run before initEvent uses it.
	 */
	TextView richText1;
	private void initView(){
		yes = findViewById(R.id.Button03);
		no = findViewById(R.id.Button02);
		richText1 = findViewById(R.id.richText1);
	}

	@Override
	public void onBackPressed() {}
}
