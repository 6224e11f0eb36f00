package io.selmelor.wovnkt

/**
 * A parameters holder for callback function of OfflineAcrivator
 *
 * @property progress Indicate the progression of activation process
 * @property status Indicate the status that the offline localization has been done or not
 * @property screen Indicate a string url of the screen whose pages datas are processed
 * @property screenDone Indicate number of the processing screen
 * @property screenCount Indicate a total number of the screens that have been processed
 */
data class WovnActivateOfflineProgressParameters(
    val progress: Float,
    val status: ActivateOfflineProgressStatus,
    val screen: String?,
    val screenDone: Int,
    val screenCount: Int
)
