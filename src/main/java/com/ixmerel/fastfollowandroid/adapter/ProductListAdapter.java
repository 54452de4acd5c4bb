/*
 * Backs a list of purchasable products. Each row gets the product's title, its price after a "$"
 * sign, and an optional extra label. The label's background is chosen by whether its text reads
 * "sale!". Rows are recycled through a ViewHolder kept in the view's tag. A product whose
 * identifier matches the premium identifier, ignoring case, has none of its row fields set.
 */
package com.ixmerel.fastfollowandroid.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmerel.fastfollowandroid.R;
import com.ixmerel.fastfollowandroid.model.Product;

import java.util.List;

public class ProductListAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<Product> mProducts;

    public ProductListAdapter(Activity activity, List<Product> products) {
        mActivity = activity;
        mProducts = products;
    }

    @Override
    public int getCount() {
        return mProducts.size();
    }

    @Override
    public Object getItem(int position) {
        return mProducts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_product, null);
            holder.mTextTitle = (TextView) convertView.findViewById(R.id.textCoinPackTitle);
            holder.mTextExtra = (TextView) convertView.findViewById(R.id.textExtraText);
            holder.mTextPrice = (TextView) convertView.findViewById(R.id.textPrice);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For the premium identifier no text or visibility is set, so its row shows whatever the
        // inflated or recycled view already holds.
        if (!mProducts.get(position).getProductIdentifier().equalsIgnoreCase("com.ixmerel.FastFollowAndroid.PremiumUsers")) {
            holder.mTextTitle.setText(mProducts.get(position).getTitle());
            // The price is placed after "$" as given, with no number formatting here.
            holder.mTextPrice.setText("$" + mProducts.get(position).getPrice());

            // Only null hides the label. Any non-null text, even an empty string, makes it
            // visible.
            if (mProducts.get(position).getExtraText() != null) {
                holder.mTextExtra.setVisibility(View.VISIBLE);
                holder.mTextExtra.setText(mProducts.get(position).getExtraText());

                // The match ignores case, so "SALE!" also gets the sale background. Every other
                // text gets the extra background.
                if (mProducts.get(position).getExtraText().equalsIgnoreCase("sale!")) {
                    holder.mTextExtra.setBackgroundResource(R.drawable.coin_pack_sale_bg);
                } else {
                    holder.mTextExtra.setBackgroundResource(R.drawable.coin_pack_extra_bg);
                }

            } else {
                // INVISIBLE rather than GONE keeps the label's space, so row layout stays the
                // same.
                holder.mTextExtra.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView mTextTitle;
        TextView mTextExtra;
        TextView mTextPrice;
    }
}
