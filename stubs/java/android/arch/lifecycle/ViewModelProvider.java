// Stand-in for android.arch.lifecycle 1.1.1 (Android Architecture Components), which support 28.0.0 needs and the
// registry does not serve: only the members that the support library calls.
package android.arch.lifecycle;

public class ViewModelProvider {
    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }

    private final ViewModelStore store;
    private final Factory factory;

    public ViewModelProvider(ViewModelStore store, Factory factory) {
        this.store = store;
        this.factory = factory;
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T get(Class<T> modelClass) {
        // A class with no canonical name gets a key ending "null" here, while the library throws.
        String clave = "android.arch.lifecycle.ViewModelProvider.DefaultKey:" + modelClass.getCanonicalName();
        ViewModel modelo = store.get(clave);
        if (modelClass.isInstance(modelo)) {
            return (T) modelo;
        }
        T nuevo = factory.create(modelClass);
        store.put(clave, nuevo);
        return nuevo;
    }
}
