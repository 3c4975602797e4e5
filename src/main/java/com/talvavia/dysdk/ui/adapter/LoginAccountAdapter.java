/*
 * Lists saved accounts, one row each with a name and a delete button. Each row's background
 * depends on its position, so the rows join into one group: top, middle and bottom pieces for
 * several rows, one single piece for a lone row. Delete clicks go to an optional listener with the
 * row position, read from a tag refreshed on every bind.
 */
package com.talvavia.dysdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvavia.dysdk.common.ui.adapter.BaseListAdapter;
import com.talvavia.dysdk.common.ui.adapter.ViewHolder;
import com.talvavia.dysdk.data.entity.AccountEntity;

import java.util.List;

public class LoginAccountAdapter extends BaseListAdapter<AccountEntity> {

    /**
     * These initializers run after the BaseListAdapter constructor returns, so getResId can use
     * whatever that constructor set up.
     */
    private int topBackground = getResId("shunbdysdk_choice_account_item_top");

    private int middleBackground = getResId("shunbdysdk_choice_account_item_middle");

    private int bottomBackground = getResId("shunbdysdk_choice_account_item_bottom");

    private int singleBackground = getResId("shunbdysdk_choice_account_item_1");

    private OnDeleteListener deleteListener;

    public LoginAccountAdapter(Context context, List<AccountEntity> list) {
        super(context, list, "shunbdysdk_list_item_login_account");
    }

    @Override
    protected void onHolderCreated(ViewHolder holder) {
        super.onHolderCreated(holder);
        // The click listener is attached once per holder, not on every bind. It reads the position
        // from the view tag at click time, so a reused row reports its current position.
        holder.findView("shunbdy_sdk_list_item_login_account_view_delete").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener!=null) {
                    // The cast unboxes the Integer tag that bindView set; a tag that was never set
                    // would throw here.
                    deleteListener.onDeleteClick(v, (int) v.getTag());
                }
            }
        
        
        });
    }

    @Override
    public void bindView(ViewHolder holder, AccountEntity data) {
        TextView tviewName = holder.findView("shunbdy_sdk_list_item_login_account_tview_name");
        tviewName.setText(data.getUsername());

        // Refreshing the tag on every bind keeps the delete position right after rows are reused.
        holder.findView("shunbdy_sdk_list_item_login_account_view_delete")
                .setTag(holder.getPosition());

        TextView tviewLine = holder.findView("shunbdy_sdk_list_item_login_account_tview_line");
        // Example with 3 rows: position 0 gets top with the divider, 1 gets middle with the
        // divider, and 2 gets bottom without it. With 1 row it gets single and no divider.
        if (getCount() > 1) {
            if (holder.getPosition() == 0) {
                holder.getRootView().setBackgroundResource(topBackground);
                tviewLine.setVisibility(View.VISIBLE);
            } else if (holder.getPosition() == getCount() - 1) {
                holder.getRootView().setBackgroundResource(bottomBackground);
                tviewLine.setVisibility(View.GONE);
            } else {
                holder.getRootView().setBackgroundResource(middleBackground);
                tviewLine.setVisibility(View.VISIBLE);
            }
        } else {
            holder.getRootView().setBackgroundResource(singleBackground);
            tviewLine.setVisibility(View.GONE);
        }
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    public interface OnDeleteListener {

        void onDeleteClick(View view, int position);
    }
}
