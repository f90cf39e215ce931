/*
 * Data access for stored notifications built on ORMLite's BaseDaoImpl: it counts unread rows and
 * returns rows newest first, either all of them or only the latest two.
 */
package net.bravomex.pare.notifications.db;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class NotificationDao extends BaseDaoImpl<Notification,String> {

    public NotificationDao(final ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Notification.class);
    }

    /**
     * Shared starting query sorted by the created column descending, so the newest notification
     * comes first.
     */
    private QueryBuilder<Notification, String> queryOrderedByCreated(){
        QueryBuilder<Notification,String> queryBuilder = queryBuilder();
        queryBuilder.orderBy("created", false);

        return queryBuilder;
    }

    /**
     * Runs a COUNT query over rows whose read column is false; an empty table gives 0.
     */
    public long countUnread() throws SQLException{
        QueryBuilder<Notification, String> queryBuilder = queryBuilder();
        queryBuilder.setCountOf(true);
        queryBuilder.where().eq("read", false);

        return countOf(queryBuilder.prepare());
    }

    /**
     * Returns at most the two newest notifications; with one stored row the list holds one item.
     */
    public List<Notification> queryLatest() throws SQLException{
        QueryBuilder<Notification,String> queryBuilder = queryOrderedByCreated();
        queryBuilder.limit(2L);

        return query(queryBuilder.prepare());
    }

    /**
     * Replaces the base class's unordered listing with the same newest-first order.
     */
    @Override
    public List<Notification> queryForAll() throws SQLException {
        QueryBuilder<Notification,String> queryBuilder = queryOrderedByCreated();
        return query(queryBuilder.prepare());
    }
}
