/*
 * Inflates fragment_message_group with attachToRoot false, so the container attaches it. The
 * fragment holds no state and loads no data, and each call builds a fresh view.
 */
package com.hh85.mamaquan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hh85.mamaquan.R;

public class MessageGroupFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_group, container, false);
    }
}
