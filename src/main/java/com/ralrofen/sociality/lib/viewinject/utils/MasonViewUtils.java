/*
 * Finds views by id name and binds them to annotated members of a handler object, and converts
 * those names to resource ids. inject walks the handler's class chain. For each @BindViewById
 * field it stores the found view. For each @OnClickEvent or @OnItemClickEvent method it sets a
 * listener on each named view, and that listener calls the method back through invoke. Names are
 * resolved at run time against the application package's resources, so a name with no matching id
 * is skipped without error.
 */
package com.ralrofen.sociality.lib.viewinject.utils;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.viewinject.annotation.OnItemClickEvent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Fills @BindViewById fields with the views found under a root view, and wires @OnClickEvent and
 * @OnItemClickEvent methods, resolving every name as an id resource of the application package.
 */
public class MasonViewUtils {

    /**
     * One instance per process, created on the first getInstance call; later calls ignore their
     * context argument and return it.
     */
    private static MasonViewUtils mInstance;
    private final Context mContext;

    private MasonViewUtils(Context context) {
        // Prefers the application context, so the instance does not hold on to the activity that
        // first asked for it.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized MasonViewUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MasonViewUtils(context);
        }
        return mInstance;
    }

    public int getId(String name) {
        // getIdentifier returns 0 when the package has no id resource of that name.
        return mContext.getResources().getIdentifier(name, "id", mContext.getPackageName());
    }

    public int getLayoutId(String name) {
        return mContext.getResources().getIdentifier(name, "layout", mContext.getPackageName());
    }

    private View find(View root, String name) {
        int id = getId(name);
        // A name with no id, or an id not under root, gives null, so the caller leaves the field
        // or view unbound.
        return id == 0 ? null : root.findViewById(id);
    }

    /**
     * Walks the handler's class and its superclasses up to the framework classes.
     */
    public void inject(final Object handler, View root) {
        // Subclass members are handled before superclass members. When two methods name the same
        // view, the later setOnClickListener replaces the earlier one, so the superclass method
        // wins.
        for (Class<?> clazz = handler.getClass(); clazz != null && !clazz.getName().startsWith("android."); clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                BindViewById bind = field.getAnnotation(BindViewById.class);
                if (bind != null) {
                    View view = find(root, bind.id());
                    if (view != null) {
                        try {
                            field.setAccessible(true);
                            field.set(handler, view);
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
            for (final Method method : clazz.getDeclaredMethods()) {
                // Made accessible before the annotation check, so private handler methods can also
                // be called from the listeners.
                method.setAccessible(true);
                OnClickEvent click = method.getAnnotation(OnClickEvent.class);
                if (click != null) {
                    for (String name : click.ids()) {
                        View view = find(root, name);
                        if (view != null) {
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    invoke(handler, method, v);
                                }
                            });
                        }
                    }
                }
                OnItemClickEvent itemClick = method.getAnnotation(OnItemClickEvent.class);
                if (itemClick != null) {
                    for (String name : itemClick.ids()) {
                        View view = find(root, name);
                        // Views that are not AdapterViews, including a null from find, are skipped
                        // for item clicks.
                        if (view instanceof AdapterView) {
                            ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                    invoke(handler, method, parent, v, position, id);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the method's parameters in order from args and drops any extra args. For example, a
     * click method taking one View gets v, and an item-click method taking two parameters gets
     * only parent and the clicked view. Parameters beyond the supplied args are passed as null.
     */
    private static void invoke(Object handler, Method method, Object... args) {
        try {
            if (method.getParameterTypes().length == 0) {
                method.invoke(handler);
            } else {
                Object[] passed = new Object[method.getParameterTypes().length];
                System.arraycopy(args, 0, passed, 0, Math.min(args.length, passed.length));
                method.invoke(handler, passed);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            // An exception thrown inside the handler method is rethrown as is when it is
            // unchecked; anything else is wrapped.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
