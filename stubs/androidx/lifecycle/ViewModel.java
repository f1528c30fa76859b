// Stands for androidx.lifecycle.ViewModel. Here: the base of the screens' view models, which
// ViewModelProvider creates and keeps per owner.
package androidx.lifecycle;

public abstract class ViewModel {
}
