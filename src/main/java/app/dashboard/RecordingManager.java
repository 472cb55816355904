/*
 * Holds one shared dashboard state. setResponse parses the engine's JSON into config and a copy of
 * its campaigns. getItemView then turns each campaign into a view: an AdManager ad when type is
 * ADS, otherwise an inflated image card whose click opens a URL or the dashboard deep link.
 * Because these values live in the single instance's public fields, setResponse must run before
 * items are read or a card is tapped.
 */
package app.dashboard;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import engine.app.ads.AdManager;
import com.app.autocallrecorder.R;

import app.dashboard.model.ApiResponse;
import app.dashboard.model.Campaign;

import java.util.ArrayList;

public final class RecordingManager {
    public ApiResponse config;
    public ArrayList<Campaign> items;
    public LayoutInflater inflater;
    public LinkOpener linkHandler;

    /**
     * Returns the instance created when the class loads.
     */
    public static synchronized RecordingManager getInstance(){
        return instance;
    }

    public static RecordingManager instance = new RecordingManager();

    /**
     * Takes the engine's dashboard response (null while no server answered): the config, its
     * campaigns as items, and the link opener for campaign clicks.
     */
    public void setResponse(String json){
        config = json == null ? null : new Gson().fromJson(json, ApiResponse.class);
        items = config == null ? null : new ArrayList<>(config.campaigns);
        linkHandler = new LinkOpener();
    }

    /**
     * An empty list is reported as null, so callers handle a missing and an empty response the
     * same way.
     */
    public ArrayList<Campaign> getItems(){
        if(items!=null && items.size()>0){
            return items;
        }
        else{
            return null;
        }
    }

    /**
     * Defaults to true when there is no config or no isStatic value. Otherwise only a
     * case-insensitive "true" keeps it true, so "TRUE" gives true and "yes" gives false.
     */
    public boolean isEnabled(){
        boolean flag = true;
        try {
            if(config !=null && config.staticFlag !=null){
                flag = config.staticFlag.equalsIgnoreCase("true");
            }
        }catch (Exception ex){

        }

            return flag;

    }

    public View getItemView(Activity activity,int position){
        if(items.get(position).type.equalsIgnoreCase("ADS")){
            return createAdView(activity,items.get(position));
        }


        else{
            return createCampaignView(activity,items.get(position));
        }

    }


    // Returns the ad view for the campaign's ad slot, or null for an unknown slot.
    public final View createAdView(final Activity activity, Campaign campaign){
        System.out.println("0621 dashboard "+campaign.addId);

        // Slot names match ignoring case; "N_S" gets the same medium native view as "N_M".
        if(campaign.addId.equalsIgnoreCase("BANNER")){

            return AdManager.getInstance().getBannerView(activity);
        }
        else if(campaign.addId.equalsIgnoreCase("N_L")){


           return AdManager.getInstance().getLargeNativeView(activity);
        }

        else if(campaign.addId.equalsIgnoreCase("N_M")){


            return AdManager.getInstance().getMediumNativeView(activity);
        }

        else if(campaign.addId.equalsIgnoreCase("N_S")){


            return AdManager.getInstance().getMediumNativeView(activity);
        }
        return null;
    }

    public final View createCampaignView(final Activity activity, final Campaign campaign){
        // The inflater comes from the first activity passed in and is kept for later calls.
        if(inflater == null){
            inflater = LayoutInflater.from(activity);
        }
        View view = inflater.inflate(R.layout.campaign_large_dashboard,null);
        ImageView holder = view.findViewById(R.id.largeImageCampaign);
        // A null or empty imageUrl leaves the picture blank, but the card still gets its click
        // listener.
        if(campaign.imageUrl!=null && !campaign.imageUrl.equalsIgnoreCase("")){
            loadImage(activity,campaign.imageUrl,holder);
        }

        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // URL campaigns open clickUrl with an ACTION_VIEW intent, DEEPLINK campaigns pass
                // pageId to the dashboard, and any other type ignores the tap. The link opener
                // used is the one created by the latest setResponse.
                if(campaign.type.equalsIgnoreCase("URL")){
                    getLinkHandler(RecordingManager.this).openUrl(activity,campaign.clickUrl);
                }
                else if(campaign.type.equalsIgnoreCase("DEEPLINK")){
                    getLinkHandler(RecordingManager.this).openDeepLink(activity, campaign.pageId);
                }
            }
        });


        return view;

    }

    public final void loadImage(Context context,String url,ImageView holder){
        Picasso.get().load(url).fit().centerCrop().into(holder);
    }

    public static LinkOpener getLinkHandler(RecordingManager recordingManager) {

        return recordingManager.linkHandler;
    }
}
