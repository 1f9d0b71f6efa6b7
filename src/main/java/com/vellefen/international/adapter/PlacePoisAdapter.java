/*
 * Lists place rows, each showing a title, a description line and an icon; the icon shows only on
 * the row whose place id matches the id held by the adapter. Each bound row wraps its view in a
 * RecyclerViewHolder and hands off to onBindViewHolder, which reads the item by position. The held
 * id can be changed through setPoiid; rows bound after the change compare against the new value.
 */
package com.vellefen.international.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.sina.weibocare.R;
import com.vellefen.international.flux.model.PlacePois;
import com.vellefen.international.utility.Res;
import com.vellefen.international.view.RecyclerViewHolder;

public class PlacePoisAdapter extends RecyclerArrayAdapter<PlacePois> {
    private LayoutInflater cInflater;
    /**
     * Id compared against each row's place id; when it is null, every row's icon is hidden,
     * because String.equals(null) returns false.
     */
    private String poiid;

    public String getPoiid() {
        return poiid;
    }

    public void setPoiid(String poiid) {
        this.poiid = poiid;
    }

    public PlacePoisAdapter(Context context, String poiid) {
        super(context);
        this.cInflater = LayoutInflater.from(context);
        this.poiid = poiid;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached; the RecyclerView
        // attaches it.
        final View convertView = cInflater.inflate(R.layout.place_pois_item_layout, parent, false);
        return new BaseViewHolder<PlacePois>(convertView) {

            @Override
            public void setData(PlacePois t, int position) {
                // A fresh RecyclerViewHolder wraps the same view on every bind, and the passed
                // item is ignored: onBindViewHolder reads it again by position.
                final RecyclerViewHolder holder = new RecyclerViewHolder(convertView);
                onBindViewHolder(holder, position);
            }
        };
    }

    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        PlacePois item = getItem(position);
        if (item == null) {
            return;
        }
        holder.getTextView(R.id.title).setText(item.getTitle());
        TextView descTv = holder.getTextView(R.id.desc);

        // A count of 0 shows only the address. Otherwise it is count, people_go text, a
        // middle dot, then the address, e.g. "12" + people_go + "・" + address.
        if (item.getCheckin_user_num() == 0) {
            descTv.setText(item.getAddress());
        } else {
            descTv.setText(item.getCheckin_user_num() + Res.getString(R.string.people_go) + "\u30fb" + item.getAddress());
        }

        // The icon is shown or hidden on every bind so a recycled row does not keep the previous
        // row's state.
        ImageView checkImage = holder.getImageView(R.id.icon);
        if (item.getPoiid().equals(poiid)) {
            checkImage.setVisibility(View.VISIBLE);
        } else {
            checkImage.setVisibility(View.GONE);
        }
    }
}
