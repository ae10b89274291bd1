package app.account

/** What deleting the account would remove, as the server reports it. */
data class DeletionPreview(
    val email: String,
    val runs: Int,
    val clubs: List<String>,
    val onlyManagerOf: List<String>,
)
