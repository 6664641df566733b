package com.ixletro.hairsalon.ui.mine

import android.app.AlertDialog
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixletro.hairsalon.data.db.AppDatabase
import com.ixletro.hairsalon.data.db.entity.ServiceItemEntity
import com.ixletro.hairsalon.data.db.entity.ServiceItemOpLogEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The launcher screen: every service item of the salon, one row each. */
class ServiceItemManageActivity : ComponentActivity() {

    class ManageRow(val entity: ServiceItemEntity, val title: String, val subtitle: String)

    private val adapter = ServiceManageAdapter(onEdit = ::showEditDialog, onToggle = ::toggle)

    // Not kept: a restore closes the database, and the next call opens the restored file.
    private val dao get() = AppDatabase.getInstance(this).serviceItemDao()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(list(adapter))
        reload()
    }

    private fun list(adapter: RecyclerView.Adapter<*>) = RecyclerView(this).also {
        it.layoutManager = LinearLayoutManager(this)
        it.adapter = adapter
    }

    private fun reload() {
        lifecycleScope.launch {
            val items = withContext(Dispatchers.IO) { dao.getAll() }
            adapter.submit(items.map { ManageRow(it, it.name, "¥${it.price}") })
        }
    }

    private fun toggle(item: ServiceItemEntity) {
        if (item.status == 1) save(item.copy(status = 0), "DISABLE", "下架项目")
        else save(item.copy(status = 1), "ENABLE", "启用项目")
    }

    /** Writes the item and its log, then shows the rows again. */
    private fun save(item: ServiceItemEntity, action: String, detail: String) {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                dao.update(item)
                dao.insertLog(ServiceItemOpLogEntity(0, item.id, action, detail, System.currentTimeMillis()))
            }
            reload()
        }
    }

    private fun showEditDialog(item: ServiceItemEntity) {
        val name = EditText(this).apply { setText(item.name) }
        val price = EditText(this).apply { setText(item.price.toString()) }
        val logAdapter = ServiceItemOpLogAdapter()
        val form = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(name)
            addView(price)
            addView(list(logAdapter))
        }
        AlertDialog.Builder(this).setTitle("编辑项目").setView(form)
            .setPositiveButton("保存") { _, _ -> edit(item, name.text.toString().trim(), price.text.toString().toIntOrNull()) }
            .setNegativeButton("取消", null)
            .show()
        lifecycleScope.launch { logAdapter.submit(withContext(Dispatchers.IO) { dao.getLogs(item.id) }) }
    }

    private fun edit(item: ServiceItemEntity, name: String, price: Int?) {
        if (name.isEmpty() || price == null) {
            Toast.makeText(this, "请填写名称和正确的价格", Toast.LENGTH_SHORT).show()
            return
        }
        val changes = listOfNotNull(
            "名称：${item.name} → $name".takeIf { name != item.name },
            "价格：¥${item.price} → ¥$price".takeIf { price != item.price },
        )
        val action = if (changes.size == 2) "UPDATE" else if (name != item.name) "NAME" else "PRICE"
        if (changes.isNotEmpty()) save(item.copy(name = name, price = price), action, changes.joinToString("，"))
    }
}
