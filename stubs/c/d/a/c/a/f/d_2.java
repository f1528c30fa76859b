/*
 * Stand-in for BaseRecyclerViewAdapterHelper's LoadMoreModule, known here only by its short name
 * c.d.a.c.a.f.d_2: the marker that adapters implement to say they load more rows at the end.
 * It has no members.
 */
package c.d.a.c.a.f;

public interface d_2 {
}
