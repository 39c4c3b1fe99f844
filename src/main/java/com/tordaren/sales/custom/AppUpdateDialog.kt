/*
 * Shows an update prompt whose button downloads an APK from a given URL through the system
 * DownloadManager and, once that download succeeds, opens the package installer on it. The
 * constructor only stores its arguments and builds a progress dialog. Views are bound in onCreate,
 * and a click on the update button shows the progress dialog and calls downloadData. downloadData
 * queues the request and registers a one-shot receiver for download-complete broadcasts, kept in
 * onComplete so that a second download or onStop can unregister it. The receiver hides the
 * progress dialog whatever the outcome, but starts the installer and closes this dialog only on
 * success.
 */
package com.tordaren.sales.custom

import android.app.Dialog
import android.app.DownloadManager
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.FileProvider

import com.tordaren.sales.R

import java.io.File

class AppUpdateDialog : Dialog {
  internal var title: String?
  internal var description: String?
  internal var context: Context?
  private var tvTitle: TextView? = null
  private var tvDescription: TextView? = null
  private var tvUpdate: TextView? = null
  private val isCancelable: Boolean?
  val progressBar: ProgressDialog

  internal var url: String?
  lateinit var ivClose: ImageView
  // Waits for the running download's end; a new download or closing the dialog releases it.
  private var onComplete: BroadcastReceiver? = null

  /**
   * context must be non-null, since it is asserted with !! before reaching the base Dialog. It is
   * kept because downloadData and the fallback view intent need it after construction.
   */
  constructor(context: Context?, title: String?, description: String?, isCancelable: Boolean?, url: String?) : super(context!!) {
    this.context = context
    this.title = title
    this.description = description
    this.isCancelable = isCancelable
    this.url = url
    this.progressBar = ProgressDialog(context)
  }

  interface CallBack {
    fun onDownloadClicked()
  }

  /**
   * Leaving the foreground releases a receiver that is still pending, so a broadcast arriving
   * later no longer touches this dialog. Nulling the field prevents a second unregister.
   */
  override fun onStop() {
    super.onStop()
    onComplete?.let { context?.unregisterReceiver(it) }
    onComplete = null
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    setContentView(R.layout.view_app_update)

    tvTitle = findViewById(R.id.title)
    tvDescription = findViewById(R.id.tv_message)
    tvUpdate = findViewById(R.id.tv_update_now)
    ivClose = findViewById(R.id.iv_close)
    // isCancelable must be non-null here. It only decides whether the close icon is shown; the
    // base Dialog's back-button cancel keeps its default.
    if (isCancelable!!) {
      ivClose.visibility = View.VISIBLE
    } else {
      ivClose.visibility = View.GONE
    }
    ivClose.setOnClickListener { dismiss() }
    if (!TextUtils.isEmpty(title)) {
      tvTitle!!.text = title
    } else {
      tvTitle!!.visibility = View.GONE
    }

    // A null or empty description hides its view. Otherwise the text is parsed as HTML, so markup
    // in it is rendered rather than shown literally.
    if (TextUtils.isEmpty(description).not()) {
      tvDescription!!.setText(Html.fromHtml(description))
    } else {
      tvDescription!!.visibility = View.GONE
    }

    tvUpdate!!.setOnClickListener {
      try {
        progressBar.setMessage("Downloading...")
        progressBar.show()
        downloadData(url!!, context!!)
      } catch (anfe: ActivityNotFoundException) {
        context?.startActivity(
          Intent(
            Intent.ACTION_VIEW,
            Uri.parse(url)
          )
        )
      }
    }
  }

  fun downloadData(url: String, context: Context) {
    // The APK always goes to the app's external files directory under one fixed name, so every
    // update uses the same path the receiver later reads.
    val destination = context.getExternalFilesDir(null).toString() + "/"
    val fileName = "TordarenLeadsApp.apk"
    val filePath = destination + fileName
    val uri = Uri.parse("file://$filePath")

    //Delete update file if exists
    val file = File(filePath)
    // A leftover file from an earlier update is removed first, so the new download is the file
    // found at that path.
    if (file.exists()) {
      file.delete()
    }

    //set downloadmanager
    file.setReadable(true, false)
    val request = DownloadManager.Request(Uri.parse(url))
    request.setDescription("Downloading tordaren leads app update")
    request.setTitle(context.getString(R.string.app_name))

    // set destination

    request.setDestinationUri(uri)

    // get download service and enqueue file
    val manager = context.getSystemService (Context.DOWNLOAD_SERVICE) as DownloadManager
  val downloadId = manager.enqueue(request)

    //set BroadcastReceiver to install app when this .apk is downloaded; a failed one is not installed
  val onComplete: BroadcastReceiver = object : BroadcastReceiver() {

    override fun onReceive(ctxt: Context, intent: Intent) {
      // ACTION_DOWNLOAD_COMPLETE is sent for every download on the device, so broadcasts for other
      // ids are ignored and the receiver stays registered.
      if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) return
      // The broadcast also arrives for failed or cancelled downloads. Success is read from the
      // status column, and an empty cursor counts as failure.
      val done = manager.query(DownloadManager.Query().setFilterById(downloadId)).use {
        it.moveToFirst() && it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
      }
      val externalFilesDir = context.getExternalFilesDir(null)!!
      val apkFile = File(externalFilesDir, fileName)
      var apkUri = Uri.fromFile(apkFile)
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        apkUri = FileProvider.getUriForFile(
          context,
          context.packageName + ".authorityStr", apkFile
        )
      }

      val promptInstall = Intent(Intent.ACTION_VIEW, apkUri)
      promptInstall.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
      promptInstall.setDataAndType(apkUri, "application/vnd.android.package-archive")
      // CLEAR_TASK together with NEW_TASK starts the installer in a fresh task, and the read grant
      // lets it open the content URI.
      promptInstall.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or
              Intent.FLAG_ACTIVITY_NEW_TASK
      promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
      if (done) context.startActivity(promptInstall)
      // Cleanup runs on both outcomes, and clearing the field keeps onStop from unregistering
      // twice.
      context.unregisterReceiver(this)
      this@AppUpdateDialog.onComplete = null
      progressBar.dismiss()
      if (done) dismiss()
    }
  }
    // A receiver left from an earlier click is released before the new one is stored. At most one
    // is ever registered, and only the latest download id is watched.
    this.onComplete?.let { context.unregisterReceiver(it) }
    this.onComplete = onComplete
    context.registerReceiver(onComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) //register BroadcastReceiver to when .apk is downloaded
  }
}
