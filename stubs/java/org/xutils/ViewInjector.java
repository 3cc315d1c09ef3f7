package org.xutils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * Stand-in for xUtils3 (org.xutils), which no registry serves: x.view().inject(...).
 * Sets the @ContentView layout and fills every @ViewInject field, the class's own and its
 * superclasses' (up to the framework's classes).
 */
public final class ViewInjector {

    ViewInjector() {
    }

    /** Activity: setContentView(@ContentView layout), then the fields from the activity's views. */
    public void inject(Activity activity) {
        ContentView cv = findContentView(activity.getClass());
        if (cv != null) {
            activity.setContentView(cv.value());
        }
        injectFields(activity, activity.getWindow().getDecorView());
    }

    /** Fragment: inflates @ContentView into container (not attached), fills the fields, returns the view. */
    public View inject(Object fragment, LayoutInflater inflater, ViewGroup container) {
        ContentView cv = findContentView(fragment.getClass());
        if (cv == null) {
            return null;
        }
        View view = inflater.inflate(cv.value(), container, false);
        injectFields(fragment, view);
        return view;
    }

    private static ContentView findContentView(Class<?> cls) {
        for (Class<?> c = cls; c != null && !isFramework(c); c = c.getSuperclass()) {
            ContentView cv = c.getAnnotation(ContentView.class);
            if (cv != null) {
                return cv;
            }
        }
        return null;
    }

    private static void injectFields(Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject vi = field.getAnnotation(ViewInject.class);
                if (vi == null) {
                    continue;
                }
                View view = root.findViewById(vi.value());
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("cannot inject " + field, e);
                }
            }
        }
    }

    private static boolean isFramework(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("android.") || name.startsWith("androidx.");
    }
}
