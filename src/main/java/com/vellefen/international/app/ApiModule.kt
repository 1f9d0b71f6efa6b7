/*
 * Dagger module supplying one OkHttpClient from MyOkHttp and the WeiboSinaService from
 * SinaRetrofitAPI, each cached as a singleton within the installing component.
 */
package com.vellefen.international.app

import com.weibo.sdk.android.api.SinaRetrofitAPI
import com.vellefen.international.utility.MyOkHttp
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import okhttp3.OkHttpClient

@Module
class ApiModule {

    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient = MyOkHttp.generateOkHttpClient()

    @Provides
    @Singleton
    fun provideSinaService(): SinaRetrofitAPI.WeiboSinaService = SinaRetrofitAPI.getWeiboSinaService()

}
