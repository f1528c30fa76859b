// Stands for androidx.lifecycle.ViewModelProvider. Here: keeps one instance of each ViewModel class
// per owning Fragment, made with its no-argument constructor the first time get() asks for it.
package androidx.lifecycle;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ViewModelProvider {

    private static final Map<Fragment, Map<Class<?>, ViewModel>> STORES = new WeakHashMap<>();

    private final Map<Class<?>, ViewModel> store;

    public ViewModelProvider(Fragment owner) {
        synchronized (STORES) {
            store = STORES.computeIfAbsent(owner, o -> new HashMap<>());
        }
    }

    public <T extends ViewModel> T get(Class<T> modelClass) {
        ViewModel model = store.get(modelClass);
        if (model == null) {
            try {
                model = modelClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
            store.put(modelClass, model);
        }
        return modelClass.cast(model);
    }
}
