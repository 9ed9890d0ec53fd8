/*
 * A feed area for church people groups that fetches groups through AppsGroupsRepository and keeps
 * the current user's joined-group list in line with group changes. Join, leave, update, leader
 * toggling and member removal each call the repository and, on success, pass the returned group to
 * updateEntry, which adjusts the user before deferring to the base feed. The ids of the user's own
 * join requests are cached until refreshGroups clears them, and loadGroupDetails uses them to mark
 * groups as pending. Requests from others wait in pendingJoinRequestsLiveData, which accepting or
 * declining trims locally.
 */
package com.vallenor.library.area

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import arrow.core.Either

import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.model.User
import com.vallenor.library.peoplegroups.AppsGroupsRepository
import com.vallenor.library.peoplegroups.GroupEventDTO
import com.vallenor.library.peoplegroups.GroupJoinRequestDTO
import com.vallenor.library.peoplegroups.GroupsFragment
import com.vallenor.library.peoplegroups.OtherGroupDetailFragment
import com.vallenor.library.peoplegroups.UpdateGroupDataDTO
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.thub.PeopleProfileRepository
import com.vallenor.library.util.NetworkState

class PeopleGroupsArea(church : Church, id :String) : AbstractFeedArea<PeopleGroup, GroupsFragment>(church, AREA_TYPE ,id,"")  , AbstractFeedArea.ItemDetailFragmentProvider<OtherGroupDetailFragment>{
    /**
     * Ids of groups the current user has asked to join; null means not yet fetched, so the next
     * loadMyRequestToJoin call fetches it, and refreshGroups sets it back to null.
     */
    private var myRequestToJoinIds: HashSet<String>? = null

    override fun getItemDetailFragmentProvider(args: Bundle?): FragmentProviderArea<OtherGroupDetailFragment> {
        return PeopleGroupsItemDetailFragmentProvider(args)
    }

    /**
     * The single AppsGroupsRepository object is cast to the generic feed type so the base class
     * can page through it, while each group-specific call casts it back.
     */
    override val repository: FeedRepository<AbstractBasicFeedArea<PeopleGroup>,  PeopleGroup> =
        AppsGroupsRepository as FeedRepository<AbstractBasicFeedArea<PeopleGroup>, PeopleGroup>
    /**
     * Starts as an empty list rather than null, so accept and decline can copy its value with !!
     * even before any refresh has run.
     */
    val pendingJoinRequestsLiveData = MutableLiveData<List<GroupJoinRequestDTO>>(listOf())

    init {
        title = "Groups"
        setFAIcon(0xf0c0)
    }

    override fun <T : LibAbstractActivity<LibApplication>> activateEntry(
        activity: T,
        group: PeopleGroup?,
        bundle: Bundle?
    ) {
        val myIntent = Intent(activity, PeopleGroupDetailsActivity::class.java)
        // The bundle must be non-null or this throws; the group argument is not used, so the
        // details activity gets only these extras.
        myIntent.putExtras(bundle!!)
        activity.startActivity(myIntent)
    }

    override fun getFragment(): GroupsFragment {
        return GroupsFragment.getInstance(arguments)
    }


    suspend fun loadGroups(){
        //we only load initial page here
        if(!isLoaded && !isLoading){
            loadInitial()
        }
    }

    override fun updateEntry(group: PeopleGroup?): Boolean {
        group?.let{
                currentGroup ->
            val currentUser = application.tHubUtils.user
            // With no user, the joined list is left alone, but super.updateEntry still runs below.
            if(currentUser!=null){
                val joinState: PeopleGroup.JOIN_STATE? = currentGroup.getJoinState()
                // JOINED adds the group to the user, NOT_JOINED removes it by id, and
                // PENDING_APPROVAL or any other state leaves the user's list unchanged.
                when (joinState) {

                    PeopleGroup.JOIN_STATE.JOINED -> {
                        currentUser.addJoinedGroup(User.JoinedGroup(currentGroup))
                    }

                    PeopleGroup.JOIN_STATE.NOT_JOINED -> {
                        currentUser.removeJoinedGroup(currentGroup.id)
                    }

                    else -> {}

                }
            }
        }
        return super.updateEntry(group)

    }

    suspend fun loadGroupDetails(group: PeopleGroup): Either<ErrorResult,PeopleGroup>{
        // A fully loaded group returns at once, with no fetch and no updateEntry call.
        if (group.isFullLoaded()) return Either.Right(group)

        // Fetched before the group so the pending state can be applied; after the first call it
        // comes from the cache.
        val requestToJoinIds: HashSet<String> = loadMyRequestToJoin()

        val result =(repository as AppsGroupsRepository).getGroup(group)

        if(result is Either.Right){
            result.value.isFullLoaded = true
            // The server's join state is overridden: a group with id "g1" and a request set of
            // {"g1"} is shown as pending, so updateEntry does not add it to the user's joined
            // list.
            if(requestToJoinIds.contains(group.id)) {
                result.value.joinState = PeopleGroup.JOIN_STATE.PENDING_APPROVAL
            }
            updateEntry(result.value)
        }
        return result
    }

