package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import e.m.d_2;
import e.m.f_2;

import java.util.ArrayList;
import java.util.List;

public class AppDataBinderMapper extends d_2 {
  /**
   * Created empty, so get() returns 0 for every layout id and the tag checks never fire.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public List<d_2> a() {
    // The caller receives the two mappers in this order.
    ArrayList<d_2> result = new ArrayList<d_2>(2);
    result.add(new e.m.l.b.a());
    result.add(new com.calldorado.android.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding b(f_2 bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding c(f_2 bindingComponent,
      View[] views, int layoutId) {
    // Null or empty arrays return early, before views[0] is read.
    if (views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
