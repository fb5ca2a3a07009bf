/*
 * Supplies spinner rows for payment options. For the selected view and for each drop-down entry it
 * inflates a new spinner_item_with_icon row, setting the option's icon and its name in black text.
 */
package com.example.betproexchange.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.example.betproexchange.R

class PaymentMethodAdapter(
    private val context: Context,
    private val items: List<PaymentOption>
) : BaseAdapter() {

    override fun getCount(): Int = items.size
    override fun getItem(position: Int): Any = items[position]
    /**
     * The position doubles as the id, so an id stays tied to its item only while the list order is
     * unchanged.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        createItemView(position, parent)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        createItemView(position, parent)

    /**
     * convertView is ignored, so every call inflates a new view rather than recycling one.
     */
    private fun createItemView(position: Int, parent: ViewGroup): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.spinner_item_with_icon, parent, false)

        val icon: ImageView = view.findViewById(R.id.spinnerIcon)
        val name: TextView = view.findViewById(R.id.spinnerText)

        val item = items[position]
        icon.setImageResource(item.iconRes)
        name.text = item.name
        name.setTextColor(context.getColor(android.R.color.black))

        return view
    }
}
