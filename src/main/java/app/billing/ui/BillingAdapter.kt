/*
 * Shows billing items in a RecyclerView list, one inflated row per item. Each holder fills icon,
 * price, title, subtitle, offer icon and buy button from its item; the adapter then sends row
 * clicks with the row's position to the RecyclerClickListener and colours the row from the
 * purchase flags in AppUtils. A row whose plan flag is true gets a highlighted background, while a
 * null type or a type outside the known set gets the disable colour.
 */
package app.billing.ui

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import app.main.listener.RecyclerClickListener
import app.main.data.billing.AppUtils
import app.main.data.billing.BillingItem
import res.common.main.R

class BillingAdapter(
    private val context: Context,
    private val billingItems: ArrayList<BillingItem>,
    private val clickListener: RecyclerClickListener
) : RecyclerView.Adapter<BillingAdapter.BillingViewHolder>() {

    /**
     * Looks up every child view once when the holder is created, so bind only sets their content.
     */
    class BillingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val productIcon: ImageView = itemView.findViewById(R.id.iv_pro)
        private val priceText: TextView = itemView.findViewById(R.id.tv_price_pro)
        private val titleText: TextView = itemView.findViewById(R.id.tv_pro_title)
        private val subtitleText: TextView = itemView.findViewById(R.id.tv_pro_subtitle)
        private val offerIcon: ImageView = itemView.findViewById(R.id.iv_offer_pro)
        private val buyButton: Button = itemView.findViewById(R.id.btn_pro)
        val parentLayout: RelativeLayout = itemView.findViewById(R.id.rl_parentPro)

        private fun stripHtml(html: String): String {
            return Html.fromHtml(html).toString()
        }

        fun bind(billing: BillingItem) {
            Picasso.get().load(billing.iconUrl).into(productIcon)
            // The price string may hold HTML markup; it is rendered to plain text before display.
            priceText.text = stripHtml(billing.product_price)
            titleText.text = billing.title
            subtitleText.text = billing.subtitle

            // hasOffer must be non-null, or the !! throws a NullPointerException.
            if (billing.hasOffer!!) {
                offerIcon.visibility = View.VISIBLE
                // The offer image is loaded only for a non-empty URL.
                if (billing.offerIconUrl != null && billing.offerIconUrl != "") {
                    Picasso.get().load(billing.offerIconUrl).into(offerIcon)
                }
            }
            // Free items have no buy button; every other type, including a null one, shows it.
            if ("free".contentEquals(billing.type)) {
                buyButton.visibility = View.GONE
            } else {
                buyButton.visibility = View.VISIBLE
            }
        }
    }

    fun onItemClicked(position: Int, layout: View?) {
        clickListener.onItemClick(layout, position)
    }

    override fun onBindViewHolder(holder: BillingViewHolder, position: Int) {
        holder.bind(billingItems[position])
        // The lambda captures the position at bind time, so the listener receives the index the
        // row had when it was bound.
        holder.parentLayout.setOnClickListener { v -> onItemClicked(position, v) }
        val type: String? = billingItems[position].type
        // Highlight the plan that is currently active; anything else is shown as disabled
        if (type != null) {
            // Each known type returns right after its check, so when its flag is not true the row
            // keeps its current background instead of getting the disable colour.
            when (type) {
                "monthly" -> {
                    if (AppUtils.isMonthly == true) holder.parentLayout.setBackgroundResource(R.drawable.corner_color)
                    return
                }
                "halfYear" -> {
                    if (AppUtils.isHalfYear == true) holder.parentLayout.setBackgroundResource(R.drawable.corner_color)
                    return
                }
                "yearly" -> {
                    if (AppUtils.isYearly == true) holder.parentLayout.setBackgroundResource(R.drawable.corner_color)
                    return
                }
                "weekly" -> {
                    if (AppUtils.isWeekly == true) holder.parentLayout.setBackgroundResource(R.drawable.corner_color)
                    return
                }
                "quarterly" -> {
                    if (AppUtils.isQuarterly == true) holder.parentLayout.setBackgroundResource(R.drawable.corner_color)
                    return
                }
                "free" -> {
                    // The free row is highlighted when hasPurchased reports no purchase, the
                    // reverse of the other cases.
                    if (AppUtils.hasPurchased(context) == false) holder.parentLayout.setBackgroundResource(R.drawable.corner_color)
                    return
                }
                "pro" -> {
                    if (AppUtils.isPro == true) holder.parentLayout.setBackgroundResource(R.drawable.corner_color)
                    return
                }
            }
        }
        // Reached only for a null type or one outside the cases above, for example "daily".
        holder.parentLayout.setBackgroundColor(context.resources.getColor(R.color.color_disable))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BillingViewHolder {
        // Inflated with a null parent, so the root's layout params from the XML are not applied.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_purchase_item, null)
        return BillingViewHolder(view)
    }

    override fun getItemCount(): Int {
        return billingItems.size
    }


}
