// Stands for androidx.lifecycle.MutableLiveData. Here: holds the value a view model sets (no
// observers are registered anywhere in the app).
package androidx.lifecycle;

public class MutableLiveData<T> {

    private T value;

    public MutableLiveData() {
    }

    public void setValue(T value) {
        this.value = value;
    }
}
