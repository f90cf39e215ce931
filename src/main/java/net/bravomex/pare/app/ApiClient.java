/*
 * Wraps a Retrofit service for the app's REST endpoint. Every request passes through this class's
 * own OkHttp interceptor, which OAuth-signs it in the query string. It signs with the user's
 * credentials once they are known, and otherwise with the app's default key pair. Logging in
 * installs the user's credentials, and clearAuthClient drops them; the swap is guarded by one lock
 * because requests may be signing on other threads. Gson reads Date fields as UTC through
 * DateDeserializer. Responses are mapped uniformly: 304 becomes null, 401 becomes
 * UnauthorizedException, and any other failure becomes HttpException carrying the status code.
 */
package net.bravomex.pare.app;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.bravomex.pare.R;
import net.bravomex.pare.documents.api.AttachmentListResponse;
import net.bravomex.pare.documents.api.ContentResponse;
import net.bravomex.pare.documents.api.DocumentListResponse;
import net.bravomex.pare.documents.api.LastUpdatedResponse;
import net.bravomex.pare.documents.api.PageList;
import net.bravomex.pare.documents.api.PageIndex;
import net.bravomex.pare.documents.api.TextResponse;
import net.bravomex.pare.evaluations.remote.EvaluationsResponse;
import net.bravomex.pare.notifications.remote.NotificationsResponse;
import net.bravomex.pare.notifications.remote.StringResponse;
import net.bravomex.pare.profile.LoginResponse;
import net.bravomex.pare.profile.OAuthCredentials;
import net.bravomex.pare.profile.text.ProfileTextResponse;
import net.bravomex.pare.timesheets.remote.TimesheetContentResponse;
import net.bravomex.pare.timesheets.remote.TimesheetListResponse;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import oauth.signpost.signature.QueryStringSigningStrategy;

import se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer;
import se.akerfeldt.okhttp.signpost.SigningInterceptor;

