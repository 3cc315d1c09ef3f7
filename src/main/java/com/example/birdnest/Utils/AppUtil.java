/*
 * Groups stateless static helpers used across screens. Messages go through myToast, which reads
 * the application Context and moves to the main thread when needed. Several other helpers log
 * failures through LOG.E and return null instead of throwing. getRealFilePath falls back to
 * copyToCache when a content Uri has no readable file, and saveRandomname relies on toBitmap to
 * turn a drawable into a bitmap.
 */
package com.example.birdnest.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Modle.IpVo;
import com.example.birdnest.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 常用工具：提示、尺寸换算、状态栏、键盘、时间格式、文件路径、MD5 等。
 */
public class AppUtil {

    /**
     * 短提示，使用应用的 Context；不在主线程调用时转到主线程显示。
     */
    public static void myToast(String msg) {
        Context context = MyApplication.getContext();
        // Returns quietly when the application Context is not yet available, so nothing is shown
        // and nothing crashes.
        if (context == null) {
            return;
        }
        // Posting to the main Looper lets callers on background threads, which may have no Looper,
        // show a toast too.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * dp 转 px（四舍五入）
     */
    public static int dp2px(int dp) {
        // Rounding is left to SizeUtils; for example, 16 dp at density 2.75 gives 44 px.
        return com.blankj.utilcode.util.SizeUtils.dp2px(dp);
    }

    /**
     * 浅色状态栏：dark 为 true 时状态栏为白色、图标为深色；false 时恢复浅色图标。
     */
    public static void setNativeLightStatusBar(Activity activity, boolean dark) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23 (M), so on older devices the status bar is
        // left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // Starts from the current flags so that other system UI bits stay set; only the
        // light-status bit is toggled.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            // setStatusBarColor takes effect only when the window draws the system bar
            // backgrounds, so that flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // The false branch leaves the bar color as it was; only the icon color reverts.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * 沉浸式状态栏：透明状态栏，内容延伸到状态栏下面；dark 为 true 时图标为深色。
     */
    public static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Unlike setNativeLightStatusBar, this replaces every system UI flag rather than merging
        // with the current ones, so any other bits set earlier on the decor view are cleared.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * 点在当前获得焦点的输入框以外时收起软键盘（在 dispatchTouchEvent 的 ACTION_DOWN 中调用）。
     */
    public static void hideKeyboard(MotionEvent event, View view, Activity activity) {
        // Only an EditText counts as the focused input; any other view, including null, leaves the
        // keyboard as it is.
        if (!(view instanceof EditText)) {
            return;
        }
        // Builds the view's box in window coordinates. A view at (40, 300) sized 600×120 spans
        // 40..640 horizontally and 300..420 vertically.
        int[] location = {0, 0};
        view.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        // These are compared with window coordinates, so pass an event whose coordinates are
        // window-relative, such as the one an Activity's dispatchTouchEvent receives.
        float x = event.getX();
        float y = event.getY();
        // The comparisons are strict, so a touch exactly on an edge counts as outside and hides
        // the keyboard.
        if (x > left && x < right && y > top && y < bottom) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 秒数转 "mm:ss"，例如 65 → "01:05"
     */
    public static String secondsToFormat(int seconds) {
        // Negative input is clamped to 0, so output such as "-1:-5" never appears. Minutes are not
        // capped, so 3725 gives "62:05".
        if (seconds < 0) {
            seconds = 0;
        }
        // Locale.US keeps ASCII digits whatever the device language is.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 毫秒时间戳（字符串）按 pattern 格式化，例如 ("1700000000000", "yyyy-MM-dd")
     */
    public static String stampToDate(String stamp, String pattern) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; the
        // device's default time zone applies.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // trim removes surrounding spaces. A null stamp throws NullPointerException and a
        // non-numeric one throws NumberFormatException to the caller.
        return format.format(new Date(Long.parseLong(stamp.trim())));
    }

    /**
     * Uri 转文件路径：无 scheme 或 file 直接取路径；content 先查 MediaStore 的 _data 列，查不到或文件不可读时
     * 复制到应用缓存目录并返回副本路径。都不行时返回 null。
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated as a plain file path, so a string such as
        // "/storage/x/a.jpg" comes back unchanged.
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        // Any other scheme, such as http, yields null.
        if (!"content".equals(scheme)) {
            return null;
        }
        String path = null;
        // Try-with-resources closes the cursor even when the query or the read throws.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex returns -1 when the provider lacks the _data column.
                if (index > -1) {
                    path = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            LOG.E("getRealFilePath " + e.getMessage());
        }
        // The _data path can be empty or unreadable under scoped storage, so it is checked for
        // readability before it is used.
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    /**
     * Copies the Uri's bytes into cacheDir/upload and returns the copy's absolute path, or null on
     * failure; an existing file with the same name is overwritten.
     */
    private static String copyToCache(Context context, Uri uri) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            LOG.E("copyToCache " + e.getMessage());
        }
        if (name != null) {
            // Keeps only the last path segment, so "a/b/c.jpg" becomes "c.jpg" and the copy lands
            // directly in the upload directory.
            name = new File(name).getName();
        }
        // An empty name, "." or ".." would not name a file in the directory, so the current time
        // in milliseconds is used instead, with no extension.
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        File dir = new File(context.getCacheDir(), "upload");
        // The result of mkdirs is not checked; if the directory is missing, opening the output
        // stream fails and the method returns null.
        dir.mkdirs();
        File out = new File(dir, name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            // openInputStream can return null, in which case nothing is copied and null is
            // returned.
            if (in == null) {
                return null;
            }
            // Copies in 8 KB chunks and writes only the len bytes actually read on each pass.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            LOG.E("copyToCache " + e.getMessage());
            return null;
        }
    }

