package com.ixletro.hairsalon.ui.mine

import android.app.AlertDialog
import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixletro.hairsalon.R
import com.ixletro.hairsalon.data.db.AppDatabase
import com.ixletro.hairsalon.data.db.ServiceItemDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ServiceItemManageActivityTest {
    private val activity = Robolectric.setupActivity(ServiceItemManageActivity::class.java)
    private val list get() = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView

    @After
    fun closeDatabase() = AppDatabase.closeDatabase()

    /** Idles the main looper until [done] holds, for at most ten seconds. */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun <T> db(query: ServiceItemDao.() -> T) =
        runBlocking(Dispatchers.IO) { AppDatabase.getInstance(activity).serviceItemDao().query() }

    private fun text(list: RecyclerView, position: Int, id: Int) =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()

    /** Opens the first row's dialog, fills in its fields and returns its form. */
    private fun editFirst(name: String? = null, price: String? = null): ViewGroup {
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ViewGroup>(R.id.llContent).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val form = shadowOf(dialog).view as ViewGroup
        name?.let { (form.getChildAt(0) as EditText).setText(it) }
        price?.let { (form.getChildAt(1) as EditText).setText(it) }
        if (name != null || price != null) dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        return form
    }

    @Test
    fun showsTheDefaultItems() {
        waitUntil { list.childCount == 4 }
        assertEquals(listOf("剪发", "洗吹", "烫发", "染发"), (0..3).map { text(list, it, R.id.tvName) })
        assertEquals("¥30", text(list, 0, R.id.tvPrice))
        assertEquals("可接客", text(list, 0, R.id.tvStatus))
    }

    @Test
    fun togglingRestsTheItemAndLogsIt() {
        waitUntil { list.childCount == 4 }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvStatus).performClick()
        waitUntil { text(list, 0, R.id.tvStatus) == "休息中" }
        assertEquals(0, db { getAll()[0].status })
        assertEquals(listOf("DISABLE" to "下架项目"), db { getLogs(1).map { it.action to it.detail } })
    }

    @Test
    fun editingSavesLogsAndListsTheLogNewestFirst() {
        waitUntil { list.childCount == 4 }
        editFirst(name = "精剪")
        waitUntil { text(list, 0, R.id.tvName) == "精剪" }
        editFirst(price = "48")
        waitUntil { text(list, 0, R.id.tvPrice) == "¥48" }

        editFirst(name = "", price = "50")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("请填写名称和正确的价格", ShadowToast.getTextOfLatestToast())
        val logs = editFirst().getChildAt(2) as RecyclerView
        waitUntil { logs.childCount == 2 }
        assertEquals(listOf("修改价格", "修改名称"), (0..1).map { text(logs, it, R.id.tvAction) })
        assertEquals("价格：¥30 → ¥48", text(logs, 0, R.id.tvDetail))
        assertEquals("精剪" to 48, db { getAll()[0].let { it.name to it.price } })
    }
}
