/*
 * RecyclerView adapter for a list of audio clips, where each row shows a duration, a seek bar, a
 * play button and a delete button. All rows share one MediaPlayer and one Timer, and oldposition,
 * isplay, isfirst and task record which row is loaded, whether it plays and whether its tick task
 * is scheduled. A normal bind reads each clip's length on a throwaway player. A play tap on a new
 * row reloads the shared player, repaints the play icons through a type-flagged refresh and
 * schedules a task that copies the playback position into that row's seek bar. Deletes are
 * reported to AddAudioListen by position.
 */
package com.example.birdnest.Adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.R;
import com.example.birdnest.Session.Path;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AddAudioAdapter extends RecyclerView.Adapter<AddAudioAdapter.ListViewHolder> {
    private Activity mActivity;
    /**
     * The adapter's own list; the constructor and Updata copy the caller's items into it.
     */
    private List<Path> lists = new ArrayList<>();
    private MediaPlayer player = new MediaPlayer();
    /**
     * One timer for all rows; each start replaces task, and only a task not yet scheduled may be
     * passed to schedule.
     */
    private Timer timer = new Timer();
    private TimerTask task;
    /**
     * Position of the clip loaded into the shared player, or -1 when none is. A play tap compares
     * it with the row position to choose between resume and reload.
     */
    private int oldposition = -1;
    private boolean isplay = false;
    /**
     * True while the current task has not been scheduled, so the next start schedules it.
     */
    private boolean isfirst = true;
    /**
     * Set by a seek bar touch so that the next timer tick skips one progress update and then
     * clears the flag.
     */
    private boolean isChanging = false;
    private AddAudioListen addAudioListen;
    /**
     * True while notifyDataSetChanged runs only to repaint the play icons after another row
     * starts.
     */
    private boolean type =false;
    private boolean isdel = true;//true 有删除标志，false隐藏删除功能

    public AddAudioAdapter(Activity activity, List<Path> list, AddAudioListen addAudioListen) {
        this.mActivity = activity;
        this.addAudioListen = addAudioListen;
        if (list != null) {
            lists.addAll(list);
        }

    }

    /**
     * Replaces the contents and notifies through a Handler bound to the calling thread's Looper,
     * so it must be called on a thread that has one.
     */
    public void Updata(List<Path> list) {
        lists.clear();
        lists.addAll(list);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                AddAudioAdapter.this.notifyDataSetChanged();
            }
        });

    }

    /**
     * Toggles the delete icons on every row, with the same posted refresh as Updata.
     */
    public void isdel(Boolean b) {
        isdel = b;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                AddAudioAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * This releases the shared player and stops the Timer. A
     * released MediaPlayer cannot be prepared again, so this belongs at teardown.
     */
    public void player() {
        // When playback was set up, it pauses and cancels the tick task before releasing the
        // player; otherwise it only releases it.
        if (player != null && task != null && timer != null) {
            player.pause();
            player.release();
            task.cancel();
            timer.purge();
        } else if (player != null) {
            player.release();
        }
        // A cancelled Timer throws on any later schedule, so no row can start playing after this
        // call.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.addaudio_item, null);
        return new ListViewHolder(view);
    }

    /**
     * Binds either in repaint mode, which only sets icons, or in full mode, which reads the
     * duration and attaches every listener that captures this holder and position.
     */
    @Override
    public void onBindViewHolder(ListViewHolder holder, int i) {
        if (isdel) {
            holder.iv_del_add_audio.setVisibility(View.VISIBLE);
        } else {
            holder.iv_del_add_audio.setVisibility(View.GONE);
        }
        // This is a repaint-only pass after another row was started. The player is left untouched
        // here. The flag clears when the last position is bound or after the layout pass that
        // follows the click.
        if(type){
            // Example: with oldposition 2, row 2 gets the pause icon and every other row gets the
            // start icon.
            if (i == oldposition) {
                holder.iv_play_add_audio.setBackgroundResource(R.mipmap.audio_pause_icon);
            } else {
                holder.iv_play_add_audio.setBackgroundResource(R.mipmap.audio_start_icon);
            }

            if(i == lists.size() -1){
                type = false;
            }
        } else {
            // Tags store the bound position, and the play handlers compare the item tag with i
            // before attaching seek bar handling.
            holder.itemView.setTag(i);
            holder.iv_play_add_audio.setTag(i);
            holder.add_audio_seekbar.setTag(i);
            // A normal bind prepares each clip on its own player just to read its duration, so
            // the shared player keeps its clip.
            MediaPlayer probe = new MediaPlayer();
            try {
                Uri uri = Uri.parse(lists.get(i).getShowpath());
                LOG.E("position   "+i+"ists.get(position)    "+lists.get(i));
                probe.setDataSource(mActivity, uri);
                probe.prepare();
                // Durations are in milliseconds, so the seek bar range matches player positions;
                // the text below divides by 1000 first, e.g. 65400 becomes 65 seconds.
                holder.add_audio_seekbar.setMax(probe.getDuration());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            holder.tv_add_audio_play_alltime.setText(AppUtil.secondsToFormat(probe.getDuration() / 1000));
            holder.tv_add_audio_time_long.setText("时长"+AppUtil.secondsToFormat(probe.getDuration() / 1000));
            probe.release();
            holder.tv_add_audio_play_time.setText("00:00");
            // The player holds one completion listener. It is attached when this row is started,
            // so only the row started last gets reset here.
            MediaPlayer.OnCompletionListener onCompletion = new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (task != null) {
                        task.cancel();
                    }
                    if (timer != null) {
                        timer.purge();
                    }
                    holder.iv_play_add_audio.setBackgroundResource(R.mipmap.audio_start_icon);
                    isplay = false;
                    isfirst = true;
                    holder.add_audio_seekbar.setProgress(0);
                    // A fresh task replaces the finished one but is not scheduled; since isfirst
                    // is true again, the next play tap schedules it.
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            if (isChanging) {
                                isChanging = false;
                            } else {
                                isChanging = false;
                                holder.add_audio_seekbar.setProgress(player.getCurrentPosition());
                            }
                        }
                    };
                }
            };
            // The player keeps only the seek listener from the most recently bound row. It
            // restarts playback once a seek finishes and shows the pause icon.
            player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer player) {
                    LOG.E("进来了进度条改变了");
                    player.start();
                    holder.iv_play_add_audio.setBackgroundResource(R.mipmap.audio_pause_icon);
                    isplay = true;
                }
            });
            // Delete stops position tracking, pauses, and resets oldposition to -1, so the next
            // play tap reloads the player. Removing the item is left to the listener.
            holder.iv_del_add_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isplay = false;
                    isfirst = true;
                    oldposition = -1;
                    holder.add_audio_seekbar.setProgress(0);
                    if (task != null) {
                        task.cancel();
                    }
                    if (timer != null) {
                        timer.purge();
                    }
                    player.pause();

                    if (addAudioListen != null) {
                        // i is the position captured at bind time.
                        addAudioListen.OnDelAudio(i);
                    }
                }
            });
            holder.iv_play_add_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the loaded row toggles between resume and pause.
                    if (oldposition == i) {
                        if (player != null && !isplay) {
                            if (task != null) {
                                task.cancel();
                            }
                            isfirst = true;
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    if (isChanging) {
                                        isChanging = false;
                                    } else {
                                        isChanging = false;
                                        holder.add_audio_seekbar.setProgress(player.getCurrentPosition());
                                    }

                                }
                            };
                            if (((Integer) holder.itemView.getTag()) == i) {
                                LOG.E("进来了");
                                setseekbar(holder.add_audio_seekbar, holder.tv_add_audio_play_time);
                            }
                            player.start();
                            isplay = true;
                            holder.iv_play_add_audio.setBackgroundResource(R.mipmap.audio_pause_icon);

                            // A TimerTask can be scheduled only once. isfirst limits scheduling to
                            // the first start after a load, completion or cancel. Ticks begin after 100 ms
                            // and repeat every 1000 ms.
                            if (isfirst) {
                                timer.schedule(task, 100, 1000);
                                isfirst = false;
                            }
                            oldposition = i;
                        } else {
                            player.pause();
                            isplay = false;
                            holder.iv_play_add_audio.setBackgroundResource(R.mipmap.audio_start_icon);
                        }
                    } else {
                        LOG.E("点击播放了");
                        type =true;
                        notifyDataSetChanged();
                        holder.itemView.post(new Runnable() {
                            @Override
                            public void run() {
                                type = false;
                            }
                        });
                        isfirst = true;
                        if (task != null) {
                            task.cancel();
                        }
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                if (isChanging) {
                                    isChanging = false;
                                } else {
                                    isChanging = false;
                                    holder.add_audio_seekbar.setProgress(player.getCurrentPosition());
                                }
                            }
                        };
                        // Reset returns the player to its idle state so that setDataSource is
                        // accepted; the completion listener is then set again with this row's
                        // holder.
                        player.pause();
                        player.reset();
                        player.setOnCompletionListener(onCompletion);
                        try {
                            Uri uri = Uri.parse(lists.get(i).getShowpath());
                            player.setDataSource(mActivity, uri);
                            player.prepare();
                            holder.add_audio_seekbar.setMax(player.getDuration());
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        LOG.E("itemView"+holder.itemView.hasFocus());
                        if ((Integer) holder.itemView.getTag() == i) {
                            LOG.E("不同的进来了");
                            setseekbar(holder.add_audio_seekbar, holder.tv_add_audio_play_time);
                        }

                        player.start();
                        isplay = true;
                        holder.iv_play_add_audio.setBackgroundResource(R.mipmap.audio_pause_icon);
                        // Always true at this point, since it was set just above, so the new task
                        // is scheduled here.
                        if (isfirst) {
                            timer.schedule(task, 100, 1000);
                            isfirst = false;
                        }
                        oldposition = i;
                    }
                }
            });
        }


    }

    /**
     * The seek bar progress is in milliseconds because its max is the clip duration. The label
     * shows the player's position rather than the bar value. A drag sets isChanging and then
     * seeks, and onSeekComplete restarts playback.
     */
    private void setseekbar(SeekBar add_audio_seekbar, TextView tv_add_audio_play_time) {
        add_audio_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_add_audio_play_time.setText(AppUtil.secondsToFormat(player.getCurrentPosition() / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isChanging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isChanging = true;
                player.seekTo(seekBar.getProgress());
                tv_add_audio_play_time.setText(AppUtil.secondsToFormat(player.getCurrentPosition() / 1000));
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private SeekBar add_audio_seekbar;
        private TextView tv_add_audio_time_long,tv_add_audio_play_time,tv_add_audio_play_alltime;
        private RelativeLayout rl_add_audio_diary;
        private ImageView iv_play_add_audio;
        private ImageView iv_del_add_audio;

        public ListViewHolder(View itemView) {
            super(itemView);
            rl_add_audio_diary = itemView.findViewById(R.id.rl_add_audio_diary);
            tv_add_audio_time_long = itemView.findViewById(R.id.tv_add_audio_time_long);
            add_audio_seekbar = itemView.findViewById(R.id.add_audio_seekbar);
            tv_add_audio_play_time = itemView.findViewById(R.id.tv_add_audio_play_time);
            tv_add_audio_play_alltime = itemView.findViewById(R.id.tv_add_audio_play_alltime);
            iv_play_add_audio = itemView.findViewById(R.id.iv_play_add_audio);
            iv_del_add_audio = itemView.findViewById(R.id.iv_del_add_audio);
        }
    }

    /**
     * Receives the bound position of a row whose delete icon was tapped.
     */
    public interface AddAudioListen {
        void OnDelAudio(int position);
    }
}
