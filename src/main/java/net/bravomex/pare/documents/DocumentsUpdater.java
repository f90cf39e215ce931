/*
 * Downloads documents, their pages and experience entries, static content and attachments,
 * evaluations and timesheets from the API into the local database as a background job. doWork runs
 * these passes in order and checks for cancellation between them. It records a last-check time in
 * preferences so that later runs can be skipped until a configured number of minutes has passed. A
 * static instance, guarded by a lock, lets other code ask whether an update is in progress. Each
 * state change is posted on the app event bus, and most failures are reported to Firebase Crash
 * rather than thrown.
 */
package net.bravomex.pare.documents;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;

import com.google.firebase.crash.FirebaseCrash;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.bravomex.pare.R;
import net.bravomex.pare.app.ApiClient;
import net.bravomex.pare.app.App;
import net.bravomex.pare.app.BaseJob;
import net.bravomex.pare.app.DatabaseHelper;
import net.bravomex.pare.documents.api.AttachmentListResponse;
import net.bravomex.pare.documents.api.ContentResponse;
import net.bravomex.pare.documents.api.DocumentListResponse;
import net.bravomex.pare.documents.api.LastUpdatedResponse;
import net.bravomex.pare.documents.api.PageIndex;
import net.bravomex.pare.documents.api.PageList;
import net.bravomex.pare.documents.db.Document;
import net.bravomex.pare.documents.db.DocumentDao;
import net.bravomex.pare.documents.db.DocumentExperience;
import net.bravomex.pare.documents.db.DocumentExperienceDao;
import net.bravomex.pare.documents.db.DocumentPage;
import net.bravomex.pare.documents.db.DocumentPageDao;
import net.bravomex.pare.documents.db.StaticDocument;
import net.bravomex.pare.documents.db.StaticDocument.StaticDocumentType;
import net.bravomex.pare.documents.db.StaticDocumentDao;
import net.bravomex.pare.evaluations.db.Evaluation;
import net.bravomex.pare.evaluations.db.EvaluationDao;
import net.bravomex.pare.evaluations.remote.EvaluationsResponse;
import net.bravomex.pare.timesheets.db.Timesheet;
import net.bravomex.pare.timesheets.db.TimesheetDao;
import net.bravomex.pare.timesheets.remote.TimesheetContentResponse;
import net.bravomex.pare.timesheets.remote.TimesheetListResponse;

