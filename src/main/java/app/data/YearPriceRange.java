package app.data;

/** A manufacturing-year range of a vehicle type and its price; row 0 is the title row. */
public class YearPriceRange {
    public String startYear = "";
    public String endYear = "";
    public String price = "";
}
