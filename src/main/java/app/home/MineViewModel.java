/*
 * An empty ViewModel with no state; MineFragment obtains it through ViewModelProvider.
 */
package app.home;

import androidx.lifecycle.ViewModel;

public class MineViewModel extends ViewModel {
}
