package app.home2;

import b.r.n;
import b.r.t;

/**
 * Holds the home text, which is fixed when the model is constructed.
 */
public class HomeViewModel extends t {

    public n<String> text;

    public HomeViewModel() {
        text = new n<String>();
        text.j("This is home fragment");
    }

}
