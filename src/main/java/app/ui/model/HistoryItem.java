package app.ui.model;

/**
 * One recent viewer: user id and avatar URL.
 */
public class HistoryItem {
    public String userId;
    public String avatarUrl;
}
