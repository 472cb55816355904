package app.dashboard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.app.dashboardnew.activity.DashBoardActivityNew;

public class LinkOpener {

    public void openUrl(Context context,String url){
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    // url is the campaign's page id, a tool key the dashboard opens from its click_value extra.
    public void openDeepLink(Context context, String url){
        context.startActivity(new Intent(context, DashBoardActivityNew.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("click_value", url));
    }
}
