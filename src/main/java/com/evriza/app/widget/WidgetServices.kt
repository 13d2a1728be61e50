/*
 * Declares one RemoteViewsService per widget list, and each service only builds its factory from
 * the application context and the intent it is bound with. The factory names do not follow the
 * service names: the note service uses NoteWidgetFactory2, the middle note service uses
 * NoteWidgetFactory, and the small note service uses NoteViewsFactory. This pairing therefore
 * decides which rows each widget draws. WidgetHost.rows loads these classes by the name in the
 * bind intent's component, so renaming a service changes the name that intent must carry.
 */
package com.evriza.app.widget

import android.content.Intent
import android.widget.RemoteViewsService
import app.widget.CardRemoteViewsFactory
import app.widget.ItemWidgetFactory
import app.widget.MiddleCardRemoteViewsFactory
import app.widget.NoteViewsFactory
import app.widget.NoteWidgetFactory
import app.widget.NoteWidgetFactory2
import app.widget.TaskViewsFactory
import app.widget.TaskWidgetFactory

/**
 * The list services that the providers bind with setRemoteAdapter. Each hands the intent it is
 * bound with to its factory, which reads the widget data from that intent's extras.
 */
class WidgetServiceSmall : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory = CardRemoteViewsFactory(applicationContext, intent)
}

class WidgetServiceMiddle : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory = ItemWidgetFactory(applicationContext, intent)
}

class WidgetServiceMiddle1 : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory = MiddleCardRemoteViewsFactory(applicationContext, intent)
}

class WidgetServiceNote : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory = NoteWidgetFactory2(applicationContext, intent)
}

class WidgetServiceMiddleNote : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory = NoteWidgetFactory(applicationContext, intent)
}

class WidgetServiceSmallNote : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory = NoteViewsFactory(applicationContext, intent)
}

class WidgetServiceSmallTask : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory = TaskViewsFactory(applicationContext, intent)
}

class WidgetServiceMiddleTask : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory = TaskWidgetFactory(applicationContext, intent)
}
