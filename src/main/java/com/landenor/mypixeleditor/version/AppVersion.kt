package com.landenor.mypixeleditor.version

import android.content.Context
import android.content.pm.PackageManager

object AppVersion {
    fun getCurrentVersion(context: Context) : String {
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            // The !! throws if the package has no version name. Only a missing package falls back
            // to 1.0.0.
            info.versionName!!
        }
        catch(e: PackageManager.NameNotFoundException) {
            "1.0.0"
        }
    }

    // Splits on '.' and drops trailing empty parts
    private fun versionParts(version: String) : List<String> {
        // Regex.fromLiteral stops '.' from matching any character. For example, "1.2." gives [1,
        // 2].
        val parts = version.split(Regex.fromLiteral("."))
        for (i in parts.indices.reversed()) {
            if (parts[i].isNotEmpty()) {
                return parts.subList(0, i + 1)
            }
        }
        return emptyList()
    }

    /**
     * Negative when version1 is older, positive when it is newer. For example, 1.10.0 vs 1.9.0
     * gives 10 - 9 = 1. Only as many parts as version1 has are compared, and a part version2 lacks
     * counts as 0.
     */
    fun compareVersion(version1: String, version2: String): Int {
        val parts1 = versionParts(version1)
        val parts2 = versionParts(version2)

        for (i in parts1.indices) {
            val part1 = parts1[i].toInt()
            val part2 = parts2.getOrNull(i)?.toInt() ?: 0
            if (part1 != part2) {
                return (part1 - part2)
            }
        }

        return 0
    }

    fun isNewVersionExist(currVer: String, latestVer: String) : Boolean {
        return compareVersion(currVer, latestVer) < 0
    }
}
