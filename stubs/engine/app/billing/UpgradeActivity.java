// Stand-in for the ad/monetisation engine: its upgrade (pro) screen. It lists the engine's plans with the app's
// BillingAdapter; billing is not available here, so the user stays unpaid and a tapped plan only says so.
package engine.app.billing;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.billing.ui.BillingAdapter;
import app.main.data.billing.BillingItem;

public class UpgradeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Upgrade to Pro");
        final ArrayList<BillingItem> plans = new ArrayList<>();
        plans.add(plan("free", "Free", "With ads"));
        plans.add(plan("monthly", "Monthly", "No ads, billed every month"));
        plans.add(plan("yearly", "Yearly", "No ads, billed every year"));
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new BillingAdapter(this, plans, (View view, int position) -> {
            if (!"free".equals(plans.get(position).type)) {
                Toast.makeText(this, "Purchases are not available", Toast.LENGTH_SHORT).show();
            }
        }));
        setContentView(list);
    }

    private static BillingItem plan(String type, String title, String subtitle) {
        BillingItem item = new BillingItem();
        item.type = type;
        item.title = title;
        item.subtitle = subtitle;
        item.product_price = "free".equals(type) ? "Free" : "Not available";
        item.hasOffer = false;
        return item;
    }
}
