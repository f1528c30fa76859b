/*
 * Stand-in for BaseRecyclerViewAdapterHelper's OnLoadMoreListener, known here only by its short
 * name c.d.a.c.a.d.f_2. a() is called when the list reaches its end and wants more rows (see
 * com.chad.library.adapter.base.module.BaseLoadMoreModule).
 */
package c.d.a.c.a.d;

public interface f_2 {
    void a();
}
