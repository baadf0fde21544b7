package app.data.holder;

public class ItemState {

    private boolean enabled;
    private String text;
    private int position;

    /**
     * With this constructor, text stays null and position stays 0.
     */
    public ItemState(boolean enabled) {
        this.enabled = enabled;
    }

    public String getText() { return text; }

    public int getPosition() { return position; }

    public boolean isEnabled() {
        return enabled;
    }

    // Constructor với enabled, text và position
    public ItemState(boolean enabled, String text, int position) {
        this.enabled = enabled;
        this.text = text;
        this.position = position;
    }

}
