/*
 * Builds the home screen from three actions on the same endpoint: a horizontal strip of videos,
 * the title of the latest message and a list of lost users. On first creation the three requests
 * run one after another, because each callback's onFinished starts the next one: getIndexInfo,
 * then messageList, then loseUser. onResume fetches loseUser again, so the people list reloads
 * whenever the fragment comes back to the foreground. Taps on the "more" row and the message row
 * open the people search and message screens. VideoListAdapter is a list adapter for video items
 * that links each one to playback.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.example.birdnest.Activity.Msg.AllMsgActivity;
import com.example.birdnest.Activity.SearchPeople.SearchPeopleActivity;
import com.example.birdnest.Activity.Video.AllVideoActivity;
import com.example.birdnest.Activity.Video.PlayVideoActivity;
import com.example.birdnest.Adapter.SearchPeopleAdapter;
import com.example.birdnest.Adapter.VideoAdapter;
import com.example.birdnest.Modle.LoseUserModle;
import com.example.birdnest.Modle.MessageList;
import com.example.birdnest.Modle.getIndexInfo;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.home)
public class Home extends Fragment implements View.OnClickListener {

    @ViewInject(R.id.ll_horizont_list)
    private RecyclerView ll_horizont_list;
    @ViewInject(R.id.ll_more_search_people)
    private LinearLayout ll_more_search_people;
    @ViewInject(R.id.xr_search_people)
    private XRecyclerView xr_search_people;
    @ViewInject(R.id.rl_all_msg)
    private RelativeLayout rl_all_msg;
    @ViewInject(R.id.tv_inform_content)
    private TextView tv_inform_content;
    private VideoAdapter videoAdapter;
    /**
     * Backing list for videoAdapter; each successful getIndexInfo replaces its whole contents.
     */
    private List<getIndexInfo.ObjBean> video = new ArrayList<>();
    private View view;
    private Activity mActivity;
    private getIndexInfo GII;
    private Gson mGson;
    private VideoListAdapter videoListAdapter;
    private MessageList ML;
    private LoseUserModle LUM;
    private SearchPeopleAdapter searchPeopleAdapter;
    /**
     * Backing list for searchPeopleAdapter; each successful loseUser clears it and refills it with
     * page 1.
     */
    private List<LoseUserModle.ObjBean> peoplelist = new ArrayList<>();
    private boolean isLoadMore = false;
    private int pagenum = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection and the request chain run once per fragment instance; a recreated view request
        // returns the same view without reloading.
        if (null == view) {
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
            initivew();
            getIndexInfo();
        }
        return view;
    }

    private void initivew() {
        ll_more_search_people.setOnClickListener(this);
        rl_all_msg.setOnClickListener(this);
        searchPeopleAdapter = new SearchPeopleAdapter(mActivity, peoplelist);
        xr_search_people.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_search_people.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        ((SimpleItemAnimator) xr_search_people.getItemAnimator()).setSupportsChangeAnimations(false);
        xr_search_people.setAdapter(searchPeopleAdapter);
        xr_search_people.setLoadingMoreProgressStyle(2);
        xr_search_people.setLimitNumberToCallLoadMore(1);
        // Pull-to-refresh and load-more are both off, so this list changes only through loseUser,
        // which always asks for page 1.
        xr_search_people.setLoadingMoreEnabled(false);
        xr_search_people.setPullRefreshEnabled(false);

        videoAdapter = new VideoAdapter(mActivity, video);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        // The videos scroll sideways, and nested scrolling is disabled so this list does not pass
        // its scrolls on to a scrolling parent.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ((SimpleItemAnimator) ll_horizont_list.getItemAnimator()).setSupportsChangeAnimations(false);
        ll_horizont_list.setLayoutManager(linearLayoutManager);
        ll_horizont_list.addItemDecoration(new SpaceItemDecoration(0, 0, 6, 0));
        ll_horizont_list.setAdapter(videoAdapter);
        ll_horizont_list.setNestedScrollingEnabled(false);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // Only the two views registered in initivew reach here; any other id falls through with no
        // action.
        switch (view.getId()) {
            case R.id.ll_more_search_people:
                startActivity(new Intent(mActivity, SearchPeopleActivity.class));
                break;
            case R.id.rl_all_msg:
                startActivity(new Intent(mActivity, AllMsgActivity.class));
                break;
        }
    }

    /**
     * 获取首页视频
     */
    private void getIndexInfo() {
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getIndexInfo");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getIndexInfo" + result);
                try {
                    JSONObject JO = new JSONObject(result);
                    int code = JO.getInt("code");
                    // On code 200 the whole reply is parsed into getIndexInfo and its obj list
                    // replaces the strip's items; other codes show the server's message, and a
                    // JSON or network error leaves the strip as it was.
                    if (code == 200) {
                        GII = mGson.fromJson(result, new TypeToken<getIndexInfo>() {
                        }.getType());
                        video.clear();
                        video.addAll(GII.getObj());
                        videoAdapter.UpData(video);
                    } else {
                        String message = JO.getString("message");
                        AppUtil.myToast(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getIndexInfo" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("getIndexInfo");
                // The next request is started in onFinished rather than onSuccess, so the chain
                // goes on even when the video request failed.
                messageList();
            }
        });
    }

    /**
     * 获取消息中心
     */
    private void messageList() {
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "messageList");
        // Only page 1 is requested, and of it only the first entry is used below.
        params.addBodyParameter("page", "1");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getIndexInfo" + result);
                try {
                    JSONObject JO = new JSONObject(result);
                    int code = JO.getInt("code");
                    if (code == 200) {
                        ML = mGson.fromJson(result, new TypeToken<MessageList>() {
                        }.getType());
                        // The first entry's title goes into the banner; with an empty list the
                        // text keeps whatever it showed before.
                        if (!ML.getObj().isEmpty()) {
                            tv_inform_content.setText(ML.getObj().get(0).getMessage_title());
                        }
                    } else {
                        String message = JO.getString("message");
                        AppUtil.myToast(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getIndexInfo" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("getIndexInfo");
                // Third and last step of the chain, started whether or not messageList succeeded.
                loseUser();
            }
        });
    }

    /**
     * 寻找失联用户
     */
    private void loseUser() {
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "loseUser");
        // u_id, keyword and lose_state are sent as empty strings and the page is fixed at 1, so
        // every call from this screen sends the same request.
        params.addBodyParameter("u_id", "");
        params.addBodyParameter("keyword", "");
        params.addBodyParameter("lose_state", "");
        params.addBodyParameter("page", "1");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseUser" + result);
                try {
                    JSONObject JO = new JSONObject(result);
                    int code = JO.getInt("code");
                    if (code == 200) {
                        LUM = mGson.fromJson(result, new TypeToken<LoseUserModle>() {
                        }.getType());
                        // The list is replaced rather than appended to, so repeated calls from
                        // onResume never duplicate rows.
                        peoplelist.clear();
                        peoplelist.addAll(LUM.getObj());
                        searchPeopleAdapter.Updata(peoplelist);
                    } else {
                        String message = JO.getString("message");
                        AppUtil.myToast(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseUser" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("loseUser");
            }
        });
    }

    /**
     * 返回刷新
     */
    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs on first display, so at start loseUser is requested here and again at
        // the end of the request chain.
        loseUser();
    }

    /**
     * 首页视频
     */
    public class VideoListAdapter extends BaseAdapter {
        private Activity mActivity;
        private List<getIndexInfo.ObjBean> myList;
        private int istype = 0;

        public VideoListAdapter(Activity mActivity, List<getIndexInfo.ObjBean> myList) {
            this.mActivity = mActivity;
            // Both branches store the caller's list itself, not a copy.
            if (this.myList != null) {
                this.myList = myList;
            } else {
                this.myList = myList;
            }
        }

        public void UpData(List<getIndexInfo.ObjBean> myList) {
            this.myList.clear();
            this.myList.addAll(myList);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return myList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the bean; getView reads beans straight from
            // myList.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ListViewHolder holder;
            // A row is inflated only when no recycled view is passed in; the holder kept as the
            // tag saves repeated findViewById calls on reuse.
            if (convertView == null) {
                holder = new ListViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.video_home_item, null);
                holder.rl_to_list = convertView.findViewById(R.id.rl_to_list);
                holder.rl_to_play = convertView.findViewById(R.id.rl_to_play);
                holder.iv_video_bg = convertView.findViewById(R.id.iv_video_bg);
                holder.tv_video_title = convertView.findViewById(R.id.tv_video_title);
                holder.tv_video_content = convertView.findViewById(R.id.tv_video_content);
                holder.ll_video_more = convertView.findViewById(R.id.ll_video_more);
                convertView.setTag(holder);
            } else {
                holder = (ListViewHolder) convertView.getTag();
            }
            // Only the last row shows the "more" link; with 5 items, position 4 shows it and 0 to
            // 3 hide it. Visibility is set both ways because rows are recycled.
            if (position == myList.size() - 1) {
                holder.ll_video_more.setVisibility(View.VISIBLE);
            } else {
                holder.ll_video_more.setVisibility(View.GONE);
            }
            holder.tv_video_title.setText(myList.get(position).getInfo());
            holder.tv_video_content.setText(myList.get(position).getInfo2());
            // Picasso loads the first picture URL and, with fit(), scales it to the image view's
            // size.
            Picasso.get().load(myList.get(position).getFirstpic()).fit().into(holder.iv_video_bg);
            holder.rl_to_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The bean goes in under "data" as a Serializable, with its position as an int
                    // extra; both tappable areas send the same extras.
                    bundle.putSerializable("data", myList.get(position));
                    mActivity.startActivity(new Intent(mActivity, PlayVideoActivity.class).putExtra("position", position).putExtras(bundle));
                }
            });
            holder.rl_to_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", myList.get(position));
                    mActivity.startActivity(new Intent(mActivity, PlayVideoActivity.class).putExtra("position", position).putExtras(bundle));
                }
            });
            holder.ll_video_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This uses the fragment's own startActivity rather than mActivity's.
                    startActivity(new Intent(mActivity, AllVideoActivity.class));
                }
            });
            return convertView;
        }

        /**
         * Row views found once at inflation and reused while the row is recycled.
         */
        public class ListViewHolder {
            public RelativeLayout rl_to_list, rl_to_play;
            public ImageView iv_video_bg;
            public TextView tv_video_title, tv_video_content;
            public LinearLayout ll_video_more;
        }
    }
}
