package com.example.birdnest.Utils;

import android.content.Context;
import android.net.Uri;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;

import java.io.File;
import java.util.ArrayList;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;

/**
 * PictureSelector 的压缩引擎：用 Luban 压缩选中的图片（100KB 以下和 GIF 不压缩），
 * 每张图片回调 (原路径, 压缩后路径)；压缩失败或没有文件时压缩后路径为 null，PictureSelector 沿用原图。
 */
public class ImageFileCompressEngine implements CompressFileEngine {

    @Override
    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
        Luban.with(context)
                .load(source)
                .ignoreBy(100)
                .filter(path -> !PictureMimeType.isUrlHasGif(path))
                .setCompressListener(new OnNewCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String source, File compressFile) {
                        if (call != null) {
                            // A skipped content:// source comes back as a File of the Uri text,
                            // which is no file: then the original stays in use.
                            call.onCallback(source, compressFile != null && compressFile.isFile()
                                    ? compressFile.getAbsolutePath() : null);
                        }
                    }

                    @Override
                    public void onError(String source, Throwable e) {
                        if (call != null) {
                            call.onCallback(source, null);
                        }
                    }
                })
                .launch();
    }
}
