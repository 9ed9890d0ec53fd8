/*
 * Hosts a group-detail fragment built from the launching intent's extras, and offers two companion
 * helpers that other screens use to draw member avatars. onCreate inflates the layout, makes the
 * toolbar's navigation button close the activity, and adds the fragment only on a fresh start.
 * fillMembersList fills a strip with up to SHOWN_AVATARS avatars, and displayAvatar loads each one
 * with Glide into the view it is given.
 */
package com.vallenor.library

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.vallenor.library.databinding.GroupDetailBinding
import com.vallenor.library.databinding.GroupListMembersListBinding
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.peoplegroups.OtherGroupDetailFragment
import com.vallenor.library.util.ThemeHelper
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Shows one people group (the extras name the church, the groups area and the group).
 */
class PeopleGroupDetailsActivity : LibAbstractActivity<LibApplication>(), LibAbstractActivity.PortraitOnlyActivity {

    private lateinit var binding: GroupDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GroupDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener { finish() }
        // The transaction is skipped when state is restored, because the fragment manager brings
        // the earlier fragment back itself and a second one would be stacked over it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.content, OtherGroupDetailFragment.getInstance(intent.extras))
                .commit()
        }
    }

    companion object {
        private val TAG = PeopleGroupDetailsActivity::class.java.simpleName
        private const val DEBUG = false
        private const val SHOWN_AVATARS = 4

        /** The first members' avatars in the strip, and the count. */
        @JvmStatic
        fun fillMembersList(fragment: Fragment, binding: GroupListMembersListBinding, group: PeopleGroup) {
            val container = binding.membersContainer
            // Clearing first lets this run again for a changed group without adding avatars after
            // the earlier ones.
            container.removeAllViews()
            // 28 dp is converted to pixels for each avatar's width and height; it matches the 28f
            // passed to displayAvatar, so Glide decodes at the size shown.
            val size = ThemeHelper.dipToPixels(28f).toInt()
            // Members come in getOrderedByOnlineMembers order, and take keeps at most four of
            // them; a group with fewer members shows only those.
            for (member in group.getOrderedByOnlineMembers().take(SHOWN_AVATARS)) {
                val avatar = CircleImageView(fragment.requireContext())
                container.addView(avatar, size, size)
                displayAvatar(fragment, avatar, member, 28f)
            }
            // The count covers every member, not only the avatars shown: a group of 10 shows 4
            // avatars and the text "10".
            binding.membersCount.text = group.members.size.toString()
        }

        /** The member's picture, or a plain circle when there is none. */
        @JvmStatic
        fun displayAvatar(fragment: Fragment, view: ImageView, member: PeopleGroupMember, sizeDp: Float) {
            val size = ThemeHelper.dipToPixels(sizeDp).toInt()
            // When avatarURL is null, the drawable resource id is loaded in its place, and the
            // placeholder shows until either load ends.
            Glide.with(fragment)
                .load(member.avatarURL ?: R.drawable.ripple_oval_16dp_selected)
                .override(size, size)
                .placeholder(R.drawable.ripple_oval_16dp)
                .into(view)
            view.contentDescription = member.fullName
        }
    }
}
