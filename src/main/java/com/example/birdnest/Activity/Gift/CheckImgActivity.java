/*
 * Full-screen viewer over a list of image paths from the intent, starting at the index given in
 * the "int" extra. Horizontal swipes of more than 50 px step through the list and wrap around at
 * both ends. When "check" is false a delete button appears; it removes the current entry from both
 * piclist and the parallel savepiclist. Leaving hands both lists back with RESULT_OK, and deleting
 * the last remaining picture returns them at once.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.check_img_activity)
public class CheckImgActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.iv_check_img_back)
    private ImageView iv_check_img_back;
    @ViewInject(R.id.iv_check_img_del)
    private ImageView iv_check_img_del;
    @ViewInject(R.id.iv_check_banner)
    private ImageView iv_check_banner;
    private Activity mActivity;
    private Gson mGson;
    /**
     * piclist holds the paths shown; savepiclist is read only when deleting is enabled and is kept
     * index-aligned with piclist by removing the same index from both.
     */
    private ArrayList<String> piclist = new ArrayList<>();
    private ArrayList<String> savepiclist = new ArrayList<>();
    /**
     * true means view-only: the delete button is hidden and no result is returned.
     */
    private Boolean ischeck = true;
    private int p = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        piclist.clear();
        ischeck = mActivity.getIntent().getBooleanExtra("check", true);
        piclist.addAll(mActivity.getIntent().getStringArrayListExtra("list"));
        if (!ischeck) {
            savepiclist.addAll(mActivity.getIntent().getStringArrayListExtra("savelist"));
        }
        p = mActivity.getIntent().getIntExtra("int", 0);
        initview();
    }

    private void initview() {
        iv_check_img_back.setOnClickListener(this);
        iv_check_img_del.setOnClickListener(this);
        if (ischeck) {
            iv_check_img_del.setVisibility(View.GONE);
        }
        Picasso.get().load(piclist.get(p)).into(iv_check_banner);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_check_img_back:
                if (!ischeck) {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("list", piclist);
                    intent.putStringArrayListExtra("savelist", savepiclist);
                    // A result is set only when deleting is enabled.
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            case R.id.iv_check_img_del:
                LOG.E("点击了");
                // Deleting at the last index steps p back to keep it in range; e.g. with size 3
                // and p=2, index 2 is removed and p becomes 1. Otherwise the following image moves
                // into slot p. If the only picture is deleted, p becomes -1, but the empty-list
                // branch below finishes without using it.
                if (p == piclist.size() - 1) {
                    piclist.remove(p);
                    savepiclist.remove(p);
                    p--;
                } else {
                    piclist.remove(p);
                    savepiclist.remove(p);
                }
                LOG.E("下标" + p);
                if (piclist.size() > 0) {
                    Picasso.get().load(piclist.get(p)).into(iv_check_banner);
                } else {
                    Toast.makeText(mActivity, "没有图片了", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("list", piclist);
                    intent.putStringArrayListExtra("savelist", savepiclist);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Touch-down and touch-up coordinates of the current gesture; only the x values decide a
     * swipe.
     */
    float x1 = 0;
    float x2 = 0;
    float y1 = 0;
    float y2 = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x1 = event.getX();
            y1 = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            x2 = event.getX();
            y2 = event.getY();
            // A left swipe shows the next picture, wrapping from the last to index 0; a right
            // swipe shows the previous one, wrapping from 0 to the last. The event is still handed
            // to the superclass.
            if (x1 - x2 > 50) {
                LOG.E("下一张");
                if (p == piclist.size() - 1) {
                    p = 0;
                    Picasso.get().load(piclist.get(p)).into(iv_check_banner);
                    LOG.E("下标" + p);
                } else if (p < piclist.size() - 1) {
                    p = p + 1;
                    Picasso.get().load(piclist.get(p)).into(iv_check_banner);
                    LOG.E("下标" + p);
                }
            } else if (x2 - x1 > 50) {
                LOG.E("上一张");
                if (p == 0) {
                    p = piclist.size() - 1;
                    Picasso.get().load(piclist.get(p)).into(iv_check_banner);
                    LOG.E("下标" + p);
                } else if (p > 0) {
                    p = p - 1;
                    Picasso.get().load(piclist.get(p)).into(iv_check_banner);
                    LOG.E("下标" + p);
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
