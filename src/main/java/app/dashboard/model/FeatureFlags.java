/*
 * Gson model of the "features" object, holding one string per dashboard tool under the keys
 * KEY_JUNK through KEY_IMAGEDUPLICATE. ApiResponse starts it as an empty instance.
 */
package app.dashboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeatureFlags {
    @SerializedName("KEY_JUNK")
    @Expose
    public String junk;
    @SerializedName("KEY_STORAGE")
    @Expose
    public String storage;
    @SerializedName("KEY_RAM")
    @Expose
    public String ram;
    @SerializedName("KEY_BATTERY")
    @Expose
    public String battery;
    @SerializedName("KEY_TEMP")
    @Expose
    public String temperature;
    @SerializedName("KEY_CACHE")
    @Expose
    public String cache;
    @SerializedName("KEY_IMAGEDUPLICATE")
    @Expose
    public String imageDuplicate;
}
