/*
 * Gson model of the dashboard response, with the campaign list under "response", feature flags,
 * and the isStatic string.
 */
package app.dashboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ApiResponse {
    @SerializedName("status")
    @Expose
    public int status;
    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("response")
    @Expose
    public List<Campaign> campaigns = new ArrayList<>();

    @SerializedName("icons")
    @Expose
    public List<Object> icons = new ArrayList<>();

    @SerializedName("pageconfig")
    @Expose
    public List<Object> pageConfigs = new ArrayList<>();

    @SerializedName("features")
    @Expose
    public FeatureFlags features = new FeatureFlags();

    @SerializedName("isStatic")
    public String staticFlag;
}
