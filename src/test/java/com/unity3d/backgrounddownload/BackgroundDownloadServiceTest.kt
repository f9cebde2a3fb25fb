/*
 * Follows BackgroundDownloadService through DownloadManager using Robolectric shadows. Three
 * downloads go to DownloadManager while a fourth waits, and finishing one lets the waiting one
 * start. A finished file is moved from AssetBundlesTemps to the same name under AssetBundles. A
 * failed download is removed from DownloadManager, and one that cannot be moved is also recorded
 * in download_status.txt. finish drives each step by setting the shadow request's status and
 * broadcasting ACTION_DOWNLOAD_COMPLETE to the service.
 */
package com.unity3d.backgrounddownload

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BackgroundDownloadServiceTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val manager = context.getSystemService(DownloadManager::class.java)
    private val root = File(context.filesDir, "game").apply { mkdirs() }

    private fun dest(name: String) = "file://${root.absolutePath}/AssetBundles/$name"

    private fun finish(id: Long, status: Int) {
        // The inner shadowOf gives the request whose status is set. Idling the looper delivers the
        // broadcast, and the service reads that status when handling it.
        shadowOf(shadowOf(manager).getRequest(id)).status = status
        context.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun queuesThreeMovesFinishedFileAndDropsFailedOne() {
        // a second start command replaces the receiver and timer of the first
        val controller = Robolectric.buildService(BackgroundDownloadService::class.java).create().startCommand(0, 1).startCommand(0, 2)
        val service = controller.get()
        assertSame(service, BackgroundDownloadService.getInstance())
        assertTrue(service.isStart)
        BackgroundDownloadService.SetTotalSize(10.0)

        val ids = (1..3).map { service.enqueueDownload("https://cdn.test/$it.bundle", dest("$it.bundle")) }
        // The fourth call returns 1 and adds no DownloadManager request yet.
        assertEquals(1L, service.enqueueDownload("https://cdn.test/4.bundle", dest("4.bundle")))
        // A URL that is already queued is refused with -1.
        assertEquals(-1L, service.enqueueDownload("https://cdn.test/1.bundle", dest("1.bundle")))
        assertEquals(-1L, service.enqueueDownload("https://cdn.test/5.bundle", "${root.absolutePath}/other/5.bundle"))
        assertEquals(3, shadowOf(manager).requestCount)

        // DownloadManager wrote the first file into the temporary folder.
        val temp = File(root, "AssetBundlesTemps/1.bundle").apply { parentFile!!.mkdirs(); writeText("bundle-1") }
        finish(ids[0], DownloadManager.STATUS_SUCCESSFUL)
        assertEquals("bundle-1", File(root, "AssetBundles/1.bundle").readText())
        assertFalse(temp.exists())
        // A successful download stays counted in the shadow manager, so the count goes from 3 to 4
        // as the waiting download starts.
        assertEquals(4, shadowOf(manager).requestCount) // the waiting 4th took the free slot

        // A failed download is removed from DownloadManager, and the set is not complete while
        // others remain.
        finish(ids[1], DownloadManager.STATUS_FAILED)
        assertEquals(3, shadowOf(manager).requestCount)
        assertFalse(service.isDownloadComplete)

        // A folder stands where the third file goes, so it cannot be moved into place: a failure.
        File(root, "AssetBundles/3.bundle/keep").mkdirs()
        File(root, "AssetBundlesTemps/3.bundle").writeText("bundle-3")
        finish(ids[2], DownloadManager.STATUS_SUCCESSFUL)
        assertEquals(2, shadowOf(manager).requestCount)
        // The status file holds the third id followed by a comma for the download that could not
        // be placed.
        assertTrue(File(context.filesDir, "download_status.txt").readText().contains("${ids[2]},"))

        controller.destroy() // cancels the running ones; the finished one stays in DownloadManager
        assertEquals(1, shadowOf(manager).requestCount)
        assertEquals(null, BackgroundDownloadService.getInstance())
        // Destroying the service also unregisters its completion receiver and clears the static
        // instance.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers.isEmpty())
    }
}
