/*
 * Shows a list of videos, each with a first-frame thumbnail loaded by Glide, a play overlay and an
 * optional delete button. One shared MediaPlayer plays a single video at a time onto the tapped
 * item's SurfaceView. Tapping a new item resets the player, shows a progress dialog, prepares the
 * source asynchronously and starts playback once it is prepared. Tapping the loaded item again
 * toggles between pause and start. oldposition and isplay record which item is loaded and whether
 * it is playing, and deleting an item resets both. When playback completes, isplay is cleared and
 * the overlays come back on that item.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.birdnest.R;
import com.example.birdnest.Session.Path;
import com.example.birdnest.Utils.LOG;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AddVedioAdapter extends RecyclerView.Adapter<AddVedioAdapter.ListViewHolder> {
    private Activity mActivity;
    private List<Path> lists = new ArrayList<>();
    /**
     * Index of the item whose video is loaded into the player; -1 means none, so the next tap on
     * any item loads its video.
     */
    private int oldposition = -1;
    private boolean isdel = true;//默认删除可见
    /**
     * A single player shared by all rows, so loading a new item replaces whatever was loaded
     * before.
     */
    private MediaPlayer player = new MediaPlayer();
    /**
     * Shown while a video is being prepared and dismissed in onPrepared.
     */
    ProgressDialog dia = null;
    /**
     * True from start until pause or completion; decides whether a tap on the loaded item pauses
     * it or starts it.
     */
    private boolean isplay = false;
    private boolean isfirst = true;

    /**
     * Surface of the item that is playing, taken from that item's SurfaceView once preparation
     * finishes.
     */
    private SurfaceHolder surfaceHolder;
    // while set, a rebind also refreshes the play overlays of all items
    private boolean type =false;
    private AddVedioListen addVedioListen;


    public AddVedioAdapter(Activity mActivity, List<Path> s_lists, AddVedioListen addVedioListen1) {
        this.mActivity = mActivity;
        this.addVedioListen = addVedioListen1;

        if (s_lists != null) {
            this.lists.addAll(s_lists);
        }
    }

    /**
     * The list is replaced at once and only the refresh is posted to the calling thread's Looper.
     */
    public void Updata(List<Path> s_list) {
        lists.clear();
        lists.addAll(s_list);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });


    }

    /**
     * Switches the delete button on or off for every item and redraws all rows.
     */
    public void isdel(Boolean isdel1) {
        this.isdel = isdel1;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Pauses and frees the shared player's resources; call this once the screen is done with
     * playback.
     */
    public void player() {
        if (player != null) {
            player.pause();
            player.release();
        }

    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.addvedio_item, null));
    }

    @Override
    public void onBindViewHolder(final ListViewHolder holder, final int position) {
        // This pass also updates overlays: they are hidden on the loading item and shown on all
        // others. The flag is cleared once the last position has been bound.
        if (type){
            // Example: with 3 items and oldposition 1, the overlays are hidden on item 1 and shown
            // on items 0 and 2, and type is cleared when position 2 is bound.
            if (position == oldposition)
            {
                holder.iv_add_vedio_play.setVisibility(View.GONE);
                holder.iv_vedio_bg.setVisibility(View.GONE);
            }else {
                holder.iv_add_vedio_play.setVisibility(View.VISIBLE);
                holder.iv_vedio_bg.setVisibility(View.VISIBLE);
            }
            if (position == lists.size()-1){
                type = false;
            }
        }
        // The tags record the bound position so the async prepare and completion callbacks can
        // check that this holder still shows their item before changing its overlays.
        holder.iv_add_vedio_play.setTag(position);
        holder.iv_vedio_bg.setTag(position);

            if (isdel) {
                holder.iv_del_vedio_diary.setVisibility(ImageView.VISIBLE);
            } else {
                holder.iv_del_vedio_diary.setVisibility(ImageView.GONE);
            }

            //获取第一帧图像的bitmap对象
            Glide.with(mActivity).setDefaultRequestOptions(new RequestOptions().frame(0).centerCrop()).load(lists.get(position).getShowpath()).into(holder.iv_vedio_bg);

            // Deleting resets the state to "nothing loaded" and pauses before telling the
            // listener, so the next tap on any item loads its video fresh.
            holder.iv_del_vedio_diary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isplay = false;
                    isfirst = true;
                    oldposition = -1;
                    player.pause();

                    if (addVedioListen != null) {
                        addVedioListen.OnDelVedio(position);
                    }

                }
            });

            holder.iv_add_vedio_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the item that is already loaded toggles playback instead of
                    // reloading it.
                    if (oldposition == position) {
                        if (player != null && !isplay) {
                            player.start();
                            isplay = true;
                            holder.iv_add_vedio_play.setVisibility(View.GONE);
                            holder.iv_vedio_bg.setVisibility(View.GONE);
                            if (isfirst) {
                                isfirst = false;

                            }
                            oldposition = position;
                        } else {
                            // Reached while playing: only the play icon comes back, and the
                            // thumbnail stays hidden so the paused frame on the surface remains
                            // visible.
                            player.pause();
                            isplay = false;
                            holder.iv_add_vedio_play.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // oldposition is set before the refresh so the overlay pass hides this
                        // item's overlays and shows those of every other item.
                        oldposition = position;
                        dia = new ProgressDialog(mActivity);
                        dia.setMessage("正在加载");
                        dia.setCanceledOnTouchOutside(false);
                        dia.show();
                        type = true;
                        notifyDataSetChanged();
                        isfirst = true;
                        // Reset puts the player back in its idle state, which setDataSource
                        // requires.
                        player.pause();
                        player.reset();
                        try {
                            // The show path is parsed as a URI, so it may name either a local file
                            // or a network resource.
                            Uri uri = Uri.parse(lists.get(position).getShowpath());
                            player.setDataSource(mActivity, uri);
                            // The listener is registered before prepareAsync so it is in place
                            // when preparation finishes.
                            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    dia.dismiss();

                                    // Uses the holder captured at tap time, so the video draws
                                    // onto the SurfaceView of the row that was tapped.
                                    surfaceHolder = holder.add_surfaceview.getHolder();
                                    //将显示的surfaceHolder设置到mediaplay
                                    player.setDisplay(surfaceHolder);

                                    //异步准换好，现在可以开始播放视频
                                    player.start();
                                    isplay = true;
                                    // Overlays are hidden only if this holder still shows the item
                                    // being played.
                                    if ((int) holder.iv_add_vedio_play.getTag() == position) {
                                        holder.iv_add_vedio_play.setVisibility(View.GONE);
                                        holder.iv_vedio_bg.setVisibility(View.GONE);
                                    }

                                }
                            });

