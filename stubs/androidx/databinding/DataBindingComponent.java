// Stand-in for the AndroidX data binding runtime (not served): the component passed to binding adapters. The app has
// none, so it declares nothing.
package androidx.databinding;

public interface DataBindingComponent {
}
