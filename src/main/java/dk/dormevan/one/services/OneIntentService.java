package dk.dormevan.one.services;

import com.j256.ormlite.android.apptools.OrmLiteBaseService;

import dk.dormevan.one.data.OneDatabaseHelper;

/**
 * @param <T> the type of the DatabaseHelper
 */
public abstract class OneIntentService<T extends OneDatabaseHelper> extends OrmLiteBaseService<T> {

}
