// Stand-in for the AndroidX data binding runtime (not served): inflates a layout and binds it through the app's
// mapper (app.databinding.AppDataBinderMapper) and the mappers it depends on, in that order.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DataBindingUtil {
    /** The app inflates its bound layouts detached (no parent), so the inflated view is the layout's root. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        // When attachToParent is true, this binds the returned parent, unlike AndroidX, which
        // binds the child views the inflation added to it.
        View root = inflater.inflate(layoutId, parent, attachToParent);
        DataBinderMapper appMapper = new app.databinding.AppDataBinderMapper();
        List<DataBinderMapper> mappers = new ArrayList<>();
        mappers.add(appMapper);
        mappers.addAll(appMapper.collectDependencies());
        for (DataBinderMapper mapper : mappers) {
            ViewDataBinding binding = mapper.getDataBinder(null, root, layoutId);
            if (binding != null) {
                return (T) binding;
            }
        }
        return null;
    }
}
