/*
 * Crops images to squares off the main thread. onStartCrop starts a thread that calls cropSquare,
 * which reads the image size, decodes it subsampled, cuts the centre square with scaling and EXIF
 * rotation, and writes a JPEG to the destination. The outcome goes into an Intent that is posted
 * to the main looper and delivered through the fragment's onActivityResult only while the fragment
 * is still added.
 */
package com.example.birdnest.Utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.Crop;
import com.luck.picture.lib.engine.CropFileEngine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * PictureSelector 的裁剪引擎（不依赖 UCrop）：把选中的图片按拍摄方向摆正后，从中间裁出最大的正方形，
 * 边长不超过 1080，以 JPEG 写到 PictureSelector 给的目标 Uri，再像裁剪页面返回一样把结果交回
 * PictureSelector（onActivityResult，Uri 放在 "output"），于是 LocalMedia.getCutPath() 为裁剪后的文件。
 * 裁剪在后台线程进行，结果在主线程交回；失败时以 Crop.RESULT_CROP_ERROR 交回。
 */
public class ImageFileCropEngine implements CropFileEngine {

    /**
     * Upper limit in pixels for the side of the output square.
     */
    private static final int MAX_SIZE = 1080;

    @Override
    public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
        // Read before the thread starts, because requireContext throws once the fragment is
        // detached.
        ContentResolver resolver = fragment.requireContext().getApplicationContext().getContentResolver();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Intent data = new Intent();
            int resultCode;
            try {
                int size = cropSquare(resolver, srcUri, destinationUri);
                data.putExtra("output", destinationUri); // read by Crop.getOutput
                data.putExtra(Crop.EXTRA_OUTPUT_IMAGE_WIDTH, size);
                data.putExtra(Crop.EXTRA_OUTPUT_IMAGE_HEIGHT, size);
                // Ratio 1 because the output is always square.
                data.putExtra(Crop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, 1f);
                resultCode = Activity.RESULT_OK;
            } catch (Exception e) {
                LOG.E("ImageFileCropEngine " + e.getMessage());
                data.putExtra(Crop.EXTRA_ERROR, e);
                resultCode = Crop.RESULT_CROP_ERROR;
            }
            // Effectively final copy so the posted lambda can capture it.
            int code = resultCode;
            main.post(() -> {
                // The fragment may be detached by the time the crop finishes; the result is then
                // dropped.
                if (fragment.isAdded()) {
                    fragment.onActivityResult(requestCode, code, data);
                }
            });
        }).start();
    }

    /**
     * @return 裁剪后正方形的边长
     */
    private static int cropSquare(ContentResolver resolver, Uri src, Uri dest) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills in the dimensions without allocating pixels.
        options.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(src)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        // Undecodable data leaves the dimensions at -1.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + src);
        }
        int sample = 1;
        // Doubles the sample while halving once more still leaves the short side at 1080 or more.
        // For 4000×3000: 3000/2 = 1500 gives 2, and 3000/4 = 750 stops, so the decode is about
        // 2000×1500.
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIZE) {
            sample *= 2;
        }
        // New options, so inJustDecodeBounds is false for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        // The stream is opened again because the first decode used up the previous one.
        try (InputStream in = resolver.openInputStream(src)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("cannot decode: " + src);
        }

        // Continuing the example: side is 1500, x is (2000−1500)/2 = 250 and y is 0.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int x = (bitmap.getWidth() - side) / 2;
        int y = (bitmap.getHeight() - side) / 2;
        Matrix matrix = new Matrix();
        if (side > MAX_SIZE) {
            // 1080/1500 = 0.72, so a 1500 px square comes out at 1080 px.
            float scale = MAX_SIZE / (float) side;
            matrix.postScale(scale, scale);
        }
        int degrees = rotation(resolver, src);
        if (degrees != 0) {
            // Rotating a square by a multiple of 90 degrees keeps its size, so the output stays
            // side × side after scaling.
            matrix.postRotate(degrees);
        }
        // filter=true smooths the scaling.
        Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, side, side, matrix, true);
        if (cropped != bitmap) {
            bitmap.recycle();
        }
        try (OutputStream out = resolver.openOutputStream(dest)) {
            // openOutputStream can return null, and compress returns false on failure; either case
            // becomes a crop error.
            if (out == null || !cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("cannot write: " + dest);
            }
        }
        // The width after scaling; it is returned as both the width and the height extra.
        int result = cropped.getWidth();
        cropped.recycle();
        return result;
    }

    /** 照片 EXIF 里记录的旋转角度 */
    private static int rotation(ContentResolver resolver, Uri src) {
        try (InputStream in = resolver.openInputStream(src)) {
            if (in == null) {
                return 0;
            }
            // getRotationDegrees gives 0, 90, 180 or 270; any failure, including unreadable EXIF,
            // falls back to 0.
            return new ExifInterface(in).getRotationDegrees();
        } catch (Exception e) {
            return 0;
        }
    }
}
