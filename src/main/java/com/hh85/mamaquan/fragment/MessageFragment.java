/*
 * Hosts three child message lists in one box, switched by a three-segment control, and a button
 * that opens a private RongIM chat. onCreateView inflates a new view and makes new instances of
 * the three child fragments on each call. onActivityCreated runs after it, wires the button and
 * calls initView. initView puts the chat list in the box and swaps in the list picked by segment
 * index 0, 1 or 2.
 */
package com.hh85.mamaquan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.carbs.android.segmentcontrolview.library.SegmentControlView;

import com.hh85.mamaquan.R;

import io.rong.imkit.RongIM;

public class MessageFragment extends Fragment {
    private View view;
    private SegmentControlView mSegmentControlView;
    private MessageChatFragment messageChatFragment;
    private MessageStoreFragment messageStoreFragment;
    private MessageGroupFragment messageGroupFragment;

    /**
     * Puts the string under ARGS in the new instance's arguments bundle.
     */
    public static MessageFragment newInstance(String arguments) {
        Bundle mBundle = new Bundle();
        mBundle.putString("ARGS", arguments);
        MessageFragment messageFragment = new MessageFragment();
        messageFragment.setArguments(mBundle);
        return messageFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // view was assigned in onCreateView, which runs before this callback, so it is ready for
        // lookups here.
        TextView kefu = (TextView) view.findViewById(R.id.kefu);
        kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a private chat with target id "1" and the given title.
                RongIM.getInstance().startPrivateChat(getActivity(), "1", "客服在线");
            }
        });
        initView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.message_fragment, container, false);
        // New child instances are made each time the view is created, so a recreated view shows
        // new list fragments, not the earlier ones.
        messageChatFragment = new MessageChatFragment();
        messageStoreFragment = new MessageStoreFragment();
        messageGroupFragment = new MessageGroupFragment();
        return view;
    }

    protected void initView() {
        // The lists belong to this fragment's child manager, which keeps the one in fragment_box
        // when the view is made again or restored, so the chat list replaces it there.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_box, messageChatFragment);
        ft.commit();
        mSegmentControlView = (SegmentControlView) view.findViewById(R.id.scv);
        mSegmentControlView.setOnSegmentChangedListener(new SegmentControlView.OnSegmentChangedListener() {
            @Override
            public void onSegmentChanged(int index) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                // Each replace removes the list in the box and adds the chosen one without a back
                // stack entry. An index outside 0 to 2 leaves the transaction uncommitted and the
                // box unchanged.
                switch (index) {
                    case 0:
                        ft.replace(R.id.fragment_box, messageChatFragment);
                        ft.commit();
                        break;
                    case 1:
                        ft.replace(R.id.fragment_box, messageStoreFragment);
                        ft.commit();
                        break;
                    case 2:
                        ft.replace(R.id.fragment_box, messageGroupFragment);
                        ft.commit();
                        break;
                }
            }
        });
    }
}
