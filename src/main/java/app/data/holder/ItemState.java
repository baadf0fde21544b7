package app.data.holder;

public class ItemState {

    private boolean enabled;
    private String text;
    private int count;

    /**
     * With this constructor, text stays null and count stays 0.
     */
    public ItemState(boolean enabled) {
        this.enabled = enabled;
    }

    public String getText() { return text; }

    public int getCount() { return count; }

    public boolean isEnabled() {
        return enabled;
    }

    // Constructor với enabled, text và count
    public ItemState(boolean enabled, String text, int count) {
        this.enabled = enabled;
        this.text = text;
        this.count = count;
    }

}
