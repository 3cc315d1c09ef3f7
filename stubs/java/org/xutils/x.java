package org.xutils;

import android.app.Application;

/**
 * Stand-in for xUtils3 (org.xutils), which no registry serves: the entry point the app calls,
 * x.Ext.init(Application), x.view() (view injection) and x.http() (form / multipart POST).
 */
public final class x {

    private static final ViewInjector VIEW = new ViewInjector();
    private static final HttpManager HTTP = new HttpManager();

    private x() {
    }

    public static ViewInjector view() {
        return VIEW;
    }

    public static HttpManager http() {
        return HTTP;
    }

    /** Holds the application passed by Application.onCreate. */
    public static final class Ext {
        private static Application app;

        private Ext() {
        }

        public static void init(Application application) {
            app = application;
        }
    }
}
