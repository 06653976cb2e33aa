/*
 * Lists nine fixed save slots in a RecyclerView, filling each one from the BoardData whose slotId
 * equals its position or showing it as empty. A click goes through the holder's onClick, which
 * tags the clicked view with the slot index in save mode, or with the slot's BoardData (null for
 * an empty slot) in load mode. It then forwards the view to the listener set by
 * setOnSlotClickListener, which must read the tag to act. isSave is fixed at construction, so one
 * adapter serves only one mode.
 */
package com.landenor.mypixeleditor.save

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.landenor.mypixeleditor.R
import com.landenor.mypixeleditor.database.entity.BoardData

class SaveLoadAdapter(private val context: Context, private val savedDataList: List<BoardData>, private val isSave: Boolean) : RecyclerView.Adapter<SaveLoadAdapter.SaveLoadItemHolder>() {
    /**
     * Optional; without it a click only sets the tag and nothing else happens.
     */
    private var onItemClickListener: View.OnClickListener? = null

    inner class SaveLoadItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val pixelImage: ImageView
        val viewEmpty: View
        val savedDate: TextView
        val boardSize: TextView

        init {
            pixelImage = itemView.findViewById(R.id.img_pixel)
            viewEmpty = itemView.findViewById(R.id.view_empty)
            savedDate = itemView.findViewById(R.id.txt_saved_date)
            boardSize = itemView.findViewById(R.id.txt_board_size)

            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            val pos = adapterPosition
            // A position can be NO_POSITION briefly after the data changes and before layout
            // catches up, so the click is dropped rather than tagging a wrong slot.
            if (pos == RecyclerView.NO_POSITION) {
                return
            }

            // Saving passes the slot index; loading passes the stored board (or null for an empty slot)
            if (this@SaveLoadAdapter.isSave) {
                // The tag is the zero-based Int position, so tapping the third slot tags 2.
                view.setTag(pos)
            } else {
                val boardData = this@SaveLoadAdapter.getBoardDataFromPosition(pos)
                view.setTag(boardData)
            }

            if (this@SaveLoadAdapter.onItemClickListener != null) {
                this@SaveLoadAdapter.onItemClickListener!!.onClick(view)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SaveLoadItemHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.cell_save_load_slot, parent, false)
        return SaveLoadItemHolder(v)
    }

    override fun onBindViewHolder(holder: SaveLoadItemHolder, position: Int) {
        // The zero-based position is matched against slotId, so slotId 3 fills the fourth cell.
        val boardData = getBoardDataFromPosition(position)

        if (boardData == null) {
            holder.pixelImage.visibility = View.INVISIBLE
            holder.viewEmpty.visibility = View.VISIBLE
            // The label is one-based: the cell at position 0 shows the number 1.
            holder.boardSize.text = context.getString(R.string.num, position + 1)
            holder.savedDate.text = context.getString(R.string.empty_slot2)
        } else {
            // The thumbnail is decoded from disk on every bind, and filtering is turned off so
            // scaled-up pixels stay sharp instead of blurring.
            val drawable = BitmapDrawable(context.resources, BitmapFactory.decodeFile(boardData.thumbPath))
            drawable.isFilterBitmap = false

            holder.pixelImage.visibility = View.VISIBLE
            holder.viewEmpty.visibility = View.INVISIBLE
            holder.pixelImage.setImageDrawable(drawable)
            holder.pixelImage.requestLayout()
            holder.boardSize.text = context.getString(R.string.size_x_y, boardData.width, boardData.height)
            holder.savedDate.text = boardData.saveDtm
        }
    }

    fun setOnSlotClickListener(listener: View.OnClickListener) {
        onItemClickListener = listener
    }

    private fun getBoardDataFromPosition(position: Int): BoardData? {
        for (data in this.savedDataList) {
            // A linear scan where the first match wins if slotIds repeat, and entries with slotIds
            // outside 0 to 8 are never shown.
            if (data.slotId == position.toLong()) {
                return data
            }
        }
        return null
    }

    // Fixed number of save slots
    override fun getItemCount(): Int {
        // Always nine cells, positions 0 to 8, whatever the size of savedDataList.
        return 9
    }

}
