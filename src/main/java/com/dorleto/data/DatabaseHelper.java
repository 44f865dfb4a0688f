package com.dorleto.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorleto.utils.GlobalContext;

/**
 * The app's database: todos, pomos and the todo order. A record's tags live in its text.
 */
class DatabaseHelper extends SQLiteOpenHelper {

    private static final String NAME = "dorleto.db";
    private static final int VERSION = 1;
    /**
     * Shared helper, replaced by getDatabase when the application context changes.
     */
    private static DatabaseHelper instance;
    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, NAME, null, VERSION);
        this.context = context;
    }

    /**
     * The database of the running application (a new application gets its own helper).
     */
    static synchronized SQLiteDatabase getDatabase() {
        // The context is compared by reference: a different object from GlobalContext gets a new
        // helper, otherwise the same helper and its open database are reused. synchronized so two
        // threads cannot each build a helper.
        if (instance == null || instance.context != GlobalContext.getInstance()) {
            instance = new DatabaseHelper(GlobalContext.getInstance());
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE todos (uuid TEXT PRIMARY KEY, title TEXT, note TEXT, "
                + "parent_uuid TEXT, sub_todos TEXT, pinned INTEGER, completed INTEGER, "
                + "completed_at TEXT, completed_ms INTEGER, deleted INTEGER, due_at TEXT, "
                + "repeat_type INTEGER, expected_pomo_count INTEGER, created_at TEXT, "
                + "updated_at TEXT, dirty INTEGER)");
        db.execSQL("CREATE TABLE pomos (uuid TEXT PRIMARY KEY, description TEXT, "
                + "started_at TEXT, started_ms INTEGER, ended_at TEXT, todo_uuids TEXT, "
                + "interrupted INTEGER, deleted INTEGER, manual INTEGER, duration INTEGER, "
                + "created_at TEXT, updated_at TEXT, dirty INTEGER)");
        db.execSQL("CREATE TABLE todo_order (uuid TEXT PRIMARY KEY, position INTEGER)");
        // Index on started_ms, the column DataStore's range queries filter and sort on.
        db.execSQL("CREATE INDEX pomos_started ON pomos (started_ms)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
