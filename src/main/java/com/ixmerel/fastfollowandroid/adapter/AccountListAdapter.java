/*
 * Backs a list view of saved accounts, where each row shows a circular-cropped profile picture,
 * the username and a coin count. The row whose account id matches the stored current id, ignoring
 * case, shows its two selection images. Rows are recycled through a ViewHolder kept in the view's
 * tag. setCurrentAccount only swaps the stored id, so the list must be redrawn for the marker to
 * move.
 */
package com.ixmerel.fastfollowandroid.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixmerel.fastfollowandroid.R;
import com.ixmerel.fastfollowandroid.model.Account;
import com.ixmerel.ui.CircleTransform;

import java.util.ArrayList;

public class AccountListAdapter extends BaseAdapter {

    private Activity mActivity;
    private ArrayList<Account> mFFAccounts;
    private String mCurrentAccount;

    public AccountListAdapter(Activity activity, ArrayList<Account> accounts, String currentAccount) {
        mActivity = activity;
        mFFAccounts = accounts;
        mCurrentAccount = currentAccount;
    }

    @Override
    public int getCount() {
        return mFFAccounts.size();
    }

    @Override
    public Object getItem(int position) {
        return mFFAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list's order or contents
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_account_container, null);
            holder.mTextUsername = (TextView) convertView.findViewById(R.id.textUsername);
            holder.mProfilePicture = (ImageView) convertView.findViewById(R.id.icon);
            holder.mTextCoins = (TextView) convertView.findViewById(R.id.textCoins);
            holder.mImageSelected = (ImageView) convertView.findViewById(R.id.imageview_selected);
            holder.mImageSelectedBar = (ImageView) convertView.findViewById(R.id.white_select_bar);

            // The holder rides in the tag so that recycled rows skip the findViewById lookups.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Picasso binds the request to this ImageView, so loading into a recycled row replaces
        // that row's earlier request.
        Picasso.with(mActivity).load(mFFAccounts.get(position).getProfilePicture()).transform(new CircleTransform()).into(holder.mProfilePicture);
        holder.mTextUsername.setText(mFFAccounts.get(position).getUsername());
        // A count of 25 is shown as "25 Coins".
        holder.mTextCoins.setText(mFFAccounts.get(position).getCoins() + " Coins");

        // test for selected
        if (mFFAccounts.get(position).getId().equalsIgnoreCase(mCurrentAccount)) {
            // A null current id never matches, because equalsIgnoreCase(null) returns false, so no
            // row is marked.
            holder.mImageSelected.setVisibility(View.VISIBLE);
            holder.mImageSelectedBar.setVisibility(View.VISIBLE);
        }
        else {
            // Both images are reset explicitly because a recycled view may come from a selected
            // row. INVISIBLE keeps their layout space.
            holder.mImageSelected.setVisibility(View.INVISIBLE);
            holder.mImageSelectedBar.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Rows already drawn keep their old marker until the list redraws.
     */
    public void setCurrentAccount(String newUser) {
        mCurrentAccount = newUser;
    }

    public static class ViewHolder {
        TextView mTextUsername;
        ImageView mProfilePicture;
        TextView mTextCoins;
        ImageView mImageSelected;
        ImageView mImageSelectedBar;
    }

}
