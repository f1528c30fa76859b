/*
 * Holds a LiveData text that is seeded once at construction with a fixed string.
 */
package app.home;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class HomeViewModel extends ViewModel {

    public MutableLiveData<String> text;

    public HomeViewModel() {
        text = new MutableLiveData<>();
        this.text.setValue("This is home fragment");
    }

}
