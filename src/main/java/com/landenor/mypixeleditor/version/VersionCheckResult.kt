/*
 * Holds one version-check response. hasNewNotice is true for a nonzero notice version that is
 * newer than dsNoticeVer, or whenever dsNotice is false.
 */
package com.landenor.mypixeleditor.version

class VersionCheckResult {
    var mIsSuccess = false
    var mLatestVer = "1.0.0"
    var mMinimumVer = "1.0.0"
    var mUpdateMsg = ""
    var mNoticeVer = 0
    var mNoticeTitle = ""
    var mNoticeMsg = ""
    var mAskReview = false

    fun hasNewNotice(dsNoticeVer: Int, dsNotice: Boolean) : Boolean {
        return (mNoticeVer != 0 && (mNoticeVer > dsNoticeVer || !dsNotice))
    }
}
