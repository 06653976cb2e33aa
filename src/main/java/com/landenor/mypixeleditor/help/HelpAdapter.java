/*
 * Shows help entries in a RecyclerView, with one inflated row per entry and only its title bound.
 * Each row's holder listens for taps and forwards the row position to the supplied
 * AdapterView.OnItemClickListener, passing null as the parent. The caller can then look the entry
 * up with getItem.
 */
package com.landenor.mypixeleditor.help;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.landenor.mypixeleditor.R;

import java.util.List;

public class HelpAdapter
    extends RecyclerView.Adapter<HelpAdapter.HelpItemHolder>
{
    /**
     * Receives row taps. It may be null, in which case taps are ignored.
     */
    private final AdapterView.OnItemClickListener onItemClickListener;
    private final List<HelpItem>      listHelpItems;
    public HelpAdapter(
        AdapterView.OnItemClickListener onItemClickListener,
        List<HelpItem>      listHelpItems)
    {
        this.onItemClickListener = onItemClickListener;
        this.listHelpItems = listHelpItems;
    }

    @NonNull
    @Override
    public HelpItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_help, parent, false);
        return new HelpItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HelpItemHolder holder, int position)
    {
        // Only the title is shown; the entry's url is never bound to the row.
        String helpItemTitle = listHelpItems.get(position).title;
        holder.helpTitleView.setText(helpItemTitle);
    }

    @Override
    public int getItemCount()
    {
        return listHelpItems.size();
    }

    /**
     * Returns null rather than throwing when the list is absent or the position is at or past its
     * end. For example, position 3 on a 3-item list returns null.
     */
    public HelpItem getItem(int position)
    {
        if (listHelpItems == null)
        {
            return null;
        }
        if (position >= listHelpItems.size())
        {
            return null;
        }
        return listHelpItems.get(position);
    }

    class HelpItemHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener
    {
        final TextView helpTitleView;

        HelpItemHolder(@NonNull View itemView)
        {
            super(itemView);
            helpTitleView = itemView.findViewById(R.id.txt_help_title);
            // The holder itself is the click listener, so each row reports its own position.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // The adapter position is NO_POSITION while the row is being removed or rebound, so
            // the tap is dropped instead of reporting a stale index.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
            {
                return;
            }
            if (onItemClickListener != null)
            {
                // The view id fills the id argument, and null stands in for the parent
                // AdapterView.
                onItemClickListener.onItemClick(null, v, position, v.getId());
            }
        }
    }
}
