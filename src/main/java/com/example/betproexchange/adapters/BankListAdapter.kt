/*
 * Backs a spinner of banks where each entry pairs a display name with a drawable resource id. The
 * closed view and every drop-down row are built by one shared method from the spinner_item layout,
 * which reuses the row passed in when there is one.
 */
package com.example.betproexchange.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.example.betproexchange.R

class BankListAdapter(
    private val context: Context,
    private val bankList: List<Pair<String, Int>>
) : ArrayAdapter<Pair<String, Int>>(context, R.layout.spinner_item, bankList) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createView(position, convertView, parent)
    }
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createView(position, convertView, parent)
    }
    private fun createView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reusing convertView means a recycled row only has its text and icon overwritten, so it
        // must have come from the same spinner_item layout.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false)
        val tvName = view.findViewById<TextView>(R.id.tvSpinnerItem)
        val ivIcon = view.findViewById<ImageView>(R.id.ivSpinnerIcon)

        val item = getItem(position)
        // A null item shows an empty name and icon resource id 0.
        tvName.text = item?.first ?: ""
        ivIcon.setImageResource(item?.second ?: 0)
        return view
    }
}
