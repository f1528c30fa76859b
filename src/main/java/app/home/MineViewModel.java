package app.home;

import b.r.t;

/**
 * Holds no state; MineFragment still requests it when its view is created.
 */
public class MineViewModel extends t {
}
