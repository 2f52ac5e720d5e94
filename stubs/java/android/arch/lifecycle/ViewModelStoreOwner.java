// Stand-in for android.arch.lifecycle 1.1.1 (Android Architecture Components), which support 28.0.0 needs and the
// registry does not serve: only the members that the support library calls.
package android.arch.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