import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public class ApiClient implements Interceptor
{
	/**
	 * Carries the HTTP status of a failed response so callers can branch on it via getCode.
	 */
	static public class HttpException extends Exception
	{
		private final int code;

		public HttpException(int code)
		{
			this.code = code;
		}

		public int getCode()
		{
			return code;
		}
	}

	/**
	 * Lets callers catch 401 on its own; only execute throws it, while authenticateUser reports a
	 * 401 as a plain HttpException.
	 */
	static public class UnauthorizedException extends HttpException
	{
		public UnauthorizedException()
		{
			super(HttpURLConnection.HTTP_UNAUTHORIZED);
		}
	}

	static public class DateDeserializer implements JsonDeserializer<Date>
	{
		/**
		 * SimpleDateFormat is not thread-safe and both instances are shared by every Gson parse,
		 * which is why deserialize is synchronized.
		 */
		private final SimpleDateFormat dateTimeFormat = createFormat("yyyy-MM-dd HH:mm:ss");
		private final SimpleDateFormat dateFormat = createFormat("yyyy-MM-dd");

		/**
		 * Private, so only ApiClient creates the single instance registered with Gson.
		 */
		private DateDeserializer()
		{
		}

		private SimpleDateFormat createFormat(String pattern)
		{
			// A fixed locale keeps the parse independent of the device language, and UTC makes the
			// same string map to the same instant in any device time zone.
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.UK);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			return format;
		}

		// Accepts a full timestamp or a plain date; anything else becomes null
		@Override
		public synchronized Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
		{
			String potentialDate = json.getAsString();
			Date parsed = null;
			try
			{
				// A full timestamp matches here first; a plain date lacks the time part and throws
				// ParseException, which falls through to the date-only format.
				parsed = dateTimeFormat.parse(potentialDate);
			}
			catch(ParseException e)
			{
				try
				{
					parsed = dateFormat.parse(potentialDate);
				}
				catch(ParseException e2)
				{
					// Failure is only logged and the field stays null, so one bad date does not
					// abort the whole response.
					Log.e("DateDeserializer", "Failed to parse date: " + potentialDate);
				}
			}

			return parsed;
		}
	}

	private final ApiService service;
	/**
	 * Guards authClient, which intercept reads on OkHttp threads while login and logout replace
	 * it.
	 */
	private final Object lock;
	private final SigningInterceptor defaultClient;
	/**
	 * Null until user credentials are known; intercept then falls back to defaultClient.
	 */
	private SigningInterceptor authClient;

	public ApiClient(App app)
	{
		// Must exist before updateAuthClient below, which synchronizes on it.
		lock = new Object();

		Gson gson = new GsonBuilder()
				.registerTypeAdapter(Date.class, new DateDeserializer())
				.create();

		OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

		OkHttpOAuthConsumer consumer = new OkHttpOAuthConsumer(
				app.getString(R.string.rest_client_default_key),
				app.getString(R.string.rest_client_default_secret));
		consumer.setSigningStrategy(new QueryStringSigningStrategy());
		defaultClient = new SigningInterceptor(consumer);

		// Restores saved credentials so a restarted app signs as the user; null or incomplete
		// credentials leave the default signer in place.
		updateAuthClient(OAuthCredentials.load(app));

		// The only interceptor, so every request goes through intercept and is signed exactly
		// once.
		okHttpBuilder.addInterceptor(this);

		// Paths in ApiService are relative and resolve against this base URL from resources.
		service = new retrofit2.Retrofit.Builder()
				.baseUrl(app.getString(R.string.rest_client_endpoint))
				.addConverterFactory(GsonConverterFactory.create(gson))
				.client(okHttpBuilder.build())
				.build()
				.create(ApiService.class);
	}

	// Returns the body, or null when the server answers 304 Not Modified
	private <RESPONSE> RESPONSE execute(retrofit2.Call<RESPONSE> call) throws IOException, HttpException
	{
		// Runs synchronously and blocks the calling thread until the response arrives.
		retrofit2.Response<RESPONSE> response = call.execute();
		RESPONSE result;
		if(response.isSuccessful())
		{
			// May still be null when a successful response has an empty body.
			result = response.body();
		}
		else
		{
			int code = response.code();
			switch(code)
			{
				// 304 means the server has nothing newer than the timestamp sent, so every caller
				// must treat null as unchanged.
				case HttpURLConnection.HTTP_NOT_MODIFIED:
					result = null;
					break;
				case HttpURLConnection.HTTP_UNAUTHORIZED:
					throw new UnauthorizedException();
				default:
					throw new HttpException(code);
			}
		}
		return result;
	}

	private void updateAuthClient(OAuthCredentials oauthCredentials)
	{
		// Incomplete credentials keep whatever signer is current, including an existing user
		// signer.
		if(oauthCredentials == null || !oauthCredentials.hasCredentials())
		{
			return;
		}

		synchronized(lock)
		{
			// A fresh consumer is built and published under the lock, so intercept sees either the
			// whole old signer or the whole new one.
			OkHttpOAuthConsumer consumer = new OkHttpOAuthConsumer(oauthCredentials.getConsumerKey(),
					oauthCredentials.getConsumerSecret());
			consumer.setSigningStrategy(new QueryStringSigningStrategy());
			authClient = new SigningInterceptor(consumer);
		}
	}

	// Signs requests with the user's credentials once known, else with the app's default ones
	@Override
	public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException
	{
		SigningInterceptor client;
		synchronized(lock)
		{
			// Only the choice of signer is made under the lock; signing happens outside it so
			// concurrent requests do not queue on each other.
			client = (authClient == null) ? defaultClient : authClient;
		}

		return client.intercept(chain);
	}

	/**
	 * Does not use execute, so any failure, including 401 or 304, becomes an HttpException with
	 * its code. On success, the credentials in the response are installed, and every later request
	 * is signed as the user.
	 */
	public LoginResponse authenticateUser(String username, String password) throws IOException, HttpException
	{
		Call<LoginResponse> call = service.authenticateUser(username, password);
		retrofit2.Response<LoginResponse> response = call.execute();
		if(!response.isSuccessful())
		{
			throw new HttpException(response.code());
		}

		LoginResponse result = response.body();
		if(result != null)
		{
			LoginResponse.LoginData data = result.getData();
			if(data != null)
			{
				updateAuthClient(data.getOauthCredentials());
			}
		}
		return result;
	}

	/**
	 * Later requests fall back to the app's default signer.
	 */
	public void clearAuthClient()
	{
		synchronized(lock)
		{
			authClient = null;
		}
	}

	public DocumentListResponse getDocuments() throws IOException, HttpException
	{
		return execute(service.getDocuments());
	}

	public AttachmentListResponse getContentList() throws IOException, HttpException
	{
		return execute(service.getContentList());
	}

	/**
	 * lastUpdated goes into the path; if nothing changed since then, the server can answer 304 and
	 * this returns null.
	 */
	public LastUpdatedResponse getContent(String documentId, long lastUpdated) throws IOException, HttpException
	{
		return execute(service.getContent(documentId, lastUpdated));
	}

	public ContentResponse getStaticContent(String documentId, long lastUpdated) throws IOException, HttpException
	{
		return execute(service.getStaticContent(documentId, lastUpdated));
	}

	/**
	 * pageIds is sent as one path segment in whatever joined form the caller builds.
	 */
	public PageList downloadPages(String documentId, String pageIds) throws IOException, HttpException
	{
		return execute(service.downloadPages(documentId, pageIds));
	}

	public TimesheetContentResponse downloadTimesheet(String timesheetId) throws IOException, HttpException
	{
		return execute(service.downloadTimesheet(timesheetId));
	}

	public EvaluationsResponse getEvaluations() throws IOException, HttpException
	{
		return execute(service.getEvaluations());
	}

	public TimesheetListResponse getTimesheets() throws IOException, HttpException
	{
		return execute(service.getTimesheets());
	}

	public TimesheetContentResponse getTimesheetStaticContent() throws IOException, HttpException
	{
		return execute(service.getTimesheetStaticContent());
	}

	public TextResponse updateTimesheet(String timesheetId, String content) throws IOException, HttpException
	{
		// content is sent verbatim, so the caller must pass already-serialised JSON.
		RequestBody text = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);

		return execute(service.updateTimesheet(timesheetId, text));
	}

	public PageIndex getPageList(String documentId, long timestamp) throws IOException, HttpException
	{
		return execute(service.getPageList(documentId, timestamp));
	}

	public TextResponse updateDocumentPage(String documentId, String pageId, String content) throws IOException, HttpException
	{
		RequestBody text = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);

		return execute(service.updateDocumentPage(documentId, pageId, text));
	}

	public StringResponse markNotificationAsRead(String messageId) throws IOException, HttpException
	{
		RequestBody text = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
				"message_id=" + messageId);
		StringResponse result = execute(service.markNotificationAsRead(text));
		// A parsed reply whose status is not "success" is turned into an IOException with the
		// server's message, while a 304 null passes through unchanged.
		if(result != null && !"success".equals(result.getStatus()))
		{
			throw new IOException(result.getMessage());
		}
		return result;
	}

	public ProfileTextResponse updatePushKey(String pushKey) throws IOException, HttpException
	{
		RequestBody text = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), 
				"push_key=" + pushKey);
		ProfileTextResponse result = execute(service.updatePushKey(text));
		// Same status check as markNotificationAsRead: anything but "success" becomes an
		// IOException.
		if(result != null && !"success".equals(result.getStatus()))
		{
			throw new IOException(result.getMessage());
		}
		return result;
	}

	public NotificationsResponse getNotifications(long timestamp) throws IOException, HttpException
	{
		return execute(service.getNotifications(timestamp));
	}

	/**
	 * Retrofit builds this interface; long path values are written as decimal numbers, and path
	 * values are URL-encoded by Retrofit.
	 */
	public interface ApiService
	{
		@PUT("notifications/mark_as_read")
		Call<StringResponse> markNotificationAsRead(@Body RequestBody messageIdentifier);

		@PUT("users/update_push_key")
		Call<ProfileTextResponse> updatePushKey(@Body RequestBody pushKeyIdentifier);

		@GET("notifications/{timestamp}")
		Call<NotificationsResponse> getNotifications(@Path("timestamp") long timestamp);

		/**
		 * Username and password travel as path segments of a GET.
		 */
		@GET("users/authenticate/{email}/{password}")
		Call<LoginResponse> authenticateUser(@Path("email") String username, @Path("password") String password);

		@GET("documents")
		Call<DocumentListResponse> getDocuments();

		@GET("content/scripts_styles_images_list")
		Call<AttachmentListResponse> getContentList();

		@GET("content/{document_id}/{timestamp}")
		Call<LastUpdatedResponse> getContent(@Path("document_id") String documentId, @Path("timestamp") long lastUpdated);

		@GET("documents/static_content/{document_id}/{timestamp}")
		Call<ContentResponse> getStaticContent(@Path("document_id") String documentId, @Path("timestamp") long timestamp);

		@GET("documents/page_list/{document_id}/{timestamp}")
		Call<PageIndex> getPageList(@Path("document_id") String documentId, @Path("timestamp") long timestamp);

		@GET("documents/download/{document_id}/{page_ids}")
		Call<PageList> downloadPages(@Path("document_id") String documentId, @Path("page_ids") String pageIds);

		@GET("timesheets/download/{timesheet_id}")
		Call<TimesheetContentResponse> downloadTimesheet(@Path("timesheet_id") String timesheetId);

		@GET("evaluations")
		Call<EvaluationsResponse> getEvaluations();

		@GET("timesheets")
		Call<TimesheetListResponse> getTimesheets();

		@GET("timesheets/static_content")
		Call<TimesheetContentResponse> getTimesheetStaticContent();

		@PUT("timesheets/update/{timesheet_id}")
		Call<TextResponse> updateTimesheet(@Path("timesheet_id") String timesheetId, @Body RequestBody content);

		@PUT("documents/update/{document_id}/{page_id}")
		Call<TextResponse> updateDocumentPage(@Path("document_id") String documentId,
											   @Path("page_id") String pageId,
											   @Body RequestBody content);
	}
}
