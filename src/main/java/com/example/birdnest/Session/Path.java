/*
 * An immutable pair of paths for one diary audio or video file; both paths are fixed at
 * construction.
 */
package com.example.birdnest.Session;

/**
 * 日记里的一个音频 / 视频：savepath 是存库的相对路径，showpath 是播放用的全路径。
 */
public class Path {

    private String savepath;
    private String showpath;

    public Path(String savepath, String showpath) {
        this.savepath = savepath;
        this.showpath = showpath;
    }

    public String getSavepath() {
        return savepath;
    }

    public String getShowpath() {
        return showpath;
    }
}
