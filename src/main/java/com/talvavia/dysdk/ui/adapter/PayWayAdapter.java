/*
 * Lays out pay-way tiles in two columns. Each bind sets the icon from the item's resource name and
 * sizes the tile from the screen's short or long side, depending on orientation. It then aligns
 * the tile to one edge of its cell by position. The last computed tile width is kept so
 * getItemWidth can report the width of a two-column row.
 */
package com.talvavia.dysdk.ui.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvavia.dysdk.common.ui.adapter.BaseListAdapter;
import com.talvavia.dysdk.common.ui.adapter.ViewHolder;
import com.talvavia.dysdk.entity.PayWay;

import java.util.List;

public class PayWayAdapter extends BaseListAdapter<PayWay> {

    /**
     * Pixel gap between a tile and the outer edge of its cell.
     */
    private final int margin = 20;

    private int itemWidth;

    private int itemHeight;

    public PayWayAdapter(Context context, List<PayWay> list) {
        super(context, list, "shunbdy_sdk_item_payway");
    }

    public int getItemWidth() {
        // Example: in landscape with a 1920-pixel long side, itemWidth is 441, so this returns
        // (441 + 20) × 2 = 922. Before any bind, itemWidth is 0 and the result is 40.
        return (itemWidth+margin)*2;
    }

    @Override
    public void bindView(ViewHolder holder, PayWay data) {
        ImageView icon = holder.findView("shunbdy_sdk_payway_gridview_item_iview_icon");
        icon.setImageResource(getResId(data.getIconResName()));

        int viewWidth;
        // resources, screenShortSide and screenLongSide come from BaseListAdapter. For example, a
        // 1080 short side in portrait gives 432.
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            viewWidth = (int) (screenShortSide*0.4f);
        } else {
            viewWidth = (int) (screenLongSide*0.23f);
        }
        itemWidth = viewWidth;
        // Height is 63% of width; for example, 441 gives 277 after truncation.
        itemHeight = (int) (itemWidth*0.63f);

        View clayout = holder.getRootView().findViewById(getResId("shunbdy_sdk_payway_gridview_item_clayout"));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clayout.getLayoutParams();
        params.width = viewWidth;
        params.height = itemHeight;

        // A reused view keeps the rule from its earlier position, so both rules are cleared first;
        // otherwise a tile could align to both edges.
        params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);

        params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // two columns: even positions hug the right edge, odd ones the left
        if (holder.getPosition() % 2 == 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.leftMargin = 0;
            params.rightMargin = margin;
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = margin;
            params.rightMargin = 0;
        }

        // The params object was changed in place, so a new layout pass is requested to apply the
        // new size and alignment.
        clayout.requestLayout();
    }
}
