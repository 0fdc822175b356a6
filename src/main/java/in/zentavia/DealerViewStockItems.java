/*
 * Holds one car listing's fields, all as strings, with getters and setters that do no checks.
 * Price, year and kms therefore keep whatever text was set and are shown as they are. It is the
 * base of DealerViewRequirementItems and UsedCarsItems, which add their own fields, and the
 * adapters read the shared fields through it.
 */
package in.zentavia;

/**
 * One car of a dealer's stock.
 */
public class DealerViewStockItems {
    /**
     * Every field starts as null until its setter is called.
     */
    private String stockid;
    private String brand;
    private String model;
    private String fuel;
    private String year;
    private String vehicleColor;
    private String location;
    /**
     * Text, not a number: "600000" is shown as "₹600000" by the row and detail screens.
     */
    private String price;
    private String kms;
    /**
     * Kept as text and shown before the location, separated by a space.
     */
    private String dateCreated;
    /**
     * Holds a single URL, not a list of them.
     */
    private String imageUrl;

    public String getStockid() {
        return stockid;
    }

    public void setStockid(String stockid) {
        this.stockid = stockid;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getFuel() {
        return fuel;
    }

    public void setFuel(String fuel) {
        this.fuel = fuel;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }

    public void setVehicleColor(String vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getKms() {
        return kms;
    }

    public void setKms(String kms) {
        this.kms = kms;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
