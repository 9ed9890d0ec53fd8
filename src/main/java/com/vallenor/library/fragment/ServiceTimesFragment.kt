/*
 * Shows a read-only list of service times for the current area, one row per service with a short
 * uppercase day, a title and a single time or a time range. onCreateView inflates the layout and
 * attaches the inner adapter, built from the owning activity and the area's services. The
 * adapter's getView reuses recycled rows through a holder kept in each row's tag. onStart logs the
 * area view to Stats each time the fragment starts.
 */
package com.vallenor.library.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.analytics.Stats
import com.vallenor.library.area.ServicesArea
import com.vallenor.library.model.Service

import java.util.Locale

class ServiceTimesFragment : AbstractFragment<ServicesArea, ChurchActivity?>() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_service_times, container, false)
        val listView = view.findViewById<ListView>(R.id.list)
        // Both owner and area must already be set when the view is created; area is dereferenced
        // here, and the adapter constructor forces the context and the service list to be
        // non-null.
        listView.adapter = ServiceAdapter(owner, R.layout.listitem_service, area!!.services)
        return view
    }



    override fun onStart() {
        super.onStart()
        Stats.logArea(church, area)
    }

    inner class ServiceAdapter(
            c: Context?,
            textViewResourceId: Int,
            private val services: List<Service>?
    ) :
            ArrayAdapter<Service>(c!!, textViewResourceId, services!!) {
        private val inflation: LayoutInflater = LayoutInflater.from(c)

        /* (non-Javadoc)
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val myHolder: MyHolder?
            var myView = convertView
            // A row is inflated and its TextViews looked up only when there is no recycled view;
            // recycled rows carry their holder in the tag, so no view lookup is repeated.
            if (myView == null) {
                myView = inflation.inflate(R.layout.listitem_service, parent, false)
                val day = myView!!.findViewById<TextView>(R.id.serviceDay)!!
                val title = myView.findViewById<TextView>(R.id.serviceTitle)!!
                val start = myView.findViewById<TextView>(R.id.serviceStart)!!

                myHolder = MyHolder(day, title, start)
                // The theme colour is applied only to newly inflated rows, because recycled rows
                // already have it.
                owner!!.themeHelper.setChurchThemeColor(myHolder.day)
                myView.tag = myHolder
            } else {
                myHolder = myView.tag as MyHolder
            }
            val item = services!![position]
            // The day is cut to its first three characters and uppercased with Locale.ROOT, so the
            // result does not depend on the device locale; for example "Sunday" becomes "SUN", and
            // a null day gives empty text.
            myHolder.day
                    .text = if (item.day != null) item.day?.substring(0, 3)?.uppercase(
                            Locale.ROOT
                        ) else ""
            myHolder.title.text = item.title
            // When start equals end only the start is shown; otherwise both are joined, for
            // example "9:00" and "10:30" give "9:00 - 10:30".
            val onlyOneService = item.start == item.end
            myHolder.start.text =
                    if (onlyOneService) item.start else java.lang.String.format(
                            "%1\$s - %2\$s",
                            item.start,
                            item.end
                    )
            return myView
        }

        /**
         * Every row reports itself as disabled, so the list rows cannot be selected or clicked.
         */
        override fun isEnabled(position: Int): Boolean {
            return false
        }
    }

    class MyHolder(
            val day: TextView,
            val title: TextView,
            val start: TextView
    )

    companion object {
        private const val DEBUG = false
        private val TAG = ServiceTimesFragment::class.java.simpleName
    }
}
