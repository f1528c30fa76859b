package home;

import b.r.n;
import b.r.t;

public class DashboardViewModel extends t {

    public n<String> text;

    /**
     * The text holds a fixed placeholder set once here.
     */
    public DashboardViewModel() {
        text = new n<>();
        text.j("This is dashboard fragment");
    }
}
