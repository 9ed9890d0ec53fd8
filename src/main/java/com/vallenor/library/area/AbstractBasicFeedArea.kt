package com.vallenor.library.area

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.fragment.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Entry
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.ListResult
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.IndexedList
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.StringUtils
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.guava.asListenableFuture
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import org.w3c.dom.Element
import java.lang.ref.WeakReference
import java.lang.reflect.ParameterizedType
import java.util.Date

/**
 * Abstract FeedArea derived from AbstractArea
 * Handles the loading of and displaying the feed Data in responses
 *
 * @param any type of the derived [Entry]
 */
@Suppress("MemberVisibilityCanBePrivate", "unused")
abstract class AbstractBasicFeedArea<I : Entry>(church: Church, type: String, id: String, feedURL: String?) :
    AbstractArea(church, type, id) {
	companion object {
		private val TAG = AbstractBasicFeedArea::class.java.simpleName
		private const val DEBUG = false
	}
	
	// ===========================================================================
	//  Members
	// ===========================================================================
	
	/** url of the feed to load the entries from */
	var feedURL: String? = feedURL
		private set
	
	/** current known Entries */
	open val entries = IndexedList<I>()
	
	/**
	 * A background status for the network.
	 * Can be used to display progress bar is pull-to-refresh
	 */
	val networkStatusLiveData = MutableLiveData<NetworkState.Status>()
	
	/**
	 * Livedata of the current List of loaded [Entry]s
	 */
	val entriesLiveData = MutableLiveData<List<I>>()
	
	/** switch to show Thumbnails for every Item in list views (overview fragments) */
	var isShowThumbnails = false
		private set
	
	/** true while a load of the feed data is running */
	var isLoading: Boolean = false
		private set
	
	/** held by the running initial load, so a second one waits for it to end */
	private val loadMutex = Mutex()
	
	/**
	 * Set a new feed url to the feedarea
	 *
	 * @param newFeedURL to load or display
	 */
	open fun setFeedURL(newFeedURL: String) {
		// if the newFeedURL are the same ignore other call the update method!!!
		if (StringUtils.isBlank(feedURL) || !StringUtils.equals(feedURL, newFeedURL)) {
			// Only a changed or first URL clears the entries, so repeating the same URL keeps
			// loaded data.
			feedURL = newFeedURL
			// drop the entries of the previous feed
			clearEntries()
		}
	}
	
	// ===========================================================================
	//  Read Config File Methods
	// ===========================================================================
	
	/**
	 * initialize new FeedArea by Church-XML Element
	 * Methode is called to initialize the settings
	 *
	 * @param e Element from Church-XML with the description of the new area
	 */
	override fun initFromXML(e: Element) {
		super.initFromXML(e)
		run {
			var tmpFeedURL = e.getAttribute("url")
			if (StringUtils.isNotBlank(tmpFeedURL)) {
				// Every "{id}" placeholder in the configured URL is replaced with the church id.
				tmpFeedURL = tmpFeedURL.replace("{id}", church.id)
				// apply the church specific feed url
				setFeedURL(tmpFeedURL)
			}
		}
		
		// Only a case-insensitive "true" enables thumbnails; any other value leaves them off.
		isShowThumbnails = e.getAttribute("showThumbnails").toBoolean()
	}
	
	/**
	 * check if the internal entries are empty
	 * @return true if are empty
	 */
	val isEntriesEmpty: Boolean get() = entries.isEmpty()
	
	/** returns true if loaded */
	val isLoaded: Boolean get() = entries.isLoaded
	
	// ===========================================================================
	//  Change Feed entries methods
	// ===========================================================================
	
	/** remove all entries to release the memory */
	open fun clearEntries() {
		entries.clear()
		// Resetting the flag lets a new load start for the replacement feed.
		isLoading = false
		// Observers receive the entries list object itself rather than a snapshot, so here they
		// see it empty.
		entriesLiveData.postValue(entries)
	}
	
	/**
	 * Replaces current data within [IndexedList] with [newData].
	 */
	protected open fun replaceEntries(newData: ListResult<out I>) {
		entries.setAll(newData)
	}
	
	/**
	 * Append new data to [IndexedList]
	 */
	protected open fun addNewEntries(newData: ListResult<out I>) {
		entries.addAll(newData)
	}
	
	@Suppress("SameParameterValue")
	protected fun setLoading(isLoading: Boolean) {
		// The explicit receiver is needed because the parameter shadows the property.
		this.isLoading = isLoading
	}
	
	// ===========================================================================
	//  Entry Methods
	// ===========================================================================
	
	/**
	 * returns the entry at the index. Returns NULL if the index is out of range
	 */
	fun getEntryAt(index: Int): I? {
		// Indexes at or past the end return null.
		return if (entries.size > index) entries[index] else null
	}
	
	/**
	 * returns the entry with the given id. Returns NULL if not found
	 */
	fun getEntryById(id: String): I? {
		return entries.getById(id)
	}
	
	/** counts the Entries of this feed area */
	fun getEntriesCount(): Int {
		return entries.size
	}
	
	/**
	 * update an existing items within the current FeedArea.
	 * @param entry updated object
	 * @return true if existed and was updated successfully
	 */
	protected open fun updateEntry(entry: I?): Boolean {
		return if (entry != null) {
			if (entries.contains(entry)) {
				val pos = entries.indexOf(entry)
				// indexOf matches by equality, so an updated object equal to the stored one takes
				// its slot.
				entries[pos] = entry
				entriesLiveData.postValue(entries)
				true
			} else
				false
		} else
			false
	}
	
	/**
	 * get the last update timestamp from feed data
	 */
	val lastUpdate: Date? get() = entries.lastUpdate
	
	// ===========================================================================
	//  Background Data Loading Methods
	// ===========================================================================
	
	abstract val repository: FeedRepository<AbstractBasicFeedArea<I>, I>
	
	/**
	 * trigger the loading of the data
	 */
	fun loadEntriesAsync() {
		// The load runs on IO; its status is delivered only through networkStatusLiveData.
		CoroutineScope(Dispatchers.Main).launch {
			withContext(Dispatchers.IO) {
				loadInitial()
			}
		}
	}

	/**
	 * Internal load the new entries from the Endpoint URLs
	 */
	@Suppress("BlockingMethodInNonBlockingContext")
	open suspend fun loadInitial() : NetworkState.Status {
		// Starts from the last posted status. In the already-loaded branch that value is reposted
		// and returned, so the !! requires that some status was posted before.
		var result: NetworkState.Status?   = networkStatusLiveData.value
		// Start initial load for the data if not already loaded
		if (!isLoaded) {
			// A load already running ends first, so two never change the entries at once.
			loadMutex.lock()
			try {
				// triger loading flag
				setLoading(true)
				// test if device is online
				if (DeviceUtil.isOnline(application)) {
					// inform the UI to display the running progress
					result = NetworkState.Status.RUNNING
					networkStatusLiveData.postValue(result)

					// The first lambda handles a failed load and the second a successful one. A
					// success leaves the result at RUNNING, which the finally block turns into
					// SUCCESS.
					repository.loadInitial(this@AbstractBasicFeedArea, entries.lastUpdate).fold( {
							result = NetworkState.Status.FAILED
						}, { data: ListResult<I> ->
							// start UI refresh for the new Entries
							if (entries.lastUpdate != data.lastUpdated) {
								replaceEntries(data);
							}
							// inform the Views that the new Data are available
							entriesLiveData.postValue(entries);
						});
				} else {
					result = NetworkState.Status.NO_CONNECTION
				}
			} catch (ex: Exception) {
				// exception occurred
				result = NetworkState.Status.FAILED
			} finally {
				// release loading flag to allow additional loading calls
				setLoading(false)
				loadMutex.unlock()
				// unhook the initial state
				if (result == NetworkState.Status.RUNNING) {
					// RUNNING means no failure was recorded, so the load counts as successful.
					result = NetworkState.Status.SUCCESS
				}
				// inform the UI
				networkStatusLiveData.postValue(result!!)
			}
		} else
			// inform the UI
			networkStatusLiveData.postValue(result!!)
		return result !!
	}

	fun loadInitialAsync() : ListenableFuture<NetworkState.Status> {
		// This wraps loadInitial in a ListenableFuture for Guava-style callers; the future
		// completes with the final status.
		return GlobalScope.async {
			loadInitial()
		}.asListenableFuture()
	}

	/**
	 * Internal load the new additional entries from the Endpoint URLs
	 */
	@Suppress("BlockingMethodInNonBlockingContext")
	open suspend fun loadPage(page: Int) : NetworkState.Status {
		// Every branch and the catch assign a status before the finally runs, so the !! checks
		// below hold.
		var result: NetworkState.Status? = null
		val networkState = networkStatusLiveData.value
		try {
			// triger loading flag
			setLoading(true)
			// test if device is online
			if (DeviceUtil.isOnline(application)) {
				// inform the UI to display the running progress
				result = NetworkState.Status.RUNNING
				networkStatusLiveData.postValue(result)

				// New pages are appended rather than replacing the list; the page number is passed
				// through to the repository unchanged.
				repository.loadPage(this@AbstractBasicFeedArea, page).fold({
					result = NetworkState.Status.FAILED
				}, { data: ListResult<I> ->
					// start UI refresh for the new Entries
					addNewEntries(data);
					// inform the Views that the new Data are available
					entriesLiveData.postValue(entries);
				});
			} else {
				result = NetworkState.Status.NO_CONNECTION
			}
		} catch (ex: Exception) {
			// inform the application - something went wrong
			result = NetworkState.Status.FAILED
		} finally {
			// release loading flag to allow additional loading calls
			setLoading(false)
			// unhook the initial state
			if (result == NetworkState.Status.RUNNING) {
				result = NetworkState.Status.SUCCESS
			}
			// inform the ui
			networkStatusLiveData.postValue(result !!)
		}
		return result !!
	}
	
	// ===========================================================================
	//  Interation with the Fragements or Activities
	// ===========================================================================
	
	/**
	 * Get the Entry by its id and show the details in an selected activity with a given fragment.
	 * If the provided Entity-Type is not included in this Area then a Warning is written in logcat
	 *
	 * @param activity to execute the data within
	 * @param entry to show the content for
	 */
	open fun <I2: Entry, T: LibAbstractActivity<LibApplication>> showEntry(
		activity: T,
		entry: I2?
	) {
		// check if the used entry is from this area
		val parameterizedType = this.javaClass.genericSuperclass as ParameterizedType
		// This works only when the concrete subclass directly extends this class with a plain
		// class as its first type argument; otherwise one of the two casts throws.
		val entryClass = parameterizedType.actualTypeArguments[0] as Class<*>
		
		if (entry != null && entryClass.isInstance(entry)) {
			// is the area data are loaded startup the fragement loading actions
			if (!isLoaded) {
				// have to load before we can show the details
				CoroutineScope(Dispatchers.Main).launch {
					// After loading, this re-enters showEntry with the entry looked up by id, so
					// the loaded branch below can run.
					loadEntryForShow(activity, this@AbstractBasicFeedArea, entry as I)
				}
			} else {
				// start the active method for show the entry
				this.activateEntry(activity, entry as I, entry.arguments ?: Bundle())
			}
		} else {
			Log.w(TAG,
				this.javaClass.simpleName + ".showEntry() called with NULL entry!!."
			)
		}
	}
	
	/**
	 * Async execute the loadEntryForShow() method to force loading before calling the selectEntry()
	 * for the area
	 *
	 * @param activity to execute the data within
	 * @param area to reference
	 * @param entry to show the content for
	 */
	@Suppress("BlockingMethodInNonBlockingContext")
	private suspend fun <T: LibAbstractActivity<LibApplication>> loadEntryForShow(
		activity: T,
		area: AbstractBasicFeedArea<I>,
		entry: I
	) {
		// The weak reference keeps a slow load from holding the activity alive; it is read again
		// and checked on the main thread before use.
		val activityReference = WeakReference(activity)
		withContext(Dispatchers.IO) {
			try {
				// Try to load during asynchronous job and startup activity later
				if (!area.isLoaded) {
					area.loadInitial()
				}

				// An id that is not in the loaded feed gives null, and showEntry then logs a
				// warning instead of showing anything.
				val loadedEntry = area.getEntryById(entry.id)
				withContext(Dispatchers.Main) {
					// check if the activity from weak reference was not destroyed!
					val currentActivity = activityReference.get()
					if (AbstractFragment.isLiveActivity(currentActivity)) {
						// set entry if the fragment can receive entry data
						area.showEntry(
							currentActivity !!,
							loadedEntry
						)
					}
				}
			} catch (ex: Exception) {
				// loading failed, the entry is not shown
			}
		}
	}


	// ///////////////////////////////////////////////////////////////////////////
	// Activate the Entry data in target activity
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * Executes the selectAreaItem method from the ChurchActivity
	 * to change the Fragment Container within the Location
	 *
	 * @param activity to execute the data within
	 * @param entry to show the content for
	 * @param fragmentArguments arguments for the fragment
	 */
	protected open fun <T: LibAbstractActivity<LibApplication>> activateEntry(
		activity: T,
		entry: I?,
		fragmentArguments: Bundle?
	) {
		// Only a ChurchActivity can host the area item; any other activity just logs.
		if (activity is ChurchActivity) {
			// trigger the selectAreaItem() method from current activity
			// and show a Fragment which is configured within the area for this kind of Entry
			activity.selectAreaItem(this, entry, fragmentArguments)
		} else {
			// show a warning if the activity is no ChurchActivity
			Log.w(TAG,
				this.javaClass.simpleName + ".activateEntry() called with activity class "
						+ activity.javaClass.simpleName)
		}
	}

}
/* end of class AbstractBasicFeedArea */
