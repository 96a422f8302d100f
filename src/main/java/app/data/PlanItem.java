package app.data;

/** A hire plan (package): its id, name, price and image (image URL = base + imageBase + imagePath). */
public class PlanItem {
    public final int id;
    public final String name;
    public final String price;
    public final String time;
    public final String imagePath;
    public final String imageBase;

    public PlanItem(int id, String name, String price, String time, String imagePath, String imageBase) {
        this.id = id;
        this.name = name;
        this.price = price;
        // The plan card's title (PlanAdapter's time_txt); both callers pass "", so the card shows the plan's name.
        this.time = time.isEmpty() ? name : time;
        this.imagePath = imagePath;
        this.imageBase = imageBase;
    }
}
