/*
 * One editable block of a picture-and-text diary; both fields start as null and are filled only
 * through the setters.
 */
package com.example.birdnest.Session;

/**
 * 图文日记的一段：图片地址（"" 表示没有图片）和文字。
 */
public class ImgDiary {

    private String img;
    private String contnet;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getContnet() {
        return contnet;
    }

    public void setContnet(String contnet) {
        this.contnet = contnet;
    }
}
