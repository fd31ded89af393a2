// Stand-in for the support SDK's service library (not served): what a failed call reports.
package com.zendesk.service;

public interface ErrorResponse {

    String getReason();

    int getStatus();

    boolean isNetworkError();
}
