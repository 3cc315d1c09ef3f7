package com.example.birdnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.example.birdnest.Activity.MainActivity;
import com.example.birdnest.Utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.DiaryActions;
import backend.Store;

/** Issue 9: the diary tab, writing/viewing/editing diaries, memorial persons and visiting them. */
@RunWith(RobolectricTestRunner.class)
public class DiaryJobsTest {
    private static int phones;
    private BackendServer server;
    private DiaryActions.Data data;
    private Store.User me;

    @Before
    public void setUp() {
        server = Screens.backend();
        Screens.freshInstall();
        SPUtils.getInstance().put("readAgreement", true);
        me = server.store.addUser(String.format("1390955%04d", ++phones), Store.md5("pw"));
        SharedPreferencesUtils.put("id", me.id);
        data = DiaryActions.of(server.store);
        // Picasso finds its context through its manifest provider, which Robolectric does not start.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
    }

    @Test
    public void diaryTabListsEachPagePagesAndDeletesRows() {
        for (int i = 1; i <= 12; i++) {
            diary("jiashu", "家书" + i, "");
        }
        diary("guxiang", "故乡", "");
        diary("yangyu", "养育", "");
        person("甲");
        person("乙");
        ActivityController<MainActivity> main = main();
        ViewPager pages = diaryPages(main.get());

        RecyclerView zhifo = main.get().findViewById(R.id.xr_zhifo);
        Screens.waitFor(() -> count(zhifo) == 2);
        assertEquals("乙", text(row(zhifo, 0), R.id.tv_zhifo_name));
        row(zhifo, 0).findViewById(R.id.rl_zhifo_item).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_del_zhifo).performClick();
        Screens.waitFor(() -> count(zhifo) == 1);
        assertEquals("甲", only(data.persons.values()).name);

        main.get().findViewById(R.id.rl_diary_jiashu).performClick();
        RecyclerView jiashu = main.get().findViewById(R.id.xr_jiashu);
        Screens.waitFor(() -> count(jiashu) == 10);
        assertEquals("家书12", text(row(jiashu, 0), R.id.tv_diary_title));
        jiashu.scrollToPosition(9);
        Screens.waitFor(() -> count(jiashu) == 12);
        jiashu.scrollToPosition(0);
        row(jiashu, 0).findViewById(R.id.tv_del_diary).performClick();
        Screens.waitFor(() -> count(jiashu) == 10);
        assertEquals(11, data.diaries(me.id, "jiashu").size());
        assertEquals("家书11", text(row(jiashu, 0), R.id.tv_diary_title));

        pages.setCurrentItem(2, false);
        RecyclerView home = main.get().findViewById(R.id.xr_hometown);
        Screens.waitFor(() -> count(home) == 1);
        row(home, 0).findViewById(R.id.tv_del_diary).performClick();
        Screens.waitFor(() -> count(home) == 0);
        assertTrue(data.diaries(me.id, "guxiang").isEmpty());

        main.get().findViewById(R.id.rl_diary_edu).performClick();
        RecyclerView edu = main.get().findViewById(R.id.xr_edu);
        Screens.waitFor(() -> count(edu) == 1);
        assertEquals("养育", text(row(edu, 0), R.id.tv_diary_title));
        row(edu, 0).findViewById(R.id.tv_del_diary).performClick();
        Screens.waitFor(() -> count(edu) == 0);
        assertTrue(data.diaries(me.id, "yangyu").isEmpty());
    }

    // ---- helpers

    private DiaryActions.Diary diary(String kind, String title, String richtext) {
        DiaryActions.Diary d = new DiaryActions.Diary();
        d.id = server.store.nextId("diary");
        d.uId = me.id;
        d.kind = kind;
        d.title = title;
        d.text = title + "的正文";
        d.richtext = richtext;
        d.pathcover = d.pathpaper = d.pathvideo = d.pathaudio = "";
        d.time = Store.now();
        data.diaries.put(d.id, d);
        return d;
    }

    private DiaryActions.Person person(String name) {
        DiaryActions.Person p = new DiaryActions.Person();
        p.id = server.store.nextId("xluser");
        p.uId = me.id;
        p.name = name;
        p.path = server.store.saveFile("p.png", png());
        p.pathbg = "";
        p.jisi = p.xiang = "0";
        p.x = p.y = "0.1000";
        p.width = p.height = "0.5000";
        data.persons.put(p.id, p);
        return p;
    }

    private static <T> T only(java.util.Collection<T> items) {
        List<T> mine = new ArrayList<>(items);
        assertEquals(1, mine.size());
        return mine.get(0);
    }

    private static byte[] png() {
        return new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10};
    }

    private ActivityController<MainActivity> main() {
        Intent intent = new Intent().setClassName("com.example.birdnest", MainActivity.class.getName());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        c.get().findViewById(R.id.rl_diary).performClick();
        Screens.waitFor(() -> c.get().findViewById(R.id.diary_viewpager) != null);
        return c;
    }

    private static ViewPager diaryPages(Activity main) {
        return main.findViewById(R.id.diary_viewpager);
    }

    private static int count(RecyclerView list) {
        Screens.passTime(20);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static View row(RecyclerView list, int position) {
        Screens.passTime(50);
        for (View v = list; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) System.out.println("DBG up " + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " lp=" + (v.getLayoutParams() == null ? "-" : v.getLayoutParams().height));
        android.view.ViewGroup mroot = (android.view.ViewGroup) list.getRootView().findViewById(R.id.main_view_pager).getParent(); for (int i = 0; i < mroot.getChildCount(); i++) System.out.println("DBG main child " + mroot.getChildAt(i).getClass().getSimpleName() + " " + mroot.getChildAt(i).getHeight());
        System.out.println("DBG " + list.getWidth() + "x" + list.getHeight() + " laid=" + list.isLaidOut() + " children=" + list.getChildCount() + " shown=" + list.isShown() + " root=" + list.getRootView().getWidth()+"x"+list.getRootView().getHeight());
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, h);
        return h.itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
