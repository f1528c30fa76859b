/*
 * Exposes one shared INSTANCE whose getRepository lazily builds a single PublicPrefStorage. It
 * uses a volatile field and a second null check inside a lock on PublicPrefStorage.class; the
 * first caller's Context is used and later ones are ignored.
 */
package c.j.a.k.f.d;

import android.content.Context;

import app.common2.PublicPrefStorage;
import app.common2.SerializableStorage;

public final class RepositoryProvider {

    public volatile SerializableStorage repository;

    public RepositoryProvider() {
        new CacheHolder();
    }

    public static final RepositoryProvider INSTANCE = new RepositoryProvider();

    public static RepositoryProvider getInstance() {
        return INSTANCE;
    }

    public SerializableStorage getRepository(Context context) {
        if (this.repository == null) {
            synchronized (PublicPrefStorage.class) {
                if (this.repository == null)
                    this.repository = new PublicPrefStorage(context);
            }
        }
        return this.repository;
    }
}
