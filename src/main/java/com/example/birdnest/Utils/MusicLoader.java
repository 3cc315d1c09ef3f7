/*
 * Reads the device's shared audio collection through one ContentResolver held by a lazily created
 * static instance, and turns each row into a Parcelable MusicInfo. instance() keeps the resolver
 * from its first call until onDestory clears it. getMusicList runs a fresh query on each call, and
 * MusicInfo writes and reads its fields in one fixed order so it can travel in Intents or Bundles.
 */
package com.example.birdnest.Utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取系统媒体库中的音频（标题、时长、大小、文件路径）。
 */
public class MusicLoader {

    /**
     * While this exists, the resolver passed to later instance() calls is ignored.
     */
    private static MusicLoader musicLoader;

    private final ContentResolver contentResolver;

    /**
     * getMusicList reads these columns by index 0–4, so their order must match the cursor reads.
     */
    private static final String[] PROJECTION = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DATA
    };

    public static MusicLoader instance(ContentResolver contentResolver) {
        if (musicLoader == null) {
            musicLoader = new MusicLoader(contentResolver);
        }
        return musicLoader;
    }

    /** 释放单例 */
    public static void onDestory() {
        // The next instance() call then builds a new loader with the resolver it is given.
        musicLoader = null;
    }

    private MusicLoader(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    /**
     * 每次调用重新查询，按标题排序；媒体库不可用时为空列表
     */
    public List<MusicInfo> getMusicList() {
        List<MusicInfo> musicList = new ArrayList<>();
        // DURATION > 0 leaves out rows with zero or missing duration, and the rows are sorted by
        // TITLE. try-with-resources closes the cursor and skips closing when it is null.
        try (Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                MediaStore.Audio.Media.DURATION + " > 0", null, MediaStore.Audio.Media.TITLE)) {
            if (cursor == null) {
                return musicList;
            }
            while (cursor.moveToNext()) {
                MusicInfo info = new MusicInfo();
                info.id = cursor.getLong(0);
                info.title = cursor.getString(1);
                info.duration = cursor.getLong(2);
                info.size = cursor.getLong(3);
                info.url = cursor.getString(4);
                musicList.add(info);
            }
        } catch (Exception e) {
            // Any exception is logged, and rows added before it stay in the returned list.
            LOG.E("getMusicList " + e.getMessage());
        }
        return musicList;
    }

    /**
     * 一首音频：url 为文件路径，duration 为毫秒，size 为字节
     */
    public static class MusicInfo implements Parcelable {
        private long id;
        private String title;
        private long duration;
        private long size;
        private String url;

        public MusicInfo() {
        }

        /**
         * Must read in exactly the order used by writeToParcel; if one changes without the other,
         * every later field shifts.
         */
        protected MusicInfo(Parcel in) {
            id = in.readLong();
            title = in.readString();
            duration = in.readLong();
            size = in.readLong();
            url = in.readString();
        }

        public static final Creator<MusicInfo> CREATOR = new Creator<MusicInfo>() {
            @Override
            public MusicInfo createFromParcel(Parcel in) {
                return new MusicInfo(in);
            }

            @Override
            public MusicInfo[] newArray(int size) {
                return new MusicInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(title);
            dest.writeLong(duration);
            dest.writeLong(size);
            dest.writeString(url);
        }

        public String getTitle() {
            return title;
        }

        public long getDuration() {
            return duration;
        }

        public long getSize() {
            return size;
        }

        public String getUrl() {
            return url;
        }
    }
}
