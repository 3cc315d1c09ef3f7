package com.example.birdnest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Test helper: the backend stand-in, screens launched as the host would, and waits for answers. */
public final class Screens {
    private static BackendServer server;

    private Screens() {}

    /**
     * Starts the backend stand-in once per sandbox and points the xUtils stand-in at it (again on
     * each call: a test class with its own sandbox has its own server).
     */
    public static synchronized BackendServer backend() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        System.setProperty("birdnest.backend", server.url());
        requests();
        return server;
    }

    /** The xUtils stand-in's worker pool, wrapped (once per sandbox) to count the requests not yet handed back. */
    private static Counted requests() {
        try {
            java.lang.reflect.Field pool = org.xutils.HttpManager.class.getDeclaredField("executor");
            pool.setAccessible(true);
            Object current = pool.get(org.xutils.x.http());
            if (current instanceof Counted) {
                return (Counted) current;
            }
            Counted counted = new Counted((java.util.concurrent.ExecutorService) current);
            pool.set(org.xutils.x.http(), counted);
            return counted;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs tasks on the real pool and counts those not yet done (a request is done once its answer is posted). */
    private static final class Counted extends java.util.concurrent.AbstractExecutorService {
        private final java.util.concurrent.ExecutorService real;
        private final java.util.concurrent.atomic.AtomicInteger open = new java.util.concurrent.atomic.AtomicInteger();

        Counted(java.util.concurrent.ExecutorService real) {
            this.real = real;
        }

        @Override
        public void execute(Runnable task) {
            open.incrementAndGet();
            real.execute(() -> {
                try {
                    task.run();
                } finally {
                    open.decrementAndGet();
                }
            });
        }

        @Override
        public void shutdown() {
            real.shutdown();
        }

        @Override
        public java.util.List<Runnable> shutdownNow() {
            return real.shutdownNow();
        }

        @Override
        public boolean isShutdown() {
            return real.isShutdown();
        }

        @Override
        public boolean isTerminated() {
            return real.isTerminated();
        }

        @Override
        public boolean awaitTermination(long timeout, java.util.concurrent.TimeUnit unit) throws InterruptedException {
            return real.awaitTermination(timeout, unit);
        }
    }

    /**
     * Waits until every request the app sent has been answered and its callback has run (and any request
     * those callbacks sent, in turn). Tests call it when they end, so no answer reaches the next test.
     */
    public static void settle() {
        Counted counted = requests();
        waitFor(() -> counted.open.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Clears what the app stored, as on a fresh install (SharedPreferencesUtils keeps its instance). */
    public static void freshInstall() {
        try {
            java.lang.reflect.Field field =
                    com.example.birdnest.Utils.SharedPreferencesUtils.class.getDeclaredField("sharedPreferences");
            field.setAccessible(true);
            ((android.content.SharedPreferences) field.get(null)).edit().clear().commit();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        com.blankj.utilcode.util.SPUtils.getInstance().clear(true);
        try {
            // The gallery ignores an open within 600 ms of the last; the clock restarts each test.
            java.lang.reflect.Field last =
                    com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Posts an action with name/value pairs to the backend stand-in, as setup outside the job under test. */
    public static String post(String action, String... fields) {
        String[] all = new String[fields.length + 2];
        all[0] = "actionname";
        all[1] = action;
        System.arraycopy(fields, 0, all, 2, fields.length);
        return send(all, null);
    }

    /** A list's row at this position, once the list is laid out as on a 1080-wide screen. */
    public static View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A multipart POST of name/value pairs (and file1 when given) to the backend stand-in. */
    public static String send(String[] fields, byte[] file1) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                    new java.net.URL(backend().url() + "/App_VirtualGifts.ashx").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=TB");
            try (java.io.OutputStream out = c.getOutputStream()) {
                for (int i = 0; i < fields.length; i += 2) {
                    out.write(("--TB\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
                            + fields[i + 1] + "\r\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
                }
                if (file1 != null) {
                    out.write(("--TB\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"f.png\"\r\n\r\n")
                            .getBytes(java.nio.charset.StandardCharsets.UTF_8));
                    out.write(file1);
                    out.write("\r\n".getBytes(java.nio.charset.StandardCharsets.UTF_8));
                }
                out.write("--TB--\r\n".getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent());
    }

    /** Builds the screen as the host would and returns it once the answers to its own first requests came. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        intent.setClassName("com.example.birdnest", type.getName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        T activity = controller.setup().get();
        settle();
        return activity;
    }

    /**
     * Opens the screen that {@code from} started last, as the host would, or null if none; returns it once
     * the answers to its own first requests came.
     */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds or twenty seconds pass (a bound for a stuck test only). */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (true) {
            main.idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Lets the main looper's clock run, so posted delays and CountDownTimers fire. */
    public static void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Waits until a toast with this text was shown (plain, or in the view ToastUtils gives its toasts). */
    public static void toast(String expected) {
        waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast(expected)
                || shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts().stream()
                        .anyMatch(t -> t.getView() != null && find(t.getView(), expected) != null));
    }

    /** The visible view under root that shows exactly this text, or null. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts and controls shown on a screen and its open dialog, one line each, in layout order. */
    public static String dump(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        dump(activity.getWindow().getDecorView(), out, 1);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("  (dialog)\n");
            dump(dialog.getWindow().getDecorView(), out, 2);
        }
        return out.toString();
    }

    private static void dump(View view, StringBuilder out, int depth) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        String line = null;
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            line = "[field] " + edit.getText() + (edit.getHint() != null ? " (" + edit.getHint() + ")" : "");
        } else if (view instanceof CompoundButton) {
            line = "[" + (((CompoundButton) view).isChecked() ? "x" : " ") + "] " + ((TextView) view).getText();
        } else if (view instanceof Button) {
            line = "[button] " + ((Button) view).getText();
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line = (view.isClickable() ? "[link] " : "") + ((TextView) view).getText();
        }
        if (line != null) {
            out.append("  ".repeat(depth)).append(line).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), out, depth + 1);
            }
        }
    }
}
