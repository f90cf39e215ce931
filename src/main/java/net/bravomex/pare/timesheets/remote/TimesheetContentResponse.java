package net.bravomex.pare.timesheets.remote;

import net.bravomex.pare.app.ApiResponse;

/**
 * Response whose payload is a timesheet's content, Base64-encoded.
 */
public class TimesheetContentResponse extends ApiResponse<String> {
}
