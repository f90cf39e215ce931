/*
 * OrmLite helper for the app's SQLite file "pare.db" at schema version 1. It creates one table per
 * entity when the file is first made, and hands out one DAO per entity. Each DAO is built lazily
 * on the helper's connection source and cached under the helper's lock. clearAll empties every
 * table except the static documents, deleting rows rather than dropping tables.
 */
package net.bravomex.pare.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.bravomex.pare.documents.db.Document;
import net.bravomex.pare.documents.db.DocumentDao;
import net.bravomex.pare.documents.db.DocumentExperience;
import net.bravomex.pare.documents.db.DocumentExperienceDao;
import net.bravomex.pare.documents.db.DocumentPage;
import net.bravomex.pare.documents.db.DocumentPageDao;
import net.bravomex.pare.documents.db.StaticDocument;
import net.bravomex.pare.documents.db.StaticDocumentDao;
import net.bravomex.pare.evaluations.db.Evaluation;
import net.bravomex.pare.evaluations.db.EvaluationDao;
import net.bravomex.pare.notifications.db.Notification;
import net.bravomex.pare.notifications.db.NotificationDao;
import net.bravomex.pare.timesheets.db.Timesheet;
import net.bravomex.pare.timesheets.db.TimesheetDao;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private DocumentDao documentDao;
    private DocumentPageDao documentPageDao;
    private StaticDocumentDao staticDocumentDao;
    private DocumentExperienceDao documentExperienceDao;
    private NotificationDao notificationDao;
    private EvaluationDao evaluationDao;
    private TimesheetDao timesheetDao;

    public DatabaseHelper(Context context) {
        super(context, "pare.db", null, 1);
    }

    /**
     * A delete builder with no where clause matches every row, so this removes all rows of the
     * DAO's table.
     */
    private <T, ID> void clearTable(Dao<T, ID> dao) throws SQLException {
        dao.delete(dao.deleteBuilder().prepare());
    }

    // Static documents are kept
    public void clearAll() throws SQLException {
        // Tables are cleared one after another with no transaction. If one fails, the SQLException
        // propagates, and tables already cleared stay empty while later ones keep their rows.
        clearTable(getDocumentDao());
        clearTable(getDocumentPageDao());
        clearTable(getDocumentExperienceDao());
        clearTable(getNotificationDao());
        clearTable(getEvaluationDao());
        clearTable(getTimesheetDao());
    }

    /**
     * The getters are synchronized so that concurrent first calls build a single DAO. They pass on
     * any SQLException raised while the DAO is created.
     */
    public synchronized DocumentDao getDocumentDao() throws SQLException {
        if (documentDao == null) {
            documentDao = new DocumentDao(getConnectionSource());
        }
        return documentDao;
    }

    public synchronized DocumentPageDao getDocumentPageDao() throws SQLException {
        if (documentPageDao == null) {
            documentPageDao = new DocumentPageDao(getConnectionSource());
        }
        return documentPageDao;
    }

    public synchronized StaticDocumentDao getStaticDocumentDao() throws SQLException {
        if (staticDocumentDao == null) {
            staticDocumentDao = new StaticDocumentDao(getConnectionSource());
        }
        return staticDocumentDao;
    }

    public synchronized DocumentExperienceDao getDocumentExperienceDao() throws SQLException {
        if (documentExperienceDao == null) {
            documentExperienceDao = new DocumentExperienceDao(getConnectionSource());
        }
        return documentExperienceDao;
    }

    public synchronized NotificationDao getNotificationDao() throws SQLException {
        if (notificationDao == null) {
            notificationDao = new NotificationDao(getConnectionSource());
        }
        return notificationDao;
    }

    public synchronized EvaluationDao getEvaluationDao() throws SQLException {
        if (evaluationDao == null) {
            evaluationDao = new EvaluationDao(getConnectionSource());
        }
        return evaluationDao;
    }

    public synchronized TimesheetDao getTimesheetDao() throws SQLException {
        if (timesheetDao == null) {
            timesheetDao = new TimesheetDao(getConnectionSource());
        }
        return timesheetDao;
    }

    /**
     * Runs only when the database file is first created. A failed table creation is logged and
     * rethrown unchecked, so opening the database fails. Because SQLiteOpenHelper runs onCreate in
     * a transaction, tables created before the failure are rolled back.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // A new entity needs its createTable call here. It also needs a clearTable call in
            // clearAll, unless its rows should survive a clear.
            TableUtils.createTable(connectionSource, Document.class);
            TableUtils.createTable(connectionSource, DocumentPage.class);
            TableUtils.createTable(connectionSource, StaticDocument.class);
            TableUtils.createTable(connectionSource, DocumentExperience.class);
            TableUtils.createTable(connectionSource, Notification.class);
            TableUtils.createTable(connectionSource, Evaluation.class);
            TableUtils.createTable(connectionSource, Timesheet.class);
        } catch (SQLException cause) {
            Log.e("DBHelper", "Can't create database", cause);
            throw new RuntimeException(cause);
        }
    }

    /**
     * Does nothing, so raising the version number in the constructor leaves the tables unchanged
     * in a database that already exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
