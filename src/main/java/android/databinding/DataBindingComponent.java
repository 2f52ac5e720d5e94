package android.databinding;

/**
 * The app's binding component, which the data-binding build generates: the app's layouts use no
 * binding adapters, so it declares none.
 */
public interface DataBindingComponent {
}
