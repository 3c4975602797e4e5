/*
 * Base for list adapters that inflate one layout, looked up by resource name through
 * ResourceHelper, for every row and let subclasses fill it. getView gets a ViewHolder from
 * ViewHolder.obtain, which inflates a new row or reuses the one tagged on convertView.
 * onHolderCreated runs only for newly inflated rows, and bindView then receives the item at that
 * position. The list is held by reference rather than copied, so changes to it show after
 * notifyDataSetChanged.
 */
package com.talvavia.dysdk.common.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talvavia.dysdk.common.resource.ResourceHelper;
import com.talvavia.dysdk.common.utils.ToastUtils;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    protected ResourceHelper resolver;
    protected final int layoutRes;
    protected int screenShortSide;
    protected int screenLongSide;
    protected Resources resources;

    public BaseListAdapter(Context context, List<T> list, String layoutName) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        // Keeps the application context so the adapter does not hold on to a passed Activity;
        // ResourceHelper and resources still use the context as given.
        this.context = context.getApplicationContext();
        this.items = list;
        this.resolver = new ResourceHelper(context);
        this.layoutRes = resolver.getResourceId(layoutName);
        resources = context.getResources();
        // Computed once here; for example, a 1080x1920 display gives long 1920 and short 1080 in
        // either orientation.
        screenLongSide = Math.max(resources.getDisplayMetrics().widthPixels,
                resources.getDisplayMetrics().heightPixels);
        screenShortSide = Math.min(resources.getDisplayMetrics().widthPixels,
                resources.getDisplayMetrics().heightPixels);
    }

    private ViewHolder obtainHolder(int position, View convertView, ViewGroup parent) {
        return ViewHolder.obtain(context, convertView, parent, layoutRes, position);
    }

    protected void showToast(int msgRes) {
        showToast(context.getString(msgRes));
    }

    protected void showToast(String msg) {
        ToastUtils.showToast(context, msg);
    }

    /**
     * The name must resolve to an existing string resource, or getString fails.
     */
    protected void showToastByName(String msg) {
        showToast(getResId(msg));
    }

    public int getResId(String name) {
        return resolver.getResourceId(name);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // Returns null outside 0..size-1 or when the list is null; for example, a size of 3 at
        // position 3 gives null, which then reaches bindView.
        return position >= 0 && items != null && position <= items.size() - 1 ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean isNew = convertView == null;

        ViewHolder holder = obtainHolder(position, convertView, parent);

        // Runs once per inflated row, for one-time setup such as listeners.
        if (isNew) {
            onHolderCreated(holder);
        }

        bindView(holder, getItem(position));

        return holder.getRootView();
    }

    protected void onHolderCreated(ViewHolder holder) {
    }

    /**
     * Called on every getView, including for reused rows, so it must reset every view it changes.
     */
    public abstract void bindView(ViewHolder holder, T item);
}
