/* Stand-in for xUtils3 (org.xutils): reflection-based @ContentView / @ViewInject / @Event injection. */
package org.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class ViewInjector {
    private static final String TAG = "xUtils.ViewInjector";

    ViewInjector() {
    }

    /** Sets the content view named by the first @ContentView up the class chain, then injects views and events. */
    public void inject(Activity activity) {
        int layoutId = findLayoutId(activity.getClass());
        if (layoutId != 0) {
            try {
                activity.setContentView(layoutId);
            } catch (Throwable ex) {
                Log.e(TAG, "setContentView failed for " + activity.getClass().getName(), ex);
            }
        }
        injectObject(activity, activity.getWindow().getDecorView());
    }

    /** Inflates the @ContentView layout into (container, false), injects the fragment from it and returns it. */
    public View inject(Object fragment, LayoutInflater inflater, ViewGroup container) {
        int layoutId = findLayoutId(fragment.getClass());
        View view = null;
        if (layoutId != 0) {
            try {
                view = inflater.inflate(layoutId, container, false);
            } catch (Throwable ex) {
                Log.e(TAG, "inflate failed for " + fragment.getClass().getName(), ex);
            }
        }
        if (view != null) {
            injectObject(fragment, view);
        }
        return view;
    }

    private static boolean isFrameworkClass(Class<?> type) {
        String name = type.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }

    private static int findLayoutId(Class<?> type) {
        for (Class<?> c = type; c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            ContentView contentView = c.getAnnotation(ContentView.class);
            if (contentView != null) {
                return contentView.value();
            }
        }
        return 0;
    }

    private static void injectObject(Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null || !View.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                try {
                    View view = root.findViewById(viewInject.value());
                    if (view != null) {
                        field.setAccessible(true);
                        field.set(target, view);
                    }
                } catch (Throwable ex) {
                    Log.e(TAG, "cannot inject field " + c.getName() + "." + field.getName(), ex);
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                Event event = method.getAnnotation(Event.class);
                int modifiers = method.getModifiers();
                if (event == null || !Modifier.isPrivate(modifiers) || Modifier.isStatic(modifiers)) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    for (int id : event.value()) {
                        View view = root.findViewById(id);
                        if (view != null) {
                            bindEvent(view, event.type(), target, method);
                        }
                    }
                } catch (Throwable ex) {
                    Log.e(TAG, "cannot bind event " + c.getName() + "." + method.getName(), ex);
                }
            }
        }
    }

    private static void bindEvent(View view, Class<?> listenerType, final Object target, final Method method) {
        // xUtils3 binds any listener interface named by @Event through a proxy; this stub handles
        // only OnClickListener and OnItemClickListener and logs any other.
        if (listenerType == View.OnClickListener.class) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    invoke(target, method, v);
                }
            });
        } else if (listenerType == AdapterView.OnItemClickListener.class && view instanceof AdapterView) {
            ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    invoke(target, method, parent, v, position, id);
                }
            });
        } else {
            Log.e(TAG, "unsupported event type " + listenerType.getName() + " on " + method.getName());
        }
    }

    private static void invoke(Object target, Method method, Object... args) {
        try {
            method.invoke(target, args);
        } catch (InvocationTargetException ex) {
            Throwable cause = ex.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }
}
