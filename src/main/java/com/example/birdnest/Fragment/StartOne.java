/*
 * Shows the startone layout through xUtils view injection; it inflates the layout once and adds no
 * behavior of its own.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.example.birdnest.R;
import com.google.gson.Gson;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.startone)
public class StartOne extends Fragment {
    private View view;
    private Activity mActivity;
    private Gson mGson;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view means later onCreateView calls return the same instance without
        // inflating again.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
        }
        return view;
    }
}
