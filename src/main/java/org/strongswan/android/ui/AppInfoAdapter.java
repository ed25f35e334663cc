/*
 * Recycler adapter over a list of AppInfoBean with a name filter. It keeps a full list and a shown
 * list, which start as the same list object; the filter replaces only the shown list, and binding,
 * counting and clicks all read the shown list. A click reports its position and the shown list to
 * an ItemClickListener, which decides what to change and must refresh the adapter itself.
 */
package org.strongswan.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.strongswan.android.R;
import org.strongswan.android.bean.AppInfoBean;

public class AppInfoAdapter extends RecyclerView.Adapter<AppInfoAdapter.ViewHolder> implements Filterable {
    /**
     * Full list that the filter searches; it is never replaced after construction.
     */
    private List<AppInfoBean> appInfoBeans;
    /**
     * List currently displayed: either the full list or a filtered copy set by publishResults.
     */
    private List<AppInfoBean> appInfoBeansFilter;
    private Context mContext;
    private ItemClickListener mItemClickListener;

    public AppInfoAdapter(Context context, List<AppInfoBean> appInfoBeans) {
        this.mContext = context;
        this.appInfoBeans = appInfoBeans;
        appInfoBeansFilter = appInfoBeans;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.appinfo_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Position indexes the shown list, so with a filter active, position 0 is the first match
        // and not the first app.
        AppInfoBean appInfoBean = appInfoBeansFilter.get(position);
        holder.appInfoName.setText(appInfoBean.getAppInfoName());
        holder.appInfoImg.setBackground(appInfoBean.getAppInfoImg());

        // Green mark for selected apps, gray for the rest.
        if (appInfoBean.isCheck()) {
            holder.checkBox.setBackground(mContext.getResources().getDrawable(R.mipmap.success_green));
        } else {
            holder.checkBox.setBackground(mContext.getResources().getDrawable(R.mipmap.success_gray));
        }

        // The click handler is attached only at bind time, so a listener set after rows are bound
        // reaches only rows bound afterwards.
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.d("position", position + "====");

                    // Passes the shown list, so the receiver must index that list with this
                    // position.
                    mItemClickListener.onItemClick(position, appInfoBeansFilter);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so it agrees with the positions used in binding.
        return appInfoBeansFilter.size();
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching is a case-insensitive substring test: the query "no" matches both
                // "Notes" and "Piano".
                String filterString = constraint.toString().toLowerCase();
                // Runs on the filter's worker thread, so the shown list is only replaced in
                // publishResults. An empty query restores the full list.
                List<AppInfoBean> result;
                if (TextUtils.isEmpty(filterString)) { // 如果板字符是空的就显示全部
                    result = appInfoBeans;
                } else { // 否则筛选
                    List<AppInfoBean> filteredList = new ArrayList<>();
                    for (AppInfoBean item : appInfoBeans) {
                        if (item.getAppInfoName().toLowerCase().contains(filterString)) {
                            filteredList.add(item);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps in the result on the main thread and redraws every row.
                appInfoBeansFilter = (ArrayList<AppInfoBean>) results.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Caches the name, icon and check-mark views of one row from R.layout.appinfo_item.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView appInfoName;
        ImageView appInfoImg;
        ImageView checkBox;

        public ViewHolder(View view) {
            super(view);

            appInfoName = view.findViewById(R.id.app_info_name);
            appInfoImg = view.findViewById(R.id.app_info_img);
            checkBox = view.findViewById(R.id.check_image);

        }
    }


    /**
     * Must be set before rows are bound for their clicks to be handled.
     */
    public void setOnItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Receives a click as a position within the list passed alongside it.
     */
    public interface ItemClickListener {
        void onItemClick(int pos, List<AppInfoBean> appInfoBeans);
    }
}
