package app.common;

/** A machine shown on the home map: its id (marker tag), position, texts and status. */
public class CarInfo {
    public String id = "";
    public String latitude = "";
    public String longitude = "";
    public String title = "";
    public String description = "";
    /** "new", "confirmed" or another status. */
    public String status = "";
}
