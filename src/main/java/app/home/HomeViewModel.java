package app.home;

import b.r.n;
import b.r.t;

public class HomeViewModel extends t {

    /**
     * Starts with a fixed placeholder string assigned in the constructor.
     */
    public n<String> text;

    public HomeViewModel() {
        text = new n<>();
        this.text.j("This is home fragment");
    }

}
