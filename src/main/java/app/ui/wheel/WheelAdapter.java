package app.ui.wheel;

/**
 * Wheel item adapter interface.
 */
public interface WheelAdapter {
    /**
     * Gets items count.
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Index counts from zero and stays below getItemsCount().
     */
    String getItem(int index);

    int getMaxLength();
}
