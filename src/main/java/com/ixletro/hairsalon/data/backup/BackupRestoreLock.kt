package com.ixletro.hairsalon.data.backup

import kotlinx.coroutines.sync.Mutex

/** Held while the database files are backed up or restored. */
object BackupRestoreLock {
    val mutex = Mutex()
}
