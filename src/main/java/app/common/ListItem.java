package app.common;

/** A row of a state or site list: the server's id and the shown title. */
public class ListItem {
    public final int id;
    public final String title;

    public ListItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }
}
