/*
 * Abstract ContentProvider base holding a Boolean flag per thread, null until set.
 */
package com.ixlerel.dev145147.app708028;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {
    private final ThreadLocal<Boolean> threadFlags = new ThreadLocal<>();
}
