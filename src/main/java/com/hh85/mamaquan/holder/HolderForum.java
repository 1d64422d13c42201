/*
 * Finds the views of one forum post row once: the avatar, the nickname, dengji, shijian and info
 * texts, and the viewFroum container, so an adapter binds each post without new lookups.
 */
package com.hh85.mamaquan.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hh85.mamaquan.R;

public class HolderForum extends RecyclerView.ViewHolder {
    public TextView nicknameText,dengjiText,shijianText;
    public TextView infoText;
    public ImageView avatarImg;
    public LinearLayout viewFroum;

    public HolderForum(View itemView) {
        super(itemView);
        avatarImg = (ImageView) itemView.findViewById(R.id.id_avatar);
        nicknameText = (TextView) itemView.findViewById(R.id.id_nickname);
        dengjiText = (TextView) itemView.findViewById(R.id.id_dengji);
        shijianText = (TextView) itemView.findViewById(R.id.id_shijian);
        infoText = (TextView) itemView.findViewById(R.id.id_info);
        // Every lookup searches itemView, so each id must exist in the layout this holder is
        // created with; a missing one leaves its field null.
        viewFroum = (LinearLayout) itemView.findViewById(R.id.viewforum);
    }
}
