/* Stand-in for xUtils3 (org.xutils): entry points for view injection, HTTP, images and the database. */
package org.xutils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.xutils.db.DbManagerImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class x {
    private static final ViewInjector VIEW_INJECTOR = new ViewInjector();
    private static final HttpManager HTTP_MANAGER = new HttpManager();
    private static final ImageManager IMAGE_MANAGER = new ImageManager();
    private static Handler mainHandler;

    /** Background threads (daemon, so they never keep a process alive); images have their own so they never hold up requests. */
    static final ExecutorService HTTP_POOL = newDaemonPool("xutils-http");
    static final ExecutorService IMAGE_POOL = newDaemonPool("xutils-image");

    private x() {
    }

    public static Application app() {
        return Ext.app;
    }

    public static ViewInjector view() {
        return VIEW_INJECTOR;
    }

    public static HttpManager http() {
        return HTTP_MANAGER;
    }

    public static ImageManager image() {
        return IMAGE_MANAGER;
    }

    public static DbManager getDb(DbManager.DaoConfig daoConfig) {
        return DbManagerImpl.getInstance(daoConfig);
    }

    /** Runs the task on the main thread (callbacks are delivered there). */
    static synchronized void postToMainThread(Runnable task) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(task);
    }

    private static ExecutorService newDaemonPool(final String name) {
        return Executors.newFixedThreadPool(5, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static class Ext {
        private static Application app;

        public static void init(Application application) {
            app = application;
        }
    }
}
