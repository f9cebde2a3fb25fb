/*
 * Every business id shares one "events" table, and each instance reads and deletes only rows
 * tagged with its own id. saveData inserts a row and stores the new row id on the event. queryData
 * serves from the cache and reloads it from the table only once it is empty. delData removes rows
 * from both the table and the cache. All four methods synchronize on the instance, so they never
 * interleave.
 */
package com.landaren.astrolabe.shenhe

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.landaren.astrolabe.monitor.DBEvent
import com.landaren.astrolabe.monitor.Priority

/**
 * The persistent event queue of one business id in SQLite. Batches are served from a cache that
 * fillWithStorage loads (high priority first, then oldest first), so a failed batch is served again
 * until delData removes it.
 */
class ShenheStorage(context: Context, private val businessID: String, private val config: ShenHeConfig) {
    /**
     * The database is opened for writing when the object is built. onCreate runs only when the
     * file is first created, and version 1 has no upgrade steps.
     */
    private val db = object : SQLiteOpenHelper(context, "astrolabe_shenhe.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, business TEXT NOT NULL, content TEXT NOT NULL, priority INTEGER NOT NULL)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }.writableDatabase

    private val cache = ArrayList<DBEvent>()

    @Synchronized
    fun saveData(e: DBEvent) {
        e.id = db.insert("events", null, ContentValues().apply {
            put("business", businessID)
            put("content", e.content)
            // HIGH is stored as 1 and NORMAL as 0, so "priority DESC" in fillWithStorage puts
            // high-priority events first.
            put("priority", if (e.priority == Priority.HIGH) 1 else 0)
        })
    }

    @Synchronized
    fun queryData(count: Int): List<DBEvent> {
        if (cache.isEmpty()) fillWithStorage()
        // The cache holds at most reportSize events, so a larger count still returns no more than
        // that. Rows saved after the last fill are not seen until the cache has been emptied.
        return cache.take(count)
    }

    @Synchronized
    fun delData(events: List<DBEvent>) {
        if (events.isEmpty()) return
        val ids = events.map { it.id.toString() }.toTypedArray()
        db.delete("events", "id IN (${ids.joinToString(",") { "?" }})", ids)
        // DBEvent does not override equals, so events are removed by identity. Only the objects
        // queryData returned leave the cache, while the rows are deleted by id either way.
        cache.removeAll(events.toSet())
    }

    @Synchronized
    fun fillWithStorage() {
        cache.clear()
        db.query(
            "events", arrayOf("id", "content", "priority"), "business = ?", arrayOf(businessID),
            null, null, "priority DESC, id ASC", config.reportSize.toString()
        ).use {
            while (it.moveToNext()) {
                cache += DBEvent(it.getString(1), if (it.getInt(2) == 1) Priority.HIGH else Priority.NORMAL).apply { id = it.getLong(0) }
            }
        }
    }
}