// 开始异步加载网络资源，等加载数据做完，会执行onPrepared( MediaPlayer mp)

                            player.prepareAsync();
                            // On completion the thumbnail and play button come back, while
                            // oldposition is kept. The next tap on this item therefore takes the
                            // toggle branch, and start() replays the video from the beginning.
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    LOG.E("播放完成");
                                    player.pause();
                                    isplay = false;
                                    isfirst = true;
                                    if ((int) holder.iv_add_vedio_play.getTag() == position) {
                                        holder.iv_add_vedio_play.setVisibility(View.VISIBLE);
                                        holder.iv_vedio_bg.setVisibility(View.VISIBLE);
                                    }
                                }
                            });

                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (isfirst) {
                            isfirst = false;

                        }
                    }
                }
            });

            // Tapping the video surface acts as a tap on the play button, so it pauses or resumes
            // the loaded item.
            holder.add_surfaceview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.iv_add_vedio_play.performClick();
                }
            });

    }




    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Reports the index of the item whose delete button was tapped.
     */
    public interface AddVedioListen {
        void OnDelVedio(int pos);
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_add_vedio_play, iv_vedio_bg, iv_del_vedio_diary;
        private SurfaceView add_surfaceview;

        public ListViewHolder(View itemView) {
            super(itemView);
            add_surfaceview = itemView.findViewById(R.id.add_surfaceview);
            iv_add_vedio_play = itemView.findViewById(R.id.iv_add_vedio_play);
            iv_vedio_bg = itemView.findViewById(R.id.iv_vedio_bg);
            iv_del_vedio_diary = itemView.findViewById(R.id.iv_del_vedio_diary);

        }
    }


}
