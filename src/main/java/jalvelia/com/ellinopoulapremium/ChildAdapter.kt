/*
 * Shows a list of Child items in a RecyclerView, one ChildLayoutBinding per row, and reports taps
 * back to the caller. Each holder fills in the nickname and a picture chosen by gender. Both the
 * whole row and its select button call the same listener with that row's child.
 */
package jalvelia.com.ellinopoulapremium

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import jalvelia.com.ellinopoulapremium.data.model.Child
import jalvelia.com.ellinopoulapremium.databinding.ChildLayoutBinding

class ChildAdapter(private val childList: List<Child>, private val listener: (Child) -> Unit) :
    RecyclerView.Adapter<ChildAdapter.ChildHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChildAdapter.ChildHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ChildLayoutBinding.inflate(layoutInflater, parent, false)
        return ChildHolder(binding)
    }

    override fun onBindViewHolder(holder: ChildAdapter.ChildHolder, position: Int) {
        holder.bind(childList[position], listener)
    }

    override fun getItemCount(): Int = childList.size

    class ChildHolder(private val binding: ChildLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(child: Child, listener: (Child) -> Unit) {
            binding.apply {
                name.text = child.nickname
                // Only the exact string "MALE" picks the boy image; any other gender value,
                // including lowercase or blank, gets the girl image.
                if (child.gender == "MALE")
                    childImage.setImageResource(R.drawable.boy)
                else
                    childImage.setImageResource(R.drawable.girl)

                root.setOnClickListener {
                    listener(child)
                }
                btnChildSelect.setOnClickListener {
                    listener(child)
                }
            }
        }
    }
}
