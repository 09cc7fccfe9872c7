/*
 * Gives other apps read-only access to the parking_info table through a content provider. onCreate
 * builds the database helper, and query checks the incoming URI against a single lazily built path
 * before reading. The write methods and getType do nothing.
 */
package com.meizu.flyme.find.location

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import database.ParkingDatabaseHelper

/**
 * 提供停车地点信息的ContentProvider
 */
class ParkingInfoProvider : ContentProvider() {
    companion object {
        /**
         * Built on first use: only the parking_info path under this authority maps to code 1, and
         * every other URI gives NO_MATCH.
         */
        private val uriMatcher = lazy {
            UriMatcher(UriMatcher.NO_MATCH).apply {
                addURI("com.meizu.flyme.find.parking_info", 
                    "parking_info", 1)
            }
        }
    }

    private lateinit var dbHelper: ParkingDatabaseHelper

    override fun onCreate(): Boolean {
        // Must run before query, because dbHelper is lateinit and reading it while unset would
        // throw.
        dbHelper = ParkingDatabaseHelper(context!!)
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return when {
            // Any URI other than code 1 returns null instead of throwing.
            uriMatcher.value.match(uri) == 1 -> {
                val db = dbHelper.readableDatabase
                // Projection, selection and sort order are passed through unchanged, and the
                // caller owns the returned cursor and must close it.
                db.query(
                    "parking_info",
                    projection,
                    selection,
                    selectionArgs,
                    null,  // groupBy
                    null,  // having
                    sortOrder
                )
            }
            else -> null
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // Provider只提供查询功能，不支持插入
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        // Provider只提供查询功能，不支持更新
        return 0
    }

    override fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        // Provider只提供查询功能，不支持删除
        return 0
    }

    override fun getType(uri: Uri): String? {
        // 不支持MIME类型
        return null
    }
}
