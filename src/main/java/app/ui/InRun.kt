/*
 * Pairs a run plan with its club details, an ownership flag, a date and a weekly flag.
 */
package app.ui

data class InRun(val run: RunPlan, val club: String, val clubName: String?, val clubColour: String?, val mine: Boolean, val date: String?, val weekly: Boolean)
