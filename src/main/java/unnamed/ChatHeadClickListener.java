package unnamed;

/**
 * Taps on the ball. A single tap is reported only once it cannot become a double tap.
 */
public interface ChatHeadClickListener {
    void onSingleClick(ChatHeadView view);

    /**
     * Called on the second tap of a pair; no single click is reported for that pair.
     */
    void onDoubleClick(ChatHeadView view);
}
