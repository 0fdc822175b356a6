/*
 * Holds one requirement as plain strings. The car fields and the date come from
 * DealerViewStockItems, and this subclass adds the requirement id, the description and the posting
 * dealer's id, name and number. DealerViewRequirementAdapter reads brand, model, year, fuel,
 * price, date, location and dealer name from it.
 */
package in.zentavia;

/**
 * One dealer requirement of Other Dealers' Requirements: the car wanted, its description and the dealer.
 */
public class DealerViewRequirementItems extends DealerViewStockItems {
    /**
     * Kept apart from the inherited stockid, which stays null unless set.
     */
    private String reqid;
    private String description;
    /**
     * Not shown in the rows; the adapter shows dealerName instead.
     */
    private String dealerId;
    private String dealerName;
    private String dealerNumber;

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDealerId() {
        return dealerId;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public String getDealerName() {
        return dealerName;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    public String getDealerNumber() {
        return dealerNumber;
    }

    public void setDealerNumber(String dealerNumber) {
        this.dealerNumber = dealerNumber;
    }
}
