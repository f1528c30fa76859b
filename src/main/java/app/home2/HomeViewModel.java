/*
 * ViewModel exposing a MutableLiveData string that is set to a fixed home-screen message when the
 * ViewModel is created.
 */
package app.home2;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class HomeViewModel extends ViewModel {

    public MutableLiveData<String> text;

    public HomeViewModel() {
        text = new MutableLiveData<String>();
        text.setValue("This is home fragment");
    }

}
