package app.data;

/** A vehicle (machine) type that can be booked: its id, name, prices and image. */
public class VehicleType {
    public final int id;
    public final String name;
    public final String price;
    public final String basePrice;
    public final String imageName;
    public final String imagePath;

    public VehicleType(int id, String name, String price, String basePrice, String imageName, String imagePath) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.basePrice = basePrice;
        this.imageName = imageName;
        this.imagePath = imagePath;
    }
}
