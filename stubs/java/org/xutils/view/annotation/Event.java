/* Stand-in for xUtils3 (org.xutils): a private method bound as listener of the views with the given ids. */
package org.xutils.view.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Event {
    int[] value();

    /** View.OnClickListener (method(View)) or AdapterView.OnItemClickListener (method(AdapterView, View, int, long)). */
    Class<?> type() default View.OnClickListener.class;
}
