/*
 * Shows one image full screen, loaded with Picasso from the intent's "path" extra; the back icon
 * closes the screen.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.example.birdnest.R;
import com.squareup.picasso.Picasso;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_rlss_detail_bigpic)
public class BigPicActivity extends Activity {
    private Activity mActivity;

    @ViewInject(R.id.iv_check_img_back)
    private ImageView iv_check_img_back;
    @ViewInject(R.id.big_pic)
    private ImageView big_pic;
    private String IMG_PATH = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        IMG_PATH = ((Activity) mActivity).getIntent().getStringExtra("path");
        // With a null or empty path, nothing is loaded and the view keeps whatever the layout
        // gives it.
        if (IMG_PATH != null && !IMG_PATH.isEmpty()) {
            Picasso.get().load(IMG_PATH).into(big_pic);
        }
        iv_check_img_back.setOnClickListener(view -> {
            finish();
        });
    }
}
