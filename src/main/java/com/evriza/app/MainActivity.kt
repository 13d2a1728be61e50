// Stand-in for the app's Flutter activity, whose Flutter side is not part of this project: a
// plain Activity that the widgets open.
package com.evriza.app

import android.app.Activity

/**
 * Overrides nothing, so every lifecycle callback runs Activity's own code.
 */
class MainActivity : Activity()
