// Stand-in for android.arch.lifecycle 1.1.1 (Android Architecture Components), which support 28.0.0 needs and the
// registry does not serve: only the members that the support library calls.
package android.arch.lifecycle;

import java.util.HashMap;

public class ViewModelStore {
    private final HashMap<String, ViewModel> modelos = new HashMap<>();

    final void put(String clave, ViewModel modelo) {
        ViewModel anterior = modelos.put(clave, modelo);
        if (anterior != null) {
            anterior.onCleared();
        }
    }

    final ViewModel get(String clave) {
        return modelos.get(clave);
    }

    public final void clear() {
        for (ViewModel modelo : modelos.values()) {
            modelo.onCleared();
        }
        modelos.clear();
    }
}
