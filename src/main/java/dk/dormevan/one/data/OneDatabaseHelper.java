/*
 * Base database helper that reads the database's file name and schema version from app resources,
 * so subclasses supply only table creation and upgrades.
 */
package dk.dormevan.one.data;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import unnamed.IntegerResources;
import unnamed.StringResourceIds;

/**
 * The app's database helper base: the database's name and version come from the resources
 * database_name and database_version. Subclasses create and upgrade the tables.
 */
public abstract class OneDatabaseHelper extends OrmLiteSqliteOpenHelper {

    public OneDatabaseHelper(Context context) {
        // The null cursor factory gives default cursors. Raising database_version makes the
        // framework call the subclass's upgrade on the next open.
        super(context, context.getString(StringResourceIds.database_name), null,
                context.getResources().getInteger(IntegerResources.database_version));
    }
}
