package app.dashboard;

import android.content.Context;

public class LinkOpener {

    public void openUrl(Context context,String url){
        throw null;
    }

    public void openDeepLink(Context context, String url){
        throw null;
    }
}
