package app.events

/** A sponsor of a public event. */
data class Sponsor(val name: String, val logo: String?, val url: String?, val line: String?, val site: String?)
