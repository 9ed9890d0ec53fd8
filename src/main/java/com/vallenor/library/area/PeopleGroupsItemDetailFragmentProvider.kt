package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.peoplegroups.OtherGroupDetailFragment

/** The detail fragment of a group, for the group named in the arguments. */
class PeopleGroupsItemDetailFragmentProvider(private val args: Bundle?) : AbstractArea.FragmentProviderArea<OtherGroupDetailFragment> {
    override fun getFragment(): OtherGroupDetailFragment = OtherGroupDetailFragment.getInstance(args)
}
