/*
 * Wraps a nullable Android Context; the tests reach the package manager through it.
 */
package app.netusage

import android.content.Context

class Owner(val context: Context?)
