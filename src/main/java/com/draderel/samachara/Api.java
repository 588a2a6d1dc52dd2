package com.draderel.samachara;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The news server: id 0 asks for the newest batch, any other id for the batch of items up to it.
 */
public interface Api {
    /**
     * The id fills the path, so getNEWS(7) asks for news/7.
     */
    @GET("news/{id}")
    Call<List<NEWS>> getNEWS(@Path("id") int id);
}
