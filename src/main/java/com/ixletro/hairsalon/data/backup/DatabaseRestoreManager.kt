/*
 * Restores the app database from a zip backup by extracting it into temporary files and then
 * swapping those files in for the live ones. restoreFromUri copies the chosen document into a
 * cache file while holding the shared backup/restore mutex, then hands that file to
 * restoreFromFile. restoreFromFile closes the database before touching any files. The live files
 * are deleted only after the zip is fully read and confirmed to hold the main database entry.
 */
package com.ixletro.hairsalon.data.backup

import android.content.Context
import android.net.Uri
import android.util.Log
import com.ixletro.hairsalon.data.db.AppDatabase
import java.io.File
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object DatabaseRestoreManager {
    private const val TAG = "salonapp"
    private const val DB_NAME = "hair_salon.db"

    suspend fun restoreFromUri(context: Context, uri: Uri) {
        withContext(Dispatchers.IO) {
            // Holding this mutex means no other code that locks the same mutex can run while the
            // files are being swapped.
            BackupRestoreLock.mutex.withLock {
                // The content URI is copied into a local file first, so restoreFromFile can work
                // from a plain File.
                val tempZip = File.createTempFile("hair_salon_restore_", ".zip", context.cacheDir)
                try {
                    context.contentResolver.openInputStream(uri)?.use { input ->
                        tempZip.outputStream().use { output -> input.copyTo(output) }
                    } ?: error("无法读取备份文件")

                    restoreFromFile(context, tempZip)
                } finally {
                    // Runs on success and on failure, so the cache directory never keeps the
                    // copied backup.
                    tempZip.delete()
                }
            }
        }
    }

    fun restoreFromFile(context: Context, zipFile: File) {
        AppDatabase.closeDatabase()

        val dbFile = context.getDatabasePath(DB_NAME)
        val walFile = File(dbFile.absolutePath + "-wal")
        val shmFile = File(dbFile.absolutePath + "-shm")

        val parentDir = dbFile.parentFile ?: error("数据库目录不存在")
        val restoredDb = File(parentDir, "$DB_NAME.restore.tmp")
        val restoredWal = File(parentDir, "$DB_NAME-wal.restore.tmp")
        val restoredShm = File(parentDir, "$DB_NAME-shm.restore.tmp")

        // Clears temp files left behind by an earlier failed restore, so they cannot be swapped in
        // by mistake.
        restoredDb.delete()
        restoredWal.delete()
        restoredShm.delete()

        var foundDb = false
        var foundWal = false
        var foundShm = false

        try {
            // Extract the database files into temporary files next to the live database first
            ZipInputStream(zipFile.inputStream().buffered()).use { zip ->
                var entry = zip.nextEntry
                while (entry != null) {
                    when (entry.name) {
                        DB_NAME -> {
                            foundDb = true
                            zip.writeStreamToFile(restoredDb)
                        }

                        "$DB_NAME-wal" -> {
                            foundWal = true
                            zip.writeStreamToFile(restoredWal)
                        }

                        "$DB_NAME-shm" -> {
                            foundShm = true
                            zip.writeStreamToFile(restoredShm)
                        }
                    }
                    // Entries with any other name are skipped without being read.
                    zip.closeEntry()
                    entry = zip.nextEntry
                }
            }

            if (!foundDb) {
                error("备份文件无效：缺少数据库")
            }

            // All three live files are removed, so a WAL or SHM file from the old database is
            // never kept next to the restored one when the backup lacks them.
            dbFile.delete()
            walFile.delete()
            shmFile.delete()

            restoredDb.replaceFile(dbFile)

            if (foundWal) {
                restoredWal.replaceFile(walFile)
            } else {
                restoredWal.delete()
            }

            if (foundShm) {
                restoredShm.replaceFile(shmFile)
            } else {
                restoredShm.delete()
            }

            Log.i(TAG, "database restored")
        } catch (e: Exception) {
            // Temp files are removed before the exception is passed on to the caller.
            restoredDb.delete()
            restoredWal.delete()
            restoredShm.delete()
            throw e
        }
    }

    private fun ZipInputStream.writeStreamToFile(target: File) {
        val buffer = ByteArray(65536)
        target.outputStream().buffered().use { output ->
            var read = read(buffer)
            // ZipInputStream.read returns -1 at the end of the current entry, which ends the loop.
            while (read > 0) {
                output.write(buffer, 0, read)
                read = read(buffer)
            }
        }
    }

    // Falls back to copy-and-delete when a rename is not possible
    private fun File.replaceFile(to: File) {
        if (to.exists()) to.delete()
        // Any existing target was deleted above, so only a failed rename leads to the copy path.
        if (!renameTo(to)) {
            copyTo(to, overwrite = true)
            delete()
        }
    }
}
