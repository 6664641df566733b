package com.ixletro.hairsalon.ui.mine

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixletro.hairsalon.R
import com.ixletro.hairsalon.data.db.AppDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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

    private fun rowText(position: Int, id: Int) =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheDefaultItems() {
        waitUntil { list.childCount == 4 }
        assertEquals(listOf("剪发", "洗吹", "烫发", "染发"), (0..3).map { rowText(it, R.id.tvName) })
        assertEquals("¥30", rowText(0, R.id.tvPrice))
        assertEquals("可接客", rowText(0, R.id.tvStatus))
    }
}
