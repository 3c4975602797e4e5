/*
 * Wraps one inflated row view and caches its child views by resource name for list adapters.
 * obtain either inflates a new row and tags its root view with the new holder, or takes the holder
 * back from a recycled convertView's tag and updates its position. That tag is the only link from
 * a recycled view to its holder, so the root's tag must not be replaced. findView resolves names
 * through ResourceHelper and keeps up to 50 found views in an LruCache.
 */
package com.talvavia.dysdk.common.ui.adapter;

import android.content.Context;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.dysdk.common.resource.ResourceHelper;

public class ViewHolder {
    private Context context;
    private View rootView;
    protected ResourceHelper resolver;
    private final LruCache<String, View> viewCache;
    private int position;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        this.context = context.getApplicationContext();
        resolver = new ResourceHelper(context);
        this.position = position;
        this.viewCache = new LruCache<>(50);
        // With attachToRoot false, parent supplies the layout params, but adding the row to the
        // list is left to the list itself.
        this.rootView = LayoutInflater.from(this.context).inflate(layoutId, parent, false);
        rootView.setTag(this);
    }

    public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(context, parent, layoutId, position);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.position = position;
        }
        return holder;
    }

    public View getRootView() {
        return rootView;
    }

    public <T extends View> T findView(String name) {
        View v = viewCache.get(name);
        if (v == null) {
            int id = getResId(name);
            // A name with no matching view gives null, which is returned and not cached.
            v = rootView.findViewById(id);
            if (v != null) viewCache.put(name, v);
        }
        return (T) v;
    }

    public int getPosition() {
        return position;
    }

    public int getResId(String name) {
        return resolver.getResourceId(name);
    }

    public Context getContext() {
        return context;
    }
}
