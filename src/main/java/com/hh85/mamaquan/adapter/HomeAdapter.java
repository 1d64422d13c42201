/*
 * Feeds a RecyclerView home feed from a list of HomeData rows, where each row's numeric type
 * string picks both the holder layout and the binding logic. getItemViewType and onBindViewHolder
 * parse that same string, so creation and binding meet in matching switch cases. Binding fills
 * text and images through the shared ImageLoader instance and attaches click listeners that start
 * other activities, passing ids taken from the row. Some rows build their own content objects on
 * each bind: a banner pager, an ad banner or a scrolling announcement marquee.
 */
package com.hh85.mamaquan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.gongwen.marqueen.SimpleMF;
import com.hh85.mamaquan.R;
import com.hh85.mamaquan.activity.ExpertActivity;
import com.hh85.mamaquan.activity.JifenShopActivity;
import com.hh85.mamaquan.activity.QunActivity;
import com.hh85.mamaquan.activity.ShopActivity;
import com.hh85.mamaquan.activity.SongActivity;
import com.hh85.mamaquan.activity.ToolActivity;
import com.hh85.mamaquan.activity.ViewArticleActivity;
import com.hh85.mamaquan.activity.ViewProductActivity;
import com.hh85.mamaquan.activity.ViewShopActivity;
import com.hh85.mamaquan.activity.WeishangActivity;
import com.hh85.mamaquan.activity.forum.ViewForumActivity;
import com.hh85.mamaquan.activity.photo.PhotoListActivity;
import com.hh85.mamaquan.activity.video.VideoActivity;
import com.hh85.mamaquan.data.HomeData;
import com.hh85.mamaquan.holder.AnnouncementHolder;
import com.hh85.mamaquan.holder.HolderArticle;
import com.hh85.mamaquan.holder.HolderForum;
import com.hh85.mamaquan.holder.HolderHomeAd;
import com.hh85.mamaquan.holder.HolderMenu;
import com.hh85.mamaquan.holder.HolderTitle;
import com.hh85.mamaquan.holder.HomeTitle;
import com.hh85.mamaquan.holder.NoticeHolder;
import com.hh85.mamaquan.holder.SideHolder;
import com.hh85.mamaquan.tools.AppTools;
import com.hh85.mamaquan.tools.QQAD;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows in display order: adapter position i is list.get(i), and getItemCount returns the
     * list's size.
     */
    private ArrayList<HomeData> list;
    /**
     * Used for inflating layouts and for starting activities; rows of type 8 also cast it to
     * Activity, so it must be one whenever such rows are present.
     */
    private Context context;
    private RequestQueue mQueue;
    private AppTools mTools;

    /**
     * The list is stored as given, not copied, so later changes to it reach the screen only after
     * the caller notifies the adapter.
     */
    public HomeAdapter(Context context, ArrayList<HomeData> list) {
        this.context = context;
        this.list = list;
        mTools = new AppTools(context);
        mQueue = Volley.newRequestQueue(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Parses the row's type string as a decimal int, so a null or non-numeric type throws
        // NumberFormatException here; for example "5" gives view type 5.
        return Integer.parseInt(list.get(position).getType());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps the view type to a holder and layout; any value other than 0, 1, 2, 3, 4, 5, 8 and
        // 9 (for example 6 or 7) falls to HomeTitle, and onBindViewHolder has no case for it, so
        // such rows show the inflated layout unchanged.
        switch (viewType) {
            case 0:
                return new HolderTitle(LayoutInflater.from(context).inflate(R.layout.holder_title, parent, false));
            case 1:
                return new SideHolder(LayoutInflater.from(context).inflate(R.layout.item_home_side, parent, false));
            case 2:
                return new NoticeHolder(LayoutInflater.from(context).inflate(R.layout.holder_notice, parent, false));
            case 3:
                return new HolderMenu(LayoutInflater.from(context).inflate(R.layout.holder_menu, parent, false));
            case 4:
                return new HolderForum(LayoutInflater.from(context).inflate(R.layout.holder_forum, parent, false));
            case 8:
                return new HolderHomeAd(LayoutInflater.from(context).inflate(R.layout.holder_home_ad, parent, false));
            case 5:
                return new HolderArticle(LayoutInflater.from(context).inflate(R.layout.item_article1, parent, false));
            case 9:
                return new AnnouncementHolder(LayoutInflater.from(context).inflate(R.layout.holder_home_announcement, parent, false));
            default:
                return new HomeTitle(LayoutInflater.from(context).inflate(R.layout.item_home_title, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Each case casts the holder to the class onCreateViewHolder made for that type, which
        // relies on the row at this position still having the type the holder was created for.
        switch (Integer.parseInt(list.get(position).getType())) {
            case 0:
                HolderTitle holderTitle = (HolderTitle) holder;
                holderTitle.title.setText(list.get(position).getTitle());
                break;
            case 1:
                // Banner pages are built from this row's list of maps; each map is read for the
                // keys photo, types and goIdUrl.
                final ArrayList<HashMap<String, String>> sideData = list.get(position).getSideData();

                ((SideHolder) holder).mRollViewPager.setAdapter(new StaticPagerAdapter() {
                    @Override
                    public View getView(ViewGroup container, final int index) {
                        ImageView view = new ImageView(container.getContext());
                        // FIT_XY stretches each banner image to fill the page without keeping its
                        // aspect ratio.
                        view.setScaleType(ImageView.ScaleType.FIT_XY);
                        ImageLoader.getInstance().displayImage(sideData.get(index).get("photo"), view);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // A switch on a String throws NullPointerException if the map has
                                // no types entry; the url case and any unlisted value start
                                // nothing on tap.
                                switch (sideData.get(index).get("types")) {
                                    case "url":
                                        break;
                                    case "product":
                                        Intent productIntent = new Intent(context, ViewProductActivity.class);
                                        // goIdUrl carries the target id here and in the shop and
                                        // msg cases, under a different extra key for each target
                                        // activity.
                                        productIntent.putExtra("productId", sideData.get(index).get("goIdUrl"));
                                        context.startActivity(productIntent);
                                        break;
                                    case "shop":
                                        Intent shopIntent = new Intent(context, ViewShopActivity.class);
                                        shopIntent.putExtra("shopId", sideData.get(index).get("goIdUrl"));
                                        context.startActivity(shopIntent);
                                        break;
                                    case "msg":
                                        // For msg, the goIdUrl value is the chat target id handed
                                        // to RongIM, together with a fixed chat title.
                                        RongIM.getInstance().startPrivateChat(context, sideData.get(index).get("goIdUrl"), "在线咨询");
                                        break;
                                }
                            }
                        });

                        return view;
                    }

                    @Override
                    public int getCount() {
                        // The page count equals the number of maps, so an empty list gives a pager
                        // with no pages.
                        return sideData.size();
                    }
                });
                break;
            case 2:
                NoticeHolder noticeHolder = (NoticeHolder) holder;
                noticeHolder.titleText.setText(list.get(position).getTitle());
                noticeHolder.infoText.setText(list.get(position).getInfo());
                ImageLoader.getInstance().displayImage(list.get(position).getCover(), noticeHolder.coverImg);

                // The cover image and the info text both open WeishangActivity with no extras; the
                // title text gets no listener.
                noticeHolder.coverImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent= new Intent(context, WeishangActivity.class);
                        context.startActivity(intent);
                    }
                });

                noticeHolder.infoText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent= new Intent(context, WeishangActivity.class);
                        context.startActivity(intent);
                    }
                });
                break;
            case 3:
                HolderMenu menu = (HolderMenu) holder;
                ImageLoader.getInstance().displayImage(list.get(position).getCover(), menu.coverImg);
                menu.titleText.setText(list.get(position).getTitle());
                menu.coverImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row's types string, not its numeric type, chooses the activity; an
                        // unlisted value makes the tap do nothing, and list.get(position) is read
                        // at tap time rather than at bind time.
                        switch (list.get(position).getTypes()) {
                            case "song":
                                context.startActivity(new Intent(context, SongActivity.class));
                                break;
                            case "video":
                                context.startActivity(new Intent(context, VideoActivity.class));
                                break;
                            case "tools":
                                context.startActivity(new Intent(context, ToolActivity.class));
                                break;
                            case "qun":
                                context.startActivity(new Intent(context, QunActivity.class));
                                break;
                            case "zhuanjia":
                                context.startActivity(new Intent(context, ExpertActivity.class));
                                break;
                            case "shop":
                                context.startActivity(new Intent(context, ShopActivity.class));
                                break;
                            case "jifen":
                                context.startActivity(new Intent(context, JifenShopActivity.class));
                                break;
                            case "photo":
                                context.startActivity(new Intent(context, PhotoListActivity.class));
                                break;
                        }
                    }
                });
                break;
            case 4:
                HolderForum holderForum = (HolderForum) holder;
                holderForum.nicknameText.setText(list.get(position).getNickname());
                holderForum.infoText.setText(list.get(position).getTitle());
                // dengjiText shows the row's types string.
                holderForum.dengjiText.setText(list.get(position).getTypes());
                ImageLoader.getInstance().displayImage(list.get(position).getAvatar(),holderForum.avatarImg);
                holderForum.shijianText.setText(list.get(position).getShijian());

                // The whole viewFroum view is the tap target; the row id goes to ViewForumActivity
                // under the extra key id.
                holderForum.viewFroum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ViewForumActivity.class);
                        intent.putExtra("id", list.get(position).getId());
                        context.startActivity(intent);
                    }
                });
                break;
            case 5:
                HolderArticle holderArticle = (HolderArticle) holder;
                holderArticle.title.setText(list.get(position).getTitle());
                holderArticle.shijian.setText(list.get(position).getShijian());
                ImageLoader.getInstance().displayImage(list.get(position).getCover(), holderArticle.cover);

                holderArticle.viewArticle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ViewArticleActivity.class);
                        // Uses the same id extra key as the forum case and adds the title under
                        // the key title.
                        intent.putExtra("id", list.get(position).getId());
                        intent.putExtra("title", list.get(position).getTitle());
                        context.startActivity(intent);
                    }
                });
                break;
            case 8:
                HolderHomeAd holderHomeAd = (HolderHomeAd) holder;
                // A new QQAD is made on every bind and loads a banner into adView; the cast throws
                // ClassCastException if the adapter was built with a context that is not an
                // Activity.
                new QQAD((Activity) context).bannerAd(holderHomeAd.adView);
                break;
            case 9:
                AnnouncementHolder announcementHolder = (AnnouncementHolder) holder;
                // A fresh marquee factory is built from the row's announcement strings on each
                // bind and replaces the previous one, and startFlipping is called again after it
                // is set.
                SimpleMF simpleMF = new SimpleMF<String>(context);
                simpleMF.setData(list.get(position).getAnnouncements());
                announcementHolder.marqueeView.setMarqueeFactory(simpleMF);
                announcementHolder.marqueeView.startFlipping();
                break;

        }

    }


    @Override
    public int getItemCount() {
        return list.size();
    }
}
