package app.netusage

/** Takes the list of app maps, or one app's map. */
fun interface UsageCallback {
    fun onResult(result: Any)
}
