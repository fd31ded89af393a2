/*
 * Retrofit calls for uploads, both sending the Authorization header. The file goes as the raw
 * request body with its name in the filename query parameter, and the answer comes wrapped.
 * Deletion puts the upload token in the path.
 */
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.request.UploadResponseWrapper;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UploadService {

    @POST("uploads")
    Call<UploadResponseWrapper> uploadAttachment(@Header("Authorization") String authorization,
                                                 @Query("filename") String fileName,
                                                 @Body RequestBody file);

    @DELETE("uploads/{token}")
    Call<Void> deleteAttachment(@Header("Authorization") String authorization, @Path("token") String token);
}
