package net.bravomex.pare.timesheets.db;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import net.bravomex.pare.documents.db.UploadStatus;

public class TimesheetDao extends BaseDaoImpl<Timesheet, String> {

    public TimesheetDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Timesheet.class);
    }

    /**
     * Active means Expiry is later than the current time, latest StartDate first.
     */
    private QueryBuilder<Timesheet, String> createActiveQuery() throws SQLException {
        QueryBuilder<Timesheet, String> queryBuilder = queryBuilder();
        queryBuilder.where().gt("Expiry", new Date());
        queryBuilder.orderBy("StartDate", false);

        return queryBuilder;
    }

    /**
     * Returns null when no timesheet is active.
     */
    public Timesheet queryFirstActive() throws SQLException {
        return queryForFirst(createActiveQuery().prepare());
    }

    public long countWaitingForUpload() throws SQLException {
        QueryBuilder<Timesheet, String> qb = queryBuilder();
        qb.setCountOf(true);
        qb.where().eq("UploadStatus", UploadStatus.WaitingForUpload);
        return countOf(qb.prepare());
    }

    public List<Timesheet> findWaitingForUpload() throws SQLException {
        return queryForEq("UploadStatus", UploadStatus.WaitingForUpload);
    }

    /**
     * Deletes every timesheet whose id is not in the given list.
     */
    public void deleteExcept(List<String> timesheetIds) throws SQLException {
        DeleteBuilder<Timesheet, String> deleteBuilder = deleteBuilder();
        deleteBuilder.where().notIn("Id", timesheetIds);

        super.delete(deleteBuilder.prepare());
    }

    @Override
    public List<Timesheet> queryForAll() throws SQLException {
        return query(createActiveQuery().prepare());
    }
}
