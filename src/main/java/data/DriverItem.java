package data;

/** A partner (driver with a vehicle) offered for a booking. */
public class DriverItem {
    public final int id;
    /** The same id as {@link #id}. */
    public final int driverId;
    public final String name;
    public final String driverName;
    public final String phone;
    public final String email;
    /** "yes" when online. */
    public final String online;
    public final String photo;
    public final String driverPhoto;
    public final String vehicleId;
    public final String brand;
    public final String model;
    public final String color;
    public final String numberPlate;
    public final String extra;
    /** The average rating (a number as text). */
    public final String rating;
    public final String driverRating;
    public final String selected;
    public final String passenger;
    public final String totalJobs;

    /**
     * Sixteen parameters, most of them Strings: swapping two of them, e.g. brand and model, still
     * compiles, so keep call sites in this order.
     */
    public DriverItem(int id, String name, String phone, String email, String online, String photo,
                      String vehicleId, String brand, String model, String color, String numberPlate,
                      String extra, String rating, String selected, String passenger, String totalJobs) {
        this.id = id;
        // driverId, driverName, driverPhoto and driverRating copy id, name, photo and rating;
        // since every field is final, each pair always holds the same value.
        this.driverId = id;
        this.name = name;
        this.driverName = name;
        this.phone = phone;
        this.email = email;
        this.online = online;
        this.photo = photo;
        this.driverPhoto = photo;
        this.vehicleId = vehicleId;
        this.brand = brand;
        this.model = model;
        this.color = color;
        this.numberPlate = numberPlate;
        this.extra = extra;
        this.rating = rating;
        this.driverRating = rating;
        this.selected = selected;
        this.passenger = passenger;
        this.totalJobs = totalJobs;
    }
}
