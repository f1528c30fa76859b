package app.mine;

import b.r.t;

/**
 * Empty view model. MineFragment obtains it but keeps no state in it.
 */
public class MineViewModel extends t {
}
