package data;

/**
 * One ride (booking) as the ride lists show it. Built by the ride-list screens from the server's
 * reply; the rating and payment replies patch {@link #note}, {@link #averageRating},
 * {@link #comments} and {@link #isPaid} in place.
 */
public class RideData {
    /**
     * id and rideId are separate mutable fields; setting one does not update the other, so both
     * need to be assigned. The same holds for paymentMethod and payMethod.
     */
    public int id;
    /** The same ride id as {@link #id}. */
    public int rideId;
    public int driverId;

    /**
     * The String fields start as "", so they are never null unless a caller assigns null.
     */
    public String status = "";
    public String orderId = "";
    public String location = "";
    public String destination = "";
    public String workingType = "";
    public String distance = "";
    public String fromTime = "";
    public String toTime = "";
    public String cost = "";
    public String cashAmount = "";
    public String addedOn = "";
    public String driverName = "";
    public String driverPhoto = "";
    public String phone = "";
    public String vehicleImage = "";
    public String vehicleType = "";
    public String vehicleNumber = "";
    public String payload = "";

    /** "yes" or "no". */
    public String isPaid = "no";
    public String paymentMethod = "";
    /** The same payment method as {@link #paymentMethod}. */
    public String payMethod = "";
    public String cashReceived = "";

    /** The rating the customer gave (a number as text). */
    public String note = "0";
    /** The driver's average rating (a number as text). */
    public String averageRating = "0";
    public String comments = "";

    public String amount = "";
    public String withoutGst = "";
    public String tripAmount = "";
    public String tripCommission = "";
}
