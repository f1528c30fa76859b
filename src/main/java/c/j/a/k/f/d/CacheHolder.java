/*
 * Declares no fields or methods beyond a public no-argument constructor.
 */
package c.j.a.k.f.d;

import java.util.HashMap;

public class CacheHolder {

    public CacheHolder() {
        new HashMap<>();
    }
}
