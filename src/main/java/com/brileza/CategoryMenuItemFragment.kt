/*
 * Shows one category's menu items and acts as the adapter's OnToggleClick. Each switch or delete
 * tap, together with the Row callback the adapter supplies, goes to the host activity's
 * enableDisableMenuToggle or deleteMenuItem. That Row is what later redraws or removes the
 * affected row in the shared list.
 */
package com.brileza

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.adapter.CategoryMenuItemAdapter
import com.modal.categorymenu.MenuItem
import com.lanretro.CategoryMenuActivity
import com.lanretro.R
import java.util.ArrayList

/**
 * Must be hosted by CategoryMenuActivity, because both click callbacks cast activity to it.
 */
class CategoryMenuItemFragment(val menuItems: ArrayList<MenuItem>, val categoryname: String,
                               var isEnable: Boolean
) : Fragment(),
    CategoryMenuItemAdapter.OnToggleClick {

    // The system recreates the fragment through this constructor after rotation or process
    // restore. Such a page holds no items, and CategoryMenuActivity replaces it once the menu loads.
    constructor() : this(ArrayList(), "", false)

    /**
     * lateinit because the adapter needs a context, which exists only from onCreateView on.
     * Reading it earlier throws, which getAdapter avoids.
     */
    private lateinit var adapter: CategoryMenuItemAdapter
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
       // attachToRoot is false because the fragment manager adds the returned view to the
       // container.
       var  view=inflater.inflate(R.layout.fragment_menu_item, container, false)
        // isEnable is read only once here, so changing it later does not reach an adapter that
        // already exists. A new adapter is built each time the view is recreated.
        adapter = CategoryMenuItemAdapter(menuItems, requireContext(), this,categoryname,isEnable)

        view.findViewById<RecyclerView>(R.id.rvMenuList).layoutManager = LinearLayoutManager(requireContext())
        view.findViewById<RecyclerView>(R.id.rvMenuList).adapter = adapter
        return view
    }

    // Returns null until onCreateView has created the adapter
    fun getAdapter(): CategoryMenuItemAdapter? {
        // isInitialized checks the lateinit field without throwing.
        if (this::adapter.isInitialized) {
            return adapter
        }
        return null
    }

    /**
     * Only the item id and the callback carry data here. The other three arguments are always -1,
     * null and -1.
     */
    override fun onClick(itemid: String?,onToggleClick: CategoryMenuItemAdapter.OnToggleClick?) {
        (activity as CategoryMenuActivity).enableDisableMenuToggle(itemid,onToggleClick,-1,null,-1)
    }

    /**
     * The Row passed along is what removes the item from the shared list and the screen
     * afterwards.
     */
    override fun onClickDelete(itemid: String?, onToggleClick: CategoryMenuItemAdapter.OnToggleClick?) {
        (activity as CategoryMenuActivity).deleteMenuItem(itemid,onToggleClick)
    }
}
