/*
 * Background job that reads the active evaluations from the local database and posts them to the
 * app event bus as an EvaluationsLoadedEvent. EvaluationListActivity receives that event on the
 * main thread. If the job is cancelled, it posts EvaluationsEvent.Other instead of a loaded event.
 */
package net.bravomex.pare.evaluations;

import java.util.List;

import net.bravomex.pare.app.BaseJob;
import net.bravomex.pare.evaluations.db.Evaluation;
import net.bravomex.pare.evaluations.db.EvaluationDao;

public class EvaluationsTask extends BaseJob {

    public enum EvaluationsEvent {
        Other
    }

    public static class EvaluationsLoadedEvent {
        private final List<Evaluation> evaluations;

        public EvaluationsLoadedEvent(List<Evaluation> evaluations) {
            this.evaluations = evaluations;
        }

        public List<Evaluation> getEvaluations() {
            return evaluations;
        }
    }

    EvaluationsTask() {
        super(20);
    }

    @Override
    protected void onCancel() {
        super.onCancel();

        app.getEventBus().post(EvaluationsEvent.Other);
    }

    @Override
    public void doWork() throws Throwable {
        EvaluationDao evaluationDao = app.getDatabase().getEvaluationDao();
        // EvaluationDao overrides queryForAll to return only unexpired rows, newest start date
        // first, so this list is already filtered and ordered.
        List<Evaluation> evaluations = evaluationDao.queryForAll();

        app.getEventBus().post(new EvaluationsLoadedEvent(evaluations));
    }

}