    /**
     * 视频第一帧（路径或 Uri 字符串），取不到时为 null
     */
    public static Bitmap getVideoThumb(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, Uri.parse(path));
            // getFrameAtTime returns null, rather than throwing, when no frame can be produced.
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            LOG.E("getVideoThumb " + e.getMessage());
            return null;
        } finally {
            try {
                // release runs in finally, so the retriever is freed on every path; an exception
                // from release is swallowed so that it cannot replace the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 给富文本加上自适应屏幕宽度的头部，图片不超过屏幕宽
     */
    public static String getHtmlData(String bodyHTML) {
        // The viewport fixes the page to the device width with user zoom disabled, and the style
        // scales wide images down while keeping their aspect ratio.
        String head = "<head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "
                + "<style>img{max-width: 100%; width:auto; height:auto;}</style>"
                + "</head>";
        // bodyHTML is inserted as it is, with no escaping; a null body becomes the text "null".
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    /**
     * 检查文件是否存在且有内容，否则抛出 FileNotFoundException
     */
    public static void checkExist(String path) throws FileNotFoundException {
        File file = new File(path);
        // Directories, missing paths and zero-byte files all fail this test.
        if (!file.isFile() || file.length() == 0) {
            throw new FileNotFoundException(path);
        }
        LOG.E("checkExist " + path + " " + file.length());
    }

    /**
     * 未登录提示框，选“是”进入登录注册页
     */
    public static void showapplyLogin(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.apply_top_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        TextView tv_dialog_title = view.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content = view.findViewById(R.id.tv_dialog_content);
        TextView tv_cancel_apply = view.findViewById(R.id.tv_cancel_apply);
        TextView tv_apply = view.findViewById(R.id.tv_apply);
        tv_dialog_title.setText("请登录再进行操作");
        tv_dialog_content.setText("是否登录？");
        tv_cancel_apply.setText("否");
        tv_apply.setText("是");
        tv_cancel_apply.setOnClickListener(v -> dialog.dismiss());
        tv_apply.setOnClickListener(v -> {
            // Dismissing first means the dialog is closed before the login page opens.
            dialog.dismiss();
            activity.startActivity(new Intent(activity, LoginRegisterActivity.class));
        });
        // Only touches outside are blocked, so the back key can still cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the inflated layout's own background show;
        // getWindow is non-null after create().
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * 把 ImageView 当前显示的图片以随机文件名存入系统相册
     */
    public static void saveRandomname(ImageView imageView, Activity activity) {
        // toBitmap gives null when there is no drawable or when the drawable has no intrinsic
        // size, such as a plain ColorDrawable; that case ends in a toast.
        Bitmap bitmap = toBitmap(imageView.getDrawable());
        if (bitmap == null) {
            myToast("没有可保存的图片");
            return;
        }
        // A UUID without dashes gives a 32-character hex title, so repeated saves get distinct
        // names.
        String name = UUID.randomUUID().toString().replace("-", "");
        String uri = null;
        try {
            // insertImage can return null instead of throwing, so both a null result and an
            // exception end in the failure toast.
            uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, name, null);
        } catch (Exception e) {
            LOG.E("saveRandomname " + e.getMessage());
        }
        myToast(uri != null ? "保存成功" : "保存失败");
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable whose bitmap is null falls through to the drawing path below.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Drawables without an intrinsic size report -1, and createBitmap throws on zero or
        // negative sizes, so those cases return null.
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Draws the drawable at its intrinsic size, so a 120×80 drawable becomes a 120×80 bitmap
        // however large the ImageView shows it.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 本机 IP（IPv4，不走网络）。name 为网卡名（如 "wlan0"），为空时取第一个非回环地址；取不到时为 null。
     */
    public static IpVo getIpVo(String name) {
        try {
            // Interfaces are visited in the order the system lists them, and the first matching
            // IPv4 address wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Down and loopback interfaces are skipped, so with no active network the result
                // is null.
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                // When a name is given, only that interface is considered; "wlan0", for example,
                // skips a mobile-data interface.
                if (!TextUtils.isEmpty(name) && !name.equals(ni.getName())) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are skipped even when they are the only addresses an
                    // interface has.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        IpVo ipVo = new IpVo();
                        ipVo.setIp(address.getHostAddress());
                        return ipVo;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a SocketException from listing the interfaces, is logged and
            // the method falls through to return null.
            LOG.E("getIpVo " + e.getMessage());
        }
        return null;
    }

    /**
     * MD5，32 位小写十六进制
     */
    public static String MD5Decode(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The text is encoded as UTF-8 before hashing, so the same string gives the same
            // digest on every device.
            byte[] digest = md.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so -1 prints as "ff", and %02x pads
                // 10 to "0a"; 16 bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including null text, reaches the caller as an unchecked
            // IllegalStateException wrapping the cause.
            throw new IllegalStateException(e);
        }
    }
}
