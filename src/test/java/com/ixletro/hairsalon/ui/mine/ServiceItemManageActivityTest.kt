/*
 * Drives the manage screen under Robolectric against the real Room database, checking the seeded
 * rows, toggling, editing and restoring from a zip backup. Database work finishes on real IO
 * threads, so waitUntil polls a condition while idling the main looper, which lets posted results
 * reach the views. After each test the shared instance is closed, so none stays open into the next
 * test.
 */
package com.ixletro.hairsalon.ui.mine

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixletro.hairsalon.R
import com.ixletro.hairsalon.data.db.AppDatabase
import com.ixletro.hairsalon.data.db.ServiceItemDao
import com.ixletro.hairsalon.data.db.entity.ServiceItemOpLogEntity
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast

@RunWith(RobolectricTestRunner::class)
class ServiceItemManageActivityTest {
    private val activity = Robolectric.setupActivity(ServiceItemManageActivity::class.java)
    /**
     * The activity's content view is the RecyclerView set in onCreate, so the first child of
     * android.R.id.content is the list.
     */
    private val list get() = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView

    @Before
    fun waitForRows() = waitUntil { list.childCount == 4 }

    @After
    fun closeDatabase() = AppDatabase.closeDatabase()

    /**
     * Fails the check after 10 seconds; each round sleeps 10 ms so IO threads can progress, then
     * runs the main looper's queued tasks.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end)
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Runs a DAO call on the IO dispatcher and blocks for its result, because Room refuses queries
     * on the main thread by default.
     */
    private fun <T> db(query: ServiceItemDao.() -> T) =
        runBlocking(Dispatchers.IO) { AppDatabase.getInstance(activity).serviceItemDao().query() }

    private fun row(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)?.itemView

    /**
     * A missing row or view yields the string null through toString instead of throwing.
     */
    private fun text(list: RecyclerView, position: Int, id: Int) =
        row(list, position)?.findViewById<TextView>(id)?.text.toString()

    /** Returns the first row's edit dialog: name, price, log list. */
    private fun openFirst(): ViewGroup {
        row(list, 0)!!.findViewById<ViewGroup>(R.id.llContent).performClick()
        // The latest dialog's custom view is the form built in showEditDialog.
        return shadowOf(getLatestAlertDialog()).view as ViewGroup
    }

    private fun editFirst(name: String, price: String) {
        val form = openFirst()
        (form.getChildAt(0) as EditText).setText(name)
        (form.getChildAt(1) as EditText).setText(price)
        getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling lets the toast show, or lets the launched save coroutine start.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun showsTheDefaultItems() {
        assertEquals(listOf("剪发", "洗吹", "烫发", "染发"), (0..3).map { text(list, it, R.id.tvName) })
        assertEquals(listOf("¥30", "可接客"), listOf(R.id.tvPrice, R.id.tvStatus).map { text(list, 0, it) })
    }

    @Test
    fun togglingRestsTheItemAndItsLogListsNewestFirst() {
        // Its createTime of 1000 ms is older than the toggle's log, so this entry must list
        // second.
        db { insertLog(ServiceItemOpLogEntity(0, 1, "CLEAR", "剪发（已下架）", 1000)) }
        row(list, 0)!!.findViewById<TextView>(R.id.tvStatus).performClick()
        waitUntil { text(list, 0, R.id.tvStatus) == "休息中" }
        assertEquals(0, db { getAll()[0].status })
        val logs = openFirst().getChildAt(2) as RecyclerView
        // Two rows are the inserted log and the one the toggle wrote.
        waitUntil { logs.childCount == 2 }
        assertEquals(listOf("休息中", "设为休息中", "CLEAR", "剪发（休息中）"),
            (0..1).flatMap { listOf(text(logs, it, R.id.tvAction), text(logs, it, R.id.tvDetail)) })
    }

    @Test
    fun editingSavesAndLogsTheChangeAndRefusesAnEmptyName() {
        editFirst("精剪", "48")
        waitUntil { text(list, 0, R.id.tvPrice) == "¥48" }
        // Changing both fields gives one UPDATE entry with both changes joined.
        assertEquals(listOf("UPDATE" to "名称：剪发 → 精剪，价格：¥30 → ¥48"), db { getLogs(1).map { it.action to it.detail } })
        // An empty name is refused before any write, so the stored values stay 精剪 and 48.
        editFirst("", "50")
        assertEquals("请填写名称和正确的价格", getTextOfLatestToast())
        assertEquals("精剪" to 48, db { getAll()[0].let { it.name to it.price } })
    }

    @Test
    fun restoreRefusesABackupWithoutATopLevelDatabaseThenShowsTheRestoredItems() {
        db { update(getAll()[0].copy(name = "精剪")) }
        // Closing first makes the file on disk hold the 精剪 rename before its bytes are copied; the
        // later rename is what the restore must replace.
        AppDatabase.closeDatabase()
        val backup = activity.getDatabasePath("hair_salon.db").readBytes()
        db { update(getAll()[0].copy(name = "洗剪吹")) }
        fun restore(entry: String) {
            val zip = File(activity.cacheDir, "backup.zip")
            // Each call writes a zip with one entry holding the copied bytes at the given path.
            ZipOutputStream(zip.outputStream()).use {
                it.putNextEntry(ZipEntry(entry))
                it.write(backup)
            }
            with(shadowOf(activity)) {
                clickMenuItem(0)
                // Menu item 0 starts the picker, and answering with the zip's file uri feeds the
                // result to pickBackup.
                receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(zip)))
            }
        }
        // A nested entry is refused with a toast, and 洗剪吹 stays stored.
        restore("backup/hair_salon.db")
        waitUntil { getTextOfLatestToast() == "备份文件无效：缺少数据库" }
        assertEquals("洗剪吹", db { getAll()[0].name })
        // A top-level entry restores the copy, and the reloaded list shows 精剪.
        restore("hair_salon.db")
        waitUntil { text(list, 0, R.id.tvName) == "精剪" }
        assertEquals("数据已恢复", getTextOfLatestToast())
    }
}
