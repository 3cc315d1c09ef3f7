/*
 * Shows the stratfour layout with a start button; pressing it saves "isfrist" as true, opens
 * MainActivity and finishes the host activity.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.example.birdnest.Activity.MainActivity;
import com.example.birdnest.R;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.stratfour)
public class StratFour extends Fragment implements View.OnClickListener {
    private View view;
    private Activity mActivity;
    private Gson mGson;
    @ViewInject(R.id.button_start)
    private Button button_start;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            // Injection fills button_start, so initview must run after it.
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
            initview();
        }
        return view;
    }

    private void initview() {
        // The fragment itself handles the click, and onClick dispatches on the view id.
        button_start.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button_start:
                // The flag is saved before navigating, so it is stored even though the host
                // finishes right after.
                SharedPreferencesUtils.put("isfrist",true);
                startActivity(new Intent(mActivity,MainActivity.class));
                // Finishing the host removes it from the back stack, so Back from MainActivity
                // does not return here.
                mActivity.finish();
                break;
        }
    }
}
