package com.velmeria.fonb.uninstalllistener;

/**
 * Held by MasterView; nothing calls it.
 */
public class UninstallApk {
}
