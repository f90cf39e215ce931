/*
 * Data access for Evaluation rows that limits reads to active evaluations. queryFirstActive and
 * the overridden queryForAll share one query: Expiry later than the moment the query is built,
 * ordered by StartDate descending.
 */
package net.bravomex.pare.evaluations.db;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class EvaluationDao extends BaseDaoImpl<Evaluation, String> {

    public EvaluationDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Evaluation.class);
    }

    private QueryBuilder<Evaluation, String> createActiveQuery() throws SQLException {
        QueryBuilder<Evaluation, String> queryBuilder = queryBuilder();
        // new Date() is read each time the query is built, so an evaluation drops out as soon as
        // its expiry passes.
        queryBuilder.where().gt("Expiry", new Date());
        queryBuilder.orderBy("StartDate", false);

        return queryBuilder;
    }

    public Evaluation queryFirstActive() throws SQLException {
        return queryForFirst(createActiveQuery().prepare());
    }

    /**
     * Removes every stored evaluation whose Id is not in the given list; for example, ids [a, b]
     * keep only rows a and b.
     */
    public void deleteExcept(List<String> evaluationIds) throws SQLException{
        DeleteBuilder<Evaluation, String> deleteBuilder = deleteBuilder();
        deleteBuilder.where().notIn("Id", evaluationIds);

        super.delete(deleteBuilder.prepare());
    }

    @Override
    public List<Evaluation> queryForAll() throws SQLException {
        return query(createActiveQuery().prepare());
    }

}
