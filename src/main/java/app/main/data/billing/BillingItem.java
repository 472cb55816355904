/*
 * Plain holder for the strings and offer flag of one plan card.
 */
package app.main.data.billing;

/**
 * One plan card of the upgrade screen.
 */
public class BillingItem {
    public String iconUrl;
    public String product_price;
    public String title;
    public String subtitle;
    /**
     * A Boolean object, so it can be null as well as false.
     */
    public Boolean hasOffer;
    public String offerIconUrl;
    /**
     * "monthly", "halfYear", "yearly", "weekly", "quarterly", "free" or "pro".
     */
    public String type;
}