import org.apache.commons.io.IOUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DocumentsUpdater extends BaseJob {

    /**
     * When true, shouldUpdate skips the minimum-interval check.
     */
    private final boolean forceUpdate;
    /**
     * Starts at Checking; setState changes it and posts each new value on the event bus.
     */
    private UpdateState state = UpdateState.Checking;

    public DocumentsUpdater(){
        this(false);
    }

    /**
     * Returns epoch milliseconds of the last fully successful run, or -1 when none has been
     * stored.
     */
    public static long getLastUpdateCheck(App app){
        return app.getPreferences().getLong(app.getString(R.string.key_pref_last_update_check), -1);
    }

    public DocumentsUpdater(boolean isForce){
        forceUpdate = isForce;
    }

    /**
     * Server payloads arrive Base64-encoded; the decoded bytes are read as UTF-8 text.
     */
    private static String decodeBase64(String data) throws UnsupportedEncodingException {
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return new String(bytes, "UTF-8");
    }

    /**
     * Holds the updater most recently added to the job queue; it is read and written only while
     * holding lock.
     */
    private static DocumentsUpdater instance = null;
    private static final Object lock = new Object();

    /**
     * True from onAdded until the job reaches Complete or clears the instance. A cancelled run
     * that bails in doWork stays registered until onCancel runs.
     */
    public static boolean isUpdating(){
        synchronized (lock){
            return instance != null && instance.state != UpdateState.Complete;
        }
    }

    private static void setInstance(DocumentsUpdater updater){
        synchronized (lock){
            instance = updater;
        }
    }

    private static void clearInstance(){
        synchronized (lock){
            instance = null;
        }
    }

    /**
     * Example: with a stored check at 0 ms and a 30-minute setting, minCheckTime is 1,800,000, so
     * any later clock passes. The -1 default likewise makes a first run always update.
     */
    private boolean shouldUpdate(){
        if(forceUpdate){
            return true;
        }

        long lastCheck = getLastUpdateCheck(app);
        long currentTime = new DateTime(DateTimeZone.UTC).getMillis();
        // The int minute count is multiplied by a long constant, so the product is computed in
        // long arithmetic.
        long minCheckTime = lastCheck + app.getResources().getInteger(R.integer.api_update_check_min_minutes) * DateUtils.MINUTE_IN_MILLIS;

        return minCheckTime < currentTime;
    }

    /**
     * Re-fetches a single page after an upload. Only the first returned item is applied, the page
     * is stamped with the current UTC time, and the row is saved. An empty or null response
     * changes nothing.
     */
    public static void syncPageContent(ApiClient apiClient, Document document, DocumentPage page, DocumentPageDao pageDao) throws IOException, ApiClient.HttpException, SQLException {
        PageList response = apiClient.downloadPages(document.getId(), page.getId());
        if(response != null && response.getData() != null && response.getData().size() > 0){
            Date completed = new Date(new DateTime(DateTimeZone.UTC).getMillis());
            page.setLastUpdated(completed);
            applyPageFields(response.getData().get(0), page);
            pageDao.update(page);
        }
    }

    /**
     * The content is stored decoded, while sub-heading and debug are copied as they arrive.
     */
    private static void applyPageFields(PageList.Page item, DocumentPage page) throws UnsupportedEncodingException {
        page.setSubHeading(item.getSubHeading());
        page.setContent(decodeBase64(item.getContent()));
        page.setDebug(item.getDebug());
    }

    @Override
    @SuppressLint("CommitPrefEdits")
    public void doWork() throws Throwable {
        // Posts Checking only when the state differs, for example on a rerun of an instance left
        // in Downloading.
        setState(UpdateState.Checking);
        if(shouldUpdate()){
            boolean success = true;
            boolean bail = false;
            ApiClient apiClient = app.getApiClient();
            // A null list or an empty list skips document syncing, but the static, evaluation and
            // timesheet passes below still run.
            DocumentListResponse response = apiClient.getDocuments();
            if(response != null){
                List<DocumentListResponse.DocumentSummary> documents = response.getData();
                if(documents != null && !documents.isEmpty()){
                    setState(UpdateState.Downloading);
                    for(DocumentListResponse.DocumentSummary documentSummary: documents){
                        if(isCancelled()){
                            bail = true;
                            break;
                        }
                        // success stays true only while every document synced so far has
                        // succeeded; it controls whether the last-check time is written.
                        success = success && syncDocument(apiClient, documentSummary);
                    }
                }
            }

            // Each later pass is entered only if no cancellation has been seen, so a cancel stops
            // the run at the next boundary.
            if(!bail){
                if(isCancelled()){
                    bail = true;
                }
                else {
                    setState(UpdateState.Downloading);
                    syncStaticContent(apiClient);
                    if(isCancelled()){
                        bail = true;
                    }
                    else {
                        syncEvaluations(apiClient);
                        if(isCancelled()){
                            bail = true;
                        }
                        else {
                            syncTimesheets(apiClient);
                            // The post-login flag is set whenever all passes ran, even after
                            // failures. The last-check time is written only on success, so a run
                            // with a failed document leaves shouldUpdate true on the next run.
                            SharedPreferences.Editor editor = app.getPreferences().edit();
                            editor.putBoolean(app.getString(R.string.key_pref_post_login_update_complete), true);
                            if(success){
                                long completed = new DateTime(DateTimeZone.UTC).getMillis();
                                editor.putLong(app.getString(R.string.key_pref_last_update_check), completed);
                            }
                            editor.commit();
                        }
                    }
                }
            }

            // A cancelled run stops here without being marked complete
            if(bail){
                return;
            }
        }
        // Reached both after a full run and when shouldUpdate said no update was needed; a
        // cancelled run never gets here.
        setState(UpdateState.Complete);
        clearInstance();
    }

    /**
     * Registers this job as the tracked instance as soon as it is queued, so isUpdating reports
     * true before doWork starts.
     */
    @Override
    public void onAdded() {
        super.onAdded();
        setInstance(this);
    }

    /**
     * Marks the job complete and unregisters it, so isUpdating turns false after a cancel.
     */
    @Override
    protected void onCancel() {
        super.onCancel();
        setState(UpdateState.Complete);
        clearInstance();
    }

    public UpdateState getState(){
        return state;
    }

    /**
     * Posting only on a real change keeps listeners from seeing the same state twice in a row.
     */
    private void setState(UpdateState updateState){
        if(!state.equals(updateState)){
            state = updateState;
            app.getEventBus().post(updateState);
        }
    }

    /**
     * Each state carries the string resource id that describes it, read through getInfoStringId.
     */
    public enum UpdateState{
        Checking(R.string.documents_update_info_checking),
        Downloading(R.string.documents_update_info_downloading),
        Complete(R.string.documents_update_info_complete);

        private final int infoStringId;

        UpdateState(int stringId){
            infoStringId = stringId;
        }

        public int getInfoStringId(){
            return infoStringId;
        }
    }

    /**
     * Upserts each evaluation from the API, then deletes local rows whose ids were not in the
     * response. A cancel returns before the delete, so no rows are removed in a partial run. Any
     * failure is reported and swallowed.
     */
    private void syncEvaluations(ApiClient apiClient) {
        try {
            EvaluationDao evaluationDao = app.getDatabase().getEvaluationDao();
            EvaluationsResponse response = apiClient.getEvaluations();
            if(response != null){
                List<EvaluationsResponse.EvaluationItem> items = response.getData();
                if(items != null){
                    // Ids are collected before each row is written, so a row whose write throws is
                    // still kept by the delete.
                    List<String> toKeep = new ArrayList<>(items.size());
                    for(EvaluationsResponse.EvaluationItem item:items){
                        if(isCancelled()){
                            return;
                        }
                        else {
                            toKeep.add(item.getId());
                            Evaluation eval = evaluationDao.queryForId(item.getId());
                            Date expiry = null;
                            if(item.getExpiry() != null){
                                // The API expiry is in seconds; multiplying by 1000L gives
                                // milliseconds for Date.
                                expiry = new Date(item.getExpiry()*1000L);
                            }
                            if(eval == null){
                                eval = new Evaluation(item.getId(), item.getTitle(), item.getStartDate(), item.getEndDate(), expiry);
                            } else {
                                eval.setTitle(item.getTitle());
                                eval.setStartDate(item.getStartDate());
                                eval.setEndDate(item.getEndDate());
                                eval.setExpiry(expiry);
                            }
                            evaluationDao.createOrUpdate(eval);
                        }
                    }
                    // Runs only when the API returned a non-null list; a null response leaves all
                    // local evaluations in place.
                    evaluationDao.deleteExcept(toKeep);
                }
            }
        }
        catch (Throwable t){
            FirebaseCrash.report(t);
        }
    }

    /**
     * Stores the shared timesheet static content first, then upserts each listed timesheet with
     * its downloaded content and deletes local timesheets missing from the list. As with
     * evaluations, a cancel returns before the delete.
     */
    private void syncTimesheets(ApiClient apiClient) {
        try {
            syncTimesheetContent(apiClient);
            TimesheetDao timesheetDao = app.getDatabase().getTimesheetDao();
            TimesheetListResponse response = apiClient.getTimesheets();
            if(response != null){
                List<TimesheetListResponse.TimesheetItem> items = response.getData();
                if(items != null){
                    List<String> toKeep = new ArrayList<>(items.size());
                    for(TimesheetListResponse.TimesheetItem item:items){
                        if(isCancelled()){
                            return;
                        }
                        else {
                            toKeep.add(item.getId());
                            Timesheet timesheet = timesheetDao.queryForId(item.getId());
                            Date expiry = null;
                            if(item.getExpiry() != null){
                                expiry = new Date(item.getExpiry()*1000L);
                            }
                            if(timesheet == null){
                                timesheet = new Timesheet(item.getId(), item.getTitle(), item.getStartDate(), item.getEndDate(), expiry);
                            } else {
                                timesheet.setTitle(item.getTitle());
                                timesheet.setStartDate(item.getStartDate());
                                timesheet.setEndDate(item.getEndDate());
                                timesheet.setExpiry(expiry);
                            }

                            // Checked again before the per-timesheet download so a cancel avoids
                            // one more network call.
                            if(isCancelled()){
                                return;
                            }
                            else {
                                TimesheetContentResponse contents = apiClient.downloadTimesheet(item.getId());
                                // A null download keeps the existing content; the metadata update
                                // is saved either way.
                                if(contents != null){
                                    String text = decodeBase64(contents.getData());
                                    timesheet.setContent(text);
                                }
                                timesheetDao.createOrUpdate(timesheet);
                            }
                        }
                    }
                    timesheetDao.deleteExcept(toKeep);
                }
            }
        }
        catch (Throwable t){
            FirebaseCrash.report(t);
        }
    }

    /**
     * Stores the timesheet static text under a fixed id. Both updatedOn and lastUpdated are set to
     * the current time, and its failures do not stop syncTimesheets.
     */
    private void syncTimesheetContent(ApiClient apiClient){
        try {
            StaticDocumentDao dao = app.getDatabase().getStaticDocumentDao();
            TimesheetContentResponse content = apiClient.getTimesheetStaticContent();
            if(content != null){
                String id = "timesheetStaticContent";
                StaticDocument item = dao.queryForId(id);
                String text = decodeBase64(content.getData());
                saveStaticDocument(dao, item, id, StaticDocumentType.Other, text, new Date());
            }
        }
        catch (Throwable t){
            FirebaseCrash.report(t);
        }
    }

    /**
     * The three named documents are synced first, each with its own error handling. The attachment
     * list is then walked until a cancel is seen.
     */
    private void syncStaticContent(ApiClient apiClient) {
        syncStaticDocument(apiClient, "top");
        syncStaticDocument(apiClient, "footer");
        syncStaticDocument(apiClient, "timesheet");
        try {
            AttachmentListResponse attachmentResponse = apiClient.getContentList();
            if(attachmentResponse != null){
                List<AttachmentListResponse.Attachment> attachments = attachmentResponse.getData();
                if(attachments != null && !attachments.isEmpty()){
                    StaticDocumentDao dao = app.getDatabase().getStaticDocumentDao();
                    // Each attachment URL is appended to this base string to form the download
                    // address.
                    String baseUrl = app.getString(R.string.web_resource_url_method);
                    for(AttachmentListResponse.Attachment item: attachments){
                        if(isCancelled()){
                            break;
                        }
                        else {
                            syncResource(dao, baseUrl, item);
                        }
                    }
                }
            }
        }
        catch (Throwable t)
        {
            FirebaseCrash.report(t);
        }
    }

    /**
     * Downloads one attachment only when it is newer than the stored copy. The attachment URL
     * doubles as the row id.
     */
    private void syncResource(StaticDocumentDao dao, String baseUrl, AttachmentListResponse.Attachment attachment) {
        try {
            String id = attachment.getUrl();
            StaticDocument item = dao.queryForId(id);
            long lastUpdated = 0;
            if(item !=  null){
                Date date = item.getLastUpdated();
                if(date != null){
                    // API timestamps are in seconds
                    lastUpdated = date.getTime() / 1000L;
                }
            }
            // A missing server timestamp always forces a download. Example: a stored date of 5,000
            // ms becomes 5 s, so a server value of 6 triggers a fetch and a value of 5 does not.
            if(attachment.getLastUpdated() == null || lastUpdated < attachment.getLastUpdated()){
                URL url = new URL(baseUrl + attachment.getUrl());
                String data;
                // Images are read as bytes and stored as Base64 text; every other type is read as
                // text using the platform default charset.
                if("image".equals(attachment.getType())){
                    InputStream stream = url.openStream();
                    try {
                        byte[] bytes = IOUtils.toByteArray(stream);
                        data = Base64.encodeToString(bytes, Base64.DEFAULT);
                    } finally {
                        IOUtils.closeQuietly(stream);
                    }
                }
                else {
                    InputStream stream = url.openStream();
                    try {
                        data = IOUtils.toString(stream);
                    } finally {
                        IOUtils.closeQuietly(stream);
                    }
                }

                // An empty download is not saved, so the stored copy and its timestamp stay as
                // they were.
                if(!TextUtils.isEmpty(data)){
                    Date lastUpdate = null;
                    if(attachment.getLastUpdated() != null){
                        lastUpdate = new Date(attachment.getLastUpdated()*1000L);
                    }
                    // The API type string is mapped to the local enum through fromApiValue.
                    StaticDocumentType type = StaticDocumentType.fromApiValue(attachment.getType());
                    saveStaticDocument(dao, item, id, type, data, lastUpdate);
                }

            }
        }
        catch (Throwable t){
            FirebaseCrash.report(t);
        }
    }

    /**
     * Asks the API for content named by id, passing the stored timestamp in seconds, or 0 when
     * there is none. A null result means nothing is saved.
     */
    private void syncStaticDocument(ApiClient apiClient, String id) {
        try {
            StaticDocumentDao dao = app.getDatabase().getStaticDocumentDao();
            StaticDocument item = dao.queryForId(id);
            long lastUpdated = 0;
            if(item != null && item.getLastUpdated() != null){
                lastUpdated = item.getLastUpdated().getTime() / 1000L;
            }
            LastUpdatedResponse result = apiClient.getContent(id, lastUpdated);
            if(result != null){
                Date lastUpdatedDate = null;
                if(result.getLastUpdated() != null){
                    lastUpdatedDate = new Date(result.getLastUpdated()*1000L);
                }
                // A null server timestamp is stored as a null lastUpdated, so the next request for
                // this id sends 0.
                String data = decodeBase64(result.getData());
                saveStaticDocument(dao, item, id, StaticDocumentType.Other, data, lastUpdatedDate);
            }
        }
        catch (Throwable t){
            FirebaseCrash.report(t);
        }
    }

    /**
     * Creates the row when item is null; otherwise it overwrites type, content and lastUpdated in
     * place. lastUpdatedDate may be null, and updatedOn is always set to the current UTC time.
     */
    private void saveStaticDocument(StaticDocumentDao dao, StaticDocument item, String id, StaticDocumentType type, String data, Date lastUpdatedDate) throws SQLException {
        Date now = new Date(new DateTime(DateTimeZone.UTC).getMillis());
        if(item == null){
            item = new StaticDocument(id, type, data, lastUpdatedDate);
            item.setUpdatedOn(now);
            dao.create(item);
        }
        else {
            item.setType(type);
            item.setContent(data);
            item.setLastUpdated(lastUpdatedDate);
            item.setUpdatedOn(now);
            dao.update(item);
        }
    }

    /**
     * Syncs one document's metadata, static contents, experience entries and pages. It returns
     * true only when the page index call returned and, if pages were listed, every page was saved.
     * Any exception is reported and yields false.
     */
    private boolean syncDocument(ApiClient apiClient, DocumentListResponse.DocumentSummary documentSummary) {
        boolean success = false;
        try {
            DatabaseHelper helper = app.getDatabase();
            DocumentDao documentDao = helper.getDocumentDao();
            DocumentExperienceDao experienceDao = helper.getDocumentExperienceDao();
            Document document = documentDao.queryForId(documentSummary.getDocumentId());
            // The document's updatedOn, converted to seconds, is sent as the since-timestamp for
            // both the content and page requests; 0 asks for everything.
            long lastUpdate = 0;
            if(document != null && document.getUpdatedOn() != null){
                lastUpdate = document.getUpdatedOn().getTime()/1000;
            }
            String content = null;

            // A failed content download is reported but does not fail the document; its metadata
            // is still saved below.
            try {
                ContentResponse response = apiClient.getStaticContent(documentSummary.getDocumentId(), lastUpdate);
                if(response != null){
                    content = decodeBase64(response.getData());
                }
            }
            catch (Throwable t){
                FirebaseCrash.report(t);
            }

            Date expiry = null;
            if(documentSummary.getExpiry() != null){
                expiry = new Date(documentSummary.getExpiry()*1000L);
            }

            boolean isNew = false;
            if(document == null){
                isNew = true;
                document = new Document(documentSummary.getDocumentId(), documentSummary.getTitle(), documentSummary.getCompleted(), expiry);
            }
            else {
                document.setTitle(documentSummary.getTitle());
                document.setCompleted(documentSummary.getCompleted());
                document.setExpiry(expiry);
            }

            // Existing static contents are kept when no new content was downloaded.
            if(content != null){
                document.setStaticContents(content);
            }

            if(isNew){
                documentDao.create(document);
            }
            else {
                documentDao.update(document);
            }

            List<DocumentListResponse.DocumentSummary.ExperienceEntry> experienceEntries = documentSummary.getExperienceDetails();

            // A null list leaves stored experience entries untouched, while a non-null list, even
            // an empty one, replaces them.
            if(experienceEntries != null){
                // A new document has no entries yet, so the delete is only needed for existing
                // ones.
                if(!isNew){
                    experienceDao.deleteByDocument(document);
                }

                if(!experienceEntries.isEmpty()){
                    for(DocumentListResponse.DocumentSummary.ExperienceEntry entry:experienceEntries){
                        DocumentExperience experience = new DocumentExperience(document, entry.getTitle());
                        experience.setExperience(entry.getExperience());
                        experience.setStartDate(entry.getStartDate());
                        experience.setEndDate(entry.getEndDate());
                        experienceDao.create(experience);
                    }
                }
            }

            // Reaching this line without an exception counts as success; a null index or an empty
            // page list keeps it true.
            PageIndex index = apiClient.getPageList(documentSummary.getDocumentId(), lastUpdate);
            success = true;
            if(index != null){
                List<PageIndex.PageSummary> apiPages = index.getData();
                if(apiPages != null && !apiPages.isEmpty()){
                    DocumentPageDao pageDao = helper.getDocumentPageDao();
                    // The current local page count becomes the position assigned to the first new
                    // page.
                    int localCount = (int)pageDao.countByDocument(document);
                    success = syncPages(apiClient, document, apiPages, localCount);
                }
            }

            // updatedOn only advances on success, so a failed document is requested again from
            // its old timestamp.
            if(success){
                Date completed = new Date(new DateTime(DateTimeZone.UTC).getMillis());
                document.setUpdatedOn(completed);
                documentDao.update(document);
            }
        }
        catch (Throwable t){
            FirebaseCrash.report(t);
            success = false;
        }

        return success;
    }

    /**
     * Fetches every listed page in one request and saves each returned page that appears in the
     * index. It is true once the download returns, turns false if any page fails to save while the
     * others are still processed, and is false when the request itself fails.
     */
    private boolean syncPages(ApiClient apiClient, Document document, List<PageIndex.PageSummary> apiPages, int localCount){
        boolean success = false;
        try {
            DatabaseHelper helper = app.getDatabase();
            DocumentPageDao pageDao = helper.getDocumentPageDao();
            // Pages are requested as a comma-separated list of ids
            StringBuilder builder = new StringBuilder();
            for(PageIndex.PageSummary item: apiPages){
                if(builder.length() > 0){
                    builder.append(',');
                }
                builder.append(item.getPageId());
            }
            PageList pageList = apiClient.downloadPages(document.getId(), builder.toString());
            if(pageList != null){

                List<PageList.Page> pages = pageList.getData();
                success = true;
                if(pages != null && !pages.isEmpty()){
                    for(PageList.Page pg: pages){
                        // Returned pages missing from the index get a null summary and are
                        // skipped.
                        PageIndex.PageSummary summary = findItem(apiPages, pg.getPageId());
                        try {

                            if(summary != null){
                                DocumentPage page = pageDao.queryForId(pg.getPageId());
                                boolean isNew = page == null;

                                Date lastUpdate = null;
                                if(summary.getLastUpdated() != null){
                                    lastUpdate = new Date(summary.getLastUpdated()*1000L);
                                }

                                // New pages get consecutive positions after the existing ones.
                                // Example: with 3 local pages, the first two new pages get 3 and
                                // 4.
                                if(isNew){
                                    page = new DocumentPage(summary.getPageId(), document, summary.getPageTitle(), lastUpdate, localCount);
                                    localCount++;
                                    applyPageFields(pg, page);
                                    pageDao.create(page);
                                }
                                else {
                                    page.setLastUpdated(lastUpdate);
                                    page.setTitle(summary.getPageTitle());
                                    applyPageFields(pg, page);
                                    pageDao.update(page);
                                }
                            }
                        }
                        catch (Throwable t){
                            FirebaseCrash.report(t);
                            success = false;
                        }
                    }
                }
            }
        }
        catch (Throwable t){
            FirebaseCrash.report(t);
            success = false;
        }

        return success;
    }

    /**
     * Linear search that returns the first summary with a matching page id, or null when none
     * matches.
     */
    private PageIndex.PageSummary findItem(List<PageIndex.PageSummary> pages, String id){
        PageIndex.PageSummary match = null;
        for(PageIndex.PageSummary item:pages){
            if(id.equals(item.getPageId())){
                match = item;
                break;
            }
        }
        return match;
    }
}
