package in.zentavia;

/**
 * One car of the Used Cars and Premium Cars lists: a stock car with its transmission and seller.
 */
public class UsedCarsItems extends DealerViewStockItems {
    private String transmission;
    private String seller;
    private String sellerNumber;

    public String getTransmission() {
        return transmission;
    }

    public void setTransmission(String transmission) {
        this.transmission = transmission;
    }

    public String getSeller() {
        return seller;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public String getSellerNumber() {
        return sellerNumber;
    }

    public void setSellerNumber(String sellerNumber) {
        this.sellerNumber = sellerNumber;
    }
}
