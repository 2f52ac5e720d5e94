// Stand-in for android.arch.lifecycle 1.1.1 (Android Architecture Components), which support 28.0.0 needs and the
// registry does not serve: only the members that the support library calls.
package android.arch.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {
    private final Map<Observer<? super T>, LifecycleOwner> observadores = new LinkedHashMap<>();
    private T valor;
    private boolean activo;

    /**
     * The stub does not follow the owner's lifecycle. Observers are not removed when the owner is
     * destroyed, and they do not get the latest value when the owner later becomes active.
     * LiveData does both of these.
     */
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        observadores.put(observer, owner);
        actualizarActivo();
        if (valor != null && esActivo(owner)) {
            observer.onChanged(valor);
        }
    }

    public void removeObserver(Observer<? super T> observer) {
        observadores.remove(observer);
        actualizarActivo();
    }

    protected void setValue(T value) {
        valor = value;
        for (Map.Entry<Observer<? super T>, LifecycleOwner> e : new ArrayList<>(observadores.entrySet())) {
            if (esActivo(e.getValue())) {
                e.getKey().onChanged(value);
            }
        }
    }

    public T getValue() {
        return valor;
    }

    public boolean hasActiveObservers() {
        for (LifecycleOwner owner : observadores.values()) {
            if (esActivo(owner)) {
                return true;
            }
        }
        return false;
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }

    private static boolean esActivo(LifecycleOwner owner) {
        return owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    private void actualizarActivo() {
        boolean ahora = hasActiveObservers();
        if (ahora != activo) {
            activo = ahora;
            if (ahora) {
                onActive();
            } else {
                onInactive();
            }
        }
    }
}
