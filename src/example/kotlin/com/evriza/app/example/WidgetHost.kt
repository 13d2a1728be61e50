// Robolectric as the widgets' host: it saves the data where the app saves it, places a widget
// through Robolectric's AppWidgetManager, and draws a list's rows the way a home screen does.
// It also stands in for the storage server that the note images' URLs name: a folder of image
// files on this machine, to which Picasso sends each storage request.
package com.evriza.app.example

import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.RemoteViewsAdapter
import android.widget.RemoteViewsService
import com.android.internal.widget.IRemoteViewsFactory
import com.squareup.picasso.Picasso
import com.squareup.picasso.PicassoProvider
import es.antonborri.home_widget.HomeWidgetProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.Executors

/**
 * Holds no state of its own. Everything it sets up lives in the current Robolectric application
 * or, for Picasso, in Picasso's static singleton.
 */
object WidgetHost {

    /**
     * Read on every use, so each test gets the application that Robolectric created for it.
     */
    val context: Application get() = RuntimeEnvironment.getApplication()

    /** Saves the widget data into the home_widget preferences, as the app does. */
    fun save(data: Map<*, *>) {
        val editor = context.getSharedPreferences(HomeWidgetProvider.PREFERENCES, Context.MODE_PRIVATE).edit()
        // Every key and value is stored through toString, so a number in the map is saved as its
        // text.
        data.forEach { (key, value) -> editor.putString(key.toString(), value.toString()) }
        // commit writes synchronously, so the data is in place before place() runs the provider.
        editor.commit()
    }

    /**
     * Starts the manifest's PicassoProvider, as Android does, and sends each storage request to
     * `<storage>/<name>` through Picasso's request transformer; the code's URLs stay unchanged.
     */
    fun startPicasso(storage: File) {
        // Picasso.setSingletonInstance throws if a singleton already exists, so this may run only
        // once per process.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // A request for …/notes/a.png is loaded from <storage>/a.png, because only the URI's last
        // path segment is kept. A URI without a path segment throws here.
        Picasso.setSingletonInstance(Picasso.Builder(context).requestTransformer { request ->
            request.buildUpon().setUri(Uri.fromFile(File(storage, request.uri.lastPathSegment!!))).build()
        }.build())
    }

    /** Places the widget on the home screen; its provider draws it, and this returns the drawn view. */
    fun place(provider: Class<out AppWidgetProvider>, layout: Int): View {
        val manager = shadowOf(AppWidgetManager.getInstance(context))
        // A fresh view per update: only a view under an AppWidgetHostView takes a remote adapter.
        manager.setAlwaysRecreateViewsDuringUpdate(true)
        // createWidget runs the provider's update for a new widget id, and getViewFor returns the
        // view built from the RemoteViews that the provider set.
        return manager.getViewFor(manager.createWidget(provider, layout))
    }

    /**
     * Binds the list's service with the intent that the provider set, and returns the factory's
     * rows. As on a home screen, the factory runs off the main thread.
     */
    fun rows(list: ListView): List<android.widget.RemoteViews> {
        // Only works on lists whose provider called setRemoteAdapter, because any other adapter
        // fails this cast.
        val intent = (list.adapter as RemoteViewsAdapter).remoteViewsServiceIntent
        @Suppress("UNCHECKED_CAST")
        val serviceClass = Class.forName(intent.component!!.className) as Class<RemoteViewsService>
        // Building the service runs its onCreate. Its onBind returns the binder that wraps the
        // factory from onGetViewFactory.
        val binder = Robolectric.buildService(serviceClass, intent).create().get().onBind(intent)
        val factory = IRemoteViewsFactory.Stub.asInterface(binder)
        // A fresh single thread is used for each call and shut down afterwards. get() blocks until
        // the rows are built, and a failure in the factory comes back wrapped in
        // ExecutionException.
        val binderThread = Executors.newSingleThreadExecutor()
        val rows = binderThread.submit<List<android.widget.RemoteViews>> {
            // onDataSetChanged runs first, so the factory loads its data before count and
            // getViewAt are read.
            factory.onDataSetChanged()
            List(factory.count) { factory.getViewAt(it) }
        }.get()
        binderThread.shutdown()
        return rows
    }

    /** Draws the factory's rows (see [rows]) into the list. */
    fun drawRows(list: ListView): List<View> {
        val rows = rows(list)
        // Replaces the remote adapter with one that applies the collected RemoteViews directly in
        // the list's context.
        list.adapter = object : BaseAdapter() {
            override fun getCount() = rows.size
            override fun getItem(position: Int) = rows[position]
            override fun getItemId(position: Int) = position.toLong()
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
                rows[position].apply(parent.context, parent)
        }
        // populateItems creates the list's children from this adapter, and those children are the
        // row views returned.
        shadowOf(list).populateItems()
        return List(list.childCount) { list.getChildAt(it) }
    }
}
