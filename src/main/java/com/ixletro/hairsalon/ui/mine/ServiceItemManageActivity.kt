package com.ixletro.hairsalon.ui.mine

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixletro.hairsalon.data.db.AppDatabase
import com.ixletro.hairsalon.data.db.entity.ServiceItemEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The launcher screen: every service item of the salon, one row each. */
class ServiceItemManageActivity : ComponentActivity() {

    class ManageRow(val entity: ServiceItemEntity, val title: String, val subtitle: String)

    private val adapter = ServiceManageAdapter(onEdit = {}, onToggle = {})

    // Not kept: a restore closes the database, and the next call opens the restored file.
    private val dao get() = AppDatabase.getInstance(this).serviceItemDao()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(RecyclerView(this).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        })
        reload()
    }

    private fun reload() {
        lifecycleScope.launch {
            val items = withContext(Dispatchers.IO) { dao.getAll() }
            adapter.submit(items.map { ManageRow(it, it.name, "¥${it.price}") })
        }
    }
}
