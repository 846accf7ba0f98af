/*
 * Three values are fixed at construction and exposed only through getters; setChecked is the only
 * way to change anything after the object is built.
 */
package top.talnevo.dokeep;

/**
 * Plain holder for one item row of ItemTagAdapter, with its checked state.
 */
public class ItemTagDetail {
    private String title;

    private String userId;

    private long itemId;

    /**
     * Defaults to false, so a new row starts unchecked.
     */
    private boolean checked;

    public ItemTagDetail(String title, String userId, long itemId) {
        this.title = title;
        this.userId = userId;
        this.itemId = itemId;
    }

    public long getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