    suspend fun refreshGroups(){
        // Entries and the request cache are cleared first, so the reload and later detail loads
        // fetch fresh data.
        networkStatusLiveData.postValue(NetworkState.Status.RUNNING)
        clearEntries()
        myRequestToJoinIds = null
        //profile has updated joined groups, so lets refresh profile  as well
        val profileResult = PeopleProfileRepository.retrieveProfile(false)

        // On failure, the user's joined groups stay as they were and the groups still reload; on
        // success a signed-in user is assumed.
        if(profileResult is Either.Right) {
            //lets just update what groups the user is in
            application.tHubUtils.user!!.copyJoinedGroups(profileResult.value)
        }
        loadGroups()
    }

    suspend fun loadMyRequestToJoin():HashSet<String> {
        // A cached set, even an empty one, is returned without a network call.
        myRequestToJoinIds?.let {
            return myRequestToJoinIds!!
        }
        //if not already loaded we load it otherwise we return what's there
        val data = HashSet<String>()
        // A Left result or a thrown exception leaves an empty set, which is still cached, so no
        // retry happens until refreshGroups clears it.
        try {

            val result = (repository as AppsGroupsRepository).
            getMyRequestsToJoinGroupsIds(church)

            when(result){
                is Either.Right ->{
                    data.addAll(result.value)
                }
                else -> {}
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        myRequestToJoinIds = data

        return myRequestToJoinIds!!
    }

    suspend fun joinGroup(group: PeopleGroup): Either<ErrorResult, PeopleGroup> {
        val result = (repository as AppsGroupsRepository).joinGroup(group)


        when (result) {
            is Either.Right ->{
                // A successful join of a private group is treated as a request awaiting approval,
                // so updateEntry does not add it to the user's joined groups yet.
                if (result.value.isPrivate) {
                    result.value.joinState = PeopleGroup.JOIN_STATE.PENDING_APPROVAL
                }
                updateEntry(result.value)
            }
            else -> {}
        }
        return result

    }

    suspend fun toggleLeader(group: PeopleGroup, member: PeopleGroupMember): Either<ErrorResult, PeopleGroup> {
        // Flips the member's role: a leader is demoted and any other member is promoted.
        val newValue = !group.isLeader(member)
        val result = (repository as AppsGroupsRepository).promoteLeader(group, member, newValue)
        when (result) {
            is Either.Right ->{
                updateEntry(result.value)
            }
            else -> {}
        }
        return result

    }

    suspend fun updateGroup(group: PeopleGroup, newData: UpdateGroupDataDTO):Either<ErrorResult,PeopleGroup> {
        val result = (repository as AppsGroupsRepository).updateGroup(group, newData)
        when (result) {
            is Either.Right ->{
                updateEntry(result.value)
            }
            else -> {}
        }
        return result

    }

    suspend fun leaveGroup(group: PeopleGroup): Either<ErrorResult, PeopleGroup> {
        val result = (repository as AppsGroupsRepository).leaveGroup(group)
        when (result) {
            is Either.Right ->{
                updateEntry(result.value)
            }
            else -> {}
        }
        return result
    }

    suspend fun getGroupEvents(group: PeopleGroup): Either<ErrorResult, List<GroupEventDTO>> {
        return (repository as AppsGroupsRepository).getGroupEvents(group)
    }

    suspend fun getGroupJoinRequests(): Either<ErrorResult, List<GroupJoinRequestDTO>> {
        return (repository as AppsGroupsRepository).getGroupPendingRequests(church)
    }

    suspend fun refreshPendingJoinRequests(): Either<ErrorResult, Boolean> {

        val result = getGroupJoinRequests()
        // Errors pass through unchanged; on success the list is posted and true is returned.
        return when (result) {
            is Either.Left -> Either.Left(result.value)
            is Either.Right -> {
                pendingJoinRequestsLiveData.postValue(result.value)

                Either.Right(true)
            }
        }
    }

    suspend fun acceptJoinRequest(group: PeopleGroup, requestId: String): Either<ErrorResult, Boolean> {
        val result = (repository as AppsGroupsRepository).acceptJoinRequest(group, requestId)

        when (result) {
            is Either.Right -> {
                // Works on a copy, removing only the first entry with that id; an unknown id
                // leaves the list as it was, though it is still posted.
                val currentList = ArrayList(pendingJoinRequestsLiveData.value!!)
                currentList.firstOrNull { it.id == requestId }?.let { currentList.remove(it) }
                pendingJoinRequestsLiveData.postValue(currentList)

            }
            else -> {}
        }
        return result

    }

    suspend fun declineJoinRequest(group: PeopleGroup, requestId: String): Either<ErrorResult, Boolean> {
        val result = (repository as AppsGroupsRepository).declineJoinRequest(group, requestId)

        when (result) {
            is Either.Right -> {
                // Same local trim as on accept, so a declined request disappears without
                // refetching.
                val currentList = ArrayList(pendingJoinRequestsLiveData.value!!)
                currentList.firstOrNull { it.id == requestId }?.let { currentList.remove(it) }
                pendingJoinRequestsLiveData.postValue(currentList)

            }

            else -> {}
        }
        return result

    }

    suspend fun removeMember(group: PeopleGroup, member: PeopleGroupMember): Either<ErrorResult, PeopleGroup> {
        val result = (repository as AppsGroupsRepository).removeMember(group, member)
        when (result) {
            is Either.Right -> {
                updateEntry(result.value)
            }
            else -> {}
        }
        return result
    }

    companion object {
        /**
         * Passed to the base constructor as this area's type.
         */
        const val AREA_TYPE : String = "peoplegroups"
        private val TAG = PeopleGroupsArea::class.java.simpleName
        private const val DEBUG = false
    }

}
