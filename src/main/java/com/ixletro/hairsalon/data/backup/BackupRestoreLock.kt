/*
 * Exposes a single process-wide coroutine Mutex under one shared object.
 */
package com.ixletro.hairsalon.data.backup

import kotlinx.coroutines.sync.Mutex

object BackupRestoreLock {
    val mutex = Mutex()
}
