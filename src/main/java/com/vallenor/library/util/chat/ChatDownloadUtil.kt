/*
 * Downloads a URL into the public Downloads folder on a background thread and reports progress and
 * outcome with toasts. A shared downloading flag turns away overlapping calls. It is set on the
 * calling thread and cleared by a timer half a second after each attempt finishes, whether it
 * succeeded or failed. The bearer token is only sent after a 401 reply, and only when the link is
 * on the people server.
 */
package com.vallenor.library.util.chat

import android.content.Context
import android.os.Environment
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.vallenor.library.Config
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import java.io.DataOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Timer
import java.util.TimerTask

object ChatDownloadUtil {
    private fun showToast(activity: FragmentActivity, message: String) {
        Toast.makeText(activity.applicationContext, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Set on the caller's thread and cleared on a Timer thread, so it spans the whole download
     * plus the delay.
     */
    private var downloading = false

    /** Whether the link is on the people server, the one server that the bearer token goes to. */
    fun isPeopleServer(context: Context, url: String) =
        URL(url).host == URL(context.getString(R.string.people_api_url)).host

    fun downloadFile(activity: FragmentActivity, url: String) {
        if (downloading) {
            showToast(activity, "Please wait...")
            return
        } else {
            downloading = true
            showToast(activity, "Downloading...")
        }
        // Declared outside the thread so the finally block can disconnect whichever connection is
        // current, including the retry.
        var urlConnection: HttpURLConnection? = null
        val thread = Thread {
            try {
                // The people-server check below tests the url as passed in, not this resolved one.
                val downloadUrl = URL(Config.resolveUrl(url))
                urlConnection = downloadUrl.openConnection() as HttpURLConnection
                urlConnection!!.requestMethod = "GET"
                var responseCode = urlConnection!!.responseCode
                // Retry with the bearer token if unauthorized, on the people server only
                if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED && isPeopleServer(activity, url)) {
                    // The first request carries no token, so other hosts never receive it, even
                    // after a 401.
                    urlConnection!!.disconnect()
                    urlConnection = downloadUrl.openConnection() as HttpURLConnection
                    urlConnection!!.requestMethod = "GET"
                    urlConnection!!.setRequestProperty("Authorization", LibApplication.getInstance().tHubUtils.bearerToken)
                    responseCode = urlConnection!!.responseCode
                }
                // Any status other than 200 goes to the IOException handler and shows the error
                // toast.
                if (responseCode != HttpURLConnection.HTTP_OK) throw IOException("HTTP Request did not return a 200 response.")
                val pathLength = downloadUrl.path.length
                val lastSlashIndex = downloadUrl.path.lastIndexOf("/")
                // The name is the path after its last slash, so "/files/report.pdf" gives
                // "report.pdf". A path ending in "/" gives an empty name, making the target the
                // Downloads folder itself, and FileOutputStream then fails.
                val fileName = downloadUrl.path.substring(lastSlashIndex + 1, pathLength)
                val filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path + "/" + fileName
                val file = File(filePath)
                // An existing file of the same name is truncated and overwritten.
                val out = DataOutputStream(FileOutputStream(file))
                out.use { urlConnection?.inputStream?.copyTo(it) }
                out.flush()
                out.close()
                // Toasts are posted to the UI thread because this code runs on the worker thread.
                activity.runOnUiThread { showToast(activity, "Download complete!") }
            } catch (ex: FileNotFoundException) {
                ex.printStackTrace()
                activity.runOnUiThread { showToast(activity, "Download error!") }
            } catch (ex: IOException) {
                ex.printStackTrace()
                activity.runOnUiThread { showToast(activity, "Download error!") }
            } finally {
                urlConnection?.disconnect()
                // The 500 ms delay means a call shortly after completion still gets "Please
                // wait...".
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        downloading = false
                    }
                }, 500)
            }
        }
        thread.start()
    }
}
