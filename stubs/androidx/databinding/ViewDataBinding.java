// Stand-in for the AndroidX data binding runtime (not served): base class of generated bindings; holds the bound
// layout's root view.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View mRoot;

    /**
     * The component and the local field count are dropped here, unlike AndroidX, which keeps them
     * for observable fields.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }
}
