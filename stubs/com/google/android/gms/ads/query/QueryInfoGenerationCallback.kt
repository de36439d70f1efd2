// Stand-in for Google Mobile Ads (not served; an ad service that cannot run here): the result of a query-info generation.
package com.google.android.gms.ads.query

abstract class QueryInfoGenerationCallback {
    abstract fun onSuccess(queryInfo: QueryInfo)
    abstract fun onFailure(error: String)
}
