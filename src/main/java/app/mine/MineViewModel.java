/*
 * ViewModel with no state or methods; MineFragment only obtains it from a ViewModelProvider.
 */
package app.mine;

import androidx.lifecycle.ViewModel;

public class MineViewModel extends ViewModel {
}
