/*
 * Fetches pages of frames from the frame server through Retrofit, decoding the JSON with Gson into
 * RxJava observables. The request runs on the IO scheduler and the result arrives on the Android
 * main thread, so subscribers may touch views.
 */
package com.cyvozo.android.facechange.mvp.model

import com.cyvozo.android.facechange.Constants
import com.cyvozo.android.facechange.mvp.model.bean.ItemsResponseBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

class ItemModel {

    fun loadMoreData(page: Int, limit: Int, categoryId: Int): Observable<ItemsResponseBean> {
        return service.getItems(page, limit, categoryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    interface ItemService {
        /**
         * A call for page 2, limit 10 and category 1 requests
         * frames?page=2&limit=10&category_id=1.
         */
        @GET("frames")
        fun getItems(@Query("page") page: Int, @Query("limit") limit: Int,
                     @Query("category_id") categoryId: Int): Observable<ItemsResponseBean>
    }

    companion object {
        /**
         * The service is built on first use and shared by every ItemModel; since BASE_URL ends
         * with a slash, "frames" resolves beneath it.
         */
        private val service: ItemService by lazy {
            Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ItemService::class.java)
        }
    }
}
