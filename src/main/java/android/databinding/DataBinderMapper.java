/*
 * Resolves a layout id and its root view's tag to a binding instance, and a tag back to a layout
 * id. Only the login layout is known, so every other id or tag falls through to null or 0, and
 * callers treat those layouts as having no binding.
 */
package android.databinding;

import android.view.View;

import soltevik.vivebien.BR;
import soltevik.vivebien.R;
import soltevik.vivebien.databinding.ActivityLoginBindingImpl;

/**
 * Maps the app's data-binding layouts to their binding classes, as the data-binding build
 * generates it: activity_login, tagged "layout/activity_login_0", to ActivityLoginBindingImpl.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 19;

    public DataBinderMapper() {
    }

    /**
     * A known layout whose root view carries the wrong tag throws instead of returning null, so a
     * mismatched view fails loudly rather than being treated as unbound.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_login) {
            Object tag = view.getTag();
            if ("layout/activity_login_0".equals(tag)) {
                return new ActivityLoginBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        if ("layout/activity_login_0".equals(tag)) {
            return R.layout.activity_login;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        return id == BR._all ? "_all" : null;
    }
}
