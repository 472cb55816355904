/*
 * Gson model of one dashboard entry, keyed by the JSON names in each annotation. RecordingManager
 * reads type to choose between an ad slot and an image card, and addId to pick the ad size. It
 * also uses imageUrl for the card picture, and clickUrl or pageId as the tap target for URL or
 * DEEPLINK types.
 */
package app.dashboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Campaign {
    /**
     * Compared ignoring case against ADS, URL and DEEPLINK.
     */
    @SerializedName("type")
    @Expose
    public String type;

    @SerializedName("format")
    @Expose
    public String format;
    @SerializedName("header_text")
    @Expose
    public String headerText;
    @SerializedName("footer_text")
    @Expose
    public String footerText;
    @SerializedName("header_text_color")
    @Expose
    public String headerTextColor;
    @SerializedName("footer_text_color")
    @Expose
    public String footerTextColor;
    @SerializedName("button_text")
    @Expose
    public String buttonText;
    @SerializedName("btton_color")
    @Expose
    public String buttonColor;
    @SerializedName("btton_text_color")
    @Expose
    public String buttonTextColor;
    @SerializedName("imageUrl")
    @Expose
    public String imageUrl;
    @SerializedName("layout_bgcolor")
    @Expose
    public String layoutBgColor;

    @SerializedName("priority")
    @Expose
    public String priority;
    @SerializedName("clickurl")
    @Expose
    public String clickUrl;
    @SerializedName("pageId")
    @Expose
    public String  pageId;
    @SerializedName("is_large")
    @Expose
    public boolean large;

    @SerializedName("addId")
    @Expose
    public String addId;
}
