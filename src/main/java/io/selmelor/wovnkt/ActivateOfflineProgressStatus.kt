package io.selmelor.wovnkt

/**
 * Progress status of offline activation
 */
enum class ActivateOfflineProgressStatus {
    GettingScreenListDone,
    FailedToGetScreenList,
    DownloadedScreenData,
    FailedToDownloadScreenData;
}
