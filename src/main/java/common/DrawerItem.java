package common;

/** One row of the navigation drawer; a title of "divider" draws a divider. */
public class DrawerItem {
    public final long id;
    public final String subtitle;
    public final String title;
    public final int iconId;

    /**
     * All fields are final; changing a row means building a new item.
     */
    public DrawerItem(long id, String subtitle, String title, int iconId) {
        this.id = id;
        this.subtitle = subtitle;
        this.title = title;
        this.iconId = iconId;
    }
}
