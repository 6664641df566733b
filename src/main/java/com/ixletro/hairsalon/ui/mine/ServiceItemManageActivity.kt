/*
 * Lists every service item and lets the user rename, reprice, enable or disable each one, writing
 * each change together with a log row. Database work runs on the IO dispatcher inside
 * lifecycleScope, and each write is followed by reload, which reads all items again and resubmits
 * rows to the adapter. The options menu opens a zip document picker whose result goes to the
 * restore manager, after which the list reloads from the restored file.
 */
package com.ixletro.hairsalon.ui.mine

import android.app.AlertDialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixletro.hairsalon.data.backup.DatabaseRestoreManager
import com.ixletro.hairsalon.data.db.AppDatabase
import com.ixletro.hairsalon.data.db.entity.ServiceItemEntity
import com.ixletro.hairsalon.data.db.entity.ServiceItemOpLogEntity
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ServiceItemManageActivity : ComponentActivity() {

    class ManageRow(val entity: ServiceItemEntity, val title: String, val subtitle: String)

    /**
     * The trailing lambda flips status: 1 becomes 0 with a DISABLE log, and any other value
     * becomes 1 with ENABLE.
     */
    private val adapter = ServiceManageAdapter(::showEditDialog) {
        if (it.status == 1) save(it.copy(status = 0), "DISABLE", "下架项目")
        else save(it.copy(status = 1), "ENABLE", "启用项目")
    }

    // Not kept: a restore closes the database, and the next call opens the restored file.
    private val dao get() = AppDatabase.getInstance(this).serviceItemDao()

    private val pickBackup = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) lifecycleScope.launch {
            try {
                DatabaseRestoreManager.restoreFromUri(this@ServiceItemManageActivity, uri)
                reload()
                toast("数据已恢复")
            } catch (e: Exception) {
                // Any restore failure shows only as a toast of its message, and the list is not
                // reloaded.
                toast(e.message)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(list(adapter))
        reload()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add("恢复数据")
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any menu item starts the picker, because only one is added; the picker offers only zip
        // documents.
        pickBackup.launch(arrayOf("application/zip"))
        return true
    }

    private fun list(adapter: RecyclerView.Adapter<*>) = RecyclerView(this).also {
        it.layoutManager = LinearLayoutManager(this)
        it.adapter = adapter
    }

    private fun toast(text: String?) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

    private fun reload() = lifecycleScope.launch {
        // Rows are mapped on the main thread after the IO read; for example, price 30 gives the
        // subtitle ¥30.
        adapter.submit(withContext(IO) { dao.getAll() }.map { ManageRow(it, it.name, "¥${it.price}") })
    }

    private fun save(item: ServiceItemEntity, action: String, detail: String) {
        lifecycleScope.launch {
            withContext(IO) {
                dao.update(item)
                // Both writes run in one IO block, and reload starts only after both return.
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
        AlertDialog.Builder(this).setTitle("编辑项目").setView(form).setNegativeButton("取消", null)
            .setPositiveButton("保存") { _, _ -> edit(item, name.text.toString().trim(), price.text.toString().toIntOrNull()) }
            .show()
        // Logs load after the dialog is shown, filling its list once the IO query returns.
        lifecycleScope.launch { logAdapter.submit(withContext(IO) { dao.getLogs(item.id) }) }
    }

    private fun edit(item: ServiceItemEntity, name: String, price: Int?) {
        // A blank name after trim, or a price that is not an integer, stops here with a toast and
        // no write.
        if (name.isEmpty() || price == null) return toast("请填写名称和正确的价格")
        val changes = listOfNotNull(
            "名称：${item.name} → $name".takeIf { name != item.name },
            "价格：¥${item.price} → ¥$price".takeIf { price != item.price },
        )
        // Both fields changed gives UPDATE; otherwise the name comparison picks NAME or PRICE, so
        // a change from 30 to 48 alone gives PRICE.
        val action = if (changes.size == 2) "UPDATE" else if (name != item.name) "NAME" else "PRICE"
        // With no change, nothing is saved or logged.
        if (changes.isNotEmpty()) save(item.copy(name = name, price = price), action, changes.joinToString("，"))
    }
}
