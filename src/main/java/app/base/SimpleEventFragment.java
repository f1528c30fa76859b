/*
 * Empty abstract subclass that adds nothing to BaseEventFragment.
 */
package app.base;

public abstract class SimpleEventFragment extends BaseEventFragment {


}
