/*
 * Holds the result of a backup check: a bit set of flags read by the three query methods, plus the
 * backup file's date. IconUtils.refreshBackupState fills both fields.
 */
package com.fentevio.quicker.support;

import java.util.Date;

public final class BackupState {
  public final static int EXTERNAL_MOUNTED = 0x02;
  public final static int HAS_BACKUP = 0x01;
  public final static int READONLY = 0x04;

  int flags;
  public Date backupDate;

  public final boolean isExternalMounted() {
    return (flags & EXTERNAL_MOUNTED) > 0;
  }

  public final boolean isReadOnly() {
    return (flags & READONLY) > 0;
  }

  public final boolean hasBackup() {
    return (flags & HAS_BACKUP) > 0;
  }

}
